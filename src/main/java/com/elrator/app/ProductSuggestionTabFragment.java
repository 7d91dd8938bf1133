/*
 * Shows three horizontal pagers of suggestions: one POST fills the never-tried and local-menu
 * pagers, and a paged POST fills the strains-you-like pager. onCreateView binds the views, reads
 * the user id, wires pull-to-refresh and the strain pager's scroll listener, then fires both
 * requests, so it must run before either request method. Strain responses accumulate into mapList
 * as rows of four, using the shared row counter, hasMorePages and the static page counter. A
 * pull-to-refresh sets isPullToRefresh, and the next successful strain response uses it to discard
 * all accumulated rows before adding the new ones.
 */
package com.elrator.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.app.utilitypack.web.NetworkUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.adapters.LocalManuAdapter;
import com.elrator.app.adapters.NeverTriedAdapter;
import com.elrator.app.adapters.StrainYouLikeAdapter;
import com.elrator.app.dto.GetProductionDto;
import com.elrator.app.dto.StrainLikeArray;
import com.elrator.app.utils.SharedPref;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSuggestionTabFragment extends Fragment {

	ViewPager NeverTriedViewPager, LocalMenuViewPager, StrainYouLikeViewPager;
	PullToRefreshScrollView pullToRefreshScrollView;
	ScrollView scrollView;
	ProgressBar neverTriedrProgressBar, strainsYouLikeProgressBar,
			locaMenuProgressBar;
	/**
	 * Row index to up to four strains; the same map instance is handed to the adapter and grows
	 * with every page until a refresh clears it.
	 */
	HashMap<Integer, List<StrainLikeArray>> mapList = new HashMap<Integer, List<StrainLikeArray>>();
	ArrayList<StrainLikeArray> strainLikeArrayList = new ArrayList<StrainLikeArray>();
	/**
	 * Holds only the strains parsed from the current response, between parsing and grouping into
	 * rows.
	 */
	ArrayList<StrainLikeArray> tempStrainLikeArrayList = new ArrayList<StrainLikeArray>();
	/**
	 * Copy of the server's HaveNextPage value as text; only "1" lets the scroll listener ask for
	 * another page.
	 */
	public String hasMorePages = "1";
	/**
	 * Static, so the last requested page is shared by every instance; each new view starts it
	 * at zero again, and a refreshed strain response resets it too.
	 */
	static int pageNoForStrainYouLike = 0;
	/**
	 * Next free key in mapList; it carries over between pages so new rows follow the old ones.
	 */
	int row = 0;
	Thread thread;
	boolean isPullToRefresh;
	StrainYouLikeAdapter strainYouLikeAdapter;
	String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * Inflate the layout and set up views.
		 */
		View productSuggestionTabView = LayoutInflater.from(
				getActivity().getParent()).inflate(
				R.layout.product_suggestion_fragment, container, false);

		/**
		 * Setup your tab content here.
		 */

		NeverTriedViewPager = (ViewPager) productSuggestionTabView
				.findViewById(R.id.never_tride_viewpager);
		LocalMenuViewPager = (ViewPager) productSuggestionTabView
				.findViewById(R.id.local_menu_viewpager);
		StrainYouLikeViewPager = (ViewPager) productSuggestionTabView
				.findViewById(R.id.starin_you_like_viewpager);
		pullToRefreshScrollView = (PullToRefreshScrollView) productSuggestionTabView
				.findViewById(R.id.pullToRefreshScrollView);

		scrollView = pullToRefreshScrollView.getRefreshableView();

		neverTriedrProgressBar = (ProgressBar) productSuggestionTabView
				.findViewById(R.id.neverTriedProgressBar);
		strainsYouLikeProgressBar = (ProgressBar) productSuggestionTabView
				.findViewById(R.id.strainYouLikeProgressBar);
		locaMenuProgressBar = (ProgressBar) productSuggestionTabView
				.findViewById(R.id.localMenuProgressBar);

		// May be empty for an unregistered user; the requests still send it, and a registration
		// prompt is shown below.
		userId = SharedPref
				.getUserDetailsFromSP(
						getActivity().getParent().getApplicationContext()).get(
						"UserId");

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (NetworkUtils.isNetworkAvailable(getActivity()
								.getApplicationContext())) {
							// Set before the requests so that the next successful strain response
							// clears the old pages first.
							isPullToRefresh = true;
							startProductSuggestionRequest();
							startStrainYouLikeRequestOnThread();

						} else {
							// Without a network the spinner is stopped at once instead of waiting
							// for a response.
							pullToRefreshScrollView.onRefreshComplete();
							isPullToRefresh = false;

						}
					}

				});

		pageNoForStrainYouLike = 0;
		startProductSuggestionRequest();
		startStrainYouLikeRequestOnThread();

		Log.v("userid>>>>", "" + userId);
		if (TextUtils.isEmpty(userId))
			ElraTorApp.UserLoginAlert(getActivity(),
					"Please register to start your Strain Journal.");

		StrainYouLikeViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

						// Each loaded page fills five rows, so row positions 4, 9, 14 are page
						// ends; position 4 gives 5, page number 1, and if the counter is below 1
						// it becomes 1 and page 2 is requested.
						int ins_position = position + 1;
						if (ins_position % 5 == 0) {
							int pageNumberForRequest = ins_position / 5;
							// onPageScrolled fires repeatedly while dragging; this guard sends
							// each page request at most once.
							if (pageNoForStrainYouLike < pageNumberForRequest) {
								pageNoForStrainYouLike = pageNumberForRequest;
								if (hasMorePages.equals("1")) {
									// The request runs asynchronously, so the adapter first gets
									// the current rows; the new rows reach it when the response
									// calls setMapList again.
									strainYouLikeAdapter
											.setMapList(getStrainYouLikeList(
													(pageNoForStrainYouLike + 1),
													20));

								}

							}
						}

					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		return productSuggestionTabView;
	}

	public void initView(View v) {

	}

	// Used for performing long running requests, if any..
	private void startStrainYouLikeRequestOnThread() {
		// Only builds and queues a Volley request; Volley delivers the response on the main
		// thread, and the progress bar is posted there with runOnUiThread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				getStrainYouLikeList(1, 20);
			}
		});
		thread.start();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void startProductSuggestionRequest() {
		// Both bars stay visible until the response or error listener hides them.
		neverTriedrProgressBar.setVisibility(View.VISIBLE);
		locaMenuProgressBar.setVisibility(View.VISIBLE);
		JsonObjectRequest jsonObjReq = null;
		JSONObject postParameterJsonObject = new JSONObject();
		// Index 0 is sent as latitude and index 1 as longitude.
		float[] latlng = SharedPref.getLatLngFromShared(getActivity());
		try {
			postParameterJsonObject.put("UserId", userId);
			postParameterJsonObject.put("latitude", latlng[0]);
			postParameterJsonObject.put("longitude", latlng[1]);
			jsonObjReq = new JsonObjectRequest(Request.Method.POST,
					"https://www.app-host.example/production/api1.5/api.php?rquest=productSuggestionTest",
					postParameterJsonObject,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								Gson gson = new Gson();
								neverTriedrProgressBar.setVisibility(View.GONE);
								locaMenuProgressBar.setVisibility(View.GONE);
								// The bars are hidden first; if the fragment has since lost its
								// activity, nothing else is touched.
								if (getActivity() == null) {
									return;
								}
								Logger.log("response = ", jsonObject.toString());
								String status = jsonObject.getString("success");
								String msg=null;
								// The msg key is optional: a missing key leaves msg null and an
								// empty one shows no toast.
								try{
								msg=jsonObject.getString("msg");
								}catch(JSONException ex){}
								if(msg!=null&&!msg.equalsIgnoreCase(""))
								{
									Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
								}
								if (status.equals("1")) {
									// One DTO feeds both adapters, and each successful response
									// replaces both adapters with new ones.
									GetProductionDto getProductionDto = gson
											.fromJson(jsonObject.toString(),
													GetProductionDto.class);

									NeverTriedViewPager
											.setAdapter(new NeverTriedAdapter(
													userId, getProductionDto,
													getActivity()));

									LocalMenuViewPager.setAdapter(new LocalManuAdapter(
											getProductionDto, getActivity()));

								}
							} catch (JSONException e) {
								Logger.log("Exception ",
										"Exception = " + e.toString());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							volleyError.printStackTrace();
							neverTriedrProgressBar.setVisibility(View.GONE);
							locaMenuProgressBar.setVisibility(View.GONE);
						}
					});
		} catch (Exception ex) {
			Log.v("ProductSuggestion", "" + ex.toString());
		}

		ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,
				"startProductSuggestionRequest");

	}

	/**
	 * Returns mapList straight away with its current rows; the requested page is added later by
	 * the response listener.
	 */
	public HashMap<Integer, List<StrainLikeArray>> getStrainYouLikeList(
			int pageNo, int pageSize) {

		// Posted to the UI thread because this can run on the background thread started above;
		// needs an attached activity.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				strainsYouLikeProgressBar.setVisibility(View.VISIBLE);

			}
		});

		// tag used to cancel the request
		String getStrainYouLikeJsonObjReqTag = "getStrainYouLikeJsonObjReqTag";

		String url = "https://www.app-host.example/production/api1.5/api.php?rquest=strainLikeSuggesion";

		JSONObject postParameterJsonObject = new JSONObject();
		try {
			postParameterJsonObject.put("UserId", userId);
			postParameterJsonObject.put("PageNo", pageNo);
		} catch (Exception e) {
			Logger.log("Exception in creating request json object = ",
					e.toString());
		}

		Logger.log("request parameter json object = ",
				postParameterJsonObject.toString());

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
				postParameterJsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Runs before the activity check so the refresh spinner stops even when
						// detached; nulling the adapter forces a new one to be built and set.
						if (isPullToRefresh) {
							tempStrainLikeArrayList.clear();
							strainLikeArrayList.clear();
							strainYouLikeAdapter = null;
							mapList.clear();
							pageNoForStrainYouLike = 0;
							row = 0;
							isPullToRefresh = false;
							pullToRefreshScrollView.onRefreshComplete();

						}
						Gson gson = new Gson();
						strainsYouLikeProgressBar.setVisibility(View.GONE);
						if (getActivity() == null) {
							return;
						}

						try {
							Logger.log("response = ", response.toString());
							String status = response.getString("success");
							String msg=null;
							try{
							msg=response.getString("msg");
							}catch(JSONException ex){}
							if(msg!=null&&!msg.equalsIgnoreCase(""))
							{
								Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
							}
							if (status.equals("1")) {

								JSONArray strainListJsonArray = response
										.getJSONArray("strainList");
								// Read as text and compared with "1" by the scroll listener.
								hasMorePages = response.get("HaveNextPage")
										.toString();
								Logger.log("hasMorePages = ", hasMorePages);
								for (int i = 0; i < strainListJsonArray
										.length(); i++) {

									StrainLikeArray strainLikeArray = gson
											.fromJson(strainListJsonArray.get(i)
													.toString(),
													StrainLikeArray.class);
									tempStrainLikeArrayList
											.add(strainLikeArray);
								}

								// Group the strains into pages of four
								for (int i = 0; i < tempStrainLikeArrayList
										.size();) {
									List<StrainLikeArray> viewList = new ArrayList<StrainLikeArray>();
									for (int j = 0; j < 4
											&& i < tempStrainLikeArrayList
													.size(); j++, i++) {

										viewList.add(tempStrainLikeArrayList
												.get(i));

									}
									mapList.put(row, viewList);
									row++;
								}

								strainLikeArrayList
										.addAll(tempStrainLikeArrayList);
								// Cleared so the next response groups only its own strains.
								tempStrainLikeArrayList.clear();

								// A null adapter means the first load or a refresh; otherwise the
								// same growing map is passed back and redrawn.
								if (strainYouLikeAdapter == null) {
									strainYouLikeAdapter = new StrainYouLikeAdapter(
											userId, mapList, getActivity());

									StrainYouLikeViewPager
											.setAdapter(strainYouLikeAdapter);
									strainYouLikeAdapter.notifyDataSetChanged();
								} else {
									strainYouLikeAdapter.setMapList(mapList);
									strainYouLikeAdapter.notifyDataSetChanged();
								}

							}
						} catch (JSONException e) {
							Logger.log("Exception ",
									"Exception = " + e.toString());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						strainsYouLikeProgressBar.setVisibility(View.GONE);
						// isPullToRefresh stays set here, so the next successful strain response
						// still clears the old rows.
						pullToRefreshScrollView.onRefreshComplete();
					}
				});

		ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,
				getStrainYouLikeJsonObjReqTag);
		return mapList;
	}

}
