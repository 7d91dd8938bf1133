/*
 * Builds the app's tab bar: five tab specs each launch their own child activity, and they are
 * added in a fixed order, so the order of addTab calls sets each tab's index. The starting tab
 * comes from the "tabid" extra, or is Lounge when that extra is absent. The current index is
 * written to SharedPref at startup and again on later changes. Index 0 is not saved after startup.
 * The TabHost is handed to the application object, and the static instance lets UserLoginAlert's
 * dialog callbacks reach this activity.
 */
package com.elrator.app.tabbar;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.HomeWithLoginActivity;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.SharedPref;

/**
 * Hosts the five main tabs. Their order is fixed, so the indexes are 0 My Elrator, 1 Lounge, 2
 * Dispensary, 3 Strain Library and 4 More.
 */
public class TabHomeActivity extends TabActivity {
	
	/**
	 * Set in onCreate and never cleared, so it points at the latest created instance; it stays
	 * null until the first onCreate runs.
	 */
	public static TabHomeActivity tabHomeActivity;
	private TabHost tabHost = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("TabHomeActivity", "TabHomeActivity called >>");
		// Assigned first, so the static UserLoginAlert callbacks and onResume reach this instance
		// through the field.
		tabHomeActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);
		tabHost = getTabHost();
		
		//my elrator tab
		Intent budfoliointent = new Intent().setClass(this, ElraTorTabActivity.class);
		ImageView mybudfolio = new ImageView(this);
		mybudfolio.setBackgroundResource(R.drawable.elrator_tab_selecter);
		// The specs are built in a different order from the one they are added in. Only the addTab
		// sequence below decides the indexes.
		TabHost.TabSpec myBudSpace = tabHost.newTabSpec("My Elrator").setIndicator(mybudfolio).setContent(budfoliointent);
		
		ImageView dispensary = new ImageView(this);
		dispensary.setBackgroundResource(R.drawable.dispensaries_tab_selecter);
		Intent dispensariesintent = new Intent().setClass(this, DispensariesTabActivity.class);
		TabHost.TabSpec tabSpaceDispansriese = tabHost.newTabSpec("Dispensary").setIndicator(dispensary).setContent(dispensariesintent);
		
		Intent loungeintent = new Intent().setClass(this, LoungeTabActivity.class);
		ImageView Lounge = new ImageView(this);
		Lounge.setBackgroundResource(R.drawable.lounge_tab_selecter);
		TabHost.TabSpec tabSpecLounge = tabHost.newTabSpec("Lounge").setIndicator(Lounge).setContent(loungeintent);
		
		//strain library tab
		ImageView strainLibrary = new ImageView(this);
		strainLibrary.setBackgroundResource(R.drawable.strain_lib_tab_selecter);
		Intent strainIntent = new Intent().setClass(this, StrainTabActivity.class);
		TabHost.TabSpec tabSpecStrain = tabHost.newTabSpec("Strain Librar").setIndicator(strainLibrary).setContent(strainIntent);
		
		ImageView more = new ImageView(this);
		more.setBackgroundResource(R.drawable.setting_tab_selecter);
		Intent settingIntent = new Intent().setClass(this, SettingTabActivity.class);
		TabHost.TabSpec tabSpecMore = tabHost.newTabSpec("More").setIndicator(more).setContent(settingIntent);
		
		Intent intent = getIntent();
		if (intent.hasExtra("tabid")) {
			Logger.log("tabome if blok", "" );
			// The same add order appears in both branches, keeping index 1 as Lounge and 2 as
			// Dispensary either way.
			tabHost.addTab(myBudSpace);
			tabHost.addTab(tabSpecLounge);
			tabHost.addTab(tabSpaceDispansriese);
			tabHost.addTab(tabSpecStrain);
			tabHost.addTab(tabSpecMore);
			
			// toString accepts an extra of any type, so an Integer 3 and the String "3" both
			// select Strain Library. A value outside 0 to 4 matches no branch and leaves whichever
			// tab the TabHost selected while tabs were added.
			String tabid = intent.getExtras().get("tabid").toString();

			if (tabid.equalsIgnoreCase("0")) {
				tabHost.setCurrentTab(0);
			}

			else if (tabid.equalsIgnoreCase("1")) {
				tabHost.setCurrentTab(1);
			} 
			else if (tabid.equalsIgnoreCase("2")) {
				tabHost.setCurrentTab(2);
			}
			else if (tabid.equalsIgnoreCase("3")) {
				tabHost.setCurrentTab(3);
			}
			else if (tabid.equalsIgnoreCase("4")) {
				tabHost.setCurrentTab(4);
			}
			// Stored as a string, such as "2" for Dispensary. UserLoginAlert later passes this
			// value back as the "tabid" extra.
			SharedPref.setLastSelectdTabID(getApplicationContext(), Integer.toString(tabHost.getCurrentTab()));
		} 
		else  {
				tabHost.addTab(myBudSpace);
				tabHost.addTab(tabSpecLounge);

				tabHost.addTab(tabSpaceDispansriese);
				tabHost.addTab(tabSpecStrain);
				tabHost.addTab(tabSpecMore);
				// Without a requested tab, Lounge (index 1) is the default.
				tabHost.setCurrentTab(1);
				SharedPref.setLastSelectdTabID(getApplicationContext(), Integer.toString(tabHost.getCurrentTab()));
				Logger.log("tabome else" ,"" );
		}

		tabHost.getTabWidget().setBackgroundColor(Color.parseColor("#022200"));
		
		/*
		 * Perform setOnTabChangedListener event on TabHost
		 */
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {		
			@Override
			public void onTabChanged(String tabId) {
				int tabIndex = tabHost.getCurrentTab();
				
				// Index 0 is never saved, so the stored tab stays the last non-My Elrator tab.
				if(tabHost != null && tabIndex != 0) {
					SharedPref.setLastSelectdTabID(getApplicationContext(), Integer.toString(tabHost.getCurrentTab()));
				}
				// Any tab change clears the notification flag, so onResume stops forcing Lounge
				// afterwards.
				SharedPref.setFromNotification(TabHomeActivity.this, false);
			}
			
		});
		
		((ElraTorApp)getApplication()).setTabHost(tabHost);
		
	}
	
	@Override
	protected void onResume() {
		Logger.log("TabHomeActivity", "Tab home activity onResume called");
		super.onResume();
		
		// A pending notification switches to Lounge and clears the flag. If Lounge is already
		// current, the flag stays set until the next tab change clears it.
		if(SharedPref.isNotification(tabHomeActivity)) {
			if (tabHost.getCurrentTab() != 1) {
				tabHost.setCurrentTab(1);
				SharedPref.setFromNotification(tabHomeActivity, false);

			}
		}
	}
	
	/**
	 * Returns true at once for a logged-in user. Otherwise it shows a Login/Cancel dialog and
	 * returns false straight away without waiting for a choice. The callbacks act on the static
	 * tabHomeActivity, not the activity argument.
	 */
	public static boolean UserLoginAlert(final Activity activity, String alertMessage) {
		boolean isLogin = false;
		
		if (SharedPref.isLoggedIn(activity.getApplicationContext())) {
			isLogin = true;
		} else {
			DialogUtils.showConfirmationDialog(activity,  "Uh oh!", alertMessage, false, R.drawable.ic_launcher, "Login", "Cancel", new DialogResponseInterface() {
				@Override
				public void doOnPositiveBtnClick(Activity activity) {		
					// CLEAR_TOP together with the stored tab id lets the login screen know which
					// tab to reopen.
					Intent intent = new Intent(tabHomeActivity, HomeWithLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("tabid", SharedPref.getLastSelectdTabID(tabHomeActivity));
					tabHomeActivity.startActivity(intent);
				}
				
				@Override
				public void doOnNegativeBtnClick(Activity activity) {
					// Cancel starts a new TabHomeActivity without a "tabid" extra, so it opens on
					// Lounge, then finishes the current instance.
					Intent intent = new Intent(tabHomeActivity, TabHomeActivity.class);
					tabHomeActivity.startActivity(intent);
					tabHomeActivity.finish();
				}
			});
		}
		return isLogin;
	}

	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
