package com.elrator.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.adapters.PTRListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.MenuAllActivity;
import com.elrator.app.tabs.menu.MenuFollowingActivity;
import com.elrator.app.tabs.menu.MenuSearchActivity;
import com.elrator.app.utils.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Part of MyElraTor tab menu. 
 * This activity is super class & gets extended by Activity which has Pull to Refresh list UI.
 * Contained 
 *   a. Get Data From Server
 *   b. Show Data on List  
 *
 */
public abstract class BudBaseActivity extends Activity implements BudBaseInterface, RadioGroup.OnCheckedChangeListener {

	protected boolean isNotification;
	protected String fromWhich;
	protected PullToRefreshListView 				myBudPTRListView;
	protected PTRListAdapter 					ptrListAdapter;
	private View								 	budBaseActivityView;

	public RadioGroup radioGroupDisptab ;
	private RadioButton disAllRB,disLocalRB,disSearchRB;
	/**
	 * Row count of the latest response. Below 10, onScroll treats the list as complete and stops
	 * asking for pages. While it stays 0, no further page is ever requested.
	 */
	public int noOfRecordFetchedFromRequest =0;

	private RelativeLayout searchRL;
	private Button searchBtn;
	private EditText searchET;

	private AddBudThoughtReceiver addBudThoughtReceiver;
	/**
	 * Holds "ALL", "SEARCH" or "" as set by setDisSelectedTab. checkStateOfTabs reads it to pick
	 * where a guest is sent back.
	 */
	String buttonFalag ="";
	
	public ListView listView;
	protected RelativeLayout titleRL;
	private View footerView;
	/**
	 * The item count seen when the last page arrived. Loading ends only once the list grows past
	 * it.
	 */
	private int previousTotal = 0;
	private boolean loading = true;
	private int pageNo;
	private LayoutInflater layoutInflater;
	private String methodName; 
	private HashMap<String, String> requestMap;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addBudThoughtReceiver = new AddBudThoughtReceiver();
		// Must stay paired with the unregisterReceiver call in onDestroy, or the receiver leaks.
		registerReceiver(addBudThoughtReceiver, new IntentFilter("com.elrator.app.tabs.lounge.AddBudThoughtActivity"));


		// When the bundle flag "isSuperSetContentViewNotCall" is true, nothing is inflated here
		// and budBaseActivityView stays null. The content view must then already hold every id
		// looked up below.
		if(savedInstanceState == null || !savedInstanceState.getBoolean("isSuperSetContentViewNotCall")){
			// Get Layout
			budBaseActivityView  = LayoutInflater.from(this).inflate(R.layout.layout_budlist, null);
			setContentView(budBaseActivityView);
		}

		if(savedInstanceState != null && savedInstanceState.containsKey("FROM_USERDETAIL")){
			RelativeLayout topbar = (RelativeLayout)findViewById(R.id.disp_top_tab_bar); 
			LinearLayout layout = (LinearLayout) findViewById(R.id.container);
			layout.setVisibility(View.GONE);
			topbar.setVisibility(View.GONE);
		}

		if(savedInstanceState != null && savedInstanceState.getBoolean("fromClaimedDispensaryActivity")){
			findViewById(R.id.tabHost).setVisibility(View.GONE);
		}

		if(savedInstanceState != null && savedInstanceState.getBoolean("MyElratorTab")){
			RelativeLayout topbar = (RelativeLayout)findViewById(R.id.disp_top_tab_bar); 
			LinearLayout layout = (LinearLayout) findViewById(R.id.container);
			layout.setVisibility(View.GONE);
			topbar.setVisibility(View.GONE);
		}

		// Each lookup assumes the current layout holds that id. A missing radio group fails on the
		// next line.
		radioGroupDisptab=(RadioGroup) findViewById(R.id.radio_group_Disptab);
		radioGroupDisptab.setOnCheckedChangeListener(this);
		layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		disAllRB        =(RadioButton) findViewById(R.id.tabRadioBtnDispAll);
		disLocalRB      =(RadioButton) findViewById(R.id.tabRadioBtnDispLocal);
		disSearchRB     =(RadioButton) findViewById(R.id.tabRadioBtnDispsearch);
		titleRL = (RelativeLayout)findViewById(R.id.titleRL);

		// Init Pull To refresh List view
		myBudPTRListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		listView = myBudPTRListView.getRefreshableView();
		listView.setSmoothScrollbarEnabled(true);
		listView.setCacheColorHint(0);
		myBudPTRListView.setOnRefreshListener(refreshListener);
		
		// Set callback On Scroll
		listView.setOnScrollListener(listScrollListener);
		
		pageNo = 1;
		searchRL =(RelativeLayout) findViewById(R.id.searchRL);
		searchBtn =(Button)findViewById(R.id.searchBtn);
		searchET = (EditText)findViewById(R.id.searchET);
		TextView titleTv =(TextView)findViewById(R.id.tabTitleTv);
		titleTv.setText(getResources().getString(R.string.titleMenuList));

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(addBudThoughtReceiver);
	}

	/**
	 * @Description: Check User is logged or not
	 * @param: 
	 * @return:boolean
	 */ 
	public boolean checkuserLogin()
	{
		boolean  val = ElraTorApp.UserLoginAlert(BudBaseActivity.this, "Please register to start your Strain Journal.");
		return val;
	}
	
	/*
	 * Set callback On Scroll
	 */
	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		//Number of items down from the current item scroll to pull the next page on
		private int visibleThreshold = 1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		/**
		 * For auto scrolling on if first visible item and total item count are not same i.e total item is greater than
		 * visibile item + visibleThreshold. It will  send request for pageNo+1 to server so that next page result pull up here.
		 * Like here page size is 10. So first load will send pageNo - 1 to server and load the 10 records and once scroll it down
		 * it check the isLoading are zero and total item count & visible count are greater than threshold
		 * it will load next 10 item for pageNo-2.
		 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			try{
				//Loading is finished once the item count has grown
				if(loading){
					// Example: previousTotal 0 and a first page of 10 rows gives totalItemCount
					// 10, so loading clears and previousTotal becomes 10.
					if(totalItemCount > previousTotal){
						loading = false;
						previousTotal = totalItemCount;
					}
				}

				//  If it isn't currently loading, we check to see if we have breached
				//     the visibleThreshold and need to reload more data.
				//	   If we do need to reload some more data, we request the next page.
				if(!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)){
					/*	
			    //  Check no of records are < 10 then document has no more record
			    // to be fetched so avoid unnecessary load.
			   // Else make next request to server to next record 
					 */
					if(noOfRecordFetchedFromRequest < 10){
						Logger.log("No more record exists", "noOfRecordFetched: "+noOfRecordFetchedFromRequest);
					}else{
						pageNo = pageNo+1;
						// This local map shadows the field and carries only paging keys. The
						// field's entries are merged over it, so a key present in both takes the
						// field's value.
						HashMap<String,String> requestMap = new HashMap<String, String>();
						requestMap.put("PageNo", pageNo+"");
						requestMap.put("PageSize", "10");
						
						 if(!"rquest=budthoughtlist".equals(methodName)){
							if("rquest=menudispensarylist".equals(methodName) || "rquest=followupmenulist".equals(methodName) || "rquest=searchmenulist".equals(methodName)){
								Location location = ((ElraTorApp)getApplication()).getCurrentLocation();
								if(location != null){
									// Coordinates are written into the stored field map, so they
									// persist into every later request that reuses it.
									BudBaseActivity.this.requestMap.put("latitude", location.getLatitude() + "");
									BudBaseActivity.this.requestMap.put("longitude", location.getLongitude() + "");
								}
							}	 
						 } 
						
						findMyElraTorDataFromServer(requestMap, BudBaseActivity.this.requestMap, methodName, 3);
						setFooterViewVisibility(View.VISIBLE);
						// Blocks further page requests until the item count grows past
						// previousTotal.
						loading = true;
					}
				}
			}catch(Exception e){
				Logger.printException(e);
			}
		}
	};

	/**
	 * Get data from server
	 * @param requestMap
	 */
	protected void findMyElraTorDataFromServer(HashMap<String,String> defaultRequestMap, HashMap<String,String> requestMap,String methodName,int requestType){
		try{
			
			// Stores the map and method so refresh, paging and the broadcast receiver can repeat
			// this request. defaultRequestMap is modified in place.
			this.requestMap = requestMap;
			defaultRequestMap.putAll(requestMap);
			this.methodName = methodName;
			
			if(NetworkUtils.isNetworkAvailable(getApplicationContext())){

				GetBudDataAsyncTask getBudDataAsyncTask = new GetBudDataAsyncTask(this,requestType);
				getBudDataAsyncTask.execute(methodName, new JSONObject(defaultRequestMap).toString());
			}else{
				// Only request type 2 comes from a pull, so only it has a refresh indicator to
				// stop.
				if(requestType == 2){
					myBudPTRListView.onRefreshComplete();
				}
				listView.removeFooterView(footerView);
				DialogUtils.showInfoDialog(BudBaseActivity.this, "Alert!", " Network does not exists.\n Please connect and try again.");
			}
		}catch(Exception e){
			Logger.printException(e);
		}
	}

	/**
	 * Pull To Refresh callback
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			
			// A null map means no request has run yet, so there is nothing to repeat. The pull
			// indicator is simply closed.
			if(requestMap != null){
				// A refresh restarts paging from the first page.
				pageNo = 1;
				HashMap<String,String> requestMap = new HashMap<String, String>();
				requestMap.put("PageNo", pageNo+"");
				requestMap.put("PageSize", "10");
				
				 if("rquest=menudispensarylist".equals(methodName) || "rquest=followupmenulist".equals(methodName) ||"rquest=searchmenulist".equals(methodName)){
					Location location = ((ElraTorApp)getApplication()).getCurrentLocation();
					if(location != null){
						BudBaseActivity.this.requestMap.put("latitude", location.getLatitude() + "");
						BudBaseActivity.this.requestMap.put("longitude", location.getLongitude() + "");
					}
				 } 
				 
				 findMyElraTorDataFromServer(requestMap, BudBaseActivity.this.requestMap,methodName,2);
			}else{
			myBudPTRListView.onRefreshComplete();
			}
			

		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// Resets paging state. The first count growth seen after resuming ends loading, since any
		// non-empty list exceeds 0.
		previousTotal = 0;
		loading = true;

		if(!TextUtils.isEmpty(fromWhich) && fromWhich.equalsIgnoreCase("Search")){

			notifyPTRListAdapter();
			listView.invalidateViews();				
		}
	}

	/**
	 *@Description :Bring ListView row data and pass it to PTRListAdapter class as it is using common for BUD and Dispensary.
	 */
	protected void showDataOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList){

		// Type 1 always installs a new adapter over budDataList. For other types, budDataList is
		// used only when no adapter exists yet; otherwise the adapter just redraws the list it
		// already holds.
		if(requestType == 1){
			ptrListAdapter = new PTRListAdapter(BudBaseActivity.this,budDataList);
			listView.setAdapter(ptrListAdapter);
		}else{
			if(ptrListAdapter == null){
				ptrListAdapter = new PTRListAdapter(BudBaseActivity.this,budDataList);
				listView.setAdapter(ptrListAdapter);
			}else{
				ptrListAdapter.notifyDataSetChanged();

			}
		}
	}


	protected void addFooterView(){

		// Starts hidden until a page request shows it. On older Android versions, footers must be
		// added before setAdapter.
		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row,null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);

	}

	protected void setFooterViewVisibility(int visibility){
		// addFooterView is optional, so the footer may not exist.
		if(footerView != null){
			footerView.setVisibility(visibility);
		}
	}

	public PullToRefreshListView getMyBudPTRListView() {
		return myBudPTRListView;
	}


	@Override
	public void disablePTRIfDataListIsEmpty(int size){

		if(size == 0){
			myBudPTRListView.setPullToRefreshEnabled(true);
		}else{
			myBudPTRListView.setPullToRefreshEnabled(true);
		}
	}

	public PTRListAdapter getPtrListAdapter() {
		return ptrListAdapter;
	}

	public View getBudBaseActivityView() {
		return budBaseActivityView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	
		// Also fires when setDisSelectedTab calls setChecked. clearCheck passes -1, which matches
		// no case.
		switch (checkedId) 
		{
		case R.id.tabRadioBtnDispAll:
			
			
			searchRL.setVisibility(View.GONE);
			Logger.log("", "tabRadioBtnDispAll called ");
			// The parent must be a TabGroupActivity, or this cast throws.
			TabGroupActivity activityAll = (TabGroupActivity) getParent();
			Intent i = new Intent(this, MenuAllActivity.class);
			i.putExtra("tabMethodName", "rquest=menudispensarylist");
			activityAll.startChildActivity("MenuAllActivity", i);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudBaseActivity.this,
					"ui_action","button_press",
					getResources().getString(R.string.allFilterDispensaryies), null);

			break;

		case R.id.tabRadioBtnDispLocal:

			// For a guest whose last tab was ALL or SEARCH, checkStateOfTabs sends them back there
			// and this tab is not opened.
			if(checkStateOfTabs())
			{

				searchRL.setVisibility(View.GONE);
				Logger.log("", "tabRadioBtnDispLocal called ");
				TabGroupActivity activityFollowing = (TabGroupActivity) getParent();
				Intent l = new Intent(this, MenuFollowingActivity.class);
				l.putExtra("tabMethodName", "rquest=followupmenulist");
				activityFollowing.startChildActivity("MenuFollowingActivity", l);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudBaseActivity.this,
						"ui_action","button_press",
						getResources().getString(R.string.followingFilterDispensaries), null);

			}
			break;

		case R.id.tabRadioBtnDispsearch:


			searchRL.setVisibility(View.VISIBLE);
			Logger.log("", "tabRadioBtnDispsearch called ");
			TabGroupActivity activitySearch = (TabGroupActivity) getParent();
			Intent k = new Intent(this, MenuSearchActivity.class);
			activitySearch.startChildActivity("MenuSearchActivity", k);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudBaseActivity.this,
					"ui_action","button_press",
					getResources().getString(R.string.searchFilterDispensaries), null);
			break;
		}

	}


    /**
     * @Description :To Show Selected tab on screen
     * @param id
     * 
     */
	protected void setDisSelectedTab(int id)
	{
			switch (id) 
			{

			case R.id.tabRadioBtnDispAll:{
				buttonFalag="ALL";
				radioGroupDisptab.clearCheck();
				searchRL.setVisibility(View.GONE);
				disAllRB.setChecked(true);
				fromWhich= "All";
				break;
			}
			case R.id.tabRadioBtnDispLocal:{
				buttonFalag="";
				radioGroupDisptab.clearCheck();
				searchRL.setVisibility(View.GONE);
				disLocalRB.setChecked(true);
				fromWhich= "Diffrent";
				break;
			}
			case R.id.tabRadioBtnDispsearch:{
				buttonFalag="SEARCH";
				radioGroupDisptab.clearCheck();
				searchRL.setVisibility(View.VISIBLE);
				disSearchRB.setChecked(true);
				fromWhich= "Search";
				break;
			}
			// Only fromWhich changes here; no radio button is touched.
			case 302:{
				fromWhich= "ClamedDispensary";
				break;
			}
			default:
				break;
			}
	}

/**
 * @Description: Returns false when a guest was sent back to the "ALL" or "SEARCH" tab, true otherwise
 * @param: 
 * @return: boolean 
 * 
 */	
	private boolean checkStateOfTabs()
	{
		searchRL.setVisibility(View.GONE);
		boolean Result=false;
		Logger.log("LoungeBaseActivity", "checkStateOfTabs called");
		boolean val = ElraTorApp.isUserLoggedIn(BudBaseActivity.this,"You are not logged in! Please Login or Signup.");
		if(!val)
		{
			Logger.log("LoungeBaseActivity", "checkStateOfTabs insideif");
			// A guest whose last tab was neither ALL nor SEARCH falls through and gets true.
			if(buttonFalag.equalsIgnoreCase("ALL"))
			{

				searchRL.setVisibility(View.GONE);
				Logger.log("", "tabRadioBtnDispAll called ");
				TabGroupActivity activityAll = (TabGroupActivity) getParent();
				Intent i = new Intent(this, MenuAllActivity.class);
				i.putExtra("tabMethodName", "rquest=menudispensarylist");
				activityAll.startChildActivity("MenuAllActivity", i);
				return Result;
			}
			else if(buttonFalag.equalsIgnoreCase("SEARCH"))
			{
				searchRL.setVisibility(View.VISIBLE);
				Logger.log("", "tabRadioBtnDispsearch called ");
				TabGroupActivity activitySearch = (TabGroupActivity) getParent();
				Intent k = new Intent(this, MenuSearchActivity.class);
				activitySearch.startChildActivity("MenuSearchActivity", k);
				return Result;
			}

		}
		return true;

	}

	public Button getSearchBtn() 
	{
		return searchBtn;
	}

	public EditText getSearchET() 
	{
		return searchET;
	}

	/**
	 * @Description : Add Bud Thought Broadcast Receiver
	 */
	private class AddBudThoughtReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("AddBudThoughtReceiver", "onReceive: "+intent.getAction());

			//Bring fresh data
			HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();


			//Send request to fetch new records
			findMyElraTorDataFromServer(defaultRequestMap,requestMap,methodName,2);
		}		
	}
	/**
	 * Does nothing before the first adapter is created.
	 */
	public void notifyPTRListAdapter(){
		if(ptrListAdapter!=null){
			ptrListAdapter.notifyDataSetChanged();
		}
	}
}
