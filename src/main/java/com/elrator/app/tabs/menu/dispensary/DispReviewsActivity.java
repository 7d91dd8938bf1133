/*
 * Shows the paged reviews of one dispensary in the pull-to-refresh list of BudBaseActivity and
 * reloads them when a broadcast arrives. onCreate asks for page 1 as request type 1, pullDataAgain
 * asks for page 1 again as type 2, and onBudTaskComplete parses each reply into reviewsList, which
 * getRowView reads for every row. The receiver is registered from onCreate or onStart until
 * onStop.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseActivity;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispReviewsActivity extends BudBaseActivity {

	private Bundle bundle;
	private ArrayList<HashMap<String, String>> reviewsList;
	private UpdateReviewsReceiver updateReviewsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Not from ClaimedDispensaryActivity
		if(savedInstanceState != null) {
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
		} else {
			savedInstanceState = new Bundle();
			savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
		}
		
		// The flag is put in the bundle before super.onCreate so the base class receives it; a
		// null bundle is replaced by a new one to carry it.
		super.onCreate(savedInstanceState);

		updateReviewsReceiver = new UpdateReviewsReceiver();
		// Broadcasts with this action make the screen reload its reviews through pullDataAgain.
		registerReceiver(updateReviewsReceiver, new IntentFilter("com.elrator.app.tabs.menu.dispensary"));

		bundle = getIntent().getExtras();
		if(bundle != null) {

			HashMap<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("PageNo", "1");
			requestParam.put("PageSize", "10");

			String dispensaryId = bundle.getString("DispensaryId");
			HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispensaryId);

			// Type 1 marks the first load, for which onBudTaskComplete adds the footer and
			// dismisses the progress dialog.
			super.findMyElraTorDataFromServer(requestParam, requestMap, "rquest=showReview", 1);

			// reviewsList is only created when extras exist, and getRowView and onBudTaskComplete
			// both read it.
			reviewsList = new ArrayList<HashMap<String,String>>();
		}
	}
	
	/**
	 * Refetches page 1 for the same dispensary as type 2, so onBudTaskComplete replaces the list
	 * instead of adding to it and ends the refresh animation.
	 */
	private void pullDataAgain() {
		if(bundle != null) {

			HashMap<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("PageNo", "1");
			requestParam.put("PageSize", "10");

			String dispensaryId = bundle.getString("DispensaryId");
			HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispensaryId);
			
			super.findMyElraTorDataFromServer(requestParam, requestMap, "rquest=showReview", 2);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers again after onStop released the receiver
		if(updateReviewsReceiver == null) {
			updateReviewsReceiver = new UpdateReviewsReceiver();
			registerReceiver(updateReviewsReceiver, new IntentFilter("com.elrator.app.tabs.menu.dispensary"));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The receiver is registered in onCreate and again in onStart after a stop
		if(updateReviewsReceiver != null) {
			unregisterReceiver(updateReviewsReceiver);
			updateReviewsReceiver = null;
		}
	}

	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		View reviewsView = layoutInflater.inflate(R.layout.layout_disp_review_listrow, null);

		TextView userNameTv = (TextView) reviewsView.findViewById(R.id.userNameTv);

		RatingBar qualityRatingBar = (RatingBar) reviewsView.findViewById(R.id.qualityRatingBar);
		qualityRatingBar.setFocusable(false);
		// Consuming every touch makes the bar display-only; the same is done for each of the six
		// bars.
		qualityRatingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RatingBar varietyRatingBar = (RatingBar) reviewsView.findViewById(R.id.varietyRatingBar);
		varietyRatingBar.setFocusable(false);
		varietyRatingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RatingBar servicesRatingBar = (RatingBar) reviewsView.findViewById(R.id.servicesRatingBar);
		servicesRatingBar.setFocusable(false);
		servicesRatingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RatingBar atmosphereRatingBar = (RatingBar) reviewsView.findViewById(R.id.atmosphereRatingBar);
		atmosphereRatingBar.setFocusable(false);
		atmosphereRatingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		RatingBar privacyRatingBar = (RatingBar) reviewsView.findViewById(R.id.privacyRatingBar);
		privacyRatingBar.setFocusable(false);
		privacyRatingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Pricing is shown in the bar with id privateRatingBar.
		RatingBar pricingRatingBar = (RatingBar) reviewsView.findViewById(R.id.privateRatingBar);
		pricingRatingBar.setFocusable(false);
		pricingRatingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		TextView reviewTv = (TextView) reviewsView.findViewById(R.id.reviewTv);

		// position indexes reviewsList directly, so the list must hold a row for every position
		// the list view asks for.
		HashMap<String, String> reviewsMap = reviewsList.get(position);
		
		userNameTv.setText(reviewsMap.get("user_name"));

		setRating(qualityRatingBar, reviewsMap.get("strain_quality"));
		setRating(varietyRatingBar, reviewsMap.get("strain_variety"));
		setRating(servicesRatingBar, reviewsMap.get("service"));
		setRating(atmosphereRatingBar, reviewsMap.get("atmosphere"));
		setRating(privacyRatingBar, reviewsMap.get("Privacy"));
		setRating(pricingRatingBar, reviewsMap.get("Pricing"));
		reviewTv.setText(reviewsMap.get("review_text"));

		
		return reviewsView;
	}

	/**
	 * Parses the text and sets it on the bar, e.g. "3.5" gives 3.5 stars; a null or non-numeric
	 * value throws, is logged, and leaves the bar at its current rating.
	 */
	private void setRating(RatingBar rBar, String rating){
		
		Logger.log("setRating1", rating);

		try {
			float ratting = Float.parseFloat(rating);
			Logger.log("setRating2", ratting + ""); 
			rBar.setRating(ratting);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	public void onBudTaskComplete(int requestType, String result) {
		try {

			Logger.log("onBudTaskComplete", result);

			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");

			if(success != null && success.equals("1")) {

				// A type 2 reply replaces the list; other replies are appended, so a next page
				// adds its rows after those shown.
				if(requestType == 2) {
					reviewsList.clear();
				}

				JSONArray reviewsArray = resultJson.getJSONArray("reviewList");

				// An empty page turns pull-to-refresh off, a non-empty one turns it back on.
				if(reviewsArray.length() == 0) {
					super.getMyBudPTRListView().setPullToRefreshEnabled(false);
				} else {
					super.getMyBudPTRListView().setPullToRefreshEnabled(true);
				}

				// Size of this page alone, not of the whole list.
				noOfRecordFetchedFromRequest = reviewsArray.length();

				for(int index=0; index < reviewsArray.length(); index++) {

					JSONObject followersJson = reviewsArray.getJSONObject(index);

					HashMap<String, String> reviewsMap = new HashMap<String, String>();
					// Keys are stored under the same names getRowView reads, with "Privacy" and
					// "Pricing" capitalised as in the JSON reply.
					reviewsMap.put("user_name", followersJson.getString("user_name"));
					reviewsMap.put("atmosphere", followersJson.getString("atmosphere"));
					reviewsMap.put("review_text", followersJson.getString("review_text"));
					reviewsMap.put("service", followersJson.getString("service"));
					reviewsMap.put("strain_quality", followersJson.getString("strain_quality"));
					reviewsMap.put("strain_variety", followersJson.getString("strain_variety"));
					reviewsMap.put("Privacy", followersJson.getString("Privacy"));
					reviewsMap.put("Pricing", followersJson.getString("Pricing"));


					reviewsList.add(reviewsMap);
				}

				// Display no of Reviews count in TabChooser Actvity.
				if(reviewsList != null) {
					((DispensaryDetailsTabChooser) getParent()).getReviewCountTv().setText(reviewsList.size() + "");
				}
				
				// By now the parent tab's review count shows every row loaded so far, e.g. 20
				// after two full pages, which needs the parent to be a
				// DispensaryDetailsTabChooser. The footer is added only on the first load, before
				// showDataOnListUI.
				if(requestType == 1)
					super.addFooterView();

				super.showDataOnListUI(requestType, reviewsList);

			} else if(success != null && success.equals("0")) {
				// success "0" carries a message that is shown as a toast; any other value is
				// thrown into the catch and only logged.
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			// Ends the indicator that matches the request, on failure too: the progress dialog for
			// the first load, the refresh animation for type 2, and the footer for any other type
			// such as a next page.
			if(requestType == 1)
				DialogUtils.dismissProgressDialog();
			else if(requestType == 2) 
				myBudPTRListView.onRefreshComplete();
			else
				super.setFooterViewVisibility(View.GONE);
		}
	}

	private class UpdateReviewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Every matching broadcast triggers a full reload from page 1.
			pullDataAgain();
			
		}
	}
}
