/*
 * Base screen for a pull-to-refresh list that is filled from the server page by page, ten rows at
 * a time, and that switches tabs through a radio group. A subclass calls
 * findMyElraTorDataFromServer with its query and a request type (1 first load, 2 pull-down
 * refresh, 3 next page), and the query and method are kept so refresh and paging can repeat them.
 * GetBudDataAsyncTask receives this activity and the request type. The rows shown are those handed
 * to showDataOnListUI, and each row view comes from getRowView. noOfRecordFetchedFromRequest must
 * hold the size of each page that arrives so the scroll listener knows when to stop.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.MenuAllActivity;
import com.elrator.app.tabs.menu.MenuFollowingActivity;
import com.elrator.app.tabs.menu.MenuSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class DispMenuBaseActivity extends Activity implements BudBaseInterface, RadioGroup.OnCheckedChangeListener{

	/**
	 * Query of the last fetch, kept so refresh and paging repeat it with new page keys; it stays
	 * null until the first fetch.
	 */
	private HashMap<String, String> requestMap; 
	private String methodName;
	/**
	 * Last page number asked for; reset to 1 on refresh and raised by one only when a next-page
	 * request goes out with a network.
	 */
	private int pageNo;

	protected RelativeLayout titleRL;

	private View footerView;

	private ListView listView;

	protected PullToRefreshListView myBudPTRListView;
	private LayoutInflater layoutInflater;

	protected PTRListAdapter ptrListAdapter;

	RadioGroup radioGroupDisptab;
	private EditText searchET;
	private Button searchBtn;
	private RelativeLayout searchRL;
	private RadioButton allRB, followingRB, searchRB, localRB;


	/**
	 * Row count of the last page received; once it is below the page size of 10, scrolling asks
	 * for no more. Starting at 0 means scrolling requests nothing before the first result is in.
	 */
	public int noOfRecordFetchedFromRequest = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_budlist);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		radioGroupDisptab=(RadioGroup) findViewById(R.id.radio_group_Disptab);
		radioGroupDisptab.setOnCheckedChangeListener(this);
		
		titleRL = (RelativeLayout) findViewById(R.id.titleRL);


		myBudPTRListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = myBudPTRListView.getRefreshableView();

		listView.setFastScrollEnabled(true);
		listView.setSmoothScrollbarEnabled(true);
		// A zero cache colour hint makes the scroll cache transparent, so the background shows
		// behind rows while scrolling.
		listView.setCacheColorHint(0);

		myBudPTRListView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(listScrollListener);

		this.pageNo = 1;    	
	}

	/*
	 * OnRefreshListener: Callback interface for when a Pull-to-Refresh has been initiated by the user.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// requestMap stays null until the first findMyElraTorDataFromServer call, so there is
			// nothing to repeat yet. The refresh animation is just ended.
			if(requestMap!=null) {

				// Refresh always starts over at page 1 with size 10, and the saved query is merged
				// into these keys.
				HashMap<String, String> requestParam = new HashMap<String, String>();
				pageNo = 1;
				requestParam.put("PageNo", "1");
				requestParam.put("PageSize", "10");
				findMyElraTorDataFromServer(requestParam, requestMap, methodName, 2); // Swipe Down
			} else {
				myBudPTRListView.onRefreshComplete();
			}
		}
	};

	/*
	 * OnScrollListener: The callback of onScroll(AbsListView, int, int, int) and onScrollStateChanged(AbsListView, int) for it's containing 
	 * AbsListView.	
	 */
	public AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		// Item count seen when the last page arrived; a larger count means the awaited page has
		// been added.
		private int previousTotal = 0;
		// True while a page is awaited; it starts true so nothing is requested until the first
		// rows appear.
		private boolean loading = true;
		// How many rows from the end the list may be before the next page is asked for.
		private int visibleThreshold = 1;
		// Set when a page request was made without a network, so the next touch scroll allows a
		// retry of the same page.
		private boolean retryOnNextTouch = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A new touch scroll after an offline attempt clears loading, so the next onScroll
			// near the end asks again for pageNo + 1.
			if (retryOnNextTouch && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				retryOnNextTouch = false;
				loading = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
				int totalItemCount) {
			try {
				
				Logger.log("listScrollListener noOfRecordFetchedFromRequest", noOfRecordFetchedFromRequest + "");
				
				// The count can drop when the list is refilled with fewer rows, e.g. a refresh
				// that brings back page 1 after several pages; the baseline follows it down so
				// later growth is noticed.
				if (totalItemCount < previousTotal) {
					previousTotal = totalItemCount;
				}
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				// Fires near the end: with 20 items, 8 visible and the first visible at 11, 20 - 8
				// = 12 <= 11 + 1 = 12, so a page is requested.
				if(!loading && (totalItemCount - visibleItemCount) <=(firstVisibleItem + visibleThreshold)) {

					// A page shorter than 10 rows was the last one, so no further request is made.
					if(noOfRecordFetchedFromRequest < 10) {
						Logger.log("No more record exists", "noOfRecordFetched: " + noOfRecordFetchedFromRequest);
					}
					else {
						Logger.log("OnScrollListener", "onScrollCalled");

						// Checked before the request because findMyElraTorDataFromServer only
						// shows an alert when offline, and then the page number must not move.
						boolean networkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());

						HashMap<String, String> requestParam = new HashMap<String, String>();
						requestParam.put("PageNo", (pageNo + 1) + "");
						requestParam.put("PageSize", "10");
						findMyElraTorDataFromServer(requestParam, requestMap, methodName, 3);

						// The footer stays visible until setFooterViewVisibility is called again.
						if (networkAvailable) {
							pageNo = pageNo + 1;
							setFooterViewVisibility(View.VISIBLE);
						} else {
							retryOnNextTouch = true;
						}

						// Blocks further page requests until totalItemCount exceeds previousTotal
						// again, or until the next touch scroll when no network was available.
						loading = true;
					}
				}
			} catch (Exception e) {
				Logger.printException(e);
			}            
		}
	};

	/**
	 * Stores the query and method for later refresh and paging, then merges the query into
	 * defaultRequestMap, so its entries replace same-named keys such as PageNo. Example:
	 * {PageNo=2, PageSize=10} plus the query's entries becomes one JSON object sent with the
	 * method name. defaultRequestMap is changed in place, and requestMap must not be null because
	 * HashMap.putAll throws on null.
	 */
	protected void findMyElraTorDataFromServer(HashMap<String, String> defaultRequestMap, HashMap<String, String> requestMap, String methodName, int requestType) {
		this.requestMap = requestMap;

		defaultRequestMap.putAll(requestMap);
		this.methodName = methodName;

		if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			GetBudDataAsyncTask myElraTorDataAsyncTask = new GetBudDataAsyncTask(this, requestType);
			myElraTorDataAsyncTask.execute(
					methodName,
					new JSONObject(defaultRequestMap).toString()
					);
		} else {
			// Offline, nothing is sent and only this alert is shown.
			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}


	/**
	 * Type 1 builds a new adapter around the given list; any other type only tells the existing
	 * adapter to redraw. That relies on the same list object having been changed in place and on a
	 * type 1 call having come first.
	 */
	protected void showDataOnListUI(int requestType, ArrayList<HashMap<String, Object>> budDataList) {

		if(requestType == 1) {
			ptrListAdapter = new PTRListAdapter(budDataList);
			listView.setAdapter(ptrListAdapter); 
		} else 
			ptrListAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a hidden loading row at the end of the list; setFooterViewVisibility does nothing until
	 * this has run.
	 */
	protected void addFooterView() {

		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
	}

	protected void setFooterViewVisibility(int visibility) {
		if(footerView != null) footerView.setVisibility(visibility);
	}

	public PullToRefreshListView getMyBudPTRListView() {
		return myBudPTRListView;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so rows added to it show after
	 * notifyDataSetChanged.
	 */
	protected class PTRListAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> budDataList;
		public PTRListAdapter(ArrayList<HashMap<String, Object>> budDataList) {
			this.budDataList = budDataList;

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			Logger.log("POSITION:", position + "");	
			// Each call builds a new row through getRowView and does not reuse convertView.
			return getRowView(position, layoutInflater);
		}
		
		
		
	}



	@Override
	public void disablePTRIfDataListIsEmpty(int budListSize){

		// For example, 0 rows turns pull-to-refresh off and 3 rows turns it on.
		if (budListSize == 0)
			 myBudPTRListView.setPullToRefreshEnabled(false);
		else
			myBudPTRListView.setPullToRefreshEnabled(true);

	}

	/**
	 * PTRListAdapter takes every row from here, so a subclass has to override this to show rows.
	 */
	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		return null;
	}

	/*
	 * Radio Group Click
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	
	// Each tab opens its screen inside the parent TabGroupActivity under a fixed tag, so this
	// activity must be hosted by one or the cast throws a ClassCastException. The All and Local
	// tabs pass the server method as "tabMethodName"; the search tab passes no extra.
	switch (checkedId) {
	case R.id.tabRadioBtnDispAll:
			
			Logger.log("", "tabRadioBtnDispAll called ");
			TabGroupActivity ActivityAll=(TabGroupActivity)getParent();
			Intent i= new Intent(DispMenuBaseActivity.this, MenuAllActivity.class);
			i.putExtra("tabMethodName", "rquest=menudispensarylist");
			
			ActivityAll.startChildActivity("MenuAllActivity", i);
			
			break;

		case R.id.tabRadioBtnDispLocal:
			Logger.log("", "tabRadioBtnDispLocal called ");
			TabGroupActivity ActivityFollowing=(TabGroupActivity)getParent();
			Intent l= new Intent(DispMenuBaseActivity.this, MenuFollowingActivity.class);
			l.putExtra("tabMethodName", "rquest=followupmenulist");
			ActivityFollowing.startChildActivity("MenuFollowingActivity", l);
			break;
		case R.id.tabRadioBtnDispsearch:
			Logger.log("", "tabRadioBtnDispsearch called ");
			TabGroupActivity ActivitySearch=(TabGroupActivity)getParent();
			Intent k= new Intent(DispMenuBaseActivity.this, MenuSearchActivity.class);
			
			ActivitySearch.startChildActivity("MenuSearchActivity", k);
			break;
			
		default:
			break;
		}
	
	}
	
	public Button getSearchBtn(){
		return searchBtn;	
	}


	public EditText getSearchET() {
		return searchET;
	}

	
}
