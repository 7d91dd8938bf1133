package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.Button;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.BudThoughtList;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.adapters.DISPTRListAdapter;
import com.elrator.app.adapters.DisReviewListAdapter;
import com.elrator.app.adapters.StrainListAdapter;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dispensary detail screen with six tabs: menu, reviews, photos, followers, bud thoughts and
 * strain list. They share one ListView and one photo GridView, and onClick switches between them.
 * Data for every tab other than the active one is cleared on each switch.
 */
public class AtTheRateDispensaryDetails extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener,
		BudTHoughtBudBaseInterface, StrainListInterface {

	/**
	 * Raw JSON array text for the menu tab. It is parsed each time the menu tab is opened.
	 */
	String menuData;private ArrayList<HashMap<String, Object>> menuList;
	private Button menuBtn, reviewsBtn, photosBtn, followersBtn, strainListbtn,budThoughtBtn;
	private RelativeLayout menuBtnLayout, reviewsBtnLayout, photosBtnLayout,
			followersBtnLayout,budThoughtBtnLayout,strainBtnLayout;
	private ArrayList<HashMap<String, String>> strainList,followersList,reviewsList,photoUrlList,budThought_list;
	private GridView photoGridView;
	private View footerView;
	private ListView listView;
	private RelativeLayout layoutContainer;
	private StrainListAdapter strainListAdapter;
	protected DisReviewListAdapter reviewListAdapter;
	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;
	protected DisMenuListAdapter disMenuListAdapter;
	protected DISPTRListAdapter ptrListAdapter;
	/**
	 * User id of the dispensary's owner. It is used to detect the owner and to request bud
	 * thoughts and the strain list.
	 */
	private String claimedBy;
	private String methodName;
	private String dispensaryId;
	/**
	 * Dispensary fields read by the Strain List tab: isSubscription, StrainCount and the
	 * Base64-encoded DispensaryName.
	 */
	private HashMap<String, String> despensiaryMap;
	private HashMap<String, String> requestMap;
	@Override
	public void onClick(View v) {
		// Every clickable view routed here must carry a non-null tag. The tag is either the simple
		// class name of a tab activity or the literal "Strain List", and it selects the branch
		// below.
		Logger.log("TAG>>>>>>>>>>>>>>>>>>", "" + v.getTag().toString());
		// The footer is removed before any tab switch so that a paging footer added for the
		// previous tab's list does not carry over to the next one.
		listView.removeFooterView(footerView);
		if (v.getTag().toString()
				.equals(DispMenuActivity.class.getSimpleName())) {
			// Tab highlight convention: the selected tab gets black text on offWhite, and every
			// other tab gets darkRed text on btn_back_yellow. Each branch repaints all six tabs.
			menuBtn.setTextColor(Color.BLACK);
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			layoutContainer.setVisibility(View.VISIBLE);
			// menuList gets a fresh list before parsing, so menu rows from an earlier visit are
			// not shown again.
			menuList = new ArrayList<HashMap<String, Object>>();
			try {
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();
					listView.invalidate();
				}
				if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
					listView.invalidate();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}if (strainList != null && strainList.size()>0) {
					strainList.clear();
					listView.invalidate();
					strainListAdapter.notifyDataSetChanged();
				}
				// methodName records the menu request name even though this branch reads from
				// menuData rather than calling the server.
				methodName = "rquest=menudispensarydetail"
						.toString();					
					// The menu tab makes no server request; it parses the menuData string already
					// held by the activity. On a JSONException the error is only logged and the
					// tab shows the freshly emptied menuList.
					JSONArray menyDataArray=new JSONArray(menuData);
					parseMenuData(menyDataArray, 1);
			} catch (JSONException e) {
				Logger.printException(e);
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.menuTabDispensaryDetail), null);
		} else if (v.getTag().toString()
				.equals(DispReviewsActivity.class.getSimpleName())) {
			
			reviewsBtn.setTextColor(Color.BLACK);
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size()> 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
				listView.invalidate();
			}
			if (followersList != null && followersList.size() > 0) {
				followersList.clear();
				listView.invalidate();
				ptrListAdapter.notifyDataSetChanged();
			}
			if(budThought_list != null && budThought_list.size() > 0) {
				budThought_list.clear();
				listView.invalidate();
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}
			if (strainList != null && strainList.size()>0) {
				strainList.clear();
				listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}

			// Every tab that fetches from the server starts at page 1 with ten records per page.
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
			// page
			HashMap<String, String> requestMap = RequestParams
					.getDispensaryDataRequestMap(dispensaryId);
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=showReview", 1);
			// reviewsList is replaced after the request has been started. The response must be
			// delivered after this assignment, or it fills the list that this line discards. The
			// same ordering holds for followersList, budThought_list and strainList in the
			// branches below.
			reviewsList = new ArrayList<HashMap<String, String>>();
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.reviewTabDispensaryDetail), null);
		}else if (v.getTag().toString()
				.equals(DispPhotosActivity.class.getSimpleName())) {
			photosBtn.setTextColor(Color.BLACK);
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			// The photos tab swaps the list container for the grid view. photoUrlList is reset
			// before getDispPhotos loads it.
			photoUrlList=new ArrayList<HashMap<String,String>>();
			photoGridView.setVisibility(View.VISIBLE);
			layoutContainer.setVisibility(View.GONE);
			getDispPhotos(dispensaryId);
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.photoTabDispensaryDetail), null);
		} 
		else if (v.getTag().toString()
				.equals(DispFollowersActivity.class.getSimpleName())) {
			
			followersBtn.setTextColor(Color.BLACK);
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if(budThought_list != null && budThought_list.size() > 0) {
				budThought_list.clear();
				listView.invalidate();
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}
			if (strainList != null && strainList.size()>0) {
				strainList.clear();listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}

			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
			// page
			HashMap<String, String> requestMap = RequestParams
					.getDispensaryDataRequestMap(dispensaryId);
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=dispensaryFollowers", 1);
			followersList = new ArrayList<HashMap<String, String>>(); 
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.followerTabDispensaryDetail), null);
		}else if (v.getTag().toString()
				.equals(BudThoughtList.class.getSimpleName())) {
			
			budThoughtBtn.setTextColor(Color.BLACK);
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if (followersList != null && followersList.size() > 0) {
				followersList.clear();
				listView.invalidate();
				ptrListAdapter.notifyDataSetChanged();
			}
			if (strainList != null && strainList.size()>0) {
				strainList.clear();listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}

			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
			// page
			HashMap<String, String> requestMap = RequestParams
					.getBudThoughtListRequestMap(claimedBy);
			// Bud thoughts are requested by claimedBy, the owner's user id. The reviews and
			// followers tabs request by dispensaryId instead.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=budthoughtlist", 1);
			budThought_list = new ArrayList<HashMap<String, String>>(); 
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.budThoughtTabDispensaryDetail), null);
		}else if (v.getTag().toString()
				.equals("Strain List")) {
			// userInfo is null when no user details are stored, and UserId can also be absent from
			// the stored map.
			HashMap<String, String> userInfo = SharedPref
					.getUserDetailsFromSP(this);
			String userId;
			if (userInfo == null) {
				userId = "0";
			} else {
				userId = userInfo.get("UserId");
				if (userId == null)
					userId = "0";
			}
			// The logged-in user owns this dispensary when their id equals claimedBy. The owner
			// always gets the strain list, whatever the subscription state or strain count. A
			// missing user or UserId falls back to "0", which only matches a claimedBy of "0".
			if(userId.equals(claimedBy))
			{
				strainListbtn.setTextColor(Color.BLACK);
				strainBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.offWhite));
				// The strain tab disables its own layout while selected so a repeat tap does not
				// fetch again. The other tab layouts are re-enabled here.
				strainBtnLayout.setEnabled(false);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
				}
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();listView.invalidate();
					reviewListAdapter.notifyDataSetChanged();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if(budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();			
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
				// page
				HashMap<String, String> requestMap = RequestParams
						.getMyElraTorRequestMap(claimedBy);
				findMyElraTorDataFromServer(defaultRequestMap, requestMap,
						"rquest=mybudfoliolist", 1);
				strainList=new ArrayList<HashMap<String,String>>();
			}else if(despensiaryMap.get("isSubscription").toLowerCase().equals("yes"))
			{
				// StrainCount is compared as the string "0", so a value such as "00" counts as
				// non-zero.
				if(!(despensiaryMap.get("StrainCount").equals("0")))
				{
				strainListbtn.setTextColor(Color.BLACK);
				strainBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.offWhite));
				strainBtnLayout.setEnabled(false);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
				}
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();listView.invalidate();
					reviewListAdapter.notifyDataSetChanged();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if(budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();			
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
				// page
				HashMap<String, String> requestMap = RequestParams
						.getMyElraTorRequestMap(claimedBy);
				findMyElraTorDataFromServer(defaultRequestMap, requestMap,
						"rquest=mybudfoliolist", 1);
				strainList=new ArrayList<HashMap<String,String>>();
				}
				else{
					/*No strains to show*/
					String rawText = getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
					// DispensaryName is stored Base64-encoded and is decoded only to build the
					// dialog text. Base64.decode throws IllegalArgumentException on malformed
					// input, and that exception is not caught here.
					String decodetext = new String(Base64.decode(
							despensiaryMap.get("DispensaryName").getBytes(), Base64.DEFAULT));
					// Every "#" in the string resource is replaced by the decoded name. For
					// example, "# has no menu" with the name "Green" becomes "Green has no menu".
					String textToshow = rawText.replace("#", decodetext);
					DialogUtils.showInfoDialog(this, textToshow);
					// This return also skips the strain-tab analytics event at the end of the
					// method. It is the only Strain List outcome that does not log one, so the
					// event count differs from the number of taps.
					return;
				}
			}
			else if(despensiaryMap.get("isSubscription").toLowerCase().equals("no"))
			{
				// For an unsubscribed dispensary the strain list is never fetched. A dialog
				// explains why, with a different message depending on whether StrainCount is "0".
				if(!(despensiaryMap.get("StrainCount").equals("0")))
				{
					String rawText = getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsg);
					String decodetext = new String(Base64.decode(
							despensiaryMap.get("DispensaryName").getBytes(), Base64.DEFAULT));
					String textToshow = rawText.replace("#", decodetext);
					DialogUtils.showInfoDialog(
							this, textToshow);
				}
				else{
					/*No Data to show*/
					String rawText = getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
					String decodetext = new String(Base64.decode(
							despensiaryMap.get("DispensaryName").getBytes(), Base64.DEFAULT));
					String textToshow = rawText.replace("#", decodetext);
					DialogUtils.showInfoDialog(
							this, textToshow);
				}
			}
			// Fired for every Strain List outcome except the early return above, including taps
			// that only show a dialog.
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.strainTabTabDispensaryDetail), null);
		}
	}

}
