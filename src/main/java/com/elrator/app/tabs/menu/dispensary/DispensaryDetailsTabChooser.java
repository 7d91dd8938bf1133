/*
 * Shows one dispensary. onCreate requests its details, fills the header, feature icons and tab
 * counts, and then selects the menu tab; the other list tabs reuse one pull-to-refresh list, with
 * a different adapter set on it for each tab. The tab buttons sit on two ViewPager pages.
 * onClick(View) matches the tapped tab's tag, clears the other tabs' lists, resets paging and
 * calls findMyElraTorDataFromServer, which stores requestMap and methodName and starts an async
 * task with this activity as its callback target. The callbacks parse JSON into lists of string
 * maps and pass them to the show methods, which build a new adapter for requestType 1 and only
 * notify for 2 (pull refresh, list cleared first) or 3 (next page appended). Review posting,
 * follow, like, delete and report requests run on plain threads and go back to the main thread
 * through runOnUiThread before they touch views.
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
import android.graphics.Typeface;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispensary details screen. It implements the click, link-click and data-callback interfaces
 * itself, so all those callbacks land on this one activity instance.
 * This screen runs as a child of a TabGroupActivity and handles every click on it through
 * clickListener. Each case matches one view id.
 * This class is dispensary details information screen for getting dispensary details from server.
 * Screen for one dispensary. Its dialogs are built on getParent(), so this activity is expected to
 * run inside a parent activity that supplies the window.
 * One activity that shows six tabs (menu, reviews, photos, followers, bud thoughts, strain list).
 * All but photos draw into the shared listView; photos use photoGridView.
 * Shows a dispensary's reviews and menu inside a tab group. It also acts as the callback target
 * for the review, menu and link listeners it implements.
 * This activity builds the rows of the dispensary details list, mixing bud thoughts and strains,
 * and handles their like, comment, report and link taps.
 * Hosts a dispensary's bud-thought/strain feed and its strain list; both share the pull-to-refresh
 * list, the footer and noOfRecordFetchedFromRequest.
 * Dispensary details activity with tab buttons for menu, strain list, reviews, bud thoughts,
 * photos and followers, plus report and share dialogs.
 * Shows a dispensary's details, photos, menu and follow state.
 */
@SuppressWarnings("deprecation")
public class DispensaryDetailsTabChooser extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	private static final String LOG_TAG = "DispensaryDetailsTabChooser";
	
	/**
	 * Set to this instance as the last step of onCreate, so it holds whichever instance was
	 * created most recently. Tapping a dispensary name in a strain row opens another instance of
	 * this activity, and that instance then replaces the reference.
	 */
	public static DispensaryDetailsTabChooser dispensaryDetailsTabChooser;

	/**
	 * Filled from the details response. Name, street, city and state are stored still
	 * Base64-encoded, and the decoded copies go only to the views. The strain list tab reads
	 * isSubscription, StrainCount and DispensaryName from here, and a follow toggle writes "flag"
	 * back and stores the whole map in the app-wide list.
	 */
	private HashMap<String, String> despensiaryMap;

	/**
	 * Registered in onCreate for the action that postAReview broadcasts after a successful post,
	 * and unregistered in onDestroy.
	 */
	private UpdateReviewsReceiver updateReviewsReceiver;

	/**
	 * Registered in onCreate and unregistered in onDestroy. Its reload repeats whatever list
	 * request this screen last recorded.
	 */
	private AddBudThoughtReceiver addBudThoughtReceiver;

	LinearLayout dispDetailTab;

	/**
	 * The collapsible block of dispensary details. The handle toggle button hides it when checked
	 * and shows it when unchecked.
	 */
	private LinearLayout dispDetailsLayout;

	/**
	 * Pager that holds the two pages of tab buttons. The left and right arrow buttons set in
	 * onCreate move it one page at a time.
	 */
	private ViewPager viewFlipper;

	/**
	 * Builds the two pages of tab buttons, wires each tab view to onClick(View) and keeps the menu
	 * tab view so showTabsAtTop can select it.
	 */
	private TabPagerPagerAdapter tabPagerPagerAdapter;

	/**
	 * Width WRAP_CONTENT, height MATCH_PARENT and weight 1, so the three tab views on a pager page
	 * share the row width equally. instantiateItem reads it, so it must be set before the pager
	 * builds its pages.
	 */
	LinearLayout.LayoutParams params;

	/**
	 * Header image. Its tag holds DispensaryImageUrl from the details response, and clickListener
	 * opens that URL full screen when it starts with "https:".
	 */
	private SmartImageView dispImageView;

	private ProgressBar thumbPBar;

	/**
	 * Container around the shared list. The photos tab hides it in favour of the grid, and each
	 * list show method makes it visible again.
	 */
	private RelativeLayout layoutContainer;

	private TextView dispNameTv, addressTv, milesAwayTv, phoneTv, emailTv,
			webSiteTv, houseOfOpTv;

	private LinkEnabledTextView bioTv;

	private ToggleButton slideTBtn;

	/**
	 * The selected tab is marked by an offWhite background and a disabled layout. All other tabs
	 * get btn_back_yellow and stay enabled. onClick(View) resets all six each time.
	 */
	private RelativeLayout reviewsBtnLayout, photosBtnLayout,
			followersBtnLayout, menuBtnLayout, strainBtnLayout, budThoughtBtnLayout;

	/**
	 * Tab labels: black text marks the selected tab and darkRed marks the others.
	 */
	private Button reviewsBtn, photosBtn, followersBtn, menuBtn, strainListbtn, budThoughtBtn;

	/**
	 * Count badges filled once by showTabsAtTop from the details response. After each reviews page
	 * arrives, the review badge is overwritten with the number of reviews loaded so far.
	 */
	private TextView reviewCountTv, photosCountTv, menuCountTv, strainCountTv,
			followersCountTv, budThoughtCountTv;

	/**
	 * Both are set to the screen width in pixels, so full-size bud thought and strain images are
	 * drawn as squares as wide as the screen.
	 */
	private int fullBitmapWidth, fullBitmapHeight;

	/**
	 * Taken from the no_thumb placeholder drawable and used to size the header image and the
	 * thumbnails in strain rows.
	 */
	private int thumbBitmapWidth, thumbBitmapHeight;

	/**
	 * Size of the bf_user_picdisplay drawable, measured once in onCreate and used for user
	 * thumbnails in bud thought and review rows.
	 */
	private int budThoughtThumbBitmapWidth, budThoughtThumbBitmapHeight;

	AsyncTask<String, String, Bitmap> asyncTask;

	/**
	 * dialogView is the content of the most recent write-review dialog. budBaseActivityView is
	 * only handed out by its getter.
	 */
	private View budBaseActivityView, dialogView;

	/**
	 * Launch extras. pullDataAgain reads DispensaryId from them again, and a null bundle stops
	 * that reload.
	 */
	private Bundle bundle;

	/**
	 * Backing list for the reviews adapter and getDisReviewRow. The reviews tab replaces it with a
	 * new list each time it is opened.
	 */
	private ArrayList<HashMap<String, String>> reviewsList;

	/**
	 * Scratch lists that row building and like toggling clear and refill. The same two lists are
	 * shared by every row, so their contents belong to whichever row or update touched them last;
	 * moreNameTv sends likeMapList on to the like list screen.
	 */
	private ArrayList<HashMap<String,String>> likeMapList,commentMapList;

	/* for Photos **/
	private ArrayList<HashMap<String, String>> photoUrlList;

	/**
	 * Followers of the dispensary, read by getRowView and filled by onBudTaskComplete.
	 */
	private ArrayList<HashMap<String, String>> followersList;

	/** ListViews **/
	private ArrayList<HashMap<String, String>> budThought_list;
	
	/**
	 * Rows for the strain list tab, read by getStrainListRowView and filled by
	 * onStrainListTaskComplete.
	 */
	private ArrayList<HashMap<String, String>> strainList;

	/**
	 * The MenuHeadingArray JSON string from the details response. It is kept as text and parsed
	 * again each time the menu tab is selected.
	 */
	String menuData;

	/**
	 * Parsed menu sections. Each map holds the raw "heading" and "detail" JSONArrays, which
	 * getDisMenuRow turns into views.
	 */
	private ArrayList<HashMap<String, Object>> menuList;

	protected DisMenuListAdapter disMenuListAdapter;

	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;

	/**
	 * Timestamp taken in onCreate and used as the child-activity id for every hashtag search
	 * started from this screen.
	 */
	private String hashSearchId;

	/**
	 * System inflater used for menu rows and for the list footer.
	 */
	private LayoutInflater layoutInflater;

	private int menuItemCount = 0;

	// Request Methods
	private String methodName;

	/**
	 * Number of records in the last page received. The scroll listener asks for another page only
	 * when this is at least 10, which is one full page of PageSize 10.
	 */
	public int noOfRecordFetchedFromRequest = 0;

	/**
	 * Set by a pull refresh on the menu tab so that showTabsAtTop leaves the counts alone and does
	 * not click the menu tab again. Nothing in this class sets it back to false.
	 */
	private boolean pullDownToRefreshFlag = false;

	/**
	 * Item count of the list when the last page request was made. The scroll listener uses it to
	 * notice that new rows have arrived.
	 */
	private int previousTotal = 0;

	/**
	 * True while a page is awaited. It starts true and is set back to true by each tab switch and
	 * each page request.
	 */
	private boolean loading = true;

	// ******************dialog items
	private Dialog writeReviewDialog;

	/**
	 * Rebound each time showReviewDialog builds a dialog, so postAReview always reads the widgets
	 * of the newest dialog.
	 */
	private RatingBar qualityRatingBar, varietyRatingBar, pricesRatingBar,
			servicesRatingBar, privacyRatingBar, atmosphereRatingBar;

	private EditText reviewET;

	private CheckBox shopHereCB, firstVisitCB, recommendCB;

	/**
	 * Inflated once by addFooterView and reused. It stays hidden except while the scroll listener
	 * waits for the next page.
	 */
	private View footerView;

	protected RelativeLayout titleRL;
	
	/**
	 * Kept as strings from the details response and parsed to doubles only when the address is
	 * tapped. Both are null when the response has no "lat"/"long".
	 */
	private String dispensaryLatitude, dispensaryLongitude;

	// ************************strain list*******************************//

	private ListView listView;

	/**
	 * Adapter for the strain list tab. Reloads and page appends notify it instead of replacing it.
	 */
	private StrainListAdapter strainListAdapter;

	/**
	 * First visible row, saved on every scroll event and restored in onResume so the list comes
	 * back at the same place after a child screen closes.
	 */
	private int listPreviousPosition = 0;

	/**
	 * Index of this dispensary in the app-wide dispensary list, taken from the "position" extra.
	 * It is -1 when the extra is absent, and then the follow toggle does not write back to that
	 * list.
	 */
	private int positionInList;

	/**
	 * Taken from the launch extras and sent in the details, reviews, followers and photos
	 * requests.
	 */
	private String dispensaryId;

	private String flag;// flag==1:followed, flag==0:unfollowed

	/**
	 * Grid shown only on the photos tab. Every other tab hides it.
	 */
	private GridView photoGridView;

	/**
	 * Followers adapter. The other tabs call notifyDataSetChanged on it after clearing
	 * followersList.
	 */
	protected DISPTRListAdapter ptrListAdapter;

	/**
	 * Reviews adapter over reviewsList, replaced on each first page load.
	 */
	protected DisReviewListAdapter reviewListAdapter;

	/**
	 * Follow button. Its tag "1" or "0" is the current follow state, and clickListener reads it to
	 * choose the request and makeUiOperaion flips it after success.
	 */
	private TextView fallowUnFallowButton;

	/**
	 * Full image URL of the strain whose report button was tapped last, read when the share item
	 * of the strain dialog is chosen.
	 */
	private String mstrainImageURL;

	/**
	 * Full image URL of the bud thought whose report button was tapped last, read by the share
	 * item of the bud thought dialog.
	 */
	private String mBudShareImageURL;

	/****Fields for the reviews PTR list****/
	protected PullToRefreshListView myBudPTRListView;

	/**
	 * Claimed_by from the details response. Bud thought and strain list requests use it, and the
	 * strain list tab compares it with the logged-in user id to find the owner.
	 */
	private String claimedBy;

	/**
	 * Body parameters of the last request made. The details request, refresh, paging, broadcasts
	 * and delete reloads reuse it, and it stays null until the details request or a tab load sets
	 * it.
	 */
	private HashMap<String, String> requestMap;

	/**
	 * Page counter. It is reset to 1 on tab switch and refresh, and the scroll listener increments
	 * it before each extra page.
	 */
	private int pageNo;

	private DisplayMetrics displayMetrics;

	/**
	 * Adapter over the menu items; row layout is left to the enclosing activity, which owns the
	 * inflater.
	 * Menu adapter whose rows are built by the activity's getDisMenuRow with the activity's
	 * inflater.
	 */
	protected class DisMenuListAdapter extends BaseAdapter {

		/**
		 * Holds the list by reference, so clearing and refilling menuList and then calling
		 * notifyDataSetChanged is enough to update this adapter.
		 */
		private ArrayList<HashMap<String, Object>> budDataList;

		/**
		 * Built with menuList by showMenuDataOnListUI when a first load arrives.
		 */
		public DisMenuListAdapter(
				ArrayList<HashMap<String, Object>> budDataList) {

			this.budDataList = budDataList;
		}

		@Override
		public int getCount() {

			// One list row for each menu section, not for each menu item. Each row holds a heading
			// row and all of that section's items.
			return budDataList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return budDataList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell menu entries apart.
			// Every item reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		/**
		 * convertView is ignored, so each call inflates a fresh row. getDisMenuRow reads the
		 * activity's menuList field, which is the same list this adapter was given.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Logger.log("getView () >>>>>>>>>>>>>>>   POSITION:>>>>>>>>>>>>>>>>>>>>", "" + position);
			return getDisMenuRow(position, layoutInflater);
		}
	}

	// ***********************************************************************//
	/**
	 * This class is used to update the reviews after adding a review, triggered
	 * by a broadcast.
	 */
	private class UpdateReviewsReceiver extends BroadcastReceiver {

		/**
		 * postAReview sends this action after a successful post, so the reviews reload without the
		 * user pulling to refresh.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Any broadcast delivered here asks for a reviews reload; neither the context nor the
			// intent is inspected.
			// Any broadcast that matches the dispensary action reloads the reviews when they are shown.
			// Any broadcast this receiver gets reloads the reviews when that tab is the current list.
			pullDataAgain();
		}
	}

	/**
	 * This receiver is used to refresh all the values.
	 */
	// Reloads the current tab's data when a bud thought has been added
	private class AddBudThoughtReceiver extends BroadcastReceiver {

		/**
		 * Fires for the action named after the add-bud-thought screen.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Logger.log("AddBudThoughtReceiver", "onReceive: " + arg1.getAction());
			// The default paging map comes from RequestParams. When methodName still names the
			// menu request, findMyElraTorDataFromServer matches none of its branches and nothing
			// is sent.
			HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
			// Reuses the stored requestMap and methodName, so the reload repeats whatever request
			// this screen last made; the intent's extras are not read.
			// Reloads the first page of whatever list methodName points at, using the default page
			// parameters.
			// Reloads with the current requestMap and methodName fields, so it depends on them
			// being set before the broadcast arrives.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
		}
	}

	/**
	 * Click listener of ui
	 */
	private OnClickListener clickListener = new OnClickListener() {

		// One handler for the review dialog buttons, row widgets, photo cells and header views.
		// Each case relies on the tag that the code building that view stored on it.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Closes the review dialog without posting. The dialog is not cancelable, so this
			// button and a successful post are the two ways it closes.
			case R.id.closeBtn:
				writeReviewDialog.dismiss();
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
						"button_press", getResources().getString(
								R.string.closelocationReview), null);
				break;
			// postAReview validates the form and may leave the dialog open. The analytics event
			// below is sent whether the post starts or not.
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
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
						"button_press", getResources().getString(
								R.string.postLocationReview), null);
				break;
			// The dialog opens only when ElraTorApp.checkUserLogin returns true; otherwise that
			// call handles the prompt with the given message.
			case R.id.writeReviewIBtn:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					showReviewDialog();
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
							"button_press", getResources().getString(
									R.string.addLocationReviewDispensaryDetail), null);
				}
				break;
			// The tag holds the state before the tap. "1" (following) sends "0" to unfollow, and
			// anything else sends "1". The old tag goes along so makeUiOperaion can flip the
			// button once the server answers "1".
			case R.id.followUnfollowBtn:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					String userId = SharedPref.getUserDetailsFromSP(
							DispensaryDetailsTabChooser.this
									.getApplicationContext()).get("UserId");
					String dispFollowUnfollowRequest;
					Logger.log("fallowUnFallowButton",
							fallowUnFallowButton.getTag().toString());
					// For example, tag "1" leads to a "0" request, and after success the button
					// reads "Follow" with tag "0".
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
			// The more_comment label carries a Bundle tag with bud_thought_id and position, put
			// there when the row was built.
			case R.id.commentBtn:
			case R.id.more_comment:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					// call show and add comment activity
					Bundle bundle = (Bundle) v.getTag();
					// Stores the dispensary owner's id under UserId. The comment button's own
					// listener in a bud thought row stores the logged-in user's id under that key
					// instead.
					bundle.putString("UserId", claimedBy);
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							ShowAndAddCommentActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("fromWhere", "DispensaryDetails");
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("ShowAndAddCommentActivity",
							intent);
				}
				break;
			// Strain rows tag this button with the poster's UserId.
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
			// The list travels as a Serializable extra; ArrayList and HashMap both implement
			// Serializable.
			case R.id.moreNameTv:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							LoungeDisplayLikeListActivity.class);
					intent.putExtra("serializeMap", likeMapList);
					TabGroupActivity parenAct = (TabGroupActivity) getParent();
					parenAct.startChildActivity("LoungeDisplayLikeListActivity",
							intent);
				}
				break;
			// The three strain-row liker labels carry the liker's UserId as their tag, so all
			// three open UserDetailsActivity for that member.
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
			// The three bud-thought liker labels carry UserId tags set while the row was built.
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
			// Commenter name labels carry the commenter's user_id, set when the recent comments
			// were laid out.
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
			// The tag is the Bundle that the strain row built from DispensaryId and
			// DispensaryName. A missing id, "" or "0" shows an alert instead. Any exception, such
			// as a tag that is not a Bundle, is swallowed, and the analytics event still runs.
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this,
						" Please register to post in the Lounge.")) {
					try {
						Bundle dispbundle = (Bundle) v.getTag();
						String dispId = dispbundle.getString("DispensaryId");
						if (dispId != null && !dispId.equals("")
								&& !dispId.equals("0")) {
							// Opens another instance of this activity inside the tab group, with
							// the same extras a normal launch would get.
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
			// The tag is DispensaryImageUrl from the details response. Only URLs that start with
			// "https:" open the translucent full-screen dialog, and anything else does nothing.
			case R.id.dispensaryImageView:
				if (v.getTag() != null) {
					String path = v.getTag().toString();
					try {
						if (!TextUtils.isEmpty(path)
								&& path.startsWith("https:")) {

							final Dialog dialog = new Dialog(
									DispensaryDetailsTabChooser.this.getParent(),
									android.R.style.Theme_Translucent_NoTitleBar);
							LayoutInflater inflater = LayoutInflater
									.from(getApplicationContext());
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
			// Checked hides the detail block, giving the list more room. Unchecked shows it again.
			case R.id.handlerTBtn:
				if (slideTBtn.isChecked()) {
					dispDetailsLayout.setVisibility(View.GONE);
				} else {
					dispDetailsLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.smartmageView:
				// Cells without an https thumbnail carry no tag; showImageDialog ignores a null URL.
				showImageDialog(v.getTag() != null ? v.getTag().toString() : null);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action",
						"button_press", getResources().getString(
								R.string.enlargedImageDispensaryDetail), null);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: the header views are bound before the details request starts,
		// and the list view and listeners are set before the request's result is posted back to
		// the main thread.
		super.onCreate(savedInstanceState);
		// Full images use the screen width for both sides, so on a 1080-pixel-wide screen they are
		// 1080 by 1080.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		fullBitmapWidth = displayMetrics.widthPixels;
		fullBitmapHeight = displayMetrics.widthPixels;
		// Set once per instance, so every hashtag search from this screen reuses one
		// child-activity id.
		hashSearchId = ""+System.currentTimeMillis();

		setContentView(R.layout.layout_dispdetails_tabchooser);
		layoutContainer = (RelativeLayout) findViewById(R.id.dis_detail_container);
		addBudThoughtReceiver = new AddBudThoughtReceiver();
		// Matched by the action string named after the add-bud-thought screen. It is unregistered
		// in onDestroy.
		registerReceiver(addBudThoughtReceiver, new IntentFilter("com.elrator.app.tabs.lounge.AddBudThoughtActivity"));
		viewFlipper = (ViewPager) findViewById(R.id.viewFlippers);
		tabPagerPagerAdapter = new TabPagerPagerAdapter();
		viewFlipper.setAdapter(tabPagerPagerAdapter);
		fallowUnFallowButton = (TextView) findViewById(R.id.followUnfollowBtn);

		fallowUnFallowButton.setVisibility(View.VISIBLE);
		updateReviewsReceiver = new UpdateReviewsReceiver();
		// The same action string that postAReview broadcasts after a successful post.
		registerReceiver(updateReviewsReceiver, new IntentFilter("com.elrator.app.tabs.menu.dispensary"));
		// The placeholder is decoded only to read its size. The thumbnail box uses the
		// placeholder's width for both sides.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_thumb);
		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getWidth();

		slideTBtn = (ToggleButton) findViewById(R.id.handlerTBtn);
		dispDetailsLayout = (LinearLayout) findViewById(R.id.dispDetilsLayout);
		// Extras read here: DispensaryId, DispensaryName, flag and position. Other callers, such
		// as the dispensary name link, pass only the first two.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			dispensaryId = bundle.getString("DispensaryId");
			String name = bundle.getString("DispensaryName");
			// The title shows the name exactly as passed. The header name is Base64-decoded later
			// from the details response.
			if (!TextUtils.isEmpty(name)) {
				((TextView) findViewById(R.id.tabTitleTv)).setText(name);
			}
			flag = bundle.getString("flag");
			// -1 when the caller gave no position, which makes makeUiOperaion skip the app-wide
			// list update.
			positionInList = bundle.getInt("position", -1);
			// Seeds the follow button from the caller's flag. The details response overwrites text
			// and tag once it arrives.
			if (!TextUtils.isEmpty(flag)) {
				Logger.log("bundle flag>>>>>>>>>>>>>>>>>>", flag);
				fallowUnFallowButton.setTag(flag);
				if(flag.equals("1")){
					fallowUnFallowButton.setText("UnFollow");
				}
				else{
					fallowUnFallowButton.setText("Follow");
				}
			}
		}
		fallowUnFallowButton.setOnClickListener(clickListener);

		// finding the bitmap size of the user thumb image.
		Bitmap bitmapBudthought = BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);
		budThoughtThumbBitmapWidth = bitmapBudthought.getWidth();
		budThoughtThumbBitmapHeight = bitmapBudthought.getHeight();
		// Only the size is needed, so the bitmap is recycled at once.
		bitmapBudthought.recycle();
		findViewById(R.id.writeReviewIBtn).setOnClickListener(clickListener);
		slideTBtn.setOnClickListener(clickListener);
		findDispensaryDetailsUIComponents();
		// requestType 1 shows a progress dialog. On success showTabsAtTop fills the counts and
		// selects the menu tab, which draws the first list.
		getDispensaryDetails(1);
		// The tag is the phone number set by the details task. ACTION_CALL starts the call
		// directly instead of opening the dialer, and it needs the CALL_PHONE permission.
		phoneTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String phoneNo = v.getTag().toString();
	               Intent callIntent = new Intent(Intent.ACTION_CALL);
	               callIntent.setData(Uri.parse("tel:"+phoneNo));
	               startActivity(callIntent);				
			}
		});
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		titleRL = (RelativeLayout) findViewById(R.id.titleRL);
		myBudPTRListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = myBudPTRListView.getRefreshableView();
		listView.setSmoothScrollbarEnabled(true);
		listView.setCacheColorHint(0);
		// The starting value. The refresh listener treats this name as "reload the details and
		// menu", and findMyElraTorDataFromServer has no branch for it.
		methodName="rquest=menudispensarydetail";
		myBudPTRListView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(listScrollListener);
		pageNo = 1;
		photoGridView = (GridView) findViewById(R.id.photoGridView);
		despensiaryMap  = new HashMap<String, String>();
		commentMapList = new ArrayList<HashMap<String,String>>();
		likeMapList = new ArrayList<HashMap<String,String>>();
		// The left arrow starts disabled because the pager opens on page 0.
		final ImageButton leftArrowButton = (ImageButton) findViewById(R.id.leftArrowButton);
		leftArrowButton.setEnabled(false);
		final ImageButton rigthArrowButton =(ImageButton) findViewById(R.id.rightArrowButton);
		
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// With two pages, one step left always reaches page 0, so this arrow disables itself
			// and enables the right one.
			viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()-1);
			v.setEnabled(false);
			rigthArrowButton.setEnabled(true);
			}
		});
		rigthArrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One step right reaches page 1, the last page, so this arrow disables itself and
				// enables the left one.
				viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()+1);
				v.setEnabled(false);
				leftArrowButton.setEnabled(true);
			}
		});
		dispensaryDetailsTabChooser = this;
		

	}

       private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

              // A new page is asked for when the last row is within one row of being visible.
              private int visibleThreshold = 1;

              @Override
              public void onScrollStateChanged(AbsListView view, int scrollState) {}

              @Override
              public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                     try {
                           // Saved on every scroll so onResume can restore the position.
                           listPreviousPosition = listView.getFirstVisiblePosition();
                           // loading clears when the total grows past previousTotal. For example,
                           // with previousTotal 0 and 10 rows plus the footer (11), loading
                           // becomes false and previousTotal 11.
                           if (loading) {
                                  if (totalItemCount > previousTotal) {
                                         loading = false;
                                         previousTotal = totalItemCount;
                                  }
                           }
                           // With total 11, visible 6 and first 5: 11 - 6 = 5, which is at most 5
                           // + 1, so page 2 is requested if the last page held at least 10
                           // records. A short last page ends paging.
                           if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold) && noOfRecordFetchedFromRequest >= 10 ) {
                        	   pageNo++;
                                  Logger.log("DispensaryDetailsTabChooserPage number>>>>>>", ""+pageNo);
                                  HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
                                  defaultRequestMap.put("PageNo", ""+pageNo);
                                  defaultRequestMap.put("PageSize", "10");
                                  // requestType 3 makes the callbacks append without clearing and
                                  // notify the existing adapter.
                                  findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 3);
                                  // The footer stays visible until the callback's finally block
                                  // hides it.
                                  setFooterViewVisibility(View.VISIBLE);
                                  // Blocks further requests until the row count grows again.
                                  loading = true;
                           }
                     } catch (Exception e) {
                           Logger.printException(e);
                     }
              }
       };


       private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
              public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                     // Nothing is refreshed until a request has been recorded. Without one the
                     // spinner just stops.
                     if (requestMap != null) {
                           pageNo = 1;
                           HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
                           defaultRequestMap.put("PageNo", ""+pageNo);
                           defaultRequestMap.put("PageSize", "10");
                          // List tabs reload page 1 with requestType 2; their callbacks clear the
                          // list first and stop the spinner.
                          if(methodName!=null && (methodName.equalsIgnoreCase("rquest=showReview") || methodName.equalsIgnoreCase("rquest=dispensaryFollowers") ) 
                        		  || methodName.equalsIgnoreCase("rquest=budthoughtlist") || methodName.equalsIgnoreCase("rquest=mybudfoliolist")){
                                  findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
                           }else if(methodName!=null && methodName.equalsIgnoreCase("rquest=menudispensarydetail")){
                        	   // The flag keeps showTabsAtTop from re-clicking the menu tab. The
                        	   // type-2 details load shows no dialog, and parseMenuData then
                        	   // notifies the menu adapter and stops the spinner.
                        	   pullDownToRefreshFlag = true;
                        	   getDispensaryDetails(2);
                           }

                     }else{
                           myBudPTRListView.onRefreshComplete();
                     }
              }
       };

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the list back at the row saved by the scroll listener, for example after a child
		// screen opened from a row is closed.
		if(listView != null && listView.getVisibility()==View.VISIBLE){
			listView.setSelectionFromTop(listPreviousPosition, 0);
		}
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.DispensaryDetailsTabChooser));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracking failures are logged and do not stop the activity from starting.
		try {
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with activityStart in onStart. Failures are logged and otherwise ignored.
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
	
	/**
	 * This method is used to find the Dispensary Feature Details From the Details Respone..
	 * @param dataMap
	 * @throws Exception
	 */
	private void applyDispensaryOptions(JSONObject dataMap) throws Exception {
		// Icons are added in a fixed order: card, ATM, delivery, security, store front, 18+, 21+
		// and access. A value of "1" adds the icon. getString throws for a missing key, and the
		// caller catches that and logs it.
		final ArrayList<Integer> drawablesList = new ArrayList<Integer>();

		/**** Finding offerings and setting icons to UI based on offering ****/
		String  accCard = dataMap.getString("AcceptCreditCard");
		if (accCard != null && accCard.equals("1")) {
			drawablesList.add(R.drawable.debitcard_icon);
		}
		String  accAtm = dataMap.getString("AcceptATMonSite");
		if (accAtm != null && accAtm.equals("1")) {
			drawablesList.add(R.drawable.atmcard_icon);
		}
		String  delivery = dataMap.getString("DeliveryService");
		if (delivery != null && delivery.equals("1")) {
			drawablesList.add(R.drawable.shiping_icon);
		}
		String  security = dataMap.getString("Security");
		if (security != null && security.equals("1")) {
			drawablesList.add(R.drawable.security_icon);
		}
		String  store = dataMap.getString("StoreFront");
		if (store != null && store.equals("1")) {
			drawablesList.add(R.drawable.shope_icon);
		}
		String  year18 = dataMap.getString("18YearsOld");
		if (year18 != null && year18.equals("1")) {
			drawablesList.add(R.drawable.year_icon18);
		}
		String  year21 = dataMap.getString("21YearsOld");
		if (year21 != null && year21.equals("1")) {
			drawablesList.add(R.drawable.year_icon21);
		}
		
		String  handicap = dataMap.getString("HandicapAssesseble");
		if (handicap != null && handicap.equals("1")) {
			drawablesList.add(R.drawable.handicap_icon);
		}
		// The grid is expanded and given an adapter only when at least one icon applies. With
		// none, it is left as inflated.
		ExGridView gridView = (ExGridView) findViewById(R.id.imageGrid);
		if (drawablesList.size() != 0) {
			gridView.setExpanded(true);
			final OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(this, drawablesList);
			gridView.setAdapter(optionsMenuAdapter);

		}

	}

	/**
	 * Must run before the details result comes back, because onPostExecute writes straight into
	 * these fields.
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
		// Made visible here. The details task fills it with the distance followed by " miles".
		milesAwayTv.setVisibility(View.VISIBLE);
		// The header image's tag, set later to the full image URL, is what the click opens.
		dispImageView.setOnClickListener(clickListener);
	}


	/**
	 * This method is used to get details for the dispensary and to display at Details screen, using
	 * GetDispensaryDetailsAsyncTask.
	 * @param requestType
	 */
	private void getDispensaryDetails(int requestType)  {
		// Without a network the request is never built, so requestMap stays unchanged.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// The user's last saved position: latLng[0] is sent as latitude and latLng[1] as
			// longitude.
			float[] latLng = SharedPref.getLatLngFromShared(this);
			// Stored in the field so the refresh listener knows a request exists. The server uses
			// the position to compute the "distance" value.
			requestMap = RequestParams.getDispensaryDataRequestJSON( dispensaryId,SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), latLng[0], latLng[1]);
			JSONObject requestJson = new JSONObject(requestMap);
			// requestType 1 shows a progress dialog and builds a fresh menu adapter. requestType
			// 2, from pull refresh, shows no dialog and only notifies the adapter.
			GetDispensaryDetailsAsyncTask getDispensaryDetails = new GetDispensaryDetailsAsyncTask(requestType);
			getDispensaryDetails.execute(new String[] { requestJson.toString() });
		} else {
			DialogUtils.showFinishDialog(getParent(), "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	private void showReviewDialog() {
		// A new dialog is built on each call on the parent activity's window, because this
		// activity runs inside a tab group.
		writeReviewDialog = new Dialog(getParent(),  android.R.style.Theme_Translucent_NoTitleBar);
		dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_write_review_dialog, null);
		reviewET = (EditText) dialogView.findViewById(R.id.addReviewET);
		shopHereCB = (CheckBox) dialogView.findViewById(R.id.shipHereCB);
		recommendCB = (CheckBox) dialogView.findViewById(R.id.recommendCB);
		firstVisitCB = (CheckBox) dialogView.findViewById(R.id.firstVisitCB);
		writeReviewDialog.setContentView(dialogView);

		qualityRatingBar = (RatingBar) dialogView.findViewById(R.id.qualityRatingBar);
		varietyRatingBar= (RatingBar) dialogView.findViewById(R.id.varietyRatingBar);
		servicesRatingBar= (RatingBar) dialogView.findViewById(R.id.servicesRatingBar);
		atmosphereRatingBar= (RatingBar) dialogView.findViewById(R.id.atmosphereRatingBar);
		privacyRatingBar= (RatingBar) dialogView.findViewById(R.id.privacyRatingBar);
		pricesRatingBar= (RatingBar) dialogView.findViewById(R.id.pricesRatingBar);

		dialogView.findViewById(R.id.closeBtn).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.postBtn).setOnClickListener(clickListener);

		// Not cancelable, so back does not close it. Only the close button or a successful post
		// closes it.
		writeReviewDialog.setCancelable(false);
		writeReviewDialog.show();

		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.Location_Reviews_Android));	}

	private void postAReview() {
		String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		// getRating returns a float, so four stars become "4.0" and three and a half become "3.5".
		String quality = ""+qualityRatingBar.getRating();
		String variety = ""+varietyRatingBar.getRating();
		String services = ""+servicesRatingBar.getRating();
		String atmosphere = ""+atmosphereRatingBar.getRating();
		String privacy = ""+privacyRatingBar.getRating();
		String prices = ""+pricesRatingBar.getRating();
		String reviewText = reviewET.getText().toString();

		// Both checks run, so an empty review with no box ticked shows both the toast and the
		// field error.
		boolean isDataValidate = true;
		if(shopHereCB.isChecked() == false && recommendCB.isChecked() == false && firstVisitCB.isChecked() == false){
			Toast.makeText(getApplicationContext(), "Please select at least one option.", Toast.LENGTH_SHORT).show();
			isDataValidate = false;
		}

		if(TextUtils.isEmpty(reviewText)){
			isDataValidate = false;
			reviewET.setError(Html.fromHtml("<font color='red'>Please enter a review to sent</font>"));
		}
		if(isDataValidate){
			// Each checkbox is sent as "1" when ticked and "0" otherwise.
			String shopHere = "0";
			String recommend = "0";
			String firstVisit = "0";
			if(shopHereCB.isChecked())shopHere = "1";
			if(recommendCB.isChecked())recommend = "1";
			if(firstVisitCB.isChecked())firstVisit = "1";

			final String requestParams = RequestParams.getWriteAReviewJson(dispensaryId, userId, quality, variety, services, atmosphere, privacy, prices, reviewText, shopHere, recommend, firstVisit).toString();
			DialogUtils.showProgressDialog(getParent(), "", "", false);
			// The network call runs off the main thread. Everything that touches views is posted
			// back through runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						final String response = HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest("https://www.app-backend.example/production/api1.5/api.php?rquest=writeAReview", requestParams);
						Logger.log("postAReview Response",response);
						// The worker waits three seconds after the response arrives before posting
						// the result.
						Thread.sleep(3000L);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									String success = new JSONObject(response).getString("success");
									// Only success "1" closes the dialog and broadcasts. Any other
									// value leaves the dialog open with no message.
									if(success != null && success.equals("1")){
										writeReviewDialog.dismiss();
										DialogUtils.showInfoDialog(getParent(),"Review posted successfully.");
										// Reaches UpdateReviewsReceiver, which reloads the reviews
										// when that tab is current.
										Intent intent = new Intent("com.elrator.app.tabs.menu.dispensary");
										sendBroadcast(intent);
									}
								} catch (Exception e) {
									// Reached when the response is not valid JSON or has no
									// "success" key.
									DialogUtils.showInfoDialog(getParent(),"Error in posting review. Please try again!");
								}finally{
									CommonUtils.hideKeyboard(getApplicationContext(), reviewET);
								}
							}
						});
					} catch (Exception e) {
						Logger.printException(e);
					}finally{
						// Runs on the worker thread right after the UI work has been queued,
						// whether the request succeeded or not.
						DialogUtils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	protected void showImageDialog(String url) {
		// A null URL, an empty one or one not starting with "https:" opens nothing.
		if(url != null){
			String imageUrl = url;
			try {
				if(TextUtils.isEmpty(imageUrl) == false && imageUrl.startsWith("https:")){
					final Dialog dialog = new Dialog(getParent(),  android.R.style.Theme_Translucent_NoTitleBar);
					View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_show_strain_image_dialog, null);
					dialog.setContentView(dialogView);
					SmartImageView imageView = (SmartImageView) dialogView.findViewById(R.id.strainBigImageWebView);
					ProgressBar pBar = (ProgressBar) dialogView.findViewById(R.id.thumbProgressBar);

					dialogView.findViewById(R.id.cancelIBtn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					imageView.setImageBitmapWidthHeight(dialogView.getWidth(), dialogView.getHeight());
					imageView.setImageUrl(imageUrl, pBar);
					dialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	private void showTabsAtTop(String menuDataArray, String menuCount, String reviewCount,
							   String photoCount, String followersCount, String budThoughtCount, String strainCount) {
		// Always stored, even on refresh, so the next menu tab click parses the newest menu.
		this.menuData = menuDataArray;
		// On a pull refresh the counts are kept and the menu tab is not re-clicked, which avoids
		// rebuilding the adapter while the refresh is running.
		if (!pullDownToRefreshFlag) {
			menuCountTv.setText(menuCount);
			reviewCountTv.setText(reviewCount);
			photosCountTv.setText(photoCount);
			followersCountTv.setText(followersCount);
			budThoughtCountTv.setText(budThoughtCount);
			strainCountTv.setText(strainCount);

			// Simulates a tap on the menu tab. The menu branch of onClick(View) parses menuData
			// and shows it.
			onClick(tabPagerPagerAdapter.getMenuView());
		}

	}

	/**
	 * Lets the reviews callback update the badge with the number of reviews loaded.
	 */
	public TextView getReviewCountTv() {
		return reviewCountTv;
	}

	protected boolean isGooglePlayServiceSAailable(){
		boolean isAvaliable = true;
		// Any result code not listed below leaves the result true.
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (available) {
		case ConnectionResult.SUCCESS:
			isAvaliable = true;
            break;
        case ConnectionResult.SERVICE_MISSING:
        	// When the error is user-recoverable, the Play Services dialog is shown on the parent
        	// window with request code 9000. Otherwise a plain message is shown. The method
        	// returns false in both cases.
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_MISSING)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_MISSING, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Is Missing!");
			}
         isAvaliable = false;
            break;
        case ConnectionResult.SERVICE_DISABLED:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_DISABLED)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_DISABLED, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Is diasable!");
			}
         isAvaliable = false;
            break;
        case ConnectionResult.SERVICE_INVALID:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_INVALID)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_INVALID, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Is Invalid!");
			}
         isAvaliable = false;
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Vertion Update is Required!");
			}
         isAvaliable = false;
            break;
		default:
			break;
        }
        
        return isAvaliable;
	}

	protected void showLocationSettingDialog() {
		// Shown when no location provider is allowed. "Yes" opens the location source settings,
		// and "No" only closes the dialog.
		new AlertDialog.Builder(getParent())
	     .setTitle("Enable Location Service")
	     .setMessage("This Application requires the use of Google Location's service.  Do you wish to enable this feature")
	     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	         }
	     })
	     .setNegativeButton("No", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	            // do nothing
	         }
	     })
	     .show();
	}

	@Override
	public void onClick(View v) {
		Logger.log("TAG>>>>>>>>>>>>>>>>>>0ne", "" + v.getTag().toString());
		TabGroupActivity parent = (TabGroupActivity) getParent();
		
		// Removing the footer lets the next first-page callback add it back, so it is never
		// attached twice.
		listView.removeFooterView(footerView);
		// A tab switch starts paging over: page 1, waiting for rows, with no earlier total.
		previousTotal = 0;
		loading = true;
		pageNo = 1;
			    
			if(v.getTag().toString().equals(DispMenuActivity.class.getSimpleName()))

		{

			{

				menuBtn.setTextColor(Color.BLACK);
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				menuBtnLayout.setEnabled(false);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				strainBtnLayout.setEnabled(true);
				// The grid is hidden, while layoutContainer stays as it is until
				// showMenuDataOnListUI makes it visible.
				photoGridView.setVisibility(View.GONE);
				// A fresh list. parseMenuData fills it and builds a new menu adapter with
				// requestType 1.
				menuList = new ArrayList<>();
				JSONArray menyDataArray;
				try {
					// Only non-empty lists are cleared. Lists never loaded are still null, and so
					// are their adapters.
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
					}
					if (strainList != null && strainList.size() > 0) {
						strainList.clear();
						listView.invalidate();
						strainListAdapter.notifyDataSetChanged();
					}
					// methodName is set only in this branch. The other tabs pass their request
					// name straight to findMyElraTorDataFromServer.
					methodName="rquest=menudispensarydetail".toString();

					// Parses the string saved by showTabsAtTop from the last details response.
					menyDataArray = new JSONArray (menuData);
					parseMenuData(menyDataArray, 1);
				} catch (JSONException e) {
					Logger.printException(e);
				}
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
						,getResources().getString(R.string.menuTabDispensaryDetail),null);

			}
		}
		else if(v.getTag().toString().equals(DispReviewsActivity.class.getSimpleName())  )
		{
			{
				reviewsBtn.setTextColor(Color.BLACK);
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				reviewsBtnLayout.setEnabled(false);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				strainBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				// The menu is cleared through its adapter so the list holds no stale rows until
				// the reviews arrive.
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}

				if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
					listView.invalidate();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if (budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}

				if (strainList != null && strainList.size() > 0) {
					strainList.clear();
					listView.invalidate();
					strainListAdapter.notifyDataSetChanged();
				}

				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");

				// This local map shadows the field. findMyElraTorDataFromServer copies it into the
				// field and records methodName.
				HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispensaryId);

				findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=showReview", 1);
				// Created after the request starts. The callback runs later on the main thread, so
				// the new list exists by then, and the old adapter still holds the previous list.
				reviewsList = new ArrayList<>();

				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
						,getResources().getString(R.string.reviewTabDispensaryDetail),null);
			}
		}
		else if(v.getTag().toString().equals(DispPhotosActivity.class.getSimpleName()) )
		{
			photosBtn.setTextColor(Color.BLACK);
			photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
			photosBtnLayout.setEnabled(false);
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			reviewsBtnLayout.setEnabled(true);
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			menuBtnLayout.setEnabled(true);
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			followersBtnLayout.setEnabled(true);
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			budThoughtBtnLayout.setEnabled(true);
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			strainBtnLayout.setEnabled(true);

			// A new empty list. GetDispensaryPhotosAsyncTask appends to it and then builds the
			// grid adapter.
			photoUrlList = new ArrayList<HashMap<String, String>>();
			photoGridView.setVisibility(View.VISIBLE);
			// The list is hidden and only the grid shows. The list tabs make layoutContainer
			// visible again when their data arrives.
			layoutContainer.setVisibility(View.GONE);
			getDispPhotos(dispensaryId);

			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.photoTabDispensaryDetail),null);
		}
		else if(v.getTag().toString().equals(DispFollowersActivity.class.getSimpleName()) )
		{
			followersBtn.setTextColor(Color.BLACK);
			followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
			followersBtnLayout.setEnabled(false);
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			reviewsBtnLayout.setEnabled(true);
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			menuBtnLayout.setEnabled(true);
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			photosBtnLayout.setEnabled(true);
			budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			budThoughtBtnLayout.setEnabled(true);
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			strainBtnLayout.setEnabled(true);
			photoGridView.setVisibility(View.GONE);

			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}
			if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();
				listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if (budThought_list != null && budThought_list.size() > 0) {
				budThought_list.clear();
				listView.invalidate();
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}

			if (strainList != null && strainList.size() > 0) {
				strainList.clear();
				listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}


				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");
				// This local map, holding only the dispensary id, is what
				// findMyElraTorDataFromServer stores in the field.
				HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispensaryId);

				findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=dispensaryFollowers", 1);

			// Created after the request starts and before the callback can run, as for reviews.
			followersList = new ArrayList<HashMap<String, String>>();

			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.followerTabDispensaryDetail),null);
		}
		else if(v.getTag().toString().equals(BudThoughtList.class.getSimpleName()) )
		{
			budThoughtBtn.setTextColor(Color.BLACK);
			budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
			budThoughtBtnLayout.setEnabled(false);
			reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
			reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			reviewsBtnLayout.setEnabled(true);
			menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
			menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			menuBtnLayout.setEnabled(true);
			photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
			photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			photosBtnLayout.setEnabled(true);
			followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
			followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			followersBtnLayout.setEnabled(true);
			strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
			strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
			strainBtnLayout.setEnabled(true);
			photoGridView.setVisibility(View.GONE);
			if (menuList != null && menuList.size() > 0) {
				menuList.clear();
				disMenuListAdapter.notifyDataSetChanged();
			}
			if (photoUrlList != null && photoUrlList.size() > 0) {
				photoUrlList.clear();
			}
			if (reviewsList != null && reviewsList.size() > 0) {
				reviewsList.clear();
				listView.invalidate();
				reviewListAdapter.notifyDataSetChanged();
			}
			if (followersList != null && followersList.size() > 0) {
				followersList.clear();
				listView.invalidate();
				ptrListAdapter.notifyDataSetChanged();
			}

			if (strainList != null && strainList.size() > 0) {
				strainList.clear();
				listView.invalidate();
				strainListAdapter.notifyDataSetChanged();
			}
			
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");
			// Bud thoughts are asked for by the owner's user id from Claimed_by, not by the
			// dispensary id.
			HashMap<String, String> requestMap = RequestParams.getBudThoughtListRequestMap(claimedBy);


			findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=budthoughtlist", 1);
			// Created before the response arrives. onBudThoughtTaskComplete adds to it.
			budThought_list = new ArrayList<HashMap<String, String>>();
			
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.budThoughtTabDispensaryDetail),null);
		}else if(v.getTag().toString().equals("Strain List"))
		{
			Logger.log("TAG>>>>>>>>>>>>>>>>>>0ne vusuklcount", "" + v.getTag().toString());
			// Users with no stored details, or no UserId, are treated as id "0".
			HashMap<String, String> hMap=SharedPref.getUserDetailsFromSP(this);
			String userId;
			if(hMap==null)
			{
				userId="0";
			}
			else {
				userId = hMap.get("UserId");
				if (userId==null)
					userId="0";
			}

			// the dispensary owner always gets the strain list, others only with a subscription
			if(userId.equals(claimedBy))
			{
				strainListbtn.setTextColor(Color.BLACK);
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				strainBtnLayout.setEnabled(false);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				reviewsBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				menuBtnLayout.setEnabled(true);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				photosBtnLayout.setEnabled(true);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				followersBtnLayout.setEnabled(true);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
				budThoughtBtnLayout.setEnabled(true);
				photoGridView.setVisibility(View.GONE);
				if (menuList != null && menuList.size() > 0) {
					menuList.clear();
					disMenuListAdapter.notifyDataSetChanged();
				}
				if (photoUrlList != null && photoUrlList.size() > 0) {
					photoUrlList.clear();
				}
				if (reviewsList != null && reviewsList.size() > 0) {
					reviewsList.clear();
					listView.invalidate();
					reviewListAdapter.notifyDataSetChanged();
				}
				if (followersList != null && followersList.size() > 0) {
					followersList.clear();
					listView.invalidate();
					ptrListAdapter.notifyDataSetChanged();
				}
				if (budThought_list != null && budThought_list.size() > 0) {
					budThought_list.clear();
					listView.invalidate();
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}

				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", "1");
				defaultRequestMap.put("PageSize", "10");
				// The strain list is the owner's list, asked for by Claimed_by, with page 1 of
				// size 10.
				HashMap<String, String> requestMap = RequestParams.getMyElraTorRequestMap(claimedBy);

				findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=mybudfoliolist", 1);
				strainList = new ArrayList<HashMap<String, String>>();

			}
			else
			{
				// For other users, isSubscription "yes" with strains loads the list, and "yes"
				// with StrainCount "0" shows a message and returns. "no" shows one of two
				// messages. Any other value does nothing.
				if(despensiaryMap.get("isSubscription").toLowerCase().equalsIgnoreCase("yes"))
				{
					if(despensiaryMap.get("StrainCount").equals("0"))
					{
						String rawText=getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
						// DispensaryName is stored Base64-encoded. It is decoded with flag 0
						// (DEFAULT) and put in place of each '#' in the message.
						String decodetext=new String(Base64.decode(despensiaryMap.get("DispensaryName").getBytes(),0));
						String textToshow=rawText.replace("#", decodetext);
						DialogUtils.showInfoDialog(this, textToshow);
						// Returning here skips the analytics event sent at the end of this branch.
						return;
					}
					else {
						strainListbtn.setTextColor(Color.BLACK);
						strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
						strainBtnLayout.setEnabled(false);
						reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
						reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						reviewsBtnLayout.setEnabled(true);
						budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
						budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						budThoughtBtnLayout.setEnabled(true);
						menuBtn.setTextColor(getResources().getColor(R.color.darkRed));
						menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						menuBtnLayout.setEnabled(true);
						photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
						photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						photosBtnLayout.setEnabled(true);
						followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
						followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						followersBtnLayout.setEnabled(true);
						budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
						budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));
						budThoughtBtnLayout.setEnabled(true);
						photoGridView.setVisibility(View.GONE);
						if (menuList != null && menuList.size() > 0) {
							menuList.clear();
							disMenuListAdapter.notifyDataSetChanged();
						}
						if (photoUrlList != null && photoUrlList.size() > 0) {
							photoUrlList.clear();
						}
						if (reviewsList != null && reviewsList.size() > 0) {
							reviewsList.clear();
							listView.invalidate();
							reviewListAdapter.notifyDataSetChanged();
						}
						if (followersList != null && followersList.size() > 0) {
							followersList.clear();
							listView.invalidate();
							ptrListAdapter.notifyDataSetChanged();
						}
						if (budThought_list != null && budThought_list.size() > 0) {
							budThought_list.clear();
							listView.invalidate();
							disBudTHoughtListAdapter.notifyDataSetChanged();
						}

						HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
						defaultRequestMap.put("PageNo", "1");
						defaultRequestMap.put("PageSize", "10");
						HashMap<String, String> requestMap = RequestParams.getMyElraTorRequestMap(claimedBy);

						findMyElraTorDataFromServer(defaultRequestMap, requestMap, "rquest=mybudfoliolist", 1);
						// Created before the response, which onStrainListTaskComplete adds to.
						strainList = new ArrayList<HashMap<String, String>>();
					}
				}
				else if(despensiaryMap.get("isSubscription").toLowerCase().equalsIgnoreCase("No"))
				{
					if(despensiaryMap.get("StrainCount").equals("0"))
					{
						String rawText=getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsgatthistime);
						String decodetext=new String(Base64.decode(despensiaryMap.get("DispensaryName").getBytes(),0));
						String textToshow=rawText.replace("#", decodetext);
						DialogUtils.showInfoDialog(this, textToshow);
					}
					else {
						// Non-subscribed dispensaries that do have strains get this second message
						// instead.
						String rawText=getString(R.string.dispensaryDeatilNonUpgradationOfMenuMsg);
						String decodetext=new String(Base64.decode(despensiaryMap.get("DispensaryName").getBytes(),0));
						String textToshow=rawText.replace("#", decodetext);
						DialogUtils.showInfoDialog(this, textToshow);
					}
				}
			}
			
			// Sent after every path through the strain tab except the subscribed, zero-strain
			// return.
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this,"ui_action", "button_press"
					,getResources().getString(R.string.strainTabTabDispensaryDetail),null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate, so each is unregistered exactly once here.
		unregisterReceiver(addBudThoughtReceiver);
		unregisterReceiver(updateReviewsReceiver);
	}

	protected void findMyElraTorDataFromServer(HashMap<String,String> defaultRequestMap, HashMap<String, String> requestMap,
			String methodName, int requestType) {

		Logger.log("DispensaryDetailsTabChooser MethodName >>>>>>", methodName);

		// Four request names are handled, each with its own task. Any other name, such as the menu
		// request, records nothing and sends nothing.
		if (methodName.equalsIgnoreCase("rquest=showReview")) {

			Logger.log("findMyElraTorDataFromServer called", "GET_DISP_REVIEWS_LIST");

			try {
				// Recorded before the network check, so a later refresh, page load or broadcast
				// repeats this request even if this attempt was offline.
				this.requestMap = requestMap;
				// The request map is merged over the page map, so its keys win on a clash. For
				// example, PageNo "2" and PageSize "10" plus the dispensary id become one JSON
				// body.
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;

				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					// The task gets the request name and the JSON body, with this activity as its
					// callback target.
					new GetDataReviewTask(this, requestType)
							.execute(new String[] { methodName,new JSONObject(defaultRequestMap).toString() });

				} else {

					DialogUtils.showInfoDialog(
							this, "Alert!",
							" Network does not exists.\n Please connect and try again.");
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		}
		else if (methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {

			try {
				Logger.log("findMyElraTorDataFromServer called", "GET_DISP_FOLLOWERS_LIST");

				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;

				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					// The followers result comes back through the BudBaseInterface callback this
					// activity implements.
					new GetBudDataAsyncTask(this, requestType)
							.execute(new String[] {methodName, new JSONObject(defaultRequestMap).toString() });

				} else {

					DialogUtils.showInfoDialog(
							this, "Alert!",
							" Network does not exists.\n Please connect and try again.");
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		}
		else if (methodName.equalsIgnoreCase("rquest=budthoughtlist")) {

			try {

				Logger.log("findMyElraTorDataFromServer called", "GET BUD THOUGHT LIST");

				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;

				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					// The bud thought result comes back through the BudTHoughtBudBaseInterface
					// callback.
					new GetBudThoughtListAsyncTask(this,requestType).execute(new String[] { methodName,
							new JSONObject(defaultRequestMap).toString() });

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

					// The strain list result comes back through the StrainListInterface callback.
					new GetStrainListAsyncTask(this,requestType).execute(new String[] { methodName,
							new JSONObject(defaultRequestMap).toString() });

				} else {

					DialogUtils.showInfoDialog(this, "Alert!",
							" Network does not exists.\n Please connect and try again.");
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		}
	}

	protected void showDataOnListUI(final int requestType, ArrayList<HashMap<String, String>> budDataList) {

		// A first load gets a new adapter over the given list. Refreshes and page appends reuse
		// the adapter and notify it, because the list was changed in place.
		if (requestType == 1) {

			ptrListAdapter = new DISPTRListAdapter(this, budDataList);
			listView.setAdapter(ptrListAdapter);
		} else {

			if (ptrListAdapter == null) {
				ptrListAdapter = new DISPTRListAdapter(this,
						budDataList);
				listView.setAdapter(ptrListAdapter);
			}
			else {
				ptrListAdapter.notifyDataSetChanged();
			}
		}

		// Shows the list again in case the photos tab hid it.
		layoutContainer.setVisibility(View.VISIBLE);
	}

	protected void showStrainOnListUI(final int requestType, ArrayList<HashMap<String, String>> budDataList) {

		if (requestType == 1) {

			// A new adapter each first load, so the list shows only the current tab's rows.
			strainListAdapter = new StrainListAdapter(this, budDataList);
			listView.setAdapter(strainListAdapter);

		} else {

			if (strainListAdapter == null) {

				strainListAdapter = new StrainListAdapter(this, budDataList);
				listView.setAdapter(strainListAdapter);
			}
			else {
				strainListAdapter.notifyDataSetChanged();

			}
		}

		layoutContainer.setVisibility(View.VISIBLE);
	}

	protected void showReviewDataOnListUI(final int requestType,ArrayList<HashMap<String, String>> budDataList) {

		// Type 1 replaces the adapter. Types 2 and 3 notify the existing one, or create one if
		// there is none yet.
		if (requestType == 1) {

			reviewListAdapter = new DisReviewListAdapter(this,budDataList);
			listView.setAdapter(reviewListAdapter);

		} else {

			if (reviewListAdapter == null) {

				reviewListAdapter = new DisReviewListAdapter(this,budDataList);
				listView.setAdapter(reviewListAdapter);
				listView.invalidate();
			} else {

				reviewListAdapter.notifyDataSetChanged();
			}
		}

		layoutContainer.setVisibility(View.VISIBLE);
	}

	protected void showBudToughtList( final int requestType, ArrayList<HashMap<String, String>> budthoughtList) {

		// The bud thought adapter follows the same rule: new on type 1, notified otherwise.
		if (requestType == 1) {

			disBudTHoughtListAdapter = new DisBudThoughtListAdapter(this, budthoughtList);
			listView.setAdapter(disBudTHoughtListAdapter);
		} else {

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

	protected void addFooterView() {

		// Inflated once and reused across tabs.
		if (footerView == null) {

			footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		}

		// Attached hidden. The scroll listener shows it while a page is loading, and each callback
		// hides it again.
		footerView.setVisibility(View.GONE);
		// The callbacks call this before the show method sets the adapter.
		listView.addFooterView(footerView);
	}

	protected void setFooterViewVisibility(int visibility) {

		// Does nothing before the footer has been inflated.
		if (footerView != null)
			footerView.setVisibility(visibility);
	}

	public PullToRefreshListView getMyBudPTRListView() {

		return myBudPTRListView;
	}

	@Override
	public void disablePTRIfDataListIsEmpty(int listCount) {

		// An empty list turns pull-to-refresh off and a non-empty one turns it back on.
		if (listCount == 0)
			myBudPTRListView.setPullToRefreshEnabled(false);
		else
			myBudPTRListView.setPullToRefreshEnabled(true);
	}

	public DISPTRListAdapter getPtrListAdapter() {

		return ptrListAdapter;
	}

	public View getBudBaseActivityView() {

		return budBaseActivityView;
	}

	@Override
	public View getRowView(final int position, LayoutInflater layoutInflater) {

		View followersView = layoutInflater.inflate(R.layout.layout_new_disp_followers_ptr_row, null);

		TextView userNameTv = (TextView) followersView.findViewById(R.id.userNameTv);
		final ImageView userSiv = (ImageView) followersView.findViewById(R.id.userImageView);
		final ProgressBar pBar = (ProgressBar) followersView.findViewById(R.id.thumbProgressBar);

		// Reads followersList directly, so position must be valid for that list.
		final HashMap<String, String> followersMap = followersList.get(position);

		userNameTv.setText(followersMap.get("UserName"));

		final String memberId = followersMap.get("UserId");

		String imgUrl = followersMap.get("ProfileImagethumb");

		// Only https thumbnails are loaded. Any other value hides the spinner and leaves the
		// layout's default image.
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("https:")) {

			// Picasso shows the fallback image on error. On success the loaded bitmap is replaced
			// with a rounded copy.
			Picasso.with(getApplicationContext()).load(imgUrl).error(R.drawable.no_user_image_small).into(userSiv, new Callback() {
				@Override
				public void onSuccess() {
					pBar.setVisibility(View.GONE);

					// Picasso's drawable is a BitmapDrawable, so the loaded bitmap can be read
					// back for rounding.
					Bitmap bitmap = ((BitmapDrawable) userSiv.getDrawable()).getBitmap();

					// API 11 and later switch the view to a software layer before the rounded
					// bitmap is set.
					if (Build.VERSION.SDK_INT >= 11) {
						userSiv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}

					// A radius of 200 is larger than a thumbnail's half side, so the corners meet
					// and a square thumbnail is drawn as a circle.
					userSiv.setImageBitmap(DispensaryDetailsTabChooser.getRoundedCornerBitmap(bitmap, 200));
				}

				@Override
				public void onError() {
					pBar.setVisibility(View.GONE);

				}

			});
		} else {
			pBar.setVisibility(View.GONE);

		}

		// The member id in the tag is read back by the row's click listener.
		followersView.setTag(memberId);

		followersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, " Please register to post in the Lounge.")) {

					String memberId = v.getTag().toString();

					Intent intent = new Intent(DispensaryDetailsTabChooser.this, UserDetailsActivity.class);

					// Tells the user screen to open with strains not editable.
					intent.putExtra("isStrainNotEditable", true);
					intent.putExtra("MemberId", memberId);
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				}
			}
		});

		return followersView;
	}

	/**
	 * Draws a filled rounded rectangle as a mask, then draws the source with SRC_IN so that only
	 * pixels inside the mask keep the source image.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the mask's alpha matters under SRC_IN, so this gray never shows.
		final int color = 0xff424242;
		final Paint paint = new Paint();

		// The mask stops 3 pixels short on the right and bottom. A 100 by 100 bitmap keeps pixels
		// 0 to 96 and leaves a transparent 3-pixel strip.
		final Rect rect = new Rect(0, 0, bitmap.getWidth() - 3, bitmap.getHeight() - 3);

		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Starts from fully transparent pixels so that everything outside the mask stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// keep only the part of the bitmap that lies inside the rounded shape
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rectangle is used as source and destination, so the image is copied unscaled
		// into the masked area.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void onBudTaskComplete(int requestType, String result) {

		try {
			Logger.log("onBudTaskComplete", result);

			JSONObject resultJson = new JSONObject(result);

			String success = resultJson.getString("success");

			// success "1" fills the list. "0" is ignored without a message. Anything else is
			// thrown and logged. The finally block runs in every case.
			if (success != null && success.equals("1")) {

				if (requestType == 2) {
					// A pull refresh replaces the list. First loads start from the empty list made
					// by the tab click, and pages append.
					followersList.clear();
				}

				JSONArray followersArray = resultJson.getJSONArray("followersList");

				// Feeds the scroll listener's full-page check: fewer than 10 records ends paging.
				noOfRecordFetchedFromRequest = followersArray.length();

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

				if (requestType == 1) {

					// The footer is added before showDataOnListUI sets the adapter.
					addFooterView();
				}

				showDataOnListUI(requestType, followersList);

			} else if (success == null || !success.equals("0"))
				throw new Exception();

		} catch (Exception e) {
			Logger.printException(e);

		} finally {

			// Type 1 closes the progress dialog and type 2 stops the pull spinner. Type 3 needs
			// neither, because the footer was its indicator.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {

				myBudPTRListView.onRefreshComplete();
			}

			setFooterViewVisibility(View.GONE);
		}
	}

	@Override
	public View getDisReviewRow(int position, LayoutInflater layoutInflater) {
		HashMap<String, String> reviewsMap = reviewsList.get(position);
		View reviewsView = null;
		final String user_id = reviewsMap.get("user_id");
		// type "1" is a dispensary review with six rating bars. Any other type is a strain row
		// that opens the strain on tap and offers deletion on long press.
		if (reviewsMap.get("type") != null
				&& reviewsMap.get("type").equals("1")) {

			reviewsView = layoutInflater.inflate(
					R.layout.layout_disp_review_listrow, null);

			TextView userNameTv = (TextView) reviewsView
					.findViewById(R.id.userNameTv);

			RatingBar qualityRatingBar = (RatingBar) reviewsView
					.findViewById(R.id.qualityRatingBar);
			// Not focusable, and the touch listener returns true, so the bar ignores input and
			// only displays the rating.
			qualityRatingBar.setFocusable(false);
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

			// The pricing value is shown in the bar with id privateRatingBar.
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

			// setRating leaves a bar untouched for null or "(null)" and sets 0 for text that is
			// not a number.
			setRating(qualityRatingBar, reviewsMap.get("strain_quality"));

			setRating(varietyRatingBar, reviewsMap.get("strain_variety"));

			setRating(servicesRatingBar, reviewsMap.get("service"));

			setRating(atmosphereRatingBar, reviewsMap.get("atmosphere"));

			setRating(privacyRatingBar, reviewsMap.get("Privacy"));

			setRating(pricingRatingBar, reviewsMap.get("Pricing"));

			// Link-enabled text. Link taps come back to onTextLinkClick.
			reviewTv.gatherLinksForText(reviewsMap.get("review_text"));
			reviewTv.setOnTextLinkClickListener(this);
			if (reviewTv.getLinksClickable()) {
				reviewTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// The text view gets no click listener of its own, so only link taps act.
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

			// User thumbnails are decoded at the size of the bf_user_picdisplay placeholder.
			userimage.setImageBitmapWidthHeight(budThoughtThumbBitmapWidth,
					budThoughtThumbBitmapHeight);

			String pictureUrl = reviewsMap.get("pictureUrl");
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
				// The mention list is static state on LinkEnabledTextView, so it must be set just
				// before gatherLinksForText runs on this row's description.
				LinkEnabledTextView.setAtTheRateUserList(new JSONArray(reviewsMap.get("atRateUsersList")));
			} catch (JSONException e) {
				Logger.printException(e);
			}
			// Gives the description the list view for its scrolling.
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
			// Replaces the raw name set above with its Base64-decoded text, which is what the row
			// shows.
			strainName.setText(CommonUtils.DecodeBase64(reviewsMap
					.get("StrainName")));
			speciesTv.setText(reviewsMap.get("Species"));

			try {
				// An OverallRating that is not a number leaves the bar at its default.
				String rating = reviewsMap.get("OverallRating");
				Logger.log("RATING", rating + ":");
				if (rating != null) {
					float fRating = Float.parseFloat(rating);
					ratingBar.setRating(fRating);
				}
			} catch (NumberFormatException e) {

			}

			// Only Thumb3 is used for the strain image. Without an https URL both spinners are
			// hidden.
			String thumbUrl = reviewsMap.get("Thumb3");
			if (!TextUtils.isEmpty(thumbUrl)
					&& thumbUrl.startsWith("https:")) {
				strainImageView.setImageUrl(thumbUrl, strainProgressBar);
			} else {
				progressBar.setVisibility(View.GONE);
				strainProgressBar.setVisibility(View.GONE);
			}

			// The strain id in the tag is read back by the tap and long-press listeners.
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

			// A long press asks for confirmation before deleteStrain sends the strain id with the
			// review's user_id.
			reviewsView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					final String strainId1 = view.getTag().toString();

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

					// Returning true consumes the long press so no click follows.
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

			// success "1" fills the list, and "0" shows the server's msg as a toast. Anything else
			// is thrown, logged and ends in the finally block.
			if (success != null && success.equals("1")) {

				if (requestType == 2) {
					reviewsList.clear();
				}

				JSONArray reviewsArray = resultJson.getJSONArray("reviewList");
				// The page size decides pull-to-refresh, so an empty later page also turns it off.
				if (reviewsArray.length() == 0) {
					getMyBudPTRListView().setPullToRefreshEnabled(false);
				} else {
					getMyBudPTRListView().setPullToRefreshEnabled(true);
				}

				noOfRecordFetchedFromRequest = reviewsArray.length();
				for (int i = 0; i < reviewsArray.length(); i++) {
					JSONObject followersJson = reviewsArray.getJSONObject(i);

					HashMap<String, String> reviewsMap = new HashMap<String, String>();

					// optString returns "" rather than null for a missing key. Rows without type
					// "1" are parsed as strain entries, and any missing key among them throws and
					// stops the whole page.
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
						// optString, so a missing mention list becomes "" instead of failing the
						// row.
						reviewsMap.put("atRateUsersList", followersJson.optString("atRateUsersList"));

					}
					reviewsList.add(reviewsMap);
				}
				// Counts the loaded rows, so after pages of 10 and 4 the badge reads 14.
				getReviewCountTv().setText("" + reviewsList.size());
				if (requestType == 1) {
					// The footer is added before showReviewDataOnListUI sets the adapter.
					addFooterView();
				}
				showReviewDataOnListUI(requestType, reviewsList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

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
			// A null value or the literal "(null)" leaves the bar as it is.
			if (rating != null && !rating.equalsIgnoreCase("(null)")) {
				float ratting = 0.0f;
				try {
					// "3.5" sets 3.5 stars. "abc" fails here and the bar is set to 0.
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
		// Reloads only when the reviews tab is current and the launch extras exist.
		if (this.bundle != null && "rquest=showReview".equalsIgnoreCase(methodName)) {
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");

			String dispId = bundle.getString("DispensaryId");
			HashMap<String, String> requestMap = RequestParams.getDispensaryDataRequestMap(dispId);
			// Page 1 with requestType 2, so onDisReviewTaskComplete clears the old reviews before
			// adding the new ones.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=showReview",
					2);
		}
	}

	private void parseMenuData(JSONArray menuJsonArray, int requestType) {
		try {
			// Emptied first, so a refresh replaces the sections and does not append them.
			menuList.clear();
			for (int i = 0; i < menuJsonArray.length(); i++) {

				HashMap<String, Object> menuMap = new HashMap<String, Object>();
				JSONObject menuJson = menuJsonArray.getJSONObject(i);

				// Each section is stored as its raw "detail" and "heading" arrays; getDisMenuRow
				// reads them by index.
				JSONArray detailsArray = menuJson.optJSONArray("detail");
				menuMap.put("detail", detailsArray);
				Logger.log("DispensaryDetailsTabChooser >>> parseMenuData() >>> detailsArray = ", detailsArray.toString());

				JSONArray headingArray = menuJson.optJSONArray("heading");
				menuMap.put("heading", headingArray);

				menuList.add(menuMap);
			}

			// Type 1 builds a new menu adapter. Other types notify the existing adapter and stop
			// the pull spinner.
			showMenuDataOnListUI(requestType, menuList);

		} catch (JSONException e) {
			Logger.printException(e);
		}
	}

	protected void showMenuDataOnListUI(int requestType,
			ArrayList<HashMap<String, Object>> budDataList) {
		if (requestType == 1) {

			// A first menu load shows the detail parent and the bottom banner and hides the top
			// banner.
			findViewById(R.id.dispensaryDetailParent).setVisibility(View.VISIBLE);
			findViewById(R.id.bannerImageBottom).setVisibility(View.VISIBLE);
			findViewById(R.id.bannerImage).setVisibility(View.GONE);

			disMenuListAdapter = new DisMenuListAdapter(budDataList);
			listView.setAdapter(disMenuListAdapter);
		} else {
			// Reloads change menuList in place, so notifying the adapter is enough.
			disMenuListAdapter.notifyDataSetChanged();
			myBudPTRListView.onRefreshComplete();
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}

    @Override
    public View getDisMenuRow(int position, LayoutInflater inflater) {
        String tempStrainHeadingString, tempQty1String, tempQty2String, tempQty3String, tempQty4String, tempQty5String;

        // One section view: the heading row is added first, then one item row per entry of
        // "detail".
        View menuLayoutView = inflater.inflate(R.layout.layout_disp_menu_list, null, false);
        LinearLayout menuLL = (LinearLayout) menuLayoutView.findViewById(R.id.menuLL);

        HashMap<String, Object> menuMap = menuList.get(position);

        //heading row

        View headingItemView = inflater.inflate(R.layout.layout_disp_menu_list_item, null, false);

        final android.widget.TextView titleTextView = (android.widget.TextView) headingItemView.findViewById(R.id.title_disp_menu_list_item_layout);
        android.widget.TextView colourTextView = (android.widget.TextView) headingItemView.findViewById(R.id.tile_colour_tv_disp_menu_list_item_layout);
        android.widget.TextView hiddenTextView = (android.widget.TextView) headingItemView.findViewById(R.id.hidden_textview_for_price_alignment);

        android.widget.TextView descriptionTextView = (android.widget.TextView) headingItemView.findViewById(R.id.description_disp_menu_list_item_layout);

        android.widget.TextView qty1TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty1_disp_menu_list_item_layout);
        android.widget.TextView qty2TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty2_disp_menu_list_item_layout);
        android.widget.TextView qty3TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty3_disp_menu_list_item_layout);
        android.widget.TextView qty4TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty4_disp_menu_list_item_layout);
        android.widget.TextView qty5TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty5_disp_menu_list_item_layout);

        LinearLayout headingLL = (LinearLayout) headingItemView.findViewById(R.id.menuListItemLL);

        try {

            JSONArray headingtextArray = (JSONArray) menuMap.get("heading");

            // Defaults of "". A heading array shorter than six entries throws at the first missing
            // index, and the later strings stay empty.
            tempStrainHeadingString = "";
            tempQty1String = "";
            tempQty2String = "";
            tempQty3String = "";
            tempQty4String = "";
            tempQty5String = "";

            try {
                // Index 0 is the section title and 1 to 5 are the quantity labels, for example
                // ["Flowers","1g","2g","4g","7g","14g"].
                tempStrainHeadingString = headingtextArray.getString(0);
                tempQty1String = headingtextArray.getString(1);
                tempQty2String = headingtextArray.getString(2);
                tempQty3String = headingtextArray.getString(3);
                tempQty4String = headingtextArray.getString(4);
                tempQty5String = headingtextArray.getString(5);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("JSONException", "JSONException in headingArray");
            }

            //heading quantities, also shown in the strain details dialog
            final String qty1Text = tempQty1String;
            final String qty2Text = tempQty2String;
            final String qty3Text = tempQty3String;
            final String qty4Text = tempQty4String;
            final String qty5Text = tempQty5String;

            headingLL.setBackgroundColor(getResources().getColor(R.color.white));

            titleTextView.setText(tempStrainHeadingString);
            titleTextView.setTextColor(getResources().getColor(R.color.green));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            // The heading row hides the colour circle and description and shows the spacer text
            // view.
            colourTextView.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.GONE);
            hiddenTextView.setVisibility(View.VISIBLE);

            qty1TextView.setText(tempQty1String);
            qty1TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty1TextView.setTextColor(getResources().getColor(R.color.green));
            qty1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty2TextView.setText(tempQty2String);
            qty2TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty2TextView.setTextColor(getResources().getColor(R.color.green));
            qty2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty3TextView.setText(tempQty3String);
            qty3TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty3TextView.setTextColor(getResources().getColor(R.color.green));
            qty3TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty4TextView.setText(tempQty4String);
            qty4TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty4TextView.setTextColor(getResources().getColor(R.color.green));
            qty4TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty5TextView.setText(tempQty5String);
            qty5TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty5TextView.setTextColor(getResources().getColor(R.color.green));
            qty5TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            Logger.log("DispensaryDetailsTabChooser getDisMenuRow() headingTextRow = ", tempStrainHeadingString + ", " + tempQty1String + ", " + tempQty2String + ", " + tempQty3String + ", " + tempQty4String + ", " + tempQty5String);
            //first add the heading row and then add the item rows
            menuLL.addView(headingItemView);

            Logger.log("1 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "1");


            Logger.log("2 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "2");
            JSONArray detailsArrayJSON = (JSONArray) menuMap.get("detail");
            Logger.log("DispensaryDetailsTabChooser getDisMenuRow() detailsArrayJSON = ", detailsArrayJSON.toString());

            Logger.log("3 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "3");
            //now add the menu items

            for (int i = 0; i < detailsArrayJSON.length(); i++) {

                //inflate the menu item row and add it to linearlayout
                View menuItem = inflater.inflate(R.layout.layout_disp_menu_list_item, null, false);

                LinearLayout menuItemRelativeLayout = (LinearLayout) menuItem.findViewById(R.id.menuListItemRelativeLayout);
                android.widget.TextView circleColourTextView = (android.widget.TextView) menuItem.findViewById(R.id.tile_colour_tv_disp_menu_list_item_layout);
                final android.widget.TextView menuItemTitleTextView = (android.widget.TextView) menuItem.findViewById(R.id.title_disp_menu_list_item_layout);
                final android.widget.TextView thcInStrain = (android.widget.TextView) menuItem.findViewById(R.id.thc_in_strain_textview);
                final android.widget.TextView cbdInStrain = (android.widget.TextView) menuItem.findViewById(R.id.cbd_in_strain_textview);
                android.widget.TextView menuItemDescriptionTextView = (android.widget.TextView) menuItem.findViewById(R.id.description_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty1TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty1_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty2TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty2_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty3TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty3_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty4TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty4_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty5TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty5_disp_menu_list_item_layout);

                // The last item hides its divider.
                if(i==detailsArrayJSON.length()-1){
                    View dividerView = menuItem.findViewById(R.id.divider_disp_menu_list_item_layout);
                    dividerView.setVisibility(View.INVISIBLE);
                }


                //get individual item details now

                JSONObject individualitemObject = detailsArrayJSON.getJSONObject(i);
                // A missing "menudata" array throws out to the catch blocks below, and the section
                // keeps only the rows already added.
                JSONArray menuDataJsonArray = individualitemObject.getJSONArray("menudata");

                String tempStrainNameString = "", tempStrainDescriptionString = "", tempPrice1TextString = "", tempPrice2TextString = "", tempPrice3TextString = "", tempPrice4TextString = "", tempPrice5TextString = "", tempStrainTypeString = "";
                String tempTHCinStrainString="",tempCBDinStrainString="";
                String tempStrainImageUrlString = "";

                // The optional fields must be JSON strings. A missing key only logs and keeps "".
                try {
                    tempTHCinStrainString = (String) individualitemObject.get("thc");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try {
                    tempCBDinStrainString = (String) individualitemObject.get("cbd");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    tempStrainImageUrlString = (String) individualitemObject.get("strainImage");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    tempStrainDescriptionString = (String) individualitemObject.get("description");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                Logger.log("4 >>>>>>>>>>>>>>>>>>>>>>>", "4");

                //THC and CBD to one decimal place

                try {
                    // "12.345" becomes "12.3". "" fails to parse and stays "". String.format uses
                    // the default locale, so some locales print a comma as the decimal mark.
                    tempTHCinStrainString = String.format("%.1f",Double.valueOf(tempTHCinStrainString));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                try {
                    tempCBDinStrainString = String.format("%.1f",Double.valueOf(tempCBDinStrainString));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                final String thcInStrainImg = tempTHCinStrainString;
                final String cbdInStrainImg = tempCBDinStrainString;
                final String strainImageUrl = tempStrainImageUrlString;
                final String strainDescription = tempStrainDescriptionString;

                try {

                    // Index 0 is the name, 1 to 5 the prices lined up under the heading
                    // quantities, and 6 the type. A short array leaves the later values "".
                    tempStrainNameString = menuDataJsonArray.getString(0);
                    tempPrice1TextString = menuDataJsonArray.getString(1);
                    tempPrice2TextString = menuDataJsonArray.getString(2);
                    tempPrice3TextString = menuDataJsonArray.getString(3);
                    tempPrice4TextString = menuDataJsonArray.getString(4);
                    tempPrice5TextString = menuDataJsonArray.getString(5);

                    tempStrainTypeString = menuDataJsonArray.getString(6);

                    Logger.log("tempPrice1TextString = ", tempPrice1TextString);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //now initialize final variables for anonymous class scoping

                final String strainName = tempStrainNameString;
                final String price1Text = tempPrice1TextString;
                final String price2Text = tempPrice2TextString;
                final String price3Text = tempPrice3TextString;
                final String price4Text = tempPrice4TextString;
                final String price5Text = tempPrice5TextString;
                final String strainType = tempStrainTypeString;

                //now add all the texts to the menu

                menuItemTitleTextView.setText(strainName);

                Logger.log("price1Text = ", price1Text);

                Logger.log("tempStrainImageUrlString",">"+tempStrainImageUrlString+"<");

                // Tapping the name opens the detail dialog when there is an image URL. An empty
                // URL shows a toast, and a non-https URL does nothing.
                menuItemTitleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("final strainImageUrl",">"+strainImageUrl+"<");
                        if (strainImageUrl.equals("")){
                            Toast.makeText(getApplicationContext(),"Photo not available!!!",Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                if (!TextUtils.isEmpty(strainImageUrl)) {
                                    if (strainImageUrl.startsWith("https:")) {
                                        final Dialog dialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
                                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_show_strain_image_and_details_dialog, null);

                                        final ImageView imageView = (ImageView) dialogView.findViewById(R.id.strainBigImageView);
                                        android.widget.TextView titleTV = (android.widget.TextView) dialogView.findViewById(R.id.strainImageNameTv);
                                        final android.widget.TextView thcInStrainImage = (android.widget.TextView) dialogView.findViewById(R.id.thc_in_strain_image_textview);
                                        final android.widget.TextView cbdInStrainImage = (android.widget.TextView) dialogView.findViewById(R.id.cbd_in_strain_image_textview);
                                        android.widget.TextView descriptionTV = (android.widget.TextView) dialogView.findViewById(R.id.strainImageDescriptionTv);

                                        RelativeLayout strainImageContainerRL = (RelativeLayout)dialogView.findViewById(R.id.strainImageContainerRL);

                                        android.widget.TextView qty1TV = (android.widget.TextView)dialogView.findViewById(R.id.qty1_strain_details);
                                        android.widget.TextView qty2TV = (android.widget.TextView)dialogView.findViewById(R.id.qty2_strain_details);
                                        android.widget.TextView qty3TV = (android.widget.TextView)dialogView.findViewById(R.id.qty3_strain_details);
                                        android.widget.TextView qty4TV = (android.widget.TextView)dialogView.findViewById(R.id.qty4_strain_details);
                                        android.widget.TextView qty5TV = (android.widget.TextView)dialogView.findViewById(R.id.qty5_strain_details);

                                        android.widget.TextView price1TV = (android.widget.TextView)dialogView.findViewById(R.id.price1_strain_details);
                                        android.widget.TextView price2TV = (android.widget.TextView)dialogView.findViewById(R.id.price2_strain_details);
                                        android.widget.TextView price3TV = (android.widget.TextView)dialogView.findViewById(R.id.price3_strain_details);
                                        android.widget.TextView price4TV = (android.widget.TextView)dialogView.findViewById(R.id.price4_strain_details);
                                        android.widget.TextView price5TV = (android.widget.TextView)dialogView.findViewById(R.id.price5_strain_details);

                                        // The dialog background follows the type: Indica blue,
                                        // Sativa yellow and Hybrid green. Other types keep the
                                        // layout colour.
                                        if(strainType.equalsIgnoreCase("Indica")){
                                            strainImageContainerRL.setBackgroundColor(getResources().getColor(R.color.blue));
                                        }else if(strainType.equalsIgnoreCase("Sativa")){
                                            strainImageContainerRL.setBackgroundColor(getResources().getColor(R.color.yellow));
                                        }else if(strainType.equalsIgnoreCase("Hybrid")){
                                            strainImageContainerRL.setBackgroundColor(getResources().getColor(R.color.green));
                                        }

                                        // "Name (Sativa)" when a type is present, otherwise just
                                        // the name.
                                        if(strainType.equalsIgnoreCase("")){
                                            titleTV.setText(strainName);
                                        }else {
                                            titleTV.setText(strainName + " (" + strainType + ")");
                                        }

                                        if(!thcInStrainImg.equals("")) {
                                            thcInStrainImage.setText(thcInStrainImg + "% THC");
                                        }

                                        if(!cbdInStrainImg.equals("")) {
                                            cbdInStrainImage.setText(" / " + cbdInStrainImg + "% CBD");
                                        }

                                        if(!strainDescription.equals("")) {
                                            descriptionTV.setText(strainDescription);
                                        }else {
                                            descriptionTV.setVisibility(View.GONE);
                                        }
                                        // Column n pairs the heading's quantity n with this item's
                                        // price n.
                                        qty1TV.setText(qty1Text);
                                        qty2TV.setText(qty2Text);
                                        qty3TV.setText(qty3Text);
                                        qty4TV.setText(qty4Text);
                                        qty5TV.setText(qty5Text);

                                        price1TV.setText(price1Text);
                                        price2TV.setText(price2Text);
                                        price3TV.setText(price3Text);
                                        price4TV.setText(price4Text);
                                        price5TV.setText(price5Text);



                                        final ProgressBar pBar = (ProgressBar) dialogView.findViewById(R.id.thumbProgressBarOfStrainImage);

                                        View cancelImageButton = dialogView.findViewById(R.id.cancelIBtn);
                                        cancelImageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });

                                        // The image is fetched on a plain thread with
                                        // URL.getContent and decoded there. updateUI posts the
                                        // result back to the main thread.
                                        Thread thumb = new Thread(new Runnable() {

                                            private void updateUI(final Bitmap bitmap){
                                                final Bitmap bitmapImage = bitmap;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Logger.log("doInBackground()", strainImageUrl);
                                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapImage);
                                                        imageView.setBackground(bitmapDrawable);
                                                        pBar.setVisibility(View.GONE);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void run() {
                                                Bitmap bitmap = null;
                                                try {
                                                    InputStream in = (InputStream) new URL(strainImageUrl).getContent();
                                                    bitmap = BitmapFactory.decodeStream(in);
                                                    in.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // Runs after success or failure. When the download
                                                // fails the bitmap is null.
                                                updateUI(bitmap);
                                            }
                                        });
                                        thumb.start();


                                        // The content view is set after the download thread
                                        // starts. That still works, because the result is posted
                                        // back to the main thread later.
                                        dialog.setContentView(dialogView);
                                        dialog.show();
                                        Logger.log("start","start");


                                        Logger.log("stop","stop");
                                    }

                                }
                            } catch (Exception e) {
                                Logger.log("exception","exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // THC and CBD labels are shown only when a value arrived. A parsed value has one
                // decimal, as in "12.3% THC".
                if(!thcInStrainImg.equals("")) {
                    thcInStrain.setVisibility(View.VISIBLE);
                    thcInStrain.setText(thcInStrainImg + "% THC");
                }

                if(!cbdInStrainImg.equals("")) {
                    cbdInStrain.setVisibility(View.VISIBLE);
                    cbdInStrain.setText(" / " + cbdInStrainImg + "% CBD");
                }

                if(!strainDescription.equals("")) {
                    menuItemDescriptionTextView.setText(strainDescription);
                }else {
                    menuItemDescriptionTextView.setVisibility(View.GONE);
                }

                menuItemDescriptionTextView.setText(strainDescription);

                // Item prices go into the same five columns as the heading's quantities.
                menuItemQty1TextView.setText(price1Text);
                menuItemQty2TextView.setText(price2Text);
                menuItemQty3TextView.setText(price3Text);
                menuItemQty4TextView.setText(price4Text);
                menuItemQty5TextView.setText(price5Text);

                Logger.log("DispensaryDetailsTabChooser getDisMenuRow() menuDataJsonArray ItemTextRow = ", tempStrainNameString + ", " + tempStrainDescriptionString + ", " + tempPrice1TextString + ", " + tempPrice2TextString + ", " + tempPrice3TextString + ", " + tempPrice4TextString + ", " + tempPrice5TextString + ", " + tempStrainTypeString);

                // The circle shows "i" for Indica, "S" for Sativa and "h" for Hybrid. Other types
                // hide it but keep its space.
                if (strainType.equalsIgnoreCase("Indica")) {
                    circleColourTextView.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                    circleColourTextView.setText("i");
                } else if (strainType.equalsIgnoreCase("Sativa")) {
                    circleColourTextView.setBackground(getResources().getDrawable(R.drawable.circle_yellow));
                    circleColourTextView.setText("S");
                } else if (strainType.equalsIgnoreCase("Hybrid")) {
                    circleColourTextView.setBackground(getResources().getDrawable(R.drawable.circle_green));
                    circleColourTextView.setText("h");
                }else {
                    circleColourTextView.setVisibility(View.INVISIBLE);
                }
                //now do the user ratings part by getting JSONObject userdata

                LinearLayout userRatingLL = (LinearLayout) menuItem.findViewById(R.id.user_rating_LL_disp_menu_list_item_layout);
                // A missing "userdata" object throws and drops the rest of this section.
                JSONObject userDataJSON = individualitemObject.getJSONObject("userdata");

                String userRating = userDataJSON.getString("userrating");
                Logger.log("DispensaryDetailsTabChooser >>>  getDisMenuRow() >>> userRating = ", userRating);

                // "0" means no ratings, so the rating row stays hidden.
                if (userRating.equals("0")) {

                    // don't show the logged in user's rating and avg rating

                } else {



                    //otherwise show the user rating
                    userRatingLL.setVisibility(View.VISIBLE);

                    String strengthRating = userDataJSON.getString("strength_rate");
                    String avgRating = null;
                    try {
                        avgRating = userDataJSON.getString("avg_rating");
                        Logger.log("inside if >>>>>>>>>>>>>>>>>>>>>>>>>>avgRating = ", avgRating+"null");
                    }catch (Exception e){
                        Logger.printException(e);
                    }

                    android.widget.TextView userRatingsTV = (android.widget.TextView) menuItem.findViewById(R.id.user_ratings_tv_disp_menu_list_item_layout);
                    userRatingsTV.setText("User Ratings(" + userRating + ")"+"  ");
                    userRatingsTV.setTextColor(getResources().getColor(R.color.green));

                    android.widget.TextView strengthRatingTV = (android.widget.TextView) menuItem.findViewById(R.id.strength_rating_tv_disp_menu_list_item_layout);
                    strengthRatingTV.setText(strengthRating + " | ");
                    strengthRatingTV.setTextColor(getResources().getColor(R.color.green));

                    android.widget.TextView avgRatingTV = (android.widget.TextView) menuItem.findViewById(R.id.avg_ratings_tv_disp_menu_list_item_layout);
                    avgRatingTV.setText(avgRating);
                    avgRatingTV.setTextColor(getResources().getColor(R.color.green));

                    // One star per rating point: "3" adds three star views. A non-integer value
                    // throws, and the outer catch ends the section there.
                    int userRatingInt = Integer.parseInt(userRating);

                    Logger.log("Binggggggooooooo", "Bingggggggggggoooooooooo");
                    //add one star per rating point
                    for (int j = 0; j < userRatingInt; j++) {

                        TextView starImage = new TextView(getApplicationContext());
                        starImage.setText("");
                        starImage.setBackgroundResource(R.drawable.star_fill_big);
                        starImage.setTextColor(Color.BLACK);
                        starImage.setGravity(Gravity.CENTER);
                        // setFont is a method of the fontify TextView used for the stars.
                        starImage.setFont(R.string.fontName_dinRound);


                        userRatingLL.addView(starImage);

                    }
                }

                menuItemCount = menuItemCount++;
                // Each item row is added as soon as it is complete, so a later failure keeps the
                // rows already built.
                menuLL.addView(menuItem);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printException(e);
        } catch (JSONException e) {
            Logger.printException(e);
        } catch (Exception e) {
            // Any failure still returns the section with whatever rows were added.
            e.printStackTrace();
        }

        return menuLayoutView;
    }

	@Override
	public void onDisMenuTaskComplete(int requestType,String result) {
		try {

			Logger.log("onBudTaskComplete", result);
			JSONObject obj = new JSONObject(result);
			String success = obj.getString("success");
			// success "1" parses the menu, "0" shows the server's msg, and anything else is thrown
			// and logged.
			if (success != null && success.equals("1")) {
				if (requestType == 2) {
					menuList.clear();
				}
				JSONArray json = obj.getJSONArray("MenuHeadingArray");
				// Sections, not items, count toward the page-size check in the scroll listener.
				noOfRecordFetchedFromRequest = json.length();

				if (json.length() == 0) {
					getMyBudPTRListView().setPullToRefreshEnabled(false);
				} else {
					getMyBudPTRListView().setPullToRefreshEnabled(true);
				}

				// parseMenuData already passes the list to showMenuDataOnListUI. The footer is
				// added between that call and the one below.
				parseMenuData(json, requestType);
				if (requestType == 1) {
					addFooterView();
				}
				showMenuDataOnListUI(requestType, menuList);

			} else if (success != null && success.equals("0")) {
				String msg = obj.getString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
			setFooterViewVisibility(View.GONE);
			// Runs last in every case, setting pull-to-refresh from the menu size.
			disablePTRIfDataListIsEmpty(menuList.size());
		}
	}

	// ============================================================
	/**
	 * this method will get the gallery photo from the dispensary and
	 * show on UI
	 * 
	 * @param dispensaryId
	 */
	private void getDispPhotos(String dispensaryId) {
		// Without a network no task runs and the grid stays empty.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			String dispreq = RequestParams.getDispensaryDataRequestJSON(dispensaryId).toString();

			// The body is the dispensary id request as JSON. Results are appended to photoUrlList.
			new GetDispensaryPhotosAsyncTask().execute(dispreq);
		}

		else {
			DialogUtils.showInfoDialog(DispensaryDetailsTabChooser.this, "Alert!", " Network does not exists.\n Please connect and try again.");

		}

	}



	/**
	 * This method sends request to server to remove a strain
	 */
	private void deleteStrain(final String strainId, final String userid) {
		// The progress dialog opens on the main thread before the worker starts.
		DialogUtils.showProgressDialog(DispensaryDetailsTabChooser.this, "", "", false);
		Thread removethread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String requestParam = RequestParams.getDeleteStrainRequestJSON(strainId, userid).toString();
					HttpsConnection secureconnection = HttpsConnection.createHttpConnection(getApplicationContext());
					String result = secureconnection.getResponseFromHttpPostRequest("https://www.service.example/production/api1.5/api.php?rquest=removestrain", requestParam);

					JSONObject obj = new JSONObject(result);
					try {
						String success = obj.getString("success");
						// Only success "1" counts as removed. Any other value, or a response that
						// is not JSON, reports failure through runOnUI(false).
						if (success.equals("1")) {
							runOnUI(true);

						} else {
							throw new Exception();
						}
					} catch (Exception e) {
						runOnUI(false);
					} finally {
						DialogUtils.dismissProgressDialog();
					}

				} catch (Exception e) {
					runOnUI(false);

				} finally {
					DialogUtils.dismissProgressDialog();
				}

			}
		});

		removethread.start();
	}

	/**
	 * Toasts the outcome on the main thread. After a removal it reloads page 1 with requestType 2
	 * if the reviews or followers tab is current.
	 */
	private void runOnUI(final boolean opStatus) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (opStatus) {
					Toast.makeText(DispensaryDetailsTabChooser.this, "Strain removed Successfully!", Toast.LENGTH_SHORT).show();
					// Without a recorded request there is nothing to reload, so only the toast
					// shows.
					if (requestMap != null) {
						pageNo = 1;
						HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
						defaultRequestMap.put("PageNo", "" + pageNo);
						defaultRequestMap.put("PageSize", "" + 10);

						if ((methodName != null && methodName.equalsIgnoreCase("rquest=showReview"))
								|| methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {
							findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
						} else if ((methodName != null && methodName.equalsIgnoreCase("rquest=menudispensarydetail"))) {

						}
					}

				} else {
					Toast.makeText(DispensaryDetailsTabChooser.this, "Failed to remove Strain!", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Reloads page 1 of the reviews or followers tab after a result from another screen. Without a
	 * recorded request it only stops the pull spinner.
	 */
	public void onActivityResultdata(int requestCode, int resultCode, Intent data) {
		Logger.log("DispensaryDetailsTabChooser", "onActivityResultdata called ");
		if (requestMap != null) {
			pageNo = 1;
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			defaultRequestMap.put("PageNo", "" + pageNo);
			defaultRequestMap.put("PageSize", "" + 10);
			if ((methodName != null && methodName.equalsIgnoreCase("rquest=showReview"))
					|| methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {
				findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
			} else if ((methodName != null && methodName.equalsIgnoreCase("rquest=menudispensarydetail"))) {

			}

		} else {
			myBudPTRListView.onRefreshComplete();
		}

	}

	/**
	 * Posts the follow JSON on a worker thread; methodUrl is the query part of the address. Only
	 * success "1" updates the button. Other answers and failures change nothing.
	 */
	private void sendFollowUnfollowRequest(final String requestString, final String methodUrl, final int pos, final String flag) {
		Thread thread = new Thread(new Runnable() {

			public void run() {
				HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
				String response = httpsConn.getResponseFromHttpPostRequest("https://www.service.example/production/api1.5/api.php?" + methodUrl, requestString);
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (!jsonObj.isNull("success")) {
						String status = jsonObj.getString("success");
						if (status.equals("1")) {
							makeUiOperaion(pos, flag);
						}
					}

				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		});
		thread.start();
	}

	/**
	 * flag is the state before the request, so "1" (was following) ends as "Follow" with tag "0",
	 * and anything else ends as "UnFollow" with tag "1".
	 */
	private void makeUiOperaion(final int pos, final String flag) {
		runOnUiThread(new Runnable() {

			public void run() {

				if (flag.equals("1")) {
					fallowUnFallowButton.setText("Follow");
					fallowUnFallowButton.setTag("0");
				} else {

					fallowUnFallowButton.setText("UnFollow");
					fallowUnFallowButton.setTag("1");
				}
				
					try {
					ElraTorApp app =(ElraTorApp)getApplication();
					// The app-wide list entry at positionInList becomes this screen's
					// despensiaryMap object itself.
					List<HashMap<String, String>> arr = app.getDespensiaryMap();
					 // The new state from the tag is written back to the app-wide dispensary list
					 // at positionInList when a position was passed, so other screens see the
					 // change. A bad index is caught and logged.
					 despensiaryMap.put("flag",fallowUnFallowButton.getTag()+"");
					 if (positionInList >= 0) {
						 arr.set(positionInList, despensiaryMap);
					 }
					}catch(Exception e){
						Logger.printException(e);
					}
			}
		});
	}

	// A '#' link opens the hashtag search, any other link opens the mentioned user's page
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		// A '#' link opens the hashtag search with the full text, '#' included. Any other link is
		// looked up as a mention and needs a login.
		if (clickedString.charAt(0) == '#') {
			// substring(0, length) is the whole string, so "#tag" is searched as "#tag".
			String requiredString = clickedString.substring(0, clickedString.length());
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			Intent searchIntent = new Intent(this, LoungeSearchUsingHashedText.class);
			searchIntent.putExtra("tabMethodName", "rquest=hashTextList");
			searchIntent.putExtra("Search", requiredString);
			parentActivity.startChildActivity(hashSearchId, searchIntent);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press",
					getResources().getString(R.string.hashTextClickDispensaryDetail), null);
		} else if (ElraTorApp.getUserCommentMapId(clickedString) != null
				&& ElraTorApp.checkUserLogin(this, " Please register to post in the Lounge.")) {
			Intent intent = new Intent();
			HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId(clickedString);
			// "D" users with one dispensary open that dispensary and users with "0" open their
			// profile. Any other count opens the list of dispensaries they claimed. Users of other
			// types open their profile.
			if (userDetails.get("userType").equals("D")) {
				if (userDetails.get("numberOfDispensary").equals("1")) {
					intent.setClass(this, AtTheRateDispensaryDetails.class);
					intent.putExtra("DispensaryId", userDetails.get("id"));
					((TabGroupActivity) getParent()).startChildActivity("AtTheRateDispensaryDetails", intent);
				} else if (userDetails.get("numberOfDispensary").equals("0")) {
					intent.setClass(this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetails.get("userId"));
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				} else {
					intent.setClass(this, ClaimedDispensaryOfUser.class);
					intent.putExtra("userId", userDetails.get("userId"));
					intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
					((TabGroupActivity) getParent()).startChildActivity("ClaimedDispensaryOfUser", intent);
				}
			} else {
				intent.setClass(this, UserDetailsActivity.class);
				intent.putExtra("MemberId", userDetails.get("userId"));
				((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
			}
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press",
					getResources().getString(R.string.atTheRateDispensaryDetail), null);
		}
	}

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
		// Rows come from budThought_list, which holds both bud thoughts and strains in server
		// order.
		final HashMap<String, String> ds = mDataArrayList.get(position);
		String budThought = null;
		final String type = ds.get("type");
		// "0" builds a bud thought row. Any other type builds a strain row.
		if (type.equals("0")) {
			// Inflate list_row_layout
			currList_rowView = mInflater.inflate(
					R.layout.layout_bud_thought_row_new, null);
			String budThoughtImageUrl = ds.get("budThoughtUrl");
			final TableLayout table = (TableLayout) currList_rowView.findViewById(R.id.comment_table);
			Button userNameBtn = (Button) currList_rowView
					.findViewById(R.id.userNameBtn);
			// The poster's id in the tag is read by the listener below.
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
				// A non-empty thought is shown with links. atRateUsersList must parse as a JSON
				// array; if it does not, the catch logs and the text is left unset.
				if (!TextUtils.isEmpty(budThought)) {
					budThoughtTv.setVisibility(View.VISIBLE);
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
					// LinkMovementMethod makes the gathered links respond to taps.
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

			// Only https thumbnails load, at the size of the bf_user_picdisplay placeholder.
			// Running out of memory is logged and the row still draws.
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
			// The full image is sized to the screen-width square. Without an https URL its spinner
			// is hidden.
			if (budThoughtImageUrl != null && budThoughtImageUrl.startsWith("https:")) {
			try {
				fulliv.getLayoutParams().height = fullBitmapHeight;
				fulliv.getLayoutParams().width = fullBitmapWidth;
				fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);
				fulliv.setImageUrl(budThoughtImageUrl,fullProgressBar);
			} catch (OutOfMemoryError e) {
				
			}} else {
				fullProgressBar.setVisibility(View.GONE);
			}
			// "0" likes hides the count and icon. Otherwise the text reads, for example, "4 Likes
			// ,".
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
			// The bundle captures position, type, id and likeFlag when the row is built, and the
			// listener reads them back from the tag.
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
					HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					String userId = userLoginDetailsMap.get("UserId");
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Please register to post in the Lounge.") ) {
							// Disabled until the next rebind: both paths of sendLikeRequest end by
							// notifying the adapter, and rebinding re-enables it.
							likeBtn.setEnabled(false);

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
								// A liked thought ("1") sends "0" to unlike. Otherwise "1" is sent
								// to like.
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
						// The URL is kept in a field for the share option. The dialog gets the
						// Base64-decoded thought text.
						mBudShareImageURL = ds.get("budThoughtUrl");
						String bud_thought_id = ((Bundle) (arg0 .getTag())).getString("bud_thought_id");
						String Budthough = ds.get("BudThought");
						String User = ds.get("UserName");
						showbudDialog(bud_thought_id,CommonUtils.DecodeBase64(Budthough), User);
					}
				}
			});
			
			// The button image follows likeFlag, and a liked row also shows the like icon.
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
							// The comment screen gets the logged-in user's id and the
							// "DispensaryDetails" origin.
							commentBundle.putString("UserId", userId);
							commentBundle.putString("fromWhere", "DispensaryDetails");
							Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndAddCommentActivity.class);
							intent.putExtras(commentBundle);
							// The comment table is made visible before the comment screen opens.
							table.setVisibility(View.VISIBLE);
							((TabGroupActivity)getParent()).startChildActivity("ShowAndAddCommentActivity", intent);
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickDispensaryDetail), null );
					}
				}
			});
			int size;
			try {
				// likeMapList is rebuilt from this row's LikeArray. Names fill the three slots
				// from the end, so the newest like lands in slot 3.
				if (!TextUtils.isEmpty(ds.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(ds.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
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
						
						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);
						
						

						Logger.log("DisPensaryDetailTabChooser", "getRow like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0)
						{
							size = likeMapList.size();
							if (size <= 3) {

								tv_more.setVisibility(View.GONE);

								// One like fills only slot 3 and hides the other two.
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
								// Two likes put the older one, followed by a comma, in slot 2 and
								// the newer one in slot 3.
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
								// Three likes fill slots 1 to 3 in list order, with commas after
								// the first two.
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
								size = likeMapList.size();
								// With five likes, indices 4, 3 and 2 fill slots 3, 2 and 1, and
								// the rest are counted in the "More" label.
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

	                                   // Five likes give "and 2 More".
	                                   String strMore = "and " + (likeMapList.size() - 3) + " More";
	                                   tv_more.setText(strMore);
									// A LikeCount of "0" hides the label but keeps its space.
									// Tapping it goes through clickListener to the like list
									// screen.
									if (likeCount.equals("0")) {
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
				// Up to three comments fill rows 1 to 3 in list order. With more, the last three
				// fill them and a "N More" link appears.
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
								// A missing mention list is logged and leaves the key unset for
								// that comment.
								mapComment.put("atRateUsersList", obj.getString("atRateUsersList"));
							} catch (Exception e) {
								Logger.printException(e);
							}
							
							commentMapList.add(mapComment);						
						}
						Logger.log("DispensaryDetailsTabChooser", "commentMapList size: "+commentMapList.size());
						if (commentMapList != null && commentMapList.size() > 0) {
							size = commentMapList.size();
							if (size <= 3) {
								for (int i = size - 1; i >= 0; i--) {
									// Each index has a fixed row: 0 goes to the first row, 1 to
									// the second and 2 to the third.
									if (i == 0) {
										LinearLayout linearLayout = (LinearLayout) currList_rowView
												.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) currList_rowView
												.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) currList_rowView
												.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										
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
										// This overload takes the mention list directly, without
										// the static list.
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
										
										// The commenter's id in the tag goes to clickListener,
										// which opens their profile.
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
									
									// Seven comments give "4 More". The tag bundle lets
									// clickListener open the comment screen for this thought.
									String moreText = (commentMapList.size() - 3)+ " More";
									moreCommentTV.setText(moreText);
									moreCommentTV.setVisibility(View.VISIBLE);
									Bundle commentBundle1 = new Bundle();
									commentBundle1.putString("bud_thought_id", budThoughtId);
									commentBundle1.putInt("position",position);
									moreCommentTV.setTag(commentBundle1);
									moreCommentTV.setOnClickListener(clickListener);
								}
								// With five comments, indices 2, 3 and 4 fill rows 1, 2 and 3.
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
			// The row is marked long-clickable but is given no long-click listener.
			currList_rowView.setLongClickable(true);

		}
		// STRAIN ROW
		else 
		{
			// Inflate list_row_layout
			currList_rowView = mInflater.inflate(R.layout.layout_lounge_strain_listrow_new,null);

			final TextView dateTv = (TextView) currList_rowView.findViewById(R.id.dateTimeTv);
			final TextView likeimage = (TextView) currList_rowView.findViewById(R.id.like_tv);
			// The row view's id is set to its list position.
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
			// The poster's id goes to clickListener, whose userNameBtn case opens the profile.
			userNameBtn.setOnClickListener(clickListener);
			final LinkEnabledTextView strainName = (LinkEnabledTextView) currList_rowView.findViewById(R.id.strainNameTv);
			TextView dispensoryNameTv = (TextView) currList_rowView.findViewById(R.id.dispensaryNameTv);
			// clickListener's dispensaryNameTv case opens the dispensary from the Bundle tag set
			// below.
			dispensoryNameTv.setOnClickListener(clickListener);
			TextView speciesTv = (TextView) currList_rowView.findViewById(R.id.speciesTv);
			RatingBar ratingBar = (RatingBar) currList_rowView.findViewById(R.id.ratingBar);
			((ElraTorApp) getApplication()).setBigRatingBarHeight(ratingBar);
			// The rating bar is display only, as in the review rows.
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
			// As with bud thoughts, the tag holds the state at build time, with StrainId instead
			// of a thought id.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", type);
			bundle.putString("StrainId", strainId);
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);

			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userLoginDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					String userId = userLoginDetailsMap.get("UserId");
					if ( ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, 
							" Please register to post in the Lounge.") ) {
					likeBtn.setEnabled(false);
					if (likeimage.getVisibility() == View.GONE) {
						likeimage.setVisibility(View.VISIBLE);
					}
					if (likeCountTv.getVisibility() == View.GONE)
						likeCountTv.setVisibility(View.VISIBLE);
					Bundle bundle = (Bundle) v.getTag();
					int position = bundle.getInt("position");
					String likeFlag = bundle.getString("likeFlag");

					// Strain rows never have type "0" here, so the else branch is the one that
					// runs.
					if (bundle.getString("type").equals("0")) {
					} else {
						String strainId = bundle.getString("StrainId");
						String requestString;
						// A liked strain sends "0", anything else "1".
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
							// The strain's full image URL is kept for the share option, and the
							// report dialog gets the Base64-decoded strain name.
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
				// The strain name is gathered for links as stored, without the Base64 decoding
				// used for the report dialog and the dispensary name.
				strainName.gatherLinksForText(ds.get("StrainName"));
				strainName.setOnTextLinkClickListener(this);
				if (strainName.getLinksClickable())strainName.setMovementMethod(LinkMovementMethod.getInstance());
        			
	                 }catch (Exception e) { }
			
			// An empty name leaves the dispensary label without a tag, so tapping it hits the
			// caught exception in clickListener.
			String dispName = ds.get("DispensaryName");
			if (!TextUtils.isEmpty(dispName)) {
				try {
					Bundle dispBundle = new Bundle();
					dispBundle.putString("DispensaryId",ds.get("DispensaryId"));
					dispBundle.putString("DispensaryName", dispName);

					dispensoryNameTv.setTag(dispBundle);
						Logger.log("DISPENSARY_NAME>>>>>>",ds.get("DispensaryName").toString()+"");
						dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));

				} catch (Exception e) {
				}
			}
			

			speciesTv.setText(ds.get("Species"));
			Logger.log("SPECIES>>>>>>",ds.get("Species").toString()+"");
			final String likeCount = ds.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>",likeCount+"");
			
			// Same rule as bud thought rows: "0" hides the like icon and count.
			if (likeCount.equals("0")) {
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " " + "Likes " + ",");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			}
			try {
				String rating = ds.get("OverallRating");
				Logger.log("RATING", rating + ":");
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating(ratingFloat);
			} catch (NumberFormatException e) {
				Logger.printException(e);
			}

			// The poster thumbnail uses the no_thumb size and loads only from https.
			String url = ds.get("pictureUrl");
			if (url != null && url.length() > 0 && url.startsWith("https:")) {
				try {
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth,	thumbBitmapHeight);
					thumbIv.setImageUrl(url, thumbPBar);

				} catch (Exception e) {
				}
			} else {
				thumbPBar.setVisibility(View.GONE);

			}

			// The tag gives the click listener below the strain id.
			currList_rowView.setTag(strainId);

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
			// Opens the strain with editing turned off.
			currList_rowView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					String strainId = view.getTag().toString();
					Intent intent = new Intent(DispensaryDetailsTabChooser.this,
							ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					intent.putExtra("isStrainNotEditable", true);
					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity", intent);
				}
			});
			
			Logger.log("DispensaryDetailsTabChooser", "Strain Comment_array: " + ds.get("CommentList"));
			try {
				// Strain likes use "user_name" where bud thought likes use "UserName". The slots
				// fill in the same order as for bud thoughts.
				if (!TextUtils.isEmpty(ds.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(ds.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						String moreText;

						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId",obj.getString("UserId"));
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
											tv_srtainUserName2.setTag(mapLike	.get("UserId"));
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

								 // Shown whenever there are more than three likes, whatever
								 // LikeCount says.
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

    // reqType 1: load more, reqType 2: pull-to-refresh update
    @Override
    public void onBudThoughtTaskComplete(int reqType, String result) 
	{
    	// budThought_list is created by the bud thought tab click before this callback can run.
    	Logger.log("myBudMapList size:", budThought_list.size()+"");
    	try {
    		JSONObject mainJsonObj = new JSONObject(result);
    		String success = mainJsonObj.getString("success");
    		
    		if((success!=null && success.equals("1")))
			{
				// A refresh clears the list first. Page loads append.
				if(reqType == 2){
    				budThought_list.clear();
    			}
    													
				// Each entry goes into the same list: type "0" as a bud thought map and any other
				// type as a strain map.
				JSONArray loungeListJsonArr = mainJsonObj.getJSONArray("LoungeList");										
				// A page shorter than 10 stops further page requests.
				noOfRecordFetchedFromRequest = loungeListJsonArr.length();
				for(int i=0; i<loungeListJsonArr.length(); i++)
				{
					JSONObject loungeJsonObj = loungeListJsonArr.getJSONObject(i);
					String type = loungeJsonObj.getString("type");
					if(type != null && type.equals("0")){

						HashMap<String, String> budThoughtMap = new HashMap<String, String>();
						
						if(!loungeJsonObj.isNull("budThoughtUrl"))
							budThoughtMap.put("budThoughtUrl", loungeJsonObj.getString("budThoughtUrl"));

						budThoughtMap.put("type", type);
						budThoughtMap.put("bud_thought_id", loungeJsonObj.getString("bud_thought_id"));
						budThoughtMap.put("BudThought", loungeJsonObj.getString("BudThought"));
						budThoughtMap.put("thumbnailUrl", loungeJsonObj.getString("thumbnailUrl"));
						budThoughtMap.put("UserId", loungeJsonObj.getString("UserId"));
						budThoughtMap.put("UserName", loungeJsonObj.getString("UserName"));
						budThoughtMap.put("LikeCount", loungeJsonObj.getString("LikeCount"));
						budThoughtMap.put("CommentCount", loungeJsonObj.getString("CommentCount"));
						budThoughtMap.put("likeFlag", loungeJsonObj.getString("likeFlag"));
						
						// The post date is optional; rows without one show no date.
						if(loungeJsonObj.has("bud_thought_post_date"))
							budThoughtMap.put("bud_thought_post_date", loungeJsonObj.getString("bud_thought_post_date"));
						
						budThoughtMap.put("budThoughtUrl", loungeJsonObj.getString("budThoughtUrl"));
						
						budThoughtMap.put("LikeArray", loungeJsonObj.getString("LikeArray"));
						budThoughtMap.put("CommentList", loungeJsonObj.getString("CommentList"));
						budThoughtMap.put("isImage", loungeJsonObj.getString("isImage"));				
						budThoughtMap.put("atRateUsersList", loungeJsonObj.optString("atRateUsersList"));
						
						budThought_list.add(budThoughtMap);
					}else{
						
						HashMap<String, String> strainMap = new HashMap<String, String>();
						strainMap.put("type", type);
						strainMap.put("StrainId", loungeJsonObj.getString("StrainId"));
						strainMap.put("StrainName", loungeJsonObj.getString("StrainName"));
												
						if(loungeJsonObj.has("strain_post_date"))
							strainMap.put("strain_post_date", loungeJsonObj.getString("strain_post_date"));
						
						// The server key "Dispensory" is stored as "DispensaryName", the key
						// strain rows read.
						strainMap.put("DispensaryName", loungeJsonObj.getString("Dispensory"));
						strainMap.put("Species", loungeJsonObj.getString("Species"));
						strainMap.put("pictureUrl", loungeJsonObj.getString("pictureUrl"));
						strainMap.put("OverallRating", loungeJsonObj.getString("OverallRating"));
						strainMap.put("StrainsImageUrl", loungeJsonObj.getString("StrainsImageUrl"));
						strainMap.put("StrainsThumbImageUrl", loungeJsonObj.getString("StrainsThumbImageUrl"));
						strainMap.put("UserId", loungeJsonObj.getString("UserId"));
						strainMap.put("UserName", loungeJsonObj.getString("UserName"));
						strainMap.put("ZipCode", loungeJsonObj.getString("ZipCode"));
						strainMap.put("DispensaryId", loungeJsonObj.getString("DispensaryId"));
						strainMap.put("LikeCount", loungeJsonObj.getString("LikeCount"));						
						strainMap.put("likeFlag", loungeJsonObj.getString("likeFlag"));
						
						strainMap.put("LikeArray", loungeJsonObj.getString("LikeArray"));
						
						budThought_list.add(strainMap);
					}
					
				}
					
				if(reqType == 1)
				{
					// Added before showBudToughtList sets the adapter.
					addFooterView();
				}
				showBudToughtList(reqType, budThought_list);									
											
			}
    		else if(success!=null && success.equals("0")){
				String msg = mainJsonObj.getString("msg");
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, msg, 0).show();
			}else{
				throw new Exception();
			}
    		
    	} catch (Exception e) {
    		Logger.printException(e);
		}
    	finally{
    		if(reqType == 1){
    			DialogUtils.dismissProgressDialog();
    		}
    		else if(reqType == 2){
    			myBudPTRListView.onRefreshComplete();
    		}
    		setFooterViewVisibility(View.GONE);
    	}
	}
	
	/**
	 * Sends the like or unlike on a worker thread. Success updates the row's data; any other
	 * answer only notifies the adapter, which rebinds the row and re-enables its button.
	 */
	private void sendLikeRequest(
			final String requestString, 
			final String methodUrl, 
			final int position,
			final String likeFlag) {
		
		new Thread(new Runnable() {
			public void run() {
				HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
				// methodUrl is the query part, such as "rquest=likeBudThought" or
				// "rquest=likeStrain".
				String response = httpsConn.getResponseFromHttpPostRequest("https://www.dispensary-app.example/production/api1.5/api.php?"+methodUrl,requestString);
				
				try{
					JSONObject mainJsonObj = new JSONObject(response);
					if(!mainJsonObj.isNull("success") && mainJsonObj.getString("success").equals("1"))
					{
						makeUiOperationForLike(position, likeFlag);
						return;
					}
				}
				catch (Exception e) {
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
	
	// Toggles the like state of the item at position and rebuilds its LikeArray
	protected void makeUiOperationForLike(final int position, final String likeFlag){

		runOnUiThread(new Runnable() 
		{
			public void run() {
				
				// position must still index the same row, so the list should not change between
				// the tap and the answer.
				HashMap<String, String> dataMap = budThought_list.get(position);		
				String likeCount = dataMap.get("LikeCount");
				int likeC;
				
				try 
				{
					// likeFlag is the state before the tap. "1" removes one like: a LikeCount of
					// "4" becomes "3", and the user's entry leaves LikeArray.
					if(likeFlag.equals("1"))
					{
						likeC = (Integer.parseInt(likeCount)-1);
						dataMap.put("likeFlag", "0");
						
						try{	
							HashMap<String, String> userMap;
							userMap = SharedPref.getUserDetailsFromSP(DispensaryDetailsTabChooser.this);
							String userID = userMap.get("UserId");

									if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
									{
										JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
										if(arrayLike!=null && arrayLike.length()>0)
										{
											likeMapList.clear();
											for (int i = 0; i < arrayLike.length(); i++) {
												HashMap<String, String> mapLike = new HashMap<String, String>();
												JSONObject obj = arrayLike.getJSONObject(i);
												mapLike.put("UserId", obj.getString("UserId"));
												// Accepts either key style, so a LikeArray from bud
												// thought or strain rows parses the same way.
												mapLike.put("UserName", obj.optString("UserName", obj.optString("user_name")));
												mapLike.put("ProfileImageThumbnail", obj.optString("ProfileImageThumbnail"));

												likeMapList.add(mapLike);
											}
										}
									}

									if(likeMapList!=null && likeMapList.size()>0)
									{
										Iterator<HashMap<String, String>> itr = likeMapList.iterator();
										while (itr.hasNext()) {
											HashMap<String, String> hashMap = itr.next();
											// The first entry whose id matches the logged-in user,
											// ignoring case, is removed.
											if(hashMap.get("UserId").equalsIgnoreCase(userID))
											{
												itr.remove();
												break;
											}
										}

										JSONArray ar = new JSONArray();

										for (int i = 0; i < likeMapList.size(); i++) {
											HashMap<String, String> tmp = likeMapList.get(i);

											JSONObject obj = new JSONObject();
											obj.put("UserId", tmp.get("UserId"));
											obj.put("UserName", tmp.get("UserName"));
											obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
											// Each object is written with both UserName and
											// user_name, so bud thought rows and strain rows can
											// both read the rebuilt array.
											obj.put("user_name", tmp.get("UserName"));
											ar.put(obj);
										}
										Logger.log("DispensaryDetailsTabChooser", "new remove dislike array: " + ar.toString());

										dataMap.put("LikeArray", ar.toString());
									}

								}catch (Exception e) {
								Logger.printException(e);
							}
					}
					else
					{
						// Not liked before: the count goes up by one and the current user is added
						// at the end of LikeArray with an empty thumbnail.
						likeC = (Integer.parseInt(likeCount)+1);
						dataMap.put("likeFlag", "1");
					
								try{	
									if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
									{
										JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
										if(arrayLike!=null && arrayLike.length()>0)
										{
											likeMapList.clear();
											for (int i = 0; i < arrayLike.length(); i++) {
												HashMap<String, String> mapLike = new HashMap<String, String>();
												JSONObject obj = arrayLike.getJSONObject(i);
												mapLike.put("UserId", obj.getString("UserId"));
												mapLike.put("UserName", obj.optString("UserName", obj.optString("user_name")));
												mapLike.put("ProfileImageThumbnail", obj.optString("ProfileImageThumbnail"));
												
												likeMapList.add(mapLike);
											}

											HashMap<String, String> mapLike = new HashMap<String, String>();
											HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(DispensaryDetailsTabChooser.this);
											String userID = userMap.get("UserId");
											String userName = userMap.get("UserName");
											mapLike.put("UserId", userID);
											mapLike.put("UserName", userName);
											mapLike.put("ProfileImageThumbnail", "");
											likeMapList.add(mapLike);
											
										}else{
                                            Logger.log("DispensaryDetailsTabChooser", "else");
                                            likeMapList.clear();
											HashMap<String, String> mapLike = new HashMap<String, String>();
											HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(DispensaryDetailsTabChooser.this);
											String userID = userMap.get("UserId");
											String userName = userMap.get("UserName");
											mapLike.put("UserId", userID);
											mapLike.put("UserName", userName);
											mapLike.put("ProfileImageThumbnail", "");
											likeMapList.add(mapLike);
										}
									}
								}catch (Exception e) {
									Logger.printException(e);
								}
							
							JSONArray ar = new JSONArray();
							
							for (int i = 0; i < likeMapList.size(); i++) {
								HashMap<String, String> tmp = likeMapList.get(i);
								
								JSONObject obj = new JSONObject();
								obj.put("UserId", tmp.get("UserId"));
								obj.put("UserName", tmp.get("UserName"));
								obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
								obj.put("user_name", tmp.get("UserName"));
								ar.put(obj);
							}
							Logger.log("DispensaryDetailsTabChooser", "new like array: " + ar.toString());
							dataMap.put("LikeArray", ar.toString());
						}
					
					// Stored as a string and followed by a notify, so the row rebinds with the new
					// count, flag and names.
					dataMap.put("LikeCount", likeC+"");
					budThought_list.set(position, dataMap);														
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					Logger.printException(e);
				}
				
			}
		});
		
	}
	
	@Override
	public View getStrainListRowView(int i, LayoutInflater inflater)
	{
		// Strain list rows are built fresh from strainList on every call.
		View row = inflater.inflate(R.layout.dispansary_user_profile_list_row, null);
		
		TextView StrainNameTv = (TextView) row.findViewById(R.id.strainNameTv);
		TextView SpeciesNameTv = (TextView) row.findViewById(R.id.speciesNameTv);
		
		RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
		
		LinkEnabledTextView DescTv = (LinkEnabledTextView) row.findViewById(R.id.decTv);		
		TextView SmellTv = (TextView) row.findViewById(R.id.smellTv);
		TextView StrengthTv = (TextView) row.findViewById(R.id.strengthTv);
		TextView TasteTv = (TextView) row.findViewById(R.id.tasteTv);
		
		ratingBar.setFocusable(false);
		// Rating bar is display-only
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		SmartImageView thumbIv1 = (SmartImageView) row.findViewById(R.id.strainImageView);
		ProgressBar thumbPBar1 = (ProgressBar) row.findViewById(R.id.thumbProgressBar);
		FrameLayout layout = (FrameLayout) row.findViewById(R.id.frameLayout1);
		
		HashMap<String, String> budMap = strainList.get(i);
		
		StrainNameTv.setText(budMap.get("StrainName"));		
		DescTv.setListViewForScrollEnable(listView);
		try {
			// The description gets links from its own mention list. If that list fails to parse,
			// the error is logged and the description is left without text.
			DescTv.gatherLinksForText(budMap.get("Description") , new JSONArray(budMap.get("atRateUsersList")));
		} catch (JSONException e1) {
			Logger.log("MyElraTor", "Problem hogayi be");
		}
		DescTv.setOnTextLinkClickListener(this);
		if (DescTv.getLinksClickable()) {
			DescTv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		SmellTv.setText(budMap.get("SmellRating") );
		StrengthTv.setText(budMap.get("StrengthRate"));
		TasteTv.setText(budMap.get("TasteRate"));
		
		SpeciesNameTv.setText(budMap.get("Species"));
		
		try { 
			String rating = budMap.get("OverallRating");
			Logger.log("RATING", rating+":");
			// A rating that is not a number leaves the bar at its default.
			ratingBar.setRating(Float.valueOf(Float.parseFloat(rating)));
		} catch (NumberFormatException e) {
			
		}
		
		String gridImageUrl1 = budMap.get("Thumb1");
		String gridImageUrl2 = budMap.get("Thumb2");
		String gridImageUrl3 = budMap.get("Thumb3");
		
		// Show the first available https thumbnail
		if(!TextUtils.isEmpty(gridImageUrl1) && (gridImageUrl1.startsWith("https:") ) )
			thumbIv1.setImageUrl(gridImageUrl1, thumbPBar1);
		
		else if(!TextUtils.isEmpty(gridImageUrl2) &&(gridImageUrl2.startsWith("https:") ) )
			thumbIv1.setImageUrl(gridImageUrl2, thumbPBar1);
		
		else if(!TextUtils.isEmpty(gridImageUrl3) &&(gridImageUrl3.startsWith("https:") ) )
			thumbIv1.setImageUrl(gridImageUrl3, thumbPBar1);

		thumbPBar1.setVisibility(View.GONE);
		
		String StrainId = budMap.get("StrainId");
		// The tap handler reads the strain id back from the tag.
		row.setTag(StrainId);
		
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String StrainId = view.getTag().toString();
				
				Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndUpdateStrainActivity.class);
				intent.putExtra("StrainId", StrainId);
				// Opens the strain with the "MyElratorActivity" origin.
				intent.putExtra("fromWhere", "MyElratorActivity");
				((TabGroupActivity)getParent()).startChildActivity("ShowAndUpdateStrainActivity", intent);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action", "button_press", getResources().getString(R.string.strainListViewItemSelectedDispensaryDetail), null);
			}
		});
		return row;
	}
	
	// reqType 1: load more, reqType 2: pull-to-refresh update
	@Override
	public void onStrainListTaskComplete(int reqType, String result) 
	{
		try
		{
			Logger.log("onBudTaskComplete", result);
			JSONObject json = new JSONObject(result);
			// strainList was created by the strain tab click before this callback can run.
			Logger.log("myBudMapList size:", strainList.size()+"");
			
			// Here success is read as a number. Any value other than 1 changes nothing but the
			// finally block.
			if( !json.isNull("success") && json.getInt("success") == 1 )
			{
				JSONArray resArray = json.getJSONArray("MyElratorList");
				
				// A refresh replaces the list and pages append.
				if(reqType == 2){
					strainList.clear();
				}
				
				noOfRecordFetchedFromRequest = resArray.length();
				for(int i=0; i<resArray.length(); i++)
				{
					JSONObject budJsonObj = resArray.getJSONObject(i);
					
					HashMap<String, String> budMap = new HashMap<String, String>();
					
					// The server key "Dispensory" is stored as "DispensaryName".
					budMap.put("DispensaryName", budJsonObj.getString("Dispensory"));
					budMap.put("OverallRating", budJsonObj.getString("OverallRating"));
					budMap.put("Species", budJsonObj.getString("Species"));
					
					budMap.put("StrainId", budJsonObj.getString("StrainId"));
					budMap.put("StrainName", budJsonObj.getString("StrainName"));
					budMap.put("Description", budJsonObj.getString("Description"));
					budMap.put("SmellRating", budJsonObj.getString("SmellRating"));
					budMap.put("StrengthRate", budJsonObj.getString("StrengthRate"));
					budMap.put("TasteRate", budJsonObj.getString("TasteRate"));
					
					String imgUrl1 = budJsonObj.getString("Thumb1");
					String imgUrl2 = budJsonObj.getString("Thumb2");
					String imgUrl3 = budJsonObj.getString("Thumb3");
					budMap.put("Thumb1", imgUrl1);
					budMap.put("Thumb2", imgUrl2);
					budMap.put("Thumb3", imgUrl3);
					
					budMap.put("atRateUsersList", budJsonObj.getString("atRateUsersList"));
					
					strainList.add(budMap);
				}
				
				if(reqType == 1){
					addFooterView();
				}
				
				showStrainOnListUI(reqType, strainList);
			}
		}catch (Exception e) {
			// A parse failure shows a toast. The return still runs the finally block, which closes
			// the dialog or spinner and hides the footer.
			Logger.printException(e);
			Toast.makeText(getApplicationContext(), "Strain List not found", 0).show();
			return;
		}
		finally
		{
			if(reqType == 1){
    			DialogUtils.dismissProgressDialog();
    		}
    		else if(reqType == 2){
    			myBudPTRListView.onRefreshComplete();
    		}
    		setFooterViewVisibility(View.GONE);
		}
	}

	@Override
	public void onActivtyResultInterface(int requestCode,
			int responseCode, Intent data) {
		try {
	        Logger.log("onActivtyResultInterface","called  DispensaryDetailsTabChooser"+data);
			// Only request 301 with result 302 and data is handled. The extras carry the row
			// position, the new CommentCount and the comments as "serializeMap".
			if (requestCode == 301 && responseCode == 302 && data != null) {
				Bundle bund = data.getExtras();
				if(bund != null)
				{
					int pos = bund.getInt("position");
					String countComment = bund.getString("CommentCount");
					Logger.log("DispensaryDetailsTabChooser", "onActivityResult countComment: " + countComment);
					
					HashMap<String, String> tmap = budThought_list.get(pos);
					tmap.put("CommentCount", countComment);

					try {
						// Unchecked cast of the Serializable extra to a list of string maps.
						ArrayList<HashMap<String, String>> ser = (ArrayList<HashMap<String, String>>) bund.getSerializable("serializeMap");

						// commentMapList becomes the returned comments. Entries with an empty
						// bud_thought are left out of the rebuilt CommentList JSON.
						commentMapList.clear();
						if (ser != null && ser.size() > 0) {
							commentMapList.addAll(ser);
						}

						JSONArray ar = new JSONArray();
						for (int i = 0; i < commentMapList.size(); i++) {
							HashMap<String, String> tmp = commentMapList.get(i);

							JSONObject obj = new JSONObject();
							if (!TextUtils.isEmpty(tmp.get("bud_thought"))) {
								obj.put("user_id", tmp.get("user_id"));
								obj.put("user_name", tmp.get("user_name"));
								obj.put("bud_thought", tmp.get("bud_thought"));
								obj.put("atRateUsersList",tmp.get("atRateUsersList"));
								ar.put(obj);
							}
						}
						Logger.log("DispensaryDetailsTabChooser", "new comment array: " + ar.toString());
						tmap.put("CommentList", ar.toString());

					} catch (Exception e) {
						Logger.printException(e);
					}

					// Writes the row back and notifies the adapter, so the recent-comment rows
					// redraw.
					budThought_list.set(pos, tmap);
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * Two pages of tab buttons: page 0 holds menu, strain list and reviews, and page 1 holds bud
	 * thoughts, photos and followers. Each page is a layout already in the activity layout, found
	 * by id and added to the pager.
	 */
	private class TabPagerPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		/**
		 * Kept so showTabsAtTop can tap the menu tab from code.
		 */
		private View menuView;

		@Override
		public int getCount() {
			// Fixed at two pages, which the arrow buttons in onCreate rely on.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the layout itself.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout layout = null;
			// Each tab is inflated from layout_disp_tabs_btn, and its tag tells onClick(View)
			// which tab it is.
			if (position == 0) {
				layout = (LinearLayout) findViewById(R.id.disp_detail_tab_one);
				View menuView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);
				this.menuView = menuView;
				// Tab taps go to the activity's onClick(View), not to clickListener.
				menuView.setOnClickListener(DispensaryDetailsTabChooser.this);

				// The class simple name is the key that onClick(View) compares against.
				menuView.setTag(DispMenuActivity.class.getSimpleName());
				menuView.setLayoutParams(params);

				menuBtnLayout = (RelativeLayout) menuView.findViewById(R.id.tabBtnRLayout);

				menuCountTv = (TextView) menuView.findViewById(R.id.countTv);
				menuBtn = (Button) menuView.findViewById(R.id.tabNameBtn);
				// The menu tab starts styled as selected, matching the menu list shown after the
				// details load.
				menuBtn.setTextColor(android.graphics.Color.BLACK);
				menuBtn.setText(getResources().getString(R.string.TabName_Menu));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));

				// strain

				View strainListView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				strainListView.setOnClickListener(DispensaryDetailsTabChooser.this);

				strainBtnLayout = (RelativeLayout) strainListView.findViewById(R.id.tabBtnRLayout);

				strainCountTv = (TextView) strainListView.findViewById(R.id.countTv);
				strainListbtn = (Button) strainListView.findViewById(R.id.tabNameBtn);
				strainListbtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				strainListbtn.setText(getResources().getString(R.string.TabName_strainList));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				strainListView.setOnClickListener(DispensaryDetailsTabChooser.this);
				// This literal is the strain list branch key in onClick(View).
				strainListView.setTag("Strain List");
				strainListView.setLayoutParams(params);

				// strain end

				// reviews
				View reviewsView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				reviewsView.setOnClickListener(DispensaryDetailsTabChooser.this);

				reviewsBtnLayout = (RelativeLayout) reviewsView.findViewById(R.id.tabBtnRLayout);

				reviewCountTv = (TextView) reviewsView.findViewById(R.id.countTv);
				reviewsBtn = (Button) reviewsView.findViewById(R.id.tabNameBtn);
				reviewsBtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				reviewsBtn.setText(getResources().getString(R.string.TabName_Reviews));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				reviewsView.setOnClickListener(DispensaryDetailsTabChooser.this);
				reviewsView.setTag(DispReviewsActivity.class.getSimpleName());
				reviewsView.setLayoutParams(params);

				layout.addView(menuView);
				layout.addView(strainListView);
				layout.addView(reviewsView);
			} else{
				layout = (LinearLayout) findViewById(R.id.disp_detail_tab_two);
				// followers
				View followersView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				followersView.setOnClickListener(DispensaryDetailsTabChooser.this);

				followersBtnLayout = (RelativeLayout) followersView.findViewById(R.id.tabBtnRLayout);

				followersCountTv = (TextView) followersView.findViewById(R.id.countTv);
				followersBtn = (Button) followersView.findViewById(R.id.tabNameBtn);
				followersBtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				followersBtn.setText(getResources().getString(R.string.TabName_Followers));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				followersView.setOnClickListener(DispensaryDetailsTabChooser.this);
				followersView.setTag(DispFollowersActivity.class.getSimpleName());
				followersView.setLayoutParams(params);

				// followers end

				View budthoughtView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				budthoughtView.setOnClickListener(DispensaryDetailsTabChooser.this);

				budThoughtBtnLayout = (RelativeLayout) budthoughtView.findViewById(R.id.tabBtnRLayout);

				budThoughtCountTv = (TextView) budthoughtView.findViewById(R.id.countTv);
				budThoughtBtn = (Button) budthoughtView.findViewById(R.id.tabNameBtn);
				budThoughtBtn
						.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				budThoughtBtn.setText(getResources().getString(R.string.TabName_budThought));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				budthoughtView.setOnClickListener(DispensaryDetailsTabChooser.this);
				budthoughtView.setTag(BudThoughtList.class.getSimpleName());
				budthoughtView.setLayoutParams(params);

				// photos
				View photosView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				photosView.setOnClickListener(DispensaryDetailsTabChooser.this);

				photosBtnLayout = (RelativeLayout) photosView.findViewById(R.id.tabBtnRLayout);

				photosCountTv = (TextView) photosView.findViewById(R.id.countTv);
				photosBtn = (Button) photosView.findViewById(R.id.tabNameBtn);
				photosBtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				photosBtn.setText(getResources().getString(R.string.TabName_Photos));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				photosView.setOnClickListener(DispensaryDetailsTabChooser.this);
				photosView.setTag(DispPhotosActivity.class.getSimpleName());
				photosView.setLayoutParams(params);

				layout.addView(budthoughtView);
				layout.addView(photosView);
				layout.addView(followersView);
				
			}
			

			((ViewPager) container).addView(layout);
			return layout;
		}

		public View getMenuView() {
			return menuView;
		}

	}

	/**
	 * Sends the report on a worker thread. success "1" shows the thank-you message, "0" shows the
	 * server's msg, and any other answer shows nothing.
	 */
	public void sendReportRequest(final String parameters) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpsConnection mHttpsConn = null;

					mHttpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String response = mHttpsConn.getResponseFromHttpPostRequest(
							"https://www.sample-host.example/production/api1.5/api.php?rquest=markInappropriate", parameters);
					try {

						final JSONObject responseJson = new JSONObject(response);
						// Both dialogs are posted to the main thread, and exceptions inside them
						// are swallowed or printed.
						if (responseJson != null && responseJson.has("success")) {
							if (responseJson.getString("success").equals("1")) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											showReportDialogSucess();
										} catch (Exception e) {
										}
									}
								});

							} else if (responseJson.getString("success").equals("0")) {
								runOnUiThread(new Runnable() {

									@Override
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
		DialogUtils.showInfoDialog(this, "", "Thank you. ExampleApp will review the content of this post.");

	}

	public void showReportDialog(JSONObject obj) {

		// Shown only when the response carries a msg.
		if (obj.has("msg")) {
			try {
				String msg = obj.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "", msg);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	private void showbudDialog(final String budThoughtId, final String bud, final String User) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		// Item 0 of reportArray sends the report and item 1 shares the thought. Other indexes do
		// nothing.
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case 0:
					markBudAsAppropriate(budThoughtId);
					break;
				case 1:
					// Shares as the logged-in user, with the image URL saved when the report
					// button was tapped.
					budshare(User, mBudShareImageURL, budThoughtId, SharedPref
							.getUserDetailsFromSP(getApplicationContext()).get("UserId"), bud);
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showstarinDialog(final String strainID, final String des, final String username) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		// Item 0 reports the strain and item 1 shares it, using the URL saved when the report
		// button was tapped.
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					markStrainAsAppropriate(strainID);
					break;
				case 1:
					strainshare(username, mstrainImageURL, strainID, "", des);
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void markBudAsAppropriate(String budthoughtID) {
		// Nothing is sent without a login. The type "1" report carries the thought id and an empty
		// strain id.
		if (SharedPref.isLoggedIn(this)) {
			String logInUserid = SharedPref.getUserDetailsFromSP(this).get("UserId");
			sendReportRequest(RequestParams.GetReportJson(budthoughtID, "", logInUserid, "1").toString());
		}
	}

	public void markStrainAsAppropriate(String starinID) {
		// The type "2" report carries the strain id and an empty thought id.
		if (SharedPref.isLoggedIn(this)) {
			String logInUserid = SharedPref.getUserDetailsFromSP(this).get("UserId");
			sendReportRequest(RequestParams.GetReportJson("", starinID, logInUserid, "2").toString());
		}
	}

	public void budshare(String user, String imageFulurl, String shareID, String UserID, String Des) {
		// Starts ShareActivity directly with startActivity, not as a child of the tab group.
		Intent shareintent = new Intent(DispensaryDetailsTabChooser.this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType", "budthought");
		shareintent.putExtra("UserName", user);
		shareintent.putExtra("detail", Des);

		startActivity(shareintent);

	}

	public void strainshare(String user, String imageFulurl, String shareID, String UserID, String Des) {
		// Strain shares go to the same screen with their own shareType and detail text.
		Intent shareintent = new Intent(DispensaryDetailsTabChooser.this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain");
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}

	/**
	 * private class to load photos in map from server.
	 * set on to gridview.
	 */
	private class GetDispensaryPhotosAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog opens before the request and closes in the finally block of
			// onPostExecute.
			DialogUtils.showProgressDialog(DispensaryDetailsTabChooser.this, "", "", false);
		}

		@Override
		protected String doInBackground(String... parameters) {
			// Runs off the main thread; the raw response string goes to onPostExecute.
			String reqmString = null;
			HttpsConnection connection = HttpsConnection.createHttpConnection(getApplicationContext());
			reqmString = connection.getResponseFromHttpPostRequest(
					"https://www.app-api.example/production/api1.5/api.php?rquest=dispensaryPhotos", parameters[0]);
			return reqmString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject resultJson = new JSONObject(result);
				String isSuccess = resultJson.getString("success");
				// A null or non-"1" success goes to the catch, which shows "Photos not found.".
				if (isSuccess == null || !isSuccess.equals("1")) {
					throw new Exception();
				}

				JSONArray photoArray = resultJson.getJSONArray("photoList");
				for (int index = 0; index < photoArray.length(); index++) {
					JSONObject photoJson = photoArray.getJSONObject(index);
					HashMap<String, String> photo = new HashMap<String, String>();
					photo.put("thumb_image", photoJson.getString("thumb_image"));
					photo.put("orignal_image", photoJson.getString("orignal_image"));
					// Appends to the list that the photos tab click created.
					photoUrlList.add(photo);
				}
				// A new grid adapter over the filled list.
				photoGridView.setAdapter(new PhotoGridAdapter());
			} catch (Exception e) {
				Logger.printException(e);
				Toast.makeText(getApplicationContext(), "Photos not found.", Toast.LENGTH_SHORT).show();
			} finally {
				DialogUtils.dismissProgressDialog();
			}
		}
	}

	/**
	 * Adapter to show dispensary photos inside grid view
	 */
	private class PhotoGridAdapter extends BaseAdapter {
		/**
		 * Built from the application context in the constructor and reused for every cell.
		 */
		private LayoutInflater inflater;

		public PhotoGridAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// Reads the live photoUrlList field.
			return photoUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each cell is inflated fresh.
			View view = inflater.inflate(R.layout.layout_disp_photos_grid_item, null);
			SmartImageView photoSiv = (SmartImageView) view.findViewById(R.id.smartmageView);
			ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			// Cell taps go to clickListener's smartmageView case, which enlarges the tagged URL.
			photoSiv.setOnClickListener(clickListener);

			HashMap<String, String> photo = photoUrlList.get(position);
			String photoUrl = photo.get("thumb_image");
			String orignalURL = photo.get("orignal_image");
			if (TextUtils.isEmpty(photoUrl) == false && photoUrl.startsWith("https:")) {
				photoSiv.setImageUrl(photoUrl, thumbPBar);
				// Only cells with an https thumbnail get the original URL as their tag.
				photoSiv.setTag(orignalURL);
			} else {
				thumbPBar.setVisibility(View.GONE);
			}
			Logger.log("photoUrl: " + position, orignalURL);
			return view;
		}

	}

	/**
	 * load dispensary details from server
	 */
	private class GetDispensaryDetailsAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * 1 or -1 shows a progress dialog. 2 is the silent pull refresh.
		 */
		private int requestType;
		private ProgressDialog pDialog;

		public GetDispensaryDetailsAsyncTask(int requestType) {
			this.requestType = requestType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (requestType == -1 || requestType == 1) {
				// Prefers the parent's window, since this activity normally runs inside a tab
				// group.
				if (getParent() != null) {
					pDialog = android.app.ProgressDialog.show(getParent(), "", "", false, false);
				} else {
					pDialog = android.app.ProgressDialog.show(DispensaryDetailsTabChooser.this, "", "", false, false);
				}
			}
		}

		@Override
		protected String doInBackground(String... parameters) {
			String reqmString = null;
			HttpsConnection connection = HttpsConnection.createHttpConnection(getApplicationContext());
			// The body is the JSON request built by getDispensaryDetails.
			reqmString = connection.getResponseFromHttpPostRequest(
					"https://www.app-api.example/production/api1.5/api.php?rquest=menudispensarydetail", parameters[0]);
			return reqmString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logger.log("Elrator Dispensary Detail", "result = " + result);
				JSONObject resultJson = new JSONObject(result);
				String success = resultJson.getString("success");
				if (success.equals("1")) {
					// Only the first DispensaryDetail entry is used.
					JSONObject dispJson = resultJson.getJSONArray("DispensaryDetail").getJSONObject(0);
					despensiaryMap.put("DispensaryId", dispJson.getString("DispensaryId"));
					// Name, street, city and state keep their encoded form in the map, and a
					// Base64-decoded copy (DEFAULT flag) goes to the views.
					String dispName = dispJson.getString("DispensaryName");
					despensiaryMap.put("DispensaryName", dispName);
					dispName = new String(Base64.decode(dispName.getBytes(), Base64.DEFAULT));
					String dispAddress = dispJson.getString("StreetAddress");
					despensiaryMap.put("StreetAddress", dispAddress);
					dispAddress = new String(Base64.decode(dispAddress.getBytes(), Base64.DEFAULT));
					String city = dispJson.getString("City");
					despensiaryMap.put("City", city);
					city = new String(Base64.decode(city.getBytes(), Base64.DEFAULT));
					String state = dispJson.getString("State");
					despensiaryMap.put("State", state);
					state = new String(Base64.decode(state.getBytes(), Base64.DEFAULT));
					String zipCode = dispJson.getString("ZipCode");
					despensiaryMap.put("ZipCode", zipCode);
					// The server's follow state replaces the flag that came with the launch
					// extras.
					String flag = dispJson.getString("flag");
					despensiaryMap.put("flag", flag);
					if (flag.equals("1")) {
						// Enable UNFALLOW button
						fallowUnFallowButton.setText("UnFollow");
						fallowUnFallowButton.setTag("1");
					} else {
						// Enable FALLOW button
						fallowUnFallowButton.setText("Follow");
						fallowUnFallowButton.setTag("0");
					}
					String phoneNo = dispJson.getString("PhoneNumber");
					despensiaryMap.put("PhoneNumber", phoneNo);
					String email = dispJson.getString("Email");
					despensiaryMap.put("Email", email);
					String webSite = dispJson.getString("Website");
					despensiaryMap.put("Website", webSite);
					String bio = dispJson.getString("Bio");
					despensiaryMap.put("Bio", bio);
					final String imgUrl = dispJson.getString("DispensaryThumbImageUrl");
					despensiaryMap.put("DispensaryThumbImageUrl", imgUrl);
					despensiaryMap.put("isSubscription", dispJson.getString("isSubscription"));
					// Needed by the bud thought and strain list tabs and by the owner check.
					claimedBy = dispJson.getString("Claimed_by");
					despensiaryMap.put("Claimed_by", claimedBy);

					despensiaryMap.put("DispensaryImageUrl", dispJson.getString("DispensaryImageUrl"));

					String houseOfOp = dispJson.getString("HoursOfOperation");
					despensiaryMap.put("HoursOfOperation", dispJson.getString("HoursOfOperation"));
					// Stays "0" when the response has no menuCount.
					String menuCount = "0";
					try {
						menuCount = dispJson.getString("menuCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String reviewCount = dispJson.getString("ReviewCount");
					String budThoughtCount = dispJson.getString("BudThoughtCount");
					String strainCount = dispJson.getString("StrainCount");
					despensiaryMap.put("StrainCount", strainCount);
					// Read as a double, so 2.5 shows as "2.5 miles".
					double milesAway = dispJson.getDouble("distance");
					despensiaryMap.put("distance", milesAway + "");
					String photoCount = dispJson.getString("PhotoCount");
					String followersCount = dispJson.getString("FollowersCount");
					// The mention list is optional; without it the bio gets a null list.
					JSONArray jsonArray = null;
					try {
						jsonArray = dispJson.getJSONArray("atRateUsersList");
						despensiaryMap.put("atRateUsersList", jsonArray.toString());
					} catch (Exception e1) {
					}

					// Optional. When missing, the address tap fails at the parse and the catch
					// logs it.
					try {
						dispensaryLatitude = dispJson.getString("lat");
						despensiaryMap.put("lat", dispensaryLatitude);
						dispensaryLongitude = dispJson.getString("long");
						despensiaryMap.put("long", dispensaryLongitude);
					} catch (Exception e) {
					}

					dispImageView.setTag(despensiaryMap.get("DispensaryImageUrl"));
					dispNameTv.setText(dispName);
					// Joins street, city, state and zip code. The replace handles one empty part:
					// "A, , C, 12345" becomes "A,  C, 12345".
					String address = dispAddress + ", " + city + ", " + state + ", " + zipCode;
					final String newAddress = address.replace(", ,", ", ");
					addressTv.setText(newAddress);
					final String name = dispName;
					// Needs an allowed location provider (else the settings dialog) and Play
					// Services (else its error dialog) before the map screen opens.
					addressTv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								String provider = Settings.Secure.getString(getContentResolver(),
										Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
								Logger.log("MenuBaseActivity", provider);
								if (provider == null || provider.equals("")) {
									showLocationSettingDialog();
								} else {
									boolean isServiceAvailabel = isGooglePlayServiceSAailable();
									if (isServiceAvailabel) {
										Intent intentLocationActivity = new Intent(DispensaryDetailsTabChooser.this,
												Dispensary_Location_Activity.class);
										intentLocationActivity.putExtra("lat", Double.parseDouble(dispensaryLatitude));
										intentLocationActivity.putExtra("long", Double.parseDouble(dispensaryLongitude));
										intentLocationActivity.putExtra("address", newAddress);
										intentLocationActivity.putExtra("DispensaryName", name);
										((TabGroupActivity) getParent()).startChildActivity(
												"Dispensary_Location_Activity",
												intentLocationActivity);
									}
								}
							} catch (Exception e) {
								Logger.printException(e);
							}
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this,
									"ui_action", "button_press",
									getResources().getString(R.string.addressDispensaryDetail), null);
						}
					});
					// The phone number also goes into the tag, which the call listener from
					// onCreate reads.
					phoneTv.setText(phoneNo);
					phoneTv.setTag(phoneNo);
					emailTv.setText(email);
					webSiteTv.setText(webSite);
					milesAwayTv.setText(milesAway + " miles");
					houseOfOpTv.setText(houseOfOp);
					// The bio gets links from its own mention list, and link taps come back to
					// onTextLinkClick.
					bioTv.gatherLinksForText(bio, jsonArray);
					if (bioTv.getLinksClickable()) {
						bioTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
					bioTv.setOnTextLinkClickListener(DispensaryDetailsTabChooser.this);

					// Only an https image loads. Otherwise the spinner becomes invisible and keeps
					// its space.
					if (imgUrl != null && imgUrl.startsWith("https:")) {
						dispImageView.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
						dispImageView.setImageUrl(imgUrl, thumbPBar);
					} else {
						thumbPBar.setVisibility(View.INVISIBLE);
					}

					// Feature icons are optional. Any failure is logged and the rest of the
					// details still show.
					try {
						if (!dispJson.isNull("settings")) {
							JSONObject optionJson = dispJson.getJSONObject("settings");
							applyDispensaryOptions(optionJson);
						}
					} catch (Exception e) {
						Logger.printException(e);
					}

					// MenuHeadingArray is required. Without it the catch shows the not-found
					// dialog.
					String menuHeadingArray = dispJson.getJSONArray("MenuHeadingArray").toString();
					// Stores menuData and, on a first load, fills the counts and selects the menu
					// tab.
					showTabsAtTop(menuHeadingArray, menuCount, reviewCount, photoCount, followersCount,
							budThoughtCount, strainCount);

					JSONArray menyDataArray = null;
					try {
						menyDataArray = new JSONArray(menuData);
					} catch (JSONException e1) {
						Logger.printException(e1);
					}
					// On a first load, the menu tab click inside showTabsAtTop already parsed
					// menuData, so this pass rebuilds menuList and the adapter again. On a pull
					// refresh this is the only pass, and it notifies the adapter and stops the
					// spinner.
					parseMenuData(menyDataArray, requestType);

				} else if (success.equals("0")) {
					String msg = resultJson.getString("msg");
					if (msg == null) {
						throw new Exception("List Not Found");
					} else {
						// The toast shows the fixed dispensary_id_not_found string, not the
						// server's msg.
						msg = getResources().getString(R.string.dispensary_id_not_found);
						Toast.makeText(DispensaryDetailsTabChooser.this, msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					throw new Exception("List Not Found");
				}
			} catch (Exception e) {
				Logger.printException(e);
				// Any failure stops the pull spinner and shows the not-found dialog.
				myBudPTRListView.onRefreshComplete();
				DialogUtils.showFinishDialog(DispensaryDetailsTabChooser.this, "Alert!",
						"Dispensary details are not found");
			} finally {
				// pDialog exists only when onPreExecute created it.
				if (requestType == 1) {
					pDialog.dismiss();
				}
			}
		}
	}

}
