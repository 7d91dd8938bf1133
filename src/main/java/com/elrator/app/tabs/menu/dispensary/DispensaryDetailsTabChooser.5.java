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
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One activity that shows six tabs (menu, reviews, photos, followers, bud thoughts, strain list).
 * All but photos draw into the shared listView; photos use photoGridView.
 */
public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener, BudBaseInterface,ReViewBudBaseInterface,DisMenuBaseInterface,TextLinkClickListener,BudTHoughtBudBaseInterface,StrainListInterface{
	private RelativeLayout menuBtnLayout;
	private Button menuBtn;
	private RelativeLayout reviewsBtnLayout;
	private Button reviewsBtn;
	private ListView listView;
	private String methodName;

	protected DISPTRListAdapter ptrListAdapter;
	private ArrayList<HashMap<String, String>> followersList;
	private RelativeLayout photosBtnLayout;
	private Button photosBtn;
	private ArrayList<HashMap<String, String>> photoUrlList;
	private GridView photoGridView;
	private RelativeLayout layoutContainer;
	private RelativeLayout followersBtnLayout;
	private Button followersBtn;
	private Button budThoughtBtn;
	private RelativeLayout budThoughtBtnLayout;
	private Button strainListbtn;
	private RelativeLayout strainBtnLayout;
	/**
	 * dispensaryId keys the reviews, photos and followers requests. claimedBy keys bud thoughts
	 * and strains and decides who counts as owner.
	 */
	private String dispensaryId;
	private HashMap<String, String> requestMap;

	private View footerView;
	private ArrayList<HashMap<String, String>> budThought_list;

	private String claimedBy;
	private int pageNo;
	private StrainListAdapter strainListAdapter;
	private ArrayList<HashMap<String, String>> strainList;
	/**
	 * Entries read from this map: "isSubscription", "StrainCount" and the Base64-encoded
	 * "DispensaryName".
	 */
	private HashMap<String, String> despensiaryMap;
	String menuData;
	private ArrayList<HashMap<String, Object>> menuList;
	private ArrayList<HashMap<String, String>> reviewsList;

	protected DisMenuListAdapter disMenuListAdapter;

	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;

	protected DisReviewListAdapter reviewListAdapter;

	/**
	 * previousTotal and loading go back to 0 and true on every tab tap, together with pageNo = 1.
	 */
	private int previousTotal = 0;
	private boolean loading = true;

	@Override
	public void onClick(View v) {
		// Every view sharing this listener must carry a tag. toString on a null tag throws here
		// before any branch runs.
		Logger.log("TAG>>>>>>>>>>>>>>>>>>0ne", "" + v.getTag().toString());
		// The cast requires this activity to be hosted in a TabGroupActivity; any other parent
		// throws ClassCastException.
		TabGroupActivity parent = (TabGroupActivity) getParent();
		
		// Paging state is reset before the tag is checked, so it runs on every tap. That includes
		// a strain tap that ends in a dialog and leaves the current tab on screen.
		listView.removeFooterView(footerView);
		previousTotal = 0;
		loading = true;
		pageNo = 1;
			    
			// Tabs are told apart by the view tag. It is either the simple class name of
			// DispMenuActivity, DispReviewsActivity, DispPhotosActivity, DispFollowersActivity or
			// BudThoughtList, or the literal "Strain List". Renaming one of those classes changes
			// the tag this branch expects.
			if(v.getTag().toString().equals(DispMenuActivity.class.getSimpleName()))

		{

			{

				// The chosen tab gets black text on offWhite with its layout disabled. Every other
				// tab gets darkRed text on btn_back_yellow and is enabled again. Each branch
				// repeats this pattern for its own tab.
				menuBtn.setTextColor(Color.BLACK);
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				menuBtnLayout.setEnabled(false);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				strainBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				// menuList is replaced before parsing, so rows from an earlier visit never carry
				// over, even when parsing fails.
				menuList = new ArrayList<>();
				JSONArray menyDataArray;
				try {
					// A list is cleared only when it exists and has rows. A tab never opened still
					// has a null list and is skipped, along with its adapter.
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
					}
					if (strainList != null && strainList.size() > 0) {
						strainList.clear();
						listView.invalidate();
						strainListAdapter.notifyDataSetChanged();
					}
					// methodName is set only in this branch. The other tabs pass their request
					// name straight to findMyElraTorDataFromServer.
					methodName="rquest=menudispensarydetail".toString();

					// The menu is not fetched. The JSON string already held in menuData is parsed.
					// Malformed JSON is only logged, leaving menuList as the new empty list.
					menyDataArray = new JSONArray (menuData);
					parseMenuData(menyDataArray, 1);
				} catch (JSONException e) {
					Logger.printException(e);
				}
				// Each tab sends a "button_press" event whose label comes from its own string
				// resource.
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
						,getResources().getString(R.string.menuTabDispensaryDetail),null);

			}
		}
		else if(v.getTag().toString().equals(DispReviewsActivity.class.getSimpleName())  )
		{
			{
				reviewsBtn.setTextColor(Color.BLACK);
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				reviewsBtnLayout.setEnabled(false);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				strainBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}

				if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
					listView.invalidate();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if (budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}

				if (strainList != null && strainList.size() > 0) {
					strainList.clear();
					listView.invalidate();
					strainListAdapter.notifyDataSetChanged();
				}

				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				// Every tab's first request asks for page 1 with 10 rows, in line with pageNo = 1
				// set above.
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");

				HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispensaryId);

				findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=showReview", 1);
				// The list is replaced after the request is issued. Anything the call adds to
				// reviewsList before it returns is dropped by this assignment. The followers, bud
				// thought and strain branches follow the same order.
				reviewsList = new ArrayList<>();

				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
						,getResources().getString(R.string.reviewTabDispensaryDetail),null);
			}
		}
		else if(v.getTag().toString().equals(DispPhotosActivity.class.getSimpleName()) )
		{
			photosBtn.setTextColor(Color.BLACK);
			photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
			photosBtnLayout.setEnabled(false);
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			reviewsBtnLayout.setEnabled(true);
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			menuBtnLayout.setEnabled(true);
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			followersBtnLayout.setEnabled(true);
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			budThoughtBtnLayout.setEnabled(true);
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			strainBtnLayout.setEnabled(true);

			// The photo tab shows photoGridView and hides layoutContainer rather than filling
			// listView. It leaves the other tabs' lists untouched.
			photoUrlList = new ArrayList<HashMap<String, String>>();
			photoGridView.setVisibility(View.VISIBLE);
			layoutContainer.setVisibility(View.GONE);
			getDispPhotos(dispensaryId);

			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.photoTabDispensaryDetail),null);
		}
		else if(v.getTag().toString().equals(DispFollowersActivity.class.getSimpleName()) )
		{
			followersBtn.setTextColor(Color.BLACK);
			followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
			followersBtnLayout.setEnabled(false);
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			reviewsBtnLayout.setEnabled(true);
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			menuBtnLayout.setEnabled(true);
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			photosBtnLayout.setEnabled(true);
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			budThoughtBtnLayout.setEnabled(true);
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			strainBtnLayout.setEnabled(true);
			photoGridView.setVisibility(View.GONE);

			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}
			if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();
				listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if (budThought_list != null && budThought_list.size() > 0) {
				budThought_list.clear();
				listView.invalidate();
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}

			if (strainList != null && strainList.size() > 0) {
				strainList.clear();
				listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}


				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");
				HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispensaryId);

				findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=dispensaryFollowers", 1);

			followersList = new ArrayList<HashMap<String, String>>();

			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.followerTabDispensaryDetail),null);
		}
		else if(v.getTag().toString().equals(BudThoughtList.class.getSimpleName()) )
		{
			budThoughtBtn.setTextColor(Color.BLACK);
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
			budThoughtBtnLayout.setEnabled(false);
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			reviewsBtnLayout.setEnabled(true);
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			menuBtnLayout.setEnabled(true);
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			photosBtnLayout.setEnabled(true);
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			followersBtnLayout.setEnabled(true);
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			strainBtnLayout.setEnabled(true);
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}
			if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();
				listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if (followersList != null && followersList.size() > 0) {
				followersList.clear();
				listView.invalidate();
				ptrListAdapter.notifyDataSetChanged();
			}

			if (strainList != null && strainList.size() > 0) {
				strainList.clear();
				listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}
			
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");
			// Bud thoughts are keyed by claimedBy rather than dispensaryId.
			HashMap<String, String> requestMap = RequestParams.getBudThoughtListRequestMap(claimedBy);


			findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=budthoughtlist", 1);
			budThought_list = new ArrayList<HashMap<String, String>>();
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.budThoughtTabDispensaryDetail),null);
		}else if(v.getTag().toString().equals("Strain List"))
		{
			Logger.log("TAG>>>>>>>>>>>>>>>>>>0ne vusuklcount", "" + v.getTag().toString());
			HashMap<String, String> hMap=SharedPref.getUserDetailsFromSP(this);
			String userId;
			if(hMap==null)
			{
				// With no stored user, or no UserId in it, the id falls back to "0". A signed-out
				// viewer then counts as owner only if claimedBy is also "0".
				userId="0";
			}
			else {
				userId = hMap.get("UserId");
				if (userId==null)
					userId="0";
			}

			// the dispensary owner always gets the strain list, others only with a subscription
			if(userId.equals(claimedBy))
			{
				strainListbtn.setTextColor(Color.BLACK);
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				strainBtnLayout.setEnabled(false);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}
				if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
				}
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();
					listView.invalidate();
					reviewListAdapter.notifyDataSetChanged();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if (budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}

				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");
				// Strains are requested by claimedBy, not by dispensaryId. The subscribed branch
				// below does the same.
				HashMap<String, String> requestMap = RequestParams.getMyElraTorRequestMap(claimedBy);

				findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=mybudfoliolist", 1);
				strainList = new ArrayList<HashMap<String, String>>();

			}
			else
			{
				// Non-owners depend on despensiaryMap's "isSubscription", matched without regard
				// to case. A value other than yes or no shows nothing and switches no tab, but the
				// analytics event at the end still fires. A missing key throws
				// NullPointerException.
				if(despensiaryMap.get("isSubscription").toLowerCase().equalsIgnoreCase("yes"))
				{
					// "StrainCount" is compared as text, so only the exact string "0" counts as no
					// strains. A subscribed dispensary with no strains gets the dialog instead of
					// the list.
					if(despensiaryMap.get("StrainCount").equals("0"))
					{
						String rawText=getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
						// DispensaryName is held Base64-encoded. Flag 0 is Base64.DEFAULT, and the
						// decoded bytes become a String in the platform default charset.
						// String.replace swaps every "#" in the resource text for the name.
						String decodetext=new String(Base64.decode(despensiaryMap.get("DispensaryName").getBytes(),0));
						String textToshow=rawText.replace("#", decodetext);
						DialogUtils.showInfoDialog(this, textToshow);
						// This return skips the analytics event at the end of the branch. The
						// unsubscribed dialogs below do not return, so those taps are still
						// tracked.
						return;
					}
					else {
						strainListbtn.setTextColor(Color.BLACK);
						strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
						strainBtnLayout.setEnabled(false);
						reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
						reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						reviewsBtnLayout.setEnabled(true);
						budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
						budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						budThoughtBtnLayout.setEnabled(true);
						menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
						menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						menuBtnLayout.setEnabled(true);
						photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
						photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						photosBtnLayout.setEnabled(true);
						followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
						followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						followersBtnLayout.setEnabled(true);
						budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
						budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						budThoughtBtnLayout.setEnabled(true);
						photoGridView.setVisibility(View.GONE);
						if (menuList != null && menuList.size() > 0) {
							menuList.clear();
							disMenuListAdapter.notifyDataSetChanged();
						}
						if (photoUrlList != null && photoUrlList.size() > 0) {
							photoUrlList.clear();
						}
						if (reviewsList != null && reviewsList.size() > 0) {
							reviewsList.clear();
							listView.invalidate();
							reviewListAdapter.notifyDataSetChanged();
						}
						if (followersList != null && followersList.size() > 0) {
							followersList.clear();
							listView.invalidate();
							ptrListAdapter.notifyDataSetChanged();
						}
						if (budThought_list != null && budThought_list.size() > 0) {
							budThought_list.clear();
							listView.invalidate();
							disBudTHoughtListAdapter.notifyDataSetChanged();
						}

						HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
						defaultRequestMap.put("PageNo", "1");
						defaultRequestMap.put("PageSize", "10");
						HashMap<String, String> requestMap = RequestParams.getMyElraTorRequestMap(claimedBy);

						findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=mybudfoliolist", 1);
						strainList = new ArrayList<HashMap<String, String>>();
					}
				}
				else if(despensiaryMap.get("isSubscription").toLowerCase().equalsIgnoreCase("No"))
				{
					if(despensiaryMap.get("StrainCount").equals("0"))
					{
						String rawText=getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
						String decodetext=new String(Base64.decode(despensiaryMap.get("DispensaryName").getBytes(),0));
						String textToshow=rawText.replace("#", decodetext);
						DialogUtils.showInfoDialog(this, textToshow);
					}
					else {
						String rawText=getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsg);
						String decodetext=new String(Base64.decode(despensiaryMap.get("DispensaryName").getBytes(),0));
						String textToshow=rawText.replace("#", decodetext);
						DialogUtils.showInfoDialog(this, textToshow);
					}
				}
			}
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.strainTabTabDispensaryDetail),null);
		}
	}

}
