/*
 * Drives the menu search tab. onCreate adds only "fromClaimedDispensaryActivity" false to the
 * Bundle, with no "serializeMap", before the base onCreate. It then wires the base class's search
 * field and button to searchContent. searchContent checks the text, escapes apostrophes, builds
 * first-page paging and search parameters with a location, and asks the base class to fetch the
 * results.
 */
package com.elrator.app.tabs.menu;

import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.utilitypack.utils.CommonUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

/**
 * This MenuSearchActivity will have the search layout implemented.
 */
public class MenuSearchActivity extends MenuBaseActivity {
	private final String LOG_TAG = MenuSearchActivity.class.getSimpleName();

	private EditText searchET;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
		
		} else {
			savedInstanceState = new Bundle();
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
		}
		super.onCreate(savedInstanceState);
		Logger.log(LOG_TAG, "OnCreate");
		userId = SharedPref.getUserDetailsFromSP(
				getApplicationContext()).get("UserId");
		// An empty or missing stored id falls back to "0".
		if(TextUtils.isEmpty(userId))
			userId = "0";
		searchET = super.getSearchET();		
		searchET.setOnEditorActionListener(editorActionListner);
		super.getSearchBtn().setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				searchContent();
			

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();		
		setDisSelectedTab(R.id.tabRadioBtnDispsearch);
		if (!SharedPref.isLoggedIn(this.getApplicationContext())) {
		}
	}

	/**
	 * Listener for IME action events for view.
	 */
	private TextView.OnEditorActionListener editorActionListner = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;

			// Search, next, done and go actions all start a search. So does an Enter key-down, and
			// the null check is there because IME actions can arrive without a KeyEvent.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_GO
					|| (event != null
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
								.getAction() == KeyEvent.ACTION_DOWN)) {
				searchContent();
				handled = true;
			}

			return handled;
		}
	};


	/**
	 * handle the click event over search button over toolbar
	 */
	private void searchContent() {
		CommonUtils.hideKeyboard(getApplicationContext(), searchET);
		String search = searchET.getText().toString();
		// Blank input never reaches the server; the field shows a red error instead.
		if (!TextUtils.isEmpty(search)) {
			if(search.contains("'")){
				// The Java literal "\\\\'" is backslash, backslash, quote, so "it's" is sent as
				// "it\\'s".
				search = search.replace("'", "\\\\'");
			}
			
			HashMap<String, String> pagingMap = new HashMap<String, String>();
			// Searches always request page 1 with 10 items.
			pagingMap.put("PageNo", "1");
			pagingMap.put("PageSize", "10");
			HashMap<String, String> requestMap;
			Location location = ((ElraTorApp)this.getApplication()).getCurrentLocation();
			// With no current fix, the coordinates last saved in shared preferences are sent
			// instead.
			if(location==null){
				float latLnt[]=SharedPref.getLatLngFromShared(getApplicationContext());
				requestMap = RequestParams.getMenuSearchListParamsMap(userId,
						search, ""+latLnt[0], ""+latLnt[1]);
			}else{
				requestMap = RequestParams.getMenuSearchListParamsMap(userId,
						search, ""+location.getLatitude(), ""+location.getLongitude());
			}
			

			// The paging map, search map, request name and the value 2 go unchanged to the base
			// class's fetch.
			super.findMyElraTorDataFromServer(pagingMap, requestMap,
					"rquest=searchmenulist", 2);
			

		}else{
			searchET.setError(Html.fromHtml("<font color='red'>This field cannot be blank.</font>"));	
		}

	}


	

	
	
}
