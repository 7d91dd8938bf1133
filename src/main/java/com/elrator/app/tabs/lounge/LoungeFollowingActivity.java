/*
 * Shows the Lounge "Following" feed. For a logged-in user it adds a "serializeMap" request map
 * built from the stored UserId before calling LoungeBaseActivity.onCreate. A guest's bundle goes
 * through unchanged. Each resume reselects the Following radio button and asks the base class to
 * refresh through pullToRefreshNotify.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;

import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class LoungeFollowingActivity extends LoungeBaseActivity {
	private final String LOG_TAG =  LoungeFollowingActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Guests get no request map; the base class receives savedInstanceState as it arrived,
		// which may be null.
		if (!SharedPref.isLoggedIn(getApplicationContext())) {
			super.onCreate(savedInstanceState);
		} else {
			String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
			HashMap<String, String> requestMap = RequestParams.getLoungeOrMenuRequestMap(userId);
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
		Logger.log("Inside>>>>","LoungeFollowingActivity");
		super.onResume();
		setSelectedTab(R.id.tabRadioBtnFollowing);
		
		// Unlike the other Lounge tabs shown, this one triggers a refresh on every resume.
		super.pullToRefreshNotify();
	}
	
}
