/*
 * Shows a paged, pull-to-refresh list of people, each with their photos, loaded by POST requests
 * through the app's Volley queue. Results are not kept in the fragment. They go into static
 * collections on NewSearchActivity: a list of user records and a map from user id to that user's
 * photo list. Both are cleared on create and on refresh, and each response adds to them. Page 1 is
 * requested from onCreateView, later pages from the scroll listener, and pull-to-refresh starts
 * again from page 1. isLatestLoading is set before each request and cleared by both listeners, so
 * scrolling cannot start a second page while one is loading; isMoreAvailable stops paging once the
 * server's TotalPageNo is reached.
 */
package com.elrator.app.tabs.lounge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.app.utilitypack.web.NetworkUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.adapters.PeopleTabAdapter;
import com.elrator.app.dto.UserInfoDto;
import com.elrator.app.dto.UserPhotosListDto;
import com.elrator.app.utils.SharedPref;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleTabFragment extends Fragment {

	ListView peopleTabListView;
	View footerView;
	String userId;
	PeopleTabAdapter peopleTabAdapter;
	/**
	 * True from the moment a request is queued until its response or error arrives; while it is
	 * set the scroll listener starts no new page.
	 */
	boolean isLatestLoading = false;
	
	public PullToRefreshListView ptrRefreshListView;
	/**
	 * Cleared when the page just loaded equals TotalPageNo, and only pull-to-refresh sets it back
	 * to true; while false, responses are not parsed.
	 */
	boolean isMoreAvailable = true;
	int pageSizeParameter = 10;
	/**
	 * 1-based page sent as PageNo; it is incremented before a scroll-triggered request and may be
	 * rolled back by the error listener.
	 */
	int pageNoParameter = 1;
	/**
	 * Kept as the server's string and compared as text with the page number, e.g. "3" matches page
	 * 3.
	 */
	String totalPageNo = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The user id is read from shared preferences through the parent activity's application
		// context, so the host activity must have a parent; a missing or empty id is sent as "0".
		userId = SharedPref.getUserDetailsFromSP(getActivity().getParent().getApplicationContext()).get("UserId");
		if(TextUtils.isEmpty(userId)){
			userId = "0";
		}
		
		View peopleTabView = inflater.inflate(R.layout.layout_ptr_listview,null);
		
		ptrRefreshListView = (PullToRefreshListView) peopleTabView.findViewById(R.id.ptrListView);
		peopleTabListView = ptrRefreshListView.getRefreshableView();
		footerView = peopleTabView.findViewById(R.id.load_more_people_footer);
		
		peopleTabAdapter = new PeopleTabAdapter(getActivity(),this);
		peopleTabListView.setAdapter(peopleTabAdapter);
		
		ptrRefreshListView.setOnRefreshListener(refreshListener);
		
		peopleTabListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				Logger.log("inside scrollig", "scrollig");
				
				if (peopleTabAdapter != null) {
					
					Logger.log("People ListView  position ", peopleTabListView.getLastVisiblePosition() + "");
					Logger.log("adapter count", "" + (peopleTabAdapter.getCount() + 1));

					// Checked only when the scroll state changes, not on every onScroll, and only
					// when the last visible position equals the adapter count plus one, e.g. with
					// 10 rows it needs position 11.
					if (peopleTabListView.getLastVisiblePosition() == peopleTabAdapter.getCount() + 1 && !isLatestLoading && isMoreAvailable) {
						
						footerView.setVisibility(View.VISIBLE);
						
						Logger.log("inside match : ", "peopleTabListView.getLastVisiblePosition() = peopleTabAdapter.getCount() - 1");
						isLatestLoading = true;
						
						// The page is advanced before the request so that the request body carries
						// the new number.
						pageNoParameter++;
						getPeoplePhotos();
						Logger.log("userPhotosDtosArrayList.size() = ", "" + NewSearchActivity.userInfoDtosArrayList.size());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		 
		// The shared static collections are emptied before page 1 so a recreated view does not add
		// to results from an earlier one.
		NewSearchActivity.userInfoDtosArrayList.clear();
		NewSearchActivity.userIdToPhotosMapping.clear();
		// Set before the first request so a scroll during the initial load cannot request page 2
		// early.
		isLatestLoading = true;
		getPeoplePhotos();

		return peopleTabView;
	}
	
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

			// Without a network the spinner is just stopped; paging state and loaded data stay as
			// they are.
			if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {

				footerView.setVisibility(View.GONE);
				Logger.log("Pull to refresh", "Pull to refresh");

				isLatestLoading = true;
				
				// Resetting the page and isMoreAvailable together lets paging resume after an
				// earlier load reached the last page; this path does not check isLatestLoading.
				pageNoParameter = 1;
				isMoreAvailable = true;
				
				NewSearchActivity.userInfoDtosArrayList.clear();
				NewSearchActivity.userIdToPhotosMapping.clear();
				getPeoplePhotos();
				
				Logger.log("latestPhotosDtos.size() = ", "" + NewSearchActivity.latestPhotosDtosArrayList.size());
			} else {
				ptrRefreshListView.onRefreshComplete();
			}
		}
	};
	
	private void getPeoplePhotos(){
	
		String peoplePhotosJsonObjReqTag = "peoplePhotosJsonObjReqTag";
		// Snapshot of the page this request asks for, which the error listener uses to see whether
		// pageNoParameter has changed since.
		final int requestedPageNo = pageNoParameter;
		String url = "https://www.app-host.example/production/api1.5/api.php?rquest=peoplePhoto";
		JSONObject postParameterJsonObject = new JSONObject();
		try {
			postParameterJsonObject.put("UserId", userId);
			// PageSize and PageNo are sent as strings, not JSON numbers.
			postParameterJsonObject.put("PageSize", "" + pageSizeParameter);
			postParameterJsonObject.put("PageNo", "" + pageNoParameter);
			Logger.log("request parameter json object = ", postParameterJsonObject.toString());
		} catch (Exception e1) {
			Logger.log("Exception in creating request json object = ", e1.toString());
		}

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,postParameterJsonObject, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					
						Gson gson = new Gson();
						// The loading flag and both indicators are reset before any parsing, so
						// they clear even when the body cannot be parsed.
						isLatestLoading = false;
						 ptrRefreshListView.onRefreshComplete();
						 footerView.setVisibility(View.GONE);
						 					
						try {
							Logger.log("response = ", response.toString());
							
							String status = response.getString("success");
							
							String msg = null;
							
							// msg is read before TotalPageNo, so if msg is absent the exception
							// skips TotalPageNo and the value from the previous response stays.
							try {
								msg = response.getString("msg");
								totalPageNo = response.getString("TotalPageNo");																	
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// getActivity() is checked because the response can arrive after the
							// fragment is detached.
							if (msg != null && !msg.equalsIgnoreCase("") && getActivity() != null) {
								Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
							}
							
							
							Logger.log("getLatestPhotos() >>> status = ", status + " , PageNo =  " + pageNoParameter +  " , TotalPageNo = " + totalPageNo);
							
							if (status.equals("1")) {
							
								if (isMoreAvailable) {
								
									// Compares TotalPageNo with the current pageNoParameter, not
									// requestedPageNo; e.g. "2" on page 2 clears isMoreAvailable,
									// while this page's rows are still added below.
									if(totalPageNo.equalsIgnoreCase(""+pageNoParameter)){
										isMoreAvailable = false;
									}
									
									Logger.log("peoplePhoto status = ", status);
									
									JSONArray myElratorResult = response.getJSONArray("MyElratorResult");
									
									Logger.log("myElratorList jsonarray = ",myElratorResult.toString());
									Logger.log("myElratorList jsonarray size = ", ""+myElratorResult.length());
									
									for (int i = 0; i < myElratorResult.length(); i++) {
										
										Logger.log("inside myElratorResult ", "inside myElratorResult ");
										
										JSONObject anonymousJsonObject = (JSONObject) myElratorResult.get(i);
										
										// Each entry holds a userInfo object and a photoListArray.
										// The user goes into the shared list and the photos into
										// the map under that user's id, so a repeated id adds a
										// second row but replaces the earlier photo list.
										JSONObject userInfoJsonObject = anonymousJsonObject.getJSONObject("userInfo");
										UserInfoDto userInfoDto = gson.fromJson(userInfoJsonObject.toString(), UserInfoDto.class);
										NewSearchActivity.userInfoDtosArrayList.add(userInfoDto);
										
										Logger.log("NewSearchActivity.userInfoDtosArrayList size = ", ""+NewSearchActivity.userInfoDtosArrayList.size());
										for (int j = 0; j < NewSearchActivity.userInfoDtosArrayList.size(); j++) {
											
											Logger.log("UserInfoDto = ", NewSearchActivity.userInfoDtosArrayList.get(j).toString());
										}
										
										JSONArray userPhotosJsonArray = anonymousJsonObject.getJSONArray("photoListArray");
										ArrayList<UserPhotosListDto> userPhotosDtosArrayList = new ArrayList<UserPhotosListDto>();
										
										for (int j = 0; j < userPhotosJsonArray.length(); j++) {
																	
											Logger.log("inside userPhotosJsonArray :", " inside userPhotosJsonArray ");
											UserPhotosListDto userPhotosListDto = gson.fromJson(userPhotosJsonArray.get(j).toString(), UserPhotosListDto.class);
											userPhotosDtosArrayList.add(userPhotosListDto);
										}
																				
										Logger.log("userPhotosDtosArrayList items = ", userPhotosDtosArrayList.toString());
										Logger.log(" userPhotosDtosArrayList size = ", ""+userPhotosDtosArrayList.size());
										NewSearchActivity.userIdToPhotosMapping.put(userInfoDto.getUserId(), userPhotosDtosArrayList);	
									}
									
									peopleTabAdapter.notifyDataSetChanged();
					}
				}

			} catch (JSONException e) {
				// A missing key or wrong type stops parsing partway. Entries already added stay in
				// the collections, and the adapter is not notified.
				Logger.log("Exception ", "Exception = " + e.toString());
			}
		}
	}, 
	new Response.ErrorListener() {
		
		// On error the page number is rolled back, so the next scroll asks for the same page again.
		@Override
		public void onErrorResponse(VolleyError volleyError) {
		
			isLatestLoading = false;
			 ptrRefreshListView.onRefreshComplete();
			 footerView.setVisibility(View.GONE);
			// Rollback happens only for pages after the first, and only if no refresh or later
			// scroll has changed the page since; e.g. if page 3 fails while the page is still 3,
			// it goes to 2, but after a refresh reset it to 1 it stays at 1.
			if (requestedPageNo > 1 && pageNoParameter == requestedPageNo) {
				pageNoParameter--;
			}
		}
	}
	
	);


	// Adding request to request queue to send service request
	ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,peoplePhotosJsonObjReqTag);

}
}
