/*
 * Shows the Lounge "All" feed. Before calling LoungeBaseActivity.onCreate it places a request map
 * under "serializeMap" in the bundle, using user id "0" when none is stored. Each resume after the
 * first reselects the All radio button, records an analytics screen and asks the user to turn on
 * location when no provider is allowed. Analytics start and stop follow onStart and onStop. The
 * parent TabGroupActivity handles the back key.
 */
package com.elrator.app.tabs.lounge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public class LoungeAllActivity extends LoungeBaseActivity {
	private final String LOG_TAG = LoungeAllActivity.class.getSimpleName();
	/**
	 * True from onCreate until the first onResume, so setSelectedTab is skipped on the first
	 * resume and runs on every later one.
	 */
	private boolean isFirstTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		isFirstTime = true;
		Logger.log("LoungeAllActivity", "LoungeAllActivity onCreate called");

		String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		// A user with no stored id, such as a guest, is sent as "0".
		if(userId == null) { userId = "0"; }
		HashMap<String, String> requestMap = RequestParams.getLoungeOrMenuRequestMap(userId);
		// The base class always gets a non-null bundle with the map, even on a fresh start when
		// savedInstanceState is null.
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
		super.onResume();		
		Logger.log("Inside>>>>>>",LOG_TAG);
		if(!isFirstTime){
		setSelectedTab(R.id.tabRadioBtnAll);
		}
		else {
			isFirstTime=false;
		}
		
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(LoungeAllActivity.this, getResources().getString(R.string.LoungeAllActivity));
		
		//ask to enable location when no provider is allowed
		String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		Logger.log("MenuBaseActivity", provider);
		
		if(provider == null || provider.equals("")) {
			showLocationSettingDialog();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Logger.log(LOG_TAG, "on Start Called");
		try {
			// A tracker failure is logged and swallowed, so the screen keeps running.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
	
	@Override
	protected void onStop() {
		Logger.log("Inside>>>>>","LoungeAllActivity");
		super.onStop();
		Logger.log(LOG_TAG, "on Stop Called");
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is consumed so the key-up handler below can act on it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Assumes this activity is hosted inside a TabGroupActivity; any other parent makes
			// the cast fail.
			TabGroupActivity parentActvty = (TabGroupActivity)getParent();
			parentActvty.onBackPressed();
			retValue = true;
		} else {
			retValue = super.onKeyUp(keyCode, event);
		}
		return retValue;
	}
	
	protected void showLocationSettingDialog() {
		// The dialog is built on the parent activity's context rather than this child's.
		new AlertDialog.Builder(getParent())
		.setTitle("Enable Location Service")
		.setMessage("\"Elrator\" Would Like To Use Your Current Location")
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location settings screen; the dialog then closes.
				LoungeAllActivity.this.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				dialog.dismiss();
			}
		})
		.setNegativeButton("Dont Allow", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.show();
	}
}
