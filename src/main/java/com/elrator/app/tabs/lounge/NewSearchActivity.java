/*
 * Shows a search screen whose ViewPager holds two fragment pages, photos and people, with the tab
 * titles from CONTENT drawn by a TabPageIndicator. Tapping either the text view or the button asks
 * the parent TabGroupActivity to start SearchUserAndHashtagActivity as a child, so this activity
 * must run inside a TabGroupActivity. The photo list, user list and user-id-to-photos map are
 * static, so their contents outlive any one instance and can be reached from any class.
 */
package com.elrator.app.tabs.lounge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.dto.LatestPhotosDto;
import com.elrator.app.dto.UserInfoDto;
import com.elrator.app.dto.UserPhotosListDto;
import com.elrator.app.tabbar.TabGroupActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class NewSearchActivity  extends FragmentActivity{

	TextView newSearchTextView;
    /**
     * The array length sets the page count and its entries set the tab titles; indexes line up
     * with getItem, so 0 is photos and 1 is people.
     */
    private static final String[] CONTENT = new String[] { "PHOTOS", "PEOPLE"};
    public static ArrayList<LatestPhotosDto> latestPhotosDtosArrayList = new ArrayList<LatestPhotosDto>();
    public static ArrayList<UserInfoDto> userInfoDtosArrayList = new ArrayList<UserInfoDto>();
    public static HashMap<String, ArrayList<UserPhotosListDto>> userIdToPhotosMapping = new HashMap<String, ArrayList<UserPhotosListDto>>();
    FragmentPagerAdapter fragmentPagerAdapter;
    TabPageIndicator indicator;
    ViewPager pager;
    Button newSearchButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_new_search_screen);
		newSearchTextView = (TextView) findViewById(R.id.new_search_TV);
		newSearchButton = (Button) findViewById(R.id.new_search_button);
		
		// A FragmentPagerAdapter keeps the fragments it creates in this manager and calls getItem
		// only for a position that has no fragment yet.
		fragmentPagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
		
		newSearchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log("NewSaerchActivity", "onTouch");
				// getParent() is cast straight to TabGroupActivity. A different parent throws
				// ClassCastException, and a missing parent throws NullPointerException when
				// startChildActivity is called.
				TabGroupActivity Activtysearch = (TabGroupActivity) getParent();
				Intent intentSearch = new Intent(NewSearchActivity.this, SearchUserAndHashtagActivity.class);
				Activtysearch.startChildActivity("SearchUserAndHashtagActivity", intentSearch);
			}
		});
		
		newSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.log("NewSaerchActivity", "onTouch");
				TabGroupActivity Activtysearch = (TabGroupActivity) getParent();
				Intent intentSearch = new Intent(NewSearchActivity.this, SearchUserAndHashtagActivity.class);
				Activtysearch.startChildActivity("SearchUserAndHashtagActivity", intentSearch);
			}
		});
		
		// Actual Tab View
		pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(fragmentPagerAdapter);
        
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);
	}
	
	
	
	public static class CustomFragmentPagerAdapter extends FragmentPagerAdapter {

		public CustomFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment;
			switch (i){
				case 0 : 
					fragment = new PhotosTabFragment();
					break;
				default : 
					fragment = new PeopleTabFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// CONTENT has two entries, so the pager has two pages and getPageTitle is called only
			// with positions 0 and 1.
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}
	}
}
