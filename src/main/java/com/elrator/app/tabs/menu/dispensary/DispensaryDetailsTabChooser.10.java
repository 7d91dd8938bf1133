package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.ShowAndAddCommentActivity;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity builds the rows of the dispensary details list, mixing bud thoughts and strains,
 * and handles their like, comment, report and link taps.
 */
public class DispensaryDetailsTabChooser extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener,BudTHoughtBudBaseInterface,StrainListInterface {

	private Bundle bundle;

	private ProgressBar thumbPBar;

	/** ListViews **/
	private ArrayList<HashMap<String, String>> budThought_list;
	/**
	 * These two lists are shared by every row. Each row clears and refills them while it is built,
	 * so after a call they hold only the likes and comments of the last row built.
	 */
	private ArrayList<HashMap<String,String>> likeMapList,commentMapList;
	/**
	 * These are pixel sizes handed to SmartImageView for the strain thumbnail. Bud thought
	 * thumbnails use the separate budThought sizes below.
	 */
	private int thumbBitmapHeight, thumbBitmapWidth;
	/**
	 * This is the pixel size for full images. The bud thought rows also apply it to the view's
	 * layout parameters.
	 */
	private int fullBitmapHeight, fullBitmapWidth;
	private int budThoughtThumbBitmapHeight,budThoughtThumbBitmapWidth;
	private String mstrainImageURL;
	private String mBudShareImageURL;

	/**
	 * Builds the list row for a bud thought (type "0") or for a strain,
	 * with its likes, recent comments and report action.
	 */
	@Override
	public View getBudThoughtRowView(int position, View convertView,
			LayoutInflater mInflater) {
		View currList_rowView;
		// This will store all informationn of current row.
		final ArrayList<HashMap<String, String>> mDataArrayList = budThought_list;
		// position must be a valid index into budThought_list, whose maps hold string values keyed
		// by server field names.
		final HashMap<String, String> ds = mDataArrayList.get(position);
		String budThought = null;
		// type must be non-null. "0" builds a bud thought row; every other value builds a strain
		// row.
		final String type = ds.get("type");
		// A fresh view is inflated on every call and convertView is ignored. No state from a
		// recycled row can leak in, but each scroll pays for a full inflate.
		if (type.equals("0")) {
			// Inflate list_row_layout
			currList_rowView = mInflater.inflate(
					R.layout.layout_bud_thought_row_new, null);
			String budThoughtImageUrl = ds.get("budThoughtUrl");
			final TableLayout table = (TableLayout) currList_rowView.findViewById(R.id.comment_table);
			Button userNameBtn = (Button) currList_rowView
					.findViewById(R.id.userNameBtn);
			// The user id goes in the tag, and the listener reads it back from the clicked view.
			userNameBtn.setTag(ds.get("UserId"));
			userNameBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String memberId = v.getTag().toString();
					Intent userDetailsMIntent = new Intent(DispensaryDetailsTabChooser.this,UserDetailsActivity.class);
					userDetailsMIntent.putExtra("MemberId", memberId);
					((TabGroupActivity)getParent()).startChildActivity("UserDetailsActivity", userDetailsMIntent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							DispensaryDetailsTabChooser.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
			});
			userNameBtn.setText(ds.get("UserName"));
			final LinkEnabledTextView budThoughtTv = (LinkEnabledTextView) currList_rowView
					.findViewById(R.id.budThoughtTv);

			final TextView dateTv = (TextView) currList_rowView
					.findViewById(R.id.dateTimeTv);

			final SmartImageView siv = (SmartImageView) currList_rowView
					.findViewById(R.id.budImageView);
			final SmartImageView fulliv = (SmartImageView) currList_rowView
					.findViewById(R.id.fullImageView);

			final TextView likeCountTv = (TextView) currList_rowView
					.findViewById(R.id.likeCountTv);
			final TextView likeimage = (TextView) currList_rowView
					.findViewById(R.id.like_tv);

			final TextView commentimage = (TextView) currList_rowView
					.findViewById(R.id.comment_tv);
			final TextView commentCountTv = (TextView) currList_rowView
					.findViewById(R.id.commentCountTv);
			final ProgressBar thumbProgressBar = (ProgressBar) currList_rowView.findViewById(R.id.thumbProgressBar);
			final ProgressBar fullProgressBar = (ProgressBar) currList_rowView.findViewById(R.id.fullProgressBar);
			final String date = ds.get("bud_thought_post_date");
			final String imageUrl = ds.get("thumbnailUrl");
			final String likeCount = ds.get("LikeCount");
			final String commentCount = ds.get("CommentCount");
			try {
				budThought = ds.get("BudThought");
				// Null or empty text hides the text view, so no blank gap is left in the row.
				if (!TextUtils.isEmpty(budThought)) {
					budThoughtTv.setVisibility(View.VISIBLE);
					// setAtTheRateUserList is static, so the mention list applies class-wide. It
					// must be set before gatherLinksForText, or the text is linked against the
					// mentions of whichever row was built last. A malformed "atRateUsersList"
					// throws here. The catch below then leaves the text view visible but empty.
					LinkEnabledTextView.setAtTheRateUserList(new JSONArray(ds.get("atRateUsersList")));
					Logger.log(" budthout atreatelist",new JSONArray(ds.get("atRateUsersList")).toString());
					budThoughtTv.setOnTextLinkClickListener(this);

					budThoughtTv.gatherLinksForText(budThought);
					budThoughtTv.setLinkTextColor(getResources().getColor(
							R.color.green));
					MovementMethod m = budThoughtTv.getMovementMethod();
					if ((m == null) || !(m instanceof LinkMovementMethod)) {
						if (budThoughtTv.getLinksClickable())
							;
					}
					// LinkMovementMethod is what makes the link spans react to taps. Without it
					// the green links would show but do nothing.
					if (budThoughtTv.getLinksClickable())
						budThoughtTv.setMovementMethod(LinkMovementMethod
								.getInstance());
				}
				else
				{
					budThoughtTv.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.printException(e);
			}

			try {
				dateTv.setText(date);
			} catch (Exception e) {
				Logger.printException(e);
			}

			// Only URLs starting with "https:" are loaded. A null or other URL hides the spinner
			// and leaves the image view as inflated.
			if ( imageUrl != null && imageUrl.startsWith("https:") )
			{
				try
				{
					siv.setImageBitmapWidthHeight(budThoughtThumbBitmapWidth, budThoughtThumbBitmapHeight);
					siv.setImageUrl(imageUrl, thumbProgressBar);
				}catch (OutOfMemoryError e)
				{
					Logger.log("LoungebaseActivity", "outofmemory");
				}
			}
			else
			{
				thumbProgressBar.setVisibility(View.GONE);
			}

			budThoughtImageUrl = ds.get("budThoughtUrl");
			Logger.log("LoungeBaseActivity URL", budThoughtImageUrl);
			if (budThoughtImageUrl != null && budThoughtImageUrl.startsWith("https:")) {
			try {
				// The layout size is set to the full bitmap size before loading, so the view takes
				// its final size before the image arrives.
				fulliv.getLayoutParams().height = fullBitmapHeight;
				fulliv.getLayoutParams().width = fullBitmapWidth;
				fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);
				fulliv.setImageUrl(budThoughtImageUrl,fullProgressBar);
			} catch (OutOfMemoryError e) {
				
			}} else {
				fullProgressBar.setVisibility(View.GONE);
			}
			// LikeCount must be non-null and is compared as a string, so only exactly "0" hides
			// the count. For example, "5" shows "5 Likes ,".
			if (likeCount.equals("0")) {
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " " + "Likes " + ",");

				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);
			}
			if (commentCount.equals("0")) {
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);
			} else {
				commentCountTv.setVisibility(View.VISIBLE);
				commentimage.setVisibility(View.VISIBLE);
			}
			/**
			 * Like button.
			 */
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", type);
			bundle.putString("bud_thought_id", ds.get("bud_thought_id"));
			ImageButton likeBtn = (ImageButton) currList_rowView.findViewById(R.id.likeBtn);
			final String likeFlag = ds.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);

			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled on the first tap so a second tap cannot send a
					// duplicate like request. The row build below enables it again.
					likeBtn.setEnabled(false);
					HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					String userId = userLoginDetailsMap.get("UserId");
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Please register to post in the Lounge.") ) {

							// update view on UI
							if (likeimage.getVisibility() == View.GONE) {
								likeimage.setVisibility(View.VISIBLE);
							}
							if (likeCountTv.getVisibility() == View.GONE)
								likeCountTv.setVisibility(View.VISIBLE);
							Bundle bundle = (Bundle) v.getTag();
							int position = bundle.getInt("position");
							String likeFlag = bundle.getString("likeFlag");

							if (bundle.getString("type").equals("0")) {
								String budThoughtId = bundle.getString("bud_thought_id");
								String requestString;
								// This toggles the like state. A row already liked ("1") sends "0"
								// to unlike; anything else sends "1". The pre-tap flag goes along
								// so the response can be matched to this row's old state.
								if (likeFlag.equals("1"))
									requestString = RequestParams
											.getLikeBudThoughtJSON("0",
													userId, budThoughtId)
											.toString();
								else// likeflag==0
									requestString = RequestParams
											.getLikeBudThoughtJSON("1",
													userId, budThoughtId)
											.toString();
								sendLikeRequest(requestString,
										"rquest=likeBudThought",
										position, likeFlag);							
							}
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",
									getResources().getString(R.string.likeClickBudThoughtDispensaryDetail), null );
					}
				}
			});
			// Add click listener on Report button

            ImageButton mReport = (ImageButton) currList_rowView.findViewById(R.id.bud_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("bud_thought_id", ds.get("bud_thought_id"));
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View arg0) {
					
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Sorry! Please register to see more.")) {
						// The image URL is stored in the field just before the dialog is shown, so
						// it must be set in this order. The dialog receives the text
						// Base64-decoded.
						mBudShareImageURL = ds.get("budThoughtUrl");
						String bud_thought_id = ((Bundle) (arg0 .getTag())).getString("bud_thought_id");
						String Budthough = ds.get("BudThought");
						String User = ds.get("UserName");
						showbudDialog(bud_thought_id,CommonUtils.DecodeBase64(Budthough), User);
					}
				}
			});
			
			// likeFlag must be non-null. It picks the button image, and the button is enabled
			// again whatever the flag.
			if (likeFlag.equals("1")) { 
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
				likeimage.setVisibility(View.VISIBLE);
			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}
			/**
			 * Comment button opens the comment screen for this bud thought.
			 */
			final ImageButton commentBtn = (ImageButton) currList_rowView
					.findViewById(R.id.commentBtn);
			// This id is reused by the "more comments" tag further down.
			final String budThoughtId = ds.get("bud_thought_id");
			Bundle commentBundle = new Bundle();
			commentBundle.putString("bud_thought_id", budThoughtId);
			commentBundle.putInt("position", position);
			commentBtn.setTag(commentBundle);
			commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					String userId = userLoginDetailsMap.get("UserId");
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Please register to post in the Lounge.") ) {

							if (commentCountTv.getVisibility() == View.GONE) {
								commentCountTv.setVisibility(View.VISIBLE);
							}
							if (commentimage.getVisibility() == View.GONE) {
								commentimage.setVisibility(View.VISIBLE);
							}
							Bundle commentBundle = (Bundle) v.getTag();
							// The extra keys are put into the Bundle stored in the button's tag
							// itself. Repeat taps overwrite the same keys instead of adding new
							// ones.
							commentBundle.putString("UserId", userId);
							commentBundle.putString("fromWhere", "DispensaryDetails");
							Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
							intent.putExtras(commentBundle);
							// The comment table is made visible before the comment screen is
							// pushed onto the tab group.
							table.setVisibility(View.VISIBLE);
							((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
					}
				}
			});
			// This single size variable is reused by both the likes section and the comments
			// section.
			int size;
			try {
				if (!TextUtils.isEmpty(ds.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(ds.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						// The shared list is cleared first so likes from an earlier row do not mix
						// with this row's likes.
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId", obj.getString("UserId"));
							mapLike.put("UserName",	obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail",obj.getString("ProfileImageThumbnail"));
							likeMapList.add(mapLike);
						}
						TextView tv_userName1 = (TextView) currList_rowView.findViewById(R.id.userNameTv1);
						TextView tv_userName2 = (TextView) currList_rowView.findViewById(R.id.userNameTv2);
						TextView tv_userName3 = (TextView) currList_rowView.findViewById(R.id.userNameTv3);
						TextView tv_more = (TextView) currList_rowView.findViewById(R.id.moreNameTv);
						
						// Each name view's tag holds a user id, which the shared clickListener
						// receives through the view.
						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);
						
						

						Logger.log("DisPensaryDetailTabChooser", "getRow like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0)
						{
							size = likeMapList.size();
							// Names fill from the end of the list, so the last like always lands
							// in tv_userName3 and earlier ones move left. For example, two likes
							// [A, B] give tv_userName2 "A," and tv_userName3 "B", and tv_userName1
							// is hidden.
							if (size <= 3) {

								tv_more.setVisibility(View.GONE);

								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList
												.get(i);
										tv_userName3.setText(mapLike
												.get("UserName"));
										tv_userName3.setTag(mapLike.get("UserId"));
									}
									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList
												.get(i);
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} else {
											tv_userName2.setText(mapLike.get("UserName")+ ",");
											tv_userName2.setTag(mapLike.get("UserId"));
										}
									}
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} 
										else if(i == size - 2) 
										{
											tv_userName2.setText(mapLike.get("UserName")+ ",");
											tv_userName2.setTag(mapLike.get("UserId"));
										}
										else
										{
											tv_userName1.setText(mapLike.get("UserName")+ ",");
											tv_userName1.setTag(mapLike.get("UserId"));
										}
									}

								}

							} else {
								// More than three likes shows only the last three names. For
								// example, size 5 gives lowerLimit 2, so indices 4, 3 and 2 fill
								// slots 3, 2 and 1, and the more label reads "and 2 More". In this
								// branch slot 3 also gets a trailing comma.
								size = likeMapList.size();
								int loewrLimit = size - 3;
								Logger.log("DispensaryDetailsTabChooser", "Like array: " + size+ ", lowerLimit: " + loewrLimit);
								for (int i = size - 1; i >= loewrLimit; i--) {
									Logger.log("DispensaryDetailsTabChooser", i+ "");
									HashMap<String, String> mapLike = likeMapList.get(i);
									if (i == size - 1) {
										Logger.log("DispensaryDetailsTabChooser", "size-1");
										Logger.log("DispensaryDetailsTabChooser", mapLike.get("UserName"));
										tv_userName3.setText(mapLike.get("UserName")+ ",");
										tv_userName3.setTag(mapLike.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									
									if (i == size - 2) {
										Logger.log("DispensaryDetailsTabChooser", "size-2");
										tv_userName2.setText(mapLike.get("UserName")+ ",");
										tv_userName2.setTag(mapLike.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									
									if (i == size - 3) {
										Logger.log("DispensaryDetailsTabChooser", "size-3");
										tv_userName1.setText(mapLike.get("UserName")+ ",");
										tv_userName1.setTag(mapLike.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}

								}

	                                   // For example, seven likes give "and 4 More".
	                                   String strMore = "and " + (likeMapList.size() - 3) + " More";
	                                   tv_more.setText(strMore);
									if (commentCount.equals("0")) {
										tv_more.setVisibility(View.INVISIBLE);
									} else {
										tv_more.setVisibility(View.VISIBLE);
									}								
								tv_more.setOnClickListener(clickListener);
						}
						}
					}
				}
			} catch (JSONException e) {
				Logger.printException(e);
			} catch (Exception ex) {
				Logger.printException(ex);
			}

			/*Setting 3 recent comment here*/
			
			try {
				// This shows up to three recent comments. If the JSON does not parse, the
				// exception is logged and the comment rows stay as inflated.
				if (!TextUtils.isEmpty(ds.get("CommentList"))) {
					JSONArray arrayComment = new JSONArray(ds.get("CommentList"));
					if (arrayComment != null && arrayComment.length() > 0) {
						commentMapList.clear();
						for (int i = 0; i < arrayComment.length(); i++) {
							HashMap<String, String> mapComment = new HashMap<String, String>();
							JSONObject obj = arrayComment.getJSONObject(i);
							mapComment.put("user_id",obj.getString("user_id"));
							mapComment.put("user_name",obj.getString("user_name"));
							mapComment.put("bud_thought",obj.getString("bud_thought"));
							// atRateUsersList may be missing from a comment
							try {
								Logger.log("DispensaryDetailsTabChooser", "original ATREATEUSERLIST_BUD_THOUGHT: " + obj.optString("atRateUsersList"));
								mapComment.put("atRateUsersList", obj.getString("atRateUsersList"));
							} catch (Exception e) {
								Logger.printException(e);
							}
							
							commentMapList.add(mapComment);						
						}
						Logger.log("DispensaryDetailsTabChooser", "commentMapList size: "+commentMapList.size());
						if (commentMapList != null && commentMapList.size() > 0) {
							size = commentMapList.size();
							// With up to three comments, index 0 goes to the first row, 1 to the
							// second and 2 to the third. Rows with no comment are not touched
							// here.
							if (size <= 3) {
								for (int i = size - 1; i >= 0; i--) {
									if (i == 0) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										
										// Tapping a comment's text opens the comment screen for
										// the whole bud thought, not for that single comment. The
										// login check runs only after the bundle is built.
										comment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												final String budThoughtId = ds.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position",position);
												if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
														" Please register to post in the Lounge.") ) {
													HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userLoginDetailsMap.get("UserId");
																					
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "DispensaryDetails");
													Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
												
										}
										}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										// Each comment is linked against its own mention list,
										// passed in here rather than through the static setter
										// used for the bud thought text.
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(
												R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
											if (comment.getLinksClickable())
												;
										}
										if (comment.getLinksClickable())
											comment.setMovementMethod(LinkMovementMethod
													.getInstance());
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}

									if (i == 1) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv2);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList
												.get(i).get("user_name"));

										comment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												final String budThoughtId = ds.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position",position);
												if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
														" Please register to post in the Lounge.") ) {
													HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userLoginDetailsMap.get("UserId");
																					
												
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "DispensaryDetails");
													Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
												
										}
										}});
										
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										 comment.setLinkTextColor(getResources().getColor(
												 R.color.green));
										 MovementMethod m = comment.getMovementMethod();
										 if ((m == null) || !(m instanceof LinkMovementMethod)) { 
											 if (comment.getLinksClickable()) 
												 ; }
										 if (comment.getLinksClickable())
											 comment.setMovementMethod(LinkMovementMethod.getInstance());
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}

									if (i == 2) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv3);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv3);
										commentUserNameTV
												.setText(commentMapList.get(i)
														.get("user_name"));
										
										comment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												final String budThoughtId = ds.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position",position);
												if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
														" Please register to post in the Lounge.") ) {
													HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userLoginDetailsMap.get("UserId");
																					
												
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "DispensaryDetails");
													Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
										}
										}});
										
								         Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										 comment.setOnTextLinkClickListener(this);
										 comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										 comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
										 if ((m == null) || !(m instanceof LinkMovementMethod)) { if (comment.getLinksClickable()) ;
										 }
										 if (comment.getLinksClickable())comment.setMovementMethod(LinkMovementMethod.getInstance());
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
								}

							} else if (size > 3) {
								if (commentMapList.size() > 3) {
									TextView moreCommentTV = (TextView) currList_rowView.findViewById(R.id.more_comment);
									
									String moreText = (commentMapList.size() - 3)+ " More";
									moreCommentTV.setText(moreText);
									moreCommentTV.setVisibility(View.VISIBLE);
									// A separate Bundle is used for the more label, so the comment
									// button's tag is not shared with it.
									Bundle commentBundle1 = new Bundle();
									commentBundle1.putString("bud_thought_id", budThoughtId);
									commentBundle1.putInt("position",position);
									moreCommentTV.setTag(commentBundle1);
									moreCommentTV.setOnClickListener(clickListener);
								}
								// This shows the last three comments, oldest of them at the top.
								// For example, size 5 gives lowerLimit 2, so indices 2, 3 and 4 go
								// to the first, second and third comment rows, and the label above
								// reads "2 More".
								int lowerLimit = size - 3;
								for (int i = size - 1; i >= lowerLimit; i--) {
									if (i == lowerLimit) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv1);
										commentUserNameTV
												.setText(commentMapList.get(i)
														.get("user_name"));
										
										comment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												final String budThoughtId = ds.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position",position);
												if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
														" Please register to post in the Lounge.") ) {
													HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userLoginDetailsMap.get("UserId");
																					
												
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "DispensaryDetails");
													Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
										}
										}});
										
								         Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										 comment.setOnTextLinkClickListener(this);
										 comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										 comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
										 if ((m == null) || !(m instanceof LinkMovementMethod)) { if (comment.getLinksClickable()) ;
										 }
										 if (comment.getLinksClickable())comment.setMovementMethod(LinkMovementMethod.getInstance());

										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}

									if (i == lowerLimit + 1) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv2);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv2);
										commentUserNameTV
												.setText(commentMapList.get(i)
														.get("user_name"));

										comment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												final String budThoughtId = ds.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position",position);
												if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
														" Please register to post in the Lounge.") ) {
													HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userLoginDetailsMap.get("UserId");
																					
												
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "DispensaryDetails");
													Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
										}
										}});
										
								         Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										 comment.setOnTextLinkClickListener(this);
										 comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										 comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
										 if ((m == null) || !(m instanceof LinkMovementMethod)) { if (comment.getLinksClickable()) ;
										 }
										 if (comment.getLinksClickable())comment.setMovementMethod(LinkMovementMethod.getInstance());

										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}

									if (i == lowerLimit + 2) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv3);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv3);
										commentUserNameTV
												.setText(commentMapList.get(i)
														.get("user_name"));
										
										comment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {

												final String budThoughtId = ds.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position",position);
												if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
														" Please register to post in the Lounge.") ) {
													HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userLoginDetailsMap.get("UserId");
																					
												
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "DispensaryDetails");
													Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
												
										}
										}});
										
								         Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										 comment.setOnTextLinkClickListener(this);
										 comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										 comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
										 if ((m == null) || !(m instanceof LinkMovementMethod)) { if (comment.getLinksClickable()) ;
										 }
										 if (comment.getLinksClickable())comment.setMovementMethod(LinkMovementMethod.getInstance());
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
								}

							}
						}
					}
				}
			} catch (JSONException e) {
				Logger.printException(e);
			} catch (Exception ex) {
				Logger.printException(ex);
			}
			// Only bud thought rows are made long-clickable here.
			currList_rowView.setLongClickable(true);

		}
		// STRAIN ROW
		else 
		{
			// Inflate list_row_layout
			currList_rowView = mInflater.inflate(R.layout.layout_lounge_strain_listrow_new,null);

			final TextView dateTv = (TextView) currList_rowView.findViewById(R.id.dateTimeTv);
			final TextView likeimage = (TextView) currList_rowView.findViewById(R.id.like_tv);
			// The row's view id is set to its list position.
			currList_rowView.setId(position);
			String date = ds.get("strain_post_date");
			try {
				dateTv.setText(date);
			} catch (Exception e) {
				Logger.printException(e);
			}

			String strainId = ds.get("StrainId");
			Button userNameBtn = (Button) currList_rowView.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(ds.get("UserId"));
			userNameBtn.setOnClickListener(clickListener);
			final LinkEnabledTextView strainName = (LinkEnabledTextView) currList_rowView.findViewById(R.id.strainNameTv);
			TextView dispensoryNameTv = (TextView) currList_rowView.findViewById(R.id.dispensaryNameTv);
			dispensoryNameTv.setOnClickListener(clickListener);
			TextView speciesTv = (TextView) currList_rowView.findViewById(R.id.speciesTv);
			RatingBar ratingBar = (RatingBar) currList_rowView.findViewById(R.id.ratingBar);
			((ElraTorApp) getApplication()).setBigRatingBarHeight(ratingBar);
			ratingBar.setFocusable(false);
			// Rating bar is display only: swallow all touches
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;

				}
			});
			final SmartImageView thumbIv = (SmartImageView) currList_rowView.findViewById(R.id.budImageView);
			ProgressBar thumbPBar = (ProgressBar) currList_rowView.findViewById(R.id.thumbProgressBar);
			SmartImageView fulliv = (SmartImageView) currList_rowView.findViewById(R.id.fullImageView);
			ProgressBar fullProgressBar = (ProgressBar) currList_rowView.findViewById(R.id.fullProgressBar);
			final TextView likeCountTv = (TextView) currList_rowView.findViewById(R.id.likeCountTv);
			final String likeFlag = ds.get("likeFlag");

			ImageButton likeBtn = (ImageButton) currList_rowView
					.findViewById(R.id.likeBtn);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", type);
			bundle.putString("StrainId", strainId);
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);

			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					likeBtn.setEnabled(false);
					HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					String userId = userLoginDetailsMap.get("UserId");
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Please register to post in the Lounge.") ) {
					if (likeimage.getVisibility() == View.GONE) {
						likeimage.setVisibility(View.VISIBLE);
					}
					if (likeCountTv.getVisibility() == View.GONE)
						likeCountTv.setVisibility(View.VISIBLE);
					Bundle bundle = (Bundle) v.getTag();
					int position = bundle.getInt("position");
					String likeFlag = bundle.getString("likeFlag");

					if (bundle.getString("type").equals("0")) {
					} else {
						String strainId = bundle.getString("StrainId");
						String requestString;
						if (likeFlag.equals("1"))
							requestString = RequestParams
									.getLikeStrainJSON("0", userId, strainId)
									.toString();
						else
							requestString = RequestParams.getLikeStrainJSON("1",
									userId, strainId).toString();

						sendLikeRequest(requestString, "rquest=likeStrain",
								position, likeFlag);
					}
					}
				}
			});

            ImageButton mReport = (ImageButton) currList_rowView.findViewById(R.id.strain_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("StrainId", strainId);
			mReport.setTag(Reportbundle);

			mReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View arg0) {
					Bundle mBundle = (Bundle) arg0.getTag();
					String mStrainID = mBundle.getString("StrainId");
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Sorry! Please register to see more.")) {
							// As for bud thoughts, the strain image URL is stored before the
							// dialog is shown, and the strain name is passed Base64-decoded.
							mstrainImageURL = ds.get("StrainsImageUrl");
							String Starin = ds.get("StrainName").toString();
							String User = ds.get("UserName");
							showstarinDialog(mStrainID,CommonUtils.DecodeBase64(Starin), User);
						}
					}
				}
			);

			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);

			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
			}
			userNameBtn.setText(ds.get("UserName"));
			try
			{
				Logger.log("STRAIN_NAME>>>>>>",ds.get("StrainName").toString()+"");
				// The strain name is linked for taps. Any exception is ignored and leaves the name
				// as plain text or blank.
				strainName.gatherLinksForText(ds.get("StrainName"));
				strainName.setOnTextLinkClickListener(this);
				if (strainName.getLinksClickable())strainName.setMovementMethod(LinkMovementMethod.getInstance());
        			
	                 }catch (Exception e) { }
			
			String dispName = ds.get("DispensaryName");
			if (!TextUtils.isEmpty(dispName)) {
				try {
					Bundle dispBundle = new Bundle();
					dispBundle.putString("DispensaryId",ds.get("DispensaryId"));
					dispBundle.putString("DispensaryName", dispName);

					dispensoryNameTv.setTag(dispBundle);
						Logger.log("DISPENSARY_NAME>>>>>>",ds.get("DispensaryName").toString()+"");
						// The dispensary name is Base64-decoded for display. If decoding throws,
						// the tag has already been set but the text stays blank.
						dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));

				} catch (Exception e) {
				}
			}
			

			// Species must be present, because the next line calls toString on it outside any try.
			speciesTv.setText(ds.get("Species"));
			Logger.log("SPECIES>>>>>>",ds.get("Species").toString()+"");
			final String likeCount = ds.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>",likeCount+"");
			
			if (likeCount.equals("0")) {
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " " + "Likes " + ",");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			}
			try {
				// OverallRating must be present. A non-numeric value is logged and the bar keeps
				// its default rating, but only NumberFormatException is caught here.
				String rating = ds.get("OverallRating");
				Logger.log("RATING", rating + ":");
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating(ratingFloat);
			} catch (NumberFormatException e) {
				Logger.printException(e);
			}

			String url = ds.get("pictureUrl");
			// A strain thumbnail loads only for a non-empty URL starting with "https:"; otherwise
			// the spinner is hidden.
			if (url != null && url.length() > 0 && url.startsWith("https:")) {
				try {
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth,	thumbBitmapHeight);
					thumbIv.setImageUrl(url, thumbPBar);

				} catch (Exception e) {
				}
			} else {
				thumbPBar.setVisibility(View.GONE);

			}

			// The row tag is the strain id, and the row click below reads it back with toString.
			currList_rowView.setTag(strainId);

			// The full image follows the same https-only rule, and memory errors are absorbed.
			String fulllUrl = ds.get("StrainsImageUrl");
			if (fulllUrl != null && fulllUrl.length() > 0
					&& fulllUrl.startsWith("https:")) {
				try {
					fulliv.setImageBitmapWidthHeight(fullBitmapWidth,
							fullBitmapHeight);
					fulliv.setImageUrl(fulllUrl, fullProgressBar);

				} catch (OutOfMemoryError e) {

				}
			} else {
				try {
					fullProgressBar.setVisibility(View.GONE);

				} catch (OutOfMemoryError e) {

				}
			}
			// Tapping anywhere on a strain row opens that strain.
			currList_rowView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					String strainId = view.getTag().toString();
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					// The strain screen opens read-only from this list.
					intent.putExtra("isStrainNotEditable", true);
					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity", intent);
				}
			});
			
			Logger.log("DispensaryDetailsTabChooser", "Strain Comment_array: " + ds.get("CommentList"));
			try {
				if (!TextUtils.isEmpty(ds.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(ds.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						String moreText;

						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId",obj.getString("UserId"));
							// Strain likes use the key "user_name", while bud thought likes use
							// "UserName". Each branch reads its own key.
							mapLike.put("user_name",obj.getString("user_name"));
							likeMapList.add(mapLike);
						}
						TextView tv_srtainUserName1 = (TextView) currList_rowView
								.findViewById(R.id.strainuserNameTv1);
						TextView tv_srtainUserName2 = (TextView) currList_rowView
								.findViewById(R.id.strainuserNameTv2);
						TextView tv_srtainUserName3 = (TextView) currList_rowView
								.findViewById(R.id.strainuserNameTv3);
						
						tv_srtainUserName1.setOnClickListener(clickListener);
						tv_srtainUserName2.setOnClickListener(clickListener);
						tv_srtainUserName3.setOnClickListener(clickListener);
						
						TextView tv_strainMore = (TextView) currList_rowView
								.findViewById(R.id.moreNameTv);
						int size;
						Logger.log("DispensaryDetailsTabChooser", "strian like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0) {
							size = likeMapList.size();

							if (size <= 3) {
								Logger.log("DispensaryDetailsTabChooser","Like array less than 3");

								tv_strainMore.setVisibility(View.GONE);

								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList	.get(i);
										tv_srtainUserName3.setText(mapLike	.get("user_name"));
										tv_srtainUserName3.setTag(mapLike	.get("UserId"));
									}
									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList	.get(i);
										if (i == size - 1) {
											tv_srtainUserName3.setText(mapLike	.get("user_name"));
											tv_srtainUserName3.setTag(mapLike	.get("UserId"));
										} else {
											tv_srtainUserName2.setText(mapLike	.get("user_name")+ ",");
											tv_srtainUserName2.setTag(mapLike	.get("UserId"));
										}
									}
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList	.get(i);
										if (i == size - 1) {
											tv_srtainUserName3.setText(mapLike	.get("user_name"));
											tv_srtainUserName3.setTag(mapLike	.get("UserId"));
										} else if (i == size - 2) {
											tv_srtainUserName2.setText(mapLike	.get("user_name")+ ",");
											tv_srtainUserName2.setTag(mapLike	.get("UserId") + ",");
										} else {
											tv_srtainUserName1.setText(mapLike	.get("user_name")+ ",");
											tv_srtainUserName1.setTag(mapLike	.get("UserId"));
										}
									}

								}

							} else {
								size = likeMapList.size();
								int loewrLimit = size - 3;
								Logger.log("DispensaryDetailsTabChooser","strian Like array: " + size+ ", lowerLimit: " + loewrLimit);
								for (int i = size - 1; i >= loewrLimit; i--) {
									Logger.log("DispensaryDetailsTabChooser", i+ "");
									HashMap<String, String> mapLike = likeMapList.get(i);
									if (i == size - 1) {
										Logger.log("DispensaryDetailsTabChooser", "size-1");
										tv_srtainUserName3.setText(mapLike.get("user_name")+ ",");
										tv_srtainUserName3.setTag(mapLike.get("UserId"));
										tv_srtainUserName3.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log("DispensaryDetailsTabChooser", "size-2");
										tv_srtainUserName2.setText(mapLike.get("user_name")+ ",");
										tv_srtainUserName2.setTag(mapLike.get("UserId"));
										tv_srtainUserName2.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log("DispensaryDetailsTabChooser", "size-3");
										tv_srtainUserName1.setText(mapLike.get("user_name")+ ",");
										tv_srtainUserName1.setTag(mapLike.get("UserId"));
										tv_srtainUserName1.setVisibility(View.VISIBLE);
									}

								}

								 // For example, four likes give "and 1 More".
								 moreText = "and " + (likeMapList.size() - 3) + " More";
								 tv_strainMore.setText(moreText);
								 tv_strainMore.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} catch (JSONException e) {
				Logger.printException(e);
			} catch (Exception ex) {
				Logger.printException(ex);
			}
		}
		return currList_rowView;
	}

}
