/*
 * Shows a list of dispensaries fetched from the server for a strain, inside a tab group host.
 * onCreate reads the launch extras and, for the never-tried path, starts
 * GetDispensaryListAsyncTask, whose result returns to onBudTaskComplete; that method parses each
 * JSON entry into a string map in menuMapList and installs DispensaryListAdapter. getRowView
 * builds every row from one of those maps, decoding text, showing option icons and wiring the
 * address, phone, follow and row clicks. Follow toggles post on a background thread and, on
 * success, makeUiOperaion flips the stored flag on the UI thread so later clicks read the new
 * state. Child screens open through the parent TabGroupActivity, so this activity must be hosted
 * by one.
 */
package com.elrator.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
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

public class FoundDispensaryListActivity extends Activity implements
		TextLinkClickListener, BudBaseInterface {

	/**
	 * One string map per dispensary, filled by onBudTaskComplete and read by position from
	 * getRowView, the click handlers and the adapter; its "flag" entry is the current follow state
	 * and is changed in place by makeUiOperaion.
	 */
	ArrayList<HashMap<String, String>> menuMapList;
	ListView listView;
	LinearLayout listViewParentLayout;
	RelativeLayout relativeLayout;
	TextView headerTV;
	/**
	 * Number of entries in the list of the last successful response, set in onBudTaskComplete.
	 */
	int noOfRecordFetchedFromRequest;
	/**
	 * Time-based id chosen once in onCreate and reused as the child activity id for every hash-tag
	 * search started from this screen.
	 */
	private String hashTextId;
	/**
	 * Size of the bundled placeholder thumbnail, measured once in onCreate and given to each row's
	 * SmartImageView so loaded thumbs take that size.
	 */
	private int thumbBitmapHeight, thumbBitmapWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);

		hashTextId = "" + System.currentTimeMillis();

		listViewParentLayout = (LinearLayout) findViewById(R.id.list_view_parent_layout);
		listViewParentLayout.setBackgroundColor(getResources().getColor(
				R.color.white));

		relativeLayout = (RelativeLayout) findViewById(R.id.list_view_header);
		headerTV = (TextView) findViewById(R.id.list_view_header_title);
		headerTV.setText(getResources().getString(R.string.titleMenuList));
		relativeLayout.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.listView);
		menuMapList = new ArrayList<HashMap<String, String>>();
		// The placeholder is decoded only to read its dimensions and is recycled right after; the
		// bitmap itself is not kept.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.no_thumb);
		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getHeight();
		bitmap.recycle();

		// Only the "NeverTriedItemClick" launch sends a request; with any other or no "fromWhere"
		// the list stays empty and no adapter is set.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("fromWhere")
				&& bundle.getString("fromWhere").equals("NeverTriedItemClick")) {
			String strainName = bundle.getString("strainName");
			double latitude = bundle.getDouble("latitude");
			double longitude = bundle.getDouble("longitude");
			String userId = bundle.getString("UserId");
			String methodNameforURL = bundle.getString("urlKey");

			// Coordinates go into the request as decimal strings, e.g. 34.05 becomes "34.05"; the
			// strain name is added to the same map.
			HashMap<String, String> requestHashMap = RequestParams
					.getMenuAllListRequestMap(userId, latitude + "", longitude
							+ "");
			requestHashMap.put("strainName", strainName);
			// Request type 1 makes the task show a progress dialog before the call and
			// onBudTaskComplete dismiss it afterwards.
			findMyElraTorDataFromServer(requestHashMap, methodNameforURL, 1);
		}
	}

	// API calling
	protected void findMyElraTorDataFromServer(
			HashMap<String, String> defaultRequestMap, String methodName,
			int requestType) {

		// With no network the call does nothing: no dialog, no request and no callback. The map is
		// sent as a JSON object string in the POST body, and methodName is appended to the API URL
		// as its query.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new GetDispensaryListAsyncTask(FoundDispensaryListActivity.this,
					requestType).execute(methodName,
					new JSONObject(defaultRequestMap).toString());
		}
	}

	// Adding Listview row
	public View getRowView(int position, LayoutInflater inflater) {

		// Every call inflates a fresh row from the map at this position; the adapter hands no
		// recycled view in.
		final HashMap<String, String> dataMap = menuMapList.get(position);
		View rowView = inflater.inflate(R.layout.layout_menu_listrow, null);

		final String dispensaryId = dataMap.get("DispensaryId");

		applyDispensaryOptions(rowView, dataMap);

		SmartImageView siv = (SmartImageView) rowView
				.findViewById(R.id.dispensaryImageView);

		Logger.log("Dispensary Dimention>>>>>>>>>>>>>", thumbBitmapHeight + " "
				+ thumbBitmapWidth);
		TextView dispNameTv = (TextView) rowView
				.findViewById(R.id.dispensaryNameTv);
		TextView milesAwayTv = (TextView) rowView.findViewById(R.id.milesAway);
		TextView phoneTv = (TextView) rowView.findViewById(R.id.phoneTv);
		TextView dispensaryAddress = (TextView) rowView
				.findViewById(R.id.dispensaryAddressTv);

		final ProgressBar thumbProgressBar = (ProgressBar) rowView
				.findViewById(R.id.thumbProgressBar);

		String streetAddress;
		// StreetAddress, DispensaryName, City and State arrive Base64-encoded and are decoded with
		// the platform default charset before display.
		streetAddress = new String(Base64.decode(dataMap.get("StreetAddress")
				.getBytes(), Base64.DEFAULT));

		final String name;
		name = new String(Base64.decode(dataMap.get("DispensaryName").getBytes(),
				Base64.DEFAULT));
		String city;
		city = new String(Base64.decode(dataMap.get("City").getBytes(),
				Base64.DEFAULT));
		String milesAway = dataMap.get("distance");

		// Distance is truncated, not rounded: "12.9" parses to 12.9 and shows as "12 miles away".
		int milesAwayInt = new Double(Double.parseDouble(milesAway)).intValue();

		String state;
		state = new String(Base64.decode(dataMap.get("State").getBytes(),
				Base64.DEFAULT));

		// Getting phone no from API
		String phoneNumber = dataMap.get("PhoneNumber");
		String imageUrl = dataMap.get("DispensaryThumbImageUrl");

		// Forming full address on API response argument
		final String address = streetAddress + " " + city + " " + state;
		dispensaryAddress.setText(address);
		dispensaryAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A null or empty allowed-providers string counts as location being off and
					// shows the settings prompt instead of the map; with providers on, the map
					// opens only if Play services are usable.
					String locationProviders = Settings.Secure
							.getString(
									getContentResolver(),
									Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					Logger.log("MenuBaseActivity", locationProviders);
					if (locationProviders == null
							|| locationProviders.equals("")) {
						showLocationSettingDialog();
					} else {

						if (isGooglePlayServiceSAailable()) {
							Intent intent = new Intent(
									FoundDispensaryListActivity.this,
									Dispensary_Location_Activity.class);
							// lat and long are stored as strings by onBudTaskComplete and parsed
							// back to doubles for the map screen; any exception in this handler is
							// caught and logged.
							intent.putExtra("lat",
									Double.parseDouble(dataMap.get("lat")));
							intent.putExtra("long",
									Double.parseDouble(dataMap.get("long")));
							intent.putExtra("address", address);
							intent.putExtra("DispensaryName", name);
							((TabGroupActivity) FoundDispensaryListActivity.this
									.getParent()).startChildActivity(
									"Dispensary_Location_Activity", intent);
						}
					}
					// The analytics event is sent on each address tap, whichever branch was taken
					// above.
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							FoundDispensaryListActivity.this, "ui_action",
							"button_press",
							getResources().getString(R.string.addressDispensaries),
							null);
				} catch (Exception e) {
					Logger.printException(e);
				}
			}

		});

		LinkEnabledTextView bioTextView = (LinkEnabledTextView) rowView
				.findViewById(R.id.bioTv);
		// Bio Tv is inside the list view
		bioTextView.setListViewForScrollEnable(listView);
		// An empty bio only hides the view; links are still gathered and the click listener still
		// set.
		if (TextUtils.isEmpty(dataMap.get("Bio"))) {
			bioTextView.setVisibility(View.GONE);
		}
		// These statements used for Making hash texts & user name colored
		bioTextView.gatherLinksForText(dataMap.get("Bio"));
		bioTextView.setOnTextLinkClickListener(FoundDispensaryListActivity.this);
		bioTextView.setMovementMethod(LinkMovementMethod.getInstance());

		dispNameTv.setText(name);
		milesAwayTv.setText(milesAwayInt + " miles away");
		// The phone area becomes clickable only when a number is present; its tag carries the
		// number that clickListener dials.
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneTv.setText(phoneNumber);
			LinearLayout photoLL = (LinearLayout) rowView
					.findViewById(R.id.photoLL);
			photoLL.setTag(phoneNumber);
			photoLL.setOnClickListener(clickListener);
		}

		// Only URLs starting with "https:" are loaded, at the placeholder size; any other value
		// hides the spinner and leaves the default image.
		if (imageUrl != null && imageUrl.startsWith("https:")) {
			siv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
			siv.setImageUrl(imageUrl, thumbProgressBar);
		} else {
			thumbProgressBar.setVisibility(View.GONE);
		}

		String flag = dataMap.get("flag");
		TextView followUnfollowBtn = (TextView) rowView
				.findViewById(R.id.followUnfollowBtn);

		// The tag Bundle gives clickListener the position of this row's map entry; clickListener
		// reads the current flag from menuMapList rather than the flag saved here.
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("DispensaryId", dispensaryId);
		bundle.putString("flag", flag);

		followUnfollowBtn.setTag(bundle);
		followUnfollowBtn.setOnClickListener(clickListener);

		// "1" means the user follows this dispensary, so the button offers to unfollow.
		if (flag.equals("1")) {
			followUnfollowBtn.setText("UnFollow");
		} else {
			followUnfollowBtn.setText("Follow");
		}

		Bundle viewbundle = new Bundle();
		viewbundle.putString("DispensaryId", dispensaryId);
		viewbundle.putString("DispensaryName", name);
		viewbundle.putString("flag", flag);
		viewbundle.putInt("position", position);
		rowView.setTag(viewbundle);

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag's flag is refreshed from menuMapList before launching, because a follow
				// toggle after this row was built changes only the map, not this Bundle.
				Bundle bundle = (Bundle) view.getTag();
				bundle.putString("flag",
						menuMapList.get(bundle.getInt("position")).get("flag"));
				Intent intent = new Intent(FoundDispensaryListActivity.this,
						DispensaryDetailsTabChooser.class);
				intent.putExtras(bundle);
				((TabGroupActivity) FoundDispensaryListActivity.this
						.getParent()).startChildActivity(
						"DispensaryDetailsTabChooser", intent);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						FoundDispensaryListActivity.this, "ui_action",
						"button_press",
						getResources().getString(
								R.string.dispensarySelectedDispensaries), null);

			}
		});

		return rowView;
	}

	private void applyDispensaryOptions(View view,
			HashMap<String, String> dataMap) {

		// Each option whose value is exactly "1" adds its icon, in the fixed order below; a
		// missing key or any other value skips it.
		ArrayList<Integer> drawablesList = new ArrayList<Integer>();
		String accCard = dataMap.get("AcceptCreditCard");
		if (accCard != null && accCard.equals("1")) {
			drawablesList.add(R.drawable.debitcard_icon);
		}

		String accAtm = dataMap.get("AcceptATMonSite");
		if (accAtm != null && accAtm.equals("1")) {
			drawablesList.add(R.drawable.atmcard_icon);
		}

		String delivery = dataMap.get("DeliveryService");
		if (delivery != null && delivery.equals("1")) {
			drawablesList.add(R.drawable.shiping_icon);
		}

		String security = dataMap.get("Security");
		if (security != null && security.equals("1")) {
			drawablesList.add(R.drawable.security_icon);
		}

		String store = dataMap.get("StoreFront");
		if (store != null && store.equals("1")) {
			drawablesList.add(R.drawable.shope_icon);
		}

		String year18 = dataMap.get("18YearsOld");
		if (year18 != null && year18.equals("1")) {
			drawablesList.add(R.drawable.year_icon18);
		}

		String year21 = dataMap.get("21YearsOld");
		if (year21 != null && year21.equals("1")) {
			drawablesList.add(R.drawable.year_icon21);
		}

		String handicap = dataMap.get("HandicapAssesseble");
		if (handicap != null && handicap.equals("1")) {
			drawablesList.add(R.drawable.handicap_icon);
		}

		ExGridView gridView = (ExGridView) view.findViewById(R.id.imageGrid);

		// With no icons the grid is neither expanded nor given an adapter.
		if (drawablesList.size() != 0) {

			gridView.setExpanded(true);
			OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(
					FoundDispensaryListActivity.this, drawablesList);
			gridView.setAdapter(optionsMenuAdapter);
		}
	}

	protected void showLocationSettingDialog() {
		// The dialog is built on the parent activity, because this screen runs inside a tab group.
		new AlertDialog.Builder(getParent())
				.setTitle("Enable Location Service")
				.setMessage(
						"This Application requires the use of Google Location's service. "
								+ " Do you wish to enable this feature")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Yes opens the system location settings; No only closes the
								// dialog.
								startActivity(new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Key under which the follow button's tag Bundle stores the row position.
	 */
	private final String POSITION = "position";

	/**
	 * Shared handler for the phone area and the follow button, chosen by the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.photoLL:
				String phoneNo = v.getTag().toString();
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the call-phone permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNo));
				startActivity(callIntent);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						FoundDispensaryListActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.phoneDispensaries),
						null);

				break;
			case R.id.followUnfollowBtn:
				// When the user is not logged in, UserLoginAlert returns false and the click ends
				// with no request and no analytics event.
				if (!ElraTorApp.UserLoginAlert(
						FoundDispensaryListActivity.this,
						"Please Login to continue.")) {
					return;
				}

				String tempMethodUrl;
				Bundle bundle = (Bundle) v.getTag();
				int position = bundle.getInt(POSITION);
				String dispensaryId = bundle.getString("DispensaryId");
				// The flag comes from menuMapList, so it reflects any toggle made since the row
				// was built.
				String flag = menuMapList.get(position).get("flag");

				String userId = SharedPref
						.getUserDetailsFromSP(getApplicationContext()).get("UserId");

				// The request asks for the opposite state: current flag "1" sends "0" to unfollow,
				// anything else sends "1" to follow.
				if (flag.equals("1")) {
					tempMethodUrl = RequestParams
							.getDispensaryFollowUnfollowJSON("0", userId,
									dispensaryId).toString();

				} else {
					tempMethodUrl = RequestParams
							.getDispensaryFollowUnfollowJSON("1", userId,
									dispensaryId).toString();

				}

				// The JSON body goes before the method query, matching the requestString and
				// methodUrl parameters; the old flag is passed so makeUiOperaion can flip it.
				sendFollowUnfollowRequest((TextView) v, tempMethodUrl,
						"rquest=menufollowup", position, flag);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						FoundDispensaryListActivity.this,
						"ui_action",
						"button_press",
						getResources().getString(
								R.string.followButtonClickDispensaryDetail),
						null);
				break;

			default:
				break;
			}
		}
	};

	private void sendFollowUnfollowRequest(final TextView followUnfollowTV,
			final String requestString, final String methodUrl,
			final int position, final String likeFlag) {

		// The POST runs on a plain thread off the UI thread; only a response whose "success" is
		// "1" changes anything, and any other reply or exception only logs, leaving the button and
		// map as they were.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpsConnection httpsConn = HttpsConnection
						.createHttpConnection(getApplicationContext());
				// Same API base as the list task, with the method query appended after "?".
				String url = "https://www.server.example/production/api1.5/api.php?"
						+ methodUrl;
				String response = httpsConn.getResponseFromHttpPostRequest(url,requestString);

				JSONObject responseJson;
				try {
					responseJson = new JSONObject(response);
					if (!responseJson.isNull("success")
							&& responseJson.getString("success").equals("1")) {

						makeUiOperaion(followUnfollowTV, position, likeFlag);
					}

				} catch (Exception e) {
					Logger.printException(e);
				}

			}
		});

		t.start();

	}

	private void makeUiOperaion(final TextView followUnfollowTV,
			final int position, final String flag) {
		// Both the map update and the button text change are posted to the UI thread, since the
		// caller runs on a background thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					HashMap<String, String> dataMap = menuMapList.get(position);
					// The new state is the opposite of the flag passed in: "1" becomes "0" and the
					// button reads Follow; anything else becomes "1" and the button reads
					// UnFollow.
					if (flag.equals("1")) {
						dataMap.put("flag", "0");

						Logger.log(
								"makeUiOperaion   if floowed list ",
								menuMapList.get(position).get("DispensaryName")
										.toString());

					} else {

						dataMap.put("flag", "1");

						Logger.log(
								"makeUiOperaion else case  ",
								menuMapList.get(position).get(
										"DispensaryName"));

					}

					// dataMap is the same object held in the list, so this stores the already
					// changed entry back at its position.
					menuMapList.set(position, dataMap);
					if (flag.equals("1")) {
						followUnfollowTV.setText("Follow");
					} else {
						followUnfollowTV.setText("UnFollow");
					}

				} catch (Exception e) {
				}
			}
		});
	}

	// Parsing JSON and populating HashMap
	@Override
	public void onBudTaskComplete(int requestType, String result) {
		// Runs on the UI thread from onPostExecute with the raw response body.
		String msg, success;
		try {
			JSONObject resultJson = new JSONObject(result);
			success = resultJson.getString("success");

			// If success is 1 then execute code
			if (success != null && success.equals("1")) {

				// Type 2 replaces the current list; every other type appends to it, so a type-1
				// call adds to whatever is already held.
				if (requestType == 2) {
					menuMapList.clear();

				}
				JSONArray resultArray = resultJson
						.getJSONArray("MenuDispensaryList");
				JSONObject menuJson;
				noOfRecordFetchedFromRequest = resultArray.length();
				for (int i = 0; i < resultArray.length(); i++) {
					// Each getString below throws if its key is absent, ending the parse for this
					// and all later entries; entries already added stay in the list.
					menuJson = resultArray.getJSONObject(i);

					HashMap<String, String> dispensaryMap = new HashMap<String, String>();

					// Option flags are read first; a problem inside "settings" is logged there and
					// does not stop this entry.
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
					// Coordinates are optional in the response and are stored only when present.
					if (menuJson.has("lat")) {
						dispensaryMap.put("lat", menuJson.getString("lat"));
					}
					if (menuJson.has("long")) {
						dispensaryMap.put("long", menuJson.getString("long"));
					}

					menuMapList.add(dispensaryMap);

				}

				Logger.log("FoundDispensaryListActivity >>> ",
						"onBudTaskComplete >>> menuMapList = "
								+ menuMapList.toString());

				// An empty result still installs an adapter, which clears any shown rows, and
				// tells the user nothing was found.
				if (menuMapList.size() == 0) {
					String message = getResources().getString(
							R.string.dispensary_id_not_found);
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
				// A new adapter is set after each successful response, so the list redraws from
				// menuMapList.
				listView.setAdapter(new DispensaryListAdapter());

			} else if (success != null && success.equals("0")) {
				msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Any other "success" value is routed to the catch below and only logged.
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			// For type 1 the progress dialog is dismissed whatever happened, including parse
			// failures.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			}
		}
	}

	@Override
	public void disablePTRIfDataListIsEmpty(int size) {

	}

	private void readOptionsData(JSONObject menuJson,
			HashMap<String, String> dispensaryMap) {
		try {
			// A null or absent "settings" object leaves the option keys unset, which
			// applyDispensaryOptions treats as not offered; a missing key inside it stops the
			// copy, keeping the options put before it.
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
				dispensaryMap.put("Security", optionsJson.getString("Security"));
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * Adapter over menuMapList; every row view comes from getRowView.
	 */
	class DispensaryListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menuMapList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is provided; row data is read from menuMapList by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated with the parent activity's inflater.
			View view = getRowView(position, getParent().getLayoutInflater());
			return view;
		}

	}

	/**
	 * Posts a request off the UI thread: params[0] is the method query and params[1] the JSON
	 * body, and the response goes to onBudTaskComplete with the same request type.
	 */
	class GetDispensaryListAsyncTask extends AsyncTask<String, Void, String> {

		private BudBaseInterface budBaseInterface;
		private Activity activity;
		private int requestType;

		public GetDispensaryListAsyncTask(BudBaseInterface budBaseInterface,
				int requestType) {
			this.requestType = requestType;
			this.budBaseInterface = budBaseInterface;
			// The interface argument must also be an Activity, as it is used for the dialog and
			// the application context.
			this.activity = (Activity) budBaseInterface;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Types -1 and 1 show a non-cancelable progress dialog, attached to the parent
			// activity when this one is hosted.
			if (requestType == -1
					|| requestType == 1) {
				if (activity.getParent() != null) {
					DialogUtils.showProgressDialog(activity.getParent(), "",
							"Wait!", false);

				} else {
					DialogUtils.showProgressDialog(activity, "", "Wait!",
							false);
				}
			}

		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpCon = HttpsConnection
					.createHttpConnection(activity.getApplicationContext());
			String url = "https://www.server.example/production/api1.5/api.php?"
					+ params[0];
			// Runs on the background thread; its return value is handed to onPostExecute on the UI
			// thread.
			return httpCon.getResponseFromHttpPostRequest(url, params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			onBudTaskComplete(requestType, result);
		}

	}

	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		// A leading '#' means a hash tag and opens a search; anything else is treated as a user
		// mention.
		if (clickedString.charAt(0) == '#') {
			// The substring runs from 0 to the full length, so the search text keeps the '#'.
			String requiredString = clickedString.substring(0,
					clickedString.length());
			TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
			Intent intentAll = new Intent(FoundDispensaryListActivity.this,
					LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName", "rquest=hashTextList");
			intentAll.putExtra("Search", requiredString);
			// Reusing hashTextId gives every hash-tag search from this screen the same child
			// activity id.
			ActivtyAll.startChildActivity(hashTextId, intentAll);

			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					FoundDispensaryListActivity.this,
					"ui_action",
					"button_press",
					getResources()
							.getString(R.string.hashTextDispensaries), null);

		} else {
			// Mentions with no entry in the app's comment-user map are ignored.
			if (ElraTorApp.getUserCommentMapId(clickedString) != null) {
				if (ElraTorApp
						.checkUserLogin(FoundDispensaryListActivity.this,
								" Please register to post in the Lounge.")) {
					Intent intent = new Intent();
					HashMap<String, String> userDetails = ElraTorApp
							.getUserCommentMapId(clickedString);
					// For dispensary users a count of "1" opens that dispensary, "0" opens the
					// user's profile, and any other count lists the dispensaries they claimed;
					// other user types open the profile.
					if (userDetails.get("userType").equals("D")) {
						if (userDetails.get("numberOfDispensary").equals("1")) {
							intent.setClass(FoundDispensaryListActivity.this,
									AtTheRateDispensaryDetails.class);
							intent.putExtra("DispensaryId",
									userDetails.get("id"));
							((TabGroupActivity) FoundDispensaryListActivity.this
									.getParent()).startChildActivity(
									"AtTheRateDispensaryDetails", intent);
						} else if (userDetails.get("numberOfDispensary").equals(
								"0")) {
							intent.setClass(FoundDispensaryListActivity.this,
									UserDetailsActivity.class);
							intent.putExtra("MemberId",
									userDetails.get("userId"));
							((TabGroupActivity) FoundDispensaryListActivity.this
									.getParent()).startChildActivity(
									"UserDetailsActivity", intent);
						} else {
							intent.setClass(FoundDispensaryListActivity.this,
									ClaimedDispensaryOfUser.class);
							intent.putExtra("userId", userDetails.get("userId"));
							intent.putExtra("tabMethodName",
									"rquest=claimedDispensaryOfUser");
							((TabGroupActivity) FoundDispensaryListActivity.this
									.getParent()).startChildActivity(
									"ClaimedDispensaryOfUser", intent);
						}
					} else {
						intent.setClass(FoundDispensaryListActivity.this,
								UserDetailsActivity.class);
						intent.putExtra("MemberId", userDetails.get("userId"));
						((TabGroupActivity) FoundDispensaryListActivity.this
								.getParent()).startChildActivity(
								"UserDetailsActivity", intent);
					}
					GoogleAnalyticsTracker
							.trackGoogleAnalyticsEvent(
									FoundDispensaryListActivity.this,
									"ui_action",
									"button_press",
									getResources()
											.getString(
													R.string.atTheRateTextDispensaries),
									null);
				}
			} else {
				return;
			}
		}

	}

	/**
	 * Returns true for success and for any result code not listed; each of the four listed
	 * failures shows the Play services error dialog when recoverable, or an info dialog otherwise,
	 * and returns false.
	 */
	protected boolean isGooglePlayServiceSAailable() {
		boolean status = true;
		int available = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		switch (available) {
		case ConnectionResult.SUCCESS:
			status = true;
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED))
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
						getParent(), 9000).show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Vertion Update is Required!");
			status = false;
			break;
		case ConnectionResult.SERVICE_DISABLED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_DISABLED))
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_DISABLED, getParent(), 9000)
						.show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Is diasable!");
			status = false;
			break;
		case ConnectionResult.SERVICE_INVALID:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_INVALID))
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_INVALID, getParent(), 9000)
						.show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Is Invalid!");
			status = false;
			break;
		case ConnectionResult.SERVICE_MISSING:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_MISSING))
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_MISSING, getParent(), 9000)
						.show();
			else
				DialogUtils.showInfoDialog(this,
						"Google Play Service Is Missing!");
			status = false;
			break;
		}
		return status;
	}

}
