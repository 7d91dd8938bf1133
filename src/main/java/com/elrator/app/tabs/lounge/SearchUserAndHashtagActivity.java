/*
 * Runs a user-and-hashtag search screen with a text box, a search button and a two-tab pager.
 * Pressing the keyboard's search action or the button hides the keyboard and calls
 * getSearchedUsersOrHashtags, which POSTs the text and user id as JSON through the app's Volley
 * queue. A successful response fills the two public static lists and then notifies both fragments'
 * adapters. Because the lists are static, they are shared by every instance of this activity and
 * can be read from other classes. The soft keyboard is shown 200 ms after each resume.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.dto.SearchedHashtagDto;
import com.elrator.app.dto.SearchedUsersDto;
import com.elrator.app.utils.SharedPref;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserAndHashtagActivity extends FragmentActivity {
	// new search activity tabs
	ViewPager pager;
	FragmentPagerAdapter fragmentPagerAdapter;
	TabPageIndicator indicator;
	/**
	 * Tab titles for the pager; the array length also sets the page count, so both tabs come from
	 * here.
	 */
	private static final String[] CONTENT = new String[] { "USER", "TAGS" };
	SearchByUserNameFragment searchByUserNameFragment = new SearchByUserNameFragment();
	SearchByHashtagFragment searchByHashtagFragment = new SearchByHashtagFragment();
	public EditText newSearchEditText;
	Button searchButton;

	/**
	 * Both lists are static, so results outlive this activity instance; they are cleared at the
	 * start of every search and replaced only from a successful response.
	 */
	public static ArrayList<SearchedUsersDto> searchedUsersDtoArrayList = new ArrayList<SearchedUsersDto>();
	public static ArrayList<SearchedHashtagDto> searchedHashtagsDtoArrayList = new ArrayList<SearchedHashtagDto>();
	String userId;

	/**
	 * Always hands back the two fragment instances held by the activity's fields, so the response
	 * handler can reach their adapters directly.
	 */
	public class NewSearchFragmentPagerAdapter extends FragmentPagerAdapter {

		public NewSearchFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is users and 1 is hashtags; any other position falls back to the user
			// fragment.
			switch (position) {
			case 0:
				return searchByUserNameFragment;
			case 1:
				return searchByHashtagFragment;
			default:
				return searchByUserNameFragment;
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("inside on Create()", " of SearchUserAndHashtagActivity");
		super.onCreate(savedInstanceState);
		// Only the user list is cleared here, so the static hashtag list keeps an earlier
		// instance's results until the next search runs.
		searchedUsersDtoArrayList.clear();
		setContentView(R.layout.layout_search_user_and_hashtag_screen);
		newSearchEditText = (EditText) findViewById(R.id.new_search_ET);
		newSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the search action starts a query; other actions return false and
						// get the default editor handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							CommonUtils
									.hideKeyboard(
											SearchUserAndHashtagActivity.this,
											newSearchEditText);
							getSearchedUsersOrHashtags();
							handled = true;
						}
						return handled;
					}
				});
		searchButton = (Button) findViewById(R.id.new_search_button);

		fragmentPagerAdapter = new NewSearchFragmentPagerAdapter(
				getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(fragmentPagerAdapter);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(SearchUserAndHashtagActivity.this,
				newSearchEditText);
			getSearchedUsersOrHashtags();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A one-shot Timer delays the keyboard request by 200 ms, and the task cancels its own
		// timer so the timer's thread ends after the single run.
		final Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(newSearchEditText,
						InputMethodManager.SHOW_IMPLICIT);
				timer.cancel();
			}
		};

		timer.schedule(tt, 200);
	}

	/**
	 * Clearing both lists before sending means a failed or rejected search leaves both tabs empty
	 * rather than showing stale results.
	 */
	protected void getSearchedUsersOrHashtags() {
		searchedUsersDtoArrayList.clear();
		searchedHashtagsDtoArrayList.clear();
		// User details are read through getParent(), so this call depends on the activity running
		// inside a parent activity.
		userId = SharedPref.getUserDetailsFromSP(
				getParent().getApplicationContext()).get("UserId");
		String searchedUserJsonObjReqTag = "searchedUserJsonObjReqTag";
		String url = "https://www.appserver.example/production/api1.5/api.php?rquest=searchHashtag";
		String textToSearch = newSearchEditText.getText().toString();
		// A missing or empty stored id is sent as "1".
		if (TextUtils.isEmpty(userId))
			userId = "1";
		JSONObject postParameterJsonObject = new JSONObject();
		// A failure while building the body is only logged, and the request is still sent with
		// whatever fields were added.
		try {
			postParameterJsonObject.put("textForSearch", textToSearch);
			postParameterJsonObject.put("UserId", userId);
			Logger.log("request parameter json object = ",postParameterJsonObject.toString());
		} catch (Exception e1) {
			Logger.log("Exception in creating request json object = ", e1.toString());
		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, url,
				postParameterJsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Gson gson = new Gson();
						try {
							Logger.log("response = ", response.toString());
							// "success" is required; if it is missing, the catch below logs the
							// error and neither adapter is notified.
							String status = response.getString("success");
							String msg = null;
							// "msg" is optional; a missing key is printed and skipped, and any
							// non-empty message is toasted whatever the status is.
							try {
								msg = response.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (msg != null && !msg.equalsIgnoreCase("")) {
								Toast.makeText(getParent(), msg, Toast.LENGTH_SHORT).show();
							}
							// With status "1", both "userList" and "hashtagArray" must be present.
							// If "userList" is missing, control jumps to the catch before either
							// list is filled. Each element is turned back into a string and mapped
							// by Gson into its DTO.
							if (status.equals("1")) {
								// user search
								Logger.log("SearchByUserNameFragment >>>  status = ", status);
								JSONArray userList = response.getJSONArray("userList");
								Logger.log("userList jsonarray = ", userList.toString());
								Logger.log("userList jsonarray size = ", "" + userList.length());
								searchedUsersDtoArrayList.clear();
								for (int i = 0; i < userList.length(); i++) {
									SearchedUsersDto searchedUsersDto = gson.fromJson(userList.get(i).toString(), SearchedUsersDto.class);
									searchedUsersDtoArrayList.add(searchedUsersDto);
								}

								// hashtag search
								Logger.log("SearchByUserNameFragment >>>  status = ", status);
								JSONArray hashtagArray = response.getJSONArray("hashtagArray");
								Logger.log("hashtagArray jsonarray = ", hashtagArray.toString());
								Logger.log("hashtagArray jsonarray size = ", "" + hashtagArray.length());
								searchedHashtagsDtoArrayList.clear();
								for (int i = 0; i < hashtagArray.length(); i++) {
									SearchedHashtagDto searchedHashtagDto = gson.fromJson(hashtagArray.get(i).toString(), SearchedHashtagDto.class);
									searchedHashtagsDtoArrayList.add(searchedHashtagDto);
								}
								
								// Notification comes only after both lists are filled, and it
								// reads the fragments' adapter fields directly, so those adapters
								// must exist when the response arrives.
								searchByUserNameFragment.searchByUserNameAdapter.notifyDataSetChanged();
								searchByHashtagFragment.searchByHashtagAdapter.notifyDataSetChanged();
								
							} else {
								// For any status other than "1", the lists stay empty from the
								// clear at request time, and the adapters refresh to show nothing.
								searchByUserNameFragment.searchByUserNameAdapter.notifyDataSetChanged();
								searchByHashtagFragment.searchByHashtagAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							Logger.log("Exception ",
									"Exception = " + e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network errors are printed and shown. The lists remain empty from the
						// clear at request time.
						volleyError.printStackTrace();
						searchByUserNameFragment.searchByUserNameAdapter.notifyDataSetChanged();
						searchByHashtagFragment.searchByHashtagAdapter.notifyDataSetChanged();
						Toast.makeText(SearchUserAndHashtagActivity.this, "Unable to search. Please try again.", Toast.LENGTH_SHORT).show();
					}
				});
		// The request is tagged, so requests with this tag can be cancelled together through the
		// queue.
		ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,
				searchedUserJsonObjReqTag);
	}
}
