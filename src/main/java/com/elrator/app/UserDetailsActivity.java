/*
 * Shows one member's profile and a paged, pull-to-refresh list of that member's lounge posts,
 * where each entry is either a text-and-image post (type "0") or a strain review (any other type).
 * onCreate reads the intent extras, measures the screen and calls getUserDetails, which starts
 * GetUserDetailsAsyncTask for the profile and asks the inherited findMyElraTorDataFromServer for
 * the first page. Each page comes back in onBudTaskComplete, which flattens the JSON into string
 * maps in loungeMapList and passes the list to showDataOnListUI, after which getRowView builds one
 * row per index. Like taps post from a background thread, and on success makeUiOperaion edits that
 * row's map on the UI thread and redraws; report taps open a small dialog that leads to
 * sendReportRequest or a share screen, and comment edits come back through
 * onActivtyResultInterface. loungeMapList is the state every path shares, and the position stored
 * in each row's tags is an index into it.
 */
package com.elrator.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.app.interfaces.OnBudThoughtDeleteInterface;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.commontasks.GetUserDetailsAsyncTask;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeDisplayLikeListActivity;
import com.elrator.app.tabs.lounge.LoungeSearchActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.lounge.NotificationLoungeActivity;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Through the interfaces it implements, the activity receives list pages, supplies row views,
 * handles taps on links inside post and comment text, reacts to post deletion and takes results
 * from the comment screen. All of these work on the same loungeMapList.
 */
public class UserDetailsActivity extends BudBaseActivity implements onActivityResultInterface,TextLinkClickListener,BudBaseInterface,OnBudThoughtDeleteInterface {
	
    /**
     * Filled in onCreate with the default display's metrics. Only widthPixels is read, and it sets
     * the full-image size.
     */
    private DisplayMetrics displayMetrics;

    private View footerView;
	/**
	 * totalPage is taken from "TotalPageNo" in onBudTaskComplete. If that value is missing or not
	 * a number, the parse error is swallowed and the value from the previous page stays.
	 */
	private int pageNo, totalPage;
	private String methodName;
	/**
	 * The two full sizes both equal the screen width, so full images are square. For example, a
	 * 1080-pixel-wide screen gives 1080 by 1080. The thumb sizes are read from a drawable resource
	 * in onCreate.
	 */
	private int fullBitmapHeight, fullBitmapWidth, thumbBitmapHeight, thumbBitmapWidth;
	/**
	 * The logged-in user's id, read from shared preferences in getUserDetails. It stays null when
	 * nobody is logged in.
	 */
	private String userId;

	private String hashTextId;
	/**
	 * Id of the profile being shown, taken from the required "MemberId" extra. getUserDetails and
	 * implementBudBasePTR both read that extra again.
	 */
	private String memberId;

	/**
	 * Member-specific request parameters for the list, built from memberId in implementBudBasePTR
	 * and passed with every first-page request.
	 */
	private HashMap<String, String> requestMap;

	private LayoutInflater layoutInflater;
	
	private View loungeSearchUsingHash = null;
	private boolean loading = false;

	private Button refreshLounge;
	private String LOG_TAG = LoungeSearchActivity.class.getSimpleName();
	/**
	 * One map per list row, with all values stored as strings. Nested arrays (LikeArray,
	 * CommentList, atRateUsersList) are kept as JSON text and parsed again each time a row is
	 * built. Row tags, like requests and comment results address entries by their index in this
	 * list.
	 */
	private ArrayList<HashMap<String, String>> loungeMapList;
	/**
	 * Scratch list shared by all rows. getRowView clears and refills it for each post row it
	 * builds, and onActivtyResultInterface does the same, so it only ever holds the comments
	 * parsed most recently.
	 */
	private ArrayList<HashMap<String, String>> commentMapList;
	/**
	 * The current time in milliseconds, set once per instance in onCreate. It is used as the
	 * child-activity id for hashtag searches and plain user mentions, and it is also handed to the
	 * user-details task.
	 */
	private String hashSearchId;
	private int budThoughtListPosition = 0;
	/**
	 * Taken from the "position" extra. When the screen was opened from a notification,
	 * onBackPressed hands this value back to NotificationLoungeActivity.
	 */
	private int position;
	/**
	 * Created empty in onCreate. Its size is the value onBudTaskComplete passes to
	 * disablePTRIfDataListIsEmpty.
	 */
	private ArrayList<HashMap<String, String>> myBudMapList;

	/**
	 * Static handle to the most recently created instance; each onCreate overwrites it.
	 */
	public static UserDetailsActivity userDetailsActivity; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists and hashSearchId are set up before super.onCreate runs, so they already exist
		// for anything the base class triggers during creation.
		loungeMapList =new ArrayList<HashMap<String,String>>();
		commentMapList =new ArrayList<HashMap<String,String>>();
		// Milliseconds since the epoch as a decimal string, so two instances created in different
		// milliseconds get different ids.
		hashSearchId = System.currentTimeMillis() +"";
		myBudMapList=new ArrayList<HashMap<String, String>>();
		
		// isNotification is not declared in this class; it is inherited. It only changes when the
		// intent carries an "isnotification" extra, and it decides what onBackPressed does.
		Intent i = getIntent();
		if (i != null) {
			if (i.hasExtra("isnotification")) {
				isNotification = i.getBooleanExtra("isnotification", false);
			}
			if(i.hasExtra("position")){
				position =i.getIntExtra("position", 0);
			}
		}
		
		// savedInstanceState is null on a first launch. A fresh Bundle is used in that case so the
		// flags below can always be passed to BudBaseActivity.onCreate.
		if(savedInstanceState==null)
			savedInstanceState=new Bundle();

		savedInstanceState.putBoolean("isSuperSetContentViewNotCall", true);
		savedInstanceState.putString("FROM_USERDETAIL", "UserDetailsActivity");
		savedInstanceState.putBoolean("fromClaimedDispensaryActivity",false);
		// The layout is set through super before super.onCreate receives the bundle carrying the
		// flags above. Keep this order when changing startup code.
		super.setContentView(R.layout.layout_userdetails);
		super.onCreate(savedInstanceState);
		
		userDetailsActivity=this;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// The drawable is decoded only to read its pixel size. It is recycled right after to
		// release the bitmap memory.
		Bitmap thumb_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);
		thumbBitmapWidth = thumb_bitmap.getWidth();
		thumbBitmapHeight = thumb_bitmap.getHeight();
		thumb_bitmap.recycle();

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bf_loungeimg);
		
		// Width and height both come from widthPixels, so each full image row is a square as wide
		// as the screen.
		fullBitmapWidth = displayMetrics.widthPixels;
		
		fullBitmapHeight = displayMetrics.widthPixels;
		
		bmp.recycle();

		// Starts the loading. getUserDetails needs the "MemberId" extra and a network connection.
		getUserDetails();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a screen view every time the activity comes to the front, using the screen name
		// from a string resource.
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(UserDetailsActivity.this, getResources().getString(R.string.UserDetailsActivity));
	}
	
	/**
	 * Requests the first page of the member's lounge list ("loungeOfUser") with request type 1,
	 * which onBudTaskComplete treats as a first load. The call relies on the intent having extras;
	 * without them getExtras() returns null and the call throws.
	 */
	private void implementBudBasePTR() {
		HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
		memberId = getIntent().getExtras().getString("MemberId");
		requestMap = RequestParams.getBudThoughtListRequestMap(memberId);
		String methodNameUrl="rquest=loungeOfUser";
		
		findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodNameUrl, 1);
		
	}

	private boolean isStrainNoEditable = false;
	/**
	 * When a network is available, reads MemberId and isStrainNotEditable (false when absent) from
	 * the extras and starts two loads together: the profile task and the first list page. When
	 * offline, it shows DialogUtils' finish dialog and loads nothing.
	 */
	private void getUserDetails() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			Bundle bundle = getIntent().getExtras();  
			memberId = bundle.getString("MemberId");
			isStrainNoEditable = bundle.getBoolean("isStrainNotEditable");
			HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
			userId = userDetailsMap.get("UserId");
			String requstParams = RequestParams.getMemberUserDetailsJSON(memberId, userId).toString();

			int followBtnVisibility = View.VISIBLE;

			// The follow button is hidden only when the logged-in user is viewing their own
			// profile. For example, userId "12" with memberId "12" gives GONE. A null userId
			// (logged out) keeps the button visible.
			if (userId != null && userId.equals(memberId)) {
				followBtnVisibility = View.GONE;
			}

			GetUserDetailsAsyncTask userDetailsAsyncTask = new GetUserDetailsAsyncTask(this, memberId, userId, followBtnVisibility, hashSearchId);
			// The task receives a single argument, the member-details request serialized as a JSON
			// string.
			userDetailsAsyncTask.execute(new String[]{requstParams});

			// The list request starts right away. It does not wait for the profile task to finish.
			implementBudBasePTR();
			
		} else {
			DialogUtils.showFinishDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	/**
	 * Handles a list page. requstType 1 is the first load (list cleared first, footer added,
	 * progress dialog dismissed), 2 is a refresh (list cleared first, refresh ended), and any other value is a
	 * later page (footer hidden). Entries are appended to loungeMapList in server order.
	 */
	@Override
	public void onBudTaskComplete(int requstType,String result) {
		// All parsing runs inside one try. A JSON error, a missing key or an unexpected success
		// value is logged, and the finally block still runs for the request type.
		try {
			JSONObject resultJson=new JSONObject(result);

			// getString throws when "success" is absent, which skips straight to the catch.
			String success=resultJson.getString("success");
			if(success!=null && success.equals("1")){
				
				// First loads and refreshes replace the list; later pages append to it. The list
				// is only cleared after the server reports success.
				if(requstType==1 || requstType==2)
					loungeMapList.clear();
				
				try{
					totalPage=Integer.parseInt(resultJson.getString("TotalPageNo"));
				}catch(Exception e){}

				JSONArray resultArray=resultJson.getJSONArray("LoungeList");

				// noOfRecordFetchedFromRequest is inherited. It counts every entry of this page,
				// including both row kinds.
				noOfRecordFetchedFromRequest=resultArray.length();
				
				for(int i=0;i<resultArray.length();i++){
					JSONObject loungeJson=resultArray.getJSONObject(i);

					// Type "0" becomes a post map and any other type becomes a strain map. The
					// keys written here must match the ones getRowView and makeUiOperaion read.
					String type=loungeJson.getString("type");
					if(type!=null && type.equals("0")){
						HashMap<String, String> map=new HashMap<String, String>();
						
						// budThoughtUrl is stored only when it is not JSON null. Otherwise map.get
						// returns null and getRowView hides the full-image spinner instead of
						// loading an image. The same guarded put repeats below with the same
						// value.
						if(!loungeJson.isNull("budThoughtUrl"))
							map.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
						
						map.put("type", type);
						// Each getString throws if its key is missing. That ends parsing of the
						// page: maps added earlier stay in the list, and showDataOnListUI is not
						// called.
						map.put("bud_thought_id", loungeJson.getString("bud_thought_id"));
						map.put("BudThought", loungeJson.getString("BudThought"));
						map.put("thumbnailUrl", loungeJson.getString("thumbnailUrl"));
						map.put("UserId", loungeJson.getString("UserId"));

						map.put("UserName", loungeJson.getString("UserName"));
						map.put("LikeCount", loungeJson.getString("LikeCount"));
						map.put("CommentCount", loungeJson.getString("CommentCount"));
						map.put("likeFlag", loungeJson.getString("likeFlag"));
						map.put("date", loungeJson.getString("date"));
						if(!loungeJson.isNull("budThoughtUrl"))
							map.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
						// Array fields are stored with getString, which returns the array's JSON
						// text. getRowView and makeUiOperaion parse this text again with new
						// JSONArray.
						map.put("LikeArray", loungeJson.getString("LikeArray"));
						map.put("CommentList", loungeJson.getString("CommentList"));
						map.put("isImage", loungeJson.getString("isImage"));
						// optString returns an empty string when the key is absent, so a post
						// without a mention list is still kept.
						map.put("atRateUsersList", loungeJson.optString("atRateUsersList"));

						loungeMapList.add(map);
					}else{
						HashMap<String, String> map=new HashMap<String, String>();

						map.put("type", type);
						map.put("StrainId", loungeJson.getString("StrainId"));
						map.put("StrainName", loungeJson.getString("StrainName"));
						map.put("date", loungeJson.getString("date"));
						// The server key "Dispensory" is stored under "DispensaryName", the key
						// that getRowView reads.
						map.put("DispensaryName", loungeJson.getString("Dispensory"));
						map.put("Species", loungeJson.getString("Species"));
						map.put("pictureUrl", loungeJson.getString("pictureUrl"));
						map.put("OverallRating", loungeJson.getString("OverallRating"));
						map.put("StrainsImageUrl", loungeJson.getString("StrainsImageUrl"));
						map.put("StrainsThumbImageUrl", loungeJson.getString("StrainsThumbImageUrl"));
						map.put("UserId", loungeJson.getString("UserId"));

						map.put("UserName", loungeJson.getString("UserName"));
						map.put("ZipCode", loungeJson.getString("ZipCode"));
						map.put("DispensaryId", loungeJson.getString("DispensaryId"));
						map.put("LikeCount", loungeJson.getString("LikeCount"));
						map.put("likeFlag", loungeJson.getString("likeFlag"));
						map.put("LikeArray", loungeJson.getString("LikeArray"));

                        loungeMapList.add(map);
					}
				}
				// The footer is added only on the first load, after the list has been filled.
				if(requstType==1)
					super.addFooterView();
				
				// Hands the whole list to the base class together with the request type.
				super.showDataOnListUI(requstType, loungeMapList);
				
			}else if(success!=null && success.equals("0")){
				String msg=resultJson.getString("msg");
				
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}else{
				// Any other success value is thrown so the catch below logs it.
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		}finally {
			// Runs after every reply, parsed or not. Type 1 dismisses the progress dialog and
			// ignores errors while doing so. Type 2 ends the pull-to-refresh and then runs
			// getUserDetails again, which restarts the profile task and requests the first page
			// again as type 1. Any other type hides the footer.
			if (requstType == 1)
				try{
					DialogUtils.dismissProgressDialog();
				}catch(Exception e){}
			
			else if(requstType==2){
				myBudPTRListView.onRefreshComplete();
				
				getUserDetails();
			}
			else
				super.setFooterViewVisibility(View.GONE);
			
			super.disablePTRIfDataListIsEmpty(myBudMapList.size());
		}
	}
	
	
	/**
	 * Shared listener for rows, assigned in an instance initializer so it exists before any row is
	 * built. It switches on the view id and reads each view's tag: a user id string for name
	 * views, and a Bundle for the comment and dispensary views.
	 */
	private View.OnClickListener clickListener;
	{
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Reads the logged-in user again on every click. The local userId hides the field
				// of the same name.
				HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
				String userId = userMap.get("UserId");

				Bundle bundle;
				Intent intent;
				switch (view.getId()) {
				case R.id.userNameTv1:
				case R.id.userNameTv2:
				case R.id.userNameTv3:	
				case R.id.userNameBtn:
					// Each case only acts when ElraTorApp.checkUserLogin returns true.
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
						// The tag is the user id that getRowView set on this name view. A view
						// without a tag would make toString throw.
						String userMemberId = view.getTag().toString();
						intent = new Intent(UserDetailsActivity.this, UserDetailsActivity.class);
						intent.putExtra("MemberId", userMemberId);
						// The cast needs the activity to be running inside a TabGroupActivity. The
						// new profile opens as a child in the same tab under the id
						// "UserDetailsActivity".
						TabGroupActivity parenActivity = (TabGroupActivity) getParent();
						parenActivity.startChildActivity("UserDetailsActivity", intent);
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList), null);
					}
					break;
					
				case R.id.comment_userNameTv1:
				case R.id.comment_userNameTv2:
				case R.id.comment_userNameTv3:
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this,
							" Please register to post in the Lounge.")) {
						String budThoughMemberId = view.getTag().toString();
						intent = new Intent(UserDetailsActivity.this,UserDetailsActivity.class);
						intent.putExtra("MemberId", budThoughMemberId);
						TabGroupActivity parenActivity = (TabGroupActivity) getParent();
						parenActivity.startChildActivity("UserDetailsActivity", intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtLounge), null);
					}
					break;
					
					
				case R.id.strainuserNameTv1:
				case R.id.strainuserNameTv2:
				case R.id.strainuserNameTv3:	
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
						String strainMemberId = view.getTag().toString();
						intent = new Intent(UserDetailsActivity.this, UserDetailsActivity.class);
						intent.putExtra("MemberId", strainMemberId);
						TabGroupActivity parenActivity = (TabGroupActivity) getParent();
						parenActivity.startChildActivity("UserDetailsActivity", intent);
					}
					break;	
					
				case R.id.notification_lounge_button:
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
						Intent i = new Intent(UserDetailsActivity.this,NotificationLoungeActivity.class);
						i.putExtra("fromWhere", "UserDetailsActivity");
					}
					break;
					
				// more_comment falls through to the commentBtn code. Its tag (commentBundle1 from
				// getRowView) gets UserId added before the comment screen opens with fromWhere
				// "UserDetailsActivity".
				case R.id.more_comment:
					
				case R.id.commentBtn:
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
								// The tag Bundle itself is changed by the put, so repeated taps
								// write into the same bundle.
								bundle=(Bundle)view.getTag();
								bundle.putString("UserId", userId);
								intent = new Intent(UserDetailsActivity.this,ShowAndAddCommentActivity.class);
								intent.putExtras(bundle);
								intent.putExtra("fromWhere", "UserDetailsActivity");
								TabGroupActivity groupActivity = (TabGroupActivity) getParent();
								groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);
					}
					break;
					
				// getRowView sets the dispensary tag only when DispensaryName is non-empty. With
				// no tag, getString throws and the catch ignores the tap.
				case R.id.dispensaryNameTv:
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {

						try{
							Bundle dispbundle = (Bundle) view.getTag();

							String dispId = dispbundle.getString("DispensaryId");
							// Ids that are null, empty or "0" count as unavailable and get an info
							// dialog instead of the details screen.
							if(dispId!=null &&!dispId.equals("") && !dispId.equals("0")){
							    
								intent = new Intent(UserDetailsActivity.this, DispensaryDetailsTabChooser.class);
								intent.putExtras(dispbundle);
								TabGroupActivity activity = (TabGroupActivity) getParent();
								activity.startChildActivity("DispensaryDetailsTabChooser", intent);
							}else
							{
								DialogUtils.showInfoDialog(UserDetailsActivity.this, "Alert!", "Dispensary details are not available.");
							}
						}catch(Exception e){}
					}
					break;	

				default:
					break;
				}
			}
		};
		
	}
	
	/**
	 * Builds a fresh row view for loungeMapList entry index each time it is called. The layout is
	 * inflated with no parent and no view is recycled. likeMapList is created per call, so each
	 * row's like handler and "More Likes" link share that row's own list.
	 */
	@Override
	public View getRowView(int index, LayoutInflater layoutInflater) {

		loading = false;
		final HashMap<String, String> map = loungeMapList.get(index);
		final ArrayList<HashMap<String, String>> likeMapList = new ArrayList<HashMap<String, String>>();
		final View rowView;
		String type = map.get("type");

		// Type decides the layout. onBudTaskComplete always stores "type", so it is never null
		// here.
		if (type.equals("0")) {
			rowView = layoutInflater.inflate(R.layout.layout_bud_thought_row_new_picasso, null);
			final TableLayout table=(TableLayout)rowView.findViewById(R.id.comment_table);
			Button userNameBtn=(Button)rowView.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(map.get("UserId"));
			// This post-row name button has its own listener, which opens the profile without the
			// login check that clickListener applies.
			userNameBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					String userMemberId = view.getTag().toString();
					Intent intent = new Intent(UserDetailsActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userMemberId);
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtLounge), null);
				}
			});
			userNameBtn.setText(map.get("UserName"));

			final LinkEnabledTextView budThoughtTv = (LinkEnabledTextView) rowView.findViewById(R.id.budThoughtTv);
			final TextView dateTv = (TextView) rowView.findViewById(R.id.dateTimeTv);
			final ImageView siv = (ImageView) rowView.findViewById(R.id.budImageView);
			final ImageView Budfulliv = (ImageView) rowView.findViewById(R.id.fullImageView);
			final TextView likeCountTv = (TextView) rowView.findViewById(R.id.likeCountTv);
			final TextView likeimage = (TextView) rowView.findViewById(R.id.like_tv);
			final TextView commentimage = (TextView) rowView.findViewById(R.id.comment_tv);
			final TextView commentCountTv = (TextView) rowView.findViewById(R.id.commentCountTv);
			final ProgressBar thumbProgressBar = (ProgressBar) rowView.findViewById(R.id.thumbProgressBar);
			final ProgressBar fullProgressBar = (ProgressBar) rowView.findViewById(R.id.fullProgressBar);
			
			String date = map.get("date");
			final String imageUrl = map.get("thumbnailUrl");
			final String likeCount = map.get("LikeCount");
			final String commentCount = map.get("CommentCount");


			try {
				// bud is a field, so the report handler below reads and overwrites the same
				// variable.
				bud = map.get("BudThought");

				if (!TextUtils.isEmpty(bud)) {
					budThoughtTv.setVisibility(View.VISIBLE);
					// If atRateUsersList is not valid JSON array text, new JSONArray throws here.
					// The catch then skips the rest of the link setup for this text.
					Logger.log(" budthout atreatelist",new JSONArray(map.get("atRateUsersList")).toString());
					budThoughtTv.setOnTextLinkClickListener(this);
					// Passes the text and the mention list to the LinkEnabledTextView. Link taps
					// come back to this activity through onTextLinkClick.
					budThoughtTv.gatherLinksForText(bud, new JSONArray(map.get("atRateUsersList")));
					// set link text color
					budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green)); 
					final MovementMethod m = budThoughtTv.getMovementMethod();
					if ((m == null) || !(m instanceof LinkMovementMethod)) {
					}
					// LinkMovementMethod is installed only when the view reports clickable links,
					// so that taps on them reach the link spans.
					if(budThoughtTv.getLinksClickable()){  
						budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
				} else {
					budThoughtTv.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
			try {
				dateTv.setText(date);
			} catch (Exception e1) {
				Logger.printException(e1);
			}

			// Only URLs starting with "https:" are loaded. Any other value, or null, just hides
			// the spinner and keeps the layout's default image.
			if(imageUrl!=null && imageUrl.startsWith("https:") ){
				try {
				Picasso.with(getApplicationContext())
				.load(imageUrl)
				.error(R.drawable.no_image)
				.into(siv,new Callback() {
					
					@Override
					public void onSuccess() {
						thumbProgressBar.setVisibility(View.GONE);
						
						// Both callbacks round whatever bitmap the view now shows. After an error
						// that is the no_image drawable. The cast assumes Picasso placed a
						// BitmapDrawable. A software layer is set on API 11 and above before the
						// rounded bitmap goes in.
						Bitmap bitmap = ((BitmapDrawable)siv.getDrawable()).getBitmap();
						if (android.os.Build.VERSION.SDK_INT >= 11)
						{
							siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						}
						siv.setImageBitmap(getRoundedCornerBitmap(bitmap,200));
					}
					
					@Override
					public void onError() {
						thumbProgressBar.setVisibility(View.GONE);
						
						Bitmap bitmap = ((BitmapDrawable)siv.getDrawable()).getBitmap();
						if (android.os.Build.VERSION.SDK_INT >= 11)
						{
							siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						}
						siv.setImageBitmap(getRoundedCornerBitmap(bitmap,200));
						
					}
				});
				}catch (java.lang.OutOfMemoryError e) {
					 Logger.log("UserDetailsActivity", "outofmemory");
				}
				
			}else{
				thumbProgressBar.setVisibility(View.GONE);
			}

			final String fullImageUrl = map.get("budThoughtUrl");

			if(fullImageUrl!=null && fullImageUrl.startsWith("https:")){
				try {
					// The view is sized to the square full-image size before loading, and Picasso
					// resizes the decoded image to the same size.
					Budfulliv.getLayoutParams().height = fullBitmapHeight;
					Budfulliv.getLayoutParams().width = fullBitmapWidth;
					Picasso.with(getApplicationContext())
					.load(fullImageUrl)
					.resize(fullBitmapWidth, fullBitmapHeight)
					.error(R.drawable.no_image)
					.into(Budfulliv,new Callback() {
						
						@Override
						public void onSuccess() {
							fullProgressBar.setVisibility(View.GONE);
						}
						
						@Override
						public void onError() {
							fullProgressBar.setVisibility(View.GONE);
						}
					});
				} catch (java.lang.OutOfMemoryError e) {
				}
			}else{
				fullProgressBar.setVisibility(View.GONE);
			}

			// A count of "0" hides both like views. Otherwise the text reads, for example, "5
			// Likes ,".
			if (likeCount.equals("0")) {
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " Likes ,");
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

			// The tag carries the values the click handler needs: the row index, type, post id and
			// likeFlag. The handler reads likeFlag from this tag, so it uses the flag as it was
			// when the row was built.
			Bundle bundle = new Bundle();
			bundle.putInt("position", index);
			bundle.putString("type", type);
			bundle.putString("bud_thought_id", map.get("bud_thought_id"));

			final ImageButton likeBtn = (ImageButton) rowView.findViewById(R.id.likeBtn);
			final String likeFlag = map.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);

			likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					final String userId = userMap.get("UserId");
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
						// Disabled right away so a second tap cannot send a second request. Only
						// building the row again enables it, which happens when the request ends and
						// notifyDataSetChanged is called.
						likeBtn.setEnabled(false);
						// The like views are shown at once only when a network is available;
						// offline, sendLikeRequest shows a dialog and redraws instead.
						if ( likeimage.getVisibility() == View.GONE  && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							likeimage.setVisibility(View.VISIBLE);
						}
						if ( likeCountTv.getVisibility() == View.GONE  && NetworkUtils.isNetworkAvailable(getApplicationContext()) ) {
							likeCountTv.setVisibility(View.VISIBLE);
						}
						
						Bundle bundle = (Bundle) view.getTag();
						final int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");
						if (bundle.getString("type").equals("0")) {

							String budThoughtId = bundle.getString("bud_thought_id");
							String budLikeRequest;
							// A flag of "1" means already liked, so "0" is sent to unlike; any
							// other flag sends "1". For example, likeFlag "1" sends "0".
							if (likeFlag.equals("1")) {
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId, budThoughtId).toString();
							} else {
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("1",userId, budThoughtId).toString();
							}
							// The row's likeMapList goes along so makeUiOperaion can rebuild it on
							// success.
							sendLikeRequest(budLikeRequest,"rquest=likeBudThought", position, likeFlag, likeMapList);
						}
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.likeClickBudThoughtLounge), null);
					}
				}
			});
			
           final ImageButton mReport = (ImageButton)rowView.findViewById(R.id.bud_report_inapproriat);
	        Bundle Reportbundle=new Bundle();
	        Reportbundle.putString("bud_thought_id", map.get("bud_thought_id"));
	        mReport.setTag(Reportbundle);
			// The handler copies this row's image URL and text into fields just before the dialog
			// opens. The dialog's share option reads those fields, so they always hold the row
			// last reported.
			mReport.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Sorry! Please register to see more.")) {
						final String iD=map.get("UserName");
						mBudShareImageURL=map.get("budThoughtUrl");
						final Bundle bundleReport=(Bundle) arg0.getTag();
						String budThoughtId=bundleReport.getString("bud_thought_id");
						bud = map.get("BudThought");
						// The post text is Base64-decoded for the dialog. The row itself displays
						// the stored text as it is.
						showbudDialog(budThoughtId,CommonUtils.DecodeBase64(bud),iD);
					}
				}
			});
			
	        
			// Both branches enable the button. This is how a button disabled by a like tap becomes
			// usable again once the row is rebuilt.
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
				likeimage.setVisibility(View.VISIBLE);

			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}

			final ImageButton commentBtn = (ImageButton) rowView.findViewById(R.id.commentBtn);
			final String budThoughtId = map.get("bud_thought_id");
			// The final bundle is also the button's tag. Each tap adds UserId and fromWhere to
			// this same bundle before opening the comment screen.
			final Bundle commentBundle = new Bundle();
			commentBundle.putString("bud_thought_id", budThoughtId);
			commentBundle.putInt("position", index);

			final String fullBudthoughtImageUrl = map.get("budThoughtUrl");
			commentBundle.putString("imageURL", fullBudthoughtImageUrl);
			
			Logger.log("UserDetailsActivity >>> budThought imageURL = ", fullBudthoughtImageUrl);
			
			commentBtn.setTag(commentBundle);
			commentBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					String userId = userMap.get("UserId");
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
						if (commentCountTv.getVisibility() == View.GONE) {
							commentCountTv.setVisibility(View.VISIBLE);

						}
						if (commentimage.getVisibility() == View.GONE) {
							commentimage.setVisibility(View.VISIBLE);
						}
						Bundle commentBundle = (Bundle) view.getTag();
						commentBundle.putString("UserId", userId);
						commentBundle.putString("fromWhere", "LoungeBaseActivity");
						Intent intent = new Intent(UserDetailsActivity.this,ShowAndAddCommentActivity.class);
						intent.putExtras(commentBundle);
						// The comment table is made visible before the comment screen opens.
						table.setVisibility(View.VISIBLE);
						TabGroupActivity groupActivity = (TabGroupActivity) getParent();
						groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickLounge), null);
					}
				}

			});

			// Shows the last three likers. userNameTv3 gets the newest, userNameTv2 the one before
			// it and userNameTv1 the third newest, and unused slots are hidden. Parse errors are
			// logged and leave the like names as in the layout.
			try {
				if (!TextUtils.isEmpty(map.get("LikeArray"))) {
					JSONArray arrayLike;
					arrayLike = new JSONArray(map.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						// The row's own likeMapList is cleared first, so rebuilding the row does
						// not duplicate entries.
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId", obj.getString("UserId"));
							mapLike.put("UserName", obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
							likeMapList.add(mapLike);
						}

						TextView tv_userName1 = (TextView) rowView.findViewById(R.id.userNameTv1);
						TextView tv_userName2 = (TextView) rowView.findViewById(R.id.userNameTv2);
						TextView tv_userName3 = (TextView) rowView.findViewById(R.id.userNameTv3);
						TextView tv_more = (TextView) rowView.findViewById(R.id.moreNameTv);

						// The name views go through clickListener. Their tags, set below, are the
						// liker user ids it opens.
						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);

						// show the names of the last likers
						Logger.log(LOG_TAG,"getRow like list: " + likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0) {

							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG, "Like array less than 3");
								tv_more.setVisibility(View.GONE);
								int size = likeMapList.size();
								// With a single liker, only the rightmost slot is used and has no
								// trailing comma.
								if (size == 1) {
									int i = size - 1;

									HashMap<String, String> mapLike = likeMapList.get(i);
									tv_userName3.setText(mapLike.get("UserName"));
									tv_userName3.setTag(mapLike.get("UserId"));					

									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);

								}
								if (size == 2) {
									int i = size - 1;

									HashMap<String, String> mapLike;
									for (; i >= 0; i--) {
										mapLike = likeMapList.get(i);

										// set text to name
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} else {
											tv_userName2.setText(mapLike.get("UserName") +",");
											tv_userName2.setTag(mapLike.get("UserId"));
										}
									}
									tv_userName1.setVisibility(View.GONE);

								}
								if (size == 3) {
									int i = size - 1;

									HashMap<String, String> mapLike;
									for (; i >= 0; i--) {
										mapLike = likeMapList.get(i);
										// set text to name
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));										
										} else if (i == size - 2) {
											tv_userName2.setText(mapLike.get("UserName") +",");
											tv_userName2.setTag(mapLike.get("UserId"));
										} else {
											tv_userName1.setText(mapLike.get("UserName") +",");
											tv_userName1.setTag(mapLike.get("UserId"));
										}
									}
								}
							} else {
								// With more than three likers, only the last three are shown. For
								// example, 5 likers (indexes 0 to 4) give loewrLimit 2: index 4
								// goes to Tv3, 3 to Tv2 and 2 to Tv1, and the link reads "and 2
								// More Likes".
								int size = likeMapList.size();
								int loewrLimit = size - 3;

								HashMap<String, String> mapLike;
								for (int i = size - 1; i >= loewrLimit; i--) {
									// get item from arraylist
									Logger.log(LOG_TAG, "" + i);

									mapLike = likeMapList.get(i);

									// set text to name
									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										Logger.log(LOG_TAG,	mapLike.get("UserName"));
										tv_userName3.setText("" + mapLike.get("UserName"));
										tv_userName3.setTag(mapLike.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log(LOG_TAG, "size-2");
										tv_userName2.setText(mapLike.get("UserName")+ ",");
										tv_userName2.setTag(mapLike.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log(LOG_TAG, "size-3");
										tv_userName1.setText(mapLike.get("UserName")+ ",");
										tv_userName1.setTag(mapLike.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}
								}
								String strMore = "and " + (likeMapList.size() - 3)+ " More Likes";
								tv_more.setText(strMore);
								tv_more.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
											Intent intent = new Intent(UserDetailsActivity.this,LoungeDisplayLikeListActivity.class);
											// The full liker list goes to the like-list screen as
											// a Serializable extra; an ArrayList of HashMap is
											// Serializable.
											intent.putExtra("serializeMap",likeMapList);	
											TabGroupActivity parenActivity = (TabGroupActivity) getParent();
											parenActivity.startChildActivity("LoungeDisplayLikeListActivity", intent);
										}
									}
								});
							}
						}
					}

				}
			} catch (JSONException e) {
				Logger.printException(e);
			}catch(Exception e){
				Logger.printException(e);
			}

			try {
				// Shows up to three of the latest comments in three fixed slots. The shared
				// commentMapList is refilled from this row's CommentList text first.
				if (!TextUtils.isEmpty(map.get("CommentList"))) {
					JSONArray arrayComment;
					arrayComment = new JSONArray(map.get("CommentList"));

					if (arrayComment != null && arrayComment.length() > 0) {
						commentMapList.clear();
						for (int i = 0; i < arrayComment.length(); i++) {
							HashMap<String, String> mapComment = new HashMap<String, String>();
							JSONObject obj = arrayComment.getJSONObject(i);
							mapComment.put("user_id", obj.getString("user_id"));
							mapComment.put("user_name", obj.getString("user_name"));
							mapComment.put("bud_thought", obj.getString("bud_thought"));
							
							// A missing atRateUsersList on a comment is logged, and the comment is
							// still added without that key.
							try{
								Logger.log(LOG_TAG, "original ATREATEUSERLIST_BUD_THOUGHT: "+obj.optString("atRateUsersList"));
								mapComment.put("atRateUsersList", obj.getString("atRateUsersList"));
							}catch(Exception e){
								Logger.printException(e);
							}
							
							commentMapList.add(mapComment);
						}
						// show the last three comments
						Logger.log(LOG_TAG,	"commentMapList size: " + commentMapList.size());
						if (commentMapList != null && commentMapList.size() > 0) {

							int size = commentMapList.size();

							// With three or fewer comments, comment i goes to slot i+1. For
							// example, two comments fill slots 1 and 2, and slot 3 stays as the
							// layout sets it.
							if (size <= 3) {

								for (int i = size - 1; i >= 0; i--) {
									if (i == 0) {
										LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.firstCommentTableRow);
										lyt.setVisibility(View.VISIBLE);
										TextView commentUserNameTV = (TextView) rowView.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) rowView.findViewById(R.id.commentTv1);
										// set text to name

										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										// Tapping a comment's text opens the comment screen for
										// this post. The bundle is built fresh at tap time,
										// without imageURL and with fromWhere
										// "LoungeBaseActivity". The same handler is repeated for
										// every slot.
										comment.setOnClickListener(new android.view.View.OnClickListener() {
									  		@Override
									  		public void onClick(View view) {
												final String budThoughtId = map.get("bud_thought_id");
												final Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", index);
												if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
													final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(UserDetailsActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity groupActivity = (TabGroupActivity) getParent();
													groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);

													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
									        }
											});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(UserDetailsActivity.this);
										// A comment whose atRateUsersList is not valid JSON array
										// text throws here. The outer catch then ends the comment
										// setup for this row.
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										
										// set link text color
										comment.setLinkTextColor(getResources().getColor(R.color.green)); 
										final MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										if(comment.getLinksClickable()){  
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										
										// The user id tag on the commenter's name is what
										// clickListener opens in its comment-name case.
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == 1) {
										LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.secondCommentTableRow);
										lyt.setVisibility(View.VISIBLE);

										TextView commentUserNameTV = (TextView) rowView.findViewById(R.id.comment_userNameTv2);
										final LinkEnabledTextView comment = (LinkEnabledTextView) rowView.findViewById(R.id.commentTv2);
										// set text to name
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new android.view.View.OnClickListener() {
									  		@Override
									  		public void onClick(View view) {
												final String budThoughtId = map.get("bud_thought_id");
												final Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", index);
												if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
													final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(UserDetailsActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity groupActivity = (TabGroupActivity) getParent();
													groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);

													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
									        }
											});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(UserDetailsActivity.this);
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										
										// set link text color
										comment.setLinkTextColor(getResources().getColor(R.color.green)); 
										final MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										if(comment.getLinksClickable()){  
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
										
									}
									if (i == 2) {
										LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.thirdCommentTableRow);
										lyt.setVisibility(View.VISIBLE);

										TextView commentUserNameTV = (TextView) rowView.findViewById(R.id.comment_userNameTv3);
										final LinkEnabledTextView comment = (LinkEnabledTextView) rowView.findViewById(R.id.commentTv3);
										// set text to name
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new android.view.View.OnClickListener() {
									  		@Override
									  		public void onClick(View view) {
												final String budThoughtId = map.get("bud_thought_id");
												final Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", index);
												if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
													final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(UserDetailsActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity groupActivity = (TabGroupActivity) getParent();
													groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);

													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
									        }
											});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(UserDetailsActivity.this);
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										
										// set link text color
										comment.setLinkTextColor(getResources().getColor(R.color.green)); 
										final MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										if(comment.getLinksClickable()){  
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
								}
							} else if (size > 3) {
								if (commentMapList.size() > 3) {
									TextView moreCommentTV = (TextView) rowView.findViewById(R.id.more_comment);
									String moreText = (commentMapList.size() - 3) + " More";
									moreCommentTV.setText(moreText);
									moreCommentTV.setVisibility(View.VISIBLE);

									// The "More" link's tag holds only the post id and row index;
									// clickListener adds UserId when it is tapped.
									final Bundle commentBundle1 = new Bundle();
									commentBundle1.putString("bud_thought_id", budThoughtId);
									commentBundle1.putInt("position", index);

									moreCommentTV.setTag(commentBundle1);
									moreCommentTV.setOnClickListener(clickListener);
								}

								int lowerLimit = size - 3;

								for (int i = size - 1; i >= lowerLimit; i--) {
									if (i == lowerLimit) {
										LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.firstCommentTableRow);
										lyt.setVisibility(View.VISIBLE);

										TextView commentUserNameTV = (TextView) rowView.findViewById(R.id.comment_userNameTv1);
										final LinkEnabledTextView comment = (LinkEnabledTextView) rowView.findViewById(R.id.commentTv1);
										// set text to name
										
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new android.view.View.OnClickListener() {
									  		@Override
									  		public void onClick(View view) {
												final String budThoughtId = map.get("bud_thought_id");
												final Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", index);
												if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
													final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(UserDetailsActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity groupActivity = (TabGroupActivity) getParent();
													groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);

													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
									        }
											});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(UserDetailsActivity.this);
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										
										// set link text color
										comment.setLinkTextColor(getResources().getColor(R.color.green)); 
										final MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										if(comment.getLinksClickable()){  
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == (lowerLimit + 1)) {
										LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.secondCommentTableRow);
										lyt.setVisibility(View.VISIBLE);

										TextView commentUserNameTV = (TextView) rowView.findViewById(R.id.comment_userNameTv2);
										final LinkEnabledTextView comment = (LinkEnabledTextView) rowView.findViewById(R.id.commentTv2);
										// set text to name
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new android.view.View.OnClickListener() {
									  		@Override
									  		public void onClick(View view) {
												final String budThoughtId = map.get("bud_thought_id");
												final Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", index);
												if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
													final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(UserDetailsActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity groupActivity = (TabGroupActivity) getParent();
													groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);

													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
									        }
											});
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(UserDetailsActivity.this);
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										
										// set link text color
										comment.setLinkTextColor(getResources().getColor(R.color.green)); 
										final MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										if(comment.getLinksClickable()){  
											comment.setMovementMethod(LinkMovementMethod.getInstance());
										}
										
										commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV.setOnClickListener(clickListener);
									}
									if (i == (lowerLimit + 2)) {
										LinearLayout lyt = (LinearLayout) rowView.findViewById(R.id.thirdCommentTableRow);
										lyt.setVisibility(View.VISIBLE);

										TextView commentUserNameTV = (TextView) rowView.findViewById(R.id.comment_userNameTv3);
										final LinkEnabledTextView comment = (LinkEnabledTextView) rowView.findViewById(R.id.commentTv3);
										// set text to name
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										comment.setOnClickListener(new android.view.View.OnClickListener() {
									  		@Override
									  		public void onClick(View view) {
												final String budThoughtId = map.get("bud_thought_id");
												final Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId);
												commentBundle.putInt("position", index);
												if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
													final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
													String userId = userMap.get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(UserDetailsActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity groupActivity = (TabGroupActivity) getParent();
													groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);

													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
									        }
											});
										
										Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										comment.setOnTextLinkClickListener(UserDetailsActivity.this);
										comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										
										// set link text color
										comment.setLinkTextColor(getResources().getColor(R.color.green)); 
										final MovementMethod m = comment.getMovementMethod();
										if ((m == null) || !(m instanceof LinkMovementMethod)) {
										}
										if(comment.getLinksClickable()){  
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
			} catch (JSONException e) {
				Logger.printException(e);
			}catch(Exception e){
				Logger.printException(e);
			}

			// The row is made long-clickable. No long-click listener is attached here.
			rowView.setLongClickable(true);
		}else{
			rowView = layoutInflater.inflate(R.layout.layout_lounge_strain_listrow_new_picasso, null);
			final TextView dateTv = (TextView) rowView.findViewById(R.id.dateTimeTv);
			final TextView likeimage = (TextView) rowView.findViewById(R.id.like_tv);
			// In strain rows the view id is set to the row index.
			rowView.setId(index);
			String date = map.get("date");

			try {
				dateTv.setText(date);
			} catch (Exception e1) {
				Logger.printException(e1);
			}

			final String strainId = map.get("StrainId");
			// lounge list row user Name button
			Button userNameBtn = (Button) rowView.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(map.get("UserId"));
			// Here the name button uses the shared clickListener, so unlike post rows it goes
			// through the login check.
			userNameBtn.setOnClickListener(clickListener);
			
			final LinkEnabledTextView strainName = (LinkEnabledTextView) rowView.findViewById(R.id.strainNameTv);
			final TextView dispensoryNameTv = (TextView) rowView.findViewById(R.id.dispensaryNameTv);
			// Dispensary taps are routed through clickListener, which needs the Bundle tag set
			// further down.
			dispensoryNameTv.setOnClickListener(clickListener);
			final TextView speciesTv = (TextView) rowView.findViewById(R.id.speciesTv);
			final RatingBar ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
			((ElraTorApp)getApplication()).setBigRatingBarHeight(ratingBar);
			ratingBar.setFocusable(false);
			// Returning true consumes every touch, so together with setFocusable(false) the rating
			// bar only displays a value.
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			final ImageView thumbIv = (ImageView) rowView.findViewById(R.id.budImageView);
			ProgressBar thumbPBar = (ProgressBar) rowView.findViewById(R.id.thumbProgressBar);
			final ImageView strainfulliv = (ImageView) rowView.findViewById(R.id.fullImageView);
			final ProgressBar fullProgressBar=(ProgressBar) rowView.findViewById(R.id.fullProgressBar);
			final TextView likeCountTv = (TextView) rowView.findViewById(R.id.likeCountTv);

			final String likeFlag = map.get("likeFlag");
			final ImageButton likeBtn = (ImageButton) rowView.findViewById(R.id.likeBtn);
			// Like tag for strain rows: index, type, StrainId and the likeFlag at build time.
			Bundle bundle=new Bundle();
			bundle.putInt("position", index);
			bundle.putString("type", type);
			bundle.putString("StrainId", strainId);
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
					final String userId = userMap.get("UserId");

					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
						likeBtn.setEnabled(false);
						if ( likeimage.getVisibility() == View.GONE  && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							likeimage.setVisibility(View.VISIBLE);
						}
						if ( likeCountTv.getVisibility() == View.GONE  && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							likeCountTv.setVisibility(View.VISIBLE);
						}
						
						Bundle bundle = (Bundle) view.getTag();
						final int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");

						// Only non-"0" types send a strain like; the post branch handles type "0".
						if (!bundle.getString("type").equals("0")) {
							String strainId = bundle.getString("StrainId");
							String strainLikeRequest;
							// Same toggle as posts: a flag of "1" sends "0" to unlike, and
							// anything else sends "1".
							if (likeFlag.equals("1")) {
								strainLikeRequest = RequestParams.getLikeStrainJSON("0", userId, strainId).toString();
							} else {
								strainLikeRequest = RequestParams.getLikeStrainJSON("1", userId, strainId).toString();
							}
							sendLikeRequest(strainLikeRequest, "rquest=likeStrain", position, likeFlag, likeMapList);
						}
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.likeClickStrainLounge), null);
					}
				}
			});
			final ImageButton mReport = (ImageButton)rowView.findViewById(R.id.strain_report_inapproriat);
			
			 Bundle Reportbundle=new Bundle();
		     Reportbundle.putString("StrainId", strainId);
		     mReport.setTag(Reportbundle);
		     mReport.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Stores this row's full image URL and decoded strain name in fields just
					// before opening the dialog, whose share option reads them.
					if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Sorry! Please register to see more.")) {
						final String iUserName=map.get("UserName");
						mstrainImageURL=map.get("StrainsImageUrl");
						Bundle bundleReport=(Bundle) arg0.getTag();
						String mStrainID=bundleReport.getString("StrainId");
						StarinName= map.get("StrainName").toString();
						showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName),iUserName);
					}
				}
			});
			
			
			
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
			} else {
				likeBtn.setEnabled(true);
				// The not-liked icon for strain rows is a different drawable from the post rows'
				// one.
				likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
			}

			userNameBtn.setText(map.get("UserName"));
			// Strain-name link setup failures are ignored, which leaves the name without links.
			try {
				Logger.log("STRAIN_NAME>>>>>>",""+map.get("StrainName").toString() + "");
				strainName.gatherLinksForText(map.get("StrainName"));
				
				strainName.setOnTextLinkClickListener(this);
				
				if(strainName.getLinksClickable()){  
					strainName.setMovementMethod(LinkMovementMethod.getInstance());
				}
			} catch (Exception e) {
			}

			String dispName=map.get("DispensaryName");

			// The dispensary tag and text are set only for a non-empty name. The shown name is
			// Base64-decoded, while the tag keeps the encoded value.
			if(!TextUtils.isEmpty(dispName)){
				try {
					Bundle dispBundle = new Bundle(); 
					dispBundle.putString("DispensaryId", map.get("DispensaryId"));
					dispBundle.putString("DispensaryName", dispName);
					dispensoryNameTv.setTag(dispBundle);
					Logger.log("DISPENSARY_NAME>>>>>>",""+map.get("DispensaryName").toString() + "");
					dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));
				} catch (Exception e) {}
			}

			speciesTv.setText(map.get("Species"));
			Logger.log("SPECIES>>>>>>",""+map.get("Species").toString() + "");

			final String likeCount = map.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>", likeCount + "");

			// "0" hides both like views. Otherwise the text reads, for example, "5 Likes " with no
			// comma.
			if (likeCount.equals("0")) {
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " Likes ");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			}

			try {
				String rating = map.get("OverallRating");
				Logger.log("RATING", rating + ":");

				// For example, "3.5" shows three and a half stars. A value that is not a number
				// leaves the rating bar at its layout value.
				float ratingFloat=Float.parseFloat(rating);
				ratingBar.setRating(ratingFloat);
			} catch (NumberFormatException e) {
			}

			final String thumbUrl = map.get("pictureUrl");
			// Like post thumbnails, only non-empty "https:" URLs load. The result is rounded after
			// either success or error.
			if(thumbUrl!=null && thumbUrl.length()>0 && thumbUrl.startsWith("https:")){

				try {
					Picasso.with(getApplicationContext())
					.load(thumbUrl)
					.error(R.drawable.no_image)
					.into(thumbIv,new Callback() {

						@Override
						public void onSuccess() {
							thumbPBar.setVisibility(View.GONE);
							Bitmap bitmap = ((BitmapDrawable)thumbIv.getDrawable()).getBitmap();
							if (android.os.Build.VERSION.SDK_INT >= 11)
							{
								thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							thumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap,200));

						}

						@Override
						public void onError() {
							thumbPBar.setVisibility(View.GONE);
							Bitmap bitmap = ((BitmapDrawable)thumbIv.getDrawable()).getBitmap();
							if (android.os.Build.VERSION.SDK_INT >= 11)
							{
								thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							thumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap,200));
						}
					});
				} catch (Exception e) {}
			}else{
				thumbPBar.setVisibility(View.GONE);
			}
			
			// The strain id stored as the row's tag is read back by the row click handler below.
			rowView.setTag(strainId);

			final String fullImageUrl = map.get("StrainsImageUrl");
			if(fullImageUrl!=null && fullImageUrl.startsWith("https:")){

				try {
					strainfulliv.getLayoutParams().height = fullBitmapHeight;
					strainfulliv.getLayoutParams().width = fullBitmapWidth;

					Picasso.with(getApplicationContext())
					.load(fullImageUrl)
					.resize(fullBitmapWidth, fullBitmapHeight)
					.error(R.drawable.no_image)
					.into(strainfulliv,new Callback() {

						@Override
						public void onSuccess() {
							fullProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onError() {

							fullProgressBar.setVisibility(View.GONE);
						}
					});
				} catch (java.lang.OutOfMemoryError e) {}
			}else{
				try{
					fullProgressBar.setVisibility(View.GONE);
				} catch (java.lang.OutOfMemoryError e) {}
			}

			// Opens the strain screen as a child of the tab group, always with isStrainNotEditable
			// true.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String strainId = (String) view.getTag();

					Intent intent = new Intent(UserDetailsActivity.this, ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId", strainId);
					intent.putExtra("isStrainNotEditable", true);
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("ShowAndUpdateStrainActivity", intent);
					
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(UserDetailsActivity.this, "ui_action", "button_press", getResources().getString(R.string.strainNameStrainLounge), null);
				}
			});

			Logger.log(LOG_TAG,"Strain Comment_array: "+ map.get("CommentList"));
			// Same last-three-likers display as post rows, using the strain-specific name views.
			try {
				if (!TextUtils.isEmpty(map.get("LikeArray"))) {
					JSONArray arrayLike;
					arrayLike = new JSONArray(map.get("LikeArray"));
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

						final TextView tv_userName1 = (TextView) rowView.findViewById(R.id.strainuserNameTv1);
						final TextView tv_userName2 = (TextView) rowView.findViewById(R.id.strainuserNameTv2);
						final TextView tv_userName3 = (TextView) rowView.findViewById(R.id.strainuserNameTv3);
						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);
						TextView tv_strainMore = (TextView) rowView.findViewById(R.id.moreNameTv);
						// show the names of the last likers
						Logger.log(LOG_TAG, "strian like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0) {
							
							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG, "Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if (size == 1) {
									int i = size - 1;
									// With one liker the loop runs once, for index 0, filling only
									// the rightmost slot.
									for (; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList.get(i);
										tv_userName3.setText(mapLike.get("UserName"));
										tv_userName3.setTag(mapLike.get("UserId"));
									}
									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									int i = size - 1;
									HashMap<String, String> mapLike;
									for (; i >= 0; i--) {
										mapLike = likeMapList.get(i);
										// set text to name
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} else{
											tv_userName2.setText(mapLike.get("UserName") +",");
											tv_userName2.setTag(mapLike.get("UserId"));
										} 
									}
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									int i = size - 1;
									HashMap<String, String> mapLike;
									for (; i >= 0; i--) {
										mapLike = likeMapList.get(i);
										// set text to name
										if (i == size - 1) {
											tv_userName3.setText(mapLike.get("UserName"));
											tv_userName3.setTag(mapLike.get("UserId"));
										} else if (i == size - 2){
											tv_userName2.setText(mapLike.get("UserName")+",");
											tv_userName2.setTag(mapLike.get("UserId"));
										} else{
											tv_userName1.setText(mapLike.get("UserName")+",");
											tv_userName1.setTag(mapLike.get("UserId"));
										}
									}
								}
							} else {
								// For example, 4 likers give loewrLimit 1, so indexes 3, 2 and 1
								// fill Tv3, Tv2 and Tv1 and the link reads "and 1 More Likes".
								// Here the newest name also gets a trailing comma.
								int size = likeMapList.size();
								int loewrLimit = size - 3;

								Logger.log(LOG_TAG, "strian Like array: " + size+ ", lowerLimit: " + loewrLimit);
								HashMap<String, String> mapLike;
								for (int i = size - 1; i >= loewrLimit; i--) {
									// get item from arraylist
									Logger.log(LOG_TAG, "" + i);

									mapLike = likeMapList.get(i);

									// set text to name
									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										tv_userName3.setText(mapLike.get("UserName")+ "," );
										tv_userName3.setTag(mapLike.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log(LOG_TAG, "size-2");
										tv_userName2.setText(mapLike.get("UserName")+ ",");
										tv_userName2.setTag(mapLike.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log(LOG_TAG, "size-3");
										tv_userName1.setText(mapLike.get("UserName")+ ",");
										tv_userName1.setTag(mapLike.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}
								}
								String strMore = "and " + (likeMapList.size() - 3)+ " More Likes";
								tv_strainMore.setText(strMore);
								tv_strainMore.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if (ElraTorApp.checkUserLogin(UserDetailsActivity.this, " Please register to post in the Lounge.")) {
											Intent intent = new Intent(UserDetailsActivity.this, LoungeDisplayLikeListActivity.class);
											intent.putExtra("serializeMap",likeMapList);
											TabGroupActivity parenActivity = (TabGroupActivity) getParent();
											
											parenActivity.startChildActivity("LoungeDisplayLikeListActivity", intent);
										}
									}
								});
								
								// The "More Likes" link is shown only in this branch; with three
								// or fewer likers it was hidden above.
								tv_strainMore.setVisibility(View.VISIBLE);
							} 
						} 
					}

				}
			} catch (JSONException e) {
				Logger.printException(e);

			} catch(Exception e){
				Logger.printException(e);
			}
			
		}
		return rowView;
	}
	/**
	 * Builds a list dialog from R.array.reportArray with the parent tab activity as its context.
	 * Item 0 sends a report for the strain and item 1 opens sharing; any other index does nothing.
	 */
	private void showstarinDialog(final String strainID, final String des, final String username) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					markStrainAsAppropriate(strainID);
					break;
				case 1:
					// Sharing uses mstrainImageURL as set by the report tap that opened this
					// dialog.
					strainshare(username,mstrainImageURL,strainID,"",des);
					break;
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	 /**
	  * Sends a report for a strain with an empty post id, the strain id, the logged-in user's id
	  * and type "2". Nothing is sent when nobody is logged in.
	  */
	 public void markStrainAsAppropriate(String starinID) {

			if (SharedPref.isLoggedIn(this)) {
				final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(UserDetailsActivity.this);
				String logInUserid = userMap.get("UserId");
				sendReportRequest(RequestParams.GetReportJson("",starinID,logInUserid,"2").toString());
				
			}
		}
		private String mstrainImageURL;
		String StarinName;
		/**
		 * Opens the share screen for a strain. The UserId extra is always an empty string whatever
		 * UserID holds, and shareType is "stain".
		 */
		public void strainshare(String user, String imageFulurl, String shareID,String UserID,String Des) {
			
			Intent shareintent=new Intent(UserDetailsActivity.this, ShareActivity.class);
			shareintent.putExtra("fullimage", imageFulurl);
			shareintent.putExtra("share_id", shareID);
			shareintent.putExtra("UserId", "");
			shareintent.putExtra("shareType", "stain");
			shareintent.putExtra("detail", Des);
			shareintent.putExtra("UserName", user);
			startActivity(shareintent);
	}
		/**
		 * Returns a new ARGB_8888 bitmap the same size as the input, showing the input only inside
		 * a rounded rectangle. A dark round rect is drawn as a mask over the area that excludes
		 * the last 3 pixel columns and rows. The bitmap is then drawn with SRC_IN, so it only
		 * shows where the mask is opaque. The source and destination rects are the same, so no
		 * scaling happens. Radii larger than half a side are fitted to the rect, so a 120x120
		 * thumbnail with radius 200 comes out as a 117x117 circle with transparent edges.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
			final RectF rectF = new RectF(rect);
			final float roundPx = pixels;

			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent so everything outside the mask stays
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		}
	private String mBudShareImageURL;
	String bud = "";
		/**
		 * Same dialog as the strain version. Item 0 reports the post, and item 1 shares it with
		 * the logged-in user's id read at tap time and mBudShareImageURL as set by the report tap.
		 */
		private void showbudDialog(final String budThoughtId,final String Bud,final String userName) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						markBudAsAppropriate(budThoughtId);
						break;
					case 1:
						String UserID;
						HashMap<String, String> userDetailsMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
						UserID =  userDetailsMap.get("UserId");
						budshare(userName,mBudShareImageURL,budThoughtId,UserID,Bud);
						break;
					}
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}
		/**
		 * Opens the share screen for a post with shareType "budthought". Unlike strainshare, it
		 * passes the given UserID.
		 */
		public void budshare(String user, String imageFulurl, String shareID,String UserID,String Des) {
					
			Intent shareintent=new Intent(UserDetailsActivity.this, ShareActivity.class);
			shareintent.putExtra("fullimage", imageFulurl);
			shareintent.putExtra("share_id", shareID);
			shareintent.putExtra("UserId", UserID);
			shareintent.putExtra("shareType", "budthought");
			shareintent.putExtra("detail", Des);
			shareintent.putExtra("UserName", user);
			startActivity(shareintent);
		}

		
	 /**
	  * Sends a report for a post with its id, an empty strain id, the logged-in user's id and type
	  * "1". Nothing is sent when nobody is logged in.
	  */
	 public void markBudAsAppropriate(String budThoughtId) {

		if (SharedPref.isLoggedIn(this)) {
			final HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(UserDetailsActivity.this);
			String logInUserid = userMap.get("UserId");
			sendReportRequest(RequestParams.GetReportJson(budThoughtId,"",logInUserid,"1").toString());
		}
	}
    	/**
    	 * Posts the report JSON from a new thread. A reply with success "1" shows a thank-you
    	 * dialog and "0" shows the server's msg, both on the UI thread. Other replies, or replies
    	 * without "success", show nothing, and parse errors are only logged. When offline, an info
    	 * dialog is shown and no thread starts.
    	 */
    	public void sendReportRequest(final String param) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(UserDetailsActivity.this.getApplicationContext());
					String response = httpsConn.getResponseFromHttpPostRequest("https://www.greenshelf.example/production/api1.5/api.php?rquest=markInappropriate", param);
					JSONObject responseJson;

					try {
						responseJson = new JSONObject(response);
						// The response is read on the background thread, and only the dialogs are
						// posted to the UI thread.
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
			});

			t.start();
		} else {  

			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}  
	}
	public void showReportDialogSucess() {
		String msg="Thank you. Greenshelf will review the content of this post.";
		DialogUtils.showInfoDialog(UserDetailsActivity.this, "", msg);
	}
	public void showReportDialog(JSONObject responseJson) {
		
		// A reply without "msg" shows no dialog.
		if(responseJson.has("msg")){
			try {

				String msg=responseJson.getString("msg").toString();
				
				DialogUtils.showInfoDialog(UserDetailsActivity.this, "", msg);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}

	
	
	/**
	 * Posts the like or unlike off the main thread, with methodUrl appended to the query. Only
	 * success "1" updates the list. On any other outcome, including offline, nothing changes and
	 * the list is redrawn, so the like button is enabled again.
	 */
	private void sendLikeRequest(final String requestString,final String methodUrl,final int position,final String likeFlag,final ArrayList<HashMap<String, String>> likeMapList) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Thread t = new Thread(new Runnable() {
				public void run() {

					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(UserDetailsActivity.this.getApplicationContext());
					// The method name is appended to the query string, for example
					// "rquest=likeBudThought" or "rquest=likeStrain", and the JSON body is sent as
					// the POST body.
					String response = httpsConn.getResponseFromHttpPostRequest("https://www.greenshelf.example/production/api1.5/api.php?" + methodUrl, requestString);
					JSONObject responseJson;
					try {
						responseJson = new JSONObject(response);
						if (!responseJson.isNull("success") && responseJson.getString("success").equals("1")) {
							// makeUiOperaion moves to the UI thread and redraws by itself, so
							// return skips the plain redraw below.
							makeUiOperaion(position, likeFlag,likeMapList);
							return;
						}
					} catch (Exception e) {
						Logger.printException(e);
					} 
					// Reached for a failed reply, a missing success value or a parse error. The
					// redraw rebuilds the row, which enables its like button again without
					// changing any data.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ptrListAdapter.notifyDataSetChanged();
						}
					});
				}
			});
			t.start();
		} else {

			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
			// Offline taps redraw at once so the button that the tap disabled is enabled again.
			ptrListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * On the UI thread, changes the live map at position in loungeMapList. position is the row
	 * index captured when the row was built. An unlike lowers LikeCount by one, sets likeFlag "0"
	 * and removes the current user from LikeArray; a like raises it by one, sets "1" and appends
	 * the user. Redrawing then shows the new state and enables the button again. For example,
	 * LikeCount "4" with likeFlag "1" becomes "3" and "0".
	 */
	private void makeUiOperaion(final int position, final String likeFlag,final ArrayList<HashMap<String, String>> likeMapList) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = loungeMapList.get(position);
				String likeCount = map.get("LikeCount");

				int likeC = 0;
				try {
					if (likeFlag.equals("1")) {
						likeC = Integer.parseInt(likeCount) - 1;
						map.put("likeFlag", "0");
						try{
							HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(UserDetailsActivity.this);
							String userID = userMap.get("UserId");
							
							// likeMapList is rebuilt from the stored JSON so the removal works on
							// what the row currently holds.
							if (!TextUtils.isEmpty(map.get("LikeArray"))) {
								JSONArray arrayLike;
								arrayLike = new JSONArray(map.get("LikeArray"));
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
							
							if (likeMapList != null && likeMapList.size() > 0) {
								// remove user from dislike
								Iterator<HashMap<String, String>> itr = likeMapList.iterator();
								// Removes only the first entry whose UserId matches the logged-in
								// user, ignoring case, then stops.
								while (itr.hasNext()) {
									HashMap<String, String> hashMap = itr.next();
									if (hashMap.get("UserId").equalsIgnoreCase(userID)) {
										itr.remove();
										break;
									}
								}
								JSONArray ar = new JSONArray();
								HashMap<String, String> tmp;
								JSONObject obj;
								for (int i = 0; i < likeMapList.size(); i++) {
									tmp = likeMapList.get(i);
									obj = new JSONObject();
									obj.put("UserId", tmp.get("UserId"));
									obj.put("UserName", tmp.get("UserName"));
									obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
									ar.put(obj);
								}
								
								Logger.log(LOG_TAG, "new remove dislike array: " + ar.toString());
								// Writes the shortened list back as JSON text, since rows read
								// LikeArray only from the map.
								map.put("LikeArray", ar.toString());
							}

						}catch (Exception e) {
							Logger.printException(e);
						}

					} else {
						likeC = Integer.parseInt(likeCount) + 1;
						map.put("likeFlag", "1");

						try {
							if (!TextUtils.isEmpty(map.get("LikeArray"))) {
								JSONArray arrayLike;
								arrayLike = new JSONArray(map.get("LikeArray"));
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

									// The current user is added last with an empty thumbnail, so
									// on the next build their name shows in the newest-liker slot.
									HashMap<String, String> mapLike = new HashMap<String, String>();
									HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(UserDetailsActivity.this);
									String userID = userMap.get("UserId");
									String userName = userMap.get("UserName");
									mapLike.put("UserId", userID);
									mapLike.put("UserName", userName);
									mapLike.put("ProfileImageThumbnail", "");
									likeMapList.add(mapLike);
								}else{
									// A LikeArray of "[]" leaves a list holding only the current
									// user.
									Logger.log(LOG_TAG, "else");
									likeMapList.clear();
									HashMap<String, String> mapLike = new HashMap<String, String>();
									HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(UserDetailsActivity.this);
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
						HashMap<String, String> tmp;
						JSONObject obj;
						for (int i = 0; i < likeMapList.size(); i++) {
							tmp = likeMapList.get(i);
							obj = new JSONObject();
							obj.put("UserId", tmp.get("UserId"));
							obj.put("UserName", tmp.get("UserName"));
							obj.put("ProfileImageThumbnail",tmp.get("ProfileImageThumbnail"));
							ar.put(obj);
						}

						Logger.log(LOG_TAG, "new like array: " + ar.toString());
						map.put("LikeArray", ar.toString());
					}

					// Stored back as text, for example 4 + 1 written as "5", because getRowView
					// compares the string with "0".
					map.put("LikeCount", likeC + "");
					
					loungeMapList.set(position, map);
					ptrListAdapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		});
	}

	
	
	@Override
	public void onBudThoughtDelete(int position,boolean isSuccessfull) {
		if(isSuccessfull){
	    	ptrListAdapter.remove(loungeMapList.get(position));
			ptrListAdapter.notifyDataSetChanged();
	    }
	}
	
	@Override
	public void onBackPressed() {
		if (isNotification) {
			TabGroupActivity groupActivity = (TabGroupActivity) getParent();
			Intent intent = new Intent(UserDetailsActivity.this, NotificationLoungeActivity.class);
			intent.putExtra("position", position);
			groupActivity.startChildActivity("NotificationLoungeActivity",intent);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		if(clickedString.charAt(0)=='#'){
            String requiredString = clickedString.substring(0, clickedString.length());
            TabGroupActivity ActivtyAll = (TabGroupActivity)getParent();
            Intent intentAll = new Intent(this,LoungeSearchUsingHashedText.class);
            intentAll.putExtra("tabMethodName", "rquest=hashTextList");   // hashTextList
            intentAll.putExtra("Search", requiredString);
            // Every hashtag search from this instance uses the same child id, hashSearchId.
            ActivtyAll.startChildActivity(hashSearchId, intentAll);
            
        }else{
        	if(!(ElraTorApp.getUserCommentMapId(clickedString)==null)){
				if (ElraTorApp.checkUserLogin(this, " Please register to post in the Lounge.")) {
					final Intent intent = new Intent();
					final HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId(clickedString);
					// Dispensary users ("D") are routed by numberOfDispensary: "1" opens that
					// dispensary by id, "0" opens the user's profile, and any other value, for
					// example "3", lists the dispensaries that user has claimed. Other user types
					// open the profile.
					if(userDetails.get("userType").equals("D")){
						if(userDetails.get("numberOfDispensary").equals("1")){
							intent.setClass(this, AtTheRateDispensaryDetails.class);
							intent.putExtra("DispensaryId", userDetails.get("id"));
							TabGroupActivity ActivtyAll1 = (TabGroupActivity)getParent();
							ActivtyAll1.startChildActivity("AtTheRateDispensaryDetails", intent);
						} else if(userDetails.get("numberOfDispensary").equals("0")){
							intent.setClass(this, UserDetailsActivity.class);
							intent.putExtra("MemberId", userDetails.get("userId"));
							TabGroupActivity  ActivtyAll1 = (TabGroupActivity)getParent();
							ActivtyAll1.startChildActivity("UserDetailsActivity", intent);
						} else{
							intent.setClass(this, ClaimedDispensaryOfUser.class);
							intent.putExtra("userId", userDetails.get("userId"));
							intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
							
							TabGroupActivity ActivtyAll = (TabGroupActivity)getParent();
							ActivtyAll.startChildActivity("ClaimedDispensaryOfUser", intent);
						}
					} else {
						intent.setClass(this, UserDetailsActivity.class);
						intent.putExtra("MemberId", userDetails.get("userId"));
						TabGroupActivity ActivtyAll = (TabGroupActivity)getParent();
						ActivtyAll.startChildActivity(hashSearchId, intent);
					}
				}
        	}
        }
	} 
	
	@Override
	public void onActivtyResultInterface(int requestCode, int resultCode,Intent data) {
		try {
			// Only request 301 with result 302 and extras is handled. The extras carry the row
			// position, the new CommentCount and the comment list under "serializeMap".
			if (requestCode == 301 && resultCode == 302 && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int position = bundle.getInt("position");
					String countComment = bundle.getString("CommentCount");
					Logger.log(LOG_TAG, "onActivityResult countComment: "+ countComment);
					HashMap<String, String> ptrMap = loungeMapList.get(position);
					// The count is stored before the list is rebuilt, so if the rebuild fails the
					// count still changes and CommentList keeps its old text.
					ptrMap.put("CommentCount", countComment);
					try {
						ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");
						// commentMapList is cleared even when no list came back, so in that case
						// CommentList becomes "[]".
						commentMapList.clear();
						if (resultList != null && resultList.size() > 0) {
							
							commentMapList.addAll(resultList);
						}

						JSONArray ar = new JSONArray();
						HashMap<String, String> tmp;
						JSONObject obj;
						for (int i = 0; i < commentMapList.size(); i++) {
							tmp = commentMapList.get(i);
							// Entries with an empty bud_thought are left out. For example, three
							// returned comments with one empty text give a CommentList of two.
							if(!TextUtils.isEmpty(tmp.get("bud_thought"))){
								obj = new JSONObject();
								obj.put("user_id", tmp.get("user_id"));
								obj.put("user_name", tmp.get("user_name"));
								obj.put("bud_thought", tmp.get("bud_thought"));
								obj.put("atRateUsersList", tmp.get("atRateUsersList"));
								ar.put(obj);
							}
						}
						Logger.log(LOG_TAG, "new comment array: " + ar.toString());
						ptrMap.put("CommentList", ar.toString());
					} catch (Exception e) {
						Logger.printException(e);
					}

					loungeMapList.set(position, ptrMap);
					// The redraw rebuilds the row from the updated map, which shows the new
					// comments.
					ptrListAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The tracker's activityStart here pairs with activityStop in onStop. Tracker errors
			// are logged and do not stop the activity.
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
}
