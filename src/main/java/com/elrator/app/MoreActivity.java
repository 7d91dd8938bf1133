/*
 * Shows the "More" tab screen as a child of a TabGroupActivity, with login/logout, settings, share
 * and about buttons. Login state read from SharedPref picks the login icon and decides what the
 * login and settings buttons do. Logout clears the login state, signs out of Facebook and Twitter,
 * keeps the stored username and password with UserId "0", and restarts TabHomeActivity. The back
 * key is consumed on key-down and sent to the parent group on key-up. Screen views and button
 * presses are reported to Google Analytics.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.twitter.TwitterSession;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabbar.TabHomeActivity;
import com.elrator.app.utils.SharedPref;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;

public class MoreActivity extends Activity implements View.OnClickListener {
	ImageButton Login;
	ImageButton about;
	ImageButton setting;
	ImageButton share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("MoreActivity", "MoreActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_more);

		Login = (ImageButton) findViewById(R.id.login_btn);
		about = (ImageButton) findViewById(R.id.about_btn);
		setting = (ImageButton) findViewById(R.id.setting_btn);
		share = (ImageButton) findViewById(R.id.share_with_friend_btn);

		Login.setOnClickListener(this);
		about.setOnClickListener(this);
		setting.setOnClickListener(this);
		share.setOnClickListener(this);

		// The icon is set only here and after logout in logout().
		if (SharedPref.isLoggedIn(this.getParent())) {
			Login.setImageResource(R.drawable.bf_logout_iconbtn);
		} else {
			Login.setImageResource(R.drawable.bf_login_iconbtn);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.MoreActivity));
	}

	@Override
	public void onClick(View v) {
		// Assumes this activity is hosted inside a TabGroupActivity; child screens such as About
		// and Settings are pushed through it.
		TabGroupActivity activity = (TabGroupActivity) this.getParent();

		switch (v.getId()) {
		case R.id.login_btn:
			if (SharedPref.isLoggedIn(this.getParent())) {
				logout();
			} else {
				login();
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MoreActivity.this, "ui_action", "button_press", this.getResources().getString(R.string.loginLogoutMore), null);
			break;

		case R.id.setting_btn:
			if (SharedPref.isLoggedIn(this.getParent())) {
				activity.startChildActivity("SettingsActivity", new Intent(this, SettingsActivity.class));
			} else {
				// This branch runs only when logged out, so UserLoginAlert shows its dialog and
				// returns false; the result is not used.
				if (UserLoginAlert(this, "Please register to start your Strain Journal.")) {
				}
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MoreActivity.this, "ui_action", "button_press", this.getResources().getString(R.string.settingMoreInfo), null);
			break;

		case R.id.share_with_friend_btn:
			startActivity(new Intent(this, ShareDialogActivity.class));
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MoreActivity.this, "ui_action", "button_press", this.getResources().getString(R.string.ShareWithFriendsMoreInfo), null);
			break;

		case R.id.about_btn:
			activity.startChildActivity("AboutActivity", new Intent(this, AboutActivity.class));
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MoreActivity.this, "ui_action", "button_press", this.getResources().getString(R.string.aboutMore), null);
			break;
		}
	}

	private void login() {
		Intent intent = new Intent(this, HomeWithLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Passes the last selected tab id along with the intent to the login screen.
		intent.putExtra("tabid", SharedPref.getLastSelectdTabID(this.getParent()));
		startActivity(intent);
	}

	private void logout() {
		Logger.log("LOGOUT", "LOGOUT>>>>>>>>>>");
		SharedPref.setLoginState(this.getApplicationContext(), false);
		// The details are read before they are removed, so the username and password survive the
		// removal below.
		HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(this.getApplicationContext());
		logoutWithFacebook();
		logoutWithTwitter();
		String userName = userMap.get("UserName");
		String userPass = userMap.get("Password");

		SharedPref.removeUserDetailsFromSP(this.getApplicationContext());

		// The same map is cleared and refilled: the credentials are kept for LoginActivity's
		// remember-me prefill, and "0" replaces the real user id.
		userMap.clear();
		userMap.put("UserName", userName);
		userMap.put("Password", userPass);
		userMap.put("UserId", "0");
		SharedPref.saveUserDetailsInSP(this.getApplicationContext(), userMap);
		ElraTorApp.isRestartFinish = false;

		Intent i = new Intent(this, TabHomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("tabMethodName", "rquest=menudispensarylist");
		// Restarts the tab home with FLAG_ACTIVITY_CLEAR_TOP and a tabMethodName extra.
		startActivity(i);

		Login.setImageResource(R.drawable.bf_login_iconbtn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPressed = false;
		// Consuming back on key-down stops the default handling from finishing this child; the
		// action happens in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isPressed = true;

		} else {
			isPressed = super.onKeyDown(keyCode, event);
		}

		return isPressed;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isPressed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabGroupActivity parentActivity = (TabGroupActivity) this.getParent();
			// Lets the tab group handle back, so it works on its own stack of child activities.
			parentActivity.onBackPressed();
			isPressed = true;

		} else {

			isPressed = super.onKeyUp(keyCode, event);
		}
		return isPressed;

	}

	private void logoutWithFacebook() {
		LoginManager.getInstance().logOut();
		// If a token is still current after logOut, it is cleared explicitly; either way, the
		// outcome is logged.
		if (AccessToken.getCurrentAccessToken() != null) {
			AccessToken.setCurrentAccessToken(null);
			if (AccessToken.getCurrentAccessToken() == null) {
				Logger.log("AccessToken.getCurrentAccessToken() = ", "logged out and null");
			}
		} else {
			Logger.log("Alreaddy ", "logged out from facebook and AccessToken is null");
		}

	}

	private void logoutWithTwitter() {
		TwitterSession session = new TwitterSession(this.getParent());
		session.resetAccessToken();
	}

	/***
	 * Returns "true" if a user is logged in Otherwise shows an alert dialog with your message and returns false
	 */
	public boolean UserLoginAlert(Activity activity, String alertMessage) {

		// When logged out, it returns false at once while the confirmation dialog stays open, and
		// the user's choice is handled in the callbacks.
		if (SharedPref.isLoggedIn(activity.getApplicationContext())) {
			return true;
		} else {
			DialogUtils.showConfirmationDialog(activity, "Uh oh!", alertMessage, false, R.drawable.ic_launcher, "Login", "Cancel", new DialogResponseInterface() {

				@Override
				public void doOnPositiveBtnClick(Activity activity) {

					Intent intent = new Intent(MoreActivity.this, HomeWithLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tabid", SharedPref.getLastSelectdTabID(MoreActivity.this));
					// Opens the login screen with the last selected tab id, as login() does.
					startActivity(intent);
				}

				@Override
				public void doOnNegativeBtnClick(Activity activity) {
					// The stored tab id is a string; a value that is not numeric makes parseInt
					// throw.
					int i = Integer.parseInt(SharedPref.getLastSelectdTabID(getApplicationContext()));
					ElraTorApp app = (ElraTorApp) getApplication();
					// Cancel switches the app's tab host back to the last selected tab.
					app.getTabHost().setCurrentTab(i);
				}
			});

			return false;
		}
	}

	/*** Google Analytics Life Cycle Overrides ****************************/
	@Override
	protected void onStart() {
		super.onStart();
		try {
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
}
