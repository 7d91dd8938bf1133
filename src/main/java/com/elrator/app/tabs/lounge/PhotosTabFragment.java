/*
 * Shows a paged, pull-to-refresh grid of recent photo posts, loaded 12 at a time by POST through
 * the app's Volley queue, and opens a detail screen when a cell is tapped. Parsed items are added
 * to the static list NewSearchActivity.latestPhotosDtosArrayList, which is cleared on create and
 * on refresh; the click handler reads from that same list by position. Page 1 is requested from
 * onCreateView, further pages from the scroll listener when the last cell is visible, and
 * pull-to-refresh starts again from page 1. isLatestLoading and isMoreAvailable gate
 * scroll-triggered paging, and both listeners clear the loading flag and hide the footer and the
 * refresh spinner.
 */
package com.elrator.app.tabs.lounge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.web.NetworkUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.adapters.PhotosTabAdapter;
import com.elrator.app.dto.LatestPhotosDto;
import com.elrator.app.tabbar.LoungeTabActivity;
import com.elrator.app.utils.SharedPref;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosTabFragment extends Fragment {
	
	/**
	 * Spinner that is shown until a response arrives; each response hides it and shows the grid.
	 */
	ProgressBar peopleTabProgressBar;
	GridView peopleTabGridView;
	PhotosTabAdapter photosTabAdapter;
	View footerView;	
	PullToRefreshGridView ptrGridView;
	String userId;
	
	int pageSize = 12;
	/**
	 * 1-based page sent as PageNo; the scroll listener increments it before requesting, and
	 * refresh resets it to 1.
	 */
	int pageNo = 1;
	String totalPageNo = "0";
	
	/**
	 * Set from queueing until the response or error listener runs; while true the scroll listener
	 * requests nothing.
	 */
	boolean isLatestLoading = false;
	boolean isMoreAvailable = true;
	
	private PullToRefreshBase.OnRefreshListener<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {

		@Override
		public void onRefresh(final PullToRefreshBase<GridView> refreshView) {
			
			// When offline, the spinner is stopped and nothing is reset or requested.
			if(NetworkUtils.isNetworkAvailable(getActivity().getApplication().getApplicationContext())){
			
				footerView.setVisibility(View.GONE);
				Logger.log("Pull to refresh", "Pull to refresh");
				
				isLatestLoading = true;
				
				pageNo = 1;
				isMoreAvailable = true;
				
				//This clearing previous list data			
				NewSearchActivity.latestPhotosDtosArrayList.clear();
				getLatestPhotos();
				
				Logger.log("latestPhotosDtos.size() = ", ""+NewSearchActivity.latestPhotosDtosArrayList.size());
			} else{
				ptrGridView.onRefreshComplete();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		
		// The user id comes from shared preferences through the parent activity's context; if it
		// is empty, "0" is sent instead.
		userId = SharedPref.getUserDetailsFromSP(getActivity().getParent().getApplicationContext()).get("UserId");
		
		if(TextUtils.isEmpty(userId)){
			userId = "0";
		}
		Logger.log("PhotosTabFragment >>> userId = ", userId);
		
		View peopleTabView = inflater.inflate(R.layout.layout_gridview,container, false);
		
		peopleTabProgressBar = (ProgressBar) peopleTabView.findViewById(R.id.people_tab_progress_bar);
	    ptrGridView = (PullToRefreshGridView) peopleTabView.findViewById(R.id.ptrPeopleTabGridView);
		ptrGridView.setOnRefreshListener(refreshListener);
		
		peopleTabGridView = ptrGridView.getRefreshableView();
		
		footerView = peopleTabView.findViewById(R.id.load_more_photos_footer);
		photosTabAdapter = new PhotosTabAdapter(peopleTabView.getContext());
		
		peopleTabGridView.setAdapter(photosTabAdapter);
		
		peopleTabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position indexes the shared list directly, so it relies on grid positions
			// matching list indexes. Type "0" opens a bud-thought detail with type extra "4" and
			// the budthought id, and type "1" opens a strain detail with type "1" and the strain
			// id; a null or other type does nothing. Both open through the parent
			// LoungeTabActivity, so the host's parent must be that class.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				LatestPhotosDto latestPhotosDto = NewSearchActivity.latestPhotosDtosArrayList.get(position);
				
				String type = latestPhotosDto.getType();
				
				if(type != null && type.equalsIgnoreCase("0")){
					
					Intent commentBudTHoughtIntent = new Intent(getActivity(), BudThoughtAndStrainRowDetails.class);
					commentBudTHoughtIntent.putExtra("type", "4");
					commentBudTHoughtIntent.putExtra("bud_thought_id", latestPhotosDto.getBudthoughtId());
					commentBudTHoughtIntent.putExtra("Search", "Lounge");
					((LoungeTabActivity)getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", commentBudTHoughtIntent);
				
				} else if(type != null && type.equalsIgnoreCase("1")){
					
					Intent strainIntent = new Intent(getActivity(), BudThoughtAndStrainRowDetails.class);
					strainIntent.putExtra("type", "1");
					strainIntent.putExtra("StrainId", latestPhotosDto.getStrainId());
					strainIntent.putExtra("Search", "Lounge");
					((LoungeTabActivity)getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", strainIntent);
				}
			}
		});
		
		peopleTabGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				Logger.log("inside scrolling", "scrolling");
				
				if (photosTabAdapter != null) {
					
					Logger.log("grid view  position ",peopleTabGridView.getLastVisiblePosition() + "");
					Logger.log("adapter count", "" + (photosTabAdapter.getCount() - 1));

					// Fires when a scroll state change leaves the last adapter item visible, e.g.
					// with 12 cells loaded the last visible position must be 11.
					if (!isLatestLoading && isMoreAvailable && peopleTabGridView.getLastVisiblePosition() == photosTabAdapter.getCount() - 1) {
					
						footerView.setVisibility(View.VISIBLE);
						
						Logger.log("inside match", "inside match");
						isLatestLoading = true;
	
						pageNo++;
						getLatestPhotos();
						Logger.log("latestPhotosDtos.size() = ", ""+NewSearchActivity.latestPhotosDtosArrayList.size());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});

		//get latest photos
		NewSearchActivity.latestPhotosDtosArrayList.clear();
		// Set before the first request so scrolling during the initial load cannot request page 2
		// early.
		isLatestLoading = true;
		getLatestPhotos();
		
		return peopleTabView;
	}
	
	//get latest photos service
	
		private void getLatestPhotos() {
			
			// The body carries UserId, PageSize and PageNo as strings; if building it fails, the
			// failure is only logged and the request is still queued.
			String latestPhotosJsonObjReqTag = "latestPhotosJsonObjReqTag";
			String url = "https://www.app-host.example/production/api1.5/api.php?rquest=latestPhoto";
			JSONObject postParameterJsonObject = new JSONObject();
			try {
				postParameterJsonObject.put("UserId", userId);
				postParameterJsonObject.put("PageSize", "" + pageSize);
				postParameterJsonObject.put("PageNo", "" + pageNo);
				Logger.log("request parameter json object = ", postParameterJsonObject.toString());
			} catch (Exception e1) {
				Logger.log("Exception in creating request json object = ", e1.toString());
			}

			JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,postParameterJsonObject, 
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							
							// The loading flag and indicators are reset before parsing, so a
							// malformed body still leaves the grid usable.
							isLatestLoading  = false;
							
							Gson gson = new Gson();
							 ptrGridView.onRefreshComplete();
							 footerView.setVisibility(View.GONE);
						 					
							try {
								Logger.log("response = ", response.toString());
								
								// The progress bar is hidden and the grid shown on every
								// successful HTTP response, including one whose status is not "1".
								peopleTabProgressBar.setVisibility(View.GONE);
								peopleTabGridView.setVisibility(View.VISIBLE);
								ptrGridView.setVisibility(View.VISIBLE);
								
								String status = response.getString("success");
								
								String msg = null;
								
								try {
									// Here TotalPageNo is read before msg, so a missing msg does
									// not stop TotalPageNo from updating, while a missing
									// TotalPageNo means msg is not read.
									totalPageNo = response.getString("TotalPageNo");
									msg = response.getString("msg");																	
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								if (msg != null && !msg.equalsIgnoreCase("") && getActivity() != null) {
									Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
								}
								
								Logger.log("getLatestPhotos() >>> status = ", status + " , PageNo =  " + pageNo +  " , TotalPageNo = " + totalPageNo);
								
								if (status.equals("1")) {
									
									if (isMoreAvailable) {
									
										// When the current page equals TotalPageNo, e.g. page 4 of
										// "4", isMoreAvailable goes false but this page's items
										// are still added; later responses are ignored until a
										// refresh.
										if(totalPageNo.equalsIgnoreCase(""+pageNo)){
											isMoreAvailable = false;
										} 
										
										Logger.log("latestPhoto status = ", status);
										
										JSONArray myElratorList = response.getJSONArray("MyElratorList");
										
										Logger.log("myElratorList jsonarray = ",myElratorList.toString());
										Logger.log("myElratorList jsonarray size = ", ""+myElratorList.length());
										
										for (int i = 0; i < myElratorList.length(); i++) {
																	
											// Each element is mapped by Gson straight to a
											// LatestPhotosDto and added to the shared list.
											LatestPhotosDto latestPhotosDto = gson.fromJson(myElratorList.get(i).toString(), LatestPhotosDto.class);
											NewSearchActivity.latestPhotosDtosArrayList.add(latestPhotosDto);
										}
										photosTabAdapter.notifyDataSetChanged();
						}
					}

				} catch (JSONException e) {
					// A parse failure stops adding items partway and skips notifyDataSetChanged.
					Logger.log("Exception ", "Exception = " + e.toString());
				}
			}
		}, 
		new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			
				// pageNo is rolled back, so the next scroll requests the failed page again.
				isLatestLoading  = false;
				// Decrements whenever pageNo is above 1, whatever page the failed request asked
				// for; e.g. 3 becomes 2, and page 1 is never rolled back.
				if (pageNo > 1) {
					pageNo--;
				}
				
				 ptrGridView.onRefreshComplete();
				 footerView.setVisibility(View.GONE);
			}
		}
		
		);


		// Adding request to request queue to send service request
		ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,latestPhotosJsonObjReqTag);
	}
}
