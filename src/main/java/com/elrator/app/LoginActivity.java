/*
 * Runs the login screen. A valid username and password start a chain of four HTTPS POST tasks:
 * login, experience list, medicinal-use list and profile types. Each task starts the next one from
 * its onPostExecute, passing along the user id from the login reply, and stores its result in
 * SharedPref. The last task opens the tab home screen and finishes older home activities. The
 * progress dialog opened by the login step stays up through the whole chain and closes at the last
 * step or on any failure. A lazily built forgot-password dialog shares the click listener, posts
 * the email on a plain thread and shows its result through runOnUiThread.
 */
package com.elrator.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.CheckBox;
import com.android.lib.fontify.TextView;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Request codes that select a task's URL and reply handling; LOGIN_REQ is 0, the default of
	 * requstType, so a task built with the no-argument constructor is a login task.
	 */
	private final int LOGIN_REQ = 0, EXPERIENCE_REQ = 1, MEDICINAL_REQ = 2, PROFILE_TYPE_REQ = 3;

	private EditText userNameET, passwordET, emailET;
	private CheckBox rememberCB;
	private Dialog forgotPasswordDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_login);

		userNameET = (EditText) findViewById(R.id.userNameET);
		passwordET = (EditText) findViewById(R.id.passwordET);
		findViewById(R.id.loginButton).setOnClickListener(clickListener);
		TextView forgetPassTv = (TextView) findViewById(R.id.forgotPasswordTv);
		forgetPassTv.setOnClickListener(clickListener);
		String mystring = forgetPassTv.getText().toString();
		SpannableString content = new SpannableString(mystring);
		// The underline spans the whole current label text.
		content.setSpan(new UnderlineSpan(), 0, mystring.length(), 0);

		forgetPassTv.setText(content);
		findViewById(R.id.forwardIBtn).setOnClickListener(clickListener);
		rememberCB = (CheckBox) findViewById(R.id.rememberCB);
		rememberCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Persists the remember-me choice as soon as it changes; if the box starts
				// unchecked, the setChecked(true) call below also fires this listener and saves
				// true again.
				SharedPref.saveLoginRememberState(getApplicationContext(), isChecked);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoginActivity.this, "ui_action", "button_press", getResources().getString(R.string.rememberMeEventLogin), null);
			}
		});

		// Fields are prefilled only when both stored values exist; logout in MoreActivity keeps
		// UserName and Password in the store for this.
		if (SharedPref.getLoginRememberState(getApplicationContext())) {
			rememberCB.setChecked(true);
			HashMap<String, String> userInfoMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
			String userName = userInfoMap.get("UserName");
			String password = userInfoMap.get("Password");
			if (userName != null && password != null) {
				userNameET.setText(userName);
				passwordET.setText(password);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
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

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.LoginActivity));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginButton:
				// Network is checked before validation, so with no connection the empty-field
				// errors are never shown.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					boolean isValidate = validateData();
					if (isValidate) {
						new LoginAndExpAndMEDAsyncTask().execute();
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoginActivity.this, "ui_action", "button_press", getResources().getString(R.string.loginEventLogin), null);
					}
				} else {
					DialogUtils.showInfoDialog(LoginActivity.this, "Alert!", " Network does not exists.\n Please connect and try again.");
				}
				break;
			case R.id.registerButton:
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
				break;
			case R.id.forwardIBtn:
				// The forward button only opens HomeWithLoginActivity when the app-level flag says
				// none exists, but it finishes this screen in both cases.
				if (!ElraTorApp.isHomeWithLoginActivityExists) {
					Intent intent = new Intent(LoginActivity.this, HomeWithLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				finish();
				break;
			case R.id.forgotPasswordTv:
				showForgotPasswordDialog();
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoginActivity.this, "ui_action", "button_press", getResources().getString(R.string.forgotPassEventLogin), null);
				break;
			// sendBtn and cancelBtn live in the forgot-password dialog, which registers this same
			// listener when it is built.
			case R.id.sendBtn:
				sendForgotPasswordQuery();
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoginActivity.this, "ui_action", "button_press", getResources().getString(R.string.sendPassEventLogin), null);
				break;
			case R.id.cancelBtn:
				forgotPasswordDialog.dismiss();
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoginActivity.this, "ui_action", "button_press", getResources().getString(R.string.cancelPassEventLogin), null);
				break;
			}
		}
	};

	private boolean validateData() {
		// Both checks run without returning early, so both field errors can show at once. The
		// username only has to be non-empty, so "  " passes, while a password of only spaces fails
		// because it is trimmed.
		boolean isValidate = true;
		if (TextUtils.isEmpty(userNameET.getText())) {
			userNameET.setError(Html.fromHtml("<font color='red'>User Name can't be empty</font>"));
			isValidate = false;
		}
		if (passwordET.length() == 0 || passwordET.getText().toString().trim().length() == 0) {
			passwordET.setError(Html.fromHtml("<font color='red'>Password can't be empty</font>"));
			isValidate = false;
		}
		return isValidate;
	}

	/**
	 * Each instance makes one request; its constructor fixes the URL and JSON body before
	 * execute() runs.
	 */
	private class LoginAndExpAndMEDAsyncTask extends AsyncTask<String, Void, String> {
		private int requstType = 0;
		private String userId, url, requestData;

		/**
		 * Login task: requstType stays LOGIN_REQ and userId stays null until the reply supplies
		 * it.
		 */
		private LoginAndExpAndMEDAsyncTask() {
			doLoginTask();
		}

		/**
		 * Follow-up task for the experience, medicinal-use or profile-type step, carrying the user
		 * id from the login reply.
		 */
		private LoginAndExpAndMEDAsyncTask(int requstType, String userId) {
			doExpAndMedTask(requstType, userId);
		}

		private void doLoginTask() {
			url = "https://www.app-backend.example/production/api1.5/api.php?rquest=login";
			requestData = RequestParams.getLoginJSON(userNameET.getText().toString(), passwordET.getText().toString(), LoginActivity.this).toString();
		}

		private void doExpAndMedTask(int requstType, String userId) {
			this.requstType = requstType;
			this.userId = userId;
			// Any code other than EXPERIENCE_REQ or MEDICINAL_REQ, including PROFILE_TYPE_REQ,
			// falls through to the profile-types request; all three send the same body built from
			// the user id.
			if (requstType == EXPERIENCE_REQ) {
				url = "https://www.app-backend.example/production/api1.5/api.php?rquest=experience";
				requestData = RequestParams.getExpAndMedJSON(userId).toString();
			} else if (requstType == MEDICINAL_REQ) {
				url = "https://www.app-backend.example/production/api1.5/api.php?rquest=medicinaluse";
				requestData = RequestParams.getExpAndMedJSON(userId).toString();
			} else {
				url = "https://www.app-backend.example/production/api1.5/api.php?rquest=getProfileTypes";
				requestData = RequestParams.getExpAndMedJSON(userId).toString();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the login step opens the progress dialog; later steps in the chain reuse it.
			if (requstType == LOGIN_REQ)
				DialogUtils.showProgressDialog(LoginActivity.this, "", "logging in...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the raw response string goes to onPostExecute.
			HttpsConnection httpsConnection = HttpsConnection.createHttpConnection(getApplicationContext());
			return httpsConnection.getResponseFromHttpPostRequest(url, requestData);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null or malformed body makes this constructor throw, which lands in the catch
				// below and shows the generic failure alert.
				JSONObject resultJson = new JSONObject(result);

				if (requstType == LOGIN_REQ) {
					// Success requires a "success" value that reads as "1"; getString also turns a
					// numeric 1 into "1".
					if (!resultJson.isNull("success") && resultJson.getString("success").equals("1")) {
						String userId = resultJson.getString("UserId");
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("UserName", userNameET.getText().toString());
						userInfoMap.put("Password", passwordET.getText().toString());
						userInfoMap.put("UserId", userId);
						// If "userType" is missing, getString throws here, before anything is
						// saved or the login state is set.
						String userType = resultJson.getString("userType");
						userInfoMap.put("userType", userType);
						SharedPref.saveUserDetailsInSP(getApplicationContext(), userInfoMap);
						SharedPref.setLoginState(getApplicationContext(), true);
						// Next link of the chain: login, then experience, medicinal use, and
						// profile types, each started only after the previous reply succeeds.
						new LoginAndExpAndMEDAsyncTask(EXPERIENCE_REQ, userId).execute();
					} else {
						// On a rejected login, the server's msg is shown and remember-me is
						// switched off; unchecking also fires the checkbox listener, which saves
						// false too.
						String msg = resultJson.getString("msg");
						if (msg != null) {
							DialogUtils.dismissProgressDialog();
							DialogUtils.showInfoDialog(LoginActivity.this, "Alert!", msg);
							rememberCB.setChecked(false);
							SharedPref.saveLoginRememberState(getApplicationContext(), false);
						}
					}
				} else if (requstType == EXPERIENCE_REQ) {
					if (!resultJson.isNull("success") && resultJson.getString("success").equals("1")) {
						JSONArray expArr = resultJson.getJSONArray("ExperienceList");
						SharedPref.saveExpOrMedInSP(getApplicationContext(), "ExperienceList", expArr);
						new LoginAndExpAndMEDAsyncTask(MEDICINAL_REQ, userId).execute();
					} else {
						// Throwing sends every follow-up failure to the shared catch, which closes
						// the progress dialog and shows the generic alert.
						throw new Exception();
					}
				} else if (requstType == MEDICINAL_REQ) {
					if (!resultJson.isNull("success") && resultJson.getString("success").equals("1")) {
						JSONArray expArr = resultJson.getJSONArray("MedicinalUseList");
						SharedPref.saveExpOrMedInSP(getApplicationContext(), "MedicinalUseList", expArr);
						Toast.makeText(getApplicationContext(), "Successful", Toast.LENGTH_SHORT).show();
						new LoginAndExpAndMEDAsyncTask(PROFILE_TYPE_REQ, userId).execute();
					} else {
						throw new Exception();
					}
				} else if (requstType == PROFILE_TYPE_REQ) {
					if (!resultJson.isNull("success") && resultJson.getString("success").equals("1")) {
						JSONArray expArr = resultJson.getJSONArray("ProfileTypeList");
						SharedPref.saveProfileTypeInSP(getApplicationContext(), expArr);
						Toast.makeText(getApplicationContext(), "Successful", Toast.LENGTH_SHORT).show();
						// The progress dialog opened at login is closed only here or in the catch.
						DialogUtils.dismissProgressDialog();
						startHomeActivity();
					} else {
						throw new Exception();
					}
				}
			} catch (Exception e) {
				Logger.printException(e);
				DialogUtils.dismissProgressDialog();
				DialogUtils.showInfoDialog(LoginActivity.this, "Alert!", "Login failed, please try again!");
			}
		}

		/**
		 * startActivity returns before the new TabHomeActivity is created, so the static
		 * references checked below still point at older instances. Those are finished, and then
		 * this screen finishes too.
		 */
		private void startHomeActivity() {
			Logger.log("TabID>>>>>>>>>>>>>>>>>>>", "" + SharedPref.getLastSelectdTabID(getApplicationContext()));
			Intent intent = new Intent(LoginActivity.this, TabHomeActivity.class);
			intent.putExtra("tabid", 1);
			startActivity(intent);

			try { // finish older home activities if they are still alive
				if (HomeWithLoginActivity.homeWithLoginActivity != null) {
					HomeWithLoginActivity.homeWithLoginActivity.finish();
				}
				if (TabHomeActivity.tabHomeActivity != null) {
					TabHomeActivity.tabHomeActivity.finish();
				}
			} catch (Exception e) {
			}

			finish();
		}
	}

	private void sendForgotPasswordQuery() {
		// An email that is empty, only spaces or rejected by isEmailValid sets a field error, and
		// no request is sent.
		final String email = emailET.getText().toString();
		boolean isValidate = true;
		if (email.length() == 0 || email.trim().length() == 0) {
			emailET.setError(Html.fromHtml("<font color='red'>Email can't be empty</font>"));
			isValidate = false;
		} else if (!CommonUtils.isEmailValid(email)) {
			emailET.setError(Html.fromHtml("<font color='red'>Please enter a valid email address</font>"));
			isValidate = false;
		}

		if (isValidate) {
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				DialogUtils.showInfoDialog(LoginActivity.this, "Alert!", " Network does not exists.\n Please connect and try again.");
			} else {
				DialogUtils.showProgressDialog(LoginActivity.this, "", "Requesting...", false);

				// The request runs on a plain thread, so every dialog that shows the result goes
				// through showDialogInUIThread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String requestData = RequestParams.getForgotPasswordJSON(email).toString();
							String result = HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest("https://www.app-backend.example/production/api1.5/api.php?rquest=forgotpassword", requestData);
							JSONObject resultJson = new JSONObject(result);
							Logger.log("sendForgotPasswordQuery Result", "" + resultJson);
							if (!resultJson.isNull("success") && resultJson.getString("success").equals("1")) {
								forgotPasswordDialog.dismiss();
								String message = resultJson.getString("msg");
								showDialogInUIThread(message, true);
							} else if (!resultJson.isNull("success") && resultJson.getString("success").equals("0")) {
								String message = resultJson.getString("msg");
								showDialogInUIThread(message, false);
							} else {
								throw new Exception();
							}

						} catch (Exception e) {
							Logger.printException(e);
							showDialogInUIThread("Error in retrieving password\nPlease try after some time!", false);
						} finally {
							// The progress dialog is dismissed on every outcome, including
							// exceptions.
							DialogUtils.dismissProgressDialog();
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Posts to the main thread because it is called from the forgot-password worker thread. After
	 * a success it clears the email field, so a reopened dialog starts empty.
	 */
	private void showDialogInUIThread(final String message, final boolean isSuccess) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DialogUtils.showInfoDialog(LoginActivity.this, message);
				if (isSuccess)
					emailET.setText("");
			}
		});
	}

	private void showForgotPasswordDialog() {
		// The dialog and emailET are created on first use and then reused. Send can only be
		// pressed once the dialog exists, so emailET is set before sendForgotPasswordQuery reads
		// it.
		if (forgotPasswordDialog == null) {
			forgotPasswordDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_forgotpassword_dialog, null);
			forgotPasswordDialog.setContentView(view);
			emailET = (EditText) view.findViewById(R.id.emailET);
			view.findViewById(R.id.sendBtn).setOnClickListener(clickListener);
			view.findViewById(R.id.cancelBtn).setOnClickListener(clickListener);
			// Back cannot close the dialog; only the cancel button dismisses it.
			forgotPasswordDialog.setCancelable(false);
		}
		forgotPasswordDialog.show();
	}
}
