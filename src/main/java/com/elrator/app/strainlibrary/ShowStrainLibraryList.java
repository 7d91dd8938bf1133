/*
 * Lists the locally stored strain library in a pull-to-refresh indexed list whose rows are
 * SearchHashMap copies of database rows, and filters it as the user types. A pull starts
 * GetStrainLibraryDataAsyncTask with the saved timestamp, and its completion callback re-reads the
 * database on success and always ends the refresh spinner. Tapping a row opens the strain's
 * details as a child activity of the enclosing TabGroupActivity, and the back key is handed to
 * that parent. Screen views and activity start and stop are reported to analytics.
 */
package com.elrator.app.strainlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.adapters.StrainLibArrayAdapter;
import com.elrator.app.commontasks.GetStrainLibraryDataAsyncTask;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshISSListView;
import com.ptrindexablelistview.library.widget.ISSListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowStrainLibraryList extends Activity implements GetStrainLibraryDataAsyncTask.AsyncTaskComplete {

	/**
	 * The list handed to the adapter when it is first created.
	 */
	private List<SearchHashMap<String, String>> strainLibMapAdapterList;
	private StrainLibArrayAdapter strainLibArrayAdapter;
	
	private ImageButton cancelSearchIBtn;
	private EditText searchET;
	private PullToRefreshISSListView ptrRefreshView;
	private ISSListView iSSListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_showstarinlibrary);
		
		searchET = (EditText) findViewById(R.id.searchET);
		cancelSearchIBtn = ((ImageButton) findViewById(R.id.crossSearchBtn));
		cancelSearchIBtn.setVisibility(View.INVISIBLE);
		
		ptrRefreshView = (PullToRefreshISSListView) findViewById(R.id.ptrIndexListView);
		ptrRefreshView.setOnRefreshListener(refreshListener);
		
		strainLibMapAdapterList = new ArrayList<SearchHashMap<String, String>>();
		
		iSSListView = ptrRefreshView.getRefreshableView();
		iSSListView.setOnItemClickListener(itemClick);
		
		
		iSSListView.setTextFilterEnabled(true);
		iSSListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		iSSListView.setDividerHeight(3);
		iSSListView.setCacheColorHint(Color.TRANSPARENT);  
		  
		
		// The list is filled from the database before the search watcher is attached.
		readStrainLibraryFromDB();

		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable searchText) {
				// Every edit re-runs the adapter's filter with the full current text, including
				// the empty string when the field is cleared.
				strainLibArrayAdapter.getFilter().filter(searchText);
				// The cancel button is only shown here, once the text becomes non-empty; it is
				// hidden again by its own click handler.
				if (cancelSearchIBtn.getVisibility() == View.INVISIBLE) {
					if (searchText.length() > 0) {
						cancelSearchIBtn.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		
		CommonUtils.hideKeyboard(this, searchET);

		cancelSearchIBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with empty text, which resets the
				// filter.
				searchET.setText("");
				cancelSearchIBtn.setVisibility(View.INVISIBLE);

			}
		});

	}
	
	
	
	private PullToRefreshBase.OnRefreshListener<ISSListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ISSListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ISSListView> r)
		{
			// The request carries the timestamp saved in shared preferences, and this activity is
			// passed as the task's completion listener.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			{
				String timeStamp = SharedPref.getStrainLibUnixTimeStampFromSP(getApplicationContext());

				String strJson = RequestParams.getStrainLibraryListJSON(timeStamp).toString();
				new GetStrainLibraryDataAsyncTask(ShowStrainLibraryList.this).execute(new String[]{strJson});
			}
			else {

				// Without a network the spinner is stopped at once, since no task will call back
				// to stop it.
				ptrRefreshView.onRefreshComplete();
			}

		}
	};

	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position,
				long id)
		{

			Intent intentStrainLibDetails = new Intent(ShowStrainLibraryList.this, NewStrainLibDetailsActivity.class);
			
			// The clicked row's map supplies the strain library id, under the key "starin_lib_id",
			// and the strain name for the details screen.
			HashMap<String, String> strainDataMap = (HashMap<String, String>)iSSListView.getAdapter().getItem(position);

			Bundle strainLibDataBundle = new Bundle();			//put the strain id and name into bundle.
			strainLibDataBundle.putString("starin_lib_id",
					strainDataMap.get("starin_lib_id"));
			strainLibDataBundle.putString("strain_name",
					strainDataMap.get("strain_name"));

			intentStrainLibDetails.putExtras(strainLibDataBundle);

			((TabGroupActivity) getParent()).startChildActivity("NewStrainLibDetailsActivity", intentStrainLibDetails);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(ShowStrainLibraryList.this,
					"ui_action",
					"button_press",
					getResources().getString(R.string.strainLibraryCellPressed), null);

		}
	};
	
	
	
	
	
	
	/**
	 * Reads rows with status 'N' ordered by strain_name ascending and rebuilds the adapter
	 * contents from them. The adapter is created and attached only on the first non-empty read and
	 * reused afterwards. An empty or null result leaves the list as it was and shows an alert
	 * instead.
	 */
	private void readStrainLibraryFromDB() 
	{	
		final DBAdapter dbAdapter = ((ElraTorApp) getApplication()).getDbAdapter();

		String selection = "status LIKE 'N'";
		ArrayList<HashMap<String, String>> strainLbMpList = dbAdapter.getStrainLibTable().getAllDataFromTableWithAscendingOrder(
				dbAdapter.getSqliteDatabase(), "strain_name", selection, null);
		
		if (strainLbMpList != null && !strainLbMpList.isEmpty())
		{
			strainLibMapAdapterList.clear();
			
			if(strainLibArrayAdapter==null)	{
				strainLibArrayAdapter = new StrainLibArrayAdapter(ShowStrainLibraryList.this, strainLibMapAdapterList);
				iSSListView.setFastScrollEnabled(true);
				iSSListView.setAdapter(strainLibArrayAdapter);
			}
			
			strainLibArrayAdapter.clear();
			
			for(int index=0; index<strainLbMpList.size(); index++)
			{
				SearchHashMap<String, String> m = new SearchHashMap<String, String>();
				// Each database row is copied into a SearchHashMap, and inserting at its loop
				// index keeps the query's order, e.g. rows a, b, c land at positions 0, 1, 2.
				m.putAll(strainLbMpList.get(index));
				
				strainLibArrayAdapter.insert(m, index);
			}
			
			strainLibArrayAdapter.notifyDataSetChanged();		
			iSSListView.invalidateViews();
		}
		else {
			DialogUtils.showFinishDialog(this, "Alert!", "Strain libraries are not found.");
		}	
		
	}
	
	


	@Override
	protected void onResume() {
		super.onResume();

		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(ShowStrainLibraryList.this, getResources().getString(R.string.ShowStrainLibraryList));
	}




	/**
	 * check if the current event is back button pressed
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key presses are consumed on the way down so that the action happens only on key up.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Back is delegated to the tab group so it can move between its child activities.
			TabGroupActivity parentActivity = ((TabGroupActivity) getParent());
			parentActivity.onBackPressed();
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	
	@Override
	public void onAsyncTaskComplete(boolean response) {
		
		if (response) {
			
			readStrainLibraryFromDB();
		}
		
		// Runs whether or not the download succeeded, so the pull-to-refresh spinner always stops.
		ptrRefreshView.onRefreshComplete();
		
		
	}



	@Override
	protected void onStart() {

		super.onStart();
		// Analytics failures on start and stop are logged and never interrupt the activity
		// lifecycle.
		try {
			EasyTracker easyTracker = EasyTracker.getInstance(ShowStrainLibraryList.this);
			easyTracker.activityStart(ShowStrainLibraryList.this);
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		try {
			EasyTracker easyTracker = EasyTracker.getInstance(ShowStrainLibraryList.this);
			easyTracker.activityStop(ShowStrainLibraryList.this);
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

}
