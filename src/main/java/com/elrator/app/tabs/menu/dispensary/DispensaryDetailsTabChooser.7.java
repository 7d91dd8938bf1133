package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a dispensary's reviews and menu inside a tab group. It also acts as the callback target
 * for the review, menu and link listeners it implements.
 */
public class DispensaryDetailsTabChooser extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {
	private Bundle bundle;
	private RatingBar qualityRatingBar;
	private RatingBar servicesRatingBar;
	private RatingBar atmosphereRatingBar;
	private RatingBar privacyRatingBar;
	private RatingBar varietyRatingBar;
	private HashMap<String, String> requestMap;
	public int noOfRecordFetchedFromRequest = 0;
	private ArrayList<HashMap<String, String>> reviewsList;
	protected PullToRefreshListView myBudPTRListView;
	private int budThoughtThumbBitmapWidth;
	private int budThoughtThumbBitmapHeight;

	private ArrayList<HashMap<String, Object>> menuList;
	protected DisMenuListAdapter disMenuListAdapter;
	private RelativeLayout layoutContainer;
	private ListView listView;

	protected class DisMenuListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> budDataList;

		public DisMenuListAdapter(ArrayList<HashMap<String, Object>> budDataList) {
			this.budDataList = budDataList;
		}

		@Override
		public int getCount() {
			return budDataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return budDataList.get(arg0);
		}

		@Override
		public long getItemId(int actualPosition) {
			// Every item reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int actualPosition, View convertView,
				ViewGroup parent) {
			Logger.log("getView () >>>>>>>>>>>>>>>   POSITION:>>>>>>>>>>>>>>>>>>>>", 
					"" + actualPosition);
			return getDisMenuRow(actualPosition, layoutInflater);
		}
	}


	@Override
	public View getDisReviewRow(int position, LayoutInflater layoutInflater) {
		HashMap<String, String> reviewsMap = reviewsList.get(position);
		View reviewsView = null;
		final String user_id = reviewsMap.get("user_id");
		// Type "1" rows use the review layout with six category ratings. Every other type,
		// including a missing one, uses the strain layout with images and a long-press delete.
		if (reviewsMap.get("type") != null
				&& reviewsMap.get("type").equals("1")) {

			reviewsView = layoutInflater.inflate(
					R.layout.layout_disp_review_listrow, null);

			TextView userNameTv = (TextView) reviewsView
					.findViewById(R.id.userNameTv);

			RatingBar qualityRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.qualityRatingBar);
			qualityRatingBar.setFocusable(false);
			// Consuming every touch keeps these bars display-only, so a tap or drag cannot change
			// the shown rating.
			qualityRatingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			RatingBar varietyRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.varietyRatingBar);
			varietyRatingBar.setFocusable(false);
			varietyRatingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			RatingBar servicesRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.servicesRatingBar);
			servicesRatingBar.setFocusable(false);
			servicesRatingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			RatingBar atmosphereRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.atmosphereRatingBar);
			atmosphereRatingBar.setFocusable(false);
			atmosphereRatingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			RatingBar privacyRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.privacyRatingBar);
			privacyRatingBar.setFocusable(false);
			privacyRatingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			RatingBar pricingRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.privateRatingBar);
			pricingRatingBar.setFocusable(false);
			pricingRatingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
			LinkEnabledTextView reviewTv = (LinkEnabledTextView) reviewsView
					.findViewById(R.id.reviewTv);

			userNameTv.setText(reviewsMap.get("user_name"));

			setRating(qualityRatingBar, reviewsMap.get("strain_quality"));

			setRating(varietyRatingBar, reviewsMap.get("strain_variety"));

			setRating(servicesRatingBar, reviewsMap.get("service"));

			setRating(atmosphereRatingBar, reviewsMap.get("atmosphere"));

			setRating(privacyRatingBar, reviewsMap.get("Privacy"));

			setRating(pricingRatingBar, reviewsMap.get("Pricing"));

			reviewTv.gatherLinksForText(reviewsMap.get("review_text"));
			reviewTv.setOnTextLinkClickListener(this);
			if (reviewTv.getLinksClickable()) {
				reviewTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
			reviewTv.setOnClickListener(null);

		} else {
			reviewsView = layoutInflater.inflate(
					R.layout.layout_mybudfolio_listrow, null);

			Button userName = (Button) reviewsView
					.findViewById(R.id.userNameBtn);
			SmartImageView userimage = (SmartImageView) reviewsView
					.findViewById(R.id.budImageView);
			userName.setText(reviewsMap.get("user_name"));

			ProgressBar pictureProgressBar = (ProgressBar) reviewsView
					.findViewById(R.id.thumbProgressBar);

			userimage.setImageBitmapWidthHeight(budThoughtThumbBitmapWidth,
					budThoughtThumbBitmapHeight);

			String pictureUrl = reviewsMap.get("pictureUrl");
			// Only https URLs are loaded. Otherwise the spinner is hidden so it does not keep
			// turning with nothing to load.
			if (!TextUtils.isEmpty(pictureUrl)
					&& pictureUrl.startsWith("https:")) {
				userimage.setImageUrl(pictureUrl, pictureProgressBar);
			} else {
				pictureProgressBar.setVisibility(View.GONE);
			}

			TextView strainName = (TextView) reviewsView
					.findViewById(R.id.strainNameTv);
			TextView speciesTv = (TextView) reviewsView
					.findViewById(R.id.speciesNameTv);
			ProgressBar progressBar = (ProgressBar) reviewsView
					.findViewById(R.id.thumbProgressBar);
			RatingBar ratingBar = (RatingBar) reviewsView
					.findViewById(R.id.ratingBar);
			LinkEnabledTextView descriptionTv = (LinkEnabledTextView) reviewsView
					.findViewById(R.id.decTv);
			TextView smellTv = (TextView) reviewsView
					.findViewById(R.id.smellTv);
			TextView strengthTv = (TextView) reviewsView
					.findViewById(R.id.strengthTv);
			TextView tasteTv = (TextView) reviewsView
					.findViewById(R.id.tasteTv);
			FrameLayout layout = (FrameLayout) reviewsView
					.findViewById(R.id.frameLayout1);

			strainName.setText(reviewsMap.get("StrainName"));
			try {
				// This is a static call, so the list is shared across LinkEnabledTextView rather
				// than kept per row. If atRateUsersList is absent, optString gave "", the parse
				// throws, and the previously set list stays in place.
				LinkEnabledTextView.setAtTheRateUserList(new JSONArray(reviewsMap.get("atRateUsersList")));
			} catch (JSONException e) {
				Logger.printException(e);
			}
			descriptionTv.setListViewForScrollEnable(listView);
			descriptionTv.gatherLinksForText(reviewsMap.get("Description"));
			descriptionTv.setOnTextLinkClickListener(this);
			if (descriptionTv.getLinksClickable()) {
				descriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
			descriptionTv.setOnClickListener(null);
			smellTv.setText(reviewsMap.get("SmellRating"));
			strengthTv.setText(reviewsMap.get("StrengthRate"));
			tasteTv.setText(reviewsMap.get("TasteRate"));
			speciesTv.setText(reviewsMap.get("Species"));

			ratingBar.setFocusable(false);
			ratingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			SmartImageView strainImageView = (SmartImageView) reviewsView
					.findViewById(R.id.strainImageView);
			ProgressBar strainProgressBar = (ProgressBar) reviewsView
					.findViewById(R.id.thumbProgressBarstrain);
			// This replaces the text set from the raw StrainName above with its Base64-decoded
			// form.
			strainName.setText(CommonUtils.DecodeBase64(reviewsMap
					.get("StrainName")));
			speciesTv.setText(reviewsMap.get("Species"));

			try {
				String rating = reviewsMap.get("OverallRating");
				Logger.log("RATING", rating + ":");
				if (rating != null) {
					// A value that is not a number leaves the bar at its current rating; the
					// exception is swallowed below.
					float fRating = Float.parseFloat(rating);
					ratingBar.setRating(fRating);
				}
			} catch (NumberFormatException e) {

			}

			String thumbUrl = reviewsMap.get("Thumb3");
			if (!TextUtils.isEmpty(thumbUrl)
					&& thumbUrl.startsWith("https:")) {
				strainImageView.setImageUrl(thumbUrl, strainProgressBar);
			} else {
				progressBar.setVisibility(View.GONE);
				strainProgressBar.setVisibility(View.GONE);
			}

			// The strain id rides on the row view and is read back in both listeners. user_id is
			// captured from the map when the row is built.
			final String strainId = reviewsMap.get("StrainId");
			reviewsView.setTag(strainId);
			reviewsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String strainId = view.getTag().toString();
					Intent startIntent = new Intent(
							DispensaryDetailsTabChooser.this,
							ShowAndUpdateStrainActivity.class);
					startIntent.putExtra("StrainId", strainId);
					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity",
							startIntent);

					GoogleAnalyticsTracker
							.trackGoogleAnalyticsEvent(
									DispensaryDetailsTabChooser.this,
									"ui_action",
									"button_press",
									getResources()
											.getString(
													R.string.strainListViewItemSelectedDispensaryDetail),
									null);

				}
			});

			reviewsView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					final String strainId1 = view.getTag().toString();

					// Deletion happens only after the user confirms, using this row's strain id
					// and poster's user id.
					DialogUtils.showConfirmationDialog(
							DispensaryDetailsTabChooser.this,
							"Please Confirm!", "Do you want to remove strain?",
							false, R.drawable.ic_launcher, "Yes", "No",
							new DialogResponseInterface() {

								@Override
								public void doOnPositiveBtnClick(Activity act) {
									deleteStrain(strainId1, user_id);
								}

								@Override
								public void doOnNegativeBtnClick(Activity act) {
								}
							});

					return true;
				}
			});
		}

		return reviewsView;
	}

	@Override
	public void onDisReviewTaskComplete(int requestType, String result) {
		try {
			Logger.log("onBudTaskComplete", result);
			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");

			if (success != null && success.equals("1")) {

				// Request type 2 is the pull-to-refresh reload from pullDataAgain. Clearing first
				// makes the fresh page 1 replace the rows instead of being appended to them.
				if (requestType == 2) {
					reviewsList.clear();
				}

				JSONArray reviewsArray = resultJson.getJSONArray("reviewList");
				// An empty page turns pull-to-refresh off, and any non-empty page turns it back
				// on.
				if (reviewsArray.length() == 0) {
					getMyBudPTRListView().setPullToRefreshEnabled(false);
				} else {
					getMyBudPTRListView().setPullToRefreshEnabled(true);
				}

				// This counts only this page, e.g. 10 on a full page when PageSize is "10".
				noOfRecordFetchedFromRequest = reviewsArray.length();
				for (int i = 0; i < reviewsArray.length(); i++) {
					JSONObject followersJson = reviewsArray.getJSONObject(i);

					HashMap<String, String> reviewsMap = new HashMap<String, String>();

					// optString returns "" rather than null for a missing "type", so such an item
					// falls to the strain branch. There getString("type") throws and the outer
					// catch abandons the rest of the response. Items already added stay in
					// reviewsList, but the list UI is not refreshed.
					if (followersJson.optString("type") != null &&
							followersJson.optString("type").equalsIgnoreCase("1")) {
						reviewsMap.put("user_name",
								followersJson.getString("user_name"));
						reviewsMap.put("user_id",
								followersJson.getString("user_id"));
						reviewsMap.put("atmosphere",
								followersJson.getString("atmosphere"));
						reviewsMap.put("review_text",
								followersJson.getString("review_text"));

						reviewsMap.put("service",
								followersJson.getString("service"));
						reviewsMap.put("strain_quality",
								followersJson.getString("strain_quality"));
						reviewsMap.put("strain_variety",
								followersJson.getString("strain_variety"));

						reviewsMap.put("Privacy",
								followersJson.getString("Privacy"));
						reviewsMap.put("Pricing",
								followersJson.getString("Pricing"));
						reviewsMap.put("type",
								followersJson.getString("type"));
					} else {
						reviewsMap.put("user_name",
								followersJson.getString("user_name"));
						reviewsMap.put("user_id",
								followersJson.getString("user_id"));
						reviewsMap.put("OverallRating",
								followersJson.getString("OverallRating"));
						reviewsMap.put("Species",
								followersJson.getString("Species"));
						reviewsMap.put("StrainId",
								followersJson.getString("StrainId"));
						reviewsMap.put("StrainName",
								followersJson.getString("StrainName"));

						reviewsMap.put("type",
								followersJson.getString("type"));

						String imgUrl1 = followersJson.getString("Thumb1");
						String imgUrl2 = followersJson.getString("Thumb2");
						String imgUrl3 = followersJson.getString("Thumb3");

						reviewsMap.put("Thumb1", imgUrl1);
						reviewsMap.put("Thumb2", imgUrl2);
						reviewsMap.put("Thumb3", imgUrl3);

						reviewsMap.put("Description",
								followersJson.getString("Description"));

						reviewsMap.put("pictureUrl",
								followersJson.getString("pictureUrl"));

						reviewsMap.put("SmellRating",
								followersJson.getString("SmellRating"));

						reviewsMap.put("StrengthRate",
								followersJson.getString("StrengthRate"));
						reviewsMap.put("TasteRate",
								followersJson.getString("TasteRate"));
						reviewsMap.put("atRateUsersList", followersJson.optString("atRateUsersList"));

					}
					reviewsList.add(reviewsMap);
				}
				// The footer is added only on the first load (type 1), not on refresh.
				if (requestType == 1) {
					addFooterView();
				}
				showReviewDataOnListUI(requestType, reviewsList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			} else {
				// A success value other than "1" or "0", or a missing one, is sent to the catch
				// below to be logged. The finally block still runs.
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			// This runs on success, on error and on a server failure alike. The progress dialog
			// (type 1) or the refresh spinner (type 2) is always closed, and the footer is always
			// hidden.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}

			setFooterViewVisibility(View.GONE);
		}
	}

	private void setRating(RatingBar rBar, String rating) {
		Logger.log("setRating1", rating);
		try {
			Logger.log("setRating>>>>>>>>>>>", rating);
			// The literal text "(null)" is treated like a missing value and leaves the bar
			// untouched. Any other value that fails to parse sets the bar to 0.
			if (rating != null && !rating.equalsIgnoreCase("(null)")) {
				float ratting = 0.0f;
				try {
					ratting = Float.parseFloat(rating);
				} catch (Exception e) {
				}
				Logger.log("setRating2", ratting + "");
				rBar.setRating(ratting);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	private void pullDataAgain() {
		if (this.bundle != null) {
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			// A refresh always restarts from page 1 with 10 items, whatever pages were loaded
			// before.
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");

			String dispId = bundle.getString("DispensaryId");
			// This local requestMap shadows the field of the same name; the field is not touched
			// here.
			HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispId);
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=showReview",
					2);
		}
	}

	private void parseMenuData(JSONArray menuJsonArray, int requestType) {
		try {
			// The menu is rebuilt whole on every parse rather than paged. The adapter holds this
			// same list, so a later notifyDataSetChanged shows the new contents.
			menuList.clear();
			for (int i = 0; i < menuJsonArray.length(); i++) {

				HashMap<String, Object> menuMap = new HashMap<String, Object>();
				JSONObject menuJson = menuJsonArray.getJSONObject(i);

				JSONArray detailsArray = menuJson.optJSONArray("detail");
				menuMap.put("detail", detailsArray);
				Logger.log("DispensaryDetailsTabChooser >>> parseMenuData() >>> detailsArray = ", detailsArray.toString());

				JSONArray headingArray = menuJson.optJSONArray("heading");
				menuMap.put("heading", headingArray);

				menuList.add(menuMap);
			}

			showMenuDataOnListUI(requestType, menuList);

		} catch (JSONException e) {
			Logger.printException(e);
		}
	}

	protected void showMenuDataOnListUI(int requestType,
			ArrayList<HashMap<String, Object>> budDataList) {
		// Type 1 builds the adapter and reveals the detail views. Any other type reuses the
		// adapter, so a type 1 call must have happened first.
		if (requestType == 1) {

			findViewById(R.id.dispensaryDetailParent).setVisibility(View.VISIBLE);
			findViewById(R.id.bannerImageBottom).setVisibility(View.VISIBLE);
			findViewById(R.id.bannerImage).setVisibility(View.GONE);

			disMenuListAdapter = new DisMenuListAdapter(budDataList);
			listView.setAdapter(disMenuListAdapter);
		} else {
			disMenuListAdapter.notifyDataSetChanged();
			myBudPTRListView.onRefreshComplete();
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}

}
