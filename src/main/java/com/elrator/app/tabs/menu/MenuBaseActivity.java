/*
 * Loads a list of dispensaries from the server, turns each JSON record into a string map, and
 * builds one list row per map. Each row shows option icons, a decoded address, a distance, bio
 * text with links, a call action and a follow/unfollow button. onResume (or onCreate after
 * recreation) asks the base class to fetch, and onBudTaskComplete parses the reply into
 * menuMapList, hands it to the application object and then to the base class, whose list calls
 * getRowView per position. Follow/unfollow posts on a background thread, then makeUiOperaion flips
 * the row's flag on the UI thread. Clicks on bio links and rows open child activities through the
 * parent TabGroupActivity.
 */
package com.elrator.app.tabs.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseActivity;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Dispensary_Location_Activity;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.adapters.OptionsMenuAdapter;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.ExGridView;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Supplies the row views, the response parsing and the click handling for the pull-to-refresh list
 * that BudBaseActivity manages; it is also the listener for links in each row's bio text.
 */
public class MenuBaseActivity extends BudBaseActivity implements
		TextLinkClickListener {

	/**
	 * One map per dispensary, keyed by the JSON field names. Rows read it by index, so a list
	 * position is also a row position.
	 */
	protected ArrayList<HashMap<String, String>> menuMapList;

	/**
	 * Only assigned when the activity is recreated from saved state; otherwise it is still null
	 * when onResume passes it to the fetch.
	 */
	HashMap<String, String> requestMap;

	/**
	 * Size of the no_thumb drawable, measured once in onCreate and given to each SmartImageView so
	 * remote thumbnails are sized like the placeholder.
	 */
	private int thumbBitmapWidth, thumbBitmapHeight;

	boolean isDimentionFetched = false;

	private final String LOG_TAG = MenuBaseActivity.class.getSimpleName();

	/**
	 * Bundle key for the row index, used by both the follow button's tag and the whole row's tag.
	 */
	private final String POSITION = "position";

	/**
	 * Time-based id, fixed for the life of this instance, used as the child-activity id when a
	 * hashtag is opened.
	 */
	private String hashTextId;

	/**
	 * Latest created instance; onDestroy clears it only while it still points to that instance.
	 */
	public static MenuBaseActivity menuBaseActivity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hashTextId = System.currentTimeMillis() + "";
		Logger.log(LOG_TAG, "OnCreate");

		menuMapList = new ArrayList<HashMap<String, String>>();

		menuBaseActivity = this;

		// restored after the activity was recreated

		if (savedInstanceState != null) {

			// On recreation the saved request map is restored, and the list is refetched unless
			// the tab's method is the search request.
			requestMap = (HashMap<String, String>) savedInstanceState
					.getSerializable("serializeMap");
			HashMap<String, String> defaultRequestMap = RequestParams
					.getDefaultRequestMapForPTRandAutoLoad();

			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {
				String methodNameUrl = bundle.getString("tabMethodName");
				// The bundle must carry tabMethodName here, since equalsIgnoreCase is called on
				// the value directly.
				if (!methodNameUrl.equalsIgnoreCase("rquest=searchmenulist"))
					super.findMyElraTorDataFromServer(defaultRequestMap,
							requestMap, methodNameUrl,
							1);

			}

		}

		// The placeholder is decoded only to read its pixel size; recycle frees the bitmap right
		// after.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.no_thumb);

		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getHeight();

		bitmap.recycle();

	}

	/**
	 * Copies the eight option flags from the optional settings object into the row map. If
	 * settings is absent the keys stay unset, and applyDispensaryOptions treats an unset key like
	 * any value other than "1". If one key is missing, getString throws, so the keys copied before
	 * it stay and the later ones are unset.
	 */
	private void readOptionsData(JSONObject menuJson,
			HashMap<String, String> dispensaryMap) {
		try {
			if (!menuJson.isNull("settings")) {
				JSONObject optionsJson = menuJson.getJSONObject("settings");
				dispensaryMap.put("AcceptATMonSite",
						optionsJson.getString("AcceptATMonSite"));
				dispensaryMap.put("AcceptCreditCard",
						optionsJson.getString("AcceptCreditCard"));
				dispensaryMap.put("DeliveryService",
						optionsJson.getString("DeliveryService"));
				dispensaryMap.put("StoreFront",
						optionsJson.getString("StoreFront"));
				dispensaryMap.put("18YearsOld",
						optionsJson.getString("18YearsOld"));
				dispensaryMap.put("21YearsOld",
						optionsJson.getString("21YearsOld"));
				dispensaryMap.put("HandicapAssesseble",
						optionsJson.getString("HandicapAssesseble"));
				dispensaryMap.put("Security",
						optionsJson.getString("Security"));
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * requestType selects the mode: 1 is the first load (footer added, progress dialog dismissed),
	 * 2 is pull-to-refresh (list cleared first, refresh ended), and any other value appends a page
	 * (footer hidden). success "1" parses records, "0" shows the server's msg, and anything else
	 * is thrown only to be logged.
	 */
	@Override
	public void onBudTaskComplete(int requestType, String result) {
		try {

			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");

			if (success != null && success.equals("1")) {

				// Clearing only on refresh makes a refresh replace the list, while other types
				// append to it.
				if (requestType == 2)
					menuMapList.clear();

				JSONArray resultArray = resultJson
						.getJSONArray("MenuDispensaryList");
				// Size of this page alone; for example, a page of 10 records stores 10 even when
				// 30 rows are already shown.
				noOfRecordFetchedFromRequest = resultArray.length();

				for (int index = 0; index < resultArray.length(); index++) {
					JSONObject menuJson = resultArray.getJSONObject(index);
					HashMap<String, String> dispensaryMap = new HashMap<String, String>();

					// The remaining fields are required. A missing one throws, ending the parse of
					// this page: records already added stay in the list, but showDataOnListUI is
					// skipped.
					readOptionsData(menuJson, dispensaryMap);
					dispensaryMap.put("DispensaryId",
							menuJson.getString("DispensaryId"));
					dispensaryMap.put("distance",
							menuJson.getString("distance"));

					dispensaryMap.put("DispensaryName",
							menuJson.getString("DispensaryName"));
					dispensaryMap.put("City", menuJson.getString("City"));
					dispensaryMap.put("StreetAddress",
							menuJson.getString("StreetAddress"));

					dispensaryMap.put("DispensaryId",
							menuJson.getString("DispensaryId"));
					dispensaryMap.put("State", menuJson.getString("State"));
					dispensaryMap.put("ZipCode", menuJson.getString("ZipCode"));
					dispensaryMap.put("flag", menuJson.getString("flag"));
					dispensaryMap.put("DispensaryImageUrl",
							menuJson.getString("DispensaryImageUrl"));
					dispensaryMap.put("Bio", menuJson.getString("Bio"));
					dispensaryMap.put("DispensaryThumbImageUrl",
							menuJson.getString("DispensaryThumbImageUrl"));
					
					dispensaryMap.put("PhoneNumber",
							menuJson.getString("PhoneNumber"));
					
					// lat and long are optional. When they are absent, the address click fails
					// parsing them and only logs the exception.
					if (menuJson.has("lat")) {
						dispensaryMap.put("lat", menuJson.getString("lat"));

					}
					if (menuJson.has("long")) {
						dispensaryMap.put("long", menuJson.getString("long"));
					}

					menuMapList.add(dispensaryMap);

				}
				if (requestType == 1)
					super.addFooterView();

				((ElraTorApp) getApplication())
						.setDespensiaryMap(menuMapList);

				super.showDataOnListUI(requestType, menuMapList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			} else

				throw new Exception();

		} catch (Exception e) {

			Logger.printException(e);

		} finally {
			// Runs on every outcome, including parse failure, so the loading indicator that
			// matches the request type always ends.
			if (requestType == 1)
				DialogUtils.dismissProgressDialog();
			else if (requestType == 2)
				myBudPTRListView.onRefreshComplete();
			else
				super.setFooterViewVisibility(View.GONE);

			// Passes the current size so the base class can turn off pull-to-refresh when no rows
			// exist.
			super.disablePTRIfDataListIsEmpty(menuMapList.size());
		}
	}

	/**
	 * Builds the icon list in a fixed order, adding an icon for each flag equal to "1". For
	 * example, AcceptCreditCard "1" and Security "1" give debit card, then security.
	 */
	private void applyDispensaryOptions(View view,
			HashMap<String, String> dataMap) {
		ArrayList<Integer> drawablesList = new ArrayList<Integer>();

		String accCard = dataMap.get("AcceptCreditCard");
		if (accCard != null && accCard.equals("1"))
			drawablesList.add(R.drawable.debitcard_icon);

		String accAtm = dataMap.get("AcceptATMonSite");
		if (accAtm != null && accAtm.equals("1"))
			drawablesList.add(R.drawable.atmcard_icon);

		String delivery = dataMap.get("DeliveryService");
		if (delivery != null && delivery.equals("1"))
			drawablesList.add(R.drawable.shiping_icon);

		String security = dataMap.get("Security");
		if (security != null && security.equals("1"))
			drawablesList.add(R.drawable.security_icon);

		String store = dataMap.get("StoreFront");
		if (store != null && store.equals("1"))
			drawablesList.add(R.drawable.shope_icon);

		String year18 = dataMap.get("18YearsOld");
		if (year18 != null && year18.equals("1"))
			drawablesList.add(R.drawable.year_icon18);

		String year21 = dataMap.get("21YearsOld");
		if (year21 != null && year21.equals("1"))
			drawablesList.add(R.drawable.year_icon21);

		String handicap = dataMap.get("HandicapAssesseble");
		if (handicap != null && handicap.equals("1"))
			drawablesList.add(R.drawable.handicap_icon);

		ExGridView gridView = (ExGridView) view
				.findViewById(R.id.imageGrid);

		// only fill the grid when there is something to show
		if (drawablesList.size() != 0) {
			// Rows are inflated fresh for each call, so a row with no icons simply keeps an empty
			// grid.
			gridView.setExpanded(true);
			OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(
					this, drawablesList);
			gridView.setAdapter(optionsMenuAdapter);
		}
	}

	/**
	 * Shared by the follow button and the phone layout, told apart by view id. Each reads the tag
	 * that getRowView set on it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.followUnfollowBtn:
				// Guest users get the registration prompt and nothing is sent.
				if (ElraTorApp.checkUserLogin(MenuBaseActivity.this,
						" Please register to post in the Lounge.")) {
					Bundle bundle = (Bundle) v.getTag();

					int position = bundle.getInt(POSITION);
					String dispensaryId = bundle.getString("DispensaryId");
					String flag = bundle.getString("flag");

					String userId = SharedPref.getUserDetailsFromSP(
							getApplicationContext()).get(
							"UserId");

					String dispFollowUnfollowRequest = "";

					// flag "1" means currently followed, so the request asks for "0" (unfollow);
					// any other flag asks for "1". The old flag travels on so makeUiOperaion can
					// flip it.
					if (flag.equals("1"))

						dispFollowUnfollowRequest = RequestParams
								.getDispensaryFollowUnfollowJSON("0", userId,
										dispensaryId).toString();
					else

						dispFollowUnfollowRequest = RequestParams
								.getDispensaryFollowUnfollowJSON("1", userId,
										dispensaryId).toString();

					sendFollowUnfollowRequest(dispFollowUnfollowRequest,
							"rquest=menufollowup", position, flag);

					// for GA
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							MenuBaseActivity.this, "ui_action",
							"button_press", getResources()
									.getString(R.string.followButtonClickDispensaryDetail), null);

				}

				break;

			case R.id.photoLL:
				// The tag holds the raw phone number, set only when the row had one.
				String phoneNo = v.getTag().toString();

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNo));
				startActivity(callIntent);
				
				// for GA
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						MenuBaseActivity.this, "ui_action",
						"button_press", getResources()
								.getString(R.string.phoneDispensaries), null);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Inflates a new row on every call, with no view reuse. StreetAddress, DispensaryName, City
	 * and State are Base64-decoded, while distance, phone and image URL are used as stored; a
	 * missing encoded field throws here.
	 */
	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		final HashMap<String, String> dataMap = menuMapList.get(position);

		View view = layoutInflater.inflate(R.layout.layout_menu_listrow, null);

		String dispensaryId = dataMap.get("DispensaryId");

		applyDispensaryOptions(view, dataMap);

		SmartImageView siv = (SmartImageView) view
				.findViewById(R.id.dispensaryImageView);

		Logger.log("Dispensary Dimention>>>>>>>>>>>>>", thumbBitmapHeight + " "
				+ thumbBitmapWidth);

		TextView dispNameTv = (TextView) view
				.findViewById(R.id.dispensaryNameTv);
		TextView milesAwayTv = (TextView) view.findViewById(R.id.milesAway);

		TextView phoneTv = (TextView) view.findViewById(R.id.phoneTv);

		TextView dispensaryAddress = (TextView) view
				.findViewById(R.id.dispensaryAddressTv);

		ProgressBar thumbProgressBar = (ProgressBar) view
				.findViewById(R.id.thumbProgressBar);

		String streetAddress = new String(Base64.decode(dataMap
				.get("StreetAddress").getBytes(), Base64.DEFAULT));
		final String name = new String(Base64.decode(dataMap.get("DispensaryName")
				.getBytes(), Base64.DEFAULT));
		String city = new String(Base64.decode(dataMap.get("City").getBytes(),
				Base64.DEFAULT));
		String milesAway = dataMap.get("distance");
		// The distance is truncated toward zero: "3.8" becomes 3 and shows "3 miles away". A
		// non-numeric value throws NumberFormatException.
		int milesAwayInt = new Double(Double.parseDouble(milesAway)).intValue();

		String state = new String(Base64.decode(dataMap.get("State").getBytes(),
				Base64.DEFAULT));

		String phoneNumber = dataMap.get("PhoneNumber");

		String imageUrl = dataMap.get("DispensaryThumbImageUrl");

		// Joined with single spaces, for example "12 Main St Springfield IL" from the three
		// decoded parts.
		final String address = streetAddress + " " + city + " " + state;

		dispensaryAddress.setText(address);
		dispensaryAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A null or empty list of allowed providers means no location provider is on,
					// so the settings prompt is shown.
					String locationProvider = Settings.Secure.getString(
							getContentResolver(),
							Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

					Logger.log("MenuBaseActivity", locationProvider);

					if (locationProvider == null || locationProvider.equals("")) {
						showLocationSettingDialog();
					} else {

						// call Dispensary_Location_Activity

						if (isGooglePlayServiceSAailable()) {
							Intent intent = new Intent(MenuBaseActivity.this,
									Dispensary_Location_Activity.class);

							// Double.parseDouble throws on a missing or bad coordinate; the catch
							// below only logs it, so nothing opens.
							intent.putExtra("lat",
									Double.parseDouble(dataMap.get("lat")));
							intent.putExtra("long",
									Double.parseDouble(dataMap.get("long")));

							intent.putExtra("address", address);
							intent.putExtra("DispensaryName", name);

							((TabGroupActivity) getParent())
									.startChildActivity(
											"Dispensary_Location_Activity",
											intent);

						}
					}
					
					// for GA
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							MenuBaseActivity.this, "ui_action",
							"button_press", getResources()
									.getString(R.string.addressDispensaries), null);

				} catch (Exception e) {
					Logger.printException(e);
				}

			}
		});

		LinkEnabledTextView bioTextView = (LinkEnabledTextView) view
				.findViewById(R.id.bioTv);
		
		// The bio view receives the list view because its text sits inside a list row, for scroll
		// handling between the two.
		bioTextView.setListViewForScrollEnable(listView);

		// An empty bio hides the view, but links are still gathered from the same text.
		if (TextUtils.isEmpty(dataMap.get("Bio")))
			bioTextView.setVisibility(View.GONE);

		bioTextView.gatherLinksForText(dataMap.get("Bio"));
		bioTextView.setOnTextLinkClickListener(this);
		bioTextView.setMovementMethod(LinkMovementMethod.getInstance());

		dispNameTv.setText(name);

		milesAwayTv.setText(milesAwayInt + " miles away");

		// The call action is wired only when a number exists; otherwise the phone layout has no
		// listener.
		if (!TextUtils.isEmpty(phoneNumber)) {
			
			phoneTv.setText(phoneNumber);
			
			LinearLayout photoLL = (LinearLayout) view
					.findViewById(R.id.photoLL);

			photoLL.setTag(phoneNumber);

			photoLL.setOnClickListener(clickListener);
		}
		
		// Only URLs starting with "https:" are loaded; otherwise the spinner is hidden and no
		// image request is made.
		if (imageUrl != null && imageUrl.startsWith("https:")) {
			siv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
			siv.setImageUrl(imageUrl, thumbProgressBar);
		} else
			thumbProgressBar.setVisibility(View.GONE);

		String flag = dataMap.get("flag");
		TextView followUnfollowBtn = (TextView) view
				.findViewById(R.id.followUnfollowBtn);
		// Carries the row index and current flag to the click handler. The index is the position
		// at bind time.
		Bundle bundle = new Bundle();

		bundle.putInt(POSITION, position);
		bundle.putString("DispensaryId", dispensaryId);
		bundle.putString("flag", flag);

		followUnfollowBtn.setTag(bundle);
		followUnfollowBtn.setOnClickListener(clickListener);

		// The label follows the stored flag: "1" shows UnFollow, any other value shows Follow.
		if (flag.equals("1"))
			followUnfollowBtn.setText("UnFollow");
		else
			followUnfollowBtn.setText("Follow");

		// Separate tag for the whole row; it becomes the extras of the details screen.
		Bundle viewbundle = new Bundle();
		viewbundle.putString("DispensaryId", dispensaryId);
		viewbundle.putString("DispensaryName", name);
		viewbundle.putString("flag", flag);
		viewbundle.putInt(POSITION, position);
		view.setTag(viewbundle);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Bundle bundle = (Bundle) view.getTag();

				Intent intent = new Intent(MenuBaseActivity.this,
						DispensaryDetailsTabChooser.class);
				intent.putExtras(bundle);

				// When the list came from search, the details screen is also told it was opened
				// from a search.
				if (fromWhich.equals("Search")) {
					intent.putExtra("fromWhere", "DispensaryDetailSearch");
				}

				((TabGroupActivity) getParent()).startChildActivity(
						"DispensaryDetailsTabChooser", intent);
				
				// for GA
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						MenuBaseActivity.this, "ui_action",
						"button_press", getResources()
								.getString(R.string.dispensarySelectedDispensaries), null);

			}
		});

		return view;
	}

	/**
	 * Returns true for SUCCESS and for any status not listed below. For the four listed failures
	 * it shows Play services' own dialog (request code 9000, on the parent activity) when the
	 * error is user-recoverable, or a plain info dialog otherwise, and returns false.
	 */
	protected boolean isGooglePlayServiceSAailable() {
		boolean isAvaliable = true;

		switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)) {
		case ConnectionResult.SUCCESS:
			isAvaliable = true;
			break;

		case ConnectionResult.SERVICE_MISSING:

			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_MISSING))
				GooglePlayServicesUtil
						.getErrorDialog(ConnectionResult.SERVICE_MISSING,
								getParent(),
								9000)
						.show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Is Missing!");
			isAvaliable = false;
			break;

		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:

			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED))
				GooglePlayServicesUtil
						.getErrorDialog(
								ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
								getParent(),
								9000)
						.show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Vertion Update is Required!");

			isAvaliable = false;
			break;

		case ConnectionResult.SERVICE_DISABLED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_DISABLED))
				GooglePlayServicesUtil
						.getErrorDialog(ConnectionResult.SERVICE_DISABLED,
								getParent(),
								9000)
						.show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Is diasable!");

			isAvaliable = false;
			break;

		case ConnectionResult.SERVICE_INVALID:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_INVALID))
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_INVALID, getParent(),
						9000).show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Is Invalid!");
			isAvaliable = false;
			break;

		default:
			break;
		}
		return isAvaliable;
	}

	protected void showLocationSettingDialog() {
		// Built on the parent activity because this screen runs inside a tab group. Yes opens the
		// system location settings; No just closes the dialog.
		new AlertDialog.Builder(getParent())
				.setTitle("Enable Location Service")
				.setMessage(
						"This Application requires the use of Google Location's service.  Do you wish to enable this feature")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * The POST runs on a new thread to keep network work off the UI thread. Only a reply with
	 * success "1" changes the row; any other reply, or an exception, leaves the row as it was.
	 */
	private void sendFollowUnfollowRequest(final String requestString,
			final String methodUrl, final int position, final String likeFlag) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpsConnection httpsConn = HttpsConnection
						.createHttpConnection(getApplicationContext());

				String response = httpsConn.getResponseFromHttpPostRequest(
						"https://www.dispensary-api.example/production/api1.5/api.php?" + methodUrl, requestString);

				try {
					JSONObject responseJson = new JSONObject(response);
					if (!responseJson.isNull("success")
							&& responseJson.getString("success").equals("1")) {

						makeUiOperaion(position, likeFlag);
					}

				} catch (Exception e) {
					Logger.printException(e);
				}

			}
		}).start();

	}

	/**
	 * Must run on the UI thread because it mutates the list behind the adapter. flag is the state
	 * before the request. For example, "1" becomes "0", and the row is removed unless the list
	 * type is All, Search or ClamedDispensary. If the list changed size in the meantime, get
	 * throws and the error is only logged.
	 */
	private void makeUiOperaion(final int position, final String flag) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, String> dataMap = menuMapList
							.get(position);					
																							
					if (flag.equals("1")) {
						dataMap.put("flag", "0");
						
						Logger.log("makeUiOperaion   if floowed list ", menuMapList.get(position).get("DispensaryName"));
						// unfollowed rows leave the list, except in these list types
						if (!fromWhich.equals("All")
								&& !fromWhich.equals("Search") && !fromWhich.equals("ClamedDispensary"))
							menuMapList.remove(position);
					} else {
						dataMap.put("flag", "1");
						Logger.log("makeUiOperaion else case  ", menuMapList.get(position).get("DispensaryName"));
						// Writes back the same map object, so the list size is unchanged and
						// indices stay put.
						menuMapList.set(position, dataMap);						
					}
					// Redraws rows so the new label, or the removed row, shows.
					ptrListAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					Logger.printException(e);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		Logger.log("MenuBaseActivityOnResume>>>>>>>>>>>>", fromWhich + "");
		super.onResume();
		// On each resume the list is cleared and refetched, unless fromWhich is empty or "Search".
		if (!TextUtils.isEmpty(fromWhich) && !fromWhich.equals("Search")) {
			menuMapList.clear();
			HashMap<String, String> defaultRequestMap = RequestParams
					.getDefaultRequestMapForPTRandAutoLoad();

			Bundle bundle = getIntent().getExtras();
			Logger.log("bundle  = ", String.valueOf(bundle));

			if (bundle != null) {

				// This path sends a strain-filtered request in place of the default tab
				// request.
				if (bundle.containsKey("fromWhere")
						&& bundle.getString("fromWhere").equals(
								"NeverTriedItemClick")) {
					// This branch builds its request from the user id, coordinates and strain name
					// in the extras, and hides the tab's radio group.
					String strainName = bundle.getString("strainName");
					double latitude = bundle.getDouble("latitude");
					double longitude = bundle.getDouble("longitude");
					String userId = bundle.getString("UserId");
					String methodNameforURL = bundle.getString("urlKey");

					HashMap<String, String> requestHashMap = RequestParams
							.getMenuAllListRequestMap(userId, ""
									+ latitude, "" + longitude);
					
					requestHashMap.put("strainName", strainName);
					super.findMyElraTorDataFromServer(requestHashMap,
							new HashMap<String, String>(), methodNameforURL,
							1);
					radioGroupDisptab.setVisibility(View.GONE);
				} else {

					String methodNameUrl = bundle.getString("tabMethodName");

					super.findMyElraTorDataFromServer(defaultRequestMap,
							requestMap, methodNameUrl,
							1);
				}

			}
			// Tells the adapter the list was cleared above.
			super.notifyPTRListAdapter();
		}

	}

	@Override
	protected void onDestroy() {
		// Checking identity keeps a newer instance's reference from being wiped by an older one.
		if (menuBaseActivity == this)
			menuBaseActivity = null;
		super.onDestroy();
	}

	/**
	 * The clicked text must not be empty, because charAt(0) is read first. Text starting with '#'
	 * opens a hashtag search. Any other text is looked up as a mentioned user, and nothing happens
	 * when the lookup returns null or the user is not logged in.
	 */
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		
		if (clickedString.charAt(0) == '#') {

			// The substring spans the whole text, so the search receives it with its leading '#'.
			String requiredString = clickedString.substring(0,
					clickedString.length());

			TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();

			Intent intentAll = new Intent(MenuBaseActivity.this,
					LoungeSearchUsingHashedText.class);

			intentAll.putExtra("tabMethodName",
					"rquest=hashTextList");
			intentAll.putExtra("Search", requiredString);

			// Uses this instance's fixed id, so every hashtag opened from this screen shares one
			// child id.
			ActivtyAll.startChildActivity(hashTextId, intentAll);
			// for GA
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					MenuBaseActivity.this, "ui_action",
					"button_press", getResources().getString(R.string.hashTextDispensaries), null);

		} else {
			
			if (ElraTorApp.getUserCommentMapId(clickedString) != null
					&& ElraTorApp.checkUserLogin(this,
							" Please register to post in the Lounge.")) {

				Intent intent = new Intent();

				HashMap<String, String> userDetails = ElraTorApp
						.getUserCommentMapId(clickedString);

				// For user type "D", numberOfDispensary picks the screen: "1" opens that
				// dispensary by id, "0" opens the member profile, and any other count opens the
				// list of the user's claimed dispensaries.
				if (userDetails.get("userType").equals("D")) {
					if (userDetails.get("numberOfDispensary").equals("1")) {
						intent.setClass(this,
								AtTheRateDispensaryDetails.class);
						intent.putExtra("DispensaryId",
								userDetails.get("id"));

						((TabGroupActivity) getParent()).startChildActivity(
								"AtTheRateDispensaryDetails", intent);

					}

					else if (userDetails.get("numberOfDispensary").equals("0")) {
						intent.setClass(this, UserDetailsActivity.class);
						intent.putExtra("MemberId",
								userDetails.get("userId"));

						((TabGroupActivity) getParent()).startChildActivity(
								"UserDetailsActivity", intent);

					}

					else {
						intent.setClass(this, ClaimedDispensaryOfUser.class);
						intent.putExtra("userId",
								userDetails.get("userId"));
						intent.putExtra("tabMethodName",
								"rquest=claimedDispensaryOfUser");

						((TabGroupActivity) getParent()).startChildActivity(
								"ClaimedDispensaryOfUser", intent);
					}

				} else {

					// Users of any other type open the member profile.
					intent.setClass(this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userDetails.get("userId"));

					((TabGroupActivity) getParent()).startChildActivity(
							"UserDetailsActivity", intent);
				}

				// for GA
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						MenuBaseActivity.this, "ui_action",
						"button_press", getResources().getString(R.string.atTheRateTextDispensaries), null);
		}
		}
	}

}
