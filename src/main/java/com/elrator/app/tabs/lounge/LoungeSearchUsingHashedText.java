/*
 * Shows a scrolling list of lounge entries that match a search text, and lets a logged-in user
 * like them, open their comments, report or share them, and follow user, dispensary, strain, # and
 * @ links. Entries of type "0" are bud thoughts and every other type is treated as a strain.
 * onCreate sends the first request through findMyElraTorDataFromServer, whose GetBudDataAsyncTask
 * answers in onBudTaskComplete; that parses each entry into a map of strings in loungeMapList and
 * passes the list to showDataOnListUI, which sets or refreshes the SearchPTRListAdapter and
 * installs the scroll listener that requests further pages. getRowView builds a row view from the
 * map at a position, and later changes (likes in makeUiOperaion, comments in
 * onActivtyResultInterface) edit the map at a captured position and then call
 * notifyDataSetChanged. The activity must run inside a TabGroupActivity, because every navigation
 * casts getParent() to one.
 */
package com.elrator.app.tabs.lounge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ShareActivity;
import com.elrator.app.ShowAndAddCommentActivity;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.adapters.SearchPTRListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.onActivityResultInterface;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: BudBaseInterface receives server results and supplies row views,
 * onActivityResultInterface receives results forwarded from child screens such as the comment
 * screen, and TextLinkClickListener receives taps on the # and @ links gathered into
 * LinkEnabledTextView texts.
 */
public class LoungeSearchUsingHashedText extends Activity implements BudBaseInterface, onActivityResultInterface,
		TextLinkClickListener {
	/**
	 * The tag is the simple name of LoungeSearchActivity, not of this class, so every log line
	 * written here carries that other name.
	 */
	private String LOG_TAG = LoungeSearchActivity.class.getSimpleName();
	private ListView searchedList;
	private View loungeSearchUsingHash = null;
	private SearchPTRListAdapter ptrListAdapter;
	private LayoutInflater layoutInflater;
	private Button refreshLounge;
	/**
	 * One map per list row, keyed by the server's JSON field names and indexed by list position.
	 * Bundles, closures and result extras carry these positions and index back into this list
	 * later, so the order of its entries must stay stable while a like request or a comment screen
	 * is pending.
	 */
	private ArrayList<HashMap<String, String>> loungeMapList;
	private String methodName;
	/**
	 * pageNo is the last page asked for by auto-load, and totalPage is the TotalPageNo from the
	 * latest successful response. totalPage starts at 0 and keeps its old value when parsing
	 * fails, so with 0 no auto-load request is ever sent, because pageNo is at least 2 when it is
	 * tested.
	 */
	private int pageNo, totalPage;
	private HashMap<String, String> requestMap;
	private DisplayMetrics displayMetrics;
	private View footerView;
	/**
	 * Creation time in milliseconds as a string. It is used as the child-activity id for every
	 * hashtag screen opened from this instance, so all hashtag taps from one instance reuse one
	 * id.
	 */
	private String hashTextId;
	/**
	 * Becomes true once an auto-load request is sent, and becomes false again on the next
	 * getRowView call rather than when the response arrives. While it is true, reaching the bottom
	 * of the list sends nothing.
	 */
	private boolean loading = false;
	/**
	 * Number of entries in the last successful response. The scroll listener only asks for another
	 * page when this is at least 10, the page size sent in every request, so a short page such as
	 * 7 entries ends auto-loading.
	 */
	private int noOfRecordFetchedFromRequest;
	/**
	 * First visible position, saved on every scroll event and restored in onResume, so the list
	 * reopens where the user left it after a child screen closes.
	 */
	private int loungeSearchListPosition = 0;
	/**
	 * Holds the most recently created instance. It is assigned in onCreate and never cleared in
	 * this class.
	 */
	public static LoungeSearchUsingHashedText loungeSearchUsingHashedText;
	private String mBudShareImageURL;
	/**
	 * Both lists are scratch space shared by all rows. Each row bind clears them and refills them
	 * from that row's LikeArray or CommentList JSON, and makeUiOperaion and
	 * onActivtyResultInterface do the same. At any moment they hold the data of whichever row was
	 * bound or updated last.
	 */
	private ArrayList<HashMap<String, String>> likeMapList;
	private ArrayList<HashMap<String, String>> commentMapList;
	private String mstrainImageURL;
	/**
	 * The thumbnail size comes from the decoded default-picture drawable in onCreate. The
	 * full-image size is a square whose side is the screen width.
	 */
	private int thumbBitmapWidth, thumbBitmapHeight;
	private int fullBitmapWidth, fullBitmapHeight;
	String StarinName;

	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		loungeMapList = new ArrayList<HashMap<String, String>>();
		likeMapList = new ArrayList<HashMap<String, String>>();
		commentMapList=new ArrayList<HashMap<String, String>>();
		loungeSearchUsingHashedText = this;
		// The value is only used as an id string for startChildActivity in onTextLinkClick. It is
		// not a request parameter.
		hashTextId = "" + System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		loungeSearchUsingHash = LayoutInflater.from(this).inflate(R.layout.layout_searched_list, null);
		setContentView(loungeSearchUsingHash);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This footer is added to the list, hidden, before the first request goes out. Every type
		// 1 response calls addFooterView, which inflates another footer and stores it in
		// footerView, so setFooterViewVisibility and the refresh's removeFooterView act only on
		// the footer added most recently.
		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		refreshLounge = (Button) findViewById(R.id.btn_refresh);  // btn_refresh
		searchedList = (ListView) findViewById(R.id.search_refresh_list); //layout_searched_list
		refreshLounge.setVisibility(View.VISIBLE);

		// Refresh empties loungeMapList at once but does not notify the adapter; the list is
		// redrawn only when the type 1 response arrives. requestMap and methodName are the values
		// stored by the last findMyElraTorDataFromServer call. If the activity was started without
		// extras they are still null, the putAll inside that method throws, and the exception is
		// only logged.
		refreshLounge.setOnClickListener(new View.OnClickListener() {
			// This pageNo belongs to the click handler. A refresh also resets the activity's
			// pageNo, which auto-load uses.
			private int pageNo;

			@Override
			public void onClick(View v) {
				loungeMapList.clear();
				pageNo = LoungeSearchUsingHashedText.this.pageNo = 1;
				// The refresh builds its own page map, "PageNo" "1" and "PageSize" "10", instead
				// of the RequestParams default used by the first load, so later pages and
				// refreshes share one format.
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", "" + pageNo);
				defaultRequestMap.put("PageSize", "10");
				// The footer is removed before the request because the type 1 response adds a new
				// one through addFooterView. Without this removal, each refresh would leave one
				// more footer in the list.
				searchedList.removeFooterView(footerView);
				findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 1);
			}
		});

		// The default page map is merged with the search map inside findMyElraTorDataFromServer,
		// and keys in the search map win on a clash.
		HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
		Bundle bundle = getIntent().getExtras();

		searchedList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		// Without extras no request is sent at all. The list keeps only its hidden footer, and
		// requestMap and methodName stay null.
		if (bundle != null) {
			String searchText = null;
			// When there is no "Search" key the title keeps its layout text, and a null searchText
			// is still passed to getLoungeSearchRequesttMap.
			if (bundle.containsKey("Search")) {
				searchText = bundle.getString("Search");
				TextView tabTitleTv = (TextView) findViewById(R.id.tabTitleTv);
				tabTitleTv.setText(searchText);
			}
			requestMap = RequestParams.getLoungeSearchRequesttMap(searchText);
			String methodNameUrl = bundle.getString("tabMethodName");
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodNameUrl, 1);
		}
		// The drawable is decoded only to read its pixel size and is recycled at once. Its width
		// and height become the target size for every thumbnail load in getRowView.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);
		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getHeight();
		bitmap.recycle();
		bitmap = null;
		// This bitmap is decoded and recycled without its size being read. The full-image size is
		// taken from the screen width on both axes, so on a 720-pixel-wide screen every full image
		// is requested at 720 by 720.
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.bf_loungeimg);
		fullBitmapWidth = displayMetrics.widthPixels;
		fullBitmapHeight = displayMetrics.widthPixels;
		bmp.recycle();
		bmp = null;

		// pageNo is set after the first request has gone out, so the first auto-load increments it
		// and asks for page 2.
		pageNo = 1;

	}

	@Override
	protected void onResume() {
		Logger.log("Inside>>>>", "LoungeSearchedActivity");
		super.onResume();
		// Restores the first visible row saved by the scroll listener. Before any scrolling it is
		// 0, the top of the list.
		searchedList.setSelectionFromTop(loungeSearchListPosition, 0);
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this,getResources().getString(R.string.LoungeSearchUsingHashedText));
	}

	/**
	 * Stores requestMap and methodName for refresh and later pages, merges the search map into the
	 * page map, and sends the method name and the merged map as a JSON string to
	 * GetBudDataAsyncTask. The requestType travels with the task and comes back unchanged in
	 * onBudTaskComplete, where it decides whether rows are cleared, whether a new adapter and
	 * footer are made, and whether the progress dialog is dismissed.
	 */
	void findMyElraTorDataFromServer(HashMap<String, String> defaultRequestMap,
			HashMap<String, String> requestMap, String methodName, int requestType) {
		Logger.log(LOG_TAG, "findMyElraTorDataFromServer");
		try {
			this.requestMap = requestMap;
			// putAll writes into the caller's map, so after this call defaultRequestMap also holds
			// every search key. A null requestMap throws here, and the catch at the end of the
			// method only logs it.
			defaultRequestMap.putAll(requestMap);
			this.methodName = methodName;
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				new GetBudDataAsyncTask(this, requestType).execute(methodName, new JSONObject(defaultRequestMap)
						.toString());
			} else {
				// With no network nothing is sent, so onBudTaskComplete is not called for this
				// request and no rows change.
				DialogUtils.showFinishDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
			}
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		// Clearing the flag here is what lets the scroll listener send the next page. Any row bind
		// after an auto-load request, including binds caused by the request's own rows, makes the
		// list bottom active again.
		loading = false;
		View view = null;
		// Throws when position is outside loungeMapList; the position must come from the same list
		// the adapter was given.
		final HashMap<String, String> dataMap = loungeMapList.get(position);
		String loungeType = dataMap.get("type");
		// onBudTaskComplete always stores "type", so it is never null for parsed rows. Any value
		// other than "0" falls through to the strain layout.
		if (loungeType.equals("0")) {
			// A new inflation means every visibility and text comes from the layout's defaults, so
			// the show and hide steps below never have to undo a state left by an earlier bind.
			view = layoutInflater.inflate(R.layout.layout_bud_thought_row_new, null);
			final TableLayout table=(TableLayout) view.findViewById(R.id.comment_table); 
			final Button userNameBtn = (Button) view.findViewById(R.id.userNameBtn);

			// The user id travels in the view tag so the shared-style click handler can read it
			// back without holding dataMap.
			userNameBtn.setTag(dataMap.get("UserId"));
			userNameBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
						String memberId = v.getTag().toString();
						Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

						intent.putExtra("MemberId", memberId);
						// getParent() must be a TabGroupActivity. Any other host makes this cast
						// throw, and no host at all makes the next call throw a
						// NullPointerException.
						TabGroupActivity parenActivity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
						parenActivity.startChildActivity("UserDetailsActivity", intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action", "button_press",
								LoungeSearchUsingHashedText.this.getResources().getString(R.string.userNameClickBudTHoughtHashText),
								null);
					}
				}
			});

			userNameBtn.setText(dataMap.get("UserName"));
			final	LinkEnabledTextView budThoughtTv = (LinkEnabledTextView) view.findViewById(R.id.budThoughtTv);
			TextView dateTv = (TextView) view.findViewById(R.id.dateTimeTv);
			SmartImageView siv = (SmartImageView) view.findViewById(R.id.budImageView);
			SmartImageView fulliv = (SmartImageView) view.findViewById(R.id.fullImageView);
			TextView likeCountTv = (TextView) view.findViewById(R.id.likeCountTv);
			
			TextView likeimage= (TextView) view.findViewById(R.id.like_tv);
			TextView commentimage= (TextView) view.findViewById(R.id.comment_tv);
			TextView commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
			ProgressBar thumbProgressBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			ProgressBar fullProgressBar = (ProgressBar) view.findViewById(R.id.fullProgressBar);
			String date = dataMap.get("bud_thought_post_date");
			final String imageUrl = dataMap.get("thumbnailUrl");
			String likeCount = dataMap.get("LikeCount");
			String commentCount = dataMap.get("CommentCount");
			
			// A failure anywhere in this block, such as atRateUsersList not parsing as a JSON
			// array, is only logged. The text view then keeps the VISIBLE state set above but
			// without the link setup that follows.
			try {
				String bud = dataMap.get("BudThought");
				if (!TextUtils.isEmpty(bud)) {
					budThoughtTv.setVisibility(View.VISIBLE);
					// setAtTheRateUserList is called on the class, not on this view, so the @ list
					// is shared by every LinkEnabledTextView. It is set just before
					// gatherLinksForText so that this text is scanned against this row's list.
					LinkEnabledTextView.setAtTheRateUserList(new JSONArray(dataMap.get("atRateUsersList")));
					Logger.log(" budthout atreatelist", new JSONArray(dataMap.get("atRateUsersList")).toString() );
					budThoughtTv.setOnTextLinkClickListener(this);
					budThoughtTv.gatherLinksForText(bud);
					budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));
					MovementMethod m = budThoughtTv.getMovementMethod();
					if ((m == null) || !(m instanceof LinkMovementMethod)) {

					}
					// LinkMovementMethod is what routes taps to the clickable spans, and those
					// taps arrive in onTextLinkClick. It is only installed when the view reports
					// clickable links.
					if (budThoughtTv.getLinksClickable()) {
						budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
				} else {
					budThoughtTv.setVisibility(View.GONE);
				}
			} catch (Exception e1) {
				Logger.printException(e1);
			}
			try {

				dateTv.setText(date);

			} catch (Exception e1) {
				Logger.printException(e1);
			}

			// Only URLs starting with "https:" are loaded; anything else, including null, just
			// hides the progress bar. An OutOfMemoryError during the thumbnail load is caught and
			// logged, and the row is still returned without its image.
			if (imageUrl != null && imageUrl.startsWith("https:")) {
				try {
					siv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
					siv.setImageUrl(imageUrl, thumbProgressBar);

				} catch (OutOfMemoryError e1) {
					Logger.log("LoungebaseActivity", "outofmemory");
				}
			} else {
				thumbProgressBar.setVisibility(View.GONE);
			}

			String fullImageUrl = dataMap.get("budThoughtUrl");
			Logger.log("LoungeBaseActivity URL", fullImageUrl);
			// The full image view is resized to the square full-image size before loading, so the
			// row keeps the same height whether or not the image arrives. The URL comes from the
			// optString value stored by onBudTaskComplete.
			if (fullImageUrl != null && fullImageUrl.startsWith("https:")) {
				try {
					fulliv.getLayoutParams().height = fullBitmapHeight;
					fulliv.getLayoutParams().width = fullBitmapWidth;
					fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);

					fulliv.setImageUrl(fullImageUrl, fullProgressBar);
				} catch (OutOfMemoryError e1) {
				}
			} else {
				fullProgressBar.setVisibility(View.GONE);
			}
			// LikeCount is stored by onBudTaskComplete with getString, so it is not null for
			// parsed rows. "0" hides the count and the like icon; any other value is shown as
			// text, for example "5" gives "5 Likes ,".
			if (likeCount.equals("0")) {
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " " + "Likes " + ",");
				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);
			}
			// Only visibility depends on CommentCount here; commentCountTv gets no text from this
			// code, so its text comes from the layout.
			if (commentCount.equals("0")) {
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);
			} else {
				commentCountTv.setVisibility(View.VISIBLE);
				commentimage.setVisibility(View.VISIBLE);
			}

			// The tag bundle freezes position, type, id and likeFlag at bind time. Because every
			// like and comment change ends with notifyDataSetChanged and a new bind, the flag in
			// the tag matches the row's current state when the user taps.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", loungeType);
			bundle.putString("bud_thought_id", dataMap.get("bud_thought_id"));
			final ImageButton likeBtn = (ImageButton) view.findViewById(R.id.likeBtn);
			final String likeFlag = dataMap.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			// On tap, the handler checks login, blocks repeat taps, reads the frozen bundle, and
			// asks for the opposite of the current state: a flag of "1" sends "0" and anything
			// else sends "1". It passes the old flag on to sendLikeRequest, and makeUiOperaion
			// uses that old flag to decide which way to change the count.
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userMap = SharedPref
							.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
					final String userId = userMap.get("UserId");
					
					if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
						// The button is disabled at once to block double taps. Binding the row enables
						// it again; the list redraws this row when the request ends, whatever its
						// result.
						likeBtn.setEnabled(false);
						// These views are revealed ahead of the response only when a network is
						// available, which matches the check in sendLikeRequest. Without a network
						// the request is not sent and the row is redrawn at once with its old
						// state.
						if(likeimage.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
						{
							likeimage.setVisibility(View.VISIBLE);
						}
						if(likeCountTv.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
						{
							likeCountTv.setVisibility(View.VISIBLE);	
						}	
						// The bundle comes from the clicked view's tag, not from captured
						// variables, so this listener reads exactly what the bind stored.
						Bundle bundle = (Bundle) v.getTag();
						final int position = bundle.getInt("position");
						final String likeFlag = bundle.getString("likeFlag");
						final String type = bundle.getString("type");

						if (type.equals("0")) {
							final String bud_thought_id = bundle.getString("bud_thought_id");
							String budLikeRequest = null;
							// Worked case: a row bound with likeFlag "1" and LikeCount "4" sends
							// "0". After a successful response, makeUiOperaion stores "3" and "0",
							// and the rebind shows the unliked image.
							if (likeFlag.equals("1")) {
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId,
										bud_thought_id).toString();
							} else {
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("1", userId,
										bud_thought_id).toString();
							}
							// The method name and JSON body go to sendLikeRequest together with
							// the bind-time position, which makeUiOperaion later uses to find the
							// row to update.
							sendLikeRequest(budLikeRequest, "rquest=likeBudThought",
									position, likeFlag);
						}
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action", "button_press",
								LoungeSearchUsingHashedText.this.getResources().getString(R.string.likeClickBudThoughtHashText),
								null);
	
					}
				}
			});

			// The report button opens a two-item dialog (report and share) through showbudDialog.
			// The full image URL is written into the mBudShareImageURL field just before the
			// dialog opens, because the dialog's share item reads the field rather than a
			// parameter.
			final ImageButton mReport = (ImageButton) view.findViewById(R.id.bud_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("bud_thought_id", dataMap.get("bud_thought_id"));
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this,
							" Sorry! Please register to see more.")) {
						// The BudThought text is Base64-decoded only for the dialog and the share
						// screen; the row itself passes the raw value to gatherLinksForText.
						mBudShareImageURL = dataMap.get("budThoughtUrl");
						String mBudId = ((Bundle) arg0.getTag()).getString("bud_thought_id");
						String bud = dataMap.get("BudThought");
						String userName = dataMap.get("UserName");
						showbudDialog(mBudId, CommonUtils.DecodeBase64(bud), userName);
					}
				}
			});
			// Both branches enable the button. This is the step that undoes the setEnabled(false)
			// of the like tap once the list redraws. Only the selected image and, for a liked row,
			// the like icon depend on the flag.
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
				likeimage.setVisibility(View.VISIBLE);
			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}

			// The comment button's tag carries the thought id and the row position.
			// ShowAndAddCommentActivity is given them as extras, and onActivtyResultInterface
			// expects position back in the result bundle to find the row whose comments changed.
			final ImageButton commentBtn = (ImageButton) view.findViewById(R.id.commentBtn);
			final String budThoughtId = dataMap.get("bud_thought_id");
			Bundle commentBundle = new Bundle();
			commentBundle.putString("bud_thought_id", budThoughtId);
			commentBundle.putInt("position", position);
			commentBtn.setTag(commentBundle);
			commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, String> userMap = SharedPref
							.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
					String userId = userMap.get("UserId");
					if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
						if(commentCountTv.getVisibility() == View.GONE){
							commentCountTv.setVisibility(View.VISIBLE);
						}
						if(commentimage.getVisibility() == View.GONE){
							commentimage.setVisibility(View.VISIBLE);
						}
						// The extra keys are written into the tag bundle itself, so they stay on
						// the button. Later taps overwrite the same keys with the current user id.
						Bundle commentBundle = (Bundle) v.getTag();
						commentBundle.putString("UserId", userId);
						commentBundle.putString("fromWhere",
								"LoungeSearchUsingHashedText");

						Intent intent = new Intent(LoungeSearchUsingHashedText.this,
								ShowAndAddCommentActivity.class);
						intent.putExtras(commentBundle);
						// The comment table is made visible before the comment screen opens, so
						// the returning rebind is not the only thing that shows it.
						table.setVisibility(View.VISIBLE);
						TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
						activity.startChildActivity("ShowAndAddCommentActivity", intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
								"button_press", LoungeSearchUsingHashedText.this.getResources().getString(
										R.string.commentButtonClickHashTextl), null);
					}
				}
			});
			// like list handling
			try {
				// Each like entry must hold UserId, UserName and ProfileImageThumbnail. A missing
				// key makes getString throw, the catch below logs it, and the name slots keep
				// their layout defaults. An empty or absent LikeArray skips the whole block, and
				// likeMapList then keeps the previous row's likers.
				if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
					
					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId", obj.getString("UserId"));
							mapLike.put("UserName", obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
							likeMapList.add(mapLike);
						}
						TextView tv_userName1 = (TextView) view.findViewById(R.id.userNameTv1);
						TextView tv_userName2 = (TextView) view.findViewById(R.id.userNameTv2);
						TextView tv_userName3 = (TextView) view.findViewById(R.id.userNameTv3);
						TextView tv_more = (TextView) view.findViewById(R.id.moreNameTv);
						// All three name views share clickListener, which tells them apart by view
						// id and reads the liker's user id from the tag set below.
						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);
						
						Logger.log(LOG_TAG, "getRow like list: " + likeMapList.size());
						
						if (likeMapList != null && likeMapList.size() > 0) {
							
							// The newest liker, the last array entry, always goes into the third,
							// rightmost slot, and earlier likers fill the slots to its left. Slots
							// left unused are hidden so the remaining names close up.
							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG, "Like array less than 3");
								tv_more.setVisibility(View.GONE);
								int size = likeMapList.size();
								if (size == 1) {
									
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike =  likeMapList.get(i);
										tv_userName3.setText(mapLike.get("UserName"));
										tv_userName3.setTag(mapLike.get("UserId"));
									}
									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);
									
								}
								// Worked case for two likers [A, B]: i=1 puts "B" in slot 3, i=0
								// puts "A," in slot 2, and slot 1 is hidden, which reads "A, B".
								if (size == 2) {
									
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} else {
											tv_userName2.setText(mapLike.get("UserName") + ",");
											tv_userName2.setTag(mapLike.get("UserId"));
										}
									}
									
									tv_userName1.setVisibility(View.GONE);
								}
								// For three likers [A, B, C]: slot 1 gets "A,", slot 2 "B," and
								// slot 3 "C". No visibility is set here, so all three keep the
								// layout's visibility.
								if (size == 3) {
									
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} else if (i == size - 2) {
											tv_userName2.setText(mapLike.get("UserName") + ",");
											tv_userName2.setTag(mapLike.get("UserId"));
										} else {
											tv_userName1.setText(mapLike.get("UserName") + ",");
											tv_userName1.setTag(mapLike.get("UserId"));
										}
									}
								}
							} else {
								// With more than three likers only the last three are shown. For
								// five likers [A..E], lowerLimit is 2: i=4 writes "E," to slot 3,
								// i=3 "D," to slot 2, and i=2 "C," to slot 1. Slot 3 ends with a
								// comma here because the "more" text follows it.
								int size = likeMapList.size();
								int loewrLimit = size - 3;
								Logger.log(LOG_TAG, "Like array: " + size + ", lowerLimit: " + loewrLimit);
								for (int i = size - 1; i >= loewrLimit; i--) {
									Logger.log(LOG_TAG,i+"");
									HashMap<String, String> mapLike = likeMapList.get(i);
									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										Logger.log(LOG_TAG, mapLike.get("UserName"));
										tv_userName3.setText(mapLike.get("UserName") + ",");
										tv_userName3.setTag(mapLike.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log(LOG_TAG, "size-2");
										tv_userName2.setText(mapLike.get("UserName") + ",");
										tv_userName2.setTag(mapLike.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log(LOG_TAG, "size-3");
										tv_userName1.setText(mapLike.get("UserName") + ",");
										tv_userName1.setTag(mapLike.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}
								}
								// The count is everyone not shown by name: with five likers it
								// reads "and 2 More".
								String strMore = "and " + (likeMapList.size() - 3) + " More";
								tv_more.setText(strMore);
								// The "more" label is visible once there are more than three
								// likes.
								if(commentCount.equals("0")){
								tv_more.setVisibility(View.VISIBLE);
								}else{
									tv_more.setVisibility(View.VISIBLE);
								}
								// The moreNameTv case of clickListener opens the full liker list
								// from likeMapList as that list stands at the moment of the tap.
								tv_more.setOnClickListener(clickListener);
							}
							
							
							
						}
					}
					
				}
			} catch (JSONException e1) {
				Logger.printException(e1);
			} catch (Exception e1) {
				Logger.printException(e1);
			}
			// comment list handling
			try {
				// Each comment entry must hold user_id, user_name and bud_thought, or the whole
				// comment block stops at the first bad entry. atRateUsersList is optional per
				// entry: its failure is logged and the key is simply left out of that map.
				if (!TextUtils.isEmpty(dataMap.get("CommentList"))) {
					JSONArray arrayComment = new JSONArray(dataMap.get("CommentList"));
					if (arrayComment != null && arrayComment.length() > 0) {
						commentMapList.clear();
						for (int i = 0; i < arrayComment.length(); i++) {
							HashMap<String, String> mapComment = new HashMap<String, String>();
							JSONObject obj = arrayComment.getJSONObject(i);
							mapComment.put("user_id", obj.getString("user_id"));
							mapComment.put("user_name", obj.getString("user_name"));
							mapComment.put("bud_thought", obj.getString("bud_thought"));
							// The inner try keeps one comment without an @ list from discarding
							// the comments around it. Rendering still parses that key as a JSON
							// array later, and a missing value throws there, which the outer catch
							// logs while leaving the remaining rows unfilled.
							try {
								Logger.log(LOG_TAG, "original ATREATEUSERLIST_BUD_THOUGHT: "
										+ obj.optString("atRateUsersList"));
								mapComment.put("atRateUsersList",
										(obj.getString("atRateUsersList")));
							} catch (Exception e) {
								Logger.printException(e);
							}
							
							commentMapList.add(mapComment);
						}
						Logger.log(LOG_TAG, "commentMapList size: " + commentMapList.size());
						
						if (commentMapList != null && commentMapList.size() > 0) {
							int size = commentMapList.size();
							// With three or fewer comments, comment i goes into fixed row i+1, so
							// the countdown order of the loop does not change the result. Rows
							// with no comment stay at the layout's visibility.
							if (size <= 3) {
								for (int i = size - 1; i >= 0; i--) {
									if (i == 0) {
										LinearLayout firstCommentTableRow = (LinearLayout) view.findViewById(R.id.firstCommentTableRow);
										firstCommentTableRow.setVisibility(View.VISIBLE);
										final TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										// Tapping a comment's text opens the comment screen, like
										// the comment button does. It builds a fresh bundle with
										// the thought id and row position, so the result can find
										// this row again, and records the
										// commentButtonClickDispensaryDetail label.
										comment.setOnClickListener(new  View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String budThoughtId = dataMap.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", position);
												if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
													HashMap<String, String> userMap = SharedPref
															.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere",
															"LoungeSearchUsingHashedText");

													Intent intent = new Intent(LoungeSearchUsingHashedText.this,
															ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
															"button_press", LoungeSearchUsingHashedText.this
																	.getResources().getString(
																			R.string.commentButtonClickDispensaryDetail),
															null);
												}
											
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " , commentMapList.get(i).get("atRateUsersList"));
										// Inside getRowView's body "this" is the activity, so link
										// taps in comments also reach onTextLinkClick. The
										// two-argument gatherLinksForText receives this comment's
										// own @ list instead of the shared static one set for the
										// thought text.
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get(
												"bud_thought"),new JSONArray(commentMapList.get(i).get(
														"atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {}
										if (comment.getLinksClickable()) {
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == 1) {
										LinearLayout secondCommentTableRow = (LinearLayout) view.findViewById(R.id.secondCommentTableRow);
										secondCommentTableRow.setVisibility(View.VISIBLE);
										final TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv2);
										final LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new  View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String budThoughtId = dataMap.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", position);
												if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
													HashMap<String, String> userMap = SharedPref
															.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere",
															"LoungeSearchUsingHashedText");

													Intent intent = new Intent(LoungeSearchUsingHashedText.this,
															ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
															"button_press", LoungeSearchUsingHashedText.this
																	.getResources().getString(
																			R.string.commentButtonClickDispensaryDetail),
															null);
												}
											
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " , commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get(
												"bud_thought"),new JSONArray(commentMapList.get(i).get(
														"atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {}
										if (comment.getLinksClickable()) {
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == 2) {
										LinearLayout thirdCommentTableRow = (LinearLayout) view.findViewById(R.id.thirdCommentTableRow);
										thirdCommentTableRow.setVisibility(View.VISIBLE);
										final TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv3);
										final LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv3);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new  View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String budThoughtId = dataMap.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", position);
												if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
													HashMap<String, String> userMap = SharedPref
															.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere",
															"LoungeSearchUsingHashedText");

													Intent intent = new Intent(LoungeSearchUsingHashedText.this,
															ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
															"button_press", LoungeSearchUsingHashedText.this
																	.getResources().getString(
																			R.string.commentButtonClickDispensaryDetail),
															null);
												}
											
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " , commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get(
												"bud_thought"),new JSONArray(commentMapList.get(i).get(
														"atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {}
										if (comment.getLinksClickable()) {
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
								}
							}else if (size > 3) {
								if (commentMapList.size() > 3) {
									TextView moreCommentTV = (TextView) view.findViewById(R.id.more_comment);
									String moreText = (commentMapList.size() - 3) + " More";
									moreCommentTV.setText( moreText );
									moreCommentTV.setVisibility( View.VISIBLE );
									Bundle commentBundle1 = new Bundle();
									commentBundle1.putString("bud_thought_id", budThoughtId);
									commentBundle1.putInt("position", position);
									moreCommentTV.setTag( commentBundle1 );
									moreCommentTV.setOnClickListener( clickListener );
								}
								
								// Worked case for five comments: lowerLimit is 2, so comment 2
								// goes to the first row, 3 to the second and 4 to the third, and
								// the link reads "2 More".
								int lowerLimit = size - 3;
								for (int i = size - 1; i >= lowerLimit; i--) {
									
									if (i == lowerLimit) {
										LinearLayout firstCommentTableRow = (LinearLayout) view.findViewById(R.id.firstCommentTableRow);
										firstCommentTableRow.setVisibility(View.VISIBLE);
										final TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new  View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String budThoughtId = dataMap.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", position);
												if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
													HashMap<String, String> userMap = SharedPref
															.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere",
															"LoungeSearchUsingHashedText");

													Intent intent = new Intent(LoungeSearchUsingHashedText.this,
															ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
															"button_press", LoungeSearchUsingHashedText.this
																	.getResources().getString(
																			R.string.commentButtonClickDispensaryDetail),
															null);
												}
											
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " , commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get(
												"bud_thought"),new JSONArray(commentMapList.get(i).get(
														"atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {}
										if (comment.getLinksClickable()) {
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == lowerLimit + 1) {
										LinearLayout secondCommentTableRow = (LinearLayout) view.findViewById(R.id.secondCommentTableRow);
										secondCommentTableRow.setVisibility(View.VISIBLE);
										final TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv2);
										final LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv2);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new  View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String budThoughtId = dataMap.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", position);
												if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
													HashMap<String, String> userMap = SharedPref
															.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere",
															"LoungeSearchUsingHashedText");

													Intent intent = new Intent(LoungeSearchUsingHashedText.this,
															ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
															"button_press", LoungeSearchUsingHashedText.this
																	.getResources().getString(
																			R.string.commentButtonClickDispensaryDetail),
															null);
												}
											
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " , commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get(
												"bud_thought"),new JSONArray(commentMapList.get(i).get(
														"atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {}
										if (comment.getLinksClickable()) {
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == lowerLimit + 2) {
										LinearLayout thirdCommentTableRow = (LinearLayout) view.findViewById(R.id.thirdCommentTableRow);
										thirdCommentTableRow.setVisibility(View.VISIBLE);
										final TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv3);
										final LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv3);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new  View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String budThoughtId = dataMap.get("bud_thought_id");
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", position);
												if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
													HashMap<String, String> userMap = SharedPref
															.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere",
															"LoungeSearchUsingHashedText");

													Intent intent = new Intent(LoungeSearchUsingHashedText.this,
															ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
															"button_press", LoungeSearchUsingHashedText.this
																	.getResources().getString(
																			R.string.commentButtonClickDispensaryDetail),
															null);
												}
											
											}
										});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " , commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(this);
										comment.gatherLinksForText(commentMapList.get(i).get(
												"bud_thought"),new JSONArray(commentMapList.get(i).get(
														"atRateUsersList")));
										comment.setLinkTextColor(getResources().getColor(R.color.green));
										MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {}
										if (comment.getLinksClickable()) {
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
								}
							}
						}
					}
				}
			} catch (JSONException e1) {
				Logger.printException(e1);
			} catch (Exception e1) {
				Logger.printException(e1);
			}


		} else {
			// Strain rows use a separate layout. The root view's id is set to the position and its
			// tag to the strain id, and the root's click listener below opens the strain details
			// screen.
			view = layoutInflater.inflate(R.layout.layout_lounge_strain_listrow_new, null);
			TextView dateTv = (TextView) view.findViewById(R.id.dateTimeTv);
			TextView likeimage= (TextView) view.findViewById(R.id.like_tv);
			// The root view's id is the row position, which is unrelated to any R.id value, so
			// clickListener's switch never matches a tap on the root itself.
			view.setId(position);
			String date = dataMap.get("strain_post_date");
			try {

				dateTv.setText(date);

			} catch (Exception e1) {
				Logger.printException(e1);
			}
			final String strainId = dataMap.get("StrainId");
			Button userNameBtn = (Button) view.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(dataMap.get("UserId"));
			// Unlike the bud branch, which uses its own inline listener, this button goes through
			// clickListener's userNameBtn case, which records the strain-specific analytics label.
			userNameBtn.setOnClickListener(clickListener);
			LinkEnabledTextView strainName = (LinkEnabledTextView) view.findViewById(R.id.strainNameTv);
			TextView dispensoryNameTv = (TextView) view.findViewById(R.id.dispensaryNameTv);
			// The dispensary tag bundle is only set when a dispensary name exists. With no tag,
			// clickListener's dispensary case fails inside its own try, so only the analytics
			// event is sent.
			dispensoryNameTv.setOnClickListener(clickListener);
			TextView speciesTv = (TextView) view.findViewById(R.id.speciesTv);
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
			((ElraTorApp) getApplication()).setBigRatingBarHeight(ratingBar);
			// The bar cannot take focus, so the tap handling of the row does not stop at it.
			ratingBar.setFocusable(false);
			// the rating is display only, so touches are consumed
			ratingBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
			SmartImageView thumbIv = (SmartImageView) view.findViewById(R.id.budImageView);
			ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			SmartImageView fulliv = (SmartImageView) view.findViewById(R.id.fullImageView);
			ProgressBar fullProgressBar = (ProgressBar) view.findViewById(R.id.fullProgressBar);
			TextView likeCountTv = (TextView) view.findViewById(R.id.likeCountTv);
			// Same frozen-bundle pattern as the bud like button, but with StrainId instead of
			// bud_thought_id, so the strain case of the request can be built from the tag alone.
			final String likeFlag = dataMap.get("likeFlag");
			final ImageButton likeBtn = (ImageButton) view.findViewById(R.id.likeBtn);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", loungeType);
			bundle.putString("StrainId", strainId);
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userMap = SharedPref
							.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
					final String userId = userMap.get("UserId");
					if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
						likeBtn.setEnabled(false);
						
						if(likeimage.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
						{
							likeimage.setVisibility(View.VISIBLE);
						}
						if(likeCountTv.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
						{
							likeCountTv.setVisibility(View.VISIBLE);	
						}	
						Bundle bundle = (Bundle) v.getTag();
						final int position = bundle.getInt("position");
						final String likeFlag = bundle.getString("likeFlag");
						final String type = bundle.getString("type");
						if (!type.equals("0")) {

							final String strainId = bundle.getString("StrainId");
							String strainLikeRequest = null;
							if (likeFlag.equals("1")) {
								strainLikeRequest = RequestParams.getLikeStrainJSON("0", userId,
										strainId).toString();
							} else {
								strainLikeRequest = RequestParams.getLikeStrainJSON("1", userId, strainId)
										.toString();
							}

							sendLikeRequest(strainLikeRequest, "rquest=likeStrain", position,
									likeFlag);
						}
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action", "button_press",
								LoungeSearchUsingHashedText.this.getResources().getString(R.string.likeClickStraintHashText),
								null);

					}
				}
			});
			// Reporting stores the full strain image URL and the raw strain name in fields before
			// the dialog opens, because showstarinDialog's share item reads mstrainImageURL rather
			// than a parameter.
			final ImageButton mReport = (ImageButton) view.findViewById(R.id.strain_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("StrainId", strainId);
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this,
							" Sorry! Please register to see more.")) {
						mstrainImageURL = dataMap.get("StrainsImageUrl");
						String mStrainID = ((Bundle) arg0.getTag()).getString("StrainId");
						// StrainName is decoded from Base64 for the dialog and the share text. On
						// screen, the strain name view gets the raw value through
						// gatherLinksForText.
						StarinName = dataMap.get("StrainName").toString();
						String userName = dataMap.get("UserName");
						showstarinDialog(mStrainID, CommonUtils.DecodeBase64(StarinName) ,userName);
					}
				}
			});
			// As in the bud branch, both cases enable the button again after the tap-time disable.
			// Strain rows use the bf_like_bntdsel image for the unliked state.
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
				
			}
			userNameBtn.setText(dataMap.get("UserName"));
			// Any failure while linking the strain name, including a null StrainName, is
			// swallowed, and the name view keeps its layout text.
			try {
				Logger.log("STRAIN_NAME>>>>>>", "" + dataMap.get("StrainName").toString());
				strainName.gatherLinksForText(dataMap.get("StrainName"));
				strainName.setOnTextLinkClickListener(this);
				if (strainName.getLinksClickable()) {
					strainName.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} catch (Exception e) {
			}
			// The bundle carries DispensaryId and the still-encoded DispensaryName, and
			// clickListener passes it whole as extras to DispensaryDetailsTabChooser. The
			// on-screen text is the decoded form.
			String dispName = dataMap.get("DispensaryName");
			if (!TextUtils.isEmpty(dispName)) {
				try {
					Bundle dispBundle = new Bundle();
					dispBundle.putString("DispensaryId", dataMap.get("DispensaryId"));
					dispBundle.putString("DispensaryName", dispName);
					dispensoryNameTv.setTag(dispBundle);
					Logger.log("DISPENSARY_NAME>>>>>>", "" + dataMap.get("DispensaryName").toString());
					dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));

				} catch (Exception e) {
				}
			}
			// Species is stored with getString by onBudTaskComplete, so it is not null for parsed
			// rows and toString in the log call does not throw.
			speciesTv.setText(dataMap.get("Species"));
			Logger.log("SPECIES>>>>>>", "" + dataMap.get("Species").toString());
			String likeCount = dataMap.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>", "" + likeCount);
			if (likeCount.equals("0")) {
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " " + "Likes " + ",");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			}
			// OverallRating is parsed as a float, so "3.5" fills three and a half stars. A
			// non-numeric value leaves the bar at its layout rating.
			try {
				String rating = dataMap.get("OverallRating");
				Logger.log("RATING", rating + ":");
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating(ratingFloat);
			} catch (NumberFormatException e) {
				// nothing to do
			}
			// Strain thumbnails come from pictureUrl and must be non-empty and start with
			// "https:". StrainsThumbImageUrl is stored per row but not read here.
			String thumbUrl = dataMap.get("pictureUrl");
			if (thumbUrl != null && thumbUrl.length() > 0 && thumbUrl.startsWith("https:")) {
				try {
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
					thumbIv.setImageUrl(thumbUrl, thumbPBar);
				} catch (Exception e) {
				}
			} else {
				thumbPBar.setVisibility(View.GONE);
			}

			// The tag holds the strain id that the root's click handler reads back. The handler's
			// parameter is the clicked view, so it reads this tag rather than the captured local.
			view.setTag(strainId);
			String fullImageUrl = dataMap.get("StrainsImageUrl");
			if (fullImageUrl != null && fullImageUrl.startsWith("https:")) {
				try {
					fulliv.getLayoutParams().height = fullBitmapHeight;
					fulliv.getLayoutParams().width = fullBitmapWidth;
					fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);
					fulliv.setImageUrl(fullImageUrl, fullProgressBar);
				} catch (OutOfMemoryError e) {
				}
			} else {
				try {
					fullProgressBar.setVisibility(View.GONE);
				} catch (OutOfMemoryError e) {
				}
			}
			// Opens the strain details screen with isStrainNotEditable true, as a child of the tab
			// group, so it appears inside the current tab.
			view.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					String strainId = view.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					intent.putExtra("isStrainNotEditable", true);
					TabGroupActivity parentActivity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
					parentActivity.startChildActivity("ShowAndUpdateStrainActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action", "button_press",
							LoungeSearchUsingHashedText.this.getResources().getString(R.string.strainNameStrainHashText),
							null);
				}
			});
			Logger.log(LOG_TAG, "Strain Comment_array: " + dataMap.get("CommentList"));
			//like list handling
			try {
				// Strain likers are read with only UserId and UserName, so maps built here carry
				// no ProfileImageThumbnail. The slot layout is the same as for bud thoughts:
				// newest liker on the right, earlier ones to the left, and "and N More" past
				// three.
				if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId", obj.getString("UserId"));
							mapLike.put("UserName", obj.getString("UserName"));
							likeMapList.add(mapLike);
						}
						TextView tv_srtainUserName1 = (TextView) view.findViewById(R.id.strainuserNameTv1);
						TextView tv_srtainUserName2 = (TextView) view.findViewById(R.id.strainuserNameTv2);
						TextView tv_srtainUserName3 = (TextView) view.findViewById(R.id.strainuserNameTv3);
						tv_srtainUserName1.setOnClickListener(clickListener);
						tv_srtainUserName2.setOnClickListener(clickListener);
						tv_srtainUserName3.setOnClickListener(clickListener);
						TextView tv_strainMore = (TextView) view.findViewById(R.id.moreNameTv);
						Logger.log(LOG_TAG, "strian like list: " + likeMapList.size());

						if (likeMapList != null && likeMapList.size() > 0) {
							// For two strain likers [A, B] the slots read "A, B" with slot 1
							// hidden; for five, the last three appear as "C, D, E," followed by
							// "and 2 More".
							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG, "Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										tv_srtainUserName3.setText(mapLike.get("UserName"));
										tv_srtainUserName3.setTag(mapLike.get("UserId"));
									}
									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										if (i == size - 1) {
											tv_srtainUserName3.setText(mapLike.get("UserName"));
											tv_srtainUserName3.setTag(mapLike.get("UserId"));
										} else {
											tv_srtainUserName2.setText(mapLike.get("UserName") + ",");
											tv_srtainUserName2.setTag(mapLike.get("UserId"));
										}
									}
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										if (i == size - 1) {
											tv_srtainUserName3.setText(mapLike.get("UserName"));
											tv_srtainUserName3.setTag(mapLike.get("UserId"));
										} else if (i == size - 2) {
											tv_srtainUserName2.setText(mapLike.get("UserName") + ",");
											tv_srtainUserName2.setTag(mapLike.get("UserId"));
										} else {
											tv_srtainUserName1.setText(mapLike.get("UserName") + ",");
											tv_srtainUserName1.setTag(mapLike.get("UserId"));
										}
									}
								}
							} else {
								int size = likeMapList.size();
								int loewrLimit = size - 3;
								Logger.log(LOG_TAG, "strian Like array: " + size + ", lowerLimit: " + loewrLimit);
								for (int i = size - 1; i >= loewrLimit; i--) {
									Logger.log(LOG_TAG,i+"");
									HashMap<String, String> mapLike = likeMapList.get(i);
									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										tv_srtainUserName3.setText(mapLike.get("UserName") + ",");
										tv_srtainUserName3.setTag(mapLike.get("UserId"));
										tv_srtainUserName3.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log(LOG_TAG, "size-2");
										tv_srtainUserName2.setText(mapLike.get("UserName") + ",");
										tv_srtainUserName2.setTag(mapLike.get("UserId"));
										tv_srtainUserName2.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log(LOG_TAG, "size-3");
										tv_srtainUserName1.setText(mapLike.get("UserName") + ",");
										tv_srtainUserName1.setTag(mapLike.get("UserId"));
										tv_srtainUserName1.setVisibility(View.VISIBLE);
									}
								}
								String strMore = "and " + (likeMapList.size() - 3) + " More";
								tv_strainMore.setText(strMore);
								tv_strainMore.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} catch (JSONException e1) {
				Logger.printException(e1);
			} catch (Exception e1) {
				Logger.printException(e1);
			}
			
		}
		return view;
	}

	/**
	 * A "success" of "1" turns the LoungeList entries into row maps and shows them. "0" shows the
	 * server's msg in a toast and changes no rows. Any other value is thrown so the catch only
	 * logs it. A missing required key on any entry throws partway through: entries added before it
	 * stay in loungeMapList but are not shown until the next successful call.
	 */
	@Override
	public void onBudTaskComplete(int requestType, String result) {
		
		Logger.log("myBudMapList size:", "" + loungeMapList.size());
		try {
			JSONObject resultJson = new JSONObject(result);
			// getString throws when "success" is missing, which takes the same logging-only path
			// as an unknown value.
			String success = resultJson.getString("success");
			if (success != null && success.equals("1")) {
				// Type 2 replaces the rows, while types 1 and 3 append. A type 1 refresh still
				// starts from an empty list because the refresh button empties loungeMapList
				// before sending.
				if (requestType == 2) // if comes for refresh then first
											// clear
				{
					loungeMapList.clear();
				}
				try {
					// A missing or non-numeric TotalPageNo keeps the previous totalPage, which is
					// 0 before the first success.
					totalPage = Integer.parseInt(resultJson.getString("TotalPageNo"));	
				} catch (Exception e) {
				}
				JSONArray resultArray = resultJson.getJSONArray("LoungeList");
				// The scroll listener compares this count with the page size of 10: a full page
				// allows one more request, and 9 or fewer stops auto-loading.
				noOfRecordFetchedFromRequest = resultArray.length();
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject loungeJson = resultArray.getJSONObject(i);
					String type = loungeJson.getString("type");
					
					// Keys are copied with getString, so every listed key except the date and
					// atRateUsersList must be present. budThoughtUrl is first copied only when not
					// null and then always overwritten by optString, so the optString result is
					// what getRowView reads.
					if (type != null && type.equals("0")) {
						HashMap<String, String> budThoughtMap = new HashMap<String, String>();
						if (!loungeJson.isNull("budThoughtUrl")) {
							budThoughtMap.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
						}
						budThoughtMap.put("type", type);
						budThoughtMap.put("bud_thought_id", loungeJson.getString("bud_thought_id"));
						budThoughtMap.put("BudThought", loungeJson.getString("BudThought"));
						budThoughtMap.put("thumbnailUrl", loungeJson.getString("thumbnailUrl"));
						budThoughtMap.put("UserId", loungeJson.getString("UserId"));
						budThoughtMap.put("UserName", loungeJson.getString("UserName"));
						budThoughtMap.put("LikeCount", loungeJson.getString("LikeCount"));
						budThoughtMap.put("CommentCount", loungeJson.getString("CommentCount"));
						budThoughtMap.put("likeFlag", loungeJson.getString("likeFlag"));
						if (loungeJson.has("bud_thought_post_date")) {
							budThoughtMap.put("bud_thought_post_date", loungeJson.getString("bud_thought_post_date"));
						}
						// This put replaces the value from the isNull check above, so the stored
						// URL always comes from optString.
						budThoughtMap.put("budThoughtUrl", loungeJson.optString("budThoughtUrl"));
						budThoughtMap.put("LikeArray", loungeJson.getString("LikeArray"));
						budThoughtMap.put("CommentList", loungeJson.getString("CommentList"));
						budThoughtMap.put("isImage", loungeJson.getString("isImage"));
						budThoughtMap.put("atRateUsersList", loungeJson.optString("atRateUsersList"));
						loungeMapList.add(budThoughtMap);
					} else {
						// Strain maps rename the JSON field "Dispensory" to "DispensaryName" and
						// carry no CommentList, so strain rows never show comments.
						HashMap<String, String> strainMap = new HashMap<String, String>();
						strainMap.put("type", type);
						strainMap.put("StrainId", loungeJson.getString("StrainId"));
						strainMap.put("StrainName", loungeJson.getString("StrainName"));
						if (loungeJson.has("strain_post_date")) {
							strainMap.put("strain_post_date", loungeJson.getString("strain_post_date"));
						}
						// getRowView reads dispensary data under "DispensaryName", so this
						// renaming is what links the server field to the row.
						strainMap.put("DispensaryName", loungeJson.getString("Dispensory"));
						strainMap.put("Species", loungeJson.getString("Species"));
						strainMap.put("pictureUrl", loungeJson.getString("pictureUrl"));
						strainMap.put("OverallRating", loungeJson.getString("OverallRating"));
						strainMap.put("StrainsImageUrl", loungeJson.getString("StrainsImageUrl"));
						strainMap.put("StrainsThumbImageUrl", loungeJson.getString("StrainsThumbImageUrl"));
						strainMap.put("UserId", loungeJson.getString("UserId"));
						strainMap.put("UserName", loungeJson.getString("UserName"));
						strainMap.put("ZipCode", loungeJson.getString("ZipCode"));
						strainMap.put("DispensaryId", loungeJson.getString("DispensaryId"));
						strainMap.put("LikeCount", loungeJson.getString("LikeCount"));
						strainMap.put("likeFlag", loungeJson.getString("likeFlag"));
						strainMap.put("LikeArray", loungeJson.getString("LikeArray"));
						loungeMapList.add(strainMap);
					}
				}
				// Type 1 adds a fresh hidden footer on each successful response, which is why
				// refresh removes the previous one before sending.
				if (requestType == 1) {
					addFooterView();
				}
				// The method receives the loungeMapList field itself, so the adapter built from it
				// sees later in-place edits made by likes, comments and appended pages.
				showDataOnListUI(requestType, loungeMapList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// The finally block runs for type 1 whether parsing succeeded or failed, so a progress
			// dialog from the first load or refresh does not stay open after an error. An
			// exception from the dismiss is ignored.
			if (requestType == 1) {
				try {
					DialogUtils.dismissProgressDialog();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * An empty list hides the ListView and leaves the adapter and scroll listener as they were.
	 * Otherwise type 1 always builds a new adapter and sets it, while other types reuse the
	 * existing adapter (creating one only if none exists) and just notify it. In both cases a new
	 * scroll listener replaces the previous one.
	 */
	private void showDataOnListUI(final int requestType, ArrayList<HashMap<String, String>> loungeMapList) {

		// Zero rows, for example a search that found nothing, leaves the screen blank because the
		// list is hidden rather than shown empty.
		if (loungeMapList.size() == 0) {
			searchedList.setVisibility(View.GONE);
		} else {
			searchedList.setVisibility(View.VISIBLE);

			// A new adapter on every type 1 result makes the list rebuild all rows from the start
			// of loungeMapList.
			if (requestType == 1) {
				ptrListAdapter = new SearchPTRListAdapter(LoungeSearchUsingHashedText.this, loungeMapList);
				searchedList.setAdapter(ptrListAdapter);
				ptrListAdapter.notifyDataSetChanged();
			} else {
				// Pages appended by type 3 reach the existing adapter's list directly, so a notify
				// is enough to show them.
				if (ptrListAdapter == null) {
					ptrListAdapter = new SearchPTRListAdapter(LoungeSearchUsingHashedText.this, loungeMapList);
					searchedList.setAdapter(ptrListAdapter);
					ptrListAdapter.notifyDataSetChanged();

				} else {
					ptrListAdapter.notifyDataSetChanged();
				}
			}
			// Runs on every scroll event. It saves the first visible position for onResume, then
			// checks whether the bottom of the list is fully on screen and, if so, requests the
			// next page.
			searchedList.setOnScrollListener(new AbsListView.OnScrollListener() {
				private View listItem;
				private View title;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {
						// Saved on every scroll event, so the value is current whenever a child
						// screen opens and onResume later restores it.
						loungeSearchListPosition = searchedList.getFirstVisiblePosition();
						for (int i = 0; i < visibleItemCount; i++) {
							listItem = view.getChildAt(i);
							if (listItem == null)
								break;

							int topMargin = 0;
							if (i == 0) {
								int top = listItem.getTop();
								int height = listItem.getHeight();
								if (top < 0) {
									if (title != null) {
										if (title.getHeight() < (top + height))
											topMargin = -top;
										else
											topMargin = height - title.getHeight();
									}
								}
							}
							if (title != null) {
								((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin = topMargin;
							}
						}
					} catch (Exception e) {
					}

					try {
						// The bottom test needs both the last adapter position to be visible and
						// the last child's bottom edge to lie within the list's height. The
						// adapter returned by getAdapter counts the footer, so with 10 rows and
						// one footer it passes at position 10. Any exception here is logged and
						// the event is skipped.
						if (!loading && searchedList.getLastVisiblePosition() == searchedList.getAdapter().getCount() - 1 && searchedList
								.getChildAt(searchedList.getChildCount() - 1).getBottom() <= searchedList.getHeight()) {

							// 10 is the PageSize every request sends, so a page with fewer entries
							// is taken to be the last one.
							if (noOfRecordFetchedFromRequest >= 10) {
								// pageNo is advanced before the totalPage test, so a request goes
								// out while the new page number is at most totalPage: with
								// totalPage 3, pages 2 and 3 are sent. Every later trigger at the
								// bottom advances pageNo again without sending a request.
								pageNo++;
								HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
								defaultRequestMap.put("PageNo", "" + pageNo);
								defaultRequestMap.put("PageSize", "10");

								if (pageNo <= totalPage) {
									findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 3);
									setFooterViewVisibility(View.VISIBLE);
									// The flag is set after the request starts; the next
									// getRowView call clears it again, not the response.
									loading = true;
								}
							}
						}
					} catch (Exception e) {
						Logger.printException(e);
					}
				}
			});
		}
	}

	private void setFooterViewVisibility(int visible) {
		if (footerView != null)
			footerView.setVisibility(visible);
	}

	/**
	 * Required by BudBaseInterface; this screen does nothing when the list is empty.
	 */
	@Override
	public void disablePTRIfDataListIsEmpty(int size) {

	}

	/**
	 * Sends one like or unlike request on a new thread. A "success" of "1" hands the row update to
	 * makeUiOperaion and returns. Any other reply, an unparseable body or an exception falls
	 * through to a plain notifyDataSetChanged on the UI thread, which rebinds the row with its old
	 * state and enables the like button again. ptrListAdapter is not null here, because a like
	 * button only exists once an adapter has shown a row.
	 */
	private void sendLikeRequest(final String requestString, final String methodUrl, final int position,
			final String likeFlag) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(LoungeSearchUsingHashedText.this
							.getApplicationContext());
					String response = httpsConn.getResponseFromHttpPostRequest(
							"https://www.app-server.example/production/api1.5/api.php?" + methodUrl, requestString);
					JSONObject responseJson;
					try {
						responseJson = new JSONObject(response);

						// isNull is checked first so that a reply without "success" takes the
						// redraw path instead of throwing inside getString.
						if (!responseJson.isNull("success") && responseJson.getString("success").equals("1")) {
							makeUiOperaion(position, likeFlag);
							return;
						}
					} catch (Exception e) {
						Logger.printException(e);

					}
					// Adapter calls must run on the UI thread, so the failure redraw is posted
					// there instead of being made from the worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ptrListAdapter.notifyDataSetChanged();
						}
					});

				}

			}).start();
		} else {
			// Without a network the request is not sent and the immediate redraw restores the row,
			// including the like button disabled by the tap.
			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
			ptrListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Runs on the UI thread after a successful like request. It flips likeFlag and moves LikeCount
	 * by one, against the old flag: "1" removes the current user from the row's likers, anything
	 * else appends them. It then writes the likers back as a JSON string in LikeArray so the next
	 * getRowView reads the new list. Any exception is logged and the row stays as it was.
	 */
	private void makeUiOperaion(final int position, final String likeFlag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
				// position is the index frozen when the row was bound, so whatever map sits at
				// that index when the response arrives is the one changed.
				HashMap<String, String> dataMap = loungeMapList.get(position);
				String likeCount = dataMap.get("LikeCount");

					int likeC = -1;
					// For an unlike, LikeCount "4" becomes 3 and the flag becomes "0";
					// Integer.parseInt throws on a non-numeric count, and the outer catch then
					// leaves the row unchanged.
					if (likeFlag.equals("1")) {
						likeC = Integer.parseInt(likeCount) - 1;
						dataMap.put("likeFlag", "0");

						// like list handling
						try {
							HashMap<String, String> userMap = SharedPref
									.getUserDetailsFromSP(LoungeSearchUsingHashedText.this);
							String userID = userMap.get("UserId");

							// likeMapList is refilled only when LikeArray parses to a non-empty
							// array; otherwise the removal below works on whatever the list
							// already held.
							if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
								JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
								if (arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for (int i = 0; i < arrayLike.length(); i++) {
										HashMap<String, String> mapLike = new HashMap<String, String>();
										JSONObject obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId", obj.getString("UserId"));
										mapLike.put("UserName", obj.getString("UserName"));
										mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
								}
							}
							// now remove the current user
							if (likeMapList != null && likeMapList.size() > 0) {

								// Only the first entry whose UserId matches the logged-in user,
								// ignoring case, is removed, and the loop stops there.
								Iterator<HashMap<String, String>> itr = likeMapList.iterator();

								while (itr.hasNext()) {
									HashMap<String, String> hashMap = itr.next();
									if (hashMap.get("UserId").equalsIgnoreCase(userID)) {
										itr.remove();
										break;
									}
								}
								// The array is rebuilt with the same three keys that getRowView's
								// bud branch reads, so a rebind after an unlike parses it without
								// error.
								JSONArray ar = new JSONArray();
								for (int i = 0; i < likeMapList.size(); i++) {
									HashMap<String, String> tmp = likeMapList.get(i);
									JSONObject obj = new JSONObject();
									obj.put("UserId", tmp.get("UserId"));
									obj.put("UserName", tmp.get("UserName"));
									obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));

									ar.put(obj);
								}
								Logger.log(LOG_TAG, "new remove dislike array: " + ar.toString());
								dataMap.put("LikeArray", ar.toString());
							}

						} catch (Exception e) {
							Logger.printException(e);
						}

					} else {
						// For a like, LikeCount "4" becomes 5 and the flag becomes "1".
						likeC = Integer.parseInt(likeCount) + 1;
						dataMap.put("likeFlag", "1");
						// like list handling
						try {
							// With existing likers the current user is appended, which puts them
							// in the rightmost name slot on rebind; an empty array gives a list
							// holding only the current user.
							if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
								JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));

								if (arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for (int i = 0; i < arrayLike.length(); i++) {
										HashMap<String, String> mapLike = new HashMap<String, String>();
										JSONObject obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId", obj.getString("UserId"));
										mapLike.put("UserName", obj.getString("UserName"));
										mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}

									// The thumbnail is stored as an empty string so the entry has
									// all three keys that getRowView's bud branch requires.
									HashMap<String, String> mapLike = new HashMap<String, String>();
									HashMap<String, String> userMap = SharedPref
											.getUserDetailsFromSP(LoungeSearchUsingHashedText.this);
									String userID = userMap.get("UserId");
									String userName = userMap.get("UserName");
									mapLike.put("UserId", userID);
									mapLike.put("UserName", userName);
									mapLike.put("ProfileImageThumbnail", "");
									likeMapList.add(mapLike);
								} else {
									// An existing LikeArray that holds no entries still ends up
									// with exactly one liker, the current user, after this branch.
									Logger.log(LOG_TAG, "else");
									likeMapList.clear();
									HashMap<String, String> mapLike = new HashMap<String, String>();
									HashMap<String, String> userMap = SharedPref
											.getUserDetailsFromSP(LoungeSearchUsingHashedText.this);
									String userID = userMap.get("UserId");
									String userName = userMap.get("UserName");
									mapLike.put("UserId", userID);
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
						Logger.log(LOG_TAG, "new like array: " + ar.toString());
						dataMap.put("LikeArray", ar.toString());
					}
					// The count is stored as a string to match the map's type; getRowView shows it
					// at the next bind, and "0" hides the count again.
					dataMap.put("LikeCount", likeC + "");
					loungeMapList.set(position, dataMap);
					ptrListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.printException(e);
				}

			}
		});
	}

	@Override
	public void onActivtyResultInterface(int requestCode, int resultCode, Intent data) {
		Logger.log("onActivtyResultInterface", "called  LoungeSearchUsingHashText");
		try {
			// Any other code pair, or a result without data, leaves every row untouched.
			if (requestCode == 301 && resultCode == 302 && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					final int position = bundle.getInt("position");
					String countComment = bundle.getString("CommentCount");
					Logger.log(LOG_TAG, "onActivityResult countComment: " + countComment);
					// Bundle.getInt gives 0 when "position" is missing, so a result without it
					// would update the first row.
					HashMap<String, String> dataMap = loungeMapList.get(position);
					dataMap.put("CommentCount", countComment);
					// comment resolve
					try {
						// A missing or empty serializeMap clears commentMapList, and CommentList
						// becomes an empty array, so the row then shows no comments.
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");
						commentMapList.clear();
						if (resultList != null && resultList.size() > 0) {
							commentMapList.addAll(resultList);
						}
						JSONArray ar = new JSONArray();
						for (int i = 0; i < commentMapList.size(); i++) {
							HashMap<String, String> tmp = commentMapList.get(i);
							JSONObject obj = new JSONObject();
							// Entries without comment text are dropped, so the JSON keeps only
							// comments getRowView can display.
							if (!TextUtils.isEmpty(tmp.get("bud_thought"))) {
								obj.put("user_id", tmp.get("user_id"));
								obj.put("user_name", tmp.get("user_name"));
								obj.put("bud_thought", tmp.get("bud_thought"));
								obj.put("atRateUsersList", tmp.get("atRateUsersList"));
								ar.put(obj);
							}
						}
						Logger.log(LOG_TAG, "new comment array: " + ar.toString());
						dataMap.put("CommentList", ar.toString());

					} catch (Exception e) {
						Logger.printException(e);
					}

					loungeMapList.set(position, dataMap);
					ptrListAdapter.notifyDataSetChanged();
					// The updated row is scrolled to the top so the user sees the change on
					// returning from the comment screen.
					searchedList.setSelectionFromTop(position, 0);
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * Shared click handler for views that do not set their own listener. It dispatches on the
	 * clicked view's id and reads the data it needs from that view's tag. The current user's id is
	 * read from shared preferences once, before the switch. Every case acts only when
	 * checkUserLogin returns true.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, String> userMap = SharedPref
					.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext());
			String userId = userMap.get("UserId");

			switch (v.getId()) {
			case R.id.userNameBtn:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String memberId = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", memberId);
					TabGroupActivity parenActivity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action", "button_press",
							LoungeSearchUsingHashedText.this.getResources().getString(R.string.userNameClickStrainHashText),
							null);
				}
				break;
			// Mirrors the per-row like listeners, but the button is not disabled and no views are
			// revealed before the response.
			case R.id.likeBtn:
				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
	
					Bundle bundle = (Bundle) v.getTag();
					final int position = bundle.getInt("position");
					final String likeFlag = bundle.getString("likeFlag");
					final String type = bundle.getString("type");

					if (type.equals("0")) {
						final String bud_thought_id = bundle.getString("bud_thought_id");
						String budLikeRequest = null;
						if (likeFlag.equals("1")) {
							budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId,
									bud_thought_id).toString();
						} else {
							budLikeRequest = RequestParams.getLikeBudThoughtJSON("1", userId,
									bud_thought_id).toString();
						}
						sendLikeRequest(budLikeRequest, "rquest=likeBudThought", position,
								likeFlag);
					} else {

						final String strainId = bundle.getString("StrainId");
						String strainLikeRequest = null;
						if (likeFlag.equals("1")) {
							strainLikeRequest = RequestParams.getLikeStrainJSON("0", userId, strainId)
									.toString();
						} else {
							strainLikeRequest = RequestParams.getLikeStrainJSON("1", userId, strainId)
									.toString();
						}

						sendLikeRequest(strainLikeRequest, "rquest=likeStrain", position,
								likeFlag);
					}

				}
				break;
			case R.id.commentBtn:
			// Both ids open the comment screen with the tag bundle. fromWhere is added to the
			// intent rather than the bundle, so the tag keeps only the UserId it gains here.
			case R.id.more_comment:
				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					Bundle commentBundle = (Bundle) v.getTag();
					commentBundle.putString("UserId", userId);
					
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, ShowAndAddCommentActivity.class);
					intent.putExtras(commentBundle);
					intent.putExtra("fromWhere", "LoungeSearchUsingHashedText");
					TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
					activity.startChildActivity("ShowAndAddCommentActivity", intent);
				}
				break;
			// The full liker list receives likeMapList as it stands at tap time, the scratch list
			// last filled by a row bind or like update.
			case R.id.moreNameTv:
				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, LoungeDisplayLikeListActivity.class);
					intent.putExtra("serializeMap", likeMapList);
					TabGroupActivity parenActivitystrainmoreNameTv = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitystrainmoreNameTv.startChildActivity("LoungeDisplayLikeListActivity", intent);
				}
				break;

			// The three name slots of the bud-thought liker line each open the profile whose id
			// the bind stored in that slot's tag.
			case R.id.userNameTv3:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String userNameId3 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userNameId3);
					TabGroupActivity parenActivityuserNameTv3 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivityuserNameTv3.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickBudTHoughtHashText), null);
				}

				break;

			case R.id.userNameTv2:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String userNameId2 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userNameId2);
					TabGroupActivity parenActivityuserNameTv2 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivityuserNameTv2.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickBudTHoughtHashText), null);
				}
				break;
			case R.id.userNameTv1:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String userNameId = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userNameId);
					TabGroupActivity parenActivityuserNameTv1 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivityuserNameTv1.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickBudTHoughtHashText), null);
				}
				break;
				
			// Comment author names open that author's profile. Their tags hold the comment's
			// user_id set during the row bind.
			case R.id.comment_userNameTv1:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String userName1 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userName1);
					TabGroupActivity parenActivitycomment_userNameTv1 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitycomment_userNameTv1.startChildActivity("UserDetailsActivity", intent);

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickBudTHoughtLounge), null);
				}
				break;

			case R.id.comment_userNameTv2:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String userName2 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userName2);
					TabGroupActivity parenActivitycomment_userNameTv2 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitycomment_userNameTv2.startChildActivity("UserDetailsActivity", intent);

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickBudTHoughtLounge), null);
				}
				break;
			case R.id.comment_userNameTv3:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String userName3= v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", userName3);
					TabGroupActivity parenActivitycomment_userNameTv3 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitycomment_userNameTv3.startChildActivity("UserDetailsActivity", intent);

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickBudTHoughtLounge), null);
				}
				break;
			// Only a DispensaryId that is non-null, non-empty and not "0" opens the dispensary
			// screen; any other value shows an info dialog. A missing tag throws inside the try
			// and is ignored, and the analytics event is still sent.
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this,
						" Please register to post in the Lounge.")) {
					try {
						Bundle dispbundle = (Bundle) v.getTag();
						String dispId = dispbundle.getString("DispensaryId");
						if (dispId != null && !dispId.equals("") && !dispId.equals("0")) {
							Intent intent = new Intent(LoungeSearchUsingHashedText.this, DispensaryDetailsTabChooser.class);
							intent.putExtras(dispbundle);
							TabGroupActivity activity = (TabGroupActivity) LoungeSearchUsingHashedText.this.getParent();
							activity.startChildActivity("DispensaryDetailsTabChooser", intent);
						} else {
							DialogUtils.showInfoDialog(LoungeSearchUsingHashedText.this, "Alert!",
									"Dispensary details are not available.");
						}

					} catch (Exception e) {
					}

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.dispensaryNameStrainHashText), null);
				}
				break;
			case R.id.strainuserNameTv3:
				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String strainuserName3 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", strainuserName3);
					TabGroupActivity parenActivitystrainuserNameTv3 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitystrainuserNameTv3.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickStrainHashText), null);
				}
				break;
			case R.id.strainuserNameTv2:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String strainuserName2 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", strainuserName2);
					TabGroupActivity parenActivitystrainuserNameTv2 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitystrainuserNameTv2.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickStrainHashText), null);
				}
				break;
			case R.id.strainuserNameTv1:

				if (ElraTorApp.checkUserLogin(LoungeSearchUsingHashedText.this, " Please register to post in the Lounge.")) {
					String strainuserName1 = v.getTag().toString();
					Intent intent = new Intent(LoungeSearchUsingHashedText.this, UserDetailsActivity.class);

					intent.putExtra("MemberId", strainuserName1);
					TabGroupActivity parenActivitystrainuserNameTv1 = (TabGroupActivity) LoungeSearchUsingHashedText.this
							.getParent();
					parenActivitystrainuserNameTv1.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeSearchUsingHashedText.this, "ui_action",
							"button_press",
							LoungeSearchUsingHashedText.this.getResources()
									.getString(R.string.userNameClickStrainHashText), null);
				}
				break;
			}
		}
	};
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		
		// substring from 0 to the full length yields the whole string, so "#foo" is sent as the
		// search text "#foo".
		if (clickedString.charAt(0) == '#') {
			String requiredString = clickedString.substring(0, clickedString.length());
			
			TabGroupActivity ActivtyAll = (TabGroupActivity) this.getParent();
			Intent intentAll = new Intent(this, LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName", "rquest=hashTextList");
			intentAll.putExtra("Search", requiredString);
			// The new screen is started as a child of the same tab group under this instance's
			// hashTextId, so repeated hashtag taps from one screen reuse that id.
			ActivtyAll.startChildActivity(hashTextId, intentAll);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press",
					getResources().getString(R.string.hashTextClickHashText), null);
			
		}
		// The lookup is done twice, once for the test and once for the details, so it must give
		// the same answer both times.
		if (ElraTorApp.getUserCommentMapId(clickedString) != null) {

			if (ElraTorApp.checkUserLogin(this, " Please register to post in the Lounge.")) {
				Intent intent = new Intent();
				HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId(clickedString);
				
				// userType "D" with numberOfDispensary "1" opens that dispensary directly, "0"
				// opens the user's profile, and any other count, for example "3", opens the list
				// of dispensaries claimed by that user. Every other userType opens the profile.
				if (userDetails.get("userType").equals("D")) {
					
					if (userDetails.get("numberOfDispensary").equals("1")) {
						
						intent.setClass(this, AtTheRateDispensaryDetails.class);
						intent.putExtra("DispensaryId", userDetails.get("id"));
						
						((TabGroupActivity) this.getParent()).startChildActivity("AtTheRateDispensaryDetails", intent);
					} else if (userDetails.get("numberOfDispensary").equals("0")) {
						
						intent.setClass(this, UserDetailsActivity.class);
						intent.putExtra("MemberId", userDetails.get("userId"));
						((TabGroupActivity) this.getParent()).startChildActivity("UserDetailsActivity", intent);
					} else {
						
						intent.setClass(this, ClaimedDispensaryOfUser.class);
						intent.putExtra("userId", userDetails.get("userId"));
						intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
						((TabGroupActivity) this.getParent()).startChildActivity("ClaimedDispensaryOfUser", intent);
					}

				} else {
					
					intent.setClass(this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetails.get("userId"));
					((TabGroupActivity) this.getParent()).startChildActivity("UserDetailsActivity", intent);
				}
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press",
						getResources().getString(R.string.atTheRateTextClickHashTextl), null);

			}
		}
	}
	/**
	 * Inflates and adds a new hidden footer and stores it in footerView, so later visibility
	 * changes and removals act on this one.
	 */
	private void addFooterView() {
		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		footerView.setVisibility(View.GONE);
		searchedList.addFooterView(footerView);
	}
	/**
	 * Shows a list dialog from R.array.reportArray, built on the parent activity's context. Item 0
	 * reports the thought and item 1 opens the share screen; any other index does nothing.
	 */
	private void showbudDialog(final String budThoughtId, final String bud, final String userName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoungeSearchUsingHashedText.this.getParent());
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					markBudAsAppropriate(budThoughtId);
					break;
				case 1:
					// Share uses the mBudShareImageURL field written by the report tap that opened
					// this dialog, and the logged-in user's id from shared preferences.
					budshare(userName , mBudShareImageURL, budThoughtId, SharedPref
							.getUserDetailsFromSP(LoungeSearchUsingHashedText.this.getApplicationContext()).get("UserId"), bud);
					break;

				default:
					break;
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Same two-item dialog for strains. Item 0 reports the strain and item 1 shares it using the
	 * mstrainImageURL field set by the report tap.
	 */
	private void showstarinDialog(final String strainID, final String strain, final String userName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoungeSearchUsingHashedText.this.getParent());
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					markStrainAsAppropriate(strainID);
					break;
				case 1:
					// The share receives an empty user id, and strainshare ignores that argument
					// anyway.
					strainshare(userName, mstrainImageURL, strainID, "", strain);
					break;

				default:
					break;
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Sends a report only when logged in. The two callers differ in the id slots and in the last
	 * argument: "1" with the thought id for bud thoughts, "2" with the strain id for strains.
	 */
	public void markBudAsAppropriate(String budThoughtId) {
		if (SharedPref.isLoggedIn(this)) {
			String logInUserid = SharedPref.getUserDetailsFromSP(this).get("UserId");
			String markAsAppropriate = RequestParams.GetReportJson(budThoughtId, "", logInUserid, "1").toString();
			sendReportRequest(markAsAppropriate);
		}
	}
	public void markStrainAsAppropriate(String starinID) {
		if (SharedPref.isLoggedIn(this)) {
			String logInUserid = SharedPref.getUserDetailsFromSP(this).get("UserId");
			String markAsAppropriate = RequestParams.GetReportJson("", starinID, logInUserid, "2").toString();
			sendReportRequest(markAsAppropriate);
		}
	}
	/**
	 * Starts ShareActivity with startActivity, not through the tab group, passing the image URL,
	 * id, user id, text and user name, with shareType "budthought".
	 */
	public void budshare(String user, String imageFulurl, String shareID, String UserID, String Des) {
		Intent shareintent = new Intent(LoungeSearchUsingHashedText.this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType", "budthought");
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}
	
	/**
	 * Same extras as budshare, but shareType is "stain" and UserId is always an empty string,
	 * whatever is passed in.
	 */
	public void strainshare(String user, String imageFulurl, String shareID, String UserID, String Des) {
		Intent shareintent = new Intent(LoungeSearchUsingHashedText.this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain");
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}
	
	// reports a bud thought or strain as inappropriate
	public void sendReportRequest(final String param) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(LoungeSearchUsingHashedText.this
							.getApplicationContext());
					String response = httpsConn.getResponseFromHttpPostRequest(
							"https://www.app-server.example/production/api1.5/api.php?rquest=markInappropriate", param);
					try {
						final JSONObject responseJson1 = new JSONObject(response);
						// A reply without "success" matches neither branch, so no dialog appears.
						if (responseJson1 != null && responseJson1.has("success") ) {
						
								if(responseJson1.getString("success").equals("1"))
								{
									runOnUiThread(new Runnable() {
	                              
										@Override
										public void run() {
											try {
												
												showReportDialogSucess();
												
											} catch (Exception e) {
											}
										}
									});
								}else if (responseJson1.getString("success").equals("0"))
									{
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												try {
													showReportDialog(responseJson1);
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
	/**
	 * Shows the server's msg in an info dialog only when the key exists; otherwise it does
	 * nothing.
	 */
	public void showReportDialog(JSONObject response){
		if(response.has("msg")){
			try {
				String msg=response.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "",msg );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * Starts analytics tracking for this screen, paired with activityStop in onStop; a tracker
	 * failure is logged and does not stop the activity.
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

	public void showReportDialogSucess(){
		DialogUtils.showInfoDialog(LoungeSearchUsingHashedText.this, "", "Thank you. Leafnote will review the content of this post.");
	}
	/**
	 * Ends the analytics session started in onStart; failures are logged only.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}
	
	
}
