/*
 * Only for a logged-in user, this builds the lounge/menu request map from the stored user id. It
 * puts that map and "fromClaimedDispensaryActivity" false into the Bundle handed to
 * MenuBaseActivity.onCreate. A logged-out user's Bundle is passed on untouched, possibly null. On
 * resume, it selects the tabRadioBtnDispLocal tab.
 */
package com.elrator.app.tabs.menu;

import android.os.Bundle;

import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

/**
 * This activity MenuFollowing is used to display the following menu items;
 *
 */
public class MenuFollowingActivity extends MenuBaseActivity {
	private final String LOG_TAG=MenuFollowingActivity.class.getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if (SharedPref.isLoggedIn(this.getApplicationContext())) {
			String loginPref = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");

			HashMap<String,String> requestMap = RequestParams.getLoungeOrMenuRequestMap(
					loginPref);
			if (savedInstanceState != null) {
				savedInstanceState.putSerializable("serializeMap", requestMap);
				savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
			} else {
				// Creating a Bundle here guarantees the map reaches super.onCreate on first
				// launch.
				savedInstanceState = new Bundle();
				savedInstanceState.putSerializable("serializeMap", requestMap);
				savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
			}
			super.onCreate(savedInstanceState);
			Logger.log(LOG_TAG, "OnCreate");
		} else {
			// When logged out, nothing is added, so no "serializeMap" entry reaches the base
			// class.
			super.onCreate(savedInstanceState);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		setDisSelectedTab(R.id.tabRadioBtnDispLocal);
		
	}
}
