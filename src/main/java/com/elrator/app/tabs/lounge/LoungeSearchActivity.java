/*
 * Lounge search screen. The base class is created with the incoming bundle, then the search
 * field's editor actions and the search button are wired to searchContent. searchContent hides the
 * keyboard and checks that the text is not empty. It then sends a page-1, size-10 default map plus
 * the search parameters to findMyElraTorDataFromServer. Empty input shows an error on the field
 * and sends nothing.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.utilitypack.utils.CommonUtils;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

public class LoungeSearchActivity extends LoungeBaseActivity { 
	private final String LOG_TAG = LoungeSearchActivity.class.getSimpleName();
	private EditText searchET;
	private String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(LOG_TAG, "LoungeSearchActivity OnCreate ");
		
		// Read after super.onCreate; a null or empty id becomes "0", so guests can still search.
		userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		if(TextUtils.isEmpty(userId)) {
			userId = "0";
		}
		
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
		Logger.log("inside>>",LOG_TAG);
		super.onResume();
		setSelectedTab(R.id.tabRadioBtnSearch);
		
		if (!SharedPref.isLoggedIn(getApplicationContext())) {
		}
	}
	
	private TextView.OnEditorActionListener editorActionListner = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Because && binds tighter than ||, the event checks apply only to the Enter-key case.
			// IME actions trigger a search even when event is null.
			if (actionId == EditorInfo.IME_ACTION_SEARCH 
					|| actionId == EditorInfo.IME_ACTION_GO
					|| actionId == EditorInfo.IME_ACTION_NEXT
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				
				searchContent();
				handled = true;
			}
			return handled;
		}
	};
	
	private void searchContent() {
		CommonUtils.hideKeyboard(getApplicationContext(), searchET);
		String searchText = searchET.getText().toString(); 
		// Blank text stops here, with the error shown on the field instead of a request.
		if(!TextUtils.isEmpty(searchText)) {  			
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			// Always asks for the first page of 10 results.
			defaultRequestMap.put("PageNo", "1");  
			defaultRequestMap.put("PageSize", "10");
			
			HashMap<String, String> requestMap = RequestParams.getLoungeSearchListParamsMap(userId, searchText);
			
			super.findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=searchloungelist", 1);
		} else {
			searchET.setError(Html.fromHtml("<font color='red'>This field cannot be blank.</font>"));
		}
	}
}
