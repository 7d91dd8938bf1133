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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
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
 * Activity that shows a dispensary's reviews and menu. In the callbacks below, requestType 1 is
 * the first load, which uses the progress dialog and the footer; 2 is a pull-to-refresh, which
 * replaces the list.
 */
public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener,
		BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener,
		BudTHoughtBudBaseInterface, StrainListInterface {

	private RatingBar qualityRatingBar, varietyRatingBar, servicesRatingBar,
			atmosphereRatingBar, privacyRatingBar;

	private Bundle bundle;

	private ArrayList<HashMap<String, String>> reviewsList;

	private HashMap<String, String> requestMap;
	/**
	 * Holds the size of the last page received, not the running total in reviewsList.
	 */
	public int noOfRecordFetchedFromRequest = 0;

	protected PullToRefreshListView myBudPTRListView;
	private RelativeLayout layoutContainer;
	protected DisMenuListAdapter disMenuListAdapter;
	private ArrayList<HashMap<String, Object>> menuList;

	private ListView listView;

	/**
	 * Holds the caller's list itself rather than a copy, so refilling menuList and calling
	 * notifyDataSetChanged shows the new rows.
	 */
	protected class DisMenuListAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> budDataList;

		public DisMenuListAdapter(ArrayList<HashMap<String, Object>> reviewsList)
		{
			budDataList = reviewsList;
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.log("POSITION:", position + "");
			return getDisMenuRow(position, layoutInflater);
		}
	}

	/**
	 * Builds one review row for the given position, using a different layout for dispensary
	 * reviews and for strain entries. A fresh view is inflated on every call.
	 */
	@Override
	public View getDisReviewRow(int position, LayoutInflater layoutInflater) {
		View reviewsView = null;
		HashMap<String, String> reviewsMap = null;

		TextView userNameTv;
		TextView strainNameTv;
		LinkEnabledTextView decTv;

		RatingBar qualityRatingBar;
		RatingBar varietyRatingBar;
		RatingBar servicesRatingBar;
		RatingBar atmosphereRatingBar;
		RatingBar privacyRatingBar;
		RatingBar privateRatingBar;
		LinkEnabledTextView reviewTv;
		SmartImageView strainImageView;
		ProgressBar thumbProgressBar;
		TextView speciesNameTv;
		TextView smellTv;
		TextView strengthTv;
		TextView tasteTv;
		RatingBar ratingBar;
		reviewsMap = reviewsList.get(position);
		String user_id = reviewsMap.get("user_id");
		// type "1" is a dispensary review, anything else is a strain entry
		if (reviewsMap.get("type") != null && reviewsMap.get("type").equals("1")) {
			reviewsView = layoutInflater.inflate(
					R.layout.layout_disp_review_listrow, null);

			userNameTv = (TextView) reviewsView.findViewById(R.id.userNameTv);

			// rating bars are display-only: they swallow all touches
			qualityRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.qualityRatingBar);

			qualityRatingBar.setFocusable(false);
			qualityRatingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			varietyRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.varietyRatingBar);
			varietyRatingBar.setFocusable(false);
			varietyRatingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			servicesRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.servicesRatingBar);
			servicesRatingBar.setFocusable(false);
			servicesRatingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			atmosphereRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.atmosphereRatingBar);
			atmosphereRatingBar.setFocusable(false);
			atmosphereRatingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			privacyRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.privacyRatingBar);
			privacyRatingBar.setFocusable(false);
			privacyRatingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			privateRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.privateRatingBar);
			privateRatingBar.setFocusable(false);
			privateRatingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			reviewTv = (LinkEnabledTextView) reviewsView
					.findViewById(R.id.reviewTv);
			userNameTv.setText(reviewsMap.get("user_name"));
			setRating(qualityRatingBar, reviewsMap.get("strain_quality"));
			setRating(varietyRatingBar, reviewsMap.get("strain_variety"));
			setRating(servicesRatingBar, reviewsMap.get("service"));
			setRating(atmosphereRatingBar, reviewsMap.get("atmosphere"));
			setRating(privacyRatingBar, reviewsMap.get("Privacy"));
			// privateRatingBar displays the "Pricing" value.
			setRating(privateRatingBar, reviewsMap.get("Pricing"));
			reviewTv.gatherLinksForText(reviewsMap.get("review_text"));
			reviewTv.setOnTextLinkClickListener(this);
			if (reviewTv.getLinksClickable()) {
				reviewTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
			reviewTv.setOnClickListener(null);

		} else {

			reviewsView = layoutInflater.inflate(
					R.layout.layout_mybudfolio_listrow, null);

			strainNameTv = (TextView) reviewsView
					.findViewById(R.id.strainNameTv);
			ratingBar = (RatingBar) reviewsView.findViewById(R.id.ratingBar);
			decTv = (LinkEnabledTextView) reviewsView.findViewById(R.id.decTv);
			smellTv = (TextView) reviewsView.findViewById(R.id.smellTv);
			strengthTv = (TextView) reviewsView.findViewById(R.id.strengthTv);
			tasteTv = (TextView) reviewsView.findViewById(R.id.tasteTv);

			strainNameTv.setText(reviewsMap.get("StrainName"));

			// Must run before decTv.gatherLinksForText, because the @-user list is set statically
			// on LinkEnabledTextView rather than per view. If the JSON is empty or invalid,
			// setAtTheRateUserList is not called and the list set for an earlier row stays in
			// place.
			try {
				JSONArray sharedJson = new JSONArray(
						reviewsMap.get("atRateUsersList"));
				LinkEnabledTextView.setAtTheRateUserList(sharedJson);
			} catch (JSONException e) {
				Logger.printException(e);
			}
			decTv.setListViewForScrollEnable(listView);
			decTv.gatherLinksForText(reviewsMap.get("Description"));
			decTv.setOnTextLinkClickListener(this);
			if (decTv.getLinksClickable()) {
				decTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
			decTv.setOnClickListener(null);

			smellTv.setText(reviewsMap.get("SmellRating"));
			strengthTv.setText(reviewsMap.get("StrengthRate"));
			tasteTv.setText(reviewsMap.get("TasteRate"));

			speciesNameTv = (TextView) reviewsView
					.findViewById(R.id.speciesNameTv);

			speciesNameTv.setText(reviewsMap.get("Species"));

			ratingBar.setFocusable(false);
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;

				}
			});

			strainImageView = (SmartImageView) reviewsView
					.findViewById(R.id.strainImageView);
			thumbProgressBar = (ProgressBar) reviewsView
					.findViewById(R.id.thumbProgressBar);

			// This overwrites the text set above with the Base64-decoded name, so the decoded
			// value is what is shown.
			strainNameTv.setText(CommonUtils.DecodeBase64(reviewsMap
					.get("StrainName")));
			speciesNameTv.setText(reviewsMap.get("Species"));

			try {
				String rating = reviewsMap.get("OverallRating");
				Logger.log("RATING", rating + ":");
				// A null rating leaves the bar at its layout default. An unparsable value is
				// ignored the same way.
				if (rating != null)
					ratingBar.setRating(Float.valueOf(Float
							.parseFloat(rating)));
			} catch (NumberFormatException e) {

			}
			String thumbUrl = reviewsMap.get("Thumb1");
			// Only https thumbnails are loaded. Otherwise the spinner is hidden and the image view
			// keeps its default content.
			if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.startsWith("https:")) {
				strainImageView.setImageUrl(thumbUrl, thumbProgressBar);
			} else {
				thumbProgressBar.setVisibility(View.GONE);
			}

			final String strainId = reviewsMap.get("StrainId");
			// The click and long-click handlers read the StrainId back from this tag rather than
			// from the map.
			reviewsView.setTag(strainId);

			reviewsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String strainId = view.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this,
							ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this, "ui_action",
							"button_press",
							getResources().getString(
									R.string.strainListViewItemSelectedDispensaryDetail),
							null);
				}
			});

			final String userid = user_id;
			reviewsView
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							final String clickedId = view.getTag().toString();
							DialogUtils.showConfirmationDialog(
									AtTheRateDispensaryDetails.this,
									"Please Confirm!",
									"Do you want to remove strain?",
									false,
									R.drawable.ic_launcher,
									"Yes",
									"No",
									new DialogResponseInterface() {
										@Override
										public void doOnPositiveBtnClick(
												Activity activity) {
											deleteStrain(clickedId,
													userid);
										}

										@Override
										public void doOnNegativeBtnClick(
												Activity activity) {
										}
									});
							// Returning true consumes the long press, so the plain click that
							// opens the strain does not fire as well.
							return true;
						}
					});
		}

		return reviewsView;
	}

	@Override
	public void onDisReviewTaskComplete(int requestType, String result) {
		try {
			try {
				Logger.log("onBudTaskComplete", result);
				JSONObject resultJson = new JSONObject(result);

				String success = resultJson
						.getString("success");

				// "1" means data, and "0" means the server sent a message to show. Any other value
				// is thrown so that it is only logged.
				if (success != null && success.equals("1")) {
					if (requestType == 2) {
						// A refresh starts over from an empty list, whereas a first load appends.
						reviewsList.clear();
					}

					JSONArray reviewsArray = resultJson
							.getJSONArray("reviewList");

					// An empty page turns pull-to-refresh off until a later non-empty page turns
					// it back on.
					if (reviewsArray.length() == 0) {
						getMyBudPTRListView().setPullToRefreshEnabled(false);
					} else {
						getMyBudPTRListView().setPullToRefreshEnabled(true);
					}
					noOfRecordFetchedFromRequest = reviewsArray.length();
					for (int index = 0; index < reviewsArray.length(); index++) {
						JSONObject followersJson = reviewsArray
								.getJSONObject(index);
						HashMap<String, String> reviewsMap = new HashMap<String, String>();

						// optString returns "" for a missing type, so rows without a type take the
						// strain branch. The match here ignores case, while getDisReviewRow
						// compares with "1" exactly.
						if (followersJson.optString("type") != null
								&& followersJson.optString("type")
										.equalsIgnoreCase("1")) {

							// getString throws on any missing field. This ends the loop, so rows
							// added before it stay in reviewsList, but the count and the list view
							// are not updated.
							reviewsMap
									.put("user_name", followersJson
											.getString("user_name"));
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
							reviewsMap
									.put("strain_variety", followersJson
											.getString("strain_variety"));
							reviewsMap.put("Privacy",
									followersJson.getString("Privacy"));
							reviewsMap.put("Pricing",
									followersJson.getString("Pricing"));
							reviewsMap.put("type",
									followersJson.getString("type"));

						} else {

							reviewsMap.put("user_name",followersJson.getString("user_name"));
							reviewsMap.put("user_id",followersJson.getString("user_id"));
							reviewsMap.put("OverallRating",followersJson.getString("OverallRating"));
							reviewsMap.put("Species",followersJson.getString("Species"));
							reviewsMap.put("StrainId",followersJson.getString("StrainId"));
							reviewsMap.put("StrainName",followersJson.getString("StrainName"));
							reviewsMap.put("type",followersJson.getString("type"));

							String imgUrl1 = followersJson.getString("Thumb1");
							String imgUrl2 = followersJson.getString("Thumb2");
							String imgUrl3 = followersJson.getString("Thumb3");

							reviewsMap.put("Thumb1", imgUrl1);
							reviewsMap.put("Thumb2", imgUrl2);
							reviewsMap.put("Thumb3", imgUrl3);

							reviewsMap.put("Description",followersJson.getString("Description"));
							reviewsMap.put("SmellRating",followersJson.getString("SmellRating"));
							reviewsMap.put("StrengthRate",followersJson.getString("StrengthRate"));
							reviewsMap.put("TasteRate",followersJson.getString("TasteRate"));
							
							// optString is used so a row without this key still parses. The value
							// is then "", which getDisReviewRow fails to parse as a JSONArray.
							reviewsMap.put("atRateUsersList",followersJson.optString("atRateUsersList"));
						}

						reviewsList.add(reviewsMap);
					}
					if(reviewsList != null)
                    getReviewCountTv().setText("" + reviewsList.size());
					// The footer is added only on the first load, so a refresh does not add a
					// second one.
					if (requestType == 1) {
						addFooterView();
					}
					showReviewDataOnListUI(requestType, reviewsList);
				} else if (success != null && success.equals("0")) {
					String msg = resultJson.getString("msg");
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
				} else {
					throw new Exception();
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} finally {
			setFooterViewVisibility(View.GONE);
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
		}
	}

	/**
	 * Sets the bar from a numeric string. Null, "(null)" (in any case) and unparsable text all
	 * leave the bar at its current value.
	 */
	private void setRating(RatingBar rBar, String rating) {
		Logger.log("setRating1", rating);
		try {
			Logger.log("setRating>>>>>>>>>>>", rating);
			if (rating != null && !rating.equalsIgnoreCase("(null)")) {
				float ratting = Float.parseFloat(rating);
				Logger.log("setRating2", ratting + "");
				rBar.setRating(ratting);
			}
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	/**
	 * Refetches reviews from page 1 with a page size of 10. It uses requestType 2, so the callback
	 * clears the list first. It does nothing when no bundle was given.
	 */
	private void pullDataAgain() {
		if (bundle != null) {
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");

			String dispId = bundle.getString("DispensaryId");
			HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispId);
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=showReview",
					2);
		}
	}

	/**
	 * Appends a full-width dashed divider to menuLL.
	 */
	private void addDashedTv(LinearLayout menuLL) {
		TextView dashTv = new TextView(getApplicationContext());
		dashTv.setPadding(5, 2, 5, 2);
		dashTv.setBackgroundResource(R.drawable.horizon_dash_line);
		LinearLayout.LayoutParams dashTvParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dashTvParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		dashTv.setLayoutParams(dashTvParams);
		menuLL.addView(dashTv);
	}

	/**
	 * Replaces menuList with the parsed sections, each holding its "heading" and "detail" arrays.
	 * If a section lacks either key, the loop stops and the UI is not updated, leaving menuList
	 * partly filled.
	 */
	private void parseMenuData(JSONArray menuJsonArray, int requestType) {

		try {
			menuList.clear();
			for (int index = 0; index < menuJsonArray.length(); index++) {
				HashMap<String, Object> menuMap = new HashMap<String, Object>();
				JSONObject menuJson = menuJsonArray.getJSONObject(index);

				JSONArray headingArray = menuJson.getJSONArray("heading");
				menuMap.put("heading", headingArray);

				JSONArray detailsArray = menuJson.getJSONArray("detail");
				menuMap.put("detail", detailsArray);

				menuList.add(menuMap);
			}
			showMenuDataOnListUI(requestType, menuList);
		} catch (JSONException e) {
			Logger.printException(e);
		}
	}

	/**
	 * Only requestType 1 creates the adapter and switches the banners. Any other type calls
	 * notifyDataSetChanged on the existing adapter, so a type 1 call must come first.
	 */
	protected void showMenuDataOnListUI(int requestType,
			final ArrayList<HashMap<String, Object>> budDataList) {
		if (requestType == 1) {
			findViewById(R.id.dispensaryDetailParent).setVisibility(
					View.VISIBLE);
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
