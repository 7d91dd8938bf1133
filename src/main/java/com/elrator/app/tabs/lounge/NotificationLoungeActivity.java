/*
 * Opens the lounge base screen for notifications by putting a request map for the stored user, or
 * "0" when none is stored, into the Bundle passed to LoungeBaseActivity.onCreate. It highlights
 * the notification tab on each resume and forwards a "position" extra from a new intent to
 * setListposition.
 */
package com.elrator.app.tabs.lounge;

import android.content.Intent;
import android.os.Bundle;

import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class NotificationLoungeActivity extends LoungeBaseActivity {

	private final String LOG_TAG = NotificationLoungeActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.log("NotificationLoungeActivity", "NotificationLoungeActivity onCreate called");
		String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		if(userId == null){
			userId = "0";
		}
		HashMap<String, String> requestMap		=	RequestParams.getLoungeOrMenuRequestMap(userId);
		// Restored state receives only the fresh map; the loungebasenotificationflag is added only
		// when there was no saved state.
		if (savedInstanceState != null) {
			savedInstanceState.putSerializable("serializeMap",requestMap);
		} else {
			savedInstanceState = new Bundle();
			savedInstanceState.putSerializable("serializeMap",requestMap);
			savedInstanceState.putBoolean("loungebasenotificationflag",true);
		}
		// The map is in the bundle before super.onCreate, so the base class receives it.
		super.onCreate(savedInstanceState);
		Logger.log(LOG_TAG, "OnCreate");
	}

	@Override
	protected void onResume()
	{
		Logger.log("inside>>",LOG_TAG);
		super.onResume();
		setSelectedTab(R.id.notification_lounge_button);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent runs first so that later getIntent calls return this intent and not the one
		// that created the activity.
		setIntent(intent);
		super.onNewIntent(intent);
		if(intent.hasExtra("position")){
			int index = intent.getIntExtra("position",0);
			super.setListposition(index);
		}
	}


}
