package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispensaryDetailsTabChooser extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface,
		TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	private HashMap<String,String> despensiaryMap;
	private TextView fallowUnFallowButton;
	private ArrayList<HashMap<String, Object>> menuList;
	protected PullToRefreshListView myBudPTRListView;
	private int pageNo;
	private int positionInList;
	private HashMap<String, String> requestMap;
	public int noOfRecordFetchedFromRequest = 0;

	// Request Methods
	private String methodName;
	private String hashSearchId;
	

	/**
	 * requestType 1 is the first load, shown with a progress dialog and a footer; requestType 2 is
	 * a pull-to-refresh that replaces the list. The finally block always stops the matching
	 * indicator, even when the reply cannot be parsed.
	 */
	@Override
	public void onDisMenuTaskComplete(int requestType,String result) {
		try {

			Logger.log("onBudTaskComplete", result);
			JSONObject obj = new JSONObject(result);
			String success = obj.getString("success");
			if (success != null && success.equals("1")) {
				if (requestType == 2) {
					// A refresh starts again from page 1, so old rows are dropped before the new
					// page is parsed in.
					menuList.clear();
				}
				JSONArray json = obj.getJSONArray("MenuHeadingArray");
				// Keeps the count of rows in this page so other code can tell whether more pages
				// may follow.
				noOfRecordFetchedFromRequest = json.length();

				// An empty page means nothing more to load, so pulling is turned off until a
				// non-empty page arrives.
				if (json.length() == 0) {
					getMyBudPTRListView().setPullToRefreshEnabled(false);
				} else {
					getMyBudPTRListView().setPullToRefreshEnabled(true);
				}

				parseMenuData(json, requestType);
				if (requestType == 1) {
					addFooterView();
				}
				showMenuDataOnListUI(requestType, menuList);

			} else if (success != null && success.equals("0")) {
				String msg = obj.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
			setFooterViewVisibility(View.GONE);
			disablePTRIfDataListIsEmpty(menuList.size());
		}
	}

	// ============================================================
	/**
	 * this method will get the gallery photo from the dispensary and
	 * show on UI
	 * 
	 * @param dispensaryId
	 */
	private void getDispPhotos(String dispensaryId) {
		// With no network, a dialog is shown and no request is sent.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			String dispreq = RequestParams.getDispensaryDataRequestJSON(dispensaryId).toString();

			new GetDispensaryPhotosAsyncTask().execute(dispreq);
		}

		else {
			DialogUtils.showInfoDialog(DispensaryDetailsTabChooser.this, "Alert!", " Network does not exists.\n Please connect and try again.");

		}

	}



	/**
	 * This method sends request to server to remove a strain
	 */
	private void deleteStrain(final String strainId, final String userid) {
		DialogUtils.showProgressDialog(DispensaryDetailsTabChooser.this, "", "", false);
		// The request runs off the UI thread, and results reach the user only through runOnUI. Any
		// reply other than success "1" is reported as a failure.
		Thread removethread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String requestParam = RequestParams.getDeleteStrainRequestJSON(strainId, userid).toString();
					HttpsConnection secureconnection = HttpsConnection.createHttpConnection(getApplicationContext());
					String result = secureconnection.getResponseFromHttpPostRequest("https://www.service.example/production/api1.5/api.php?rquest=removestrain", requestParam);

					JSONObject obj = new JSONObject(result);
					try {
						String success = obj.getString("success");
						if (success.equals("1")) {
							runOnUI(true);

						} else {
							throw new Exception();
						}
					} catch (Exception e) {
						runOnUI(false);
						throw new Exception();
					} finally {
						DialogUtils.dismissProgressDialog();
					}

				} catch (Exception e) {
					runOnUI(false);

				} finally {
					// Dismissed here as well, so the dialog also closes when the request or JSON
					// parsing fails before the inner block.
					DialogUtils.dismissProgressDialog();
				}

			}
		});

		removethread.start();
	}

	/**
	 * On success, review and follower lists are reloaded from page 1 with a page size of 10 as a
	 * refresh, so the removed strain drops out of the list.
	 */
	private void runOnUI(final boolean opStatus) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (opStatus) {
					Toast.makeText(DispensaryDetailsTabChooser.this, "Strain removed Successfully!", Toast.LENGTH_SHORT).show();
					if (requestMap != null) {
						pageNo = 1;
						HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
						defaultRequestMap.put("PageNo", "" + pageNo);
						defaultRequestMap.put("PageSize", "" + 10);

						if ((methodName != null && methodName.equalsIgnoreCase("rquest=showReview"))
								|| methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {
							findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
						} else if ((methodName != null && methodName.equalsIgnoreCase("rquest=menudispensarydetail"))) {

						}
					}

				} else {
					Toast.makeText(DispensaryDetailsTabChooser.this, "Failed to remove Strain!", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Reloads page 1 (size 10) as a refresh after a child screen returns. Without a request map
	 * nothing is reloaded, and only the refresh indicator is stopped.
	 */
	public void onActivityResultdata(int requestCode, int resultCode, Intent data) {
		Logger.log("DispensaryDetailsTabChooser", "onActivityResultdata called ");
		if (requestMap != null) {
			pageNo = 1;
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "" + pageNo);
			defaultRequestMap.put("PageSize", "" + 10);
			if ((methodName != null && methodName.equalsIgnoreCase("rquest=showReview"))
					|| methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {
				findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
			} else if ((methodName != null && methodName.equalsIgnoreCase("rquest=menudispensarydetail"))) {

			}

		} else {
			myBudPTRListView.onRefreshComplete();
		}

	}

	/**
	 * Runs off the UI thread. The button changes only on a "1" reply; other replies and errors are
	 * just logged, and the button keeps its old state.
	 */
	private void sendFollowUnfollowRequest(final String requestString, final String methodUrl, final int pos, final String flag) {
		Thread thread = new Thread(new Runnable() {

			public void run() {
				HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
				String response = httpsConn.getResponseFromHttpPostRequest("https://www.service.example/production/api1.5/api.php?" + methodUrl, requestString);
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (!jsonObj.isNull("success")) {
						String status = jsonObj.getString("success");
						if (status.equals("1")) {
							makeUiOperaion(pos, flag);
						}
					}

				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		});
		thread.start();
	}

	/**
	 * flag is the state before the request, so "1" (following) turns the button into "Follow" with
	 * tag "0", and the reverse.
	 */
	private void makeUiOperaion(final int pos, final String flag) {
		runOnUiThread(new Runnable() {

			public void run() {

				if (flag.equals("1")) {
					fallowUnFallowButton.setText("Follow");
					fallowUnFallowButton.setTag("0");
				} else {

					fallowUnFallowButton.setText("UnFollow");
					fallowUnFallowButton.setTag("1");
				}
				
					try {
					ElraTorApp app =(ElraTorApp)getApplication();
					List<HashMap<String, String>> arr = app.getDespensiaryMap();
					 // The new state from the tag is written back to the app-wide dispensary list
					 // at positionInList, so other screens see the change. A bad index is caught
					 // and logged.
					 despensiaryMap.put("flag",fallowUnFallowButton.getTag()+"");
					 arr.set(positionInList, despensiaryMap);
					}catch(Exception e){
						Logger.printException(e);
					}
			}
		});
	}

	// A '#' link opens the hashtag search, any other link opens the mentioned user's page
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		if (clickedString.charAt(0) == '#') {
			String requiredString = clickedString.substring(0, clickedString.length());
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			Intent searchIntent = new Intent(this, LoungeSearchUsingHashedText.class);
			searchIntent.putExtra("tabMethodName", "rquest=hashTextList");
			searchIntent.putExtra("Search", requiredString);
			parentActivity.startChildActivity(hashSearchId, searchIntent);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press",
					getResources().getString(R.string.hashTextClickDispensaryDetail), null);
		} else if (ElraTorApp.getUserCommentMapId(clickedString) != null
				&& ElraTorApp.checkUserLogin(this, " Please register to post in the Lounge.")) {
			Intent intent = new Intent();
			HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId(clickedString);
			if (userDetails.get("userType").equals("D")) {
				// A dispensary user with exactly one dispensary opens it directly. With "0" the
				// user's profile opens, and any other count opens the list of claimed
				// dispensaries.
				if (userDetails.get("numberOfDispensary").equals("1")) {
					intent.setClass(this, AtTheRateDispensaryDetails.class);
					intent.putExtra("DispensaryId", userDetails.get("id"));
					((TabGroupActivity) getParent()).startChildActivity("AtTheRateDispensaryDetails", intent);
				} else if (userDetails.get("numberOfDispensary").equals("0")) {
					intent.setClass(this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetails.get("userId"));
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				} else {
					intent.setClass(this, ClaimedDispensaryOfUser.class);
					intent.putExtra("userId", userDetails.get("userId"));
					intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
					((TabGroupActivity) getParent()).startChildActivity("ClaimedDispensaryOfUser", intent);
				}
			} else {
				intent.setClass(this, UserDetailsActivity.class);
				intent.putExtra("MemberId", userDetails.get("userId"));
				((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press",
					getResources().getString(R.string.atTheRateDispensaryDetail), null);
		}
	}
}
