/*
 * Registers a new account from a form. initComponents wires the views, makes part of the
 * disclaimer tappable and pre-fills fields from the launching intent's extras. A tap on the
 * register button checks the network, validates the fields in getValidateData, adds the social and
 * device ids, and starts RegistrationAsyncTask. That task posts the map as JSON and parses the
 * reply on the UI thread. On success it saves the user to SharedPref, sets a result and finishes;
 * otherwise it shows an alert. The fromTab field decides whether those dialogs are attached to the
 * parent activity or to this one.
 */
package com.elrator.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegistrationActivity extends Activity {

	/**
	 * The three ids set in setDataOnUI and the register click listener read these fields, so
	 * initComponents must run before either.
	 */
	private EditText userNameET, passwordET, confirmPasswordET, emailET,zipCodeET;
	private RadioGroup profileRG;
	private TextView disclaimerTV;
	/**
	 * Set only when the launching extras have isFBBundle true, and sent only when it is not null.
	 */
	private String facebookId;
	/**
	 * Built on the first tap of the disclaimer link and reused for later taps.
	 */
	private Dialog tAndcDialog;
	/**
	 * Set from the extras whenever they exist and isFBBundle is false; it stays null when the
	 * extras hold no TwitterId.
	 */
	private String twitterId;
	/**
	 * Not null only when the intent carries "fromWhere". In that case the dialogs use getParent()
	 * as their context.
	 */
	String fromTab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_registration);

		if (getIntent().hasExtra("fromWhere"))
			fromTab = getIntent().getStringExtra("fromWhere");
		initComponents();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics errors are logged and swallowed so the lifecycle call still completes.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	private void initComponents() {
		userNameET = (EditText) findViewById(R.id.userNameET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		confirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);
		emailET = (EditText) findViewById(R.id.emailET);
		zipCodeET = (EditText) findViewById(R.id.zipCodeET);
		profileRG = (RadioGroup) findViewById(R.id.profileRG);
		disclaimerTV = (TextView) findViewById(R.id.disclaimerTV);
		// The span needs a SpannableString because a plain String from the resource cannot hold
		// spans.
		SpannableString ss=new SpannableString(getResources().getString(R.string.disclaimerText));
		// Clickable part of the disclaimer opens the terms and conditions dialog
		ClickableSpan clickableSpan = new ClickableSpan()
		{
			@Override
		      public void onClick(View textView)
		      {
				showTandCdialog();
		      }
		      @Override
		      public void updateDrawState(TextPaint ds)
		      {
		           super.updateDrawState(ds);
		            // Draws the link green and bold with no underline, instead of the default link
		            // style.
		            ds.setColor(getResources().getColor(R.color.green));
		           ds.setUnderlineText(false);
		           ds.setTypeface(Typeface.DEFAULT_BOLD);
		      }
		};
		// Covers characters 35 to 47 of the disclaimer string; the end offset 48 is exclusive. If
		// that resource changes, these offsets must move with it, and a string shorter than 48
		// characters makes setSpan throw.
		ss.setSpan(clickableSpan, 35, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		disclaimerTV.setText(ss);
		// Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan's
		// onClick.
		disclaimerTV.setMovementMethod(LinkMovementMethod.getInstance());

		findViewById(R.id.registrationBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network is checked first, so an offline user sees the alert and no field errors.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					HashMap<String, String> regMap = getValidateData();
					// A null map means validation failed and the field errors are already showing,
					// so nothing is sent. Each tap that passes validation starts its own task.
					if (regMap != null && !regMap.isEmpty()) {
						if (facebookId != null){
							regMap.put("FaceBookId", facebookId);
						}
						if (twitterId != null){
							regMap.put("TwitterId", twitterId);
						}
						regMap.put("DeviceType", "2");
						// The token is whatever registration id SharedPref has stored for this
						// device.
						regMap.put("DeviceToken", SharedPref.getGCMRegistrationIdFromSP(RegistrationActivity.this));
						new RegistrationAsyncTask(regMap).execute();
					}
				} else {
					DialogUtils.showInfoDialog(RegistrationActivity.this, "Alert!", " Network does not exists.\n Please connect and try again.");
				}
			}
		});
		setDataOnUI();
	}

	private void setDataOnUI() {
		// With no extras, the username stays empty and both ids stay null. Extras holding only
		// "fromWhere" read isFBBundle as false, so twitterId is set to null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			userNameET.setText(bundle.getString("UserName"));
			boolean isFacebookBundle = bundle.getBoolean("isFBBundle");
			if(isFacebookBundle){

				facebookId = bundle.getString("FaceBookId");
				emailET.setText(bundle.getString("Email"));
			}else{
				twitterId = bundle.getString("TwitterId");
			}
		}
	}
	@SuppressLint("InflateParams")
	private void showTandCdialog() {

		if (tAndcDialog == null) {
			View view;
			if (fromTab != null) {
				// When opened with "fromWhere", the dialog and its layout are built on the parent
				// activity rather than this one.
				tAndcDialog = new Dialog(getParent(),
						android.R.style.Theme_Translucent_NoTitleBar);
				view = LayoutInflater.from(getParent()).inflate(R.layout.layout_tandc_dialog, null);
			} else {
				tAndcDialog = new Dialog(this,
						android.R.style.Theme_Translucent_NoTitleBar);
				view = LayoutInflater.from(this).inflate(R.layout.layout_tandc_dialog, null);
			}

			tAndcDialog.setContentView(view);
			view.findViewById(R.id.okBtn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					tAndcDialog.dismiss();
				}
			});
			TextView tandCTv = (TextView) view.findViewById(R.id.tandcBtn);
			CommonUtils.setTextViewTextUnderline(tandCTv);
			tandCTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the full terms screen starts, so it is not
					// showing when the user comes back.
					tAndcDialog.dismiss();
					startActivity(new Intent(RegistrationActivity.this, TermsAndConditionActivity.class));
				}
			});
		}
		tAndcDialog.show();
	}
	/**
	 * Shows a progress dialog in onPreExecute, posts the map off the UI thread, then parses the
	 * reply and updates the UI in onPostExecute.
	 */
	private class RegistrationAsyncTask extends AsyncTask<Void, Void, String> {

		HashMap<String, String> regMap;

		private RegistrationAsyncTask(HashMap<String, String> regMap) {
			this.regMap = regMap;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialog(RegistrationActivity.this, "", "Wait...", false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String resp = "";
			// Each map entry becomes one JSON string field whose key is the same as the map key.
			JSONObject jsonRegObj = new JSONObject(regMap);
			String url = "https://www.appserver.example/production/api1.5/api.php?rquest=registration";
			// The raw reply text is returned unparsed. An empty or non-JSON reply fails in
			// onPostExecute's JSONObject constructor and takes the generic failure path.
			resp = HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest(url, jsonRegObj.toString());
			return resp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject resultJson = new JSONObject(result);
				// getString also turns a numeric 1 into "1", so either form of success counts.
				if (resultJson.getString("success").equals("1")) {

					String msg = resultJson.getString("msg");
					String userName = resultJson.getString("UserName");
					String userId = resultJson.getString("UserId");

					HashMap<String, String> userInfoMap = new HashMap<String, String>();
					userInfoMap.put("UserName", userName);
					userInfoMap.put("UserId", userId);

					SharedPref.saveUserDetailsInSP(getApplicationContext(), userInfoMap);
					SharedPref.setLoginState(getApplicationContext(), true);
					// The caller receives result code 301, with the server's msg stored under the
					// "UserName" extra.
					setResult(301, new Intent().putExtra("UserName",msg));
					finish();
				} else {
					// A failure reply without msg throws on purpose, so it falls into the catch
					// below and shows the generic message.
					if (!resultJson.isNull("msg")) {
						String msg = resultJson.getString("msg");
						if (fromTab != null) {
							DialogUtils.showInfoDialog(
									getParent(), "Alert!",
									msg);
						} else {
							DialogUtils.showInfoDialog(
									RegistrationActivity.this,
									"Alert!", msg);
						}
					} else
						throw new Exception();
				}

			} catch (Exception e) {
				Logger.printException(e);

				if (fromTab != null) {
					DialogUtils.showInfoDialog(
							getParent(), "Alert!",
							"Registration failed, please try again!");
				} else {
					DialogUtils.showInfoDialog(
							RegistrationActivity.this,
							"Alert!", "Registration failed, please try again!");
				}
			} finally {
				// Runs on every path, so the progress dialog opened in onPreExecute is always
				// dismissed.
				DialogUtils.dismissProgressDialog();
			}
		}
	}

	/**
	 * Every field is checked even after one fails, so each invalid field shows its own first error
	 * at once. Returns null if any check failed. Otherwise returns the request map with the fixed
	 * values declared below.
	 */
	private HashMap<String, String> getValidateData() {
		String userName = userNameET.getText().toString();
		String password = passwordET.getText().toString();
		String confirmPassword = confirmPasswordET.getText().toString();
		String profileType = null;
		String email = emailET.getText().toString();
		String receiveEmailFromElraTor = "yes";
		String age18 = "YES";
		String stayUpToDate = "yes";
		String zipCode = "45232";
		boolean isValidate = true;

		final Pattern onlyNumberPattern = Pattern.compile("\\d+");


		// The username checks run in order and stop at the first failure. For example, "abc" gets
		// the 5-character error, and "12345678" gets the numeric error if it passes the earlier
		// checks.
		if (TextUtils.isEmpty(userName)){
			userNameET.setError(Html.fromHtml("<font color='red'>User Name can't be empty</font>"));
			isValidate = false;
		}else if(CommonUtils.isStringHasSpecialCharacter(userName)){
			userNameET.setError(Html.fromHtml("<font color='red'>User Name cannot have special character</font>"));
			isValidate = false;
		}else if(userName.length()<5){
			userNameET.setError(Html.fromHtml("<font color='red'>User Name must be at minimum of 5 characters</font>"));
			isValidate = false;
		}else if(userName.length()>20){
			userNameET.setError(Html.fromHtml("<font color='red'>User Name can not be grater then of 20 characters</font>"));
			isValidate = false;
		}else if(userName.contains(" ")){
			userNameET.setError(Html.fromHtml("<font color='red'>User Name can not contain spaces</font>"));
			isValidate = false;
		}else if(onlyNumberPattern.matcher(userName).matches()){
			userNameET.setError(Html.fromHtml("<font color='red'>User Name can't be numeric</font>"));
			isValidate = false;
		}


		if (TextUtils.isEmpty(password)){
			passwordET.setError(Html.fromHtml("<font color='red'>Password can't be empty</font>"));
			isValidate = false;
		}else if(password.length()<6){
			passwordET.setError(Html.fromHtml("<font color='red'>Password must be at minimum of 6 characters</font>"));
			isValidate = false;
		}else if(!password.equals(confirmPassword)){
			passwordET.setError(Html.fromHtml("<font color='red'>Password and confirm password must be same</font>"));
			isValidate = false;
		}

		// Applies only to usernames longer than 6 characters. Thus "abcdef" used as both username
		// and password passes here, while "abcdefg" fails. This error replaces any earlier error
		// already set on the password field.
		if (userName.length() > 6) {
			if (userName.equals(password)) {
				passwordET.setError(Html
						.fromHtml("<font color='red'>User name and password can not be same</font>"));
				isValidate = false;
			}
		}

		// The trim test alone would also catch empty input; together they reject an empty or
		// whitespace-only email.
		if (email.length() == 0 || email.trim().length() == 0){
			emailET.setError(Html.fromHtml("<font color='red'>Email can't be empty</font>"));
			isValidate = false;
		}else if(!CommonUtils.isEmailValid(email)){
			emailET.setError(Html.fromHtml("<font color='red'>Please enter a valid email address</font>"));
			isValidate = false;
		}

		// Returns before the radio group is read, so a failed form never builds a map.
		if (!isValidate)
			return null;

		int profileTypeChekedRadioButtonId = profileRG.getCheckedRadioButtonId();
		// If neither button is checked, profileType stays null and is put into the map as null.
		if(profileTypeChekedRadioButtonId == R.id.publicProfileRB){
			profileType = "public";
		}else if(profileTypeChekedRadioButtonId == R.id.privateProfileRB){
			profileType = "private";
		}

		HashMap<String, String> regMap = new HashMap<String, String>();
		regMap.put("UserName", userName);
		regMap.put("Password", password);
		regMap.put("TermAndConditions", "YES");
		regMap.put("ZipCode", zipCode);
		regMap.put("Email", email);
		regMap.put("Privacy", profileType);
		regMap.put("ReceiveEmailFromElraTor", receiveEmailFromElraTor);
		regMap.put("age18", age18);
		regMap.put("stayUpToDate", stayUpToDate);
		return regMap;
	}


	
	/**
	 * Attaches the alert to the activity's parent when there is one, otherwise to the activity
	 * itself. The Ok button dismisses the alert and then asks the runtime to run garbage
	 * collection.
	 */
	@SuppressWarnings("unused")
	private void showInfoDialog(Activity activity, String msg) {
		final int DIALOG_ICON = 0;
		if (activity.getParent() != null) {
			AlertDialog.Builder alertDiag = new AlertDialog.Builder(activity.getParent());
			alertDiag.setIcon(DIALOG_ICON);
			if (msg != null)
				alertDiag.setMessage(msg);

			alertDiag.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Runtime.getRuntime().gc();
				}
			});
			AlertDialog msgAlt = alertDiag.create();
			msgAlt.show();
		} else {
			AlertDialog.Builder alertDiag = new AlertDialog.Builder(activity);
			alertDiag.setIcon(DIALOG_ICON);
			if (msg != null)
				alertDiag.setMessage(msg);

			alertDiag.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Runtime.getRuntime().gc();
				}
			});
			AlertDialog msgAlt = alertDiag.create();
			msgAlt.show();
		}
	}

}
