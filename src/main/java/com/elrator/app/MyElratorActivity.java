/*
 * Shows the signed-in user's own feed of bud thoughts and strains inside a tab group, with data
 * fetched page by page through the base class. onCreate measures images, then requests user
 * details and page 1. Each page reply reaches onBudTaskComplete, which turns every entry into a
 * string map in loungeMapList; the adapter then asks getRowView to inflate one row per map from
 * that same list. Like, report, share and delete actions in a row post to the server on worker
 * threads or async tasks, then change the matching map and redraw. Child screens are pushed
 * through the parent TabGroupActivity, and their results patch one row or reload everything.
 */
package com.elrator.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.app.interfaces.OnBudThoughtDeleteInterface;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.commontasks.GetDispensaryNameListDataAsyncTask;
import com.elrator.app.commontasks.GetStrainLibraryDataAsyncTask;
import com.elrator.app.commontasks.GetUserDetailsAsyncTask;
import com.elrator.app.strain.AddStrainActivity;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeDisplayLikeListActivity;
import com.elrator.app.tabs.lounge.LoungeSearchActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.lounge.NotificationLoungeActivity;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.DeleteBudThoughtAsyncTask;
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
 * Serves as the base screen's row builder and reply handler (getRowView, onBudTaskComplete),
 * receives link taps from LinkEnabledTextView through onTextLinkClick, and receives bud-thought
 * delete results through onBudThoughtDelete. Every navigation casts getParent() to
 * TabGroupActivity, so the activity must run as a child of one.
 */
public class MyElratorActivity extends BudBaseActivity implements onActivityResultInterface,TextLinkClickListener,BudBaseInterface,OnBudThoughtDeleteInterface{
	
	/** Field containing active instance of MyElratorActivity */
	public static MyElratorActivity mybudfoloActivity;
	
	private LayoutInflater layoutInflater;
	
	/** Log tag (uses the name of LoungeSearchActivity). */
	private String LOG_TAG = LoungeSearchActivity.class.getSimpleName(); 
	
	private EditText searchET;
	
	
	//Search button, hidden on this screen.
	private ImageButton Searchbtn;
	
	
	private ListView searchedList;
	
	
	private View loungeSearchUsingHash = null;

	/**
	 * Filled from the default display in onCreate; only widthPixels is read, and it sets both
	 * sides of the full-size images.
	 */
	private DisplayMetrics displayMetrics;
	
	private View footerView;
	
	
	/** Rows (bud thoughts and strains) shown in the list. */
	private ArrayList<HashMap<String,String>> loungeMapList;
	/**
	 * Scratch list shared by every bud-thought row in getRowView and by onActivtyResultInterface.
	 * It is cleared and refilled each time, so it holds only the comments of the row built or
	 * patched last.
	 */
	private ArrayList<HashMap<String,String>> commentMapList;

	private HashMap<String,String> requestMap;
	

	/** Field containing total page count required to show entire list. */
	private int totalPage;
	
	private int pageNo;
	
	 /**
	  * Set in onCreate to the current time in milliseconds as text. It is passed to
	  * GetUserDetailsAsyncTask and used as the child-activity name when a hashtag link opens a
	  * search, so all hashtag searches from one instance share one name.
	  */
	 public String hashSearchId;
	/** Height of the full-size images in the list (screen width). */
	private int fullBitmapHeight;
	
	/** Width of the full-size images in the list (screen width). */
	private int fullBitmapWidth;
	
	/**
	 * Size of the bf_user_picdisplay drawable, read once in onCreate before the bitmap is
	 * recycled.
	 */
	private int thumbBitmapWidth;
	
	private int thumbBitmapHeight;
	
	private boolean loading = false;
	
	/** Width of the no_thumb placeholder image. */
	private int thumbWidth;
	
	/** Height of the no_thumb placeholder image. */
	private int thumbHeight;
	
	private Button refreshLounge;
	
	private ArrayList<HashMap<String, String>> myBudMapList;
	
	/**
	 * Starts at 0 and is not changed by this class.
	 */
	private int budThoughtListPosition=0;
	
	/**
	 * Logged-in user's id from shared preferences, refreshed in onCreate and getUserDetails; "0"
	 * only until the first read. sendInitialRequest, the bud-thought long-press check and
	 * deleteStrain all read this field rather than preferences.
	 */
	private String userId="0";
	/**
	 * Holds the bud-thought text read last, by getRowView or by a report tap.
	 */
	String bud="";
	/**
	 * Strain name read by the last strain report tap, before it is decoded for the dialog.
	 */
	String StarinName;
	/**
	 * Full image of the strain whose report menu opened last; showstarinDialog's share item reads
	 * it later, so the report handler must set it before the dialog opens.
	 */
	private String mstrainImageURL;
	private String methodName;
	private String hashTextId;
	
	/** Field containing budShare ImageURL .
	 */
	private String mBudShareImageURL;
	
	/**
	 * One listener shared by many row views. It branches on the view id and relies on each view's
	 * tag: a user id string for the name views, a Bundle for the comment, more-comment and
	 * dispensary views. Each branch first passes the registration check, so a guest only sees the
	 * prompt.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Read on each click, so a user who logged in after the row was built still sends the
			// current id.
			String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
			switch (v.getId()) {
			case R.id.userNameBtn:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					// The tag is the id of the user the name belongs to, set in getRowView; the
					// profile screen receives it as MemberId.
					String memberId = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", memberId);
					// The cast holds only inside the tab group; the child is pushed under a fixed
					// name there.
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList), null);
				}
				break;
			case R.id.notification_lounge_button:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					Intent i = new Intent(MyElratorActivity.this, NotificationLoungeActivity.class);
					i.putExtra("fromWhere", "MyElratorActivity");
				}
				break;
			// The comment button and the "N More" text both carry a Bundle with bud_thought_id and
			// position. The user id is added and the comment screen opens inside the tab with
			// fromWhere set to this class.
			case R.id.commentBtn:
			case R.id.more_comment:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					// This is the tag Bundle itself, not a copy, so the UserId put here stays in
					// it for later clicks.
					Bundle commentBundle = (Bundle) v.getTag();
					commentBundle.putString("UserId", userId);
					Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
					intent.putExtras(commentBundle);
					intent.putExtra("fromWhere", "MyElratorActivity");
					TabGroupActivity groupActivity = (TabGroupActivity) getParent();
					groupActivity.startChildActivity("ShowAndAddCommentActivity", intent);
				}
				break;
			// The three liker slots and the three commenter slots below all open the profile for
			// the tagged id; liker slots and commenter slots differ only in the analytics label
			// sent.
			case R.id.userNameTv3:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String userNameId3 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId3);
					TabGroupActivity parenActivityuserNameTv3 = (TabGroupActivity) getParent();
					parenActivityuserNameTv3.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList), null);
				}
				break;
			case R.id.userNameTv2:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String userNameId2 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId2);
					TabGroupActivity parenActivityuserNameTv2 = (TabGroupActivity) getParent();
					parenActivityuserNameTv2.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList), null);
				}
				break;
			case R.id.userNameTv1:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String userNameId = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					TabGroupActivity parenActivityuserNameTv1 = (TabGroupActivity) getParent();
					parenActivityuserNameTv1.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList), null);
				}
				break;
			case R.id.comment_userNameTv1:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String userName1 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName1);
					TabGroupActivity parenActivitycomment_userNameTv1 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv1.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtLounge), null);
				}
				break;
			case R.id.comment_userNameTv2:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String userName2 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName2);
					TabGroupActivity parenActivitycomment_userNameTv2 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv2.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtLounge), null);
				}
				break;
			case R.id.comment_userNameTv3:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String userName3 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName3);
					TabGroupActivity parenActivitycomment_userNameTv3 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv3.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtLounge), null);
				}
				break;
			// The dispensary view's tag is a Bundle from getRowView with DispensaryId and
			// DispensaryName. An id that is null, empty or "0" means there is nothing to open, so
			// an info dialog is shown instead.
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					// Any failure here, for example a dispensary view that got no Bundle tag
					// because its name was empty, is swallowed and the tap does nothing.
					try {
						Bundle dispbundle = (Bundle) v.getTag();
						String dispId = dispbundle.getString("DispensaryId");
						if (dispId != null && !dispId.equals("") && !dispId.equals("0")) {
							Intent intent = new Intent(MyElratorActivity.this, DispensaryDetailsTabChooser.class);
							intent.putExtras(dispbundle);
							TabGroupActivity activity = (TabGroupActivity) getParent();
							activity.startChildActivity("DispensaryDetailsTabChooser", intent);
						} else {
							DialogUtils.showInfoDialog(MyElratorActivity.this, "Alert!", "Dispensary details are not available.");
						}
					} catch (Exception e) {}
				}
				break;
			// Liker names in strain rows open the profile like the others but send no analytics
			// event.
			case R.id.strainuserNameTv3:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String strainuserName3 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName3);
					TabGroupActivity parenActivitystrainuserNameTv3 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv3.startChildActivity("UserDetailsActivity", intent);
				}
				break;
			case R.id.strainuserNameTv2:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String strainuserName2 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName2);
					TabGroupActivity parenActivitystrainuserNameTv2 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv2.startChildActivity("UserDetailsActivity", intent);
				}
				break;
			case R.id.strainuserNameTv1:
				if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
					String strainuserName1 = v.getTag().toString();
					Intent intent = new Intent(MyElratorActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName1);
					TabGroupActivity parenActivitystrainuserNameTv1 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv1.startChildActivity("UserDetailsActivity", intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Both lists are made before any request starts, since onBudTaskComplete, getRowView and
		// the result handlers use them without null checks.
		loungeMapList = new ArrayList<HashMap<String,String>>();
		commentMapList = new ArrayList<HashMap<String,String>>();
		// The flags are put into the bundle passed to super.onCreate. The base class gets
		// fromClaimedDispensaryActivity false in both cases, and MyElratorTab true only on a
		// fresh start.
		if(savedInstanceState!=null){
	     	savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
	     }else{
	    	 // With a fresh Bundle here, super.onCreate always receives a non-null bundle, whether
	    	 // or not there was saved state.
	    	 savedInstanceState = new Bundle();
	    	 savedInstanceState.putBoolean("fromClaimedDispensaryActivity", false);
	    	savedInstanceState.putBoolean("MyElratorTab", true);
	     }
		
		
		super.onCreate(savedInstanceState);
		// The static reference is set before any request starts and points at the instance created
		// last.
		mybudfoloActivity = this;
		// Time-stamp text; instances created in different milliseconds get different values.
		hashSearchId = ""+System.currentTimeMillis();
	    displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    // Decoded only to read its pixel size, then recycled at once so the bitmap memory is
	    // released.
	    Bitmap btm = BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);
	    thumbBitmapWidth = btm.getWidth();
	    thumbBitmapHeight =  btm.getHeight();
	   
	    btm.recycle();
	    btm = null;
		
	    // Full-size images are squares as wide as the screen, not sized from this bitmap. On a
	    // 1080-pixel-wide screen each full image is 1080 × 1080.
	    btm = BitmapFactory.decodeResource(getResources(), R.drawable.bf_loungeimg);
	    fullBitmapWidth = displayMetrics.widthPixels;
	    fullBitmapHeight = displayMetrics.widthPixels;
	    
	    btm.recycle();
	    btm = null;
	     
		
	    myBudMapList=new ArrayList<HashMap<String,String>>();
		
	    // Size of the no_thumb placeholder, kept in thumbWidth and thumbHeight.
	    btm = BitmapFactory.decodeResource(getResources(), R.drawable.no_thumb);
	    thumbWidth = btm.getWidth();
	    thumbHeight =  btm.getHeight();
		
		
		titleRL.setVisibility(View.VISIBLE);
		
		userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		
		// The add-strain button opens AddStrainActivity inside the tab with fromWhere set to true;
		// the strain search button is hidden on this screen.
		Button btn = (Button)findViewById(R.id.addStrainBtn);
		
		Searchbtn = (ImageButton)findViewById(R.id.searchStrainBtn);
		Searchbtn.setVisibility(View.GONE);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyElratorActivity.this,AddStrainActivity.class);
				intent.putExtra("fromWhere", true);
				TabGroupActivity activity = (TabGroupActivity) getParent();
				activity.startChildActivity("AddStrainActivity", intent);
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.addStrainMyElrator), null);
			}
		});
		
		// User details are requested first, then page 1 of the feed; the first is an async task
		// and neither call waits for the other's reply.
		getUserDetails();
		
	    sendInitialRequest();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Re-reads the stored user id and starts GetUserDetailsAsyncTask for that user as both the
	 * member shown and the viewer, passing 8 and hashSearchId through. Without a network it shows
	 * an alert instead of fetching.
	 */
	private void getUserDetails(){
		
		// The network check and the alert both use getParent(), the enclosing tab activity, as
		// their context.
		if(NetworkUtils.isNetworkAvailable(getParent())){
			userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
			String memberId = userId;
			String requstParam =  RequestParams.getMemberUserDetailsJSON(memberId,userId).toString();
			new GetUserDetailsAsyncTask(MyElratorActivity.this, memberId,userId, 8,hashSearchId).execute(new String[]{requstParam});
		}
		else{ 
			DialogUtils.showInfoDialog(getParent(), "Alert!",
					"" + " Network does not exists." + "\n"
							+ " Please connect and try again.");
		} 
	}
	

	/**
	 * Asks for page 1 with a page size of 10 for the current user, as request type 1, the value
	 * onBudTaskComplete treats as a first load: it adds the footer and later dismisses the
	 * progress dialog.
	 */
	private void sendInitialRequest(){
		HashMap<String,String> defaultRequesMap = new HashMap<String,String>();
		defaultRequesMap.put("PageNo", 1+"");
		defaultRequesMap.put("PageSize", 10+"");
		HashMap<String,String> requestMap = RequestParams.getMyElraTorRequestMap(userId);
		// Builds the body from the userId field, so that field must be set first; onCreate does so
		// before calling this.
		super.findMyElraTorDataFromServer(defaultRequesMap, requestMap, "rquest=loungeOfUser",1);
	}

	/**
	 * Sends the strain-library time stamp kept in shared preferences to
	 * GetStrainLibraryDataAsyncTask. Without a network it does nothing and shows nothing.
	 */
	public void getStrainLibraryDataFromServer(){
		
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			
		
			String userUnixTimeStamp = SharedPref.getStrainLibUnixTimeStampFromSP(getApplicationContext());
			
			String requestParams = RequestParams.getStrainLibraryListJSON(userUnixTimeStamp).toString();
			
			new GetStrainLibraryDataAsyncTask(MyElratorActivity.this).execute(new String[]{requestParams});
		}
	}
	
	/**
	 * Same pattern as getStrainLibraryDataFromServer, for the dispensary name list and its own
	 * stored time stamp.
	 */
	public void getDispensaryNameListFromServer(){

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			
			String userUnixTimeStamp = SharedPref
					.getDispensaryListLibUnixTimeStampFromSP(getApplicationContext());

			String requestParams = RequestParams
					.getDispensaryNameListJSON(userUnixTimeStamp).toString();

			new GetDispensaryNameListDataAsyncTask(MyElratorActivity.this)
					.execute(new String[] { requestParams });
		}
	}
	
	/**
	 * Parses one page reply. Success "1" appends every LoungeList entry to loungeMapList as a
	 * string map and shows the list; "0" shows the server's msg as a toast; any other value, like
	 * a parse error, is only logged. The finally block ends the matching loading state whatever
	 * happened: progress dialog for type 1, pull-to-refresh for type 2, footer for other types.
	 */
	@Override
	public void onBudTaskComplete(int requestType,String result) {
		try {
			
			JSONObject resultJson = new JSONObject(result);
			
			String success = resultJson.getString("success");
			
			if(success!=null && success.equals("1")){
				
				// Type 2 is a pull-to-refresh, so old rows are dropped before the new page goes
				// in; other types append to what is there.
				if(requestType==2){
					loungeMapList.clear();
				}
				
				// A missing or non-numeric TotalPageNo is ignored and leaves totalPage at its
				// previous value.
				try {
					totalPage=Integer.parseInt(resultJson.getString("TotalPageNo"));
				} catch (Exception e) {}
				
				JSONArray resultArray = resultJson.getJSONArray("LoungeList");
				// Stored in the base-class field before parsing; an empty LoungeList sets it to 0
				// and adds no rows.
				noOfRecordFetchedFromRequest = resultArray.length();
				for(int i=0; i<resultArray.length(); i++){
					JSONObject loungeJson = resultArray.getJSONObject(i);
					
					// Type "0" builds a bud-thought map; any other type string builds a strain
					// map.
					String type = loungeJson.getString("type");
					
					if(type!=null && type.equals("0")){
						
						HashMap<String,String> budThoughtMap = new HashMap<String,String>();
						
						// budThoughtUrl is written twice: here only when present and not JSON
						// null, then again below with optString, which puts the key even when it
						// is absent, using an empty string.
						if(!loungeJson.isNull("budThoughtUrl")){
							budThoughtMap.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
							
						}
						
						budThoughtMap.put("type", type);
						
						// getString throws JSONException on any missing key; the catch then logs
						// it, entries added before stay in loungeMapList, and showDataOnListUI is
						// not reached for this page.
						budThoughtMap.put("bud_thought_id", loungeJson.getString("bud_thought_id"));
						budThoughtMap.put("BudThought", loungeJson.getString("BudThought"));
						budThoughtMap.put("thumbnailUrl", loungeJson.getString("thumbnailUrl"));
						
						budThoughtMap.put("UserId", loungeJson.getString("UserId"));
						budThoughtMap.put("UserName", loungeJson.getString("UserName"));
						budThoughtMap.put("LikeCount", loungeJson.getString("LikeCount"));
						
						budThoughtMap.put("CommentCount", loungeJson.getString("CommentCount"));
						budThoughtMap.put("likeFlag", loungeJson.getString("likeFlag"));
						budThoughtMap.put("date", loungeJson.getString("date"));
						budThoughtMap.put("budThoughtUrl", loungeJson.optString("budThoughtUrl"));
						// LikeArray, CommentList and atRateUsersList stay as raw JSON text;
						// getRowView parses them again each time the row is drawn, and the like
						// and comment updates write new JSON text back.
						budThoughtMap.put("LikeArray", loungeJson.getString("LikeArray"));
						budThoughtMap.put("CommentList", loungeJson.getString("CommentList"));
						budThoughtMap.put("isImage", loungeJson.getString("isImage"));
						budThoughtMap.put("atRateUsersList", loungeJson.optString("atRateUsersList"));
						
						
						loungeMapList.add(budThoughtMap);
					}else{
						HashMap<String,String> strainMap = new HashMap<String,String>();
						strainMap.put("type", type);
						strainMap.put("StrainId", loungeJson.getString("StrainId"));
						strainMap.put("StrainName", loungeJson.getString("StrainName"));
						strainMap.put("date", loungeJson.getString("date"));
						// The server key is Dispensory; it is stored as DispensaryName, the key
						// getRowView reads.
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
				
				// Only the first load adds the list footer, before the rows are shown.
				if(requestType==1){
					addFooterView();
				}
				showDataOnListUI(requestType,loungeMapList);
				
			}else if(success!=null && success.equals("0")){
				
				String msg = resultJson.getString("msg");
				
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			else{
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		}finally{
			// Runs on success, on a "0" reply and after an exception alike, so the matching
			// loading indicator is not left on screen.
			if(requestType==1){
				try {
					DialogUtils.dismissProgressDialog();
				} catch (Exception e) {}
			}
			else if(requestType==2){
				myBudPTRListView.onRefreshComplete();
				
				// A pull-to-refresh also fetches user details again, after the refresh indicator
				// is stopped.
				getUserDetails();
			}else{
				setFooterViewVisibility(View.GONE);
			}
			
			// Runs after every reply, passing myBudMapList's size to the base class.
			disablePTRIfDataListIsEmpty(myBudMapList.size());
		}
	}

	/**
	 * Builds the list row for the given position: a bud thought row
	 * (type "0") or a strain row.
	 * 
	 * @param position
	 * @param layoutInflater
	 * @return View
	 */
	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		// Inflates a new row on each call; no recycled view is used because the adapter passes
		// only the position and an inflater.
		loading=false;
		// position must be a valid index in loungeMapList; the adapter's count comes from the same
		// list.
		final HashMap<String, String> dataMap = loungeMapList.get(position);
		
		String loungeType = dataMap.get("type");
		
		// Per-row liker list, captured by the like button and the "more likes" listener. It is
		// filled from LikeArray below, and makeUiOperaion rebuilds it from LikeArray before
		// changing it.
		ArrayList<HashMap<String, String>> likeMapList = new ArrayList<HashMap<String, String>>();
		
		View view;
		
		// Each map is expected to hold "type"; bud-thought rows use
		// layout_bud_thought_row_new_picasso, every other type the strain row layout.
		if(loungeType.equals("0")){

			view = layoutInflater.inflate(
					R.layout.layout_bud_thought_row_new_picasso, null);
			
			// The comment table is made visible when the comment button or a comment text is
			// tapped.
			final TableLayout table=(TableLayout) view.findViewById(R.id.comment_table);
			
			
			// In bud-thought rows the name button gets its own listener, which opens the profile
			// without the registration check; strain rows use the shared clickListener instead.
			final Button userNameBtn = (Button) view.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(dataMap.get("UserId"));
			userNameBtn.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String memberId = v.getTag().toString();
					
					Intent intent = new Intent(MyElratorActivity.this,UserDetailsActivity.class);
					intent.putExtra("MemberId", memberId);
					
					TabGroupActivity activity = (TabGroupActivity) getParent();
					activity.startChildActivity("UserDetailsActivity", intent);
					
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.userNameClickBudTHoughtLounge), null);
					
				}
			});
			userNameBtn.setText(dataMap.get("UserName"));
			final LinkEnabledTextView budThoughtTv = (LinkEnabledTextView) view.findViewById(R.id.budThoughtTv);
			
			final TextView dateTv = (TextView) view.findViewById(R.id.dateTimeTv);
			
			final ImageView siv = (ImageView) view.findViewById(R.id.budImageView);
			final ImageView Budfulliv= (ImageView) view.findViewById(R.id.fullImageView);
			TextView likeCountTv = (TextView) view.findViewById(R.id.likeCountTv);
			final TextView likeimage = (TextView) view.findViewById(R.id.like_tv);
			final TextView commentimage = (TextView) view.findViewById(R.id.comment_tv);
			TextView commentCountTv = (TextView) view.findViewById(R.id.commentCountTv);
			
			final ProgressBar thumbProgressBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			final ProgressBar fullProgressBar = (ProgressBar) view.findViewById(R.id.fullProgressBar);
			
			final String date = dataMap.get("date");
			// Small image shown in siv; the full image of the post comes from budThoughtUrl
			// further down.
			final String imageUrl = dataMap.get("thumbnailUrl");
			final String likeCount = dataMap.get("LikeCount");
			final String commentCount = dataMap.get("CommentCount");	
			
			try {
				// An empty text hides the text view; otherwise the text and the atRateUsersList
				// JSON go to LinkEnabledTextView, and link taps are routed to onTextLinkClick.
				bud=dataMap.get("BudThought");
				
				if(!TextUtils.isEmpty(bud)){
				budThoughtTv.setVisibility(View.VISIBLE);
					// A missing or malformed atRateUsersList throws here; the catch logs it and
					// the text view stays visible without its links set up.
					Logger.log(" budthout atreatelist", new JSONArray(dataMap.get("atRateUsersList")).toString());
					budThoughtTv.setOnTextLinkClickListener(this);
					budThoughtTv.gatherLinksForText(bud, new JSONArray(dataMap.get("atRateUsersList")));
					budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));
					
					   MovementMethod m = budThoughtTv.getMovementMethod();
				        if ((m == null) || !(m instanceof LinkMovementMethod)) {
				        }
				       
				              
				         // LinkMovementMethod is what lets taps reach the link spans; it is set
				         // only when the view reports clickable links.
				         if(budThoughtTv.getLinksClickable()) budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance()); 
						
			}
				
				else{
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
			
			// Only https URLs are loaded; anything else hides the spinner and keeps the layout's
			// default image.
			if(imageUrl!=null && imageUrl.startsWith("https:")){
				try {
					Picasso.with(getApplicationContext())
					.load(imageUrl)
					.error(R.drawable.no_image)
					.into(siv, new Callback() {
							
							@Override
							public void onSuccess() {
								
								thumbProgressBar.setVisibility(View.GONE);
								// Both callbacks round the image: after an error Picasso has
								// placed no_image, so that bitmap is rounded instead. The cast
								// expects the drawable to be a BitmapDrawable.
								Bitmap bitmap=((BitmapDrawable)siv.getDrawable()).getBitmap();
								if (Build.VERSION.SDK_INT >= 11) 
								{
								siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
								}
								// A radius of 200 exceeds half the side of small images. For a 150
								// × 150 thumbnail the mask is 147 × 147, so the corners meet and
								// the picture is drawn as a circle.
								siv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
							}
							
							@Override
							public void onError() {
								
								thumbProgressBar.setVisibility(View.GONE);

								 Bitmap bitmap=((BitmapDrawable)siv.getDrawable()).getBitmap();
								 if (Build.VERSION.SDK_INT >= 11) 
									{
									siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
									}
								 siv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
							
							}
						});
				}catch(OutOfMemoryError e){
					Logger.log("MyElratorActivity","outofmemory");
				}
			}
			else{
				thumbProgressBar.setVisibility(View.GONE);
			}
			
			String fullImageUrl = dataMap.get("budThoughtUrl");
			
			if(fullImageUrl!=null && fullImageUrl.startsWith("https:")){
				try {
					
					// The view is sized to the screen-width square before loading, and Picasso
					// resizes to that same size, so the row keeps its height before the image
					// arrives.
					Budfulliv.getLayoutParams().height = fullBitmapHeight;
					Budfulliv.getLayoutParams().width = fullBitmapWidth;
					Picasso.with(getApplicationContext())
					.load(fullImageUrl)
					.resize(fullBitmapWidth, fullBitmapHeight)
					.error(R.drawable.no_image)
					.into(Budfulliv, new Callback() {
						
						@Override
						public void onSuccess() {
							fullProgressBar.setVisibility(View.GONE);
						}
						
						@Override
						public void onError() {
							fullProgressBar.setVisibility(View.GONE);
						}
					});
				}catch(OutOfMemoryError e){}
			}
			else{
				fullProgressBar.setVisibility(View.GONE);
			}
			
			// Counts are compared as text; "0" hides both the count and its icon. LikeCount must
			// be present, as every row map from onBudTaskComplete has it.
			if (likeCount.equals("0")) {
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			} else {
				// For LikeCount "5" the text reads "5 Likes ,".
				likeCountTv.setText(likeCount + " Likes ,");
				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);

			}
			
			// Only visibility follows the comment count; the count text itself is not set here.
			if (commentCount.equals("0")) {
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);

			} else {
				commentCountTv.setVisibility(View.VISIBLE);
				commentimage.setVisibility(View.VISIBLE);

			}
			
			// This Bundle is the like button's tag; its click handler reads position, type, id and
			// the likeFlag as it was when the row was built.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", loungeType);
			bundle.putString("bud_thought_id", dataMap.get("bud_thought_id"));
			

			final ImageButton likeBtn = (ImageButton) view.findViewById(R.id.likeBtn);
			String likeFlag = dataMap.get("likeFlag");
			
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabled at once so a second tap cannot send a second request. It comes back
					// enabled when the login check fails here, or when the list is redrawn, since
					// each rebuilt row enables its button.
					likeBtn.setEnabled(false);
				
					String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
					
					if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
						
						// With a network, the count and the icon are made visible before the
						// request is sent.
						if(likeimage.getVisibility()==View.GONE&&NetworkUtils.isNetworkAvailable(getApplicationContext())==true){
							likeimage.setVisibility(View.VISIBLE);
						}
						if(likeCountTv.getVisibility()==View.GONE&&NetworkUtils.isNetworkAvailable(getApplicationContext())==true){
							likeCountTv.setVisibility(View.VISIBLE);
						}
						
						Bundle bundle = (Bundle) v.getTag();
						int position = (Integer) bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");
						String loungeType1 = bundle.getString("type");
						
						if(loungeType1.equals("0")){

							String budThoughtId = bundle.getString("bud_thought_id");
							
							String budLikeRequest = "";
							
							// The request asks for the opposite of the current state: a liked row
							// ("1") sends "0" to unlike, any other flag sends "1".
							if(likeFlag.equals("1")){
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("0",userId, budThoughtId).toString();
							}
							else{
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("1",userId, budThoughtId).toString();
							}
							
							// The position and the old flag go with the request so makeUiOperaion
							// can flip this row once the server replies with success.
							sendLikeRequest(budLikeRequest,"rquest=likeBudThought", position,likeFlag,likeMapList);
						}
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.likeClickBudThoughtLounge), null);
					} else {
						likeBtn.setEnabled(true);
					}
				}
			});
			
			
			// The report button opens a menu to report or share this bud thought.
			ImageButton mReport = (ImageButton) view
					.findViewById(R.id.bud_report_inapproriat);

			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("bud_thought_id", dataMap
					.get("bud_thought_id"));
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The menu's share item reads mBudShareImageURL, so the full image URL is
					// stored in that field before the dialog opens.
					if (ElraTorApp.checkUserLogin(MyElratorActivity.this,
							" Sorry! Please register to see more.")) {
					    String userName=dataMap.get("UserName");	
						
						mBudShareImageURL= dataMap.get("budThoughtUrl");
						String budThoughtId = ((Bundle) arg0.getTag())
								.getString("bud_thought_id");
						
						bud=dataMap.get("BudThought");
						
						
						// BudThought is decoded with CommonUtils.DecodeBase64 before the dialog
						// shows or shares it.
						showbudDialog(budThoughtId,CommonUtils.DecodeBase64(bud),userName);
					}
				}
			});
			
			
			// Both branches enable the button, so a row rebuilt after a tap is usable again; only
			// the icon follows the flag.
			if(likeFlag.equals("1")){
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
				likeimage.setVisibility(View.VISIBLE);
			}
			else{
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}
			
			final ImageButton commentBtn = (ImageButton) view.findViewById(R.id.commentBtn);

			String budThoughtId = dataMap.get("bud_thought_id");
			
			// The comment screen gets the post id, the row position and the full image URL;
			// position returns in its result, which onActivtyResultInterface uses to patch this
			// row.
			Bundle commentBundle = new Bundle();
			commentBundle.putString("bud_thought_id", budThoughtId );
			commentBundle.putInt("position", position);
			
			String fullBudthoughtImageUrl = dataMap.get("budThoughtUrl");
			commentBundle.putString("imageURL", fullBudthoughtImageUrl);
			Logger.log("MyElratorActivity >>> budThought imageURL = ",fullBudthoughtImageUrl);	
			
			commentBtn.setTag(commentBundle);
			commentBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
					
					if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
						
						// The count and icon are shown before the comment screen opens.
						if(commentCountTv.getVisibility()==View.GONE){
							commentCountTv.setVisibility(View.VISIBLE);
						}
						
						if(commentimage.getVisibility()==View.GONE){
							commentimage.setVisibility(View.VISIBLE);
						}
						
						// This is the tag Bundle itself, so UserId and fromWhere stay in it for
						// later taps.
						Bundle cBundle = (Bundle) v.getTag();
						cBundle.putString("UserId", userId);
						cBundle.putString("fromWhere", "LoungeBaseActivity");
						Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
						intent.putExtras(cBundle);
						table.setVisibility(View.VISIBLE);
						TabGroupActivity activity = (TabGroupActivity) getParent();
						activity.startChildActivity("ShowAndAddCommentActivity", intent);
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickLounge), null);
					}
				}
			});
			
			TextView tv_userName1, tv_userName2, tv_userName3;

			try {
				// LikeArray holds objects with UserId, UserName and ProfileImageThumbnail. An
				// empty value, or an array with no entries, leaves the three name slots and the
				// more text as the layout set them.
				if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
					HashMap<String, String> mapLike;
					JSONObject obj;
					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							mapLike = new HashMap<String, String>();
							obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId",obj.getString("UserId"));
							mapLike.put("UserName",obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail",obj.getString("ProfileImageThumbnail"));

							likeMapList.add(mapLike);
						}
						// The three name slots fill from the end of the list: slot 3 shows the
						// last liker, slots 2 and 1 the ones before it, each of those with a
						// trailing comma.
						tv_userName1 = (TextView) view
								.findViewById(R.id.userNameTv1);
						tv_userName2 = (TextView) view
								.findViewById(R.id.userNameTv2);
						tv_userName3 = (TextView) view
								.findViewById(R.id.userNameTv3);

						TextView tv_more = (TextView) view
								.findViewById(R.id.moreNameTv);

						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);

						Logger.log(LOG_TAG, "getRow like list: "
								+ likeMapList.size());
						int size;
						if (likeMapList != null && likeMapList.size() > 0) {
							// With two likers [A, B], B goes to slot 3, "A," to slot 2, slot 1 is
							// hidden and so is the more text.
							if (likeMapList.size() <= 3) {

								Logger.log(LOG_TAG,
										"Like array less than 3");
								tv_more.setVisibility(View.GONE);
								size = likeMapList.size();
								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapComment = likeMapList
												.get(i);
										tv_userName3.setText(mapComment
												.get("UserName"));
										tv_userName3.setTag(mapComment
												.get("UserId"));
									}
									tv_userName2.setVisibility(View.GONE);
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapComment = likeMapList
												.get(i);
										if (i == size - 1) {
											tv_userName3.setText(mapComment
													.get("UserName"));
											tv_userName3.setTag(mapComment
													.get("UserId"));
										} else {
											tv_userName2.setText(mapComment
													.get("UserName")
													+ ",");
											tv_userName2.setTag(mapComment
													.get("UserId"));
										}
									}
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapComment = likeMapList
												.get(i);
										if (i == size - 1) {
											tv_userName3.setText(mapComment
													.get("UserName"));
											tv_userName3.setTag(mapComment
													.get("UserId"));
										} else if (i == size - 2) {
											tv_userName2.setText(mapComment
													.get("UserName")
													+ ",");
											tv_userName2.setTag(mapComment
													.get("UserId"));
										} else {
											tv_userName1.setText(mapComment
													.get("UserName")
													+ ",");
											tv_userName1.setTag(mapComment
													.get("UserId"));
										}
									}
								}
							} else {
								// With more than three likers only the last three are named. With
								// 5 likers lowerLimit is 2, so entries 4, 3 and 2 fill slots 3, 2
								// and 1, and the more text reads "and 2 More Likes".
								int lowerLimit;
								size = likeMapList.size();
								lowerLimit = size - 3;

								for (int i = size - 1; i >= lowerLimit; i--) {
									Logger.log(LOG_TAG, "" + i);
									HashMap<String, String> mapComment = likeMapList
											.get(i);
									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										Logger.log(LOG_TAG, mapComment
												.get("UserName"));
										tv_userName3.setText("" + mapComment.get("UserName"));
										tv_userName3.setTag(mapComment.get("UserId"));
										tv_userName3.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log(LOG_TAG, "size-2");
										tv_userName2.setText(mapComment.get("UserName")+ ",");
										tv_userName2.setTag(mapComment.get("UserId"));
										tv_userName2.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log(LOG_TAG, "size-3");
										tv_userName1.setText(mapComment.get("UserName")+ ",");
										tv_userName1.setTag(mapComment.get("UserId"));
										tv_userName1.setVisibility(View.VISIBLE);
									}
								}

								String strMore = "and "
										+ (likeMapList.size() - 3)
										+ " More Likes";
								tv_more.setText(strMore);
								// Tapping the more text opens the full liker list, passing
								// likeMapList as a serializable extra.
								tv_more.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										if (ElraTorApp
												.checkUserLogin(
														MyElratorActivity.this,
														" Please register to post in the Lounge.")) {
											Intent intent = new Intent(
													MyElratorActivity.this,
													LoungeDisplayLikeListActivity.class);
											intent.putExtra(
													"serializeMap",
													likeMapList);
											TabGroupActivity activity = (TabGroupActivity) getParent();
											activity.startChildActivity(
													"LoungeDisplayLikeListActivity",
													intent);
										}
									}
								});
							}
						}
					}
				}
			} catch (JSONException e) {
				// A malformed LikeArray or an entry missing a key stops the name display for this
				// row and is only logged.
				Logger.printException(e);
			} catch (Exception e) {
				Logger.printException(e);
			}

			TextView moreCommentTV;

			try {
				// CommentList holds objects with user_id, user_name, bud_thought and
				// atRateUsersList; they are parsed into the shared commentMapList, which is valid
				// only while this row is being built.
				if (!TextUtils.isEmpty(dataMap.get("CommentList"))) {
					JSONArray arrayComment = new JSONArray(dataMap.get("CommentList"));
					HashMap<String, String> mapComment;
					JSONObject obj;

					if (arrayComment != null && arrayComment.length() > 0) {
						commentMapList.clear();
						for (int i = 0; i < arrayComment.length(); i++) {
							mapComment = new HashMap<String, String>();

							obj = arrayComment.getJSONObject(i);
							mapComment.put("user_id", obj.getString("user_id"));
							mapComment.put("user_name", obj.getString("user_name"));
							mapComment.put("bud_thought",obj.getString("bud_thought"));
							
							// A comment without atRateUsersList is still added; the link setup
							// below then throws for it, and the outer catch ends comment display
							// for the row.
							try{
								Logger.log(LOG_TAG, "original ATREATEUSERLIST_BUD_THOUGHT: "+obj.optString("atRateUsersList"));
								mapComment.put("atRateUsersList",obj.getString("atRateUsersList"));
							}catch(Exception e){
								Logger.printException(e);
							}
							

							commentMapList.add(mapComment);
						}

						
						LinearLayout linearLayout;
						TextView commentUserNameTV;
						LinkEnabledTextView comment;

						Logger.log(LOG_TAG, "commentMapList size: "+ commentMapList.size());
						if (commentMapList != null && commentMapList.size() > 0) {
							int size = commentMapList.size();
							
							// Up to three comments map straight by index: comment 0 to the first
							// table row, 1 to the second, 2 to the third; rows with no comment
							// keep their layout visibility.
							if (size <= 3) {

								for (int i = size - 1; i >= 0; i--) {
									if (i == 0) {
										linearLayout = (LinearLayout) view.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										
										commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv1);
										comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										
										// Tapping the comment text opens the comment screen like
										// the comment button does, with a new Bundle holding this
										// row's id and position.
										comment.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												String budThoughtId = dataMap.get("bud_thought_id");
												
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId );
												commentBundle.putInt("position", position);
												
												if(ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
													String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										
									        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										         // Same link setup as the post text: at-user JSON
										         // plus routing of link taps to onTextLinkClick.
										         comment.setOnTextLinkClickListener(this);
										         comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										         comment.setLinkTextColor(getResources().getColor(R.color.green));
										
										 MovementMethod m = comment.getMovementMethod();
									        if ((m == null) || !(m instanceof LinkMovementMethod)) {
									        }
									       
									              
									         if(comment.getLinksClickable()) comment.setMovementMethod(LinkMovementMethod.getInstance());

										// The name's tag is the commenter's id, read by the shared
										// clickListener to open the profile.
										commentUserNameTV
												.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV
												.setOnClickListener(clickListener);
									}
									if (i == 1) {
										linearLayout = (LinearLayout) view
												.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);

										commentUserNameTV = (TextView) view
												.findViewById(R.id.comment_userNameTv2);
										comment = (LinkEnabledTextView) view
												.findViewById(R.id.commentTv2);
										commentUserNameTV
												.setText(commentMapList
														.get(i)
														.get("user_name"));
										comment.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												String budThoughtId = dataMap.get("bud_thought_id");
												
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId );
												commentBundle.putInt("position", position);
												
												if(ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
													String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
									        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										         comment.setOnTextLinkClickListener(this);
										         comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										         comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
									        if ((m == null) || !(m instanceof LinkMovementMethod)) {
									        }
									       
									              
									         if(comment.getLinksClickable()) comment.setMovementMethod(LinkMovementMethod.getInstance());
										commentUserNameTV
												.setTag(commentMapList
														.get(i)
														.get("user_id"));
										commentUserNameTV
												.setOnClickListener(clickListener);
									}

									if (i == 2) {

										linearLayout = (LinearLayout) view
												.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);

										commentUserNameTV = (TextView) view
												.findViewById(R.id.comment_userNameTv3);
										comment = (LinkEnabledTextView) view
												.findViewById(R.id.commentTv3);
										commentUserNameTV
												.setText(commentMapList
														.get(i)
														.get("user_name"));
										comment.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												String budThoughtId = dataMap.get("bud_thought_id");
												
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId );
												commentBundle.putInt("position", position);
												
												if(ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
													String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										
									         Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										         comment.setOnTextLinkClickListener(this);
										         comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										         comment.setLinkTextColor(getResources().getColor(R.color.green));
										
										 MovementMethod m = comment.getMovementMethod();
									        if ((m == null) || !(m instanceof LinkMovementMethod)) {
									        }
									       
									              
									         if(comment.getLinksClickable()) comment.setMovementMethod(LinkMovementMethod.getInstance());
										commentUserNameTV
												.setTag(commentMapList
														.get(i)
														.get("user_id"));
										commentUserNameTV
												.setOnClickListener(clickListener);
									}
								}
							}
							else if(size>3){
								
								// More than three comments: the more text shows how many are not
								// listed, for example 7 comments give "4 More", and a tap goes to
								// the shared clickListener with this post's id and position.
								if (commentMapList.size() > 3) {
									moreCommentTV = (TextView) view
											.findViewById(R.id.more_comment);

									String moreText = (commentMapList.size() - 3)
											+ " More";
									moreCommentTV.setText(moreText);
									moreCommentTV.setVisibility(View.VISIBLE);
									
									Bundle commentBundle1 = new Bundle();
									// budThoughtId is the row's id read earlier for the comment
									// button.
									commentBundle1.putString("bud_thought_id", budThoughtId );
									commentBundle1.putInt("position", position);
									
									moreCommentTV.setTag(commentBundle1);
									moreCommentTV.setOnClickListener(clickListener);
								}
								
								// Only the last three comments are shown, oldest first: with 7
								// comments lowerLimit is 4, so indexes 4, 5 and 6 fill the first,
								// second and third table rows.
								int lowerLimit;
								lowerLimit = size - 3;
								for (int i = size - 1; i >= lowerLimit; i--) {
									if (i == lowerLimit) {
										linearLayout = (LinearLayout) view
												.findViewById(R.id.firstCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);
										
										commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv1);
										comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
										commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
										
										comment.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												String budThoughtId = dataMap.get("bud_thought_id");
												
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId );
												commentBundle.putInt("position", position);
												
												if(ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
													String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
									        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										         comment.setOnTextLinkClickListener(this);
										         comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										         comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
									        if ((m == null) || !(m instanceof LinkMovementMethod)) {
									        }
									       
									              
									         if(comment.getLinksClickable()) comment.setMovementMethod(LinkMovementMethod.getInstance());
										       
										commentUserNameTV
												.setTag(commentMapList.get(i).get("user_id"));
										commentUserNameTV
												.setOnClickListener(clickListener);
									}
						            if (i == lowerLimit + 1) {
										linearLayout = (LinearLayout) view
												.findViewById(R.id.secondCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);

										commentUserNameTV = (TextView) view
												.findViewById(R.id.comment_userNameTv2);
										comment = (LinkEnabledTextView) view
												.findViewById(R.id.commentTv2);
										commentUserNameTV
												.setText(commentMapList
														.get(i)
														.get("user_name"));
										comment.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												String budThoughtId = dataMap.get("bud_thought_id");
												
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId );
												commentBundle.putInt("position", position);
												
												if(ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
													String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
									        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										         comment.setOnTextLinkClickListener(this);
										         comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										         comment.setLinkTextColor(getResources().getColor(R.color.green));
										 MovementMethod m = comment.getMovementMethod();
									        if ((m == null) || !(m instanceof LinkMovementMethod)) {
									        }
									       
									              
									         if(comment.getLinksClickable()) comment.setMovementMethod(LinkMovementMethod.getInstance());
										       
										commentUserNameTV
												.setTag(commentMapList
														.get(i)
														.get("user_id"));
										commentUserNameTV
												.setOnClickListener(clickListener);
									}
									if (i == lowerLimit + 2) {

										linearLayout = (LinearLayout) view
												.findViewById(R.id.thirdCommentTableRow);
										linearLayout.setVisibility(View.VISIBLE);

										commentUserNameTV = (TextView) view
												.findViewById(R.id.comment_userNameTv3);
										comment = (LinkEnabledTextView) view
												.findViewById(R.id.commentTv3);
										commentUserNameTV
												.setText(commentMapList
														.get(i)
														.get("user_name"));
										comment.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												String budThoughtId = dataMap.get("bud_thought_id");
												
												Bundle commentBundle = new Bundle();
												commentBundle.putString("bud_thought_id", budThoughtId );
												commentBundle.putInt("position", position);
												
												if(ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
													String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
													commentBundle.putString("UserId", userId);
													commentBundle.putString("fromWhere", "LoungeBaseActivity");
													Intent intent = new Intent(MyElratorActivity.this, ShowAndAddCommentActivity.class);
													intent.putExtras(commentBundle);
													table.setVisibility(View.VISIBLE);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity.startChildActivity("ShowAndAddCommentActivity", intent);
													
													GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.commentButtonClickDispensaryDetail), null);
												}
											}
										});
										
									        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ", commentMapList.get(i).get("atRateUsersList"));
										         comment.setOnTextLinkClickListener(this);
										         comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
										         comment.setLinkTextColor(getResources().getColor(R.color.green));
										
										 MovementMethod m = comment.getMovementMethod();
									        if ((m == null) || !(m instanceof LinkMovementMethod)) {
									        }
									       
									              
									         if(comment.getLinksClickable()) comment.setMovementMethod(LinkMovementMethod.getInstance());
										       
										commentUserNameTV
												.setTag(commentMapList
														.get(i)
														.get("user_id"));
										commentUserNameTV
												.setOnClickListener(clickListener);
									}
								}
							
							}
						}
					
					}
			}
			} catch (JSONException e) {
				// A malformed CommentList or a comment failing its link setup stops the rest of
				// the comment display and is only logged.
				Logger.printException(e);
			} catch (Exception e) {
				Logger.printException(e);
			}
			
			
			// Long press offers deletion only when the login id read now equals the userId field
			// read earlier; on a match a confirmation dialog calls deleteBudThought with this
			// row's position.
			view.setLongClickable(true);
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					final String logInUserid = SharedPref
							.getUserDetailsFromSP(getApplicationContext())
							.get("UserId");
					
					final String userBudThoughtId = budThoughtId;
					final String budThoughtUserId = userId;
					
					if (logInUserid.equals(budThoughtUserId)) {
						DialogUtils.showConfirmationDialog(
								MyElratorActivity.this, "Please Confirm!",
								"Do you want to remove bud thought?", false,
								R.drawable.ic_launcher, "Yes", "No",
								new DialogResponseInterface() {

									@Override
									public void doOnPositiveBtnClick(Activity activity) {
										
										((MyElratorActivity) activity).deleteBudThought(userBudThoughtId,logInUserid,position);
									}

									@Override
									public void doOnNegativeBtnClick(Activity activity) {
									}
								});
					}
					
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
			
		} else {
			// Strain rows: the view id is set to the position and the view's tag to the strain id,
			// which the row's click and long-press handlers read back.
			view = layoutInflater.inflate(
					R.layout.layout_lounge_strain_listrow_new_picasso, null);

			TextView dateTv = (TextView) view.findViewById(R.id.dateTimeTv);
			TextView likeimage = (TextView) view.findViewById(R.id.like_tv);
			
			view.setId(position);
			
			final String date = dataMap.get("date");
			
			try {
				dateTv.setText(date);
			} catch (Exception e) {
				Logger.printException(e);
			}
			
			final String strainId = dataMap.get("StrainId");
			
			final Button userNameBtn = (Button) view.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(dataMap.get("UserId"));
			// Strain rows use the shared listener for the name button, so the registration check
			// applies here.
			userNameBtn.setOnClickListener(clickListener);
			
			LinkEnabledTextView strainName = (LinkEnabledTextView) view.findViewById(R.id.strainNameTv);
			TextView dispensoryNameTv = (TextView) view.findViewById(R.id.dispensaryNameTv);
			// The dispensary text gets its tag only when a dispensary name exists, further down.
			dispensoryNameTv.setOnClickListener(clickListener);
			TextView speciesTv = (TextView) view.findViewById(R.id.speciesTv);

			RatingBar ratingBar = (RatingBar) view
					.findViewById(R.id.ratingBar);
			((ElraTorApp) getApplication()).setBigRatingBarHeight(ratingBar);
			// With focus disabled and every touch consumed below, the bar only displays the
			// rating.
			ratingBar.setFocusable(false);
			// Read-only rating: swallow touches.
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Returning true swallows each touch, so the user cannot change the rating.
					return true;
				}
			});

			

			final ImageView thumbIv = (ImageView) view.findViewById(R.id.budImageView);
			
			final ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			
			final ImageView strainfulliv= (ImageView) view.findViewById(R.id.fullImageView);
			final ProgressBar fullProgressBar = (ProgressBar) view.findViewById(R.id.fullProgressBar);
			
			TextView likeCountTv = (TextView) view.findViewById(R.id.likeCountTv);
			
			final String likeFlag = dataMap.get("likeFlag");
			
			ImageButton likeBtn = (ImageButton) view.findViewById(R.id.likeBtn);
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type", loungeType);
			bundle.putString("StrainId", strainId);
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			// Strain like: the button is disabled only after the login check passes, and a request
			// is built only for non-"0" types, which is always the case in this row.
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				
					String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
					
					if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")) {
						likeBtn.setEnabled(false);
						if(likeimage.getVisibility()==View.GONE&&NetworkUtils.isNetworkAvailable(getApplicationContext())==true){
							likeimage.setVisibility(View.VISIBLE);
						}
						if(likeCountTv.getVisibility()==View.GONE&&NetworkUtils.isNetworkAvailable(getApplicationContext())==true){
							likeCountTv.setVisibility(View.VISIBLE);
						}
						
						Bundle bundle = (Bundle) v.getTag();
						int position = (Integer) bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");
						String loungeType1 = bundle.getString("type");
						
						if(loungeType1.equals("0")){
							
						}
						else{
							String strainId = bundle.getString("StrainId");
							
							String strainLikeRequest = "";
							
							// Same inversion as bud thoughts: a liked strain sends "0", anything
							// else sends "1".
							if(likeFlag.equals("1")){
								strainLikeRequest = RequestParams.getLikeStrainJSON("0",userId, strainId).toString();
							}
							else{
								strainLikeRequest = RequestParams.getLikeStrainJSON("1",userId, strainId).toString();
							}
							
							// Passes this row's likeMapList; makeUiOperaion refills it from
							// LikeArray before changing it.
							sendLikeRequest(strainLikeRequest,"rquest=likeStrain",position,likeFlag,likeMapList);
						}
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.likeClickStrainLounge), null);
					}
				}
			});
			
			ImageButton mReport=(ImageButton)view.findViewById(R.id.strain_report_inapproriat);
			
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("StrainId", strainId);
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					if (ElraTorApp.checkUserLogin(MyElratorActivity.this,
							" Sorry! Please register to see more.")) {
					    String userName=dataMap.get("UserName");	
						
						// The strain image URL and name are stored in fields before the dialog
						// opens; the menu's share item reads mstrainImageURL.
						mstrainImageURL= dataMap.get("StrainsImageUrl");
						String mStrainID = ((Bundle) arg0.getTag())
							.getString("StrainId");
						StarinName=dataMap.get("StrainName").toString();
						// The strain name is decoded from Base64 for the dialog text.
						showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName),userName);
					}
				}
			});
			

			// Both branches enable the button; the unliked icon for strains is bf_like_bntdsel.
			if(likeFlag.equals("1")){
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
			}
			else{
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
			}
			
			userNameBtn.setText(dataMap.get("UserName"));
			
			try {
				
				Logger.log("STRAIN_NAME>>>>>>", ""+dataMap.get("StrainName").toString());
				
				// The strain name goes through the link view without an at-users list; link taps
				// reach onTextLinkClick and any failure is swallowed.
				strainName.gatherLinksForText(dataMap.get("StrainName"));
		        strainName.setOnTextLinkClickListener(this);

				
				if(strainName.getLinksClickable()) strainName.setMovementMethod(LinkMovementMethod.getInstance());

			} catch (Exception e) {}
			
			String dispName = dataMap.get("DispensaryName");
			
			// Without a dispensary name the view keeps no Bundle tag, so a tap falls into the
			// shared listener's catch and does nothing.
			if (!TextUtils.isEmpty(dispName)) {

				try {

					Bundle dispBundle = new Bundle();

					dispBundle.putString("DispensaryId",dataMap.get("DispensaryId"));

					dispBundle.putString("DispensaryName", dispName);
					
					dispensoryNameTv.setTag(dispBundle);
					
					Logger.log("DISPENSARY_NAME>>>>>>",""+ dataMap.get("DispensaryName").toString());

				
					// The dispensary name is stored Base64-encoded and decoded for display.
					dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));

				} catch (Exception e) {
				}
			}

			speciesTv.setText(dataMap.get("Species"));
			Logger.log("SPECIES>>>>>>", ""+ dataMap.get("Species").toString());
			
			final String likeCount = dataMap.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>", ""+likeCount);
			// Strain rows show "N Likes " with no comma; "0" hides both the count and the icon.
			if (likeCount.equals("0")) {
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " Likes ");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);

			}

			
			
			// A non-numeric rating is ignored and the bar keeps its layout value; "3.5" sets a
			// rating of 3.5.
			try {
				String rating = dataMap.get("OverallRating");
				Logger.log("RATING", rating+":");
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating(ratingFloat);
			} catch (NumberFormatException e) {}
			
			final String thumbUrl = dataMap.get("pictureUrl");
			
			// Only non-empty https thumbnails are loaded; others just hide the spinner.
			if(thumbUrl!=null && thumbUrl.length()>0 && thumbUrl.startsWith("https:")){
				try {
					
					Picasso.with(getApplicationContext())
					.load(thumbUrl)
					.error(R.drawable.no_image)
					.into(thumbIv, new Callback() {
						
						@Override
						public void onSuccess() {
							thumbPBar.setVisibility(View.GONE);
							
							 // As with bud thoughts, both success and error round whatever bitmap
							 // Picasso placed, with a 200-pixel radius.
							 Bitmap bitmap=((BitmapDrawable)thumbIv.getDrawable()).getBitmap();
							 if (Build.VERSION.SDK_INT >= 11) 
								{
								thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
								}
							thumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
						
						}
						
						@Override
						public void onError() {
							 thumbPBar.setVisibility(View.GONE);
							 Bitmap bitmap=((BitmapDrawable)thumbIv.getDrawable()).getBitmap();
							 if (Build.VERSION.SDK_INT >= 11) 
								{
								thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
								}
							 thumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
							
						}
					});
				} catch (Exception e1) {
					
				}
			}
			else{
				thumbPBar.setVisibility(View.GONE);
			}
			
			// Set before any tap can occur; the row click and long-press handlers both read the
			// strain id from this tag.
			view.setTag(strainId);
			
			String fullImageUrl = dataMap.get("StrainsImageUrl");
			
			// Full strain image: the view is sized to the screen-width square and Picasso resizes
			// to match.
			if(fullImageUrl!=null && fullImageUrl.startsWith("https:")){
				try {
					
					strainfulliv.getLayoutParams().height = fullBitmapHeight;
					strainfulliv.getLayoutParams().width = fullBitmapWidth;
					
					Picasso.with(getApplicationContext())
					.load(fullImageUrl)
					.resize(fullBitmapWidth, fullBitmapHeight)
					.error(R.drawable.no_image)
					.into(strainfulliv, new Callback() {
						
						@Override
						public void onSuccess() {
							fullProgressBar.setVisibility(View.GONE);
						}
						
						@Override
						public void onError() {
							fullProgressBar.setVisibility(View.GONE);
						}
					});
				} catch (OutOfMemoryError e1) {}
			}
			else{
				try {
					fullProgressBar.setVisibility(View.GONE);
				} catch (OutOfMemoryError e1) {}
			}
			
			// Tapping anywhere on the row opens the strain detail screen with editing allowed.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					String strainId = view.getTag().toString();

					Intent intent = new Intent(MyElratorActivity.this,
							ShowAndUpdateStrainActivity.class);
					intent.putExtra("StrainId",
							strainId);
					intent.putExtra("isStrainNotEditable",
							false);
					TabGroupActivity activity = (TabGroupActivity) getParent();
					activity.startChildActivity("ShowAndUpdateStrainActivity",intent);

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(MyElratorActivity.this, "ui_action", "button_press", getResources().getString(R.string.strainNameStrainLounge), null);
				}
			});
			TextView tv_srtainUserName1, tv_srtainUserName2, tv_srtainUserName3;
			Logger.log(LOG_TAG, "Strain Comment_array: "+ dataMap.get("CommentList"));
			try {
				// Same liker display as bud-thought rows, using the strain name slots; the more
				// text is made visible here explicitly.
				if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
					HashMap<String, String> mapLike;
					JSONObject obj;

					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							mapLike = new HashMap<String, String>();

							obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId",obj.getString("UserId"));
							mapLike.put("UserName",obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail",obj.getString("ProfileImageThumbnail"));

							likeMapList.add(mapLike);
						}
						tv_srtainUserName1 = (TextView) view
								.findViewById(R.id.strainuserNameTv1);
						tv_srtainUserName2 = (TextView) view
								.findViewById(R.id.strainuserNameTv2);
						tv_srtainUserName3 = (TextView) view
								.findViewById(R.id.strainuserNameTv3);

						tv_srtainUserName1.setOnClickListener(clickListener);
						tv_srtainUserName2.setOnClickListener(clickListener);
						tv_srtainUserName3.setOnClickListener(clickListener);

						TextView tv_strainMore = (TextView) view
								.findViewById(R.id.moreNameTv);

						Logger.log(LOG_TAG, "strian like list: "+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0) {
							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG,
										"Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapComment = likeMapList
												.get(i);
										tv_srtainUserName3.setText(mapComment
												.get("UserName"));
										tv_srtainUserName3.setTag(mapComment
												.get("UserId"));
									}
									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapComment = likeMapList
												.get(i);
										if (i == size - 1) {
											tv_srtainUserName3.setText(mapComment
													.get("UserName"));
											tv_srtainUserName3.setTag(mapComment
													.get("UserId"));
										} else {
											tv_srtainUserName2.setText(mapComment
													.get("UserName")
													+ ",");
											tv_srtainUserName2.setTag(mapComment
													.get("UserId"));
										}
									}
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapComment = likeMapList
												.get(i);
										if (i == size - 1) {
											tv_srtainUserName3.setText(mapComment
													.get("UserName"));
											tv_srtainUserName3.setTag(mapComment
													.get("UserId"));
										} else if (i == size - 2) {
											tv_srtainUserName2.setText(mapComment
													.get("UserName")
													+ ",");
											tv_srtainUserName2.setTag(mapComment
													.get("UserId"));
										} else {
											tv_srtainUserName1.setText(mapComment
													.get("UserName")
													+ ",");
											tv_srtainUserName1.setTag(mapComment
													.get("UserId"));
										}
									}
								}
							} else {
								int lowerLimit;
								int size = likeMapList.size();
								lowerLimit = size - 3;
								Logger.log(LOG_TAG,
										"strian Like array: " + size
												+ ", lowerLimit: "
												+ lowerLimit);
								for (int i = size - 1; i >= lowerLimit; i--) {
									Logger.log(LOG_TAG, "" + i);
									HashMap<String, String> mapComment = likeMapList
											.get(i);
									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										// In the more-than-three case the last slot also gets a
										// trailing comma, so the names run on into the "and N More
										// Likes" text.
										tv_srtainUserName3.setText((mapComment
												.get("UserName") + ","));
										tv_srtainUserName3.setTag(mapComment
												.get("UserId"));
										tv_srtainUserName3
												.setVisibility(View.VISIBLE);
									}
									if (i == size - 2) {
										Logger.log(LOG_TAG, "size-2");
										tv_srtainUserName2.setText(mapComment
												.get("UserName")
												+ ",");
										tv_srtainUserName2.setTag(mapComment
												.get("UserId"));
										tv_srtainUserName2
												.setVisibility(View.VISIBLE);
									}
									if (i == size - 3) {
										Logger.log(LOG_TAG, "size-3");
										tv_srtainUserName1.setText(mapComment
												.get("UserName")
												+ ",");
										tv_srtainUserName1.setTag(mapComment
												.get("UserId"));
										tv_srtainUserName1
												.setVisibility(View.VISIBLE);
									}
								}
								// With 4 likers the text reads "and 1 More Likes".
								String strMore = "and "
										+ (likeMapList.size() - 3)
										+ " More Likes";
								tv_strainMore.setText(strMore);
								tv_strainMore
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												if (ElraTorApp
														.checkUserLogin(
																MyElratorActivity.this,
																" Please register to post in the Lounge.")) {
													Intent intent = new Intent(MyElratorActivity.this,
															LoungeDisplayLikeListActivity.class);
													intent
															.putExtra(
																	"serializeMap",
																	likeMapList);
													TabGroupActivity activity = (TabGroupActivity) getParent();
													activity
															.startChildActivity(
																	"LoungeDisplayLikeListActivity",
																	intent);
												}
											}
										});
								tv_strainMore.setVisibility(View.VISIBLE);
							}
						}
						
					}
				}
			} catch (JSONException e) {
				Logger.printException(e);
			} catch (Exception e) {
				Logger.printException(e);
			}
			
			// Long press on a strain row asks to delete without comparing owners, and deleteStrain
			// receives the userId field.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					
					final String strainId = view.getTag().toString();
					
					DialogUtils.showConfirmationDialog(MyElratorActivity.this, "Please Confirm!",
							"Do you want to remove strain?", false, R.drawable.ic_launcher, "Yes", "No",
							new DialogResponseInterface() {

								@Override
								public void doOnPositiveBtnClick(
										Activity activity) {
									deleteStrain(strainId,userId);
									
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
				
		return view;
	}
	
	
	
	
	/**
	 * Copies a bitmap into a new ARGB_8888 bitmap of the same size with rounded corners: a rounded
	 * rectangle is painted as a mask, then the source is drawn with SRC_IN so only pixels inside
	 * the mask remain. The mask stops 3 pixels short of the right and bottom edges, so a 100 × 100
	 * input gives a 100 × 100 output whose last 3 columns and rows stay transparent. The source is
	 * left unchanged and is not recycled.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this colour matters; SRC_IN keeps the source's own colours where the
        // mask is opaque.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        // Source and destination use the same rectangle, so the image is copied pixel for pixel,
        // not scaled.
        final Rect rect = new Rect(0, 0, bitmap.getWidth() - 3, bitmap.getHeight() - 3);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        

        paint.setAntiAlias(true);
        // Starts fully transparent so everything outside the rounded rectangle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask already drew, which cuts the corners off.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
	
	/**
	 * Shows the report menu from R.array.reportArray: item 0 reports the strain, item 1 shares it
	 * with the image URL held in mstrainImageURL, and other items do nothing.
	 */
	private void showstarinDialog(final String strainID,final String des,final String username) {

		// Built on getParent() so the dialog uses the window of the enclosing tab activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							markStrainAsAppropriate(strainID);
							break;
						case 1:
							strainshare(username, mstrainImageURL,strainID, "",des);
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
	 * Reports only for a logged-in user, with an empty bud-thought id, the strain id and kind "2";
	 * a guest gets no request and no message.
	 */
	public void markStrainAsAppropriate(String starinID) {
		if (SharedPref.isLoggedIn(MyElratorActivity.this) == true) {
			String userId = SharedPref.getUserDetailsFromSP(
					MyElratorActivity.this).get("UserId");

			sendReportRequest(
					RequestParams.GetReportJson("", starinID,
							userId, "2").toString());
		}
	}
	
	/**
	 * Opens ShareActivity directly, not as a tab child, with share type "stain"; the UserId extra
	 * sent is an empty string, whatever UserID holds.
	 */
	public void strainshare(String user ,String imageFulurl,String shareID,String UserID,String Des){
		Intent shareintent=new Intent(MyElratorActivity.this,ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain");
		shareintent.putExtra("detail",Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}
	
	/**
	 * Shows a progress dialog, posts the removal on a new thread and reports through runOnUI:
	 * success only when the reply's success is "1"; a network error, unparsable JSON or any other
	 * value counts as failure. The dialog is dismissed from the worker thread in the finally
	 * blocks.
	 */
	private void deleteStrain(final String strainId,final String userid){
		DialogUtils.showProgressDialog(this, "", "", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The request JSON carries the strain id and the user id passed in.
					String requestParam = RequestParams.getDeleteStrainRequestJSON(strainId,userid).toString();
					String result = HttpsConnection.createHttpConnection(getApplicationContext())
							.getResponseFromHttpPostRequest("https://www.api-host.example/production/api1.5/api.php?rquest=removestrain", requestParam);
					JSONObject object = new JSONObject(result);
					try{
						if(object.getString("success").equals("1")){
							runOnUI(true);
							
						}else{
							// Any value other than "1" is turned into the failure path by throwing
							// here.
							throw new Exception();
						}
						
					}
					catch (Exception e) {
						runOnUI(false);
					}
					finally{
						DialogUtils.dismissProgressDialog();
					}
				}catch(Exception e){
					runOnUI(false);
				}
				finally{
					DialogUtils.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	/**
	 * Hands removal to DeleteBudThoughtAsyncTask with the request name and JSON; the task also
	 * gets the row position, the same value onBudThoughtDelete receives.
	 */
	private void deleteBudThought(
			String budThoughtId,
			String logInUserid, int position) {
		new DeleteBudThoughtAsyncTask(MyElratorActivity.this, position).execute(new String[] {
				"rquest=remove_bud_thought",
				RequestParams.getDeleteBudThoughtJson(
						logInUserid, budThoughtId).toString() });
	}
	
	/**
	 * Same report menu for a bud thought: item 0 reports it, item 1 shares it with
	 * mBudShareImageURL and the login id read at the time of the tap.
	 */
	private void showbudDialog(final String budThoughtId,final String Bud,final String userName) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:
							markBudAsAppropriate(budThoughtId);

							break;
						case 1:
							budshare(userName,
									mBudShareImageURL,
									budThoughtId,
									SharedPref
											.getUserDetailsFromSP(
													getApplicationContext())
											.get(
													"UserId"),
									Bud

							);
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
	 * Unlike strainshare, this passes UserID through, with share type "budthought"; it also opens
	 * ShareActivity outside the tab group.
	 */
	public void budshare(String user ,String imageFulurl,String shareID,String UserID,String Des){
		Intent shareintent=new Intent(MyElratorActivity.this,ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType","budthought");
		shareintent.putExtra("detail",Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}
	
	/**
	 * Reports only for a logged-in user, with the bud-thought id, an empty strain id and kind "1".
	 */
	public void markBudAsAppropriate(String budThoughtId) {
		if (SharedPref.isLoggedIn(MyElratorActivity.this) == true) {
			String userId = SharedPref.getUserDetailsFromSP(
					MyElratorActivity.this).get("UserId");

			sendReportRequest(RequestParams.GetReportJson(budThoughtId, "",
					userId, "1").toString());
		}
	}
	
	/**
	 * Posts a report on a worker thread. Reply success "1" shows the thank-you dialog and "0"
	 * shows the server message, both through runOnUiThread since dialogs must be shown on the UI
	 * thread; other replies and parse errors are only logged. Without a network an alert appears
	 * at once and nothing is sent.
	 */
	public void sendReportRequest(final String param) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String response = httpsConn.getResponseFromHttpPostRequest("https://www.api-host.example/production/api1.5/api.php?rquest=markInappropriate",
									param);

					try {

						JSONObject responseJson = new JSONObject(response);

						// A reply without success shows nothing at all.
						if (responseJson != null
								&& responseJson.has("success")) {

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

							} else if (responseJson.getString("success")
									.equals("0")) {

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
			DialogUtils
					.showInfoDialog(MyElratorActivity.this, "Alert!",
							""
									+ " Network does not exists."
									+ "\n"
									+ " Please connect and try again.");
		}
	}
	
	/**
	 * Fixed thank-you text shown after a report succeeds.
	 */
	public void showReportDialogSucess() {

		DialogUtils.showInfoDialog(MyElratorActivity.this, "",
				"Thank you. Elrator will review the content of this post.");

	}
	
	/**
	 * Shows the reply's msg only when the key exists; otherwise nothing is shown.
	 */
	public void showReportDialog(JSONObject response) {

		if (response.has("msg")) {
			try {
				String msg = response.getString("msg").toString();
				DialogUtils.showInfoDialog(MyElratorActivity.this, "", msg);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The POST runs off the UI thread. Only success "1" updates the row; any other reply leaves it
	 * as it was and redraws the list, so the like button is enabled again.
	 */
	private void sendLikeRequest(final String requestString,final String methodUrl,final int position,final String likeFlag,final ArrayList<HashMap<String, String>> likeMapList){
		// The network check comes before the thread starts. Offline, the alert appears and the
		// list redraws at once, which rebuilds the rows with their like buttons enabled.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					// methodUrl is the query part, rquest=likeBudThought or rquest=likeStrain,
					// appended to the API address.
					String response = httpsConn.getResponseFromHttpPostRequest("https://www.api-host.example/production/api1.5/api.php?"+methodUrl, requestString);
					try {
						
						JSONObject responseJson = new JSONObject(response);
						
						// isNull guards a missing or JSON-null success before getString. On "1",
						// makeUiOperaion posts its own redraw and the return skips the plain one
						// below.
						if(!responseJson.isNull("success") && responseJson.getString("success").equals("1")){
							makeUiOperaion(position,likeFlag,likeMapList);
							return;
						}
					} catch (Exception e) {
						Logger.printException(e);
					}
					// Any other reply still redraws on the UI thread, which re-enables the tapped
					// button.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ptrListAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		} else{
			DialogUtils.showInfoDialog(this, "Alert!", ""+ " Network does not exists." + "\n"+ " Please connect and try again.");
			ptrListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Applies a confirmed like or unlike to the stored row on the UI thread: flips likeFlag, moves
	 * LikeCount by one and rewrites LikeArray, then redraws. For example, likeFlag "1" with
	 * LikeCount "4" becomes "0" and "3" with the current user dropped from LikeArray; likeFlag "0"
	 * with "4" becomes "1" and "5" with the user appended.
	 */
	private void makeUiOperaion(final int position,final String likeFlag,final ArrayList<HashMap<String, String>> likeMapList){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				final HashMap<String, String> dataMap = loungeMapList.get(position);
				String likeCount =dataMap.get("LikeCount");
				
				try {
					
					int likeC = 0;
					
					// likeFlag is the state before the tap, so "1" means this was an unlike.
					if(likeFlag.equals("1")){

						likeC = Integer.parseInt(likeCount) - 1; 						
						dataMap.put("likeFlag", "0");
						
						try {
							HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(MyElratorActivity.this);
							String userID = userMap.get("UserId");
							
							//remove from like map list.
							if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
								// likeMapList is rebuilt from the stored LikeArray first, so the
								// removal works on the row's current likers.
								JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
								HashMap<String, String> mapLike;
								JSONObject obj;
								// add prev. like in likemaplist
								if (arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for (int i = 0; i < arrayLike.length(); i++) {
										mapLike = new HashMap<String, String>();
										obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId",obj.getString("UserId"));
										mapLike.put("UserName",obj.getString("UserName"));
										mapLike.put("ProfileImageThumbnail",obj.getString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
								}
							}
							
							if (likeMapList != null && likeMapList.size() > 0) {
								
								Iterator<HashMap<String, String>> itr = likeMapList.iterator();
								while(itr.hasNext()) {
									HashMap<String, String> hashMap = itr.next();
								 // Only the first entry with the user's id, compared ignoring
								 // case, is removed.
								 if(hashMap.get("UserId").equalsIgnoreCase(userID)) {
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
									ar.put(obj);
								}
								Logger.log(LOG_TAG, "new remove dislike array: "+ar.toString());
								// Written only when the list had entries; removing the sole liker
								// writes the empty array "[]".
								dataMap.put("LikeArray",ar.toString());
							}
						}catch (Exception e) {
							Logger.printException(e);
						}

						
					}
					else{
						likeC = Integer.parseInt(likeCount) + 1;
						dataMap.put("likeFlag", "1");
						
						try {
							//add to like map list.
							if (!TextUtils.isEmpty(dataMap.get("LikeArray"))) {
								// A non-empty LikeArray is parsed again; a stored "[]" has no
								// entries and takes the else branch below.
								JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
								HashMap<String, String> mapLike;
								JSONObject obj;
								// add prev. like in likemaplist
								if (arrayLike != null && arrayLike.length() > 0) {
									likeMapList.clear();
									for (int i = 0; i < arrayLike.length(); i++) {
										mapLike = new HashMap<String, String>();
										obj = arrayLike.getJSONObject(i);
										mapLike.put("UserId",obj.getString("UserId"));
										mapLike.put("UserName",obj.getString("UserName"));
										mapLike.put("ProfileImageThumbnail",obj.getString("ProfileImageThumbnail"));
										likeMapList.add(mapLike);
									}
									// Add user like at last of list.
									HashMap<String, String> mapLike1;
									mapLike1 = new HashMap<String, String>();
									
									HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(MyElratorActivity.this);
									String userID = userMap.get("UserId");
									String userName = userMap.get("UserName");
									
									mapLike1.put("UserId",userID);
									mapLike1.put("UserName",userName);
									mapLike1.put("ProfileImageThumbnail","");
									likeMapList.add(mapLike1);
								} else {
									Logger.log(LOG_TAG, "else");
									likeMapList.clear();
									HashMap<String, String> mapLike1;
									mapLike1 = new HashMap<String, String>();
									
									HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(MyElratorActivity.this);
									String userID = userMap.get("UserId");
									String userName = userMap.get("UserName");
									
									mapLike1.put("UserId",userID);
									mapLike1.put("UserName",userName);
									mapLike1.put("ProfileImageThumbnail","");
									likeMapList.add(mapLike1);
								}
							}
						}catch (Exception e) {
							Logger.printException(e);
						}
						
						// The liker list is turned back into JSON text in the same shape the
						// server sends, so getRowView can parse it again.
						JSONArray ar = new JSONArray();
						for (int i = 0; i < likeMapList.size(); i++) {
							HashMap<String, String> tmp = likeMapList.get(i);
							JSONObject obj = new JSONObject();
							obj.put("UserId", tmp.get("UserId"));
							obj.put("UserName", tmp.get("UserName"));
							obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
							ar.put(obj);
						}
						
						Logger.log(LOG_TAG, "new like array: "+ar.toString());
						
						dataMap.put("LikeArray", ar.toString());
					}
					
					// Stored as text like every other value in the map; a LikeCount that does not
					// parse throws in parseInt before any field changes, and the catch logs it.
					dataMap.put("LikeCount", likeC+"");
					
					// The same map object goes back in; it was already changed in place.
					loungeMapList.set(position, dataMap);
					
					// The redraw rebuilds the row with the new icon, count and names, and an
					// enabled like button.
					ptrListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		});
	}

	/**
	 * On success removes the map at position through the adapter and redraws; a failure leaves the
	 * list unchanged.
	 */
	@Override
	public void onBudThoughtDelete(int position,boolean isSuccessfull) {
		if(isSuccessfull){
			ptrListAdapter.remove(loungeMapList.get(position));
			ptrListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reports a strain delete on the UI thread. Success clears the rows, requests page 1 and user
	 * details again, and tells the adapter the list is empty until the replies arrive; failure
	 * only shows a toast.
	 */
	private void runOnUI(final boolean isSuccess){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isSuccess){
					Toast.makeText(MyElratorActivity.this, "Strain removed Successfully!", Toast.LENGTH_SHORT).show();
					loungeMapList.clear();
				    sendInitialRequest();
					getUserDetails();
					notifyPTRListAdapter();
					
				}
				else{
					Toast.makeText(MyElratorActivity.this, "Failed to remove Strain!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Returns true when a user is logged in. Otherwise it hides userDataParentLL, shows a
	 * Login/Cancel dialog and returns false without waiting: Login opens HomeWithLoginActivity
	 * with CLEAR_TOP and the last tab id, Cancel switches the tab host back to the last selected
	 * tab.
	 */
	public boolean UserLoginAlert(Activity activity,String alertMessage){
		if (!SharedPref.isLoggedIn(activity
				.getApplicationContext())) {
			activity.findViewById(R.id.userDataParentLL).setVisibility(
						View.GONE);
			DialogUtils.showConfirmationDialog(activity,
					"Uh oh!", alertMessage,
					false, R.drawable.ic_launcher, "Login", "Cancel",
					new DialogResponseInterface() {

						@Override
						public void doOnPositiveBtnClick(
								Activity activity) {
								Intent intent = new Intent(
										MyElratorActivity.this,
										HomeWithLoginActivity.class);
								intent
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("tabid", SharedPref.getLastSelectdTabID(MyElratorActivity.this));
		

								startActivity(intent);
							}

							@Override
							public void doOnNegativeBtnClick(
								Activity activity) {
								// The stored tab id is text and must parse as an int.
								int i=Integer.parseInt(SharedPref.getLastSelectdTabID(getApplicationContext()));
								
								 ((ElraTorApp) getApplication()).getTabHost().setCurrentTab(i);
							}

						});
					return false;
				}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("MyElratorOnResume", "!!!!Onresume");
		
		// On each resume a logged-in user has the last-tab id set to "0" and user details fetched
		// again; a guest gets the login dialog instead.
		if(UserLoginAlert(this,"Please register to start your Strain Journal.")){
			SharedPref.setLastSelectdTabID(getApplicationContext(),Integer.toString(0));
			getUserDetails();
		}
		// The screen view is reported on each resume, whether or not the user is logged in.
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.MyElratorActivity));
	}
	
	@Override
    protected void onStart() {
      super.onStart();
      try {
  		// EasyTracker is started here and stopped in onStop; failures are only logged.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			Logger.log("MyBudfolioActivity>>>>>>", "onActivityResult called ");
			// Request 200 with result 201 reloads from page 1, and only with a network; other
			// results change nothing here.
			if(requestCode == 200 && resultCode == 201 && NetworkUtils.isNetworkAvailable(getApplicationContext()))
			{
				loungeMapList.clear();
				notifyPTRListAdapter();
				myBudMapList.clear();
				sendInitialRequest();
				
				getUserDetails();
				
			}
			
		}catch(Exception e){
			Logger.printException(e);
		}
	}

	/**
	 * Receives child results from inside the tab group. Besides the same reload case, request 301
	 * with result 302 carries one row's new comment count and comment list from the comment
	 * screen; that row's CommentCount and CommentList are replaced and the list redrawn.
	 */
	@Override
	public void onActivtyResultInterface(int requestCode, int resultCode,Intent data) {
		try{
			Logger.log("MyBudfolioActivity>>>>>>","onActivtyResultInterface called ");
			if(requestCode == 200 && resultCode == 201 && NetworkUtils.isNetworkAvailable(getApplicationContext()))
			{
				loungeMapList.clear();
				notifyPTRListAdapter();
				myBudMapList.clear();
				sendInitialRequest();
				
				getUserDetails();
			}
			
		}catch(Exception e){
			Logger.printException(e);
		}
	
		if(requestCode==301&&resultCode==302&&data!=null){
			
			try {
				
				Bundle bundle = data.getExtras();
				
				if(bundle!=null){
					int position = bundle.getInt("position");
					
					String countComment = bundle.getString("CommentCount");
					
					Logger.log(LOG_TAG, "onActivityResult countComment: "+countComment);
					
					// position comes back from the comment screen and must still index the same
					// row in loungeMapList.
					HashMap<String,String> dataMap = loungeMapList.get(position);
					
					dataMap.put("CommentCount", countComment);
					
					
					try {
						
						// serializeMap holds comment maps with user_id, user_name, bud_thought and
						// atRateUsersList; a null or empty list leaves CommentList as "[]".
						ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");
						
						commentMapList.clear();
						
						if(resultList != null && resultList.size()>0){
							commentMapList.addAll(resultList);
						}
						
						JSONArray ar = new JSONArray();
						for (int i = 0; i < commentMapList.size(); i++) {
							HashMap<String, String> tmp = commentMapList.get(i);
							JSONObject obj = new JSONObject();
							// Comments with empty text are dropped: three entries with one empty
							// give a two-item CommentList.
							if (!TextUtils.isEmpty(tmp.get("bud_thought"))) {
								obj.put("user_id",
										tmp.get("user_id"));
								obj.put("user_name",
										tmp.get("user_name"));
								obj.put("bud_thought",
										tmp.get("bud_thought"));
								obj.put("atRateUsersList",
										tmp.get("atRateUsersList"));
								
								ar.put(obj);
							}

						}
						Logger.log(LOG_TAG, "new comment array: "+ar.toString());
						dataMap.put("CommentList",ar.toString());
						
					}catch (Exception e) {
						Logger.printException(e);
					}
					
					loungeMapList.set(position, dataMap);
					
					ptrListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		}
	}

	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		
		// Text starting with # opens a hashtag search. Other text is looked up with
		// ElraTorApp.getUserCommentMapId; a match opens a dispensary or user screen by its type,
		// and unknown text does nothing. An empty string throws at charAt(0).
		if (clickedString.charAt(0) == '#'){
			// substring(0, length) is the whole string, so the # stays in the search text.
			String requiredString = clickedString.substring(0,clickedString.length());
			TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
			Intent intentAll = new Intent(this,LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName", "rquest=hashTextList");
			intentAll.putExtra("Search", requiredString);
			// Pushed under hashSearchId, so searches from this instance share one child name.
			ActivtyAll.startChildActivity(hashSearchId, intentAll);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press", getResources().getString(R.string.Hash_linkMyElraTor), null);
		}else if (ElraTorApp.getUserCommentMapId(clickedString) != null) {
			if (ElraTorApp.checkUserLogin(MyElratorActivity.this, " Please register to post in the Lounge.")){
					Intent intent = new Intent();
					HashMap<String,String> userDetails =ElraTorApp.getUserCommentMapId(clickedString);
					// Type "D" users branch on numberOfDispensary: "1" opens that dispensary, "0"
					// the user's profile, any other count the list of dispensaries they claimed.
					// Other user types open the profile.
					if (userDetails.get("userType").equals("D")) {
						if (userDetails.get("numberOfDispensary").equals("1")) {
							intent.setClass(MyElratorActivity.this,AtTheRateDispensaryDetails.class);
							intent.putExtra("DispensaryId", userDetails.get("id"));

							TabGroupActivity activityS = (TabGroupActivity) getParent();
							activityS.startChildActivity("AtTheRateDispensaryDetails", intent);
						} else if( userDetails.get("numberOfDispensary").equals("0")){
							intent.setClass(MyElratorActivity.this, UserDetailsActivity.class);
							intent.putExtra("MemberId",userDetails.get("userId"));
							TabGroupActivity activityS = (TabGroupActivity) getParent();
							activityS.startChildActivity("UserDetailsActivity", intent);
						}
						else{
							intent.setClass(MyElratorActivity.this,ClaimedDispensaryOfUser.class);
							intent.putExtra("userId",userDetails.get("userId"));
						    intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
							TabGroupActivity activityS = (TabGroupActivity) getParent();
							activityS.startChildActivity("ClaimedDispensaryOfUser", intent);
							
						}

					} else {
						intent.setClass(MyElratorActivity.this, UserDetailsActivity.class);
						intent.putExtra("MemberId",userDetails.get("userId"));

						TabGroupActivity activityS = (TabGroupActivity) getParent();
						activityS.startChildActivity("UserDetailsActivity", intent);
					
					}
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(this, "ui_action", "button_press", getResources().getString(R.string.At_theLinkMyElraTor), null);
			}		
		} 
	}
	
	
	/**
	 * Adapter whose rows come from MyElratorActivity.getRowView. The list it wraps is the
	 * caller's own, not a copy.
	 */
	public class BudThoughtListAdapter extends BaseAdapter {
		/**
		 * Never assigned in this class, so remove always takes the listToInflateRowView branch.
		 */
		private ArrayList<HashMap<String, String>> mOriginalValues;
		private final Object mLock = new Object();
		private boolean mNotifyOnChange = true;
		private ArrayList<HashMap<String, String>> listToInflateRowView;
		private MyElratorActivity myElratorActivity;
		private LayoutInflater layoutInflater;

		/**
		 * Keeps the given list by reference; changes made to it elsewhere show up at the next
		 * notifyDataSetChanged.
		 */
		public BudThoughtListAdapter(MyElratorActivity myBudfoloActivity, ArrayList<HashMap<String, String>> budDataList) {
			listToInflateRowView = budDataList;
			myElratorActivity = myBudfoloActivity;
			layoutInflater = (LayoutInflater) myElratorActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Resets the flag after each notify, so later remove calls keep notifying.
			mNotifyOnChange = true;
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return listToInflateRowView.get(position);
		}

		/**
		 * indexOf uses map equality, so among rows with equal contents the first one's index is
		 * returned.
		 */
		public int getPosition(HashMap<String, String> item) {
			return listToInflateRowView.indexOf(item);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself, so ids shift when rows are removed.
			return position;
		}

		@Override
		public int getCount() {
			return listToInflateRowView.size();
		}
		
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// The recycled view and the parent are ignored; each call inflates a new row through
			// getRowView.
			return myElratorActivity.getRowView(position, layoutInflater);
		}
		
		
		/**
		 * Removes by equals, so the first map equal to the argument goes, then the list is redrawn
		 * because mNotifyOnChange is true.
		 */
		public void remove(HashMap<String, String> object) {
			if (mOriginalValues != null) {
				synchronized (mLock) {
					mOriginalValues.remove(object);
				}
			} else {
				listToInflateRowView.remove(object);
			}
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
		
	}
}
