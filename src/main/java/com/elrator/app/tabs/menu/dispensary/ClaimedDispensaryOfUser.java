/*
 * Builds a menu list request for the user id passed in the intent and hands it, with a
 * claimed-dispensary flag, to MenuBaseActivity through the creation bundle.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.location.Location;
import android.os.Bundle;

import com.elrator.app.ElraTorApp;
import com.elrator.app.tabs.menu.MenuBaseActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class ClaimedDispensaryOfUser extends MenuBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		HashMap<String, String> requestMap;
		
		String userId = getIntent().getStringExtra("userId");
		Location location=((ElraTorApp)getApplication()).getCurrentLocation();
		// With no current fix, the request uses the latitude and longitude stored in shared
		// preferences, passed in the same order as the live coordinates.
		if(location==null){
			float[] latlng= SharedPref.getLatLngFromShared(getApplicationContext());
			requestMap = RequestParams.getMenuAllListRequestMap(userId,latlng[0]+"",latlng[1]+"");
		}else{
			requestMap = RequestParams.getMenuAllListRequestMap(userId,location.getLatitude()+"",location.getLongitude()+"");
		}
	
		
		// The map and flag must be in the bundle before super.onCreate runs. A new Bundle is made
		// on first launch, and on recreation these entries overwrite the restored ones.
		if(savedInstanceState != null){
			savedInstanceState.putSerializable("serializeMap", requestMap);
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", true);
		} else {
			savedInstanceState = new Bundle();
			savedInstanceState.putSerializable("serializeMap", requestMap);
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", true);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setDisSelectedTab(302);
	}
}
