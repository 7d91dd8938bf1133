/*
 * For a logged-in user, this puts the lounge/menu request map built from the stored user id into
 * the Bundle. It also sets "fromClaimedDispensaryActivity" to false, and both values are in place
 * before MenuBaseActivity.onCreate runs.
 */
package com.elrator.app.tabs.menu;

import android.os.Bundle;

import com.elrator.app.Logger;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

/**
 * This activity MenuLocal is used to display the local menu items;
 *
 */
public class MenuLocalActivity extends MenuBaseActivity {
	private final String LOG_TAG=MenuLocalActivity.class.getSimpleName();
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
				// First launch has no Bundle, so one is created to carry the parameters into
				// super.onCreate.
				savedInstanceState = new Bundle();
				savedInstanceState.putSerializable("serializeMap", requestMap);
				savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
			}
			super.onCreate(savedInstanceState);
			Logger.log(LOG_TAG, "OnCreate");
		} else {
			// When logged out, the original Bundle, which may be null, is passed on with no
			// parameters.
			super.onCreate(savedInstanceState);
		}
	}
}
