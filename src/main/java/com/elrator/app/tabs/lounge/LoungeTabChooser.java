/*
 * Builds the lounge screen as a TabActivity with five tabs, each hosting a child activity started
 * from an Intent and labelled by a RadioButton inflated from one shared layout. onCreate finds the
 * search bar views, sets the title and wires the post button, then showTabsAtTop creates the tabs
 * and attaches the change listener. The listener keeps only the selected tab's radio button
 * checked and shows the search bar only on the search tab. On Local, Following and Mention it runs
 * a login check that returns to the first tab when the check fails. Other classes holding this
 * activity can reach the search button and text field through public getters.
 */
package com.elrator.app.tabs.lounge;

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
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.SharedPref;

public class LoungeTabChooser extends TabActivity
{
	// RadioButton
	private RadioButton allRB;
	private RadioButton localRB;
	private RadioButton followingRB;
	private RadioButton messageRB;
	private RadioButton searchRB;

	// Search Button
	private Button searchBtn;
	private EditText searchET;
	/**
	 * Container of the search bar; onTabChanged sets it VISIBLE for the search tab and GONE for
	 * every other tab.
	 */
	private RelativeLayout searchRL;
	/**
	 * Kept as a field so checkStateOfTabs can switch back to the first tab after a failed login
	 * check.
	 */
	private TabHost host;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabview);
		Logger.log("LoungeTabChooser", "called");
		// These views are looked up before showTabsAtTop attaches the listener, because the
		// listener changes searchRL's visibility on every tab change.
		searchRL = (RelativeLayout) findViewById(R.id.searchRL);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchET = (EditText) findViewById(R.id.searchET);
		
		TextView titleTv = (TextView) findViewById(R.id.tabTitleTv);
		titleTv.setText(getResources().getString(R.string.titleLoungeList));
		
		// To Show Tabs at top
		showTabsAtTop();

		Button addBudThoughtBtn = (Button) findViewById(R.id.addBudThoughtBtn);
		addBudThoughtBtn.setVisibility(View.VISIBLE);
		// Logged-in users get the image background and empty text; otherwise the button keeps the
		// look and text from the layout.
		if(SharedPref.isLoggedIn(getApplicationContext())){
			addBudThoughtBtn.setBackgroundResource(R.drawable.budthought_btn);
			addBudThoughtBtn.setText("");
		}
		addBudThoughtBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The post screen opens only when checkUserLogin, given this activity and the
				// message, returns true.
				if(ElraTorApp.checkUserLogin(LoungeTabChooser.this, " Please register to post in the Lounge."))
				{
					Intent intent = new Intent(LoungeTabChooser.this, AddBudThoughtActivity.class);
	                intent.putExtra("bud_thought_id", "0");
					startActivity(intent);
				}
			}
		});
	}

	// to show the tabs at top
	private void showTabsAtTop()
	{
		// All is checked by hand to match setCurrentTab(0) below, because the listener that keeps
		// the buttons in sync is attached only after that call.
		allRB = getRadioButton(getResources().getString(R.string.TabName_All));
		allRB.setChecked(true);

		localRB = getRadioButton(getResources().getString(R.string.TabName_Local));
		
		followingRB = getRadioButton(getResources().getString(R.string.TabName_Following));
		
		messageRB = getRadioButton(getResources().getString(R.string.TabName_Mention));
		
		searchRB = getRadioButton(getResources().getString(R.string.TabName_Search));
		

		host = getTabHost();

		// Tab for All
		Intent i = new Intent(this, LoungeAllActivity.class);
		// Four of the five content intents carry a tabMethodName extra for their child activity;
		// the search intent below carries none.
		i.putExtra("tabMethodName", "rquest=loungeAllUsers");
		// Each tag is the simple class name of the tab's activity; onTabChanged matches tabId
		// against these same names, so a tag and its branch must change together.
		TabHost.TabSpec tabSpecI = host.newTabSpec(LoungeAllActivity.class.getSimpleName());
		
		// setting content and indicator for the Tab
		tabSpecI.setContent(i);
		tabSpecI.setIndicator(allRB);
		host.addTab(tabSpecI);

		// Local Lounge Tab
		Intent jk = new Intent(this, LoungeLocalActivity.class);
		jk.putExtra("tabMethodName", "rquest=geoLocalLounge");
		tabSpecI = host.newTabSpec(LoungeLocalActivity.class.getSimpleName());
		tabSpecI.setContent(jk);
		tabSpecI.setIndicator(localRB);
		host.addTab(tabSpecI);
		
		// Following Lounge tab
		Intent j = new Intent(this, LoungeFollowingActivity.class);
		j.putExtra("tabMethodName", "rquest=followuploungelist");
		tabSpecI = host.newTabSpec(LoungeFollowingActivity.class.getSimpleName());
		tabSpecI.setContent(j);
		tabSpecI.setIndicator(followingRB);
		host.addTab(tabSpecI);

		// Messages Lounge tab
		Intent l = new Intent(this, LoungeMessageActivity.class);
		l.putExtra("tabMethodName", "rquest=getNotifications");
		tabSpecI = host.newTabSpec(LoungeMessageActivity.class.getSimpleName());
		tabSpecI.setContent(l);
		tabSpecI.setIndicator(messageRB);
		host.addTab(tabSpecI);
		
		// search Lounge tab
		Intent k = new Intent(this, LoungeSearchActivity.class);
		tabSpecI = host.newTabSpec(LoungeSearchActivity.class.getSimpleName());
		tabSpecI.setContent(k);
		tabSpecI.setIndicator(searchRB);
		host.addTab(tabSpecI);

		// The listener is attached after the first selection, so starting on tab 0 runs no login
		// check and does not touch searchRL.
		host.setCurrentTab(0);
		host.setOnTabChangedListener(tabChangeListener);
	}
	private RadioButton getRadioButton(String text)
	{
		// With a null parent, the layout_ attributes on the layout's root element are not applied
		// to the inflated button.
		RadioButton rb = (RadioButton) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_tab_rb, null);
		rb.setText(text);
		return rb;
	}
	/**
	 * Each branch sets all five radio buttons, leaving only the selected tab's button checked. A
	 * tag that matches no branch changes nothing.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener()
	{
		@Override
		public void onTabChanged(String tabId)
		{
			if (tabId.equals(LoungeAllActivity.class.getSimpleName()))
			{
				allRB.setChecked(true);
				localRB.setChecked(false);
				messageRB.setChecked(false);
				searchRB.setChecked(false);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.GONE);
			}
			else if (tabId.equals(LoungeLocalActivity.class.getSimpleName()))
			{
				allRB.setChecked(false);
				localRB.setChecked(true);
				messageRB.setChecked(false);
				searchRB.setChecked(false);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.GONE);
				checkStateOfTabs();
			}
			else if (tabId.equals(LoungeSearchActivity.class.getSimpleName()))
			{
				allRB.setChecked(false);
				messageRB.setChecked(false);
				searchRB.setChecked(true);
				localRB.setChecked(false);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.VISIBLE);
			}
			else if (tabId.equals(LoungeFollowingActivity.class.getSimpleName()))
			{
				allRB.setChecked(false);
				messageRB.setChecked(false);
				searchRB.setChecked(false);
				followingRB.setChecked(true);
				localRB.setChecked(false);
				searchRL.setVisibility(View.GONE);
				checkStateOfTabs();
			}
			else if (tabId.equals(LoungeMessageActivity.class.getSimpleName()))
			{
				messageRB.setChecked(true);
				localRB.setChecked(false);
				allRB.setChecked(false);
				searchRB.setChecked(false);
				followingRB.setChecked(false);
				searchRL.setVisibility(View.GONE);
				checkStateOfTabs();
			}

		}
	};
	
	/**
	 * When checkUserLogin returns false, the host goes back to tab 0. That change re-enters
	 * onTabChanged with the All tag, which checks All and hides the search bar without another
	 * login check.
	 */
	private void checkStateOfTabs()
	{
		if(!ElraTorApp.checkUserLogin(LoungeTabChooser.this, " Please register to post in the Lounge.")){
			host.setCurrentTab(0);
		}
	}

			
	/**
	 * Public so that code holding this activity can use the search bar views found in onCreate.
	 */
	public Button getSearchBtn() {
		return searchBtn;
	}
			
	public EditText getSearchET() {
		return searchET;
	}

	/**
	 * These overrides only delegate to the superclass.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public void finish()
	{
		super.finish();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
