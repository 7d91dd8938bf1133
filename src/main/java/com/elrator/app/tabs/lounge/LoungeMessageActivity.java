/*
 * Shows the Lounge mentions tab. It puts a "serializeMap" request map built from the stored UserId
 * into the bundle before LoungeBaseActivity.onCreate, and reselects the Mention radio button on
 * each resume.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;

import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class LoungeMessageActivity extends LoungeBaseActivity{
	private final String LOG_TAG =  LoungeMessageActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The id is used as read: unlike LoungeAllActivity there is no "0" default, and there is
		// no login check.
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
	
	@Override
	protected void onResume() {
		Logger.log("Inside>>>>","LoungeMessageActivity");
		super.onResume();
		setSelectedTab(R.id.tabRadioBtnMention);
	}
}
