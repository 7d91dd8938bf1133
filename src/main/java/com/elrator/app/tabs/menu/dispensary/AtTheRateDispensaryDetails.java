package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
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
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeDisplayLikeListActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener, BudBaseInterface,
		ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface,StrainListInterface {

	private ListView listView;
	private ToggleButton slideTBtn;
	private Dialog writeReviewDialog;
	private String dispensaryId;

	private String methodName;
	private LinearLayout dispDetailsLayout;
	/**
	 * Compared against the page size of 10 by the scroll listener to decide whether another page
	 * may exist.
	 */
	public int noOfRecordFetchedFromRequest = 0;
	private int pageNo;
	
	private HashMap<String, String> requestMap;
	private String claimedBy;
	private View dialogView;
	private int listPreviousPosition = 0;

	
	/**
	 * One listener shared by many views, dispatched by view id. Most actions first require a
	 * logged-in user; the review post button requires a network connection instead.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.postBtn:
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					postAReview();
				} else {
					// The alert is shown on the parent activity.
					DialogUtils
							.showInfoDialog(
									getParent(),
									"Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
				break;
			case R.id.userNameBtn:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberId = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberId);
					// Navigation uses getParent(), so this activity must be hosted inside a
					// TabGroupActivity, or the cast throws.
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources().getString(
									R.string.userNameClickStrainDispensaryDetail),
							null);
				}
				break;
			case R.id.commentBtn:
			case R.id.more_comment:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					// The tag of these views must be a Bundle. claimedBy is stored in it under
					// "UserId", replacing any earlier value in that same Bundle.
					Bundle bundle = (Bundle) v.getTag();
					bundle.putString("UserId",
							claimedBy);
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this,
							ShowAndAddCommentActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("fromWhere",
							"AttheDispensaryActivity");
					TabGroupActivity groupActivity = (TabGroupActivity) getParent();
					groupActivity.startChildActivity(
							"ShowAndAddCommentActivity", intent);
				}

				break;
			case R.id.moreNameTv:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					Intent likeIntent = new Intent(AtTheRateDispensaryDetails.this,
							LoungeDisplayLikeListActivity.class);
					// likeMapList is passed as a Serializable extra. It is sent as it stands, even
					// if it has not been filled.
					likeIntent.putExtra("serializeMap", likeMapList);
					TabGroupActivity parenActivitystrainmoreNameTv = (TabGroupActivity) getParent();
					parenActivitystrainmoreNameTv.startChildActivity(
							"LoungeDisplayLikeListActivity", likeIntent);
				}
				break;
			case R.id.userNameTv3:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv3 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv3);
					TabGroupActivity parenActivitystrainuserNameTv3 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv3.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
				break;
			case R.id.userNameTv2:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv2 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv2);
					TabGroupActivity parenActivitystrainuserNameTv2 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv2.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
				break;
			case R.id.userNameTv1:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv1 = v.getTag().toString();
					
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv1);
					TabGroupActivity parenActivitystrainuserNameTv1 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv1.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
				break;
			case R.id.comment_userNameTv1:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv1 = v.getTag().toString();
					
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv1);
					TabGroupActivity parenActivitycomment_userNameTv1 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv1.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
				break;
			case R.id.comment_userNameTv2:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv2 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv2);
					TabGroupActivity parenActivitycomment_userNameTv2 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv2.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
				break;
			case R.id.comment_userNameTv3:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv3 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv3);
					TabGroupActivity parenActivitycomment_userNameTv3 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv3.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickBudTHoughtDispensaryDetail),
							null);
				}
				break;
			case R.id.followUnfollowBtn:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String userId = (String) SharedPref.getUserDetailsFromSP(
							getApplicationContext()).get("UserId");
					// The follow request sends the opposite of the current tag: a tag of "1" sends
					// "0", and any other tag sends "1". The current tag value is passed along too.
					if (fallowUnFallowButton.getTag().toString().equals("1")) {
						String dispFollowUnfollowRequest = RequestParams
								.getDispensaryFollowUnfollowJSON("0", userId,
										dispensaryId).toString();
						sendFollowUnfollowRequest(dispFollowUnfollowRequest,
								"rquest=menufollowup", 0, fallowUnFallowButton
										.getTag().toString());
					} else {
						String dispFollowUnfollowRequest = RequestParams
								.getDispensaryFollowUnfollowJSON("1", userId,
										dispensaryId).toString();
						sendFollowUnfollowRequest(dispFollowUnfollowRequest,
								"rquest=menufollowup", 0, fallowUnFallowButton
										.getTag().toString());
					}

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources().getString(
									R.string.followButtonClickDispensaryDetail),
							null);
				}
				break;
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					Bundle dispbundle = null;
					// Any failure here, such as a tag that is not a Bundle, is swallowed.
					// Navigation is then skipped, but the analytics event below is still sent.
					try {
						dispbundle = (Bundle) v.getTag();
						String dispId = dispbundle
								.getString("DispensaryId");
						// A null, empty or "0" dispensary id means there are no details to open.
						if (dispId == null || dispId.equals("")
								|| dispId.equals("0")) {
							DialogUtils
									.showInfoDialog(
											AtTheRateDispensaryDetails.this,
											"Alert!",
											"Dispensary details are not available.");
						} else {
							Intent intent = new Intent(
									AtTheRateDispensaryDetails.this,
									DispensaryDetailsTabChooser.class);
							intent.putExtras(dispbundle);
							TabGroupActivity activity = (TabGroupActivity) getParent();
							activity.startChildActivity(
									"DispensaryDetailsTabChooser", intent);
						}
					} catch (Exception exc) {
						
					}
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.dispensaryNameStrainDispensaryDetail),
							null);
				}
				break;
			case R.id.dispensaryImageView: {
				// Without a tag, or with an empty one, the tap does nothing.
				if (v.getTag() != null) {
					String strainUrl = v.getTag().toString();

					try {
						if (!TextUtils.isEmpty(strainUrl)) {
							// Only URLs starting with "https:" open the enlarged image. Any other
							// value is ignored silently.
							if (strainUrl.startsWith("https:")) {
								final Dialog dialog = new Dialog(
										getParent(),
										android.R.style.Theme_Translucent_NoTitleBar);
								LayoutInflater inflater = LayoutInflater
										.from(getApplicationContext());
								View dialogView = inflater
										.inflate(
												R.layout.layout_show_strain_image_dialog,
												null);
								dialog.setContentView(dialogView);
								SmartImageView imageView = (SmartImageView) dialogView
										.findViewById(R.id.strainBigImageWebView);

								ProgressBar pBar = (ProgressBar) dialogView
										.findViewById(R.id.thumbProgressBar);
								View cancelBtn2 = dialogView
										.findViewById(R.id.cancelIBtn);
								cancelBtn2
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();

											}
										});

								// Called before dialog.show(), while the dialog view has not yet
								// been laid out.
								imageView.setImageBitmapWidthHeight(
										dialogView.getWidth(),
										dialogView.getHeight());
								imageView.setImageUrl(strainUrl, pBar);
								dialog.show();
							}
						}
					} catch (Exception exc) {
						
					}
				}

				break;
			}
			case R.id.smartmageView:
				// Unlike the dispensary image, this tag is not checked for null before toString().
				showImageDialog(v.getTag().toString());
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						AtTheRateDispensaryDetails.this,
						"ui_action",
						"button_press",
						getResources().getString(
								R.string.enlargedImageDispensaryDetail), null);
				break;
			case R.id.writeReviewIBtn:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					showReviewDialog();
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources().getString(
									R.string.addLocationReviewDispensaryDetail),
							null);
				}
				break;
			case R.id.handlerTBtn:
				// The toggle's checked state hides the details panel; unchecked shows it.
				if (slideTBtn.isChecked()) {
					dispDetailsLayout.setVisibility(View.GONE);
				} else {
					dispDetailsLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.strainuserNameTv3:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv3 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv3);
					TabGroupActivity parenActivitystrainuserNameTv3 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv3.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickStrainDispensaryDetail),
							null);
				}
				break;
			case R.id.strainuserNameTv2:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv2 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv2);
					TabGroupActivity parenActivitystrainuserNameTv2 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv2.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickStrainDispensaryDetail),
							null);
				}
				break;
			case R.id.strainuserNameTv1:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberIdstrainuserNameTv1 = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberIdstrainuserNameTv1);
					TabGroupActivity parenActivitystrainuserNameTv1 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv1.startChildActivity(
							"UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this,
							"ui_action",
							"button_press",
							getResources()
									.getString(
											R.string.userNameClickStrainDispensaryDetail),
							null);
				}
				break;
			case R.id.closeBtn:
				// Valid only after showReviewDialog() has created writeReviewDialog.
				writeReviewDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private TextView fallowUnFallowButton;
	private ArrayList<HashMap<String,String>> likeMapList;

	// Requests the next page once the list is scrolled near its end and the last page was full.
	private AbsListView.OnScrollListener listScrollListener=new AbsListView.OnScrollListener() {

		// Scroll state for paging: previousTotal is the item count when the last page arrived, and
		// loading blocks new requests until the list grows.
		private int previousTotal = 0;
		private boolean loading = true;
		// Paging starts when the last visible row is within one row of the end.
		private int visibleThreshold = 1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {

				// Updated on every scroll event, not only when a page is requested.
				listPreviousPosition = listView.getFirstVisiblePosition();
				// While a request is pending, loading is cleared only once the adapter has grown
				// past the count seen before that request. A fetch that appends no rows therefore
				// leaves loading true, and no further pages are requested.
				if (loading) {
					Logger.log("DispensaryDetailsTabChosser",
							"" + previousTotal);
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}

				// Paging fires only when three things hold. No request may be in flight, the last
				// visible row must be within visibleThreshold of the end, and the last fetch must
				// have filled a whole page of 10. For example, with totalItemCount 10,
				// visibleItemCount 6 and firstVisibleItem 3, the test is 10 - 6 = 4 <= 3 + 1 = 4,
				// so page 2 is requested. A fetch that returns fewer than 10 records stops further
				// paging.
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& noOfRecordFetchedFromRequest >= 10) {

					// pageNo is advanced before the request is built. If anything below throws,
					// the catch swallows it and that page number is skipped.
					pageNo = pageNo + 1;

					HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
					defaultRequestMap.put("PageNo",
							"" + pageNo);
					defaultRequestMap.put(
							"PageSize", "10");

					// The footer is shown before the request is sent, so it stays visible for the
					// whole load.
					setFooterViewVisibility(View.VISIBLE);

					// methodName and requestMap must already hold the last request's values before
					// the list first reaches its end. A null methodName throws here and no page is
					// requested.
					Logger.log("listScrollListener called methodName",
							"OnScrollListener" + methodName.toString());
									
					findMyElraTorDataFromServer(defaultRequestMap, requestMap,
							methodName, 3);

					// Set again right after sending, so the scroll events that keep arriving
					// before the new rows appear do not request the same page twice.
					loading = true;
				}
			} catch (Exception exc) {
				Logger.printException(exc);
			}
		}

	};

}
