/*
 * Shows one strain-library entry. On creation it reads the entry id and name from the launching
 * intent, then posts a details request on a background task. On a successful reply it fills the
 * species, lineage, description, smell and taste views and lists member reviews through an inner
 * adapter. The add button and each review row open child screens through the parent
 * TabGroupActivity, so this activity must run inside that tab group. The add screen receives
 * whatever the detail views hold at the time of the press, so its values depend on the request
 * having finished.
 */
package com.elrator.app.strainlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrainLibDetailsActivity extends Activity{

	private ListView memberReviewsListView;
	private TextView speciesTv,lineageTv,descTv,smellTv,tasteTv;
	/**
	 * strainLibId is the key sent in the details request, and strainName is shown as the title and
	 * passed on to the add screen. Both stay null when the intent carries no extras.
	 */
	private String strainLibId,strainName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_strainlib_details);
		TextView strainNameTv = (TextView) findViewById(R.id.strainNameTv);
		speciesTv = (TextView) findViewById(R.id.speciesTv);
		lineageTv = (TextView) findViewById(R.id.lineageTv);
		descTv = (TextView) findViewById(R.id.descTv);
		smellTv = (TextView) findViewById(R.id.smellTv);
		tasteTv   = (TextView) findViewById(R.id.tasteTv);
		descTv = (TextView) findViewById(R.id.descTv);
		memberReviewsListView = (ListView) findViewById(R.id.memberReviewsListView);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strainLibId = extras.getString("starin_lib_id");
			strainName  =extras.getString("strain_name");
			strainNameTv.setText(strainName);
			}
		// The bundle is built from the text views at the moment of the press. Before a successful
		// reply, none of these views hold anything from the server.
		findViewById(R.id.addStrainBtn).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// checkUserLogin gates the action: the add screen is started and the press is
				// tracked only when it returns true.
				if (ElraTorApp.checkUserLogin(StrainLibDetailsActivity.this, " Please register to post in the Lounge.")) {
					Bundle bundle = new Bundle();
					bundle.putString("StrainName", strainName);
					bundle.putString("Species", speciesTv.getText().toString());
					bundle.putString("Linage", lineageTv.getText().toString());
					bundle.putString("SmellRating", smellTv.getText().toString());
					bundle.putString("TasteRate", tasteTv.getText().toString());
					Intent addStrainIntent = new Intent(StrainLibDetailsActivity.this, AddStrainActivity.class);
					addStrainIntent.putExtras(bundle);
					((TabGroupActivity)getParent()).startChildActivity("AddStrainActivity", addStrainIntent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(StrainLibDetailsActivity.this, "ui_action", "button_press", getResources()
							.getString(R.string.strainLibraryDetailsAdd), null);
				}
			}
		});
		// The request is sent once per creation; onResume does not repeat it.
		getMemberReviews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(StrainLibDetailsActivity.this, 
				getResources().getString(R.string.StrainLibDetailsActivity));
	}
	
	/**
	 * With a network, the request JSON built from strainLibId is passed as a string to the
	 * background task. Without one, showFinishDialog is shown and no request is made.
	 */
	private void getMemberReviews() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			String params = RequestParams.getStrainLibraryDetailsJSON(strainLibId).toString();
			new GetStrainLibDetailsAsyncTask().execute(params);
		} else {
			DialogUtils.showFinishDialog(StrainLibDetailsActivity.this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	/**
	 * Consuming the back key on key-down leaves back handling to onKeyUp, which forwards it to the
	 * tab group.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Back on key-up goes to the parent TabGroupActivity's onBackPressed instead of the default
	 * activity handling; every other key falls through to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabGroupActivity tabGroupActivity = (TabGroupActivity) getParent();
			tabGroupActivity.onBackPressed();
			returnValue = true;
		} else {
			returnValue = super.onKeyUp(keyCode, event);
		}
		return returnValue;
	}
	
	/**
	 * Analytics start here is paired with the stop in onStop. Any exception is only logged, so a
	 * tracking failure does not break the lifecycle call.
	 */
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
	/**
	 * A progress dialog is shown before the POST runs off the main thread. The dialog is dismissed
	 * in the finally block of onPostExecute, whether parsing succeeds or fails.
	 */
	private class GetStrainLibDetailsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialog(StrainLibDetailsActivity.this, "", "", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the request JSON string, and the raw response string is handed to
			// onPostExecute.
			return HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest("https://www.app-backend.example/production/api1.5/api.php?rquest=strainLiberaryDetails",
					params[0]);
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				// A null or non-JSON response, a missing key, or a "success" value other than "1"
				// all end in the catch block. In that case the detail panels are never made
				// visible and no adapter is set.
				JSONObject stainLibRespObj = new JSONObject(response);
				if (stainLibRespObj.getString("success").equals("1")) {
					String species = stainLibRespObj.getString("species");
					// Each field is skipped when the server sends the literal text "null", so that
					// view keeps its previous text.
					if (species != null && !species.equals("null")) {
						speciesTv.setText(species);
					}
					
					String lineage = stainLibRespObj.getString("lineage");
					if (lineage != null && !lineage.equals("null")) {
						// Lineage and appearance arrive Base64-encoded and are decoded before
						// display. Species, smell and taste are shown exactly as sent.
						lineageTv.setText(CommonUtils.DecodeBase64(lineage));
					}
					
					String apearance = stainLibRespObj.getString("apearance");
					if (apearance != null && !apearance.equals("null")) {
						descTv.setText(CommonUtils.DecodeBase64(apearance));
					}
					
					String smell = stainLibRespObj.getString("smell");
					if (smell != null && !smell.equals("null")) {
						smellTv.setText(smell);
					}
					
					String taste = stainLibRespObj.getString("taste");
					if (taste != null && !taste.equals("null")) {
						tasteTv.setText(taste);
					}
					
					findViewById(R.id.strainDetails).setVisibility(View.VISIBLE);
					findViewById(R.id.tabTitleLayout).setVisibility(View.VISIBLE);
					
					// Each review becomes a map with the keys UserId, UserName, DispensaryName and
					// OverallRating. A missing users_list or member key throws, which skips the
					// whole list, but the detail fields set above stay shown.
					JSONArray membersJSONArray = stainLibRespObj
					.getJSONArray("users_list");
					ArrayList<HashMap<String, String>> membersArrayList = new ArrayList<HashMap<String, String>>();
					for (int index = 0; index < membersJSONArray.length(); index++) {
						JSONObject memberJSONObj = membersJSONArray
						.getJSONObject(index);
						String memberId = memberJSONObj.getString("user_id");
						String memberName = memberJSONObj
						.getString("user_name");
						String dispencesryName = memberJSONObj
						.getString("dispensary_name");
						String overallRating = memberJSONObj
						.getString("ratting");
						HashMap<String, String> userInfoMap = new HashMap<String, String>();
						userInfoMap.put("UserId", memberId);
						// A name of "None" is stored as an empty string, so the adapter leaves
						// that view unset.
						if (!memberName.equals("None")) {
							userInfoMap.put("UserName", memberName);
						} else {
							userInfoMap.put("UserName", "");
						}
						if (!dispencesryName.equals("None")) {
							userInfoMap.put("DispensaryName",
									dispencesryName);
						} else {
							userInfoMap.put("DispensaryName", "");
						}
						userInfoMap.put("OverallRating", overallRating);
						membersArrayList.add(userInfoMap);
					}
					memberReviewsListView
					.setAdapter(new UserDetailsListAdapter(
							membersArrayList));
				} else {
					// Throwing here sends a failed reply through the same log-and-dismiss path as
					// a parse error.
					throw new Exception();
				}
			} catch (Exception e) {
				Logger.printException(e);
				e.printStackTrace();
			} finally {
				DialogUtils.dismissProgressDialog();
			}
		}
	}
	/**
	 * Turns the list of review maps into rows. Rows are inflated fresh on every call, and
	 * convertView is never reused.
	 */
	private class UserDetailsListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> userList;
		LayoutInflater inflater;

		UserDetailsListAdapter(
				ArrayList<HashMap<String, String>> userDetailsArrayList) {
			this.userList = userDetailsArrayList;
			this.inflater = LayoutInflater
			.from(StrainLibDetailsActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int index) {
			return userList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each row shows the member name, the dispensary and a rating, and stores the member id as
		 * its tag for the click handler.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View userDetailsListView = inflater.inflate(
					R.layout.layout_membereview_list_row, null);
			TextView userNameTv = (TextView) userDetailsListView
			.findViewById(R.id.memberNameTv);
			TextView dispNameTv = (TextView) userDetailsListView
			.findViewById(R.id.dispNameTv);
			RatingBar ratingBar = (RatingBar) userDetailsListView
			.findViewById(R.id.memberRatingBar);
			((ElraTorApp)getApplication()).setBigRatingBarHeight(ratingBar);
			
			// Keeping the bar non-focusable leaves the row itself able to take clicks.
			ratingBar.setFocusable(false);
			// Rating bar is display-only
			ratingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			HashMap<String, String> userDetailsHashMap = userList.get(position);

			if (!TextUtils.isEmpty(userDetailsHashMap.get("UserName"))) {
				userNameTv.setText(userDetailsHashMap.get("UserName"));
			}

			if (!TextUtils.isEmpty(userDetailsHashMap.get("DispensaryName"))) {
				dispNameTv.setText(userDetailsHashMap
						.get("DispensaryName"));
			}

			String memberId = userDetailsHashMap.get("UserId");
			// OverallRating may be missing or non-numeric. A parse failure is logged with the row
			// position, and the bar keeps its layout rating. For example, "3.5" sets a rating of
			// 3.5.
			try {
				String rating = userDetailsHashMap.get("OverallRating");
				float ratting = Float.parseFloat(rating);
				ratingBar.setRating(ratting);
			} catch (Exception e) {
				Logger.log("MemberReview: " + position, e.getMessage());
			}

			// The click listener reads the member id back through v.getTag().
			userDetailsListView.setTag(memberId);
			userDetailsListView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After the same login check as the add button, this opens the member's
					// details through the tab group with isStrainNotEditable set to true.
					if (ElraTorApp.checkUserLogin(StrainLibDetailsActivity.this, " Please register to post in the Lounge.")) {
						Intent intent = new Intent(
								StrainLibDetailsActivity.this,
								UserDetailsActivity.class);
						intent.putExtra("MemberId", v.getTag().toString());
						intent.putExtra("isStrainNotEditable", true);
						((TabGroupActivity) getParent())
						.startChildActivity("UserDetailsActivity",
								intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(StrainLibDetailsActivity.this, "ui_action", "button_press", getResources()
								.getString(R.string.strainLibraryDetailsMembername), null);
					}
				}
			});
			return userDetailsListView;
		}

	}
}
