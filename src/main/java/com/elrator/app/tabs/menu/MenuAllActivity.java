/*
 * Builds the "all menu" request parameters from the stored user id and a location. It stores them
 * under "serializeMap" and sets "fromClaimedDispensaryActivity" to false in the Bundle passed to
 * MenuBaseActivity.onCreate, so the values must be in place before super.onCreate runs. The resume
 * and start/stop hooks select the "all" tab and report the screen and activity lifecycle to
 * analytics.
 */
package com.elrator.app.tabs.menu;

import android.location.Location;
import android.os.Bundle;

import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

/**
 * This activity is used to display all menu items
 *
 */
public class MenuAllActivity extends MenuBaseActivity {
	private final String LOG_TAG=MenuAllActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		String userID=SharedPref.getUserDetailsFromSP(
				getApplicationContext()).get("UserId");
		// With no stored user id, "0" is sent.
		if(userID==null){
			userID="0";
		}
		Location location = ((ElraTorApp)getApplication()).getCurrentLocation();
		HashMap<String, String> requestMap;
		// With no current fix, the last stored coordinates are used. Either way, the floats or
		// doubles are turned into strings, so 12.5f becomes "12.5".
		if(location==null){
			float latLnt[]=SharedPref.getLatLngFromShared(getApplicationContext());
			requestMap=RequestParams.getMenuAllListRequestMap(userID,
					""+latLnt[0], ""+latLnt[1]);
		}else{
			requestMap=RequestParams.getMenuAllListRequestMap(userID,
					""+location.getLatitude(), ""+location.getLongitude());
		}
		if (savedInstanceState != null) {
			savedInstanceState.putSerializable("serializeMap", requestMap);
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
		 
		} else {
			// A fresh Bundle is created on first launch, so super.onCreate always receives the
			// parameters.
			savedInstanceState = new Bundle();
			savedInstanceState.putSerializable("serializeMap", requestMap);
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
		 
		}
		super.onCreate(savedInstanceState);
		Logger.log(LOG_TAG, "OnCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		setDisSelectedTab(R.id.tabRadioBtnDispAll);

		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(MenuAllActivity.this, getResources().getString(R.string.MenuAllActivity));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Bundle bundle = getIntent().getExtras();
		
		try {
			// The analytics start and stop calls are paired in onStart and onStop; failures are
			// only logged, so they never stop the activity.
			EasyTracker.getInstance(MenuAllActivity.this).activityStart(MenuAllActivity.this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(MenuAllActivity.this).activityStop(MenuAllActivity.this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
