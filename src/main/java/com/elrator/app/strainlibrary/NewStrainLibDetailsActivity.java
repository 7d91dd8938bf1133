/*
 * Shows the details of one strain library entry inside a TabGroupActivity parent, with three tabs
 * (traits, reviews, find) sharing one container. onCreate reads the entry id and name from the
 * launching intent and starts a background POST for the details. onResume creates or recovers the
 * three fragments with only traits visible. When the details response arrives it is parsed into a
 * traits map and a user list, which go to the traits and reviews fragments if they exist by then.
 * Tapping the find tab sends a second POST built from the strain name and a location, and its raw
 * result reaches the find fragment through onBudTaskComplete.
 */
package com.elrator.app.strainlibrary;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewStrainLibDetailsActivity extends FragmentActivity implements BudBaseInterface {

	/**
	 * Set from the "starin_lib_id" extra and sent as the only input of the details request; it
	 * stays null when the activity is started without extras.
	 */
	private String strainLibId;
	private com.android.lib.fontify.TextView strainNameTv;
	private com.android.lib.fontify.TextView speciesTv;
	private com.android.lib.fontify.TextView lineageTv;
	Button addStrainButton;
	Button traitsTabButton;
	Button reviewsTabButton;
	Button findTabButton;
	String userId;
	/**
	 * Filled by the details task; each map holds the keys UserId, StrainId, ProfileImagethumb,
	 * UserName, DispensaryName and OverallRating.
	 */
	ArrayList<HashMap<String, String>> userList;
	/**
	 * Holds the traits handed to the traits fragment: smell and taste as strings, and effectsList,
	 * medicinalList and negativeList as String arrays.
	 */
	HashMap<String, Object> traitsDataHashMap;
	private String strainName;
	/**
	 * Fragments
	 */
	FragmentManager fragmentManager;
	/**
	 * Assigned only in onResume when the fragments are first created; the traits branch of the
	 * click listener falls back to it when no traits fragment is found by tag.
	 */
	FragmentTransaction fragmentTransaction;
	TraitsTabFragment traitsTabFragment;
	ReviewsTabFragment reviewsTabFragment;
	FindTabFragment findTabFragment;
	/**
	 * smell and taste stay null until a details response succeeds, are reset to "" when parsing
	 * starts, and are passed as extras by the add button, so a press before the response arrives
	 * sends null.
	 */
	String smell;
	String taste;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_strainlib_details);
		userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		strainNameTv = (com.android.lib.fontify.TextView) findViewById(R.id.strainNameTv);
		speciesTv = (com.android.lib.fontify.TextView) findViewById(R.id.speciesTv);
		lineageTv = (com.android.lib.fontify.TextView) findViewById(R.id.lineageTv);
		addStrainButton = (Button) findViewById(R.id.addStrainBtn);
		traitsTabButton = (Button) findViewById(R.id.traitsTabButton);
		reviewsTabButton = (Button) findViewById(R.id.reviewTabButton);
		findTabButton = (Button) findViewById(R.id.findTabButton);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strainLibId = bundle.getString("starin_lib_id");
			strainName = bundle.getString("strain_name");
			strainNameTv.setText(strainName);
		}
		addStrainButton.setOnClickListener(onClickListner);
		traitsTabButton.setOnClickListener(onClickListner);
		reviewsTabButton.setOnClickListener(onClickListner);
		findTabButton.setOnClickListener(onClickListner);
		// Devices above API 15 use setBackground and older ones use setBackgroundDrawable. The
		// traits button starts highlighted to match the traits fragment that onResume shows first.
		if (android.os.Build.VERSION.SDK_INT > 15) {
			traitsTabButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
		} else {
			traitsTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
		}
		traitsTabButton.setTextColor(getResources().getColor(R.color.blue_button_text));
		// The details request starts here, before onResume adds the fragments, so its result
		// reaches a tab only if that fragment field is set by the time onPostExecute runs.
		getMemberReviews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("NewMyElratorActivity >>>", "!!!!Onresume()");
		// onResume runs again on every return to this screen. This guard makes sure the fragments
		// are created and added only once; adding them again would stack duplicates in the
		// container under the same tags.
		// Fragments restored by the fragment manager after recreation are picked up by tag first.
		if (traitsTabFragment == null)
			traitsTabFragment = (TraitsTabFragment) getSupportFragmentManager().findFragmentByTag("TraitsTabFragment");
		if (reviewsTabFragment == null)
			reviewsTabFragment = (ReviewsTabFragment) getSupportFragmentManager().findFragmentByTag("ReviewsTabFragment");
		if (findTabFragment == null)
			findTabFragment = (FindTabFragment) getSupportFragmentManager().findFragmentByTag("FindTabFragment");
		// New fragments are built only when none of the three was found by tag. All three go into
		// one transaction with two hidden, so later tab switches only hide and show them and each
		// fragment keeps its state.
		if(traitsTabFragment == null && reviewsTabFragment == null && findTabFragment ==null ) {
			traitsTabFragment = new TraitsTabFragment();
			reviewsTabFragment = new ReviewsTabFragment();
			findTabFragment = new FindTabFragment();
			fragmentManager = getSupportFragmentManager();
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.container_frame_layout, findTabFragment, "FindTabFragment");
			fragmentTransaction.add(R.id.container_frame_layout, reviewsTabFragment, "ReviewsTabFragment");
			fragmentTransaction.add(R.id.container_frame_layout, traitsTabFragment, "TraitsTabFragment");
			fragmentTransaction.hide(reviewsTabFragment);
			fragmentTransaction.hide(findTabFragment);
			fragmentTransaction.show(traitsTabFragment);
			fragmentTransaction.commit();
		}
		// Reports the screen view on every resume, not just the first.
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.StrainLibDetailsActivity));
	}
	
	/**
	 * One listener serves all four buttons and dispatches on the view id. Each tab branch first
	 * restyles the buttons (the chosen one gets the blue drawable and text, the other two white
	 * background and black text), then looks its fragment up by tag and switches visibility.
	 */
	View.OnClickListener onClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addStrainBtn:
				// The add screen opens only when checkUserLogin returns true for this message.
				if (ElraTorApp.checkUserLogin(NewStrainLibDetailsActivity.this, " Please register to post in the Lounge.")) {
					Bundle bundle = new Bundle();
					bundle.putString("StrainName", strainName);
					bundle.putString("Species", speciesTv.getText().toString());
					bundle.putString("Linage", lineageTv.getText().toString());
					bundle.putString("SmellRating", smell);
					bundle.putString("TasteRate", taste);
					Intent addNew = new Intent(NewStrainLibDetailsActivity.this, AddStrainActivity.class);
					addNew.putExtras(bundle);
					((TabGroupActivity) getParent()).startChildActivity("AddStrainActivity", addNew);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(NewStrainLibDetailsActivity.this, "ui_action", "button_press",
                            NewStrainLibDetailsActivity.this.getResources().getString(R.string.strainLibraryDetailsAdd), null);
				}
				break;

			case R.id.traitsTabButton:
				if (android.os.Build.VERSION.SDK_INT > 15) {
					traitsTabButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
				} else {
					traitsTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
				}
				traitsTabButton.setTextColor(getResources().getColor(R.color.blue_button_text));
				reviewsTabButton.setBackgroundColor(getResources().getColor(R.color.white));
				reviewsTabButton.setTextColor(getResources().getColor(R.color.black));
				findTabButton.setBackgroundColor(getResources().getColor(R.color.white));
				findTabButton.setTextColor(getResources().getColor(R.color.black));
				traitsTabFragment = (TraitsTabFragment) getSupportFragmentManager().findFragmentByTag("TraitsTabFragment");
				if(traitsTabFragment == null) {
					try {
						fragmentTransaction.add(R.id.container_frame_layout, traitsTabFragment, "TraitsTabFragment").commit();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// A new transaction is begun on every click because a committed
						// transaction cannot be committed again. commit throws
						// IllegalStateException once the activity state is saved; catching it
						// means such a tap changes only the button colors.
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.hide(reviewsTabFragment);
						fragmentTransaction.hide(findTabFragment);
						fragmentTransaction.show(traitsTabFragment);
						fragmentTransaction.commit();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.reviewTabButton:
				if (android.os.Build.VERSION.SDK_INT > 15) {
					reviewsTabButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
				} else {
					reviewsTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
				}
				reviewsTabButton.setTextColor(getResources().getColor(R.color.blue_button_text));
				traitsTabButton.setBackgroundColor(getResources().getColor(R.color.white));
				traitsTabButton.setTextColor(getResources().getColor(R.color.black));
				findTabButton.setBackgroundColor(getResources().getColor(R.color.white));
				findTabButton.setTextColor(getResources().getColor(R.color.black));
				// If no fragment has this tag, only the button styling changes and the visible
				// fragment stays as it was.
				reviewsTabFragment = (ReviewsTabFragment) getSupportFragmentManager().findFragmentByTag("ReviewsTabFragment");
				if (reviewsTabFragment != null) {
					try {
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.hide(traitsTabFragment);
						fragmentTransaction.hide(findTabFragment);
						fragmentTransaction.show(reviewsTabFragment);
						fragmentTransaction.commit();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.findTabButton:
				if (android.os.Build.VERSION.SDK_INT > 15) {
					findTabButton.setBackground(getResources().getDrawable(R.drawable.button_bg_blue));
				} else {
					findTabButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
				}
				
				findTabButton.setTextColor(getResources().getColor(R.color.blue_button_text));
				traitsTabButton.setBackgroundColor(getResources().getColor(R.color.white));
				traitsTabButton.setTextColor(getResources().getColor(R.color.black));
				reviewsTabButton.setBackgroundColor(getResources().getColor(R.color.white));
				reviewsTabButton.setTextColor(getResources().getColor(R.color.black));
				findTabFragment = (FindTabFragment) getSupportFragmentManager().findFragmentByTag("FindTabFragment");
				if (findTabFragment != null) {
					try {
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						fragmentTransaction.hide(traitsTabFragment);
						fragmentTransaction.hide(reviewsTabFragment);
						fragmentTransaction.show(findTabFragment);
						fragmentTransaction.commit();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				// The dispensary request goes out on every tap of the find tab, even when that tab
				// is already showing.
				requestDispensariesList();
				break;
			default:
				break;
			}

		}
	};

	
	
	/*********************************************Find Tab*Starts*Here***************************************/

	public void requestDispensariesList() {
		double latitude, longitude;
		
		Location location = ((ElraTorApp) getApplication()).getCurrentLocation();
		// Without a current location from the application object, the stored pair from shared
		// preferences is used, index 0 as latitude and index 1 as longitude.
		if (location == null) {
			float[] latLng =SharedPref.getLatLngFromShared(getApplication().getApplicationContext());
			latitude = latLng[0];
			longitude = latLng[1];			
		} else {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		
		HashMap<String, String> requestHashMap = new HashMap<String, String>();
		requestHashMap.put("strainName", strainName);
		// Concatenating with "" gives Java's double text form, for example 37.5 becomes "37.5".
		requestHashMap.put("latitude", "" + latitude);
		requestHashMap.put("longitude", "" + longitude);
		// Request type 1 makes the task show a progress dialog before it runs.
		findMyElraTorDataFromServer(requestHashMap, "rquest=findDispByStrain", 1);
	}

	/**
	 * methodName is appended to the query string and the map is sent as a JSON body. With no
	 * network the call does nothing and shows no message.
	 */
	protected void findMyElraTorDataFromServer(HashMap<String, String> defaultRequestMap, String methodName, int requestType) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new GetDispensaryListAsyncTask(this, requestType).execute(methodName, new JSONObject(defaultRequestMap).toString());
		}
	}

	
	
	@Override
	public View getRowView(int position, LayoutInflater mInflater) {
		return null;
	}

	/**
	 * The raw result string and request type go to the find fragment unparsed; a result is dropped
	 * when no find fragment is set.
	 */
	@Override
	public void onBudTaskComplete(int requestType, String result) {
		
			if(findTabFragment!=null){
				findTabFragment.setResultData(requestType, result);
			}
	}

	/**
	 * Being an inner class, onPostExecute calls the enclosing activity's onBudTaskComplete
	 * directly rather than the stored budBaseInterface.
	 */
	class GetDispensaryListAsyncTask extends AsyncTask<String, Void, String> {
		private BudBaseInterface budBaseInterface;
		private int requestType;
		private Activity activity;

		public GetDispensaryListAsyncTask(BudBaseInterface budBaseInterface, int requestType) {
			this.requestType = requestType;
			this.budBaseInterface = budBaseInterface;
			// The constructor casts the interface to Activity, so only an Activity may be passed
			// in.
			this.activity = (Activity) budBaseInterface;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only request types -1 and 1 show a progress dialog; inside a tab group it is
			// attached to the parent activity.
			if (requestType == -1 || requestType == 1) {
				if (activity.getParent() != null) {
					DialogUtils.showProgressDialog(activity.getParent(), "", "Wait!", false);
				} else {
					DialogUtils.showProgressDialog(activity, "", "Wait!", false);
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());
			// params[0] is appended to the query string and params[1] is the POST body.
			String strainLiberaryDetails = httpCon.getResponseFromHttpPostRequest("https://www.strainapp.example/production/api1.5/api.php?" + params[0], params[1]);
			return strainLiberaryDetails;
		}

		@Override
		protected void onPostExecute(String result) {
			onBudTaskComplete(requestType, result);
		}
	}

	@Override
	public void disablePTRIfDataListIsEmpty(int listCount) {
	}

	
	/*********************************************Find Tab*Ends*Here***************************************/
	
	private void getMemberReviews() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			String requestParams = RequestParams.getStrainLibraryDetailsJSON(strainLibId).toString();
			new GetStrainLibDetailsAsyncTask().execute(requestParams);
		} else {
			DialogUtils.showFinishDialog(this, "Alert!", " Network does not exists." + "\n Please connect and try again.");
		}
	}

	private class GetStrainLibDetailsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is dismissed in the finally block of onPostExecute, on both
			// success and failure.
			DialogUtils.showProgressDialog(NewStrainLibDetailsActivity.this, "", "", false);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpCon = HttpsConnection.createHttpConnection(getApplicationContext());
			String strainLiberaryDetails = httpCon.getResponseFromHttpPostRequest("https://www.strainapp.example/production/api1.5/api.php?rquest=strainLiberaryDetails", params[0]);
			return strainLiberaryDetails;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject detailsJson = new JSONObject(result);
				// Any response without a "success" value of "1", including a missing key or text
				// that is not JSON, ends in the catch below.
				if (detailsJson.getString("success").equals("1")) {

					smell = "";
					taste = "";

					String species = detailsJson.getString("species");
					// The view keeps its layout text when the value reads as the word "null".
					if (species != null && !species.equals("null")) {
						speciesTv.setText(species);
					}
					String lineage = detailsJson.getString("lineage");
					if (lineage != null && !lineage.equals("null")) {
						lineageTv.setText(CommonUtils.DecodeBase64(lineage));
					}
					// The value is read and discarded, so the only effect is that a response
					// missing this key throws and ends in the error alert.
					detailsJson.getString("apearance");
					traitsDataHashMap = new HashMap<String, Object>();
					smell = detailsJson.getString("smell");
					taste = detailsJson.getString("taste");
					// Each element is turned into a string with toString, so ["Happy", 3] becomes
					// {"Happy", "3"}. A missing array key throws and aborts the whole parse.
					JSONArray effectsJsonArray = detailsJson.getJSONArray("effectsList");
					String[] effectsListStringArray = new String[effectsJsonArray.length()];
					int i = 0;
					for (i = 0; i < effectsJsonArray.length(); i++) {
						effectsListStringArray[i] = effectsJsonArray.get(i).toString();
					}

					JSONArray medicinalJsonArray = detailsJson.getJSONArray("medicinalList");
					String[] medicinalListStringArray = new String[medicinalJsonArray.length()];
					for (i = 0; i < medicinalJsonArray.length(); i++) {
						medicinalListStringArray[i] = medicinalJsonArray.get(i).toString();
					}

					JSONArray negativesJsonArray = detailsJson.getJSONArray("negativeList");
					String[] negativesListStringArray = new String[negativesJsonArray.length()];
					for (i = 0; i < negativesJsonArray.length(); i++) {
						negativesListStringArray[i] = negativesJsonArray.get(i).toString();
					}

					traitsDataHashMap.put("smell", smell);
					traitsDataHashMap.put("taste", taste);
					traitsDataHashMap.put("effectsList", effectsListStringArray);
					traitsDataHashMap.put("medicinalList", medicinalListStringArray);
					traitsDataHashMap.put("negativeList", negativesListStringArray);
					// Data is handed to a fragment only when its field is already set; otherwise
					// this response never reaches it.
					if (traitsTabFragment != null) {
						traitsTabFragment.setTraitsAdapter(traitsDataHashMap);
					}
					JSONArray userArray = detailsJson.getJSONArray("users_list");
					userList = new ArrayList<HashMap<String, String>>();
					for (int index = 0; index < userArray.length(); index++) {
						JSONObject userJson = userArray.getJSONObject(index);
						// This local userId shadows the field of the same name; only the row map
						// uses it.
						String userId = userJson.getString("user_id");
						String strainId = userJson.getString("strain_id");
						String imageUrlThumb = userJson.getString("pictureUrlThumb");
						String userName = userJson.getString("user_name");
						String dispName = userJson.getString("dispensary_name");
						String rating = userJson.getString("ratting");

						HashMap<String, String> userMap = new HashMap<String, String>();

						userMap.put("UserId", userId);
						userMap.put("StrainId", strainId);
						userMap.put("ProfileImagethumb", imageUrlThumb);
						// The value "None" is stored as an empty string so the list shows nothing
						// rather than that word; the same rule applies to the dispensary name.
						if (!userName.equals("None")) {
							userMap.put("UserName", userName);
						} else {
							userMap.put("UserName", "");
						}
						if (!dispName.equals("None")) {
							userMap.put("DispensaryName", dispName);
						} else {
							userMap.put("DispensaryName", "");
						}
						userMap.put("OverallRating", rating);

						userList.add(userMap);
					}
					if(reviewsTabFragment!=null){
						reviewsTabFragment.setReviewsAdapter(userList);
					}
					
				} else {
					// A success flag other than "1" is routed into the same catch as a parse
					// error, so the user gets the same alert in both cases.
					throw new Exception();
				}
			} catch (Exception exception) {
				Logger.printException(exception);
				exception.printStackTrace();
				DialogUtils.showFinishDialog(NewStrainLibDetailsActivity.this, "Alert!", " Unable to load strain details." + "\n Please try again.");
			} finally {
				// Runs on every path, so the progress dialog from onPreExecute closes after
				// success, a failure flag or a parse error.
				DialogUtils.dismissProgressDialog();
			}
		}
	}
	
	/** Key down Events for hard and soft key **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back key presses are consumed on key down so that only the key up handler acts on them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		}

	}

	/** Key up Events for hard and soft key **/

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is passed to the parent tab group, which decides what to show next; the cast
			// requires a TabGroupActivity parent.
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			parentActivity.onBackPressed();
			isFlag = true;
		} else {
			isFlag = super.onKeyUp(keyCode, event);
		}
		return isFlag;
	}
	
	/** Register activity with the analytics tracker **/
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Exceptions from the analytics tracker are logged so tracking failures cannot stop
			// the activity from starting.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/** Unregister activity from the analytics tracker **/
	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Matches the activityStart call in onStart; failures are only logged.
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

}
