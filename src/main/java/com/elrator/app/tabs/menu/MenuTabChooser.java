/*
 * Hosts a tabbed menu screen in which each tab runs a child activity and uses an inflated radio
 * button as its indicator. onCreate binds the search bar views and the title, then showTabsAtTop
 * adds the tabs and installs a change listener. That listener keeps only the selected tab's button
 * checked and shows the search bar only on the search tab. Selecting the following tab runs a
 * login check, and when the check fails the screen jumps back to the first tab.
 */
package com.elrator.app.tabs.menu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.R;

@SuppressWarnings("deprecation")
public class MenuTabChooser extends TabActivity {
	
	private TabHost host;
	private RelativeLayout searchRL;
	private Button searchBtn;
	private EditText searchET;
	private RadioButton allRB;
	private RadioButton localRB;
	private RadioButton searchRB;
	private RadioButton followingRB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabview);
		searchRL = (RelativeLayout) findViewById(R.id.searchRL);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchET = (EditText) findViewById(R.id.searchET);
		
		TextView titleTv = (TextView) findViewById(R.id.tabTitleTv);
		titleTv.setText(getResources().getString(R.string.titleMenuList));
		
		showTabsAtTop();
		
	}
	
	private void showTabsAtTop() {
		// The first button is checked by hand because the change listener is installed only after
		// the initial setCurrentTab(0), so it never runs for the starting tab.
		allRB = getRadioButton(getResources().getString(R.string.TabName_All));
		allRB.setChecked(true);
		localRB = getRadioButton(getResources().getString(R.string.TabName_Local));
		searchRB = getRadioButton(getResources().getString(R.string.TabName_Search));
		followingRB = getRadioButton(getResources().getString(R.string.TabName_Following));
		
		host = getTabHost();
		
		TabHost.TabSpec tabSpec;
		Intent i = new Intent(MenuTabChooser.this, MenuAllActivity.class);
		// Each child activity gets its request selector under "tabMethodName"; the search tab's
		// intent carries none.
		i.putExtra("tabMethodName", "rquest=menudispensarylist");
		// Tab ids are the child classes' simple names, and onTabChanged compares against them to
		// pick its branch.
		tabSpec = host.newTabSpec(MenuAllActivity.class.getSimpleName());
		tabSpec.setContent(i);
		tabSpec.setIndicator(allRB);
		host.addTab(tabSpec);
		
		Intent l = new Intent(MenuTabChooser.this, MenuFollowingActivity.class);
		l.putExtra("tabMethodName", "rquest=followupmenulist");
		tabSpec = host.newTabSpec(MenuFollowingActivity.class.getSimpleName());
		tabSpec.setContent(l);
		tabSpec.setIndicator(followingRB);
		host.addTab(tabSpec);
		
		Intent k = new Intent(MenuTabChooser.this, MenuSearchActivity.class);
		tabSpec = host.newTabSpec(MenuSearchActivity.class.getSimpleName());
		tabSpec.setContent(k);
		tabSpec.setIndicator(searchRB);
		host.addTab(tabSpec);
		
		
		// Setting Current tab
		host.setCurrentTab(0);
		host.setOnTabChangedListener(tabChangeListener);
	}
	
	/**
	 * Every branch sets all four radio buttons explicitly, so only the new tab's button stays
	 * checked; the search bar layout is VISIBLE for the search tab and GONE for every other
	 * matched tab.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			
			if(tabId.equals(MenuAllActivity.class.getSimpleName())) {
				allRB.setChecked(true);
				localRB.setChecked(false);
				searchRB.setChecked(false);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.GONE);
			}else if(tabId.equals(MenuLocalActivity.class.getSimpleName())) {
				allRB.setChecked(false);
				localRB.setChecked(true);
				searchRB.setChecked(false);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.GONE);
				
				checkStateOfTabs();
			}else if(tabId.equals(MenuSearchActivity.class.getSimpleName())) {
				allRB.setChecked(false);
				localRB.setChecked(false);
				searchRB.setChecked(true);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.VISIBLE);
			}else if(tabId.equals(MenuFollowingActivity.class.getSimpleName())) {
				allRB.setChecked(false);
				localRB.setChecked(false);
				searchRB.setChecked(false);
				followingRB.setChecked(true);
				searchRL.setVisibility(View.GONE);
				checkStateOfTabs();
			}
		}
	};
	
	/**
	 * When checkUserLogin returns false the host goes back to tab 0, and that switch runs
	 * onTabChanged again with the first tab's id, which rechecks allRB and hides the search bar.
	 */
	private void checkStateOfTabs() {
		if(!ElraTorApp.checkUserLogin(this, " Please register to post in the Lounge.")) {
			host.setCurrentTab(0);
		}
	}
	
	private RadioButton getRadioButton(String text) {
		// The button is inflated without a parent because TabSpec.setIndicator attaches it to the
		// tab widget.
		RadioButton rb = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_tab_rb, null);
		rb.setText(text);
		return rb;
	}
	
	/**
	 * These getters return the search bar views bound in onCreate and are null before it runs.
	 */
	public Button getSearchBtn() {
		return searchBtn;
	}

	public EditText getSearchET() {
		return searchET;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
