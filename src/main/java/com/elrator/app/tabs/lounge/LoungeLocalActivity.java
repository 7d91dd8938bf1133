/*
 * Shows the Lounge "Local" feed for a logged-in user. It builds a request map from the UserId and
 * a latitude and longitude, and puts the map under "serializeMap" before
 * LoungeBaseActivity.onCreate runs. The coordinates come from the application's current location,
 * or from the pair saved in SharedPref when none is available. Guests pass their bundle through
 * unchanged.
 */
package com.elrator.app.tabs.lounge;

import android.location.Location;
import android.os.Bundle;

import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class LoungeLocalActivity extends LoungeBaseActivity {
	private final String LOG_TAG =  LoungeLocalActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!SharedPref.isLoggedIn(getApplicationContext())) {
			super.onCreate(savedInstanceState);
		} else {
			String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
			
			Location currentLoc = ((ElraTorApp)getApplication()).getCurrentLocation();
			HashMap<String, String> requestMap;
			if(currentLoc == null) {
				// Fallback when the app has no live fix: index 0 of the saved array is used as
				// latitude and index 1 as longitude. String concatenation turns a float such as
				// 12.5f into "12.5".
				float[] latLngs = SharedPref.getLatLngFromShared(getApplicationContext());
				requestMap = RequestParams.getLoungeLocalListRequestMap(userId, ""+latLngs[0], ""+latLngs[1]);
			} else {
				// Doubles are also turned into strings by concatenation before going into the
				// request map.
				requestMap = RequestParams.getLoungeLocalListRequestMap(userId, "" + currentLoc.getLatitude(), "" + currentLoc.getLongitude());
			}
			
			if(savedInstanceState != null) {	
				savedInstanceState.putSerializable("serializeMap", requestMap);
			} else {
				savedInstanceState = new Bundle();
				savedInstanceState.putSerializable("serializeMap", requestMap);
			}
			
			super.onCreate(savedInstanceState);
			Logger.log(LOG_TAG, "OnCreate");
		}
	}
	
	@Override
	protected void onResume() {
		Logger.log("Inside>>>>","LoungeLocalActivity");
		super.onResume();
		setSelectedTab(R.id.tabRadioBtnLocal);
	}
}
