package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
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
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispensary details screen. Handles the response of the bud-thought
 * request, the like and unlike updates, and the row rendering and response
 * handling for the strain list.
 */
public class AtTheRateDispensaryDetails extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;
	protected PullToRefreshListView myBudPTRListView;
	private ArrayList<HashMap<String, String>> strainList;
	/**
	 * Length of the last page received, set by both the bud-thought and the strain-list handlers,
	 * so it reflects whichever response arrived last.
	 */
	public int noOfRecordFetchedFromRequest = 0;
	private ListView listView;
	private ArrayList<HashMap<String, String>> budThought_list;
	private ArrayList<HashMap<String, String>> likeMapList;
	
	/**
	 * Parses one page of the lounge feed. requestType 1 appends a page, adds the footer and
	 * dismisses the progress dialog. requestType 2 is a pull-to-refresh that replaces the list and
	 * ends the refresh. The finally block always hides the footer.
	 */
	@Override
	public void onBudThoughtTaskComplete(int requestType, String result) {

		Logger.log("myBudMapList size:", "" + budThought_list.size());

		try {
			JSONObject resultJsonObj = new JSONObject(result);
			String successVal = resultJsonObj.getString("success");
			if (successVal != null && successVal.equals("1")) {
				// The list is cleared only after success is confirmed, so a failed refresh keeps
				// the rows already shown.
				if (requestType == 2) {
					budThought_list.clear();
				}

				JSONArray jsnArray = resultJsonObj.getJSONArray("LoungeList");
				// Counts every entry of both types, not just bud thoughts.
				noOfRecordFetchedFromRequest = jsnArray.length();
				HashMap<String, String> budThoughtMap;
				for (int i = 0; i < jsnArray.length(); i++) {
					JSONObject budThoughJsnObj = jsnArray.getJSONObject(i);
					String type = budThoughJsnObj.getString("type");
					// Type "0" is a bud thought. Any other type is read as a strain review entry,
					// which uses a different set of keys.
					if (type != null && type.equals("0")) {
						budThoughtMap = new HashMap<String, String>();
						if (!budThoughJsnObj.isNull("budThoughtUrl"))
							budThoughtMap.put("budThoughtUrl",
									budThoughJsnObj.getString("budThoughtUrl"));

						budThoughtMap.put("type", type);
						budThoughtMap.put("bud_thought_id",
								budThoughJsnObj.getString("bud_thought_id"));
						budThoughtMap.put("BudThought",
								budThoughJsnObj.getString("BudThought"));
						budThoughtMap.put("thumbnailUrl",
								budThoughJsnObj.getString("thumbnailUrl"));
						budThoughtMap.put("UserId",
								budThoughJsnObj.getString("UserId"));
						budThoughtMap.put("UserName",
								budThoughJsnObj.getString("UserName"));
						budThoughtMap.put("LikeCount",
								budThoughJsnObj.getString("LikeCount"));
						budThoughtMap.put("CommentCount",
								budThoughJsnObj.getString("CommentCount"));
						budThoughtMap.put("likeFlag",
								budThoughJsnObj.getString("likeFlag"));
						// The post date is optional. When it is absent the map has no entry, so
						// readers get null.
						if (budThoughJsnObj.has("bud_thought_post_date")) {
							budThoughtMap.put("bud_thought_post_date",
									budThoughJsnObj
											.getString("bud_thought_post_date"));
						}
						budThoughtMap.put("budThoughtUrl",
								budThoughJsnObj.getString("budThoughtUrl"));
						budThoughtMap.put("LikeArray",
								budThoughJsnObj.getString("LikeArray"));
						budThoughtMap.put("CommentList",
								budThoughJsnObj.getString("CommentList"));
						budThoughtMap.put("isImage",
								budThoughJsnObj.getString("isImage"));
						// optString yields an empty string instead of throwing when the key is
						// missing.
						budThoughtMap.put("atRateUsersList", budThoughJsnObj.optString("atRateUsersList"));
						budThought_list.add(budThoughtMap);
					} else {
						HashMap<String, String> budThoughtReViewMap = new HashMap<String, String>();
						budThoughtReViewMap.put("type", type);
						budThoughtReViewMap.put("StrainId", budThoughJsnObj.getString("StrainId"));
						budThoughtReViewMap.put("StrainName", budThoughJsnObj.getString("StrainName"));
						if (budThoughJsnObj.has("strain_post_date")) {
							budThoughtReViewMap.put("strain_post_date", budThoughJsnObj.getString("strain_post_date"));
						}
						// The server key "Dispensory" is stored under "DispensaryName" for the
						// rest of the screen.
						budThoughtReViewMap.put("DispensaryName",
								budThoughJsnObj.getString("Dispensory"));
						budThoughtReViewMap.put("Species",
								budThoughJsnObj.getString("Species"));
						budThoughtReViewMap.put("pictureUrl",
								budThoughJsnObj.getString("pictureUrl"));
						budThoughtReViewMap.put("OverallRating",
								budThoughJsnObj.getString("OverallRating"));
						budThoughtReViewMap.put("StrainsImageUrl",
								budThoughJsnObj.getString("StrainsImageUrl"));
						budThoughtReViewMap.put("StrainsThumbImageUrl",
								budThoughJsnObj.getString("StrainsThumbImageUrl"));
						budThoughtReViewMap.put("UserId",
								budThoughJsnObj.getString("UserId"));
						budThoughtReViewMap.put("UserName",
								budThoughJsnObj.getString("UserName"));
						budThoughtReViewMap.put("ZipCode",
								budThoughJsnObj.getString("ZipCode"));
						budThoughtReViewMap.put("DispensaryId",
								budThoughJsnObj.getString("DispensaryId"));
						budThoughtReViewMap.put("LikeCount",
								budThoughJsnObj.getString("LikeCount"));
						budThoughtReViewMap.put("likeFlag",
								budThoughJsnObj.getString("likeFlag"));
						budThoughtReViewMap.put("LikeArray",
								budThoughJsnObj.getString("LikeArray"));
						budThought_list.add(budThoughtReViewMap);
					}

				}
				// The footer is added only when appending a page, not on refresh.
				if (requestType == 1) {
					addFooterView();
				}
				showBudToughtList(requestType, budThought_list);

			} else if (successVal != null && successVal.equals("0")) {
				String msgResponse = resultJsonObj.getString("msg");
				Toast.makeText(this, msgResponse, Toast.LENGTH_SHORT).show();
			} else {
				// Any success value other than "1" or "0" is sent to the catch, so it is only
				// logged. The finally block still runs.
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			setFooterViewVisibility(View.GONE);
			if (requestType == 1) {
				try {
					DialogUtils.dismissProgressDialog();
				} catch (Exception e) {
				}
			} else if (requestType == 2) {
				try {
					myBudPTRListView.onRefreshComplete();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Posts the like or unlike on a background thread. The local row changes only when the reply
	 * has success "1". Any other reply or error leaves the UI as it was. likeFlag is the row's
	 * state before the tap.
	 */
	private void sendLikeRequest(final String paramUrl, final String tag,
			final int position, final String likeFlag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpsConnection conn = HttpsConnection
						.createHttpConnection(getApplicationContext());

				String result = conn
						.getResponseFromHttpPostRequest(
								"https://www.app-api.example/production/api1.5/api.php?"
										+ tag, paramUrl);
				try {
					JSONObject jsnObj = new JSONObject(result);
					if (!jsnObj.isNull("success")) {
						if (jsnObj.getString("success").equals("1")) {
							makeUiOperationForLike(position, likeFlag);
						}
					}
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		}).start();
	}

	/**
	 * Mutates budThought_list and the adapter, so it runs on the UI thread. position must still
	 * point at the same row that was tapped. likeFlag "1" means the row was liked, so this undoes
	 * the like. Anything else adds one.
	 */
	protected void makeUiOperationForLike(final int position, final String likeFlag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> mapLike = null;
				HashMap<String, String> mapData = budThought_list.get(position);
				String count = mapData.get("LikeCount");
				try{
					int likeC;
					if(likeFlag.equals("1")){
						// If LikeCount is not numeric, this throws to the outer catch before the
						// flag or array is touched. For example, "5" becomes 4.
						likeC = Integer.parseInt(count);
						likeC = likeC - 1;
						mapData.put("likeFlag", "0");
						try {
							HashMap<String, String> mapUserDetails = SharedPref.getUserDetailsFromSP(AtTheRateDispensaryDetails.this);
							String loggedInUserId = mapUserDetails.get("UserId");
							if(!TextUtils.isEmpty(mapData.get("LikeArray"))) {
								JSONObject obj;
								JSONArray arrayLike = new JSONArray(mapData.get("LikeArray"));
								if(arrayLike != null && arrayLike.length() > 0) {
									// likeMapList is a shared scratch list, rebuilt from this
									// row's LikeArray string before editing.
									likeMapList.clear();
									for(int i = 0; i < arrayLike.length(); i++) {
										mapLike = new HashMap<>();
										obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId", obj.getString("UserId"));
										mapLike.put("UserName", obj.getString("UserName"));
										mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
								}
							}
							// Only the first entry whose UserId matches the logged-in user is
							// removed, compared ignoring case.
							if(likeMapList != null && likeMapList.size() > 0) {
								Iterator<HashMap<String, String>> itr = likeMapList.iterator();
								while (itr.hasNext()) {
									HashMap<String, String> element = (HashMap<String, String>) itr.next();
									if (element.get("UserId").equalsIgnoreCase(loggedInUserId)) {
										itr.remove();
										break;
									}
								}
								// The remaining likers are written back as a JSON string, the same
								// form the server sent.
								JSONArray ar = new JSONArray();
								for (int i = 0; i < likeMapList.size(); i++) {
									HashMap<String, String> tmp = likeMapList.get(i);
									JSONObject obj = new JSONObject();
									obj.put("UserId", tmp.get("UserId"));
									obj.put("UserName", tmp.get("UserName"));
									obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
									ar.put(obj);
								}
								Logger.log("DispensaryDetailsTabChooser", "new remove dislike array: " + ar.toString());
								mapData.put("LikeArray", ar.toString());
							}
						} catch (Exception e) {
							Logger.printException(e);
						}
					} else {
						likeC = Integer.parseInt(count);
						likeC = likeC + 1;
						mapData.put("likeFlag", "1");

						try {
							if(!TextUtils.isEmpty(mapData.get("LikeArray"))) {
								JSONObject obj;
								JSONArray arrayLike = new JSONArray(mapData.get("LikeArray"));
								String userId = "";
								String userName = "";
								// The current user is appended last with an empty thumbnail.
								// Existing entries are not checked for that user.
								if(arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for(int i = 0; i < arrayLike.length(); i++) {
										mapLike = new HashMap<>();
										obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId", obj.getString("UserId"));
										mapLike.put("UserName", obj.getString("UserName"));
										mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
									mapLike = new HashMap<>();
									HashMap<String, String> mapUserDetails = SharedPref.getUserDetailsFromSP(AtTheRateDispensaryDetails.this);
									userId = mapUserDetails.get("UserId");
									userName = mapUserDetails.get("UserName");
									mapLike.put("UserId", userId);
									mapLike.put("UserName", userName);
									mapLike.put("ProfileImageThumbnail", "");
									likeMapList.add(mapLike);
								} else {
									Logger.log("DispensaryDetailsTabChooser", "else");
									likeMapList.clear();
									mapLike = new HashMap<>();
									HashMap<String, String> mapUserDetails = SharedPref.getUserDetailsFromSP(AtTheRateDispensaryDetails.this);
									userId = mapUserDetails.get("UserId");
									userName = mapUserDetails.get("UserName");
									mapLike.put("UserId", userId);
									mapLike.put("UserName", userName);
									mapLike.put("ProfileImageThumbnail", "");
									likeMapList.add(mapLike);
								}
							}
						} catch (Exception e) {
							Logger.printException(e);
						}
						JSONArray ar = new JSONArray();
						for (int i = 0; i < likeMapList.size(); i++) {
							HashMap<String, String> tmp = likeMapList.get(i);
							JSONObject obj = new JSONObject();
							obj.put("UserId", tmp.get("UserId"));
							obj.put("UserName", tmp.get("UserName"));
							obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
							ar.put(obj);
						}
						Logger.log("DispensaryDetailsTabChooser", "new like array: " + ar.toString());
						mapData.put("LikeArray", ar.toString());
					}
					// The count is stored back as a string. notifyDataSetChanged redraws the row
					// with the new flag, count and likers.
					mapData.put("LikeCount", likeC + "");
					budThought_list.set(position, mapData);
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}catch (Exception e){
					Logger.printException(e);
				}

			}
		});
	}

	@Override
	public View getStrainListRowView(int position, LayoutInflater inflater) {
		View rowView = inflater.inflate(R.layout.layout_mybudfolio_listrow, null);
		com.android.lib.fontify.TextView strainName = (com.android.lib.fontify.TextView) rowView.findViewById(R.id.strainNameTv);
		com.android.lib.fontify.TextView speciesTv = (com.android.lib.fontify.TextView) rowView.findViewById(R.id.speciesNameTv);
		RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
		LinkEnabledTextView descriptionTv = (LinkEnabledTextView) rowView.findViewById(R.id.decTv);
        com.android.lib.fontify.TextView smellTv = (com.android.lib.fontify.TextView) rowView.findViewById(R.id.smellTv);
        com.android.lib.fontify.TextView strengthTv = (com.android.lib.fontify.TextView) rowView.findViewById(R.id.strengthTv);
        com.android.lib.fontify.TextView tasteTv = (com.android.lib.fontify.TextView) rowView.findViewById(R.id.tasteTv);

		// With the bar unfocusable and its touches consumed, taps fall through to the row's click
		// listener.
		ratingBar.setFocusable(false);
		// consume touches so the rating bar stays read-only
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		SmartImageView thumbIv1 = (SmartImageView) rowView.findViewById(R.id.strainImageView);
		ProgressBar thumbPBar1 = (ProgressBar) rowView.findViewById(R.id.thumbProgressBar);

		HashMap<String, String> budHashMap = strainList.get(position);

		strainName.setText(budHashMap.get("StrainName"));
		descriptionTv.setListViewForScrollEnable(listView);
		try {
			// If atRateUsersList is not valid JSON, link gathering is skipped and the failure is
			// only logged.
			descriptionTv.gatherLinksForText(budHashMap.get("Description"), new JSONArray(budHashMap.get("atRateUsersList")));
		} catch (JSONException e1) {
			Logger.log("MyElraTor","Problem hogayi be");
		}
		descriptionTv.setOnTextLinkClickListener(this);
		if(descriptionTv.getLinksClickable()) {
			descriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		smellTv.setText(budHashMap.get("SmellRating"));
		strengthTv.setText(budHashMap.get("StrengthRate"));
		tasteTv.setText(budHashMap.get("TasteRate"));
		speciesTv.setText((budHashMap.get("Species")));
		try {
			String rate = budHashMap.get("OverallRating");
			Logger.log("RATING", rate+":");
			// A non-numeric rating leaves the bar at its default value.
			ratingBar.setRating(Float.valueOf(Float.parseFloat(rate)));
		} catch (NumberFormatException nfe) {
		}
		String thumbUrl = budHashMap.get("Thumb1");
        String thumbUrl2 = budHashMap.get("Thumb2");
        String thumbUrl3 = budHashMap.get("Thumb3");

		// Uses the first of Thumb1, Thumb2, Thumb3 that starts with "https:". If none does, no
		// image URL is set.
		if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.startsWith("https:")) {
			thumbIv1.setImageUrl(thumbUrl, thumbPBar1);
		} else if (!TextUtils.isEmpty(thumbUrl2) && thumbUrl2.startsWith("https:")) {
            thumbIv1.setImageUrl(thumbUrl2, thumbPBar1);
        } else if (!TextUtils.isEmpty(thumbUrl3) && thumbUrl3.startsWith("https:")) {
            thumbIv1.setImageUrl(thumbUrl3, thumbPBar1);
        }
		thumbPBar1.setVisibility(View.GONE);

		String id = budHashMap.get("StrainId");
		// The tag carries the StrainId that the click handler reads back.
		rowView.setTag(id);

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strainId = view.getTag().toString();
				Intent intent;
					intent = new Intent(AtTheRateDispensaryDetails.this,
							ShowAndUpdateStrainActivity.class);
				intent.putExtra("StrainId", strainId);
				intent.putExtra("fromWhere", "MyElratorActivity");
				((TabGroupActivity) getParent()).startChildActivity(
						"ShowAndUpdateStrainActivity", intent);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.strainListViewItemSelectedDispensaryDetail), null);
			}
		});
		return rowView;
	}

	/**
	 * Parses one page of strains. success is read as an int, and only 1 is handled. A missing or
	 * other value changes nothing except the finally cleanup. Any exception shows a "not found"
	 * toast.
	 */
	@Override
	public void onStrainListTaskComplete(int requestType, String result) {
		try {
			Logger.log("onBudTaskComplete", result);
			JSONObject jsnObj = new JSONObject(result);
			Logger.log("myBudMapList size:", "" + strainList.size());

			if (!jsnObj.isNull("success")) {
				if (jsnObj.getInt("success") == 1) {

					JSONArray budDispensJsnArray = jsnObj
							.getJSONArray("MyElratorList");

					// On refresh, old rows are dropped only after success is confirmed.
					if (requestType == 2) {
						strainList.clear();
					}
					noOfRecordFetchedFromRequest = budDispensJsnArray.length();
					for (int i = 0; i < budDispensJsnArray.length(); i++) {
						JSONObject budJsnObj = budDispensJsnArray
								.getJSONObject(i);
						HashMap<String, String> mapData = new HashMap<String, String>();
						mapData.put("DispensaryName",
								budJsnObj.getString("Dispensory"));
						mapData.put("OverallRating",
								budJsnObj.getString("OverallRating"));
						mapData.put("Species", budJsnObj.getString("Species"));
						mapData.put("StrainId", budJsnObj.getString("StrainId"));
						mapData.put("StrainName",
								budJsnObj.getString("StrainName"));
						mapData.put("Description",
								budJsnObj.getString("Description"));
						mapData.put("SmellRating",
								budJsnObj.getString("SmellRating"));
						mapData.put("StrengthRate",
								budJsnObj.getString("StrengthRate"));
						mapData.put("TasteRate",
								budJsnObj.getString("TasteRate"));
						String imgUrl1 = budJsnObj.getString("Thumb1");
						String imgUrl2 = budJsnObj.getString("Thumb2");
						String imgUrl3 = budJsnObj.getString("Thumb3");

						mapData.put("Thumb1", imgUrl1);
						mapData.put("Thumb2", imgUrl2);
						mapData.put("Thumb3", imgUrl3);
						// getString throws when a key is missing. That ends parsing with rows
						// already added kept in strainList, but showStrainOnListUI is never
						// reached.
						mapData.put("atRateUsersList", budJsnObj.getString("atRateUsersList"));
						strainList.add(mapData);
					}
					if (requestType == 1) {
						addFooterView();
					}

					showStrainOnListUI(requestType, strainList);

				}
			}
		} catch (Exception e) {
			Logger.printException(e);
			Toast.makeText(getApplicationContext(), "Strain List not found", Toast.LENGTH_SHORT).show();
		} finally {
			// These calls are not guarded here, unlike in onBudThoughtTaskComplete. A failure here
			// propagates to the caller.
			setFooterViewVisibility(View.GONE);
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
		}
	}




}
