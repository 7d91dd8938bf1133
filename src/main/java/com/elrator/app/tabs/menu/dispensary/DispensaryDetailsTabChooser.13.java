package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.Dispensary_Location_Activity;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a dispensary's details, photos, menu and follow state.
 */
public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener, BudBaseInterface,
		ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface,
		StrainListInterface {

	private HashMap<String, String> despensiaryMap;
	private TextView dispNameTv;
	private TextView addressTv;
	private TextView phoneTv;
	private TextView emailTv;
	private TextView webSiteTv;
	private TextView milesAwayTv;
	private TextView houseOfOpTv;
	private LinkEnabledTextView bioTv;
	private TextView fallowUnFallowButton;
	private String flag;// flag==1:followed, flag==0:unfollowed
	private String claimedBy;
	private SmartImageView dispImageView;
	private String dispensaryLatitude;
	private String dispensaryLongitude;
	private LayoutInflater layoutInflater;
	String menuData;
	private String methodName;
	protected PullToRefreshListView myBudPTRListView;
	LinearLayout.LayoutParams params;
	private HashMap<String, String> requestMap;
	private int thumbBitmapHeight;
	private int thumbBitmapWidth;
	private ProgressBar thumbPBar;

	/* for Photos **/
	private ArrayList<HashMap<String, String>> photoUrlList;
	private GridView photoGridView;

	/**
	 * private class to load photos in map from server.
	 * set on to gridview.
	 */
	private class GetDispensaryPhotosAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialog(DispensaryDetailsTabChooser.this, "", "", false);
		}

		@Override
		protected String doInBackground(String... parameters) {
			String reqmString = null;
			HttpsConnection connection = HttpsConnection.createHttpConnection(getApplicationContext());
			// parameters[0] is sent as the POST body.
			reqmString = connection.getResponseFromHttpPostRequest(
					"https://www.app-api.example/production/api1.5/api.php?rquest=dispensaryPhotos", parameters[0]);
			return reqmString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject resultJson = new JSONObject(result);
				String isSuccess = resultJson.getString("success");
				// getString throws when "success" is missing; that case and any value other than
				// "1" both end in the "Photos not found." toast.
				if (isSuccess == null || !isSuccess.equals("1")) {
					throw new Exception();
				}

				JSONArray photoArray = resultJson.getJSONArray("photoList");
				for (int index = 0; index < photoArray.length(); index++) {
					JSONObject photoJson = photoArray.getJSONObject(index);
					HashMap<String, String> photo = new HashMap<String, String>();
					photo.put("thumb_image", photoJson.getString("thumb_image"));
					photo.put("orignal_image", photoJson.getString("orignal_image"));
					// Photos are appended and the list is not cleared here, so running the task
					// again adds the same photos a second time.
					photoUrlList.add(photo);
				}
				// A new adapter is set after each load so the grid reads the updated list.
				photoGridView.setAdapter(new PhotoGridAdapter());
			} catch (Exception e) {
				Logger.printException(e);
				Toast.makeText(getApplicationContext(), "Photos not found.", Toast.LENGTH_SHORT).show();
			} finally {
				DialogUtils.dismissProgressDialog();
			}
		}
	}

	/**
	 * Adapter to show dispensary photos inside grid view
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public PhotoGridAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.layout_disp_photos_grid_item, null);
			SmartImageView photoSiv = (SmartImageView) view.findViewById(R.id.smartmageView);
			ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			photoSiv.setOnClickListener(clickListener);

			HashMap<String, String> photo = photoUrlList.get(position);
			String photoUrl = photo.get("thumb_image");
			String orignalURL = photo.get("orignal_image");
			// Only non-empty https thumbnails are loaded; otherwise the spinner is removed with
			// GONE and no tag is set.
			if (TextUtils.isEmpty(photoUrl) == false && photoUrl.startsWith("https:")) {
				photoSiv.setImageUrl(photoUrl, thumbPBar);
				// The tag carries the full-size URL for the shared click listener; a cell without
				// a valid thumbnail has no tag.
				photoSiv.setTag(orignalURL);
			} else {
				thumbPBar.setVisibility(View.GONE);
			}
			Logger.log("photoUrl: " + position, orignalURL);
			return view;
		}

	}

	/**
	 * Menu adapter whose rows are built by the activity's getDisMenuRow with the activity's
	 * inflater.
	 */
	protected class DisMenuListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> budDataList;

		public DisMenuListAdapter(ArrayList<HashMap<String, Object>> dataList) {
			this.budDataList = dataList;
		}

		@Override
		public int getCount() {
			return budDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return budDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.log("getView () >>>>>>>>>>>>>>>   POSITION:>>>>>>>>>>>>>>>>>>>>", "" + position);
			return getDisMenuRow(position, layoutInflater);
		}
	}

	private class UpdateReviewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast this receiver gets triggers a full reload of the screen data.
			pullDataAgain();
		}
	}

	private class AddBudThoughtReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("AddBudThoughtReceiver", "onReceive: " + intent.getAction());
			HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
			// Reloads with the current requestMap and methodName fields, so it depends on them
			// being set before the broadcast arrives.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
		}
	}

	/**
	 * load dispensary details from server
	 */
	private class GetDispensaryDetailsAsyncTask extends AsyncTask<String, Void, String> {

		private int requestType;
		private ProgressDialog pDialog;

		/**
		 * requestType decides whether a progress dialog is shown and is passed on to
		 * parseMenuData.
		 */
		public GetDispensaryDetailsAsyncTask(int requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only request types -1 and 1 show a blocking dialog. Inside a tab group the dialog is
			// attached to the parent activity.
			if (requestType == -1 || requestType == 1) {
				if (getParent() != null) {
					pDialog = android.app.ProgressDialog.show(getParent(), "", "", false, false);
				} else {
					pDialog = android.app.ProgressDialog.show(DispensaryDetailsTabChooser.this, "", "", false, false);
				}
			}
		}

		@Override
		protected String doInBackground(String... parameters) {
			String reqmString = null;
			HttpsConnection connection = HttpsConnection.createHttpConnection(getApplicationContext());
			// parameters[0] is sent as the POST body; the raw response is parsed on the UI thread
			// in onPostExecute.
			reqmString = connection.getResponseFromHttpPostRequest(
					"https://www.app-api.example/production/api1.5/api.php?rquest=menudispensarydetail", parameters[0]);
			return reqmString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logger.log("Elrator Dispensary Detail", "result = " + result);
				JSONObject resultJson = new JSONObject(result);
				String success = resultJson.getString("success");
				if (success.equals("1")) {
					JSONObject dispJson = resultJson.getJSONArray("DispensaryDetail").getJSONObject(0);
					despensiaryMap.put("DispensaryId", dispJson.getString("DispensaryId"));
					String dispName = dispJson.getString("DispensaryName");
					despensiaryMap.put("DispensaryName", dispName);
					// The map keeps the Base64 text as received, and only the local copy is
					// decoded for display; name, street, city and state are decoded, while zip,
					// phone, email, website and bio are shown unchanged.
					dispName = new String(Base64.decode(dispName.getBytes(), Base64.DEFAULT));
					String dispAddress = dispJson.getString("StreetAddress");
					despensiaryMap.put("StreetAddress", dispAddress);
					dispAddress = new String(Base64.decode(dispAddress.getBytes(), Base64.DEFAULT));
					String city = dispJson.getString("City");
					despensiaryMap.put("City", city);
					city = new String(Base64.decode(city.getBytes(), Base64.DEFAULT));
					String state = dispJson.getString("State");
					despensiaryMap.put("State", state);
					state = new String(Base64.decode(state.getBytes(), Base64.DEFAULT));
					String zipCode = dispJson.getString("ZipCode");
					despensiaryMap.put("ZipCode", zipCode);
					String flag = dispJson.getString("flag");
					despensiaryMap.put("flag", flag);
					if (flag.equals("1")) {
						// Enable UNFALLOW button
						fallowUnFallowButton.setText("UnFollow");
						// The tag mirrors the server flag, "1" followed and "0" not followed, so
						// the button's state can be read without parsing its text.
						fallowUnFallowButton.setTag("1");
					} else {
						// Enable FALLOW button
						fallowUnFallowButton.setText("Follow");
						fallowUnFallowButton.setTag("0");
					}
					String phoneNo = dispJson.getString("PhoneNumber");
					despensiaryMap.put("PhoneNumber", phoneNo);
					String email = dispJson.getString("Email");
					despensiaryMap.put("Email", email);
					String webSite = dispJson.getString("Website");
					despensiaryMap.put("Website", webSite);
					String bio = dispJson.getString("Bio");
					despensiaryMap.put("Bio", bio);
					final String imgUrl = dispJson.getString("DispensaryThumbImageUrl");
					despensiaryMap.put("DispensaryThumbImageUrl", imgUrl);
					despensiaryMap.put("isSubscription", dispJson.getString("isSubscription"));
					claimedBy = dispJson.getString("Claimed_by");
					despensiaryMap.put("Claimed_by", claimedBy);

					despensiaryMap.put("DispensaryImageUrl", dispJson.getString("DispensaryImageUrl"));

					String houseOfOp = dispJson.getString("HoursOfOperation");
					despensiaryMap.put("HoursOfOperation", dispJson.getString("HoursOfOperation"));
					// Defaults to "0" so a response without menuCount still builds the tabs; the
					// other counts have no default and abort the screen if missing.
					String menuCount = "0";
					try {
						menuCount = dispJson.getString("menuCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String reviewCount = dispJson.getString("ReviewCount");
					String budThoughtCount = dispJson.getString("BudThoughtCount");
					String strainCount = dispJson.getString("StrainCount");
					despensiaryMap.put("StrainCount", strainCount);
					// getDouble throws when distance is missing or not numeric, which sends the
					// whole response to the outer catch and the finish dialog.
					double milesAway = dispJson.getDouble("distance");
					despensiaryMap.put("distance", milesAway + "");
					String photoCount = dispJson.getString("PhotoCount");
					String followersCount = dispJson.getString("FollowersCount");
					JSONArray jsonArray = null;
					try {
						jsonArray = dispJson.getJSONArray(dispJson.getString("atRateUsersList"));
						despensiaryMap.put("atRateUsersList", jsonArray.toString());
					} catch (Exception e1) {
					}

					// Coordinates are optional. If they are missing, the fields keep their earlier
					// values, and a null value makes Double.parseDouble throw in the address
					// click, where the catch only logs it.
					try {
						dispensaryLatitude = dispJson.getString("lat");
						despensiaryMap.put("lat", dispensaryLatitude);
						dispensaryLongitude = dispJson.getString("long");
						despensiaryMap.put("long", dispensaryLongitude);
					} catch (Exception e) {
					}

					dispImageView.setTag(despensiaryMap.get("DispensaryImageUrl"));
					dispNameTv.setText(dispName);
					String address = dispAddress + ", " + city + ", " + state + ", " + zipCode;
					// Drops the doubled separator left when a middle part decodes to empty, so
					// "Main St, , CA, 90210" loses its extra comma.
					final String newAddress = address.replace(", ,", ", ");
					addressTv.setText(newAddress);
					final String name = dispName;
					addressTv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								String provider = Settings.Secure.getString(getContentResolver(),
										Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
								Logger.log("MenuBaseActivity", provider);
								// A null or empty provider list means no location provider is
								// enabled, so the user is sent to the settings dialog instead of
								// the map.
								if (provider == null || provider.equals("")) {
									showLocationSettingDialog();
								} else {
									boolean isServiceAvailabel = isGooglePlayServiceSAailable();
									if (isServiceAvailabel) {
										// The cast assumes this activity runs inside a
										// TabGroupActivity; outside one, the cast or the null
										// parent throws into the catch below, and the analytics
										// event is still sent.
										Intent intentLocationActivity = new Intent(DispensaryDetailsTabChooser.this,
												Dispensary_Location_Activity.class);
										intentLocationActivity.putExtra("lat", Double.parseDouble(dispensaryLatitude));
										intentLocationActivity.putExtra("long", Double.parseDouble(dispensaryLongitude));
										intentLocationActivity.putExtra("address", newAddress);
										intentLocationActivity.putExtra("DispensaryName", name);
										((TabGroupActivity) getParent()).startChildActivity(
												"Dispensary_Location_Activity",
												intentLocationActivity);
									}
								}
							} catch (Exception e) {
								Logger.printException(e);
							}
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,
									"ui_action", "button_press",
									getResources().getString(R.string.addressDispensaryDetail), null);
						}
					});
					phoneTv.setText(phoneNo);
					phoneTv.setTag(phoneNo);
					emailTv.setText(email);
					webSiteTv.setText(webSite);
					milesAwayTv.setText(milesAway + " miles");
					houseOfOpTv.setText(houseOfOp);
					bioTv.gatherLinksForText(bio, jsonArray);
					if (bioTv.getLinksClickable()) {
						bioTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
					bioTv.setOnTextLinkClickListener(DispensaryDetailsTabChooser.this);

					// Only https URLs are loaded; otherwise the spinner is hidden with INVISIBLE,
					// so it keeps its layout space.
					if (imgUrl != null && imgUrl.startsWith("https:")) {
						dispImageView.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
						dispImageView.setImageUrl(imgUrl, thumbPBar);
					} else {
						thumbPBar.setVisibility(View.INVISIBLE);
					}

					try {
						// Settings are optional; a failure while applying them is only logged, so
						// the rest of the screen still loads.
						if (!dispJson.isNull("settings")) {
							JSONObject optionJson = dispJson.getJSONObject("settings");
							applyDispensaryOptions(optionJson);
						}
					} catch (Exception e) {
						Logger.printException(e);
					}

					String menuHeadingArray = dispJson.getJSONArray("MenuHeadingArray").toString();
					showTabsAtTop(menuHeadingArray, menuCount, reviewCount, photoCount, followersCount,
							budThoughtCount, strainCount);

					JSONArray menyDataArray = null;
					try {
						// menuData is parsed from the field, not from this response; if it is null
						// or not JSON, parseMenuData receives null.
						menyDataArray = new JSONArray(menuData);
					} catch (JSONException e1) {
						Logger.printException(e1);
					}
					parseMenuData(menyDataArray, requestType);

				} else if (success.equals("0")) {
					String msg = resultJson.getString("msg");
					if (msg == null) {
						throw new Exception("List Not Found");
					} else {
						msg = getResources().getString(R.string.dispensary_id_not_found);
						Toast.makeText(DispensaryDetailsTabChooser.this, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any success value other than "1" or "0" is treated as a failure.
					throw new Exception("List Not Found");
				}
			} catch (Exception e) {
				Logger.printException(e);
				myBudPTRListView.onRefreshComplete();
				DialogUtils.showFinishDialog(DispensaryDetailsTabChooser.this, "Alert!",
						"Dispensary details are not found");
			} finally {
				if (requestType == 1) {
					pDialog.dismiss();
				}
			}
		}
	}
}
