/*
 * Shows one dispensary inside a tab group. GetDispensaryDetailsAsyncTask fills the header and
 * selects the menu tab. Clicks on the two-page pager of tab buttons reach onClick(View), which
 * restyles the tabs, empties the other tabs' lists and asks for page 1.
 * findMyElraTorDataFromServer stores the current mode in methodName and requestMap, so scrolling,
 * pull-to-refresh, the broadcast receivers and strain deletion can repeat that request. Callbacks
 * get requestType 1 for a first load, 2 for a refresh that replaces the list, and 3 for a page
 * that is appended. Like, follow, report, review and delete requests run on plain threads and hand
 * their UI work back with runOnUiThread.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.CheckBox;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.BudThoughtList;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.Dispensary_Location_Activity;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.ShareActivity;
import com.elrator.app.ShowAndAddCommentActivity;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.adapters.DISPTRListAdapter;
import com.elrator.app.adapters.DisReviewListAdapter;
import com.elrator.app.adapters.OptionsMenuAdapter;
import com.elrator.app.adapters.StrainListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.commontasks.GetBudThoughtListAsyncTask;
import com.elrator.app.commontasks.GetDataReviewTask;
import com.elrator.app.commontasks.GetStrainListAsyncTask;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeDisplayLikeListActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.utils.ExGridView;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispensary detail screen with six tabs: menu, reviews, photos, followers, bud thoughts and
 * strain list. They share one ListView and one photo GridView, and onClick switches between them.
 * Data for every tab other than the active one is cleared on each switch.
 * Activity that shows a dispensary's reviews and menu. In the callbacks below, requestType 1 is
 * the first load, which uses the progress dialog and the footer; 2 is a pull-to-refresh, which
 * replaces the list.
 * Shows a dispensary's details inside a TabGroupActivity. Server replies are handled in the
 * callbacks from the base interfaces, and navigation goes through the parent tab group.
 * Binds rows for a mixed list. A type of "0" builds a bud-thought row; any other type builds a
 * strain row.
 * Dispensary details screen. Handles the response of the bud-thought
 * request, the like and unlike updates, and the row rendering and response
 * handling for the strain list.
 * Dispensary detail screen: a two-page pager of tab buttons, a photo grid, and the report and
 * share actions for bud thoughts and strains.
 * Activity showing a dispensary's details, photos and menu items, with the
 * address/location action.
 */
public class AtTheRateDispensaryDetails extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener,
		BudTHoughtBudBaseInterface, StrainListInterface {

	/**
	 * Points at the most recently created instance. onCreate assigns it as its last step, and
	 * onDestroy leaves it set.
	 */
	public static AtTheRateDispensaryDetails atTheRateDispensaryDetails;
	/**
	 * Pager holding the two rows of tab buttons built by TabPagerPagerAdapter. The arrow buttons
	 * wired in onCreate move it one page at a time.
	 */
	private ViewPager viewFlipper;
	private TabPagerPagerAdapter tabPagerPagerAdapter;
	/**
	 * Full-size image box for bud-thought and strain rows. onCreate sets both this and
	 * fullBitmapHeight to the screen width. On a display 1080 pixels wide, full images are
	 * therefore requested as 1080 by 1080 squares.
	 */
	private int fullBitmapWidth;
	private int fullBitmapHeight;
	/**
	 * Read from the DispensaryId extra of the launching intent. It stays null when the intent
	 * carries no extras, and every dispensary request below sends it.
	 */
	private String dispensaryId;
	/**
	 * Current time in milliseconds as text. It is used as the child-activity id when a hashtag
	 * link opens the search screen, so each detail screen has its own search entry in the tab
	 * group.
	 */
	private String hashSearchId;
	/**
	 * Request mode of the list on screen. onCreate starts it in the details mode and
	 * findMyElraTorDataFromServer replaces it. The scroll listener, pull-to-refresh, both
	 * receivers and the delete path compare against it to decide what to reload.
	 */
	private String methodName;
	/**
	 * Created anew by each showReviewDialog call. The close button and a successful post dismiss
	 * it.
	 */
	private Dialog writeReviewDialog;
	private SmartImageView dispImageView;
	private ProgressBar thumbPBar;
	private TextView dispNameTv;
	private TextView addressTv;
	private TextView phoneTv;
	private TextView emailTv;
	private TextView houseOfOpTv;
	private TextView webSiteTv;
	private LinkEnabledTextView bioTv;
	/**
	 * Toggle whose checked state hides the dispensary details block and whose unchecked state
	 * shows it again. The toggle's own state is the only record of which is current.
	 */
	private ToggleButton slideTBtn;
	/**
	 * Thumbnail box for bud-thought rows, taken from the size of the bf_user_picdisplay drawable
	 * in onCreate.
	 */
	private int budThoughtThumbBitmapWidth;
	private int budThoughtThumbBitmapHeight;
	private DisplayMetrics displayMetrics;
	private LinearLayout dispDetailsLayout;
	/**
	 * Scratch list shared by every bud-thought row. Each row that has comments clears and refills
	 * it while binding, so afterwards it holds the comments of whichever row was bound last.
	 * onActivtyResultInterface also refills it from a result.
	 */
	private ArrayList<HashMap<String, String>> commentMapList;
	/**
	 * Scratch list of likers shared by all rows and by makeUiOperationForLike. It is cleared and
	 * refilled per row, so it reflects the row bound or liked last. The click on the more label
	 * passes it to the like-list screen.
	 */
	private ArrayList<HashMap<String, String>> likeMapList;
	private LayoutInflater layoutInflater;
	private ListView listView;
	/**
	 * Page counter for the current list. The scroll listener adds one before each next-page
	 * request. The refresh paths, and a list that shrinks, put it back to 1.
	 */
	private int  pageNo;
	protected PullToRefreshListView myBudPTRListView;
	/**
	 * Wrap-content, fill-parent params with weight 1, shared by every tab button so the three
	 * buttons on a pager page split its width equally.
	 */
	LinearLayout.LayoutParams params;
	private GridView photoGridView;
	/**
	 * Raw fields of the dispensary from the details reply. Name and address parts are kept
	 * Base64-encoded as received. The strain tab reads isSubscription, StrainCount and
	 * DispensaryName from here, so it depends on the details having loaded.
	 */
	private HashMap<String, String> despensiaryMap;
	private UpdateReviewsReceiver updateReviewsReceiver;
	private AddBudThoughtReceiver addBudThoughtReceiver;
	/**
	 * Mode-specific request parameters of the current list. It is null until getDispensaryDetails
	 * or findMyElraTorDataFromServer sets it. The refresh paths reload only when it is set.
	 */
	private HashMap<String, String> requestMap;
	/**
	 * Follow button. Its tag is "1" while the user follows this dispensary (text UnFollow) and "0"
	 * otherwise. The click handler chooses the request from that tag.
	 */
	private TextView fallowUnFallowButton;
	/**
	 * Holds the pull-to-refresh list. The photos tab hides it in favour of the grid, and every
	 * list display method shows it again.
	 */
	private RelativeLayout layoutContainer;
	private CheckBox shopHereCB;
	private CheckBox recommendCB;
	private CheckBox firstVisitCB;
	private RatingBar qualityRatingBar;
	private RatingBar varietyRatingBar;
	private RatingBar servicesRatingBar;
	private RatingBar atmosphereRatingBar;
	private RatingBar privacyRatingBar;
	/**
	 * Thumbnail box for strain posts in the bud-thought list. onCreate sets both this and
	 * thumbBitmapWidth from the width of the no_thumb drawable, so the box is square.
	 */
	private int thumbBitmapHeight;
	private int thumbBitmapWidth;
	private RatingBar pricesRatingBar;
	private EditText reviewET;
	private View dialogView;
	protected RelativeLayout titleRL;
	/**
	 * Shows the distance value from the details reply, followed by the word miles.
	 */
	private TextView milesAwayTv;
	/**
	 * Set when a pull-to-refresh reloads the dispensary details. Once true, showTabsAtTop stops
	 * rewriting the tab counts and stops selecting the menu tab. Nothing in this class sets it
	 * back to false.
	 */
	private boolean pullDownToRefreshFlag = false;
	/**
	 * First visible row, saved on every scroll event so onResume can put the list back at the same
	 * place when the activity resumes.
	 */
	private int listPreviousPosition = 0;

	/**
	 * Compared against the page size of 10 by the scroll listener to decide whether another page
	 * may exist.
	 * Holds the size of the last page received, not the running total in reviewsList.
	 * Length of the last page received, set by both the bud-thought and the strain-list handlers,
	 * so it reflects whichever response arrived last.
	 */
	public int noOfRecordFetchedFromRequest = 0;

	/**
	 * Count labels inside the tab buttons. TabPagerPagerAdapter creates them when it builds each
	 * pager page, and the first details load fills them through showTabsAtTop.
	 */
	private TextView reviewCountTv;
	private TextView photosCountTv;
	private TextView followersCountTv;
	private TextView budThoughtCountTv;
	private TextView strainCountTv;

	/**
	 * menuData keeps the MenuHeadingArray JSON text from the details reply, so the menu tab can
	 * rebuild menuList from it on every selection. menuList holds one heading/detail pair per menu
	 * section.
	 */
	String menuData;private ArrayList<HashMap<String, Object>> menuList;
    //menu tab
	private Button menuBtn, reviewsBtn, photosBtn, followersBtn, strainListbtn,budThoughtBtn;
	/**
	 * Backgrounds of the tab buttons. The selected tab's becomes offWhite and the others become
	 * btn_back_yellow.
	 */
	private RelativeLayout menuBtnLayout, reviewsBtnLayout, photosBtnLayout,
			followersBtnLayout,budThoughtBtnLayout,strainBtnLayout;
	/**
	 * One data list per tab. Selecting a tab clears the others and gives the selected tab a new
	 * list, which its callback then fills and its adapter shows.
	 */
	private ArrayList<HashMap<String, String>> strainList,followersList,reviewsList,photoUrlList,budThought_list;

	/**
	 * Load-more row at the bottom of the list. Each first-page reply adds a new one, the scroll
	 * listener shows it while the next page loads, every callback hides it, and a tab switch
	 * removes it.
	 */
	private View footerView;

	/**
	 * Adapters for the strain, review, bud-thought, menu and follower lists. They share the one
	 * ListView, so only the adapter last passed to setAdapter is on screen.
	 */
	private StrainListAdapter strainListAdapter;
	protected DisReviewListAdapter reviewListAdapter;
    //budthougt
	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;
	protected DisMenuListAdapter disMenuListAdapter;
	protected DISPTRListAdapter ptrListAdapter;
	//Claimed By
	private String claimedBy;

	private View budBaseActivityView;

	/**
	 * Extras of the launching intent. pullDataAgain reads the dispensary id from it again.
	 */
	private Bundle bundle;

	/**
	 * Strain name saved when the report button of a strain post is tapped. It is still
	 * Base64-encoded, as stored in the row map.
	 */
	String StarinName;

	/**
	 * Full image URLs saved by the report buttons just before the action dialog opens, so that the
	 * dialog's share item can pass them to ShareActivity.
	 */
	private String mBudShareImageURL;
	private String mstrainImageURL;
	/**
	 * Bud-thought text of the row bound or reported last. The report click reloads it from its own
	 * row map before use.
	 */
	String bud = "";

	/**
	 * Coordinates as text from the lat and long fields. The address click parses them with
	 * Double.parseDouble, so a reply without them makes that click end in its catch.
	 */
	private String dispensaryLatitude;
	private String dispensaryLongitude;

	/**
	 * One listener for buttons in the header, the review dialog, the list rows and the photo grid,
	 * dispatching on the view id. Most cases first run the login check. They open the next screen
	 * with the parent TabGroupActivity's startChildActivity, so it stays in this tab's stack.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Posting needs a network. Offline, an alert is shown on the parent activity and the
			// review dialog stays open with its input.
			case R.id.postBtn:
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					postAReview();
				} else {
					DialogUtils
							.showInfoDialog(
									getParent(),
									"Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
				break;
			// Row binders put the member id into this button's tag before wiring it here.
			case R.id.userNameBtn:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberId = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",
							memberId);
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
			// The tag is the Bundle the row binder attached, with bud_thought_id and position.
			// This path adds the dispensary's claimedBy id as UserId. The row's own comment button
			// adds the logged-in user's id instead.
			case R.id.commentBtn:
			case R.id.more_comment:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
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
			// Opens the list of likers with likeMapList serialized into the intent. That list
			// holds the likes of the row bound or liked last.
			case R.id.moreNameTv:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					Intent likeIntent = new Intent(AtTheRateDispensaryDetails.this,
							LoungeDisplayLikeListActivity.class);
					likeIntent.putExtra("serializeMap", likeMapList);
					TabGroupActivity parenActivitystrainmoreNameTv = (TabGroupActivity) getParent();
					parenActivitystrainmoreNameTv.startChildActivity(
							"LoungeDisplayLikeListActivity", likeIntent);
				}
				break;
			// Liker name labels in bud-thought rows. Each tag holds the liker's user id, set while
			// the row is bound.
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
			// Comment author labels in bud-thought rows. Each tag holds the commenter's user id.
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
			// A tag of "1" means the user already follows, so the request carries "0" to unfollow;
			// any other tag sends "1" to follow. The old tag goes along, so makeUiOperaion can
			// flip the button after the server answers "1".
			case R.id.followUnfollowBtn:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String userId = SharedPref.getUserDetailsFromSP(
							getApplicationContext()).get("UserId");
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
			// Dispensary name in a strain row. Its tag is a Bundle with DispensaryId and
			// DispensaryName. A missing or non-Bundle tag ends in the empty catch. The analytics
			// event is sent in every case that passes the login check.
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					Bundle dispbundle = null;
					try {
						dispbundle = (Bundle) v.getTag();
						String dispId = dispbundle
								.getString("DispensaryId");
						// An id that is null, empty or "0" means the strain has no linked
						// dispensary, so only an alert is shown and nothing opens.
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
			// Header image. The dialog opens only when the view carries a tag holding an https
			// URL, and any exception while building it is dropped.
			case R.id.dispensaryImageView: {
				if (v.getTag() != null) {
					String strainUrl = v.getTag().toString();

					try {
						if (!TextUtils.isEmpty(strainUrl)) {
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
				// Cells without an https thumbnail carry no tag; showImageDialog ignores a null URL.
				showImageDialog(v.getTag() != null ? v.getTag().toString() : null);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						AtTheRateDispensaryDetails.this,
						"ui_action",
						"button_press",
						getResources().getString(
								R.string.enlargedImageDispensaryDetail), null);
				break;
			// Only a logged-in user gets the review dialog. The analytics event is sent after the
			// dialog is shown.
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
				// Checked hides the details block and unchecked shows it.
				if (slideTBtn.isChecked()) {
					dispDetailsLayout.setVisibility(View.GONE);
				} else {
					dispDetailsLayout.setVisibility(View.VISIBLE);
				}
				break;
			// Liker name labels in strain rows. Each tag holds the liker's user id, set by
			// getBudThoughtRowView.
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
			// Close button of the review dialog. It is only wired up once showReviewDialog has
			// created writeReviewDialog.
			case R.id.closeBtn:
				writeReviewDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// Requests the next page once the list is scrolled near its end and the last page was full.
	private AbsListView.OnScrollListener listScrollListener=new AbsListView.OnScrollListener() {

		// Item count seen when the last page arrived. A larger count means a requested page has
		// landed.
		private int previousTotal = 0;
		// True while a page is in flight. It starts true, so the first rows filling the list count
		// as an arrival rather than as a reason to load more.
		private boolean loading = true;
		// How close, in rows, the last visible row may get to the end before the next page is
		// asked for.
		private int visibleThreshold = 1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {

				// Saved on every scroll so onResume can restore it.
				listPreviousPosition = listView.getFirstVisiblePosition();
				// A list that shrank was replaced by a refresh or another tab, so paging starts over.
				if (totalItemCount < previousTotal) {
					previousTotal = totalItemCount;
					// After a shrink, only an empty list waits for rows again. A shorter list that
					// is not empty may page straight away.
					loading = totalItemCount == 0;
					pageNo = 1;
				}
				// Release the lock once the count has grown past the saved total, which means the
				// requested rows arrived.
				if (loading) {
					Logger.log("DispensaryDetailsTabChosser",
							"" + previousTotal);
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}

				// Load when not waiting, near the end, and the last page was full. Example: 12
				// items, 6 visible and first visible 5 give 12 - 6 = 6 <= 5 + 1, so a request goes
				// out if the last reply had at least 10 records. A reply of 7 means no further
				// page is asked for.
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& noOfRecordFetchedFromRequest >= 10) {

					pageNo = pageNo + 1;

					// findMyElraTorDataFromServer merges the mode parameters from requestMap into
					// this map.
					HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
					defaultRequestMap.put("PageNo",
							"" + pageNo);
					defaultRequestMap.put(
							"PageSize", "10");

					setFooterViewVisibility(View.VISIBLE);

					Logger.log("listScrollListener called methodName",
							"OnScrollListener" + methodName.toString());
									
					// requestType 3 makes the callback append the page without clearing the list,
					// adding a footer or touching the progress dialog.
					findMyElraTorDataFromServer(defaultRequestMap, requestMap,
							methodName, 3);

					// Block further loads until the item count grows.
					loading = true;
				}
			} catch (Exception exc) {
				Logger.printException(exc);
			}
		}

	};

	// Reloads the first page of the current list, or the dispensary details themselves
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// requestMap is null until some request has been built. With nothing to reload, only
			// the pull animation is stopped.
			if(requestMap != null){
				pageNo = 1;
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", ""+pageNo);
				defaultRequestMap.put("PageSize", "10");
				// Only these list modes reload through findMyElraTorDataFromServer with page 1
				// and page size 10; the details mode reloads the whole dispensary instead.
				if(methodName != null && (methodName.equalsIgnoreCase("rquest=showReview")
						|| methodName.equalsIgnoreCase("rquest=dispensaryFollowers"))
						|| methodName.equalsIgnoreCase("rquest=budthoughtlist")
						|| methodName.equalsIgnoreCase("rquest=mybudfoliolist")){
					findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName,2);
				}else if(methodName != null && methodName.equalsIgnoreCase("rquest=menudispensarydetail")){
					// Marks the reload so showTabsAtTop keeps the current tab and counts.
					// getDispensaryDetails(2) shows no progress dialog. The animation ends when
					// parseMenuData calls showMenuDataOnListUI with requestType 2.
					pullDownToRefreshFlag = true;
					getDispensaryDetails(2);
				}
			}else{
				myBudPTRListView.onRefreshComplete();
			}
		}
	};
    
    /**
     * Registers both receivers, builds the tab pager and starts the details request, then sets up
     * the list and arrows. The task's onPostExecute runs on the main thread after onCreate
     * returns. By then the list view, menu lists and maps assigned further down exist.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		fullBitmapWidth = displayMetrics.widthPixels;
		// Height copies the width, which makes the full-image box a square the width of the
		// screen.
		fullBitmapHeight = displayMetrics.widthPixels;
		hashSearchId = ""+System.currentTimeMillis();
		setContentView(R.layout.layout_dispdetails_tabchooser);
		layoutContainer = (RelativeLayout)findViewById(R.id.dis_detail_container);
		addBudThoughtReceiver = new AddBudThoughtReceiver();
		// Reloads the current list when a bud thought is added elsewhere. onDestroy unregisters
		// it.
		registerReceiver(addBudThoughtReceiver, new IntentFilter("com.elrator.app.tabs.lounge.AddBudThoughtActivity"));
		fallowUnFallowButton = (TextView)findViewById(R.id.followUnfollowBtn);
		fallowUnFallowButton.setVisibility(View.VISIBLE);
		updateReviewsReceiver = new UpdateReviewsReceiver();
		// Its action matches the broadcast sent after a successful review post, which makes the
		// reviews tab reload.
		registerReceiver(updateReviewsReceiver, new IntentFilter("com.elrator.app.tabs.menu.dispensary"));		
		Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.no_thumb);
		thumbBitmapWidth = bitmap.getWidth();
		// Both thumb sizes come from the drawable's width. The decoded bitmap is only used for its
		// size.
		thumbBitmapHeight = bitmap.getWidth();		
		slideTBtn = (ToggleButton) findViewById(R.id.handlerTBtn);
		dispDetailsLayout = (LinearLayout) findViewById(R.id.dispDetilsLayout);
		bundle = getIntent().getExtras();
		if(bundle != null){
		    dispensaryId = bundle.getString("DispensaryId");
		}
		fallowUnFallowButton.setOnClickListener(clickListener);
		viewFlipper = (ViewPager) findViewById(R.id.viewFlippers);
		tabPagerPagerAdapter = new TabPagerPagerAdapter();
		viewFlipper.setAdapter(tabPagerPagerAdapter);
		
		Bitmap bitmapBudthought =  BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);
		budThoughtThumbBitmapWidth = bitmapBudthought.getWidth();
		budThoughtThumbBitmapHeight = bitmapBudthought.getHeight();
		// Only the size was needed, so the pixels are released at once.
		bitmapBudthought.recycle();
		findViewById(R.id.writeReviewIBtn).setOnClickListener(clickListener);
		slideTBtn.setOnClickListener(clickListener);
		findDispensaryDetailsUIComponents();	
		// requestType 1 shows the blocking progress dialog. The reply fills the header and selects
		// the menu tab.
		getDispensaryDetails(1);
		// The tag is the phone number set when the details arrive. ACTION_CALL places the call
		// directly rather than opening the dialer, which Android allows only with the CALL_PHONE
		// permission.
		phoneTv.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String phoneNo = v.getTag().toString();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
    		    callIntent.setData(Uri.parse("tel:"+phoneNo));
    		    startActivity(callIntent);
			}
		});
		
		params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);		
		params.weight=1;
		layoutInflater = (LayoutInflater) AtTheRateDispensaryDetails.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		titleRL = (RelativeLayout) findViewById(R.id.titleRL);	
		myBudPTRListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = myBudPTRListView.getRefreshableView();
		listView.setSmoothScrollbarEnabled(true);
		// A cache colour hint of 0 is transparent, so the list keeps its own background while
		// scrolling.
		listView.setCacheColorHint(0);
		// Start in the details mode. The menu tab is filled from the details reply rather than
		// from a list request.
		methodName = "rquest=menudispensarydetail";
		myBudPTRListView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(listScrollListener);
		pageNo = 1;
		photoGridView= (GridView)findViewById(R.id.photoGridView);		
		despensiaryMap = new HashMap<String, String>();
		commentMapList = new ArrayList<HashMap<String,String>>();
		likeMapList = new ArrayList<HashMap<String,String>>();
		final ImageButton leftArrowButton = (ImageButton) findViewById(R.id.leftArrowButton);
		// The pager starts on page 0, so only the right arrow is usable at first.
		leftArrowButton.setEnabled(false);
		final ImageButton rigthArrowButton = (ImageButton) findViewById(R.id.rightArrowButton);
		// Each arrow moves one page, then disables itself and enables the other, which fits a
		// pager of exactly two pages.
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()-1);
				v.setEnabled(false);
				rigthArrowButton.setEnabled(true);
				
			}
		});
		rigthArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()+1);
				v.setEnabled(false);
				leftArrowButton.setEnabled(true);				
			}
		});
		
		atTheRateDispensaryDetails = this;
		
	}
    
    /**
     * Puts the list back at the row saved by the scroll listener, but only when the list is on
     * screen, then logs the screen view for analytics.
     */
    protected void onResume() {
		super.onResume();
		if(listView != null){
			if(listView.getVisibility()==View.VISIBLE){
				listView.setSelectionFromTop(listPreviousPosition, 0);
			}
		}
		String activityLabelName = getResources().getString(R.string.DispensaryDetailsTabChooser);
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, activityLabelName);
	}
    
    /**
     * Adds one icon for each setting equal to "1", in a fixed order from credit card to handicap
     * access, and shows them in the grid. getString throws when a key is missing; the caller then
     * logs it and no icons appear. With no matching setting the grid gets no adapter.
     */
    private void applyDispensaryOptions(JSONObject dataMap)throws Exception{
    	ArrayList<Integer> drawablesList = new ArrayList<Integer>();
    	String accCard = dataMap.getString("AcceptCreditCard");
    	if(accCard != null && accCard.equals("1")){
    		drawablesList.add(R.drawable.debitcard_icon);
    	}
    	String accAtm = dataMap.getString("AcceptATMonSite");
    	if(accAtm != null && accAtm.equals("1")){
    		drawablesList.add(R.drawable.atmcard_icon);
    	}
    	String delivery = dataMap.getString("DeliveryService");
    	if(delivery != null && delivery.equals("1")){
    		drawablesList.add(R.drawable.shiping_icon); 		
    	}
    	String security = dataMap.getString("Security");
    	if(security != null && security.equals("1")){
    		drawablesList.add(R.drawable.security_icon);
    	}
    	 String store = dataMap.getString("StoreFront");
    	if(store != null && store.equals("1")){
    		drawablesList.add(R.drawable.shope_icon);    		
    	}    	
    	String year18 = dataMap.getString("18YearsOld");
    	if(year18 != null && year18.equals("1")){
    		drawablesList.add(R.drawable.year_icon18); 	   		
    	}
    	String year21 = dataMap.getString("21YearsOld");
    	if(year21 != null && year21.equals("1")){
    		drawablesList.add(R.drawable.year_icon21);
    	}
    	String handicap = dataMap.getString("HandicapAssesseble");
    	if(handicap != null && handicap.equals("1")){
    		drawablesList.add(R.drawable.handicap_icon);    		
    	}
    	ExGridView gridView = (ExGridView)findViewById(R.id.imageGrid);
    	if(drawablesList.size() != 0){
    		gridView.setExpanded(true);
    		OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(AtTheRateDispensaryDetails.this, drawablesList);
    		gridView.setAdapter(optionsMenuAdapter);
    	}
    }
	
	/**
	 * Looks up the header views that the details reply fills. The distance label is made visible
	 * here, and taps on the header image go to clickListener.
	 */
	private void findDispensaryDetailsUIComponents() {
		dispImageView = (SmartImageView) findViewById(R.id.dispensaryImageView);
		thumbPBar = (ProgressBar) findViewById(R.id.thumbProgressBar);
		dispNameTv = (TextView) findViewById(R.id.dispensaryNameTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		emailTv = (TextView) findViewById(R.id.emailTv);
		houseOfOpTv = (TextView) findViewById(R.id.houseOfOpTv);
		webSiteTv = (TextView) findViewById(R.id.webUrlTv);
		bioTv = (LinkEnabledTextView) findViewById(R.id.bioTv);
		milesAwayTv = (TextView) findViewById(R.id.milesAwayTv);
		milesAwayTv.setVisibility(View.VISIBLE);		
		dispImageView.setOnClickListener(clickListener);
	}

	/**
	 * Builds the details request from the dispensary id, the logged-in user id and the saved
	 * location. It keeps the request in requestMap so pull-to-refresh has something to reload.
	 * requestType 1 is the first load with a progress dialog; 2 is a pull-to-refresh. Offline, a
	 * finish dialog is shown on the parent.
	 */
	private void getDispensaryDetails(int requestType) {
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			// latLng[0] and latLng[1] come from shared preferences and are passed on in that
			// order.
			float[] latLng = SharedPref.getLatLngFromShared(this);
			requestMap = RequestParams.getDispensaryDataRequestJSON(dispensaryId,
					SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), latLng[0], latLng[1]);
			JSONObject requestJson = new JSONObject(requestMap);
			new GetDispensaryDetailsAsyncTask(requestType).execute(new String[]{requestJson.toString()});
		}else{
			DialogUtils.showFinishDialog(getParent(), "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}
	
	/**
	 * Builds a fresh review dialog on each call and rebinds the rating bar, checkbox and text
	 * fields that postAReview reads. The dialog cannot be cancelled with Back, so only the close
	 * button or a successful post closes it.
	 */
	private void showReviewDialog() {
		writeReviewDialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
		
		dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_write_review_dialog, null);
		
		reviewET = (EditText) dialogView.findViewById(R.id.addReviewET);
		shopHereCB = (CheckBox) dialogView.findViewById(R.id.shipHereCB);
		recommendCB= (CheckBox) dialogView.findViewById(R.id.recommendCB);
		firstVisitCB = (CheckBox) dialogView.findViewById(R.id.firstVisitCB);
		writeReviewDialog.setContentView(dialogView);
		qualityRatingBar = (RatingBar) dialogView.findViewById(R.id.qualityRatingBar);
		varietyRatingBar = (RatingBar) dialogView.findViewById(R.id.varietyRatingBar);
		servicesRatingBar = (RatingBar) dialogView.findViewById(R.id.servicesRatingBar);
		atmosphereRatingBar = (RatingBar) dialogView.findViewById(R.id.atmosphereRatingBar);
		privacyRatingBar = (RatingBar) dialogView.findViewById(R.id.privacyRatingBar);
		pricesRatingBar = (RatingBar) dialogView.findViewById(R.id.pricesRatingBar);		
		
		// Both buttons go to clickListener, which handles closeBtn and postBtn.
		dialogView.findViewById(R.id.closeBtn).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.postBtn).setOnClickListener(clickListener);
		writeReviewDialog.setCancelable(false);
		writeReviewDialog.show();
	}
	

	/**
	 * Validates the dialog, then posts the review on a background thread. Both checks run before
	 * the decision, so a missing option and an empty text are flagged together. Nothing is sent
	 * unless at least one checkbox is ticked and the text is not empty.
	 */
	private void postAReview() {
		boolean isDataValidate = true;
		String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		// Ratings are sent as float text, so three and a half stars becomes "3.5".
		String quality = ""+qualityRatingBar.getRating();
		String variety = ""+varietyRatingBar.getRating();
		String services = ""+servicesRatingBar.getRating();
		String atmosphere = ""+atmosphereRatingBar.getRating();
		String privacy = ""+privacyRatingBar.getRating();
		String prices = ""+pricesRatingBar.getRating();
		String reviewText = reviewET.getText().toString();
		
		if(!(shopHereCB.isChecked() || recommendCB.isChecked() || firstVisitCB.isChecked())){
			Toast.makeText(getApplicationContext(), "Please select at least one option.", Toast.LENGTH_SHORT).show();
			isDataValidate = false;
		}
		if(TextUtils.isEmpty(reviewText)){
			isDataValidate = false;
			reviewET.setError(Html.fromHtml("<font color='red'>Please enter a review to sent</font>"));
		}
		if(isDataValidate){
			// Each checkbox becomes "1" when ticked and "0" otherwise.
			String shopHere = "0";
			String recommend = "0";
			String firstVisit = "0";
			if(shopHereCB.isChecked())
				shopHere = "1";
			if(recommendCB.isChecked())
				recommend = "1";
			if(firstVisitCB.isChecked())
				firstVisit = "1";	
			final String requestParams = RequestParams.getWriteAReviewJson(dispensaryId,userId, quality, variety, services, atmosphere,
					privacy, prices, reviewText,shopHere, recommend, firstVisit).toString();
			// Blocks the parent screen until the worker's finally dismisses the dialog.
			DialogUtils.showProgressDialog(getParent(), "", "",false);
			new Thread(new Runnable() {
				
				public void run() {
					try {
						final String response = HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest("https://api.example/production/api1.5/api.php?rquest=writeAReview", requestParams);
						Logger.log("postAReview Response", response);
						// The worker waits three seconds after the response before handing it to
						// the main thread.
						Thread.sleep(3000);
						runOnUiThread(new Runnable() {
							
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(response);
									String success = jsonObject.getString("success");
									// On "1" the dialog closes, and the broadcast reaches
									// UpdateReviewsReceiver, which reloads the reviews when that
									// tab is showing. Any other value leaves the dialog open.
									if(success != null && success.equals("1")){
										writeReviewDialog.dismiss();
										DialogUtils.showInfoDialog(getParent(), "Review posted successfully.");
										Intent intent = new Intent("com.elrator.app.tabs.menu.dispensary");
							            sendBroadcast(intent);
									}
								} catch (Exception e) {
									// A reply that is not JSON, or has no success field, shows
									// this error instead.
									DialogUtils.showInfoDialog(getParent(), "Error in posting review. Please try again!");
								}finally{
									// The keyboard is hidden whatever the outcome.
									CommonUtils.hideKeyboard(getApplicationContext(), reviewET);
								}
							}
						});
						
					} catch (Exception e) {
						Logger.printException(e);
					}finally{
						// Runs whether the request succeeded or threw, right after the UI work has
						// been queued.
						DialogUtils.dismissProgressDialog();
					}
					
				}
			}).start();
		
		}
	}

	/**
	 * Shows a full-screen image dialog for an https URL. Null, empty or non-https URLs do nothing,
	 * and any exception while building the dialog is dropped.
	 */
	protected void showImageDialog(String url) {
		if (url != null) {
			String imageUrl = url;
			try {
				if (!TextUtils.isEmpty(imageUrl)
						&& imageUrl.startsWith("https:")) {
					final Dialog dialog = new Dialog(getParent(),
							android.R.style.Theme_Translucent_NoTitleBar);
					LayoutInflater inflater = LayoutInflater
							.from(getApplicationContext());
					View dialogView = inflater.inflate(
							R.layout.layout_show_strain_image_dialog, null);
					dialog.setContentView(dialogView);
					SmartImageView imageView = (SmartImageView) dialogView
							.findViewById(R.id.strainBigImageWebView);
					ProgressBar pBar = (ProgressBar) dialogView
							.findViewById(R.id.thumbProgressBar);
					dialogView.findViewById(R.id.cancelIBtn)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					imageView.setImageBitmapWidthHeight(
							dialogView.getWidth(), 
							dialogView.getHeight());
					 imageView.setImageUrl(imageUrl,pBar);
					dialog.show();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Stores the menu JSON. On the first details load only, it writes the five tab counts and
	 * fires a click on the menu tab button, which parses menuData into the menu list. After a
	 * pull-to-refresh the flag is set, so the counts and the selected tab are left as they are.
	 */
	private void showTabsAtTop(String menuDataArray, String reviewCount,
			String photoCount, String followersCount, String budThoughtCount,
			String strainCount) {
menuData = menuDataArray;
		if (!pullDownToRefreshFlag) {
			reviewCountTv.setText(reviewCount);
			photosCountTv.setText(photoCount);
			followersCountTv.setText(followersCount);
			budThoughtCountTv.setText(budThoughtCount);
			strainCountTv.setText(strainCount);
			// Calling onClick with the menu button's view runs the same path as a user tap, so
			// menuList and its adapter exist before onPostExecute parses the menu again.
			onClick(tabPagerPagerAdapter.getMenuView());
		}
	}

	/**
	 * Returns false for the four listed Play Services problems, and true for success or any other
	 * code. For a problem the user can fix, Play Services' own error dialog is shown on the parent
	 * with request code 9000. Otherwise a plain info dialog explains the problem.
	 */
	protected boolean isGooglePlayServiceSAailable() {
		boolean isAvaliable = true;
		switch (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(AtTheRateDispensaryDetails.this)) {
		case ConnectionResult.SUCCESS:
			isAvaliable = true;
			break;
		case ConnectionResult.SERVICE_MISSING:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_MISSING)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_MISSING, getParent(), 9000)
						.show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Is Missing!");
			}
			isAvaliable = false;
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
						getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Vertion Update is Required!");
			}
			isAvaliable = false;
			break;
		case ConnectionResult.SERVICE_DISABLED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_DISABLED)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_DISABLED, getParent(), 9000)
						.show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Is diasable!");
			}
			isAvaliable = false;
			break;
		case ConnectionResult.SERVICE_INVALID:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_INVALID)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_INVALID, getParent(), 9000)
						.show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Is Invalid!");
			}
			isAvaliable = false;
			break;
		}
		return isAvaliable;
	}

	/**
	 * Asks whether to open the system location settings. Choosing No only closes the dialog.
	 */
	protected void showLocationSettingDialog() {
		new AlertDialog.Builder(getParent())
				.setTitle("Enable Location Service")
				.setMessage(
						"This Application requires the use of Google Location's service."
								+ "  Do you wish to enable this feature")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public TextView getReviewCountTv() {
		return reviewCountTv;
	}

	/**
	 * Tab switcher. The tag set in TabPagerPagerAdapter picks the branch: simple class names for
	 * menu, reviews, photos, followers and bud thoughts, and the literal text Strain List for
	 * strains. Each branch restyles the six tabs, empties the other tabs' lists, then loads its
	 * own data. The menu branch also runs when showTabsAtTop fires it.
	 */
	@Override
	public void onClick(View v) {
		Logger.log("TAG>>>>>>>>>>>>>>>>>>", "" + v.getTag().toString());
		// The footer belongs to the previous list. A first-page reply for the new tab adds a new
		// one.
		listView.removeFooterView(footerView);
		if (v.getTag().toString()
				.equals(DispMenuActivity.class.getSimpleName())) {
			menuBtn.setTextColor(Color.BLACK);
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			layoutContainer.setVisibility(View.VISIBLE);
			// A new list each time. parseMenuData fills it and showMenuDataOnListUI gives it a new
			// adapter.
			menuList = new ArrayList<HashMap<String, Object>>();
			try {
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();
					listView.invalidate();
				}
				if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
					listView.invalidate();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}if (strainList != null && strainList.size()>0) {
					strainList.clear();
					listView.invalidate();
					strainListAdapter.notifyDataSetChanged();
				}
				// Switches the mode back to details, so pull-to-refresh reloads the whole
				// dispensary.
				methodName = "rquest=menudispensarydetail"
						.toString();					
					// menuData is the JSON text kept by showTabsAtTop. requestType 1 builds a new
					// menu adapter.
					JSONArray menyDataArray=new JSONArray(menuData);
					parseMenuData(menyDataArray, 1);
			} catch (JSONException e) {
				Logger.printException(e);
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.menuTabDispensaryDetail), null);
		} else if (v.getTag().toString()
				.equals(DispReviewsActivity.class.getSimpleName())) {
			
			reviewsBtn.setTextColor(Color.BLACK);
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			// Clearing the old lists and notifying their adapters keeps the shared ListView from
			// showing stale rows until the new adapter is set.
			if (menuList != null && menuList.size()> 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
				listView.invalidate();
			}
			if (followersList != null && followersList.size() > 0) {
				followersList.clear();
				listView.invalidate();
				ptrListAdapter.notifyDataSetChanged();
			}
			if(budThought_list != null && budThought_list.size() > 0) {
				budThought_list.clear();
				listView.invalidate();
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}
			if (strainList != null && strainList.size()>0) {
				strainList.clear();
				listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}

			// Page 1 with 10 records. The scroll listener asks for later pages.
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
			// page
			HashMap<String, String> requestMap = RequestParams
					.getDispensaryDataRequestMap(dispensaryId);
			// requestType 1: the reply adds the footer and shows a new adapter.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=showReview", 1);
			// The reviews callback appends into this field, so the first page lands in a fresh
			// list.
			reviewsList = new ArrayList<HashMap<String, String>>();
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.reviewTabDispensaryDetail), null);
		}else if (v.getTag().toString()
				.equals(DispPhotosActivity.class.getSimpleName())) {
			photosBtn.setTextColor(Color.BLACK);
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			// Photos use a grid instead of the list: a new photo list, the grid shown, the list
			// container hidden, and getDispPhotos filling both.
			photoUrlList=new ArrayList<HashMap<String,String>>();
			photoGridView.setVisibility(View.VISIBLE);
			layoutContainer.setVisibility(View.GONE);
			getDispPhotos(dispensaryId);
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.photoTabDispensaryDetail), null);
		} 
		else if (v.getTag().toString()
				.equals(DispFollowersActivity.class.getSimpleName())) {
			
			followersBtn.setTextColor(Color.BLACK);
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if(budThought_list != null && budThought_list.size() > 0) {
				budThought_list.clear();
				listView.invalidate();
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}
			if (strainList != null && strainList.size()>0) {
				strainList.clear();listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}

			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
			// page
			HashMap<String, String> requestMap = RequestParams
					.getDispensaryDataRequestMap(dispensaryId);
			// onBudTaskComplete parses the followersList array of this reply.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=dispensaryFollowers", 1);
			// The followers callback appends into this field, so the new list receives the first
			// page.
			followersList = new ArrayList<HashMap<String, String>>(); 
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.followerTabDispensaryDetail), null);
		}else if (v.getTag().toString()
				.equals(BudThoughtList.class.getSimpleName())) {
			
			budThoughtBtn.setTextColor(Color.BLACK);
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.offWhite));
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(
					R.color.btn_back_yellow));
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if (followersList != null && followersList.size() > 0) {
				followersList.clear();
				listView.invalidate();
				ptrListAdapter.notifyDataSetChanged();
			}
			if (strainList != null && strainList.size()>0) {
				strainList.clear();listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}

			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
			// page
			HashMap<String, String> requestMap = RequestParams
					.getBudThoughtListRequestMap(claimedBy);
			// Bud thoughts are requested for claimedBy, the user who claimed the dispensary, not
			// for the dispensary id. claimedBy is set only once the details have loaded.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=budthoughtlist", 1);
			budThought_list = new ArrayList<HashMap<String, String>>(); 
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.budThoughtTabDispensaryDetail), null);
		}else if (v.getTag().toString()
				.equals("Strain List")) {
			// A visitor without saved details, or without a UserId, counts as "0" for the owner
			// check below.
			HashMap<String, String> userInfo = SharedPref
					.getUserDetailsFromSP(this);
			String userId;
			if (userInfo == null) {
				userId = "0";
			} else {
				userId = userInfo.get("UserId");
				if (userId == null)
					userId = "0";
			}
			// The claiming user always gets the strain list. Other users depend on the
			// subscription state and on the strain count.
			if(userId.equals(claimedBy))
			{
				strainListbtn.setTextColor(Color.BLACK);
				strainBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.offWhite));
				// The strain tab is not disabled while selected: no other tab here would enable it again.
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
				}
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();listView.invalidate();
					reviewListAdapter.notifyDataSetChanged();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if(budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();			
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
				// page
				HashMap<String, String> requestMap = RequestParams
						.getMyElraTorRequestMap(claimedBy);
				// Strains are fetched for claimedBy in the strain-list mode, whose reply
				// onStrainListTaskComplete parses.
				findMyElraTorDataFromServer(defaultRequestMap, requestMap,
						"rquest=mybudfoliolist", 1);
				strainList=new ArrayList<HashMap<String,String>>();
			}else if(despensiaryMap.get("isSubscription").toLowerCase().equals("yes"))
			{
				// A subscribed dispensary shows its strains when it has any. With a count of "0"
				// it shows a message and returns before the analytics event.
				if(!(despensiaryMap.get("StrainCount").equals("0")))
				{
				strainListbtn.setTextColor(Color.BLACK);
				strainBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.offWhite));
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(
						R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
				}
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();listView.invalidate();
					reviewListAdapter.notifyDataSetChanged();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if(budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();			
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");// hardcoded to 10 record per
				// page
				HashMap<String, String> requestMap = RequestParams
						.getMyElraTorRequestMap(claimedBy);
				findMyElraTorDataFromServer(defaultRequestMap, requestMap,
						"rquest=mybudfoliolist", 1);
				strainList=new ArrayList<HashMap<String,String>>();
				}
				else{
					/*No strains to show*/
					String rawText = getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
					// The stored name is Base64 text. It is decoded before it replaces the #
					// placeholder in the message.
					String decodetext = new String(Base64.decode(
							despensiaryMap.get("DispensaryName").getBytes(), Base64.DEFAULT));
					String textToshow = rawText.replace("#", decodetext);
					DialogUtils.showInfoDialog(this, textToshow);
					return;
				}
			}
			else if(despensiaryMap.get("isSubscription").toLowerCase().equals("no"))
			{
				// Without a subscription nothing is loaded; only the wording of the message
				// depends on whether strains exist. An isSubscription that is neither yes nor no
				// (optString gives empty text when it is absent) reaches only the analytics event.
				if(!(despensiaryMap.get("StrainCount").equals("0")))
				{
					String rawText = getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsg);
					String decodetext = new String(Base64.decode(
							despensiaryMap.get("DispensaryName").getBytes(), Base64.DEFAULT));
					String textToshow = rawText.replace("#", decodetext);
					DialogUtils.showInfoDialog(
							this, textToshow);
				}
				else{
					/*No Data to show*/
					String rawText = getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
					String decodetext = new String(Base64.decode(
							despensiaryMap.get("DispensaryName").getBytes(), Base64.DEFAULT));
					String textToshow = rawText.replace("#", decodetext);
					DialogUtils.showInfoDialog(
							this, textToshow);
				}
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
					AtTheRateDispensaryDetails.this, "ui_action",
					"button_press", getResources().getString(R.string.strainTabTabDispensaryDetail), null);
		}
	}

	/**
	 * Unregisters the two receivers registered in onCreate. Android reports a leaked receiver when
	 * a registration has no matching unregister.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(addBudThoughtReceiver);
		unregisterReceiver(updateReviewsReceiver);
	}
	
	/**
	 * Starts a list request for one of four modes: reviews, followers, bud thoughts or the strain
	 * list. Each branch saves requestMap and methodName for later reloads, merges the mode
	 * parameters into the paging map, and sends the merged map as JSON to that mode's task with
	 * the given requestType. Any other mode, such as the details mode, starts nothing.
	 */
	protected void findMyElraTorDataFromServer(HashMap<String, String> defaultRequestMap,HashMap<String, String> requestMap, String methodName, int requestType) {
		 if (methodName.equalsIgnoreCase("rquest=showReview")) {
			 Logger.log("findMyElraTorDataFromServer called", "GET_DISP_REVIEWS_LIST");
			try {
				this.requestMap = requestMap;
				// putAll changes the caller's map in place. A key present in both maps takes the
				// mode value.
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				// Offline, an alert replaces the request. methodName and requestMap have already
				// been updated, so a later refresh targets this mode.
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetDataReviewTask(this, requestType).execute(methodName,new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils
							.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {
			try {
				Logger.log("findMyElraTorDataFromServer called", "GET_DISP_FOLLOWERS_LIST");
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetBudDataAsyncTask(this, requestType).execute(
							methodName,
							new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils
							.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		}else if (methodName.equalsIgnoreCase("rquest=budthoughtlist")) {
			try {
				Logger.log("findMyElraTorDataFromServer called", "GET BUD THOUGHT LIST");
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetBudThoughtListAsyncTask(this, requestType).execute(methodName,
					new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (methodName.equalsIgnoreCase("rquest=mybudfoliolist")) {
			try {
				Logger.log("findMyElraTorDataFromServer called", "GET_MY_ELRATOR_URLT");
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetStrainListAsyncTask(this, requestType).execute(methodName,
							new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} 
	}
	
	/**
	 * Shows followers. requestType 1 sets a new adapter over the given list. Refreshes and next
	 * pages notify the existing adapter, which holds the same list object the callback changed.
	 */
	protected void showDataOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList) {
		if (requestType == 1) {
			ptrListAdapter = new DISPTRListAdapter(this, budDataList);
			listView.setAdapter(ptrListAdapter);
		}else{
			if (ptrListAdapter == null) {
				ptrListAdapter = new DISPTRListAdapter(this, budDataList);
				listView.setAdapter(ptrListAdapter);
			} else {
				ptrListAdapter.notifyDataSetChanged();
			}
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
/**
 * Same as showDataOnListUI, for the strain tab's adapter.
 */
protected void showStrainOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList) {
		if (requestType == 1) {
			strainListAdapter = new StrainListAdapter(this, budDataList);
			listView.setAdapter(strainListAdapter);
		}else{
			if (strainListAdapter == null) {
				strainListAdapter = new StrainListAdapter(this, budDataList);
				listView.setAdapter(strainListAdapter);
			} else {
				strainListAdapter.notifyDataSetChanged();
			}
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same pattern for reviews. A new adapter is also created when none exists yet for a later
	 * requestType.
	 */
	protected void showReviewDataOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList) {
		if (requestType == 1) {
			reviewListAdapter = new DisReviewListAdapter(this, budDataList);
			listView.setAdapter(reviewListAdapter);
		}else{
			if (reviewListAdapter == null) {
				reviewListAdapter = new DisReviewListAdapter(this, budDataList);
				listView.setAdapter(reviewListAdapter);
				listView.invalidate();
			} else {
				reviewListAdapter.notifyDataSetChanged();
			}
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same pattern for the bud-thought list.
	 */
	protected void showBudToughtList(int requestType,ArrayList<HashMap<String, String>> budthoughtList) {
		if (requestType == 1) {
			disBudTHoughtListAdapter = new DisBudThoughtListAdapter(this, budthoughtList);
			listView.setAdapter(disBudTHoughtListAdapter);
		}else{
			if (disBudTHoughtListAdapter == null) {
				disBudTHoughtListAdapter = new DisBudThoughtListAdapter(this, budthoughtList);
				listView.setAdapter(disBudTHoughtListAdapter);
				listView.invalidate();
			} else {
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}
		}
		
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Adds a hidden load-more row. It is called for each first-page reply, and a tab switch
	 * removes the footer last stored here.
	 */
	protected void addFooterView() {
		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
	}
	
	/**
	 * Checks for null because the scroll listener and the callbacks may run before any footer has
	 * been added.
	 */
	protected void setFooterViewVisibility(int visibility) {
		if (footerView != null) {
			footerView.setVisibility(visibility);
		}
	}
	
	
	public PullToRefreshListView getMyBudPTRListView() {
		return myBudPTRListView;
	}
	
	/**
	 * Pull-to-refresh is off for an empty list and on otherwise. onDisMenuTaskComplete calls it
	 * with the menu list size.
	 */
	@Override
	public void disablePTRIfDataListIsEmpty(int size) {

		if (size == 0) {
			myBudPTRListView.setPullToRefreshEnabled(false);
		} else {
			myBudPTRListView.setPullToRefreshEnabled(true);
		}
	}
	
	public DISPTRListAdapter getPtrListAdapter() {
		return ptrListAdapter;
	}
	
	public View getBudBaseActivityView() {
		return budBaseActivityView;
	}
	
	
	/**
	 * Builds a follower row for the followers adapter, inflating a new view on each call. The
	 * thumbnail loads through Picasso only for https URLs and, on success, is replaced by a
	 * rounded copy. Tapping the row opens that user's details after the login check.
	 */
	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		 final View followersView = layoutInflater
				.inflate(R.layout.layout_new_disp_followers_ptr_row, null);
		TextView userNameTv = (TextView) followersView
				.findViewById(R.id.userNameTv);
		final ImageView userSiv = (ImageView) followersView
				.findViewById(R.id.userImageView);
		final ProgressBar pBar = (ProgressBar) followersView
				.findViewById(R.id.thumbProgressBar);
		HashMap<String, String> followersMap = followersList.get(position);
		userNameTv.setText(followersMap.get("UserName"));
		String memberId = followersMap.get("UserId");
		String imgUrl = followersMap.get("ProfileImagethumb");
		// Without an https thumbnail the spinner is hidden and the layout's default image stays.
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("https:")) {
			Picasso.with(getApplicationContext())
					  .load(imgUrl)
					  .error(R.drawable.no_user_image_small)
					  .into(userSiv, new Callback() {
							@Override
							public void onSuccess() {
								
								pBar.setVisibility(View.GONE);
								// The drawable Picasso just set is read back as a bitmap so it can
								// be reshaped.
								Bitmap bitmap = ((BitmapDrawable) userSiv.getDrawable()).getBitmap();
								
								
								// setLayerType exists from API 11, hence the version check.
								// Software rendering is requested for this one view.
								if (Build.VERSION.SDK_INT >= 11) {
									userSiv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						        }

								userSiv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
								
							}

							@Override
							public void onError() {
								pBar.setVisibility(View.GONE);
							}
					  	});
		} else {
			pBar.setVisibility(View.GONE);
		}
		// The row's tag carries the member id to its click listener.
		followersView.setTag(memberId);
		followersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberId = v.getTag().toString();
					Intent intent = new Intent(AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("isStrainNotEditable", true);
					intent.putExtra("MemberId",memberId);
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				}
			}
		});
		return followersView;
	}
	
	// Clips the bitmap to a rounded rectangle, trimming 3 px off the right and bottom edges.
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, so pixels outside the rounded shape stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    // The mask ends 3 pixels short on the right and bottom. For a 100 by 100 bitmap it covers
	    // 0 to 97 in each direction, and the last 3 columns and rows of the output stay empty.
	    final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels;

	    paint.setAntiAlias(true);
	    // Starts from a fully transparent canvas, so only the shape drawn next becomes opaque.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps source pixels only where the mask was drawn. The same rect is source and
	    // destination, so the image is copied without scaling.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
	
	/**
	 * Handles a followers reply. requestType 2 empties the list first; 1 and 3 append. The page
	 * length goes to noOfRecordFetchedFromRequest for the scroll listener. A success of "0" shows
	 * the server's msg, and any other value is logged as an error.
	 */
	@Override
	public void onBudTaskComplete(int requestType, String result) {

		try {
			Logger.log("onBudTaskComplete", result);
			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");
			if (success != null && success.equals("1")) {
				if(requestType == 2){
					followersList.clear();
				}
				JSONArray followersArray = resultJson.getJSONArray("followersList");
				noOfRecordFetchedFromRequest = followersArray.length();
				// Each entry must have all five fields. A missing one throws, which leaves the
				// page's earlier entries in the list and skips the display call.
				for (int index = 0; index < followersArray.length(); index++) {
					JSONObject followersJson = followersArray.getJSONObject(index);
					HashMap<String, String> followersMap = new HashMap<String, String>();
					followersMap.put("UserId", followersJson.getString("UserId"));
					followersMap.put("Email", followersJson.getString("Email"));
					followersMap.put("UserName", followersJson.getString("UserName"));
					followersMap.put("ProfileImageoriginal", followersJson.getString("ProfileImageoriginal"));
					followersMap.put("ProfileImagethumb", followersJson.getString("ProfileImagethumb"));
					followersList.add(followersMap);
				}
				// Only the first page adds the footer, so paging does not stack footers.
				if (requestType == 1) {
					addFooterView();
				}
				showDataOnListUI(requestType,followersList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// Dismiss the dialog of a first load or end a pull animation; the footer is hidden in
			// every case.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
			setFooterViewVisibility(View.GONE);
		}

	}

	/**
	 * Builds a row of the reviews list, which mixes two kinds of entries made by
	 * onDisReviewTaskComplete. Dispensary reviews show six read-only rating bars and the text.
	 * Strain posts show name, scores, description and a thumbnail. Each call inflates a new view.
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
		// Kept for the delete confirmation, which removes the strain in that user's name.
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
			// Six scores map to six bars. The last bar's view id differs from the Pricing key it
			// shows.
			userNameTv.setText(reviewsMap.get("user_name"));
			setRating(qualityRatingBar, reviewsMap.get("strain_quality"));
			setRating(varietyRatingBar, reviewsMap.get("strain_variety"));
			setRating(servicesRatingBar, reviewsMap.get("service"));
			setRating(atmosphereRatingBar, reviewsMap.get("atmosphere"));
			setRating(privacyRatingBar, reviewsMap.get("Privacy"));
			setRating(privateRatingBar, reviewsMap.get("Pricing"));
			// The review text is scanned for links, and taps on them reach this activity's
			// onTextLinkClick.
			reviewTv.gatherLinksForText(reviewsMap.get("review_text"));
			reviewTv.setOnTextLinkClickListener(this);
			// LinkMovementMethod is what lets the link spans receive taps.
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

			// The at-rate user list is static on LinkEnabledTextView, so it is set right before
			// this row gathers its links. A value that is not a JSON array is only logged.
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

			// Replaces the name set above with its Base64-decoded form.
			strainNameTv.setText(CommonUtils.DecodeBase64(reviewsMap
					.get("StrainName")));
			speciesNameTv.setText(reviewsMap.get("Species"));

			try {
				String rating = reviewsMap.get("OverallRating");
				Logger.log("RATING", rating + ":");
				// A null rating leaves the bar at its default, and text that does not parse is
				// ignored.
				if (rating != null)
					ratingBar.setRating(Float.valueOf(Float
							.parseFloat(rating)));
			} catch (NumberFormatException e) {

			}
			String thumbUrl = reviewsMap.get("Thumb1");
			// Only https thumbnails load; otherwise the spinner is hidden.
			if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.startsWith("https:")) {
				strainImageView.setImageUrl(thumbUrl, thumbProgressBar);
			} else {
				thumbProgressBar.setVisibility(View.GONE);
			}

			final String strainId = reviewsMap.get("StrainId");
			reviewsView.setTag(strainId);

			// Tapping a strain post opens the strain screen for the id in the row's tag.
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
			// A long press asks for confirmation, then deletes the strain with the id from the row
			// tag and the id of the review's author.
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
							return true;
						}
					});
		}

		return reviewsView;
	}

	/**
	 * Handles a reviews reply. requestType 2 empties reviewsList; 1 and 3 append. Entries of type
	 * "1" keep review fields and others keep strain fields. The outer finally runs even when
	 * parsing throws, so the footer, progress dialog and pull animation are settled every time.
	 */
	@Override
	public void onDisReviewTaskComplete(int requestType, String result) {
		try {
			try {
				Logger.log("onBudTaskComplete", result);
				JSONObject resultJson = new JSONObject(result);

				String success = resultJson
						.getString("success");

				if (success != null && success.equals("1")) {
					if (requestType == 2) {
						reviewsList.clear();
					}

					JSONArray reviewsArray = resultJson
							.getJSONArray("reviewList");

					// Decided from this page alone, so an empty later page also turns
					// pull-to-refresh off.
					if (reviewsArray.length() == 0) {
						getMyBudPTRListView().setPullToRefreshEnabled(false);
					} else {
						getMyBudPTRListView().setPullToRefreshEnabled(true);
					}
					// A page of 10 lets the scroll listener ask for the next one.
					noOfRecordFetchedFromRequest = reviewsArray.length();
					for (int index = 0; index < reviewsArray.length(); index++) {
						JSONObject followersJson = reviewsArray
								.getJSONObject(index);
						HashMap<String, String> reviewsMap = new HashMap<String, String>();

						// optString returns empty text for a missing type, so such entries take
						// the strain branch.
						if (followersJson.optString("type") != null
								&& followersJson.optString("type")
										.equalsIgnoreCase("1")) {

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

							// All three thumbnail fields are required for strain entries. A
							// missing one throws and ends the page.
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
							
							// optString stores empty text when the list is absent. getDisReviewRow
							// then fails to parse it and only logs.
							reviewsMap.put("atRateUsersList",followersJson.optString("atRateUsersList"));
						}

						reviewsList.add(reviewsMap);
					}
					// The label counts loaded rows, not the server's total: after two full pages
					// it reads 20.
					if(reviewsList != null)
                    getReviewCountTv().setText("" + reviewsList.size());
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
	 * Sets a bar from rating text. Null and the literal text (null) are skipped. Text that does
	 * not parse is logged, leaving the bar at its previous value.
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
	 * clears the list first. It does nothing when no bundle was given or the reviews tab is not
	 * showing.
	 */
	private void pullDataAgain() {
		if (bundle != null && "rquest=showReview".equalsIgnoreCase(methodName)) {
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");

			// The id comes from the intent extras again, the same source that set dispensaryId.
			String dispId = bundle.getString("DispensaryId");
			HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispId);
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=showReview",
					2);
		}
	}

	/**
	 * Appends a full-width divider drawn by the horizon_dash_line background. The padding gives it
	 * its height.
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
	 * Refills menuList with one map per menu section, keeping the heading and detail arrays as
	 * JSONArray objects for getDisMenuRow, then shows the list. A section missing either key
	 * throws: earlier sections stay, nothing is shown and the error is logged. On the first load,
	 * menuList exists because the menu-tab click created it.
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
	 * requestType 1 reveals the details block and the bottom banner, hides the top banner and sets
	 * a new menu adapter. Other types notify the existing adapter and end the pull animation.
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

/**
 * Builds one menu section row in code: a heading line, a divider, then for each detail entry a
 * line of menu cells, an optional user-rating line and another divider. The first cell of a line
 * gets weight 5 and the rest weight 1, so with three cells the spare width splits 5:1:1. JSON or
 * resource errors are logged and the partial row returned.
 */
@Override
public View getDisMenuRow(final int position,
		LayoutInflater layoutInflater)
{
	View convertView = layoutInflater.inflate(R.layout.layout_disp_menu_list,null);
	LinearLayout menuLL = (LinearLayout) convertView.findViewById(R.id.menuLL);
	
	// Reads the activity's menuList, which is the same list object the menu adapter holds.
	final HashMap<String, Object> menuMap = menuList.get(position);
	 
	try
	{
		LinearLayout headingLL = new LinearLayout(
				getApplicationContext());
		LayoutParams headingLParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		JSONArray headingArray = (JSONArray) menuMap.get("heading");
		for (int index = 0; index < headingArray.length(); index++)
		{
			String text = headingArray.getString(index);
			TextView textTv = new TextView(getApplicationContext());
			textTv.setText(text);

			// The first heading cell is the section title: larger, dark yellow, in the heading
			// font.
			if (index == 0)
			{
				textTv.setFont(R.string.fontName_gothamBook);
				textTv.setTextColor(getResources().getColor(
						R.color.darkYellow));
				textTv.setTextSize(18);
				headingLParams.weight = 5;

			}
			else
			{
				textTv.setTextColor(Color.BLACK);
				headingLParams.weight = 1;
				textTv.setFont(R.string.fontName_dinRound);
			}
			// headingLParams only carries the weight; each cell gets new params with that weight.
			textTv.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, headingLParams.weight));
			headingLL.addView(textTv);

		}
		menuLL.addView(headingLL);

		addDashedTv(menuLL);

		JSONArray detailsArray = (JSONArray) menuMap.get("detail");
		for (int index = 0; index < detailsArray.length(); index++)
		{
			JSONObject detailsJson = detailsArray.getJSONObject(index);

			LinearLayout menuDataLL = new LinearLayout(
					getApplicationContext());
			LayoutParams menuDataLParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			JSONArray menuDataJsonArray = detailsJson
					.getJSONArray("menudata");
			for (int pos = 0; pos < menuDataJsonArray.length(); pos++)
			{
				String text = menuDataJsonArray.getString(pos);
				TextView textTv = new TextView(getApplicationContext());
				textTv.setText(text);

				// The first cell names the item at size 16; the others are black.
				if (pos == 0)
				{
					textTv.setTextSize(16);
					menuDataLParams.weight = 5;
				}
				else
				{
					textTv.setTextColor(Color.BLACK);
					menuDataLParams.weight = 1;
				}
				textTv.setFont(R.string.fontName_dinRound);
				textTv.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, menuDataLParams.weight));
				menuDataLL.addView(textTv);

			}

			menuLL.addView(menuDataLL);

			LinearLayout userDataLL = new LinearLayout(
					getApplicationContext());
			LayoutParams userDataLParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			userDataLL.setLayoutParams(userDataLParams);

			JSONObject userDataJson = detailsJson
					.getJSONObject("userdata");
			String userRatings = userDataJson.getString("userrating");
			// A userrating of "0" means the item has no ratings, so no rating line is added.
			if (!userRatings.equals("0"))
			{
				String strength = userDataJson
						.getString("strength_rate");
				String avgRating = userDataJson.getString("avg_rating");

				TextView userRatingsTv = new TextView(
						getApplicationContext());
				// Example: userrating 4, strength 3 and avg_rating 4.5 give the line User
				// Ratings(4), then 3 followed by a bar, then 4.5 on a star background.
				userRatingsTv.setText("User Ratings(" + userRatings
						+ ")  ");
				userRatingsTv.setTextColor(getResources().getColor(
						R.color.green));
				userRatingsTv
						.setFont(R.string.fontName_dinRound);

				TextView sthrengthRatingTv = new TextView(
						getApplicationContext());
				sthrengthRatingTv.setText(strength + " | ");
				sthrengthRatingTv.setTextColor(getResources()
						.getColor(R.color.green));
				sthrengthRatingTv
						.setFont(R.string.fontName_dinRound);

				TextView avgRatingTv1 = new TextView(
						getApplicationContext());
				avgRatingTv1.setText("Rating ");
				avgRatingTv1.setTextColor(getResources().getColor(
						R.color.green));
				avgRatingTv1
						.setFont(R.string.fontName_dinRound);

				TextView avgRatingTv2 = new TextView(
						getApplicationContext());
				avgRatingTv2.setText((avgRating));
				avgRatingTv2
						.setBackgroundResource(R.drawable.star_fill_big);
				avgRatingTv2.setTextColor(Color.BLACK);
				avgRatingTv2.setGravity(Gravity.CENTER);
				avgRatingTv2
						.setFont(R.string.fontName_dinRound);

				userDataLL.addView(userRatingsTv);
				userDataLL.addView(sthrengthRatingTv);
				userDataLL.addView(avgRatingTv2);

				menuLL.addView(userDataLL);
			}
			// Each detail entry ends with a divider.
			addDashedTv(menuLL);
		}

	}
	catch (Resources.NotFoundException e)
	{
		Logger.printException(e);
	}
	catch (JSONException e)
	{
		Logger.printException(e);
	}
	return convertView;
}

/**
 * Handles a menu reply. requestType 2 empties the list, the page length is recorded,
 * pull-to-refresh follows whether the reply had sections, and parseMenuData fills and shows the
 * list. The finally settles the dialog or pull animation, hides the footer and applies the
 * pull-to-refresh rule again to the final list size.
 */
@Override
public void onDisMenuTaskComplete(int requestType, String result)
{
	try
	{
		Logger.log("onBudTaskComplete", result);
		JSONObject resultJson = new JSONObject(result);
		String success = resultJson.getString("success");
		if (success != null && success.equals("1"))
		{
			if (requestType == 2)
			{
				menuList.clear();
			}

			JSONArray menusArray = resultJson
					.getJSONArray("MenuHeadingArray");
			noOfRecordFetchedFromRequest = menusArray.length();

			if (menusArray.length() == 0)
			{
				getMyBudPTRListView().setPullToRefreshEnabled(false);
			}
			else
			{
				getMyBudPTRListView().setPullToRefreshEnabled(true);
			}
			parseMenuData(menusArray, requestType);
			if (requestType == 1)
			{
				addFooterView();
			}
			showMenuDataOnListUI(requestType, menuList);
		}
		else if (success != null && success.equals("0"))
		{
			String msg = resultJson.getString("msg");
			Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
		}
		else
		{
			throw new Exception();
		}
	}
	catch (Exception e)
	{
		Logger.printException(e);
	}
	finally
	{
		if (requestType == 1)
		{
			DialogUtils.dismissProgressDialog();
		}
		else if(requestType==2)
		{
			myBudPTRListView.onRefreshComplete();
		}
		setFooterViewVisibility(View.GONE);
		disablePTRIfDataListIsEmpty(menuList.size());
	}
}



	/**
	 * Requests the photo list for the given dispensary when online. GetDispensaryPhotosAsyncTask
	 * appends to photoUrlList and sets the grid adapter.
	 */
	private void getDispPhotos(String dispId)
{
	boolean isNetworkConnectionExists = NetworkUtils
			.isNetworkAvailable(getApplicationContext());
	if (isNetworkConnectionExists)
	{
		String requestParams = RequestParams
				.getDispensaryDataRequestJSON(dispId).toString();
		new GetDispensaryPhotosAsyncTask().execute(requestParams);
	}
	else
	{
		DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
				"Alert!", " Network does not exists.\n Please connect and try again.");
	}
}

/**
 * Removes a strain on a background thread behind a progress dialog. A success of "1" reports
 * success through runOnUI. Any other value, a failed request, or a reply that is not JSON reports
 * failure. The inner and the outer finally both dismiss the dialog.
 */
private void deleteStrain(final String strainId,final String userid)
{
	 DialogUtils.showProgressDialog(this,"","",false);
	new Thread(new Runnable()
	{
		
		@Override
		public void run()
		{
			try
			{
				String requestParam = RequestParams.getDeleteStrainRequestJSON(strainId,userid).toString();
				HttpsConnection httpsConnection = HttpsConnection.createHttpConnection(getApplicationContext());
				String responseString =  httpsConnection.getResponseFromHttpPostRequest("https://www.dispensary-api.example/production/api1.5/api.php?rquest=removestrain", requestParam);
				
				
				JSONObject resultJson = new JSONObject(responseString);
				try
				{
					String success = resultJson.getString("success");
					if (success != null && success.equals("1"))
					{
						runOnUI(true);
					}
					else
					{
						throw new Exception();
					}
				}
				catch (Exception e)
				{
					runOnUI(false);
					// The outer finally still runs after this return.
					return;
				}
				finally
				{
					DialogUtils.dismissProgressDialog();
				}
			}
			catch (Exception e)
			{
				runOnUI(false);
			}
			finally{
				DialogUtils.dismissProgressDialog();
			}
		}
	}).start();
}

/**
 * Hands the delete result to the main thread. After a success it reloads page 1 as a refresh, but
 * only when a request exists and the current mode is reviews or followers. In the details mode or
 * the other list modes only the toast appears.
 */
private void runOnUI(final boolean isSuccess)
{	

	runOnUiThread(new Runnable()
	{

		@Override
		public void run()
		{
			if(isSuccess)
			{
				Toast.makeText(AtTheRateDispensaryDetails.this, "Strain removed Successfully!", Toast.LENGTH_SHORT).show();
				if (requestMap != null)
				{
					pageNo = 1;
					HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
					defaultRequestMap.put("PageNo", "" + pageNo);
					defaultRequestMap.put("PageSize", "10");

					if (methodName != null
							&& (methodName
									.equalsIgnoreCase("rquest=showReview")
							|| methodName
									.equalsIgnoreCase("rquest=dispensaryFollowers")))
					{
						findMyElraTorDataFromServer(defaultRequestMap,
								requestMap, methodName,
								2);
					}
					else if (methodName != null
							&& methodName
									.equalsIgnoreCase("rquest=menudispensarydetail"))
					{
					}
				}
			}
			else{
				Toast.makeText(AtTheRateDispensaryDetails.this, "Failed to remove Strain!", Toast.LENGTH_SHORT).show();
			}
		}
	});
}


/**
 * Reloads page 1 of the reviews or followers list as a refresh. Other modes are left alone, and
 * when no request has been built yet the pull animation is just stopped.
 */
public void onActivityResultdata(int requestCode, int resultCode, Intent data)
{
	Logger.log("DispensaryDetailsTabChooser","onActivityResultdata called ");
	if (requestMap != null)
	{
		pageNo = 1;
		HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
		defaultRequestMap.put("PageNo", "" + pageNo);
		defaultRequestMap.put("PageSize", "10");

		if (methodName != null
				&& (methodName
						.equalsIgnoreCase("rquest=showReview")
				|| methodName
						.equalsIgnoreCase("rquest=dispensaryFollowers")))
		{
			findMyElraTorDataFromServer(defaultRequestMap,
					requestMap, methodName,
					2);
		}
		else if (methodName != null
				&& methodName
						.equalsIgnoreCase("rquest=menudispensarydetail"))
		{
		}
	}
	else
	{
		myBudPTRListView.onRefreshComplete();
	}
}

/**
 * Posts the follow JSON on a background thread, with methodUrl appended as the query string. Only
 * a success of "1" changes the button. Failures, bad JSON and other values are logged or ignored,
 * and the button stays as it was.
 */
private void sendFollowUnfollowRequest(final String requestString,final String methodUrl,final int position,final String likeFlag){
	new Thread(new Runnable(){
		@Override
		public void run()
		{
			HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
			String response = httpsConn.getResponseFromHttpPostRequest("https://www.dispensary-api.example/production/api1.5/api.php?"+methodUrl, requestString);
			try
			{
				JSONObject responseJson = new JSONObject(response);
				
				if(!responseJson.isNull("success"))
				{
					if(responseJson.getString("success").equals("1"))
					{
						makeUiOperaion(position,likeFlag);
					}
				}
				
			}
			catch (Exception e)
			{
				Logger.printException(e);
			}
		}
	}).start();
}

/**
 * Flips the follow button on the main thread. flag is the tag from before the request: "1" (was
 * following) becomes Follow with tag "0", and anything else becomes UnFollow with tag "1".
 */
private void makeUiOperaion(final int position,final String flag){
	runOnUiThread(new Runnable()
	{
		
		@Override
		public void run()
		{
			
			if(flag.equals("1"))
			{
				fallowUnFallowButton.setText("Follow");
				fallowUnFallowButton.setTag("0");
			}
			else
			{
				fallowUnFallowButton.setText("UnFollow");
				fallowUnFallowButton.setTag("1");
			}
		}
	});
}

/**
 * Routes a tapped link. Text starting with # opens the hashtag search under hashSearchId without a
 * login check. Any other text is looked up as a mention and, after the login check, opens the
 * matching screen.
 */
@Override
public void onTextLinkClick(View textView, String clickedString)
{
	if(clickedString.charAt(0)=='#')
	{
		// substring(0, length) keeps the whole text, # included.
		String requiredString = clickedString.substring(0,clickedString.length());
		TabGroupActivity ActivtyAll=(TabGroupActivity)getParent();
		Intent intentAll = new Intent(this,LoungeSearchUsingHashedText.class);
		intentAll.putExtra("tabMethodName","rquest=hashTextList");
		intentAll.putExtra("Search",requiredString);
		ActivtyAll.startChildActivity(hashSearchId, intentAll);
		
		//Google Analytics
		GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.hashTextClickDispensaryDetail), null);
		
	}
	else
	{
		HashMap<String, String> userDetails =  ElraTorApp.getUserCommentMapId(clickedString);
		if(userDetails!=null && ElraTorApp.checkUserLogin(this," Please register to post in the Lounge."))
		{
			Intent intent = new Intent();
			// Dispensary users are routed by how many dispensaries they have. One opens another
			// copy of this screen, zero opens the user's details, and any other count opens their
			// list of claimed dispensaries.
			if(userDetails.get("userType").equals("D"))
			{
				if(userDetails.get("numberOfDispensary").equals("1"))
				{
					intent.setClass(this,AtTheRateDispensaryDetails.class);
					intent.putExtra("DispensaryId", userDetails.get("id"));
					TabGroupActivity tabGroupsActivity= (TabGroupActivity)this.getParent();
					tabGroupsActivity.startChildActivity("AtTheRateDispensaryDetails", intent);
				}
				else if(userDetails.get("numberOfDispensary").equals("0"))
				{
					intent.setClass(this,UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetails.get("userId"));
					TabGroupActivity clAct = (TabGroupActivity)this.getParent();
					clAct.startChildActivity("UserDetailsActivity", intent);
				}
				else
				{
					intent.setClass(this, ClaimedDispensaryOfUser.class);
					intent.putExtra("userId", userDetails.get("userId"));
					intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
					TabGroupActivity ActivtyAll=(TabGroupActivity)getParent();
					ActivtyAll.startChildActivity("ClaimedDispensaryOfUser", intent);
				}
			}
			else{
				// Users of any other type open the user details screen.
				intent.setClass(this,UserDetailsActivity.class);
				intent.putExtra("MemberId", userDetails.get("userId"));
				TabGroupActivity tabGroupsActivity= (TabGroupActivity)this.getParent();
				tabGroupsActivity.startChildActivity("UserDetailsActivity", intent);
			}
			
			//Google analytics
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.atTheRateDispensaryDetail), null);
			
		}
	}
}

	/**
	 * Builds a row of the bud-thought tab. Entries of type "0" are bud thoughts with text, images,
	 * likes and up to three comments; every other type is a strain post. A new view is inflated on
	 * each call and convertView is not reused, so each row starts from the layout's default
	 * visibility.
	 */
	@Override
	public View getBudThoughtRowView(int position, View convertView, LayoutInflater inflator){
		View row = null;
		
		HashMap<String, String> map = budThought_list.get(position);
		final String type = map.get("type");
		if(type.equals("0")){
			
			row = inflator.inflate(R.layout.layout_bud_thought_row_new, null);
			final TableLayout table =  (TableLayout) row.findViewById(R.id.comment_table);
			final Button userNameBtn = (Button)row.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(map.get("UserId"));
			// The name button has its own listener here rather than clickListener; both open the
			// poster's details.
			userNameBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");
					if (isLoggedIn){
					String memberId = v.getTag().toString();
					Intent intent = new Intent(AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",memberId );
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity",
							intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
							AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources()
									.getString(R.string.userNameClickBudTHoughtDispensaryDetail), null);
					}
					
				}
			});
			userNameBtn.setText( map.get("UserName"));
			final LinkEnabledTextView budThoughtTv = (LinkEnabledTextView)row.findViewById(R.id.budThoughtTv);
			final TextView dateTv = (TextView)row.findViewById(R.id.dateTimeTv);
			SmartImageView siv = (SmartImageView)row.findViewById(R.id.budImageView);
			final SmartImageView fulliv = (SmartImageView)row.findViewById(R.id.fullImageView);
			final TextView likeCountTv = (TextView)row.findViewById(R.id.likeCountTv);
			final TextView likeimage = (TextView)row.findViewById(R.id.like_tv);
			final TextView commentimage = (TextView)row.findViewById(R.id.comment_tv);
			final TextView commentCountTv = (TextView)row.findViewById(R.id.commentCountTv);
			final ProgressBar thumbProgressBar = (ProgressBar)row.findViewById(R.id.thumbProgressBar);
			final ProgressBar fullProgressBar = (ProgressBar)row.findViewById(R.id.fullProgressBar);
			
			String postDate = map.get("bud_thought_post_date");
			final String thumbUrl = map.get("thumbnailUrl");
			final String likeCount = map.get("LikeCount");
			final String commentCount = map.get("CommentCount");
			try{
				// The text is kept in the shared bud field. The report click reloads it from its
				// own row map.
				bud = map.get("BudThought");
				if (!TextUtils.isEmpty(bud)) {
					budThoughtTv.setVisibility(View.VISIBLE);
					// The mention list is static on LinkEnabledTextView, so it is set right before
					// this row gathers links. When atRateUsersList is empty or not a JSON array,
					// the constructor throws and the catch skips link setup for this row.
					LinkEnabledTextView.setAtTheRateUserList(new JSONArray(map.get("atRateUsersList")));
					Logger.log(" budthout atreatelist", new JSONArray(map.get("atRateUsersList")).toString());

					// parse links in bud thought
					budThoughtTv.setOnTextLinkClickListener(this);// for "@AtTheRate" user names
					budThoughtTv.gatherLinksForText( bud);
					budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));			
					
					MovementMethod m = budThoughtTv.getMovementMethod();
					if ((m == null) || !(m instanceof LinkMovementMethod)) {
					}
					
					
					// set links on bud thought
					if (budThoughtTv.getLinksClickable()){
						budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					}					
				}else{
					budThoughtTv.setVisibility(View.GONE);
				}	
			}
			catch (Exception e){
				Logger.printException( e);
			}
			
			
			try{
				dateTv.setText(postDate);
			}
			catch (Exception e){
				Logger.printException( e);	
			}
			// Only https thumbnails load, sized to the bf_user_picdisplay drawable. An
			// OutOfMemoryError while loading is logged and the row is still returned.
			if (thumbUrl!=null&&thumbUrl.startsWith( "https:")){
				try{
					siv.setImageBitmapWidthHeight( budThoughtThumbBitmapWidth,budThoughtThumbBitmapHeight);
					siv.setImageUrl(thumbUrl, thumbProgressBar);
				}
				catch (OutOfMemoryError ooe){
					Logger.log( "LoungebaseActivity","outofmemory");
				}
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */
				thumbProgressBar.setVisibility(View.GONE);
			}
			
			String bitmapUrl = map.get("budThoughtUrl");
			Logger.log( "LoungeBaseActivity URL", bitmapUrl);
			// The full image view is resized to the screen-width square before loading, so the row
			// reserves its space.
			if (bitmapUrl != null && bitmapUrl.startsWith("https:")) {
			try {
				fulliv.getLayoutParams().height = fullBitmapHeight;
				fulliv.getLayoutParams().width = fullBitmapWidth;
				fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);
				fulliv.setImageUrl(bitmapUrl, fullProgressBar);
			}
			 catch (OutOfMemoryError ooe)
			 {
			 }
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */ 
				fullProgressBar.setVisibility(View.GONE);
			}
			// code for bud_thought button like and comments
			if(likeCount.equals("0")){
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			}else{
				// Example: a LikeCount of "12" shows 12 Likes followed by a comma.
				likeCountTv.setText( likeCount + " " + "Likes " + ",");
				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);
			}
			
			// The comment count only controls visibility; the label's text comes from the layout.
			if(commentCount.equals("0")){
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);
			}else{
				
				commentCountTv.setVisibility(View.VISIBLE); 
				commentimage.setVisibility(View.VISIBLE);
			}
			
			
			// Snapshot of position, type, id and like state taken when the row is bound. The like
			// click reads these values rather than the live map.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", type);
			bundle.putString("bud_thought_id", map.get("bud_thought_id"));
			ImageButton likeBtn = (ImageButton)row.findViewById(R.id.likeBtn);
			final String likeFlag = map.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
					String userId = userDetailsMap.get( "UserId");
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");
					if(isLoggedIn){
						// The button is disabled once the login check passes, and the likeFlag block
						// re-enables it when the row is bound again.
						likeBtn.setEnabled(false);
						// The like icon and count are shown at once, before the server answers.
						if(likeimage.getVisibility() == View.GONE)
							likeimage.setVisibility(View.VISIBLE);		
						if(likeCountTv.getVisibility() == View.GONE)
							likeCountTv.setVisibility(View.VISIBLE);
						Bundle bundle = (Bundle)v.getTag();
						final int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");
						
						String type = bundle.getString("type");
						if(type.equals("0")){
							String budThoughtId = bundle.getString("bud_thought_id");
							String budLikeRequest;
							// A liked post sends "0" to unlike; otherwise "1" is sent. The old
							// flag travels on to makeUiOperationForLike, which adjusts the count.
							if(likeFlag.equals("1")){
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId, budThoughtId).toString();
							}
							else{
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("1", userId, budThoughtId).toString();
							}
							sendLikeRequest(budLikeRequest,"rquest=likeBudThought", position, likeFlag);
						}
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.likeClickBudThoughtDispensaryDetail), null);	
					}
				}
			});

			
			//Code for Report inappropriate objectionable//
			ImageButton mReport = (ImageButton) row.findViewById(R.id.bud_report_inapproriat);
			// The report button carries the bud thought id. Its click saves the full image URL for
			// sharing, then opens the report-or-share dialog.
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("bud_thought_id",map.get("bud_thought_id"));
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Sorry! Please register to see more.");
					if(isLoggedIn){
						mBudShareImageURL = map.get("budThoughtUrl");
						String budThoughtId = ((Bundle) arg0.getTag()).getString("bud_thought_id");
						bud = map.get("BudThought");
						String userName = map.get("UserName");
						showbudDialog(budThoughtId,CommonUtils.DecodeBase64(bud), userName);
					}
				}
			});
			
			// Both states re-enable the button that the click disabled and pick the filled or
			// empty icon.
			if(likeFlag.equals("1")){
				likeBtn.setEnabled( true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel); 
				likeimage.setVisibility(View.VISIBLE);
			}else{
				likeBtn.setEnabled( true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}

			ImageButton commentBtn = (ImageButton)row.findViewById(R.id.commentBtn);
			String budThoughId = map.get("bud_thought_id");
		
			// The comment screen gets the bud thought id and the row position.
			// onActivtyResultInterface uses the position to update this row.
			Bundle bundle1 = new Bundle();
			bundle1.putString("bud_thought_id", budThoughId);
			bundle1.putInt("position", position);
			commentBtn.setTag(bundle1);
			commentBtn.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
					String userId = userDetailsMap.get( "UserId");
					
					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
					if (isLoggedIn){
						
						if(commentCountTv.getVisibility() == View.GONE)
							commentCountTv.setVisibility(View.VISIBLE);
						
						if(commentimage.getVisibility() == View.GONE)
							commentimage.setVisibility(View.VISIBLE);
						
						// UserId is the logged-in user here, and fromWhere tells the comment
						// screen which screen opened it.
						Bundle bundle = (Bundle)v.getTag();
						bundle.putString("UserId", userId);
						bundle.putString("fromWhere", "AttheDispensaryActivity");
						Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
						intent.putExtras(bundle);
						table.setVisibility(View.VISIBLE);	
						((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
					}
				}
			});
			
			try{
				// Rebuilds likeMapList from this row's likers, then fills three name labels from
				// the end of the list: label 3 gets the newest, label 2 the one before, label 1
				// the one before that. With 2 likers, label 3 shows likes[1], label 2 shows
				// likes[0] with a comma, and label 1 is hidden. With 5, the labels show likes[4],
				// likes[3], likes[2] and the more label reads and 2 More.
				if (!TextUtils.isEmpty(map.get("LikeArray"))){			
					JSONArray arrayLike = new JSONArray(map.get("LikeArray"));
					if(arrayLike != null && arrayLike.length() > 0){
						likeMapList.clear();
						for(int i = 0; i< arrayLike.length(); i++){
							HashMap<String,String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put( "UserId", obj.getString( "UserId"));
							mapLike.put( "UserName", obj.getString("UserName"));
							mapLike.put( "ProfileImageThumbnail", obj.getString( "ProfileImageThumbnail"));
							likeMapList.add( mapLike);
						}
						final TextView tv_userName1 = (TextView) row.findViewById(R.id.userNameTv1);
						final TextView tv_userName2 = (TextView) row.findViewById(R.id.userNameTv2);
						final TextView tv_userName3 = (TextView) row.findViewById(R.id.userNameTv3);
						TextView tv_more = (TextView) row.findViewById(R.id.moreNameTv);
						
						tv_userName1.setOnClickListener( clickListener);
						tv_userName2.setOnClickListener( clickListener);
						tv_userName3.setOnClickListener( clickListener);
						Logger.log("DisPensaryDetailTabChooser","getRow like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0){
							if(likeMapList.size() <= 3){
								tv_more.setVisibility(View.GONE);
								int size = likeMapList.size();
								if(size==1){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
											tv_userName3.setText(map1.get("UserName"));
											tv_userName3.setTag(map1.get("UserId"));
									}
									
									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);
								}
								if(size==2){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_userName3.setText(map1.get("UserName"));
											tv_userName3.setTag(map1.get("UserId"));									
										}
										else{
											tv_userName2.setText(map1.get("UserName")+",");
											tv_userName2.setTag(map1.get("UserId"));
										}
									}
									
									tv_userName1.setVisibility(View.GONE);
								}
								if(size==3){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_userName3.setText(map1.get("UserName"));
											tv_userName3.setTag(map1.get("UserId"));									
										}
										else if( i == size-2){
											tv_userName2.setText(map1.get("UserName")+",");
											tv_userName2.setTag(map1.get("UserId"));
										}
										else{
											tv_userName1.setText(map1.get("UserName")+",");
											tv_userName1.setTag(map1.get("UserId"));									
										}
									}
								}
							}else{
								int size = likeMapList.size();
								int lowerLimit = size - 3;
		 
								Logger.log("DispensaryDetailsTabChooser","Like array: "+ size +	", lowerLimit: "+ lowerLimit
										);
								
								for(int i = size-1; i >= lowerLimit; i--){     
									Logger.log("DispensaryDetailsTabChooser",i+"");
									HashMap<String, String> map1 = likeMapList.get(i);
									
									if( i == size-1){
										Logger.log("DispensaryDetailsTabChooser","size-1");
										Logger.log("DispensaryDetailsTabChooser",map1.get("UserName"));
										tv_userName3.setText(map1.get("UserName")+",");
										tv_userName3.setTag(map1.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									
									if( i == size-2){
										Logger.log("DispensaryDetailsTabChooser","size-2");
										tv_userName2.setText(map1.get("UserName")+",");	
										tv_userName2.setTag(map1.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									
									if( i == size-3){
										Logger.log("DispensaryDetailsTabChooser","size-3");
										tv_userName1.setText(map1.get("UserName")+",");
										tv_userName1.setTag(map1.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}
								}
								String strMore = "and "+(likeMapList.size()-3)+" More";
								tv_more.setText(strMore);
								tv_more.setVisibility(View.VISIBLE);
								// The "more" label keeps its space (INVISIBLE, not GONE) when the
								// thought has no likes. Otherwise it stays visible.
								if(likeCount.equals("0")){
									tv_more.setVisibility(View.INVISIBLE);
								}
								else{
									tv_more.setVisibility(View.VISIBLE);
								}
								// The more label opens the full liker list through clickListener.
								tv_more.setOnClickListener( clickListener);
							}
						}
					}
				}
			}
			catch (JSONException je) {
				Logger.printException( je);	
			}
			catch (Exception e) {
				Logger.printException( e);	
			}
			
			try{
				// Fills up to three comment rows from the end of CommentList. With three or fewer,
				// comment j goes to row j. With more, the last three fill rows 1 to 3 and a more
				// label counts the rest: 5 comments fill the rows with comments 2, 3 and 4 and
				// show 2 More.
				if (!TextUtils.isEmpty(map.get("CommentList"))){

					JSONArray arrayComment = new JSONArray(map.get("CommentList"));
					if(arrayComment != null && arrayComment.length() > 0){
						commentMapList.clear();
						for(int i = 0; i< arrayComment.length(); i++){
							HashMap<String,String> mapComment = new HashMap<String, String>();
							JSONObject obj = arrayComment.getJSONObject(i);
							mapComment.put( "user_id", obj.getString( "user_id"));
							mapComment.put( "user_name", obj.getString("user_name"));
							mapComment.put( "bud_thought", obj.getString( "bud_thought"));
							Logger.log("DispensaryDetailsTabChooser","original ATREATEUSERLIST_BUD_THOUGHT: "+obj.optString("atRateUsersList"));
							try{
								mapComment.put( "atRateUsersList", obj.getString("atRateUsersList"));
							}
							catch(Exception e){
								Logger.printException(e);
							}
							commentMapList.add( mapComment);
						}
						Logger.log("DispensaryDetailsTabChooser","commentMapList size: "+commentMapList.size());
						
						if (commentMapList != null && commentMapList.size() > 0){
							int size = commentMapList.size();
							if(size<=3){
								for(int j = size-1; j >= 0; j--){
									if(j==0){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv1);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										// Tapping a comment opens the comment screen for this bud
										// thought, just as the comment button does.
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										// Each comment carries its own mention list, passed in
										// directly instead of through the static setter. A comment
										// whose atRateUsersList does not parse throws; the outer
										// catch logs it and later comment rows stay unfilled.
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										// The name label's tag is the commenter's id, which
										// clickListener reads.
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									else if(j==1){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv2);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									else if(j==2){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv3);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv3);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
								}
							}else if(size>3){
								
								// This bundle has no UserId. The more_comment case in
								// clickListener adds claimedBy before opening the comment screen.
								if(commentMapList.size() > 3) {
									TextView moreCommentTV = (TextView) row.findViewById(R.id.more_comment);
									String moreText = (commentMapList.size()-3)+" More";
									moreCommentTV.setText(moreText); 
									moreCommentTV.setVisibility(View.VISIBLE);
									Bundle bundle2 = new Bundle();
									bundle2.putString("bud_thought_id", budThoughId);
									bundle2.putInt("position", position);
									moreCommentTV.setTag(bundle2);
									moreCommentTV.setOnClickListener( clickListener);
								}
								// Example: size 5 gives lowerLimit 2, so j runs 4, 3, 2, and
								// comment 2 takes the first row.
								int lowerLimit = size - 3;
								for(int j = size-1; j >= lowerLimit; j--){    	
									if(j==lowerLimit){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv1);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									if(j==lowerLimit+1){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv2);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
									if(j==lowerLimit+2){
										LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) row.findViewById(R.id.comment_userNameTv3);
										LinkEnabledTextView comment = (LinkEnabledTextView)row.findViewById(R.id.commentTv3);
										commentUserNameTV.setText(commentMapList.get(j).get("user_name"));
										comment.setOnClickListener( new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												String budThoughId = map.get("bud_thought_id");
												Bundle bundle1 = new Bundle();
												bundle1.putString("bud_thought_id", budThoughId);
												bundle1.putInt("position", position);
												boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");		
												if (isLoggedIn){
													HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
													String userId = userDetailsMap.get( "UserId");
													bundle1.putString("UserId", userId);
													bundle1.putString("fromWhere", "AttheDispensaryActivity");
													Intent intent = new Intent(AtTheRateDispensaryDetails.this,ShowAndAddCommentActivity.class);
													intent.putExtras(bundle1);
													table.setVisibility(View.VISIBLE);	
													((TabGroupActivity) getParent()).startChildActivity("ShowAndAddCommentActivity",intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(AtTheRateDispensaryDetails.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(j).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);// for "@AtTheRate" user names
										comment.gatherLinksForText( commentMapList.get(j).get("bud_thought"), new JSONArray(commentMapList.get(j).get("atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));			
										
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										// set links on comment
										if (comment.getLinksClickable()){
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(j).get("user_id"));
										commentUserNameTV.setOnClickListener( clickListener);
									}
								}
							}
						}
					}
				}			
			}
			catch (JSONException je) {
				Logger.printException( je);	
			}
			catch (Exception e) {
				Logger.printException( e);	
			}		
			row.setLongClickable(true);	
		}else{
			// Strain post: name, dispensary, species, rating, images and likers. A tap on the row
			// opens the strain read-only.
			row = inflator.inflate(R.layout.layout_lounge_strain_listrow_new,
					null);

			TextView dateTv = (TextView) row.findViewById(R.id.dateTimeTv);
			final TextView likeimage = (TextView) row.findViewById(R.id.like_tv);
			// The row's view id is its list position.
			row.setId(position);
			String postDate = map.get("strain_post_date");
			try {
				dateTv.setText( postDate);
			} 
			catch (Exception e) {
				Logger.printException( e);
			}
			final String strainId = map.get("StrainId");
			final Button userNameBtn = (Button) row.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(map.get("UserId"));
			// The name button and the dispensary name go to clickListener, whose cases read their
			// tags.
			userNameBtn.setOnClickListener( clickListener);

			//Strain Name
			final LinkEnabledTextView strainName = (LinkEnabledTextView) row.findViewById(R.id.strainNameTv);

			TextView dispensoryNameTv = (TextView) row.findViewById(R.id.dispensaryNameTv);
			dispensoryNameTv.setOnClickListener( clickListener);
			TextView speciesTv = (TextView) row.findViewById(R.id.speciesTv);
			RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
			((ElraTorApp)getApplication()).setBigRatingBarHeight( ratingBar);
			// The bar cannot take focus and consumes every touch, so it only displays the rating.
			ratingBar.setFocusable(false);
			ratingBar.setOnTouchListener(new View.OnTouchListener() {

				  @Override
				  public boolean onTouch(View arg0, MotionEvent arg1) {

				   return true;
				  }
			 });
			SmartImageView thumbIv = (SmartImageView) row
					.findViewById(R.id.budImageView);
			final ProgressBar thumbPBar = (ProgressBar) row.findViewById(R.id.thumbProgressBar);
			final SmartImageView fulliv = (SmartImageView) row.findViewById(R.id.fullImageView);
			final ProgressBar fullProgressBar = (ProgressBar) row
					.findViewById(R.id.fullProgressBar);
			final TextView likeCountTv = (TextView) row.findViewById(R.id.likeCountTv);
			final String likeFlag = map.get("likeFlag");
			final ImageButton likeBtn = (ImageButton) row.findViewById(R.id.likeBtn);
			// Snapshot of the row's like state for the click listener.
			Bundle bundle1 = new Bundle();
			bundle1.putInt("position", position);
			bundle1.putString("type", type);
			bundle1.putString( "StrainId", strainId);
			bundle1.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle1);

			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP( getApplicationContext());
					String userId = userDetailsMap.get( "UserId");

					boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Please register to post in the Lounge.");
					if (isLoggedIn) {
						// Disabled once the login check passes, as in the bud-thought branch. The button
						// is re-enabled only when the row is bound again.
						likeBtn.setEnabled( false);
						if(likeimage.getVisibility() == View.GONE)
							likeimage.setVisibility(View.VISIBLE);

						if(likeCountTv.getVisibility() == View.GONE)
							likeCountTv.setVisibility(View.VISIBLE);
						Bundle bundle = (Bundle) v.getTag();
						final int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");

						String type = bundle.getString("type");
						// Strain posts are liked through the strain request. The type check keeps
						// bud thoughts out of this path.
						if (!type.equals("0")) {
							String strainId = bundle.getString( "StrainId");
							String strainLikeRequest;
							if (likeFlag.equals("1")) {
								strainLikeRequest  = RequestParams.getLikeStrainJSON("0", userId, strainId).toString();
							} else {
								strainLikeRequest = RequestParams.getLikeStrainJSON("1", userId, strainId).toString();
							}
							sendLikeRequest(strainLikeRequest, "rquest=likeStrain", position, likeFlag);
						}

					}
				}
			});


			//Code for Report inappropriate objectionable//
					ImageButton mReport = (ImageButton) row.findViewById(R.id.strain_report_inapproriat);
					Bundle Reportbundle = new Bundle();
					Reportbundle.putString("StrainId",map.get("StrainId"));
					mReport.setTag(Reportbundle);
					mReport.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {
							boolean isLoggedIn = ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this," Sorry! Please register to see more.");
							if(isLoggedIn){
								// The share item of the report dialog reads the saved full image
								// URL and the decoded strain name.
								mstrainImageURL = map.get("StrainsImageUrl");
								StarinName = map.get("StrainName").toString();
								String mStrainID = ((Bundle) arg0.getTag()).getString("StrainId");
								String userName = map.get("UserName");
								showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName), userName);
							}
						}
					});
			
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
			}

			
			userNameBtn.setText(map.get("UserName"));
			// Strain name with "@AtTheRate" user names
			try {
				Logger.log("STRAIN_NAME>>>>>>",
						"" + map.get("StrainName").toString());
				// The name is scanned for mentions with whatever static mention list was set last.
				strainName.gatherLinksForText(map.get("StrainName"));
				strainName.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);
				if (strainName.getLinksClickable()){
					strainName.setMovementMethod(LinkMovementMethod.getInstance());
				}					
			} catch (Exception se) {
			}
			
			String dispensoryName = map.get( "DispensaryName");
			// Only a non-empty dispensary name gets a tag, so the name label's click has an id to
			// check. The name is shown Base64-decoded.
			if(!TextUtils.isEmpty(dispensoryName)){
				try {
					Bundle bundle2 = new Bundle();
					bundle2.putString( "DispensaryId", map.get( "DispensaryId"));
					bundle2.putString( "DispensaryName", dispensoryName);
					dispensoryNameTv.setTag(bundle2);
					Logger.log("DISPENSARY_NAME>>>>>>",
							"" + map.get( "DispensaryName").toString());
					dispensoryNameTv.setText( CommonUtils.DecodeBase64( dispensoryName));
				} catch (Exception se) {
				}
			}
			speciesTv.setText( map.get( "Species"));
			Logger.log("SPECIES>>>>>>", "" + map.get("Species").toString());
			
			String likeCount = map.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>", ""+likeCount);
			
			if(likeCount.equals("0")){
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			}
			else{
				likeCountTv.setText( likeCount + " " + "Likes " + ",");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			
			}

			try {
				String rating = map.get( "OverallRating");
				Logger.log("RATING", rating + ":");
				// A rating that does not parse is logged and the bar keeps its default.
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating( ratingFloat);
			} catch (NumberFormatException e) {
				Logger.printException( e);
			}
			String thumbUrl = map.get( "pictureUrl");
			
			// Thumbnails load only for https URLs, in the square box sized from no_thumb.
			if (thumbUrl != null && thumbUrl.length() > 0 && thumbUrl.startsWith("https:")) {
				
				try {
					
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth,thumbBitmapHeight);
					thumbIv.setImageUrl(thumbUrl, thumbPBar);
					
				} catch (Exception e) {
				}			
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */
				thumbPBar.setVisibility(View.GONE);
			}
			row.setTag(strainId);
			String bitmapUrl = map.get( "StrainsImageUrl");
			if (bitmapUrl != null && bitmapUrl.startsWith("https:")) {
				try {	
					fulliv.setImageBitmapWidthHeight(fullBitmapWidth,fullBitmapHeight);
					fulliv.setImageUrl(bitmapUrl, fullProgressBar);
	
				} catch (OutOfMemoryError ooe) {
				}
			}
			else{
				/**
				 * set visibility to GONE if this image view is not going to show image
				 */
				try{
					fullProgressBar.setVisibility(View.GONE);
				}
				catch(OutOfMemoryError ooe){}
			}			

			// The row opens the strain screen for the tagged id with editing turned off.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String strainId = v.getTag().toString();
					Intent intent = new Intent(
							AtTheRateDispensaryDetails.this,
							ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					intent.putExtra("isStrainNotEditable", true);

					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity", intent);
				}
			});

			// Strain likes from the JSON array
			Logger.log("DispensaryDetailsTabChooser","Strain Comment_array: "+ map.get("CommentList"));
			try{
				// Strain likers are named under user_name. They fill the strainuserNameTv labels
				// in the same newest-last order as bud-thought likes. With more than three, the
				// more label counts the rest.
				if (!TextUtils.isEmpty(map.get("LikeArray"))){			
					JSONArray arrayLike = new JSONArray(map.get("LikeArray"));
					if(arrayLike != null && arrayLike.length() > 0){
						likeMapList.clear();
						for(int i = 0; i< arrayLike.length(); i++){
							HashMap<String,String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put( "UserId", obj.getString( "UserId"));
							mapLike.put( "user_name", obj.getString("user_name"));
							likeMapList.add( mapLike);
						}
						final TextView tv_srtainUserName1 = (TextView) row.findViewById(R.id.strainuserNameTv1);
						final TextView tv_srtainUserName2 = (TextView) row.findViewById(R.id.strainuserNameTv2);
						final TextView tv_srtainUserName3 = (TextView) row.findViewById(R.id.strainuserNameTv3);
						tv_srtainUserName1.setOnClickListener( clickListener);
						tv_srtainUserName2.setOnClickListener( clickListener);
						tv_srtainUserName3.setOnClickListener( clickListener);
						TextView tv_strainMore = (TextView) row.findViewById(R.id.moreNameTv);
						Logger.log("DispensaryDetailsTabChooser","strian like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0){
							if(likeMapList.size() <= 3){
								Logger.log("DispensaryDetailsTabChooser","Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if(size==1){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
											tv_srtainUserName3.setText(map1.get("user_name"));
											tv_srtainUserName3.setTag(map1.get("UserId"));
									}
									
									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if(size==2){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_srtainUserName3.setText(map1.get("user_name"));
											tv_srtainUserName3.setTag(map1.get("UserId"));									
										}
										else{
											tv_srtainUserName2.setText(map1.get("user_name")+",");
											tv_srtainUserName2.setTag(map1.get("UserId"));
										}
									}
									
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if(size==3){
									for(int i = size-1; i >= 0; i--){
										HashMap<String, String> map1 = likeMapList.get(i);
										if( i == size-1){
											tv_srtainUserName3.setText(map1.get("user_name"));
											tv_srtainUserName3.setTag(map1.get("UserId"));									
										}
										else if( i == size-2){
											tv_srtainUserName2.setText(map1.get("user_name")+",");
											tv_srtainUserName2.setTag(map1.get("UserId"));
										}
										else{
											tv_srtainUserName1.setText(map1.get("user_name")+",");
											tv_srtainUserName1.setTag(map1.get("UserId"));									
										}
									}
								}
							}else{
								int size = likeMapList.size();
								int lowerLimit = size - 3;
		 
								Logger.log("DispensaryDetailsTabChooser","strian Like array: "+ size +	", lowerLimit: "+ lowerLimit
										);
								
								for(int i = size-1; i >= lowerLimit; i--){     
									Logger.log("DispensaryDetailsTabChooser",i+"");
									HashMap<String, String> map1 = likeMapList.get(i);
									
									if( i == size-1){
										Logger.log("DispensaryDetailsTabChooser","size-1");
										tv_srtainUserName3.setText(map1.get("user_name")+",");
										tv_srtainUserName3.setTag(map1.get("UserId"));
										tv_srtainUserName3.setVisibility(View.VISIBLE);
									}
									
									if( i == size-2){
										Logger.log("DispensaryDetailsTabChooser","size-2");
										tv_srtainUserName2.setText(map1.get("user_name")+",");	
										tv_srtainUserName2.setTag(map1.get("UserId"));
										tv_srtainUserName2.setVisibility(View.VISIBLE);
									}
									
									if( i == size-3){
										Logger.log("DispensaryDetailsTabChooser","size-3");
										tv_srtainUserName1.setText(map1.get("user_name")+",");
										tv_srtainUserName1.setTag(map1.get("UserId"));
										tv_srtainUserName1.setVisibility(View.VISIBLE);
									}
								}
								String strMore = "and "+(likeMapList.size()-3)+" More";
								tv_strainMore.setText(strMore);
								tv_strainMore.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
			catch (JSONException je) {
				Logger.printException( je);	
			}
			catch (Exception e) {
				Logger.printException( e);	
			}			 
		}
			 

		return row;
	}

	/**
	 * Handles a bud-thought reply from LoungeList. requestType 2 empties budThought_list first.
	 * Each entry becomes a bud-thought map for type "0", or a strain-post map for any other type,
	 * in reply order. A success of "0" shows msg as a short toast. The finally hides the footer
	 * and settles the dialog or pull animation, each inside its own try.
	 */
	@Override
	public void onBudThoughtTaskComplete(int requestType, String result) {

		Logger.log("myBudMapList size:", "" + budThought_list.size());

		try {
			JSONObject resultJsonObj = new JSONObject(result);
			String successVal = resultJsonObj.getString("success");
			if (successVal != null && successVal.equals("1")) {
				if (requestType == 2) {
					budThought_list.clear();
				}

				JSONArray jsnArray = resultJsonObj.getJSONArray("LoungeList");
				noOfRecordFetchedFromRequest = jsnArray.length();
				HashMap<String, String> budThoughtMap;
				for (int i = 0; i < jsnArray.length(); i++) {
					JSONObject budThoughJsnObj = jsnArray.getJSONObject(i);
					String type = budThoughJsnObj.getString("type");
					// Bud thoughts need budThoughtUrl, LikeArray, CommentList and isImage among
					// other fields. A missing one throws and the rest of the page is skipped.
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
						// The post date is optional.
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
						// optString stores empty text when there is no mention list; the row
						// binder then skips link setup.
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
						// The server field Dispensory is stored as DispensaryName, the key the row
						// binder reads.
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
				// Only the first page adds the load-more footer.
				if (requestType == 1) {
					addFooterView();
				}
				showBudToughtList(requestType, budThought_list);

			} else if (successVal != null && successVal.equals("0")) {
				String msgResponse = resultJsonObj.getString("msg");
				Toast.makeText(this, msgResponse, Toast.LENGTH_SHORT).show();
			} else {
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
	 * Posts a like or unlike on a background thread, using tag as the query string. On success the
	 * row data is updated by makeUiOperationForLike. In every other case the adapter is just
	 * notified, which rebinds the rows and so re-enables the like button the click disabled.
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
							return;
						}
					}
				} catch (Exception e) {
					Logger.printException(e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disBudTHoughtListAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Applies a confirmed like or unlike to the row map on the main thread. likeFlag is the state
	 * before the click. "1" lowers LikeCount by one, sets likeFlag to "0" and drops the current
	 * user from LikeArray. Anything else raises the count, sets "1" and appends the user. Example:
	 * LikeCount "4" with likeFlag "0" becomes "5" and "1". Notifying the adapter rebinds the row.
	 */
	protected void makeUiOperationForLike(final int position, final String likeFlag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> mapLike = null;
				HashMap<String, String> mapData = budThought_list.get(position);
				String count = mapData.get("LikeCount");
				// Bud-thought likes name users under "UserName", strain likes under "user_name".
				final String nameKey = "0".equals(mapData.get("type")) ? "UserName" : "user_name";
				try{
					int likeC;
					if(likeFlag.equals("1")){
						likeC = Integer.parseInt(count);
						likeC = likeC - 1;
						mapData.put("likeFlag", "0");
						try {
							HashMap<String, String> mapUserDetails = SharedPref.getUserDetailsFromSP(AtTheRateDispensaryDetails.this);
							String loggedInUserId = mapUserDetails.get("UserId");
							// likeMapList is rebuilt from the stored array with every name under
							// UserName, whatever key the server used.
							if(!TextUtils.isEmpty(mapData.get("LikeArray"))) {
								JSONObject obj;
								JSONArray arrayLike = new JSONArray(mapData.get("LikeArray"));
								if(arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for(int i = 0; i < arrayLike.length(); i++) {
										mapLike = new HashMap<>();
										obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId", obj.getString("UserId"));
										mapLike.put("UserName", obj.getString(nameKey));
										mapLike.put("ProfileImageThumbnail", obj.optString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
								}
							}
							if(likeMapList != null && likeMapList.size() > 0) {
								Iterator<HashMap<String, String>> itr = likeMapList.iterator();
								while (itr.hasNext()) {
									HashMap<String, String> element = itr.next();
									// Only the first entry with the user's id is removed, and the
									// id comparison ignores case.
									if (element.get("UserId").equalsIgnoreCase(loggedInUserId)) {
										itr.remove();
										break;
									}
								}
								// The remaining likers are written back under the type's own name
								// key, so the binder can read them again.
								JSONArray ar = new JSONArray();
								for (int i = 0; i < likeMapList.size(); i++) {
									HashMap<String, String> tmp = likeMapList.get(i);
									JSONObject obj = new JSONObject();
									obj.put("UserId", tmp.get("UserId"));
									obj.put(nameKey, tmp.get("UserName"));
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
								if(arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for(int i = 0; i < arrayLike.length(); i++) {
										mapLike = new HashMap<>();
										obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId", obj.getString("UserId"));
										mapLike.put("UserName", obj.getString(nameKey));
										mapLike.put("ProfileImageThumbnail", obj.optString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
									// The current user is appended last, so the binder shows them
									// as the newest liker.
									mapLike = new HashMap<>();
									HashMap<String, String> mapUserDetails = SharedPref.getUserDetailsFromSP(AtTheRateDispensaryDetails.this);
									userId = mapUserDetails.get("UserId");
									userName = mapUserDetails.get("UserName");
									mapLike.put("UserId", userId);
									mapLike.put("UserName", userName);
									mapLike.put("ProfileImageThumbnail", "");
									likeMapList.add(mapLike);
								} else {
									// An empty array leaves only the current user in the list.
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
							obj.put(nameKey, tmp.get("UserName"));
							obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
							ar.put(obj);
						}
						Logger.log("DispensaryDetailsTabChooser", "new like array: " + ar.toString());
						mapData.put("LikeArray", ar.toString());
					}
					// count must parse as an integer. Otherwise the catch logs it before any field
					// of the map has changed.
					mapData.put("LikeCount", likeC + "");
					budThought_list.set(position, mapData);
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}catch (Exception e){
					Logger.printException(e);
				}

			}
		});
	}

	/**
	 * Builds a row of the strain tab from strainList: name, species, description with mentions,
	 * three scores, overall rating and a thumbnail. The thumbnail is the first of Thumb1, Thumb2
	 * and Thumb3 that is an https URL. A tap opens the strain screen for the row's id.
	 */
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
			// This overload takes the row's own mention list. Text that is not a JSON array is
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
			// Text that does not parse as a number leaves the bar at its default.
			ratingBar.setRating(Float.valueOf(Float.parseFloat(rate)));
		} catch (NumberFormatException nfe) {
		}
		String thumbUrl = budHashMap.get("Thumb1");
        String thumbUrl2 = budHashMap.get("Thumb2");
        String thumbUrl3 = budHashMap.get("Thumb3");

		if (!TextUtils.isEmpty(thumbUrl) && thumbUrl.startsWith("https:")) {
			thumbIv1.setImageUrl(thumbUrl, thumbPBar1);
		} else if (!TextUtils.isEmpty(thumbUrl2) && thumbUrl2.startsWith("https:")) {
            thumbIv1.setImageUrl(thumbUrl2, thumbPBar1);
        } else if (!TextUtils.isEmpty(thumbUrl3) && thumbUrl3.startsWith("https:")) {
            thumbIv1.setImageUrl(thumbUrl3, thumbPBar1);
        }
		// The spinner is hidden as soon as the load has been started, in every case.
		thumbPBar1.setVisibility(View.GONE);

		String id = budHashMap.get("StrainId");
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
	 * Handles a strain-list reply. getInt accepts success as the number 1 or the text "1"; any
	 * other value leaves the list unchanged without a message. A parse error anywhere shows a
	 * short toast. The finally settles the footer, dialog and pull animation.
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

					// Clearing after the array has been read means a refresh reply without the
					// array keeps the old rows.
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
						// atRateUsersList is read with getString here, so an entry without it
						// throws and the toast appears.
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
			setFooterViewVisibility(View.GONE);
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
		}
	}

    /**
     * Starts and stops EasyTracker's screen tracking together with the activity's visible
     * lifetime. A failure is only logged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            EasyTracker.getInstance(this).activityStart(this);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            EasyTracker.getInstance(this).activityStop(this);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
	/* Request Code 301 */
	/* Response Code 302 && Request code 301 */
	public void onActivtyResultInterface(int updateCommentRequestCode, int updateCommentCountResponseCode, Intent intent) {
		// Only request 301 with result 302 is handled. The extras give the row position, the new
		// CommentCount and a serialized list of comment maps. The row's count is replaced and its
		// CommentList rebuilt from that list, skipping entries with empty text, so the binder
		// shows the new comments. A bad position or missing extras end in the outer catch.
		Logger.log("onActivtyResultInterface", "called  DispensaryDetailsTabChooser");

		/* AddComment */
		try {
			if (updateCommentRequestCode == 301 && updateCommentCountResponseCode == 302) {
				if (intent != null) {

					Bundle bundle = intent.getExtras();
					if (bundle != null) {

						int position = bundle.getInt("position");
						String countComment = bundle.getString("CommentCount");
						Logger.log("DispensaryDetailsTabChooser", "onActivityResult countComment: " + countComment);
						
						HashMap<String, String> dataMap = budThought_list.get(position);
						dataMap.put("CommentCount", countComment);

						try {
							//atrate comments section 
							@SuppressWarnings("unchecked")
							ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");

							// commentMapList is the shared scratch list, refilled here from the
							// result before it is written into the row.
							commentMapList.clear();
							if (resultList != null && resultList.size() > 0)
								commentMapList.addAll(resultList);

							JSONArray ar = new JSONArray();
							for (int i = 0; i < commentMapList.size(); i++) {

								HashMap<String, String> tmp = commentMapList.get(i);

								JSONObject obj = new JSONObject();
								if (!TextUtils.isEmpty(tmp.get("bud_thought"))) {
									obj.put("user_id", tmp.get("user_id"));
									obj.put("user_name", tmp.get("user_name"));
									obj.put("bud_thought", tmp.get("bud_thought"));
									obj.put("atRateUsersList", tmp.get("atRateUsersList"));

									ar.put(obj);
								}
							}
							Logger.log("DispensaryDetailsTabChooser", "new comment array: " + ar.toString());
							dataMap.put("CommentList", ar.toString());

						} catch (NumberFormatException e) {
							Logger.printException(e);
						} catch (Exception e) {
							Logger.printException(e);
						}
						budThought_list.set(position, dataMap);
						disBudTHoughtListAdapter.notifyDataSetChanged();

					}
				}

			}

			
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	/**
	 * Posts a report on a background thread when online. A success of "1" shows the thank-you
	 * dialog and "0" shows the server's msg; any other reply or error is only logged.
	 */
	public void sendReportRequest(final String param) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String response = httpsConn.getResponseFromHttpPostRequest("https://api.example/production/api1.5/api.php?rquest=markInappropriate", param);

					try {

						final JSONObject responseJson = new JSONObject(response);

						if (responseJson != null && responseJson.has("success")) {
							if (responseJson.getString("success").equals("1")) {

								runOnUiThread(new Runnable() {

									public void run() {
										try {
											showReportDialogSucess();

										} catch (Exception e) {

										}
									}
								});

							} else if (responseJson.getString("success").equals("0")) {

								runOnUiThread(new Runnable() {
									public void run() {
										try {
											showReportDialog(responseJson);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}

					} catch (Exception e) {
						Logger.printException(e);
					}
				}
			}).start();

		} else {
			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	public void showReportDialogSucess() {
		DialogUtils.showInfoDialog(this, "", "Thank you. Greenleaf will review the content of this post.");
	}

	/**
	 * Shows the server's msg when the reply has one; otherwise nothing happens.
	 */
	public void showReportDialog(final JSONObject response) {

		if (response.has("msg")) {

			try {
				final String msg = response.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lists the reportArray items. Index 0 reports the bud thought. Index 1 shares it with the
	 * image URL saved by the report click and the logged-in user's id. Other indexes do nothing.
	 */
	private void showbudDialog(final String budThoughtId, final String bud, final String username) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					markBudAsAppropriate(budThoughtId);
					break;
				case 1:
					// share with five info
					budshare(username, mBudShareImageURL, budThoughtId, SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), bud);

					break;
				default:
					break;
				}
			}
		});

		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Same two actions for a strain post. Its share passes an empty user id.
	 */
	private void showstarinDialog(final String strainID, final String Desc, final String username) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					markStrainAsAppropriate(strainID);
					break;
				case 1:
					// share with five info
					strainshare(username, mstrainImageURL, strainID, "", Desc);

					break;
				default:
					break;
				}
			}
		});

		AlertDialog alert = builder.create();

		alert.show();

	}

	/**
	 * Reports a bud thought when logged in. The id goes in the first slot, and type "1" marks it
	 * as a bud thought.
	 */
	public void markBudAsAppropriate(String budThoughtId) {

		if (SharedPref.isLoggedIn(this)) {

			String logInUserid = SharedPref.getUserDetailsFromSP(this).get("UserId");
			sendReportRequest(RequestParams.GetReportJson(budThoughtId, "", logInUserid, "1").toString());

		}
	}

	/**
	 * Reports a strain, with the id in the second slot and type "2".
	 */
	public void markStrainAsAppropriate(String starinID) {

		if (SharedPref.isLoggedIn(this)) {

			String logInUserid = SharedPref.getUserDetailsFromSP(this).get("UserId");
			sendReportRequest(RequestParams.GetReportJson("", starinID, logInUserid, "2").toString());

		}
	}

	/**
	 * Starts ShareActivity with startActivity rather than through the parent's startChildActivity.
	 */
	public void budshare(final String user, final String imageFulurl, final String shareID, final String UserID, final String Des) {

		Intent shareintent = new Intent(this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType", "budthought"); // budthought
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);

	}

	/**
	 * Same share launch for a strain. The UserId extra is sent empty and shareType is stain.
	 */
	public void strainshare(final String user, final String imageFulurl, final String shareID, final String UserID, final String Des) {

		Intent shareintent = new Intent(this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain"); // stain
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);

	}
	
	/**
	 * Two pager pages built on rows that already exist in the layout. Each instantiateItem call
	 * looks up the page's LinearLayout, adds three inflated tab buttons with weight-1 params and
	 * attaches the page to the pager. Each button's tag names its tab for onClick. The menu button
	 * is kept so showTabsAtTop can fire it.
	 */
	private class TabPagerPagerAdapter extends PagerAdapter {
		private View menuView;

		@Override
		public int getCount() {
			// Two pages, matching the left and right arrow logic in onCreate.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View view, int position, Object objects) {
			((ViewPager) view).removeView((View) objects);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LinearLayout view =null;
			if (position == 0) {
				view = (LinearLayout) findViewById(R.id.disp_detail_tab_one);
				// Menu tab
				View menuView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				this.menuView =  menuView;
				menuView.setOnClickListener(AtTheRateDispensaryDetails.this);
				menuView.setTag(DispMenuActivity.class.getSimpleName());
				menuView.setLayoutParams(params);

				menuBtnLayout = (RelativeLayout) menuView.findViewById(R.id.tabBtnRLayout);
				// The menu tab starts selected and hides its count label. INVISIBLE keeps the
				// label's space.
				menuView.findViewById(R.id.countTv).setVisibility(View.INVISIBLE);

				menuBtn = (Button) menuView.findViewById(R.id.tabNameBtn);
				menuBtn.setTextColor(Color.BLACK);
				menuBtn.setText(getResources().getString(R.string.TabName_Menu));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				/******************** strainlist ****************/

				// Strain List tab
				View strainListView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);

				strainListView.setOnClickListener(AtTheRateDispensaryDetails.this);

				strainBtnLayout = (RelativeLayout) strainListView.findViewById(R.id.tabBtnRLayout);
				strainCountTv = (TextView) strainListView.findViewById(R.id.countTv);

				strainListbtn = (Button) strainListView.findViewById(R.id.tabNameBtn);
				strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
				strainListbtn.setText(getResources().getString(R.string.TabName_strainList));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				strainListView.setOnClickListener(AtTheRateDispensaryDetails.this);
				// The strain tab is matched by this literal text rather than by a class name.
				strainListView.setTag("Strain List");
				// strain list view
				strainListView.setLayoutParams(params);
				/******************** strainlist ****************/

				View reviewsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				reviewsView.setOnClickListener(AtTheRateDispensaryDetails.this);

				reviewsBtnLayout = (RelativeLayout) reviewsView.findViewById(R.id.tabBtnRLayout);
				reviewCountTv = (TextView) reviewsView.findViewById(R.id.countTv);

				reviewsBtn = (Button) reviewsView.findViewById(R.id.tabNameBtn);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtn.setText(getResources().getString(R.string.TabName_Reviews));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				reviewsView.setOnClickListener(AtTheRateDispensaryDetails.this);
				reviewsView.setTag(DispReviewsActivity.class.getSimpleName());

				reviewsView.setLayoutParams(params);

				// Order on screen: menu, strain list, reviews.
				view.addView(menuView);
				view.addView(strainListView);
				view.addView(reviewsView);
			} else
			{
				view = (LinearLayout) findViewById(R.id.disp_detail_tab_two);
				View followersView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				followersView.setOnClickListener(AtTheRateDispensaryDetails.this);

				followersBtnLayout = (RelativeLayout) followersView.findViewById(R.id.tabBtnRLayout);
				followersCountTv = (TextView) followersView.findViewById(R.id.countTv);

				followersBtn = (Button) followersView.findViewById(R.id.tabNameBtn);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtn.setText(getResources().getString(R.string.TabName_Followers));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				followersView.setOnClickListener(AtTheRateDispensaryDetails.this);
				followersView.setTag(DispFollowersActivity.class.getSimpleName());
				followersView.setLayoutParams(params);
				
				// budthought tab
				View budthoughtView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				budthoughtView.setOnClickListener(AtTheRateDispensaryDetails.this);

				budThoughtBtnLayout = (RelativeLayout) budthoughtView.findViewById(R.id.tabBtnRLayout);
				budThoughtCountTv = (TextView) budthoughtView.findViewById(R.id.countTv);

				budThoughtBtn = (Button) budthoughtView.findViewById(R.id.tabNameBtn);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtn.setText(getResources().getString(R.string.TabName_budThought));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				budthoughtView.setOnClickListener(AtTheRateDispensaryDetails.this);
				budthoughtView.setTag(BudThoughtList.class.getSimpleName());
				budthoughtView.setLayoutParams(params);

				View photosView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				photosView.setOnClickListener(AtTheRateDispensaryDetails.this);

				photosBtnLayout = (RelativeLayout) photosView.findViewById(R.id.tabBtnRLayout);
				photosCountTv = (TextView) photosView.findViewById(R.id.countTv);

				photosBtn = (Button) photosView.findViewById(R.id.tabNameBtn);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtn.setText(getResources().getString(R.string.TabName_Photos));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				photosView.setOnClickListener(AtTheRateDispensaryDetails.this);
				photosView.setTag(DispPhotosActivity.class.getSimpleName());

				photosView.setLayoutParams(params);

				
				// Order on screen: bud thoughts, photos, followers.
				view.addView(budthoughtView);
				view.addView(photosView);
				view.addView(followersView);
			}
			((ViewPager) container).addView(view);
			return view;
		}

		public View getMenuView() {
			return menuView;
		}
	}

	// photo grid tab

	private class PhotoGridAdapter extends BaseAdapter {

		/**
		 * Grid adapter over the activity's photoUrlList field. It reads the field on each call, so
		 * it shows whichever list is assigned there at that moment.
		 */
		private LayoutInflater inflater;

		PhotoGridAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return photoUrlList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a new cell each time. Only cells with an https thumbnail load it and get
			// the original image URL as their tag, which clickListener hands to showImageDialog.
			// Other cells have no tag, and their tap opens nothing.
			View view = inflater.inflate(R.layout.layout_disp_photos_grid_item, null);

			SmartImageView photoSiv = (SmartImageView) view.findViewById(R.id.smartmageView);
			ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			photoSiv.setOnClickListener(clickListener);

			HashMap<String, String> photo = photoUrlList.get(arg0);

			String photoUrl = photo.get("thumb_image");
			String orignalURL = photo.get("orignal_image");

			if (TextUtils.isEmpty(photoUrl) || !photoUrl.startsWith("https:")) {
				thumbPBar.setVisibility(View.GONE);
			}
			else if (!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith("https:")) {
				photoSiv.setImageUrl(photoUrl, thumbPBar);
				photoSiv.setTag(orignalURL); // photoName = orignal url
			}

			Logger.log("photoUrl: " + arg0, photoUrl);

			return view;
		}

	}
	/**
	 * Counts the list it was built with, but getView delegates to getDisMenuRow, which reads the
	 * activity's menuList. The two are the same object when the adapter is built by
	 * showMenuDataOnListUI.
	 */
	protected class DisMenuListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> budDataList;

		public DisMenuListAdapter(ArrayList<HashMap<String, Object>> args) {
			budDataList = args;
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
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.log("POSITION:", "" + position);
			View row = null; 
			
			// convertView is not reused; each call builds a fresh section row.
			row = getDisMenuRow(position, layoutInflater);
			return row;
		}
	}
	
	/**
	 * Receives the broadcast sent after a review is posted and reloads page 1 of the reviews when
	 * that tab is current.
	 */
	private class UpdateReviewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			pullDataAgain();
		}
	}
	
	/**
     * to get photos from server
     */
    private class GetDispensaryPhotosAsyncTask extends AsyncTask<String, Void, String>
    {
    	/**
    	 * onPreExecute blocks the screen with a progress dialog that onPostExecute dismisses in
    	 * its finally.
    	 */
    	@Override
		protected void onPreExecute()
    	{
    		super.onPreExecute();
    		DialogUtils.showProgressDialog(AtTheRateDispensaryDetails.this, "", "", false);
    	}
    	
		@Override
		protected String doInBackground(String... params)
		{
			// Runs off the main thread and returns the raw reply text.
			HttpsConnection httpsconn = HttpsConnection.createHttpConnection(getApplicationContext());
			return httpsconn.getResponseFromHttpPostRequest("https://www.service-host.example/production/api1.5/api.php?rquest=dispensaryPhotos", params[0]);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{				
				// A null or non-JSON reply, a success other than "1", or a photo without both URLs
				// shows the Photos not found toast. Photos are appended to the list the photos tab
				// just created, and the grid gets a new adapter only after the whole array has
				// parsed.
				JSONObject resultJson = new JSONObject(result);
				String isSuccess = resultJson.getString("success");
				if(isSuccess != null && isSuccess.equals("1"))
				{
					JSONArray photoArray = resultJson.getJSONArray("photoList");
					for(int index = 0; index < photoArray.length(); index++)
					{
						JSONObject photoJson = photoArray.getJSONObject(index);
						HashMap<String, String> photo = new HashMap<String, String>();
						photo.put("thumb_image", photoJson.getString("thumb_image"));
						photo.put("orignal_image", photoJson.getString("orignal_image"));
						photoUrlList.add(photo);
					}
					photoGridView.setAdapter(new PhotoGridAdapter());
				}else {
					throw new Exception();
				}
			}catch(Exception exp)
			{
				Logger.printException(exp);
				Toast.makeText(getApplicationContext(), "Photos not found.", Toast.LENGTH_SHORT).show();
			}finally
			{
				DialogUtils.dismissProgressDialog();
			}
		}
    }
    
	/**
	 * Reloads the current list mode as a refresh when a bud thought is added. In the details mode,
	 * findMyElraTorDataFromServer starts nothing.
	 */
	private class AddBudThoughtReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("AddBudThoughtReceiver", "onReceive: "+intent.getAction());
			//get common key value pairs to do api calls
			final HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
			//reload the data from server
			// Reloads whatever list mode is current, using the requestMap and methodName held at
			// the moment the broadcast arrives.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
		}
	}
	
	/**
	 * Fetches and shows the dispensary details. requestType 1 is the first load, which shows a
	 * blocking dialog and selects the menu tab. 2 is a pull-to-refresh that only updates the
	 * header and the menu list.
	 */
	private class GetDispensaryDetailsAsyncTask extends
			AsyncTask<String, Void, String> {
		
		private ProgressDialog pDialog;
		private int requestType;
		public GetDispensaryDetailsAsyncTask(int requestType) {
			super();
			this.requestType = requestType;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The whole if/else below is the body of this condition, so a refresh opens no dialog.
			// The dialog goes on the parent when this screen sits in a tab group.
			if(requestType == -1 || requestType == 1)
			if (getParent() != null) {
				pDialog = ProgressDialog.show(
						AtTheRateDispensaryDetails.this.getParent(), "", "", false, false);
			} else {
				pDialog = ProgressDialog.show(AtTheRateDispensaryDetails.this,
						"", "", false, false);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpsConnection = HttpsConnection
					.createHttpConnection(getApplicationContext());
			return httpsConnection.getResponseFromHttpPostRequest(
					"https://www.service-host.example/production/api1.5/api.php?rquest=menudispensarydetail", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null or non-JSON reply throws into the catch below.
				JSONObject resultJson = new JSONObject(result);
				String success = resultJson.getString("success");
				if (success.equals("1")) {
					JSONArray dispensaryDetailArray = resultJson
							.getJSONArray("DispensaryDetail");
					// Only the first element of DispensaryDetail is used.
					JSONObject strainJsonObj = dispensaryDetailArray
							.getJSONObject(0);
					String fieldValue;
					// Dispensary Id
					fieldValue = strainJsonObj
							.getString("DispensaryId");
					despensiaryMap.put("DispensaryId",
							fieldValue);
					// Dispansary name
					fieldValue = strainJsonObj
							.getString("DispensaryName");
					despensiaryMap.put("DispensaryName",
							fieldValue);
					// Name, street, city and state arrive Base64-encoded. The raw text is kept in
					// despensiaryMap and the decoded text is shown.
					String dispensaryName = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary Address
					fieldValue = strainJsonObj
							.getString("StreetAddress");
					despensiaryMap.put("StreetAddress",
							fieldValue);
					String dispensaryStreetAddress = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary City
					fieldValue = strainJsonObj.getString("City");
					despensiaryMap.put("City", fieldValue);
					String dispensaryCity = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary State
					fieldValue = strainJsonObj.getString("State");
					despensiaryMap.put("State", fieldValue);
					String dispensaryState = new String(Base64.decode(
							fieldValue.getBytes(), Base64.DEFAULT));
					// Dispensary Zip code
					String dispensaryZipCode = null;
					fieldValue = strainJsonObj.getString("ZipCode");
					despensiaryMap.put("ZipCode", fieldValue);
					dispensaryZipCode = fieldValue;
					// FLAG
					String flagString = strainJsonObj.getString("flag");
					despensiaryMap.put("flag", flagString);
					// A flag of "1" means the user already follows, so the button offers UnFollow
					// and its tag becomes "1" for the click handler.
					if (flagString.equals("1")) {
						fallowUnFallowButton.setText("UnFollow");
						fallowUnFallowButton.setTag("1");
					} else {
						fallowUnFallowButton.setText("Follow");
						fallowUnFallowButton.setTag("0");
					}
					// Dispensary phone number
					String dispensaryPhNo = null;
					fieldValue = strainJsonObj
							.getString("PhoneNumber");
					despensiaryMap.put("PhoneNumber", fieldValue);
					dispensaryPhNo = fieldValue;
					// Dispensary email
					String dispensaryEmail = null;
					fieldValue = strainJsonObj.getString("Email");
					despensiaryMap.put("Email", fieldValue);
					dispensaryEmail = fieldValue;
					// Dispensary website
					String dispensaryWebSite = null;
					fieldValue = strainJsonObj.getString("Website");
					despensiaryMap.put("Website", fieldValue);
					dispensaryWebSite = fieldValue;
					// Dispensary Bio
					String dispensaryBio = null;
					fieldValue = strainJsonObj.getString("Bio");
					despensiaryMap.put("Bio", fieldValue);
					dispensaryBio = fieldValue;
					// Image URL
					String dispensaryImageUrl = null;
					fieldValue = strainJsonObj
							.getString("DispensaryThumbImageUrl");
					despensiaryMap.put("DispensaryThumbImageUrl",
							fieldValue);
					dispensaryImageUrl = fieldValue;
					// Subscription
					fieldValue = strainJsonObj
							.optString("isSubscription");
					// optString gives empty text when isSubscription is absent, which the strain
					// tab treats as neither yes nor no.
					despensiaryMap.put("isSubscription",
							fieldValue);
					
					// The claiming user's id drives the bud-thought and strain requests and the
					// owner check on the strain tab.
					claimedBy = strainJsonObj.getString("Claimed_by");
					despensiaryMap.put("Claimed_by", claimedBy);
					
					String dispensaryShareImgUrl = strainJsonObj.getString("DispensaryImageUrl");
					despensiaryMap.put("DispensaryImageUrl", dispensaryShareImgUrl);
					
					String houseOfOpS = strainJsonObj
							.getString("HoursOfOperation");
					despensiaryMap.put("HoursOfOperation", strainJsonObj
							.getString("HoursOfOperation"));
					String ReviewCountS = strainJsonObj
							.getString("ReviewCount");
					String budThoughtCount = strainJsonObj.getString("BudThoughtCount");
					String strainCount = strainJsonObj.getString("StrainCount");
					despensiaryMap.put("StrainCount", strainCount);
					
					// Holds the distance value, shown below as, for example, 2.5 miles.
					double latitude = strainJsonObj.getDouble("distance");
					despensiaryMap.put("distance", latitude+"");
					
					String PhotoCountS = strainJsonObj.getString("PhotoCount");
					String FollowersCountS = strainJsonObj
							.getString("FollowersCount");
					JSONArray atRateuserStrainArray = null;
					// The mention list is optional. Without it, the bio is scanned with a null
					// list.
					try {
						atRateuserStrainArray = strainJsonObj.getJSONArray("atRateUsersList");
						despensiaryMap.put("atRateUsersList", atRateuserStrainArray.toString());
					} catch (Exception e) {
					}
					
					// Coordinates are optional here, but the address click parses them.
					try {
						dispensaryLatitude = strainJsonObj.getString("lat");
						despensiaryMap.put("lat", dispensaryLatitude);
						dispensaryLongitude = strainJsonObj.getString("long");
						despensiaryMap.put("long", dispensaryLongitude);
					} catch (Exception e) {
					}
					
					
					dispNameTv.setText(dispensaryName);
					final String dispName = dispensaryName;
					String address1 = dispensaryStreetAddress + ", "
							+ dispensaryCity + ", " + dispensaryState + ", "
							+ dispensaryZipCode;

					// The doubled comma left by an empty middle part is removed: street A, empty
					// city, state C and zip Z give A, , C, Z, which becomes A,  C, Z.
					String address2 = address1.replace(", ,", ", ");
					addressTv
							.setText(address2);
					final String address = address2;
					addressTv
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Opens the map only when at least one location provider is
									// enabled and Play Services is usable. With no providers it
									// offers the location settings. A missing or non-numeric
									// coordinate throws inside the try and is only logged.
									try {
										// check location providers are enabled or not.
										String providersAllowed = Settings.Secure
												.getString(
														getContentResolver(),
														Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
										Logger.log("MenuBaseActivity",
												providersAllowed);
										if (providersAllowed != null
												&& !providersAllowed
														.equals("")) {
											if (isGooglePlayServiceSAailable()) {
												Intent intent = new Intent(
														AtTheRateDispensaryDetails.this,
														Dispensary_Location_Activity.class);
												intent.putExtra("lat",
														Double.parseDouble(dispensaryLatitude));
												intent.putExtra("long",
														Double.parseDouble(dispensaryLongitude));
												intent.putExtra("address",
														address);
												intent.putExtra(
														"DispensaryName",
														dispName);
												((TabGroupActivity) getParent())
														.startChildActivity(
																"Dispensary_Location_Activity",
																intent);
											}

										} else {
											showLocationSettingDialog();
										}

									} catch (Exception e) {
										Logger.printException(e);
									}
									// Track Google Analytics Event
									GoogleAnalyticsTracker
											.trackGoogleAnalyticsEvent(
													AtTheRateDispensaryDetails.this,
													"ui_action",
													"button_press",
													getResources()
															.getString(R.string.addressDispensaryDetail),
													null /* long value */);

								}
							});
					phoneTv.setText(dispensaryPhNo);
					phoneTv.setTag(dispensaryPhNo);
					emailTv.setText(dispensaryEmail);
					webSiteTv.setText(dispensaryWebSite);
					milesAwayTv.setText(latitude + " miles");
					houseOfOpTv.setText(houseOfOpS);
					// Bio links are gathered with the reply's mention list, then made tappable.
					bioTv.gatherLinksForText(dispensaryBio, atRateuserStrainArray);
					if(bioTv.getLinksClickable()) {
						bioTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
					
					bioTv.setOnTextLinkClickListener(AtTheRateDispensaryDetails.this);
					if (dispensaryImageUrl != null
							&& dispensaryImageUrl.startsWith("https:")) {
						dispImageView.setImageUrl(dispensaryImageUrl,
								thumbPBar);
					} else {
						// INVISIBLE hides the spinner but keeps its space.
						thumbPBar.setVisibility(View.INVISIBLE);
					}
					/** Parsing Dispensary Settings values **/
					try {
						// Settings are optional. A missing key inside them is logged, and then no
						// icons are shown.
						if(!strainJsonObj.isNull("settings")) {
							JSONObject dataMap = strainJsonObj.getJSONObject("settings");
							applyDispensaryOptions(dataMap);
						}
					} catch (Exception e) {
						Logger.printException(e);
					}
					
					String menuHeadingArray = strainJsonObj.getJSONArray("MenuHeadingArray")
							.toString();
					// On the first load this fires the menu tab, which parses menuData. After a
					// refresh it only stores the new menu JSON.
					showTabsAtTop(menuHeadingArray, ReviewCountS, PhotoCountS,FollowersCountS, budThoughtCount, strainCount);
					
					JSONArray menuJsonArray = null;
					try {
						menuJsonArray = new JSONArray(menuData);
					} catch (JSONException e1) {
						Logger.printException(e1);
					}
					// With requestType 1 the menu list and adapter are rebuilt once more. With 2
					// the existing adapter is notified and the pull animation ends.
					parseMenuData(menuJsonArray,requestType);

				} else {
					// A success of "0" with a message shows a dialog that finishes the screen. Any
					// other value ends in the catch below.
					if (success.equals("0")) {
						String message = resultJson.getString("msg");
						if(message != null) {
							if (getParent() != null) {
								DialogUtils.showFinishDialog(
										AtTheRateDispensaryDetails.this.getParent(),
										"Alert!", message);
							} else {
								DialogUtils.showFinishDialog(
										AtTheRateDispensaryDetails.this, "Alert!",
										message);
							}
						}else {
							throw new Exception("List Not Found");
						}
					} else {
						throw new Exception("List Not Found");
					}
				}

			} catch (Exception exp) {
				// Any parse failure ends the pull animation and shows a finish dialog on this
				// activity.
				Logger.printException(exp);
				myBudPTRListView.onRefreshComplete();
				DialogUtils.showFinishDialog(AtTheRateDispensaryDetails.this,
						"Alert!", "Dispensary details are not found");
			} finally {
				// Only a first load opened the dialog.
				if (requestType == 1) {
					pDialog.dismiss();
				}
			}
		}
	}

}
