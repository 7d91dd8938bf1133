/*
 * Shows a dispensary's menu as a list in which each row is one menu section, built from JSON when
 * the row is bound. Sections come either from the "MenuHeadingArray" string extra parsed in
 * onCreate or from the same key in a server response. parseMenuData appends each section's
 * "heading" and "detail" arrays to menuList and shows the list. getRowView then builds a heading
 * line, dashed separators and one line per detail, with an optional user-rating line.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.Logger;
import com.elrator.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispMenuActivity extends DispMenuBaseActivity {
	private ArrayList<HashMap<String, Object>> menuList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, and menuList is created before parsing because parseMenuData
		// appends to it.
		super.onCreate(savedInstanceState);
		
		menuList = new ArrayList<HashMap<String,Object>>();
		
		try {
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				String menuDataarray = bundle.getString("MenuHeadingArray");
				// Malformed JSON in the extra is only logged, and nothing is shown.
				JSONArray menyDataArray = new JSONArray(menuDataarray);
				parseMenuData(menyDataArray);
			}
		} catch (JSONException e) {
			Logger.printException(e);
		}
	}

	private void parseMenuData(JSONArray menuJsonArray) {
		try {
			for (int i = 0; i < menuJsonArray.length(); i++) {
				// Each section keeps its raw "heading" and "detail" arrays for getRowView. A
				// section missing either key stops the loop: sections added before it are kept,
				// and showDataOnListUI is skipped.
				HashMap<String, Object> menuMap = new HashMap<String, Object>();
				JSONObject menuJson = menuJsonArray.getJSONObject(i);
				JSONArray headingArray = menuJson.getJSONArray("heading");
				menuMap.put("heading", headingArray);
				
				JSONArray detailsArray = menuJson.getJSONArray("detail");
				menuMap.put("detail", detailsArray);
				
				menuList.add(menuMap);
			}
			
			// Shows the list as request type 1, whether parseMenuData was called from onCreate or
			// from a server response.
			super.showDataOnListUI(1, menuList);
		} catch (JSONException e) {
			Logger.printException(e);
		}
	}

	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.layout_disp_menu_list, null);
		LinearLayout menuLL = (LinearLayout) view.findViewById(R.id.menuLL);
		
		HashMap<String, Object> menuMap = menuList.get(position);
		try {
			// ---------------- Heading Layout ----------------------
			LinearLayout headingLL = new LinearLayout(getApplicationContext());
			// New LinearLayouts are horizontal by default, so heading cells sit side by side.
			// headingLParams only carries the weight that is copied into each cell's own params.
			LinearLayout.LayoutParams headingLParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			JSONArray headingArray = (JSONArray) menuMap.get("heading");
			for (int i = 0; i < headingArray.length(); i++) {
				String text = headingArray.getString(i);
				TextView textTv = new TextView(getApplicationContext());
				textTv.setText(text);
				// The first cell is the section title, larger and dark yellow in the heading font.
				// It gets weight 5 against 1 for every other cell, so for headings
				// ["Flower","1g","3.5g"] spare row width is shared 5:1:1.
				if(i == 0) {
					textTv.setFont(R.string.fontName_gothamBook);
					textTv.setTextColor(getResources().getColor(R.color.darkYellow));
					textTv.setTextSize(18);
					headingLParams.weight = 5;
				} else {
					textTv.setTextColor(Color.BLACK);
					headingLParams.weight = 1;
					textTv.setFont(R.string.fontName_dinRound);
				}
				textTv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, headingLParams.weight));
				headingLL.addView(textTv);
			}
			menuLL.addView(headingLL);
			
			// ---------------- Add Dashed Textview --------------
			addDashedTv(menuLL);
			
			// ---------------- Data Layout ------------------------
			JSONArray detailsArray = (JSONArray) menuMap.get("detail");
			// Each detail adds a data line, an optional rating line and a separator, so a section
			// with two details shows three separators, counting the one under the heading.
			for (int i = 0; i < detailsArray.length(); i++) {
				JSONObject detailsJson = detailsArray.getJSONObject(i);
				
				LinearLayout menuDataLL = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams menuDataLParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				JSONArray menuDataJsonArray = detailsJson.getJSONArray("menudata");
				for (int j = 0; j < menuDataJsonArray.length(); j++) {
					String text = menuDataJsonArray.getString(j);
					
					TextView textTv = new TextView(getApplicationContext());
					textTv.setText(text);
					// Detail cells use the same 5:1 weighting. Only the first cell is larger and
					// keeps its default colour; the rest are black.
					if(j == 0) {
						textTv.setTextSize(16);
						menuDataLParams.weight = 5;
					} else {
						textTv.setTextColor(Color.BLACK);
						menuDataLParams.weight = 1;
					}
					textTv.setFont(R.string.fontName_dinRound);
					textTv.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, menuDataLParams.weight));
					menuDataLL.addView(textTv);
				}
				menuLL.addView(menuDataLL);
				
				// ---------------- User Rating Layout ------------------------
				LinearLayout userDataLL = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams userDataLParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				userDataLL.setLayoutParams(userDataLParams);

				JSONObject userDataJson  = detailsJson.getJSONObject("userdata");
				String userRatings = userDataJson.getString("userrating");
				// The rating line is added only when "userrating" is not "0". It shows the count,
				// smell and taste labels, then the average drawn over a filled-star background.
				if(!userRatings.equals("0")) {
					String smallRating = userDataJson.getString("smell_rating");
					String tasteRate = userDataJson.getString("taste_rate");
					String avgRating = userDataJson.getString("avg_rating");
					
					TextView userRatingsTv = new TextView(getApplicationContext());
					userRatingsTv.setText("User Ratings("+userRatings+")  ");
					userRatingsTv.setTextColor(getResources().getColor(R.color.green));
					userRatingsTv.setFont(R.string.fontName_dinRound);

					TextView smallRatingTv = new TextView(getApplicationContext());
					smallRatingTv.setText("Smell: "+smallRating+" | ");
					smallRatingTv.setTextColor(getResources().getColor(R.color.green));
					smallRatingTv.setFont(R.string.fontName_dinRound);

					TextView tasteRateTv = new TextView(getApplicationContext());
					tasteRateTv.setText("Taste: "+tasteRate+" | ");
					tasteRateTv.setTextColor(getResources().getColor(R.color.green));
					tasteRateTv.setFont(R.string.fontName_dinRound);

					TextView avgRatingTv = new TextView(getApplicationContext());
					avgRatingTv.setText("Rating ");
					avgRatingTv.setTextColor(getResources().getColor(R.color.green));
					avgRatingTv.setFont(R.string.fontName_dinRound);

					TextView avgRatingTvICON = new TextView(getApplicationContext());
					avgRatingTvICON.setText(avgRating);
					avgRatingTvICON.setBackgroundResource(R.drawable.star_fill_big);
					avgRatingTvICON.setTextColor(Color.BLACK);
					avgRatingTvICON.setGravity(Gravity.CENTER);
					avgRatingTvICON.setFont(R.string.fontName_dinRound);
					
					userDataLL.addView(userRatingsTv);
					userDataLL.addView(smallRatingTv);
					userDataLL.addView(tasteRateTv);
					userDataLL.addView(avgRatingTvICON);
					
					menuLL.addView(userDataLL);
				}
				// ---------------- Add Dashed Textview --------------
				addDashedTv(menuLL);
				
			} // For loop
			
		} catch (Resources.NotFoundException e) {
			// A missing key or resource stops building mid-row, and the row is returned with the
			// views added so far.
			Logger.printException(e);
		} catch (JSONException e) {
			Logger.printException(e);
		}
		
		return view;
	}

	/**
	 * Adds a full-width TextView whose dashed-line background acts as a horizontal divider between
	 * menu lines.
	 */
	private void addDashedTv(LinearLayout menuLL) {
		TextView dashTv = new TextView(getApplicationContext());
		dashTv.setPadding(5, 2, 5, 2);
		dashTv.setBackgroundResource(R.drawable.horizon_dash_line);
		LinearLayout.LayoutParams dashTvParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dashTvParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		dashTv.setLayoutParams(dashTvParams);
		menuLL.addView(dashTv);
	}
	
	@Override
	public void onBudTaskComplete(int requestType, String result) {
		try {
			Logger.log("onBudTaskComplete", result);
			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");
			// Request type 2 clears menuList before the page is appended. An empty page turns
			// pull-to-refresh off, and a non-empty one turns it back on.
			if (success != null && success.equals("1")) {
				if (requestType == 2) {
					menuList.clear();
				}
				
				JSONArray menusArray = resultJson
						.getJSONArray("MenuHeadingArray");

				noOfRecordFetchedFromRequest = menusArray.length();
				if (menusArray.length() == 0) {
					super.getMyBudPTRListView().setPullToRefreshEnabled(false);
				} else {
					super.getMyBudPTRListView().setPullToRefreshEnabled(true);
				}
				
				parseMenuData(menusArray);
				
				if (requestType == 1) {
					super.addFooterView();
				}
				// parseMenuData already showed the list as type 1; this shows it again with this
				// response's request type.
				super.showDataOnListUI(requestType, menuList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// As in the followers screen, finally ends the indicator for each request type, then
			// passes the current section count to disablePTRIfDataListIsEmpty, including after
			// failures.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			} else {
				super.setFooterViewVisibility(View.GONE);
			}
			
			super.disablePTRIfDataListIsEmpty(menuList.size());
		}
	}
	
}
