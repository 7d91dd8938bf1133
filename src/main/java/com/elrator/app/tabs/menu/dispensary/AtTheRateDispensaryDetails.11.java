package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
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
 * Activity showing a dispensary's details, photos and menu items, with the
 * address/location action.
 */
public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {
    private TextView phoneTv, emailTv, webSiteTv, houseOfOpTv, milesAwayTv;
	private LinkEnabledTextView bioTv;
	private TextView dispNameTv, addressTv;
	private TextView fallowUnFallowButton;
	private SmartImageView dispImageView;
	private ProgressBar thumbPBar;
    private ArrayList<HashMap<String, String>> photoUrlList;
	private GridView photoGridView;
	String menuData;
	protected PullToRefreshListView myBudPTRListView;
	private HashMap<String, String> despensiaryMap;
	private LayoutInflater layoutInflater;
	private String methodName;
	private HashMap<String, String> requestMap;
	//Claimed By
	private String claimedBy;
	private String dispensaryLatitude;
	private String dispensaryLongitude;
	
	LinearLayout.LayoutParams params;
	
	protected class DisMenuListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> budDataList;

		public DisMenuListAdapter(ArrayList<HashMap<String, Object>> args) {
			budDataList = args;
		}

		@Override
		public int getCount() {

			return budDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return budDataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			// Every item reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.log("POSITION:", "" + position);
			View row = null; 
			
			// convertView is ignored; every call builds a fresh row.
			row = getDisMenuRow(position, layoutInflater);
			return row;
		}
	}
	
	private class UpdateReviewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast triggers a full reload of the screen's data.
			pullDataAgain();
		}
	}
	
	/**
     * to get photos from server
     */
    private class GetDispensaryPhotosAsyncTask extends AsyncTask<String, Void, String>
    {
    	@Override
		protected void onPreExecute()
    	{
    		super.onPreExecute();
    		DialogUtils.showProgressDialog(AtTheRateDispensaryDetails.this, "", "", false);
    	}
    	
		@Override
		protected String doInBackground(String... params)
		{
			HttpsConnection httpsconn = HttpsConnection.createHttpConnection(getApplicationContext());
			// params[0] is sent as the POST body.
			return httpsconn.getResponseFromHttpPostRequest("https://www.service-host.example/production/api1.5/api.php?rquest=dispensaryPhotos", params[0]);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{				
				JSONObject resultJson = new JSONObject(result);
				String isSuccess = resultJson.getString("success");
				// Anything but "1" is thrown on purpose so the catch shows the "Photos not found."
				// toast.
				if(isSuccess != null && isSuccess.equals("1"))
				{
					JSONArray photoArray = resultJson.getJSONArray("photoList");
					for(int index = 0; index < photoArray.length(); index++)
					{
						JSONObject photoJson = photoArray.getJSONObject(index);
						HashMap<String, String> photo = new HashMap<String, String>();
						photo.put("thumb_image", photoJson.getString("thumb_image"));
						photo.put("orignal_image", photoJson.getString("orignal_image"));
						// Entries are appended to photoUrlList and never cleared in this method,
						// so a repeated run adds duplicates.
						photoUrlList.add(photo);
					}
					// A new adapter is set only after every photo has parsed. One bad entry skips
					// the grid update.
					photoGridView.setAdapter(new PhotoGridAdapter());
				}else {
					throw new Exception();
				}
			}catch(Exception exp)
			{
				Logger.printException(exp);
				Toast.makeText(getApplicationContext(), "Photos not found.", Toast.LENGTH_SHORT).show();
			}finally
			{
				// The dialog is dismissed in finally so it closes on success and on failure alike.
				DialogUtils.dismissProgressDialog();
			}
		}
    }
    
	private class AddBudThoughtReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("AddBudThoughtReceiver", "onReceive: "+intent.getAction());
			//get common key value pairs to do api calls
			final HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
			//reload the data from server
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
		}
	}
	
	private class GetDispensaryDetailsAsyncTask extends
			AsyncTask<String, Void, String> {
		
		private ProgressDialog pDialog;
		private int requestType;
		public GetDispensaryDetailsAsyncTask(int requestType) {
			super();
			this.requestType = requestType;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This condition governs the whole if/else below, so the dialog is shown only for
			// request types -1 and 1. For any other type pDialog stays null.
			if(requestType == -1 || requestType == 1)
			if (getParent() != null) {
				pDialog = ProgressDialog.show(
						AtTheRateDispensaryDetails.this.getParent(), "", "", false, false);
			} else {
				pDialog = ProgressDialog.show(AtTheRateDispensaryDetails.this,
						"", "", false, false);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpsConnection = HttpsConnection
					.createHttpConnection(getApplicationContext());
			return httpsConnection.getResponseFromHttpPostRequest(
					"https://www.service-host.example/production/api1.5/api.php?rquest=menudispensarydetail", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject resultJson = new JSONObject(result);
				String success = resultJson.getString("success");
				if (success.equals("1")) {
					JSONArray dispensaryDetailArray = resultJson
							.getJSONArray("DispensaryDetail");
					// Only the first element of DispensaryDetail is used. An empty array throws
					// into the outer catch.
					JSONObject strainJsonObj = dispensaryDetailArray
							.getJSONObject(0);
					String fieldValue;
					// Dispensary Id
					fieldValue = strainJsonObj
							.getString("DispensaryId");
					despensiaryMap.put("DispensaryId",
							fieldValue);
					// Dispansary name
					fieldValue = strainJsonObj
							.getString("DispensaryName");
					despensiaryMap.put("DispensaryName",
							fieldValue);
					// Name, street, city and state arrive Base64-encoded and are decoded only for
					// display. despensiaryMap keeps the encoded form. Zip, phone, email, website
					// and bio are used as received.
					String dispensaryName = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary Address
					fieldValue = strainJsonObj
							.getString("StreetAddress");
					despensiaryMap.put("StreetAddress",
							fieldValue);
					String dispensaryStreetAddress = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary City
					fieldValue = strainJsonObj.getString("City");
					despensiaryMap.put("City", fieldValue);
					String dispensaryCity = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary State
					fieldValue = strainJsonObj.getString("State");
					despensiaryMap.put("State", fieldValue);
					String dispensaryState = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary Zip code
					String dispensaryZipCode = null;
					fieldValue = strainJsonObj.getString("ZipCode");
					despensiaryMap.put("ZipCode", fieldValue);
					dispensaryZipCode = fieldValue;
					// FLAG
					String flagString = strainJsonObj.getString("flag");
					despensiaryMap.put("flag", flagString);
					// Any flag other than "1" is treated as not following. The tag mirrors the
					// flag for the button's later use.
					if (flagString.equals("1")) {
						fallowUnFallowButton.setText("UnFollow");
						fallowUnFallowButton.setTag("1");
					} else {
						fallowUnFallowButton.setText("Follow");
						fallowUnFallowButton.setTag("0");
					}
					// Dispensary phone number
					String dispensaryPhNo = null;
					fieldValue = strainJsonObj
							.getString("PhoneNumber");
					despensiaryMap.put("PhoneNumber", fieldValue);
					dispensaryPhNo = fieldValue;
					// Dispensary email
					String dispensaryEmail = null;
					fieldValue = strainJsonObj.getString("Email");
					despensiaryMap.put("Email", fieldValue);
					dispensaryEmail = fieldValue;
					// Dispensary website
					String dispensaryWebSite = null;
					fieldValue = strainJsonObj.getString("Website");
					despensiaryMap.put("Website", fieldValue);
					dispensaryWebSite = fieldValue;
					// Dispensary Bio
					String dispensaryBio = null;
					fieldValue = strainJsonObj.getString("Bio");
					despensiaryMap.put("Bio", fieldValue);
					dispensaryBio = fieldValue;
					// Image URL
					String dispensaryImageUrl = null;
					fieldValue = strainJsonObj
							.getString("DispensaryThumbImageUrl");
					despensiaryMap.put("DispensaryThumbImageUrl",
							fieldValue);
					dispensaryImageUrl = fieldValue;
					// Subscription
					fieldValue = strainJsonObj
							.optString("isSubscription");
					despensiaryMap.put("isSubscription",
							fieldValue);
					
					claimedBy = strainJsonObj.getString("Claimed_by");
					despensiaryMap.put("Claimed_by", claimedBy);
					
					String dispensaryShareImgUrl = strainJsonObj.getString("DispensaryImageUrl");
					despensiaryMap.put("DispensaryImageUrl", dispensaryShareImgUrl);
					
					String houseOfOpS = strainJsonObj
							.getString("HoursOfOperation");
					despensiaryMap.put("HoursOfOperation", strainJsonObj
							.getString("HoursOfOperation"));
					String ReviewCountS = strainJsonObj
							.getString("ReviewCount");
					String budThoughtCount = strainJsonObj.getString("BudThoughtCount");
					String strainCount = strainJsonObj.getString("StrainCount");
					despensiaryMap.put("StrainCount", strainCount);
					
					// Despite the variable name, this holds the "distance" field, shown later as
					// "<n> miles". A missing or non-numeric value throws and ends in the "details
					// are not found" dialog.
					double latitude = strainJsonObj.getDouble("distance");
					despensiaryMap.put("distance", latitude+"");
					
					String PhotoCountS = strainJsonObj.getString("PhotoCount");
					String FollowersCountS = strainJsonObj
							.getString("FollowersCount");
					JSONArray atRateuserStrainArray = null;
					try {
						// Any failure leaves atRateuserStrainArray null, and gatherLinksForText
						// still receives it below.
						atRateuserStrainArray = strainJsonObj.getJSONArray(strainJsonObj.getString("atRateUsersList"));
						despensiaryMap.put("atRateUsersList", atRateuserStrainArray.toString());
					} catch (Exception e) {
					}
					
					// Coordinates are optional. If they are missing, the fields keep their earlier
					// values, possibly null. Double.parseDouble then throws inside the address
					// click handler, that catch logs it, and no map screen opens.
					try {
						dispensaryLatitude = strainJsonObj.getString("lat");
						despensiaryMap.put("lat", dispensaryLatitude);
						dispensaryLongitude = strainJsonObj.getString("long");
						despensiaryMap.put("long", dispensaryLongitude);
					} catch (Exception e) {
					}
					
					
					dispNameTv.setText(dispensaryName);
					final String dispName = dispensaryName;
					String address1 = dispensaryStreetAddress + ", "
							+ dispensaryCity + ", " + dispensaryState + ", "
							+ dispensaryZipCode;

					// This collapses the extra comma left by one empty middle part. For example,
					// "Main St, , CO, 80202" becomes "Main St,  CO, 80202". Only one pass is made.
					String address2 = address1.replace(", ,", ", ");
					addressTv
							.setText(address2);
					final String address = address2;
					addressTv
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									try {
										// check location providers are enabled or not.
										String providersAllowed = Settings.Secure
												.getString(
														getContentResolver(),
														Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
										Logger.log("MenuBaseActivity",
												providersAllowed);
										// A null or empty provider list means no location provider
										// is enabled, so the settings dialog is offered instead.
										if (providersAllowed != null
												&& !providersAllowed
														.equals("")) {
											if (isGooglePlayServiceSAailable()) {
												// The map screen is started through the parent
												// TabGroupActivity. Without such a parent, the cast
												// fails and the catch below logs it. The analytics
												// event is still sent.
												Intent intent = new Intent(
														AtTheRateDispensaryDetails.this,
														Dispensary_Location_Activity.class);
												intent.putExtra("lat",
														Double.parseDouble(dispensaryLatitude));
												intent.putExtra("long",
														Double.parseDouble(dispensaryLongitude));
												intent.putExtra("address",
														address);
												intent.putExtra(
														"DispensaryName",
														dispName);
												((TabGroupActivity) getParent())
														.startChildActivity(
																"Dispensary_Location_Activity",
																intent);
											}

										} else {
											showLocationSettingDialog();
										}

									} catch (Exception e) {
										Logger.printException(e);
									}
									// Track Google Analytics Event
									GoogleAnalyticsTracker
											.trackGoogleAnalyticsEvent(
													AtTheRateDispensaryDetails.this,
													"ui_action",
													"button_press",
													getResources()
															.getString(R.string.addressDispensaryDetail),
													null /* long value */);

								}
							});
					phoneTv.setText(dispensaryPhNo);
					phoneTv.setTag(dispensaryPhNo);
					emailTv.setText(dispensaryEmail);
					webSiteTv.setText(dispensaryWebSite);
					milesAwayTv.setText(latitude + " miles");
					houseOfOpTv.setText(houseOfOpS);
					bioTv.gatherLinksForText(dispensaryBio, atRateuserStrainArray);
					if(bioTv.getLinksClickable()) {
						bioTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
					
					bioTv.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);
					// Only https URLs are loaded. Otherwise the thumbnail spinner is hidden so it
					// does not spin forever.
					if (dispensaryImageUrl != null
							&& dispensaryImageUrl.startsWith("https:")) {
						dispImageView.setImageUrl(dispensaryImageUrl,
								thumbPBar);
					} else {
						thumbPBar.setVisibility(View.INVISIBLE);
					}
					/** Parsing Dispensary Settings values **/
					try {
						// Settings are optional. A failure while applying them is logged and does
						// not stop the menu below from loading.
						if(!strainJsonObj.isNull("settings")) {
							JSONObject dataMap = strainJsonObj.getJSONObject("settings");
							applyDispensaryOptions(dataMap);
						}
					} catch (Exception e) {
						Logger.printException(e);
					}
					
					// MenuHeadingArray is required; getJSONArray throws into the outer catch when
					// it is absent.
					String menuHeadingArray = strainJsonObj.getJSONArray("MenuHeadingArray")
							.toString();
					showTabsAtTop(menuHeadingArray, ReviewCountS, PhotoCountS,FollowersCountS, budThoughtCount, strainCount);
					
					// If menuData does not parse as a JSON array, parseMenuData receives null.
					JSONArray menuJsonArray = null;
					try {
						menuJsonArray = new JSONArray(menuData);
					} catch (JSONException e1) {
						Logger.printException(e1);
					}
					parseMenuData(menuJsonArray,requestType);

				} else {
					// Only success "0" shows the server's msg. Every other value falls to the
					// catch and its generic dialog.
					if (success.equals("0")) {
						String message = resultJson.getString("msg");
						if(message != null) {
							if (getParent() != null) {
								DialogUtils.showFinishDialog(
										AtTheRateDispensaryDetails.this.getParent(),
										"Alert!", message);
							} else {
								DialogUtils.showFinishDialog(
										AtTheRateDispensaryDetails.this, "Alert!",
										message);
							}
						}else {
							throw new Exception("List Not Found");
						}
					} else {
						throw new Exception("List Not Found");
					}
				}

			} catch (Exception exp) {
				Logger.printException(exp);
				// The pull-to-refresh spinner is stopped here so a failed reload does not leave it
				// running.
				myBudPTRListView.onRefreshComplete();
				DialogUtils.showFinishDialog(AtTheRateDispensaryDetails.this,
						"Alert!", "Dispensary details are not found");
			} finally {
				// Only type 1 dismisses here. Type 1 always created pDialog in onPreExecute, so it
				// is non-null at this point.
				if (requestType == 1) {
					pDialog.dismiss();
				}
			}
		}
	}
}
