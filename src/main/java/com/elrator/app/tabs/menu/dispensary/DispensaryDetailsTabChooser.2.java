package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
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

/**
 * This screen runs as a child of a TabGroupActivity and handles every click on it through
 * clickListener. Each case matches one view id.
 */
public class DispensaryDetailsTabChooser extends Activity implements
		OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {
	private LinearLayout dispDetailsLayout;
	private ToggleButton slideTBtn;
	private String dispensaryId;
	private View dialogView;
	private Dialog writeReviewDialog;
	private TextView fallowUnFallowButton;
	
	private ArrayList<HashMap<String, String>> likeMapList;
	private String claimedBy;
	
	/**
	 * Click listener of ui
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.closeBtn:
				// writeReviewDialog must already exist when its close button is tapped. A null
				// field throws here.
				writeReviewDialog.dismiss();
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
						"button_press", getResources().getString(
								R.string.closelocationReview), null);
				break;
			case R.id.postBtn:
				if (NetworkUtils
						.isNetworkAvailable(DispensaryDetailsTabChooser.this.getApplicationContext())) {
					// Post the review if network is available.
					postAReview();
				} else {
					// Display message if network is not available.
					DialogUtils.showInfoDialog(
							DispensaryDetailsTabChooser.this.getParent(),
							"Alert!",
							" Network does not exists.\n Please connect and try again.");
				}
				// The post event is tracked whether or not the network check let the review go
				// out.
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
						"button_press", getResources().getString(
								R.string.postLocationReview), null);
				break;
			case R.id.writeReviewIBtn:
				// This case and the ones after it track their event only after the login check
				// passes. The close and post cases track every tap.
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					showReviewDialog();
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.addLocationReviewDispensaryDetail), null);
				}
				break;
			case R.id.followUnfollowBtn:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					// The stored user id is cast to String, so the value under "UserId" must be a
					// String or null.
					String userId = (String) SharedPref.getUserDetailsFromSP(
							DispensaryDetailsTabChooser.this
									.getApplicationContext()).get("UserId");
					String dispFollowUnfollowRequest;
					Logger.log("fallowUnFallowButton",
							fallowUnFallowButton.getTag().toString());
					// The tag is the follow flag as text. Only "1" counts as following and sends
					// "0" to unfollow. Any other tag, including "0", sends "1" to follow. A null
					// tag throws here and at the log call above.
					if (fallowUnFallowButton.getTag().toString().equals("1")) {
						dispFollowUnfollowRequest = RequestParams.getDispensaryFollowUnfollowJSON(
										"0",
										userId, dispensaryId).toString();
						sendFollowUnfollowRequest(dispFollowUnfollowRequest,
								"rquest=menufollowup", 0, fallowUnFallowButton
										.getTag().toString());
					} else {
						dispFollowUnfollowRequest = RequestParams
								.getDispensaryFollowUnfollowJSON(
										"1",
										userId, dispensaryId).toString();
						sendFollowUnfollowRequest(dispFollowUnfollowRequest,
								"rquest=menufollowup", 0, fallowUnFallowButton
										.getTag().toString());
					}
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.followButtonClickDispensaryDetail), null);
				}
				break;
			// Both views carry the same Bundle tag and open the same comment screen.
			case R.id.commentBtn:
			case R.id.more_comment:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					// call show and add comment activity
					Bundle bundle = (Bundle) v.getTag();
					// The tag must be a Bundle, or the cast throws. Its "UserId" entry is always
					// replaced with claimedBy before it is passed on as the comment screen's
					// extras.
					bundle.putString("UserId", claimedBy);
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							ShowAndAddCommentActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("fromWhere", "DispensaryDetails");
					// Every navigation case casts getParent() to TabGroupActivity. This screen
					// must be hosted by one, or the cast throws.
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("ShowAndAddCommentActivity",
							intent);
				}
				break;
			case R.id.userNameBtn:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId = v.getTag().toString();
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent.putExtra("MemberId", membetId);
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickStrainDispensaryDetail), null);
				}
				break;
			case R.id.moreNameTv:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							LoungeDisplayLikeListActivity.class);
					// The like list goes to the list screen as a Serializable extra. Both
					// ArrayList and HashMap are Serializable.
					intent.putExtra("serializeMap", likeMapList);
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("LoungeDisplayLikeListActivity",
							intent);
				}
				break;
			// The three strain user name views behave the same way: each tag holds the member id
			// to open.
			case R.id.strainuserNameTv1:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId = v.getTag().toString();
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent.putExtra("MemberId", membetId);
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickStrainDispensaryDetail), null);
				}
				break;
			case R.id.strainuserNameTv2:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId = v.getTag().toString();
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent.putExtra("MemberId", membetId);
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickStrainDispensaryDetail), null);
				}
				break;
			case R.id.strainuserNameTv3:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId = v.getTag().toString();
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent.putExtra("MemberId", membetId);
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickStrainDispensaryDetail), null);
				}

				break;
			// The three thought user name views open a member by tag, like the strain names, but
			// track a different event.
			case R.id.userNameTv1:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId1 = v.getTag().toString();
					Intent intent1 = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent1.putExtra("MemberId", membetId1);
					TabGroupActivity parenAct1 = (TabGroupActivity) getParent();
					parenAct1.startChildActivity("UserDetailsActivity",
							intent1);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickBudTHoughtDispensaryDetail), null);
				}
				break;
			case R.id.userNameTv2:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId2 = v.getTag().toString();
					Intent intent2 = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent2.putExtra("MemberId", membetId2);
					TabGroupActivity parenAct2 = (TabGroupActivity) getParent();
					parenAct2.startChildActivity("UserDetailsActivity",
							intent2);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickBudTHoughtDispensaryDetail), null);
				}
				break;
			case R.id.userNameTv3:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String membetId3 = v.getTag().toString();
					Intent intent3 = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent3.putExtra("MemberId", membetId3);
					TabGroupActivity parenAct3 = (TabGroupActivity) getParent();
					parenAct3.startChildActivity("UserDetailsActivity",
							intent3);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickBudTHoughtDispensaryDetail), null);
				}

				break;
			// Despite the local name, the tag's text is passed as the member id.
			case R.id.comment_userNameTv1:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String userName1 = v.getTag().toString();
					Intent intent1 = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent1.putExtra("MemberId", userName1);
					TabGroupActivity parenAct1 = (TabGroupActivity) getParent();
					parenAct1.startChildActivity("UserDetailsActivity",
							intent1);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickBudTHoughtDispensaryDetail), null);
				}
				break;
			case R.id.comment_userNameTv2:

				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String userName2 = v.getTag().toString();
					Intent intent2 = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent2.putExtra("MemberId", userName2);
					TabGroupActivity parenAct2 = (TabGroupActivity) getParent();
					parenAct2.startChildActivity("UserDetailsActivity",
							intent2);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickBudTHoughtDispensaryDetail), null);
				}
				break;
			case R.id.comment_userNameTv3:

				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String userName3 = v.getTag().toString();
					Intent intent3 = new Intent(DispensaryDetailsTabChooser.this,
							UserDetailsActivity.class);
					intent3.putExtra("MemberId", userName3);
					TabGroupActivity parenAct3 = (TabGroupActivity) getParent();
					parenAct3.startChildActivity("UserDetailsActivity",
							intent3);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.userNameClickBudTHoughtDispensaryDetail), null);
				}
				break;
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					try {
						Bundle dispbundle = (Bundle) v.getTag();
						String dispId = dispbundle.getString("DispensaryId");
						// A null, empty or "0" id means there is no dispensary to open, so an
						// alert is shown instead. Any exception from a missing or non-Bundle tag
						// is dropped, and the event below is still tracked.
						if (dispId != null && !dispId.equals("")
								&& !dispId.equals("0")) {
							// This opens another instance of this same screen for the tapped
							// dispensary, with the tapped bundle passed whole as its extras.
							Intent intent = new Intent(
									DispensaryDetailsTabChooser.this,
									DispensaryDetailsTabChooser.class);
							intent.putExtras(dispbundle);
							TabGroupActivity activity = (TabGroupActivity) getParent();
							activity.startChildActivity(
									"DispensaryDetailsTabChooser", intent);
						} else {
							DialogUtils
									.showInfoDialog(
											DispensaryDetailsTabChooser.this,
											"Alert!",
											"Dispensary details are not available.");
						}

					} catch (Exception e) {

					}
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.dispensaryNameStrainDispensaryDetail), null);
				}
				break;
			case R.id.dispensaryImageView:
				if (v.getTag() != null) {
					String path = v.getTag().toString();
					try {
						// Only paths starting with "https:" open the enlarged image. Any other
						// path, or an empty one, is ignored without a message.
						if (!TextUtils.isEmpty(path)
								&& path.startsWith("https:")) {

							// The dialog is built on the parent activity because this screen runs
							// as a child inside a TabGroupActivity.
							final Dialog dialog = new Dialog(
									DispensaryDetailsTabChooser.this.getParent(),
									android.R.style.Theme_Translucent_NoTitleBar);
							LayoutInflater inflater = LayoutInflater
									.from(getApplicationContext());
							// This local dialogView hides the field of the same name, so the
							// review dialog's view is left untouched.
							View dialogView = inflater.inflate(
									R.layout.layout_show_strain_image_dialog,
									null);
							dialog.setContentView(dialogView);
							SmartImageView imageView = (SmartImageView) dialogView
									.findViewById(R.id.strainBigImageWebView);
							final ProgressBar pBar = (ProgressBar) dialogView
									.findViewById(R.id.thumbProgressBar);
							dialogView.findViewById(R.id.cancelIBtn)
									.setOnClickListener(
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});

							imageView.setImageBitmapWidthHeight(
									dialogView.getWidth(),
									dialogView.getHeight());
							imageView.setImageUrl(path, pBar);

							dialog.show();
						}
					} catch (Exception e) {

					}
				}
				break;
			case R.id.handlerTBtn:
				// A checked toggle hides the details panel and an unchecked one shows it. The
				// panel always follows the button's state after the tap.
				if (slideTBtn.isChecked()) {
					dispDetailsLayout.setVisibility(View.GONE);
				} else {
					dispDetailsLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.smartmageView:
				// The tag must be set on this view. Unlike the dispensary image case, a null tag
				// is not checked and toString() throws.
				showImageDialog(v.getTag().toString());
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
						"button_press", getResources().getString(
								R.string.enlargedImageDispensaryDetail), null);
				break;
			default:
				break;
			}
		}
	};

}
