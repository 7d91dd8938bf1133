/*
 * Runs the lounge feed screen as a child of a TabGroupActivity. It fetches pages of bud thoughts
 * and strain posts through GetBudDataAsyncTask, parses them into loungeMapList, and
 * LoungePTRListAdapter calls back into getRowView to build each row. First loads, pull-to-refresh,
 * scroll-to-end paging and the reload after a new post all go through findMyElraTorDataFromServer,
 * which stores the request map and method name that later pages reuse, and onBudTaskComplete,
 * which fills the list and passes it to showDataOnListUI. Likes, reports and deletes go to the
 * server off the UI thread and patch the row's map before the adapter is notified, and results
 * from the comment screen arrive in onActivtyResultInterface. A second mode, switched on by
 * flagNotification, loads push notifications into notificationList and binds them with
 * getNotificationRowView to the same list view.
 */
package com.elrator.app.tabs.lounge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.app.interfaces.OnBudThoughtDeleteInterface;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.ElraTorNotificationInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ShareActivity;
import com.elrator.app.ShowAndAddCommentActivity;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.adapters.LoungeNotificationPTRListAdapter;
import com.elrator.app.adapters.LoungePTRListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.commontasks.GetNotificationDataAsyncTask;
import com.elrator.app.onActivityResultInterface;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.DeleteBudThoughtAsyncTask;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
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
 * The overridden callbacks below (onBudTaskComplete, getRowView, onNotificationTaskComplete,
 * getNotificationRowView, onActivtyResultInterface, onTextLinkClick and onBudThoughtDelete) come
 * from these interfaces. They are how the async tasks, list adapters and child screens reach this
 * activity, so their signatures and meanings must stay in step with those callers.
 */
public class LoungeBaseActivity extends Activity implements BudBaseInterface, onActivityResultInterface,
 TextLinkClickListener, ElraTorNotificationInterface, OnBudThoughtDeleteInterface{
    
    /**
     * Static handle to the latest instance, set in onCreate and again in onResume, so code that
     * holds no reference can still reach the screen most recently created or resumed.
     */
    public static LoungeBaseActivity LoungeBaseActivityRefrence;
    private LayoutInflater layoutInflater;
    
    private final String LOG_TAG = LoungeBaseActivity.class.getSimpleName();
    private View loungeBaseActivity;
    public PullToRefreshListView pullToRefreshListView;
    /**
     * The ListView inside pullToRefreshListView. Footers, adapters and scroll listeners are all
     * attached to it, and both the lounge feed and the notification list are shown in it, so one
     * mode's adapter and scroll listener replace the other's.
     */
    private ListView listView;
    
    /**
     * Loaded from R.array.reportArray in onCreate; the report dialogs pass the same resource id
     * straight to their builders.
     */
    private String[] array;

    /**
     * Filled once in onCreate; only widthPixels is read, to size the full images in every row.
     */
    private DisplayMetrics displayMetrics;
    
    /**
     * Last visible position recorded when the feed's scroll listener reaches the end of the list.
     */
    int  listSelection = 0;
    protected LoungePTRListAdapter ptrListAdapter  ;
    /**
     * Rows of the feed, one string map per bud thought or strain post. The adapter is built on
     * this list, and getRowView, makeUiOperaion, onActivtyResultInterface and the long-click
     * handler read or edit entries by position, so positions must match the adapter's order.
     */
    protected ArrayList<HashMap<String,String>> loungeMapList  ;
    /**
     * Scratch list reused by getRowView for the comments of the row being built and by
     * onActivtyResultInterface for returned comments. It is cleared at each use, so it only holds
     * the comments of the last row or result handled.
     */
    protected ArrayList<HashMap<String,String>> commentMapList  ;
    protected ArrayList<HashMap<String,String>> strainLikeMapList;

    private int headerId;
    
    /**
     * title and listItem are scratch views written by the scroll listeners for the row currently
     * being positioned.
     */
    private View title = null;
    private View listItem;
    /**
     * Measured from the bf_user_picdisplay drawable in onCreate and initNotificationData; the
     * decoded bitmap is recycled right after.
     */
    private int thumbBitmapWidth, thumbBitmapHeight;
    /**
     * Both are set to the screen width, so full pictures are laid out and resized as squares. On a
     * screen 1080 px wide a full image becomes 1080 by 1080.
     */
    private int fullBitmapWidth, fullBitmapHeight;
    private ViewPagerGesture  pagerGesture;
    /**
     * Footer row shown while a next page loads. addFooterView replaces it with a newly inflated
     * instance, and removeListFooter and the refresh path remove whichever instance this field
     * holds at the time.
     */
    private View footerView;
    /**
     * Row count of the last feed response. A value under 10, the PageSize sent with every paging
     * request, tells the scroll listener that no further page exists; for example 7 rows ends
     * paging.
     */
    public int noOfRecordFetchedFromRequest = 0;
    ElraTorApp budfoloaApp;
    
    /**
     * Tab buttons. messageRB and searchRB are hidden in onCreate, and setSelectedTab checks any of
     * these with the group listeners detached so no navigation follows.
     */
    protected RadioButton allRB, messageRB, searchRB, followingRB,localRB,notificationRB;
    RadioGroup radioGroupTab;
    private RadioGroup radioGroupTab1, radioGroupTab2;
    /**
     * Request parameters of the last findMyElraTorDataFromServer call; refresh, paging and
     * onBudthoughtAdded send them again so the same tab's data comes back.
     */
    private HashMap<String, String> requestMap;
    /**
     * Set to ALL or SEARCH when those tabs are opened. checkStateOfTabs reads it to reopen that
     * tab when a logged-out user picks a tab that needs login.
     */
    String buttonFalag = "";
    protected RelativeLayout searchRL;
    private Button addBudThoughtBtn,newSearchBtn;
    protected Button searchBtn ;
    protected EditText searchET;
    /**
     * A ViewPager whose single page is the first radio group, supplied by ShowRadioPagerAdapter;
     * setSelectedTab moves it.
     */
    private ViewPager viewFlipper; 
    
    /**
     * Shared click handler for name labels, the more-comments label, the dispensary label, strain
     * name buttons and the notification button. It dispatches on view id and reads what getRowView
     * stored in each view's tag: a member id string for name labels, a Bundle for comments and
     * dispensaries.
     */
    private View.OnClickListener clickListener = new View.OnClickListener( ) {

        @Override
        public void onClick( View v ) {
            // Read on every click but used only by the comment branch, which forwards it to the
            // comment screen.
            String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
            
            switch ( v.getId( ) ) {
                // Reached from strain rows, whose name button uses this listener; bud thought rows
                // give the same button their own handler without a login check. The tag holds the
                // poster's UserId.
                case R.id.userNameBtn:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                        String memberId = v.getTag().toString();
                        Intent intent = new Intent(LoungeBaseActivity.this, UserDetailsActivity.class);
                        intent.putExtra( "MemberId", memberId );
                        // Child screens are started by the parent TabGroupActivity, so this
                        // activity has to run as one of its children or the cast throws
                        // ClassCastException.
                        TabGroupActivity parenActivity = (TabGroupActivity) getParent( );
                        parenActivity.startChildActivity( "UserDetailsActivity", intent );
                        
                        // The analytics event sits inside the login check, so it is only sent when
                        // the profile actually opens.
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickStrainLounge), null);
                    }
                break;
                
                // The tag is a Bundle holding bud_thought_id and position, built in the comment
                // section of getRowView for more_comment. The logged-in user's id is added before
                // the comment screen opens.
                case R.id.commentBtn:
                case R.id.more_comment:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                        // getTag returns the Bundle object stored on the view, so putString writes
                        // into that stored tag and the UserId stays there for later taps.
                        Bundle commentBundle = (Bundle) v.getTag();
                        commentBundle.putString("UserId", userId);                            
                        Intent intent = new Intent(LoungeBaseActivity.this, ShowAndAddCommentActivity.class );
                        intent.putExtras( commentBundle );
                        TabGroupActivity groupActivity = (TabGroupActivity) getParent( );
                        groupActivity.startChildActivity( "ShowAndAddCommentActivity", intent );
                    }
                break;
                
                // userNameTv1 to userNameTv3 are the liker names of a bud thought row; each tag
                // holds that liker's UserId, set in getRowView.
                case R.id.userNameTv3:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                        String userNameId3 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this,UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userNameId3 );
                        TabGroupActivity parenActivityuserNameTv3 = ( TabGroupActivity ) getParent( );
                        parenActivityuserNameTv3.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                    }
                break;
        
                // Same flow as the userNameTv3 case, for the middle liker name, shown when a row
                // has two or more likes.
                case R.id.userNameTv2:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    		String	userNameId2 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userNameId2 );
                        TabGroupActivity parenActivityuserNameTv2 = ( TabGroupActivity ) getParent( );
                        parenActivityuserNameTv2.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                    }
                break;
                
                // Same flow for the first of the three liker names, shown only when a row has
                // three or more likes.
                case R.id.userNameTv1:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    		String userNameId = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userNameId );
                        TabGroupActivity parenActivityuserNameTv1 = ( TabGroupActivity ) getParent( );
                        parenActivityuserNameTv1.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                    }
                break; 
                
                // comment_userNameTv1 to comment_userNameTv3 are the commenter names of the three
                // comment rows; their tags hold the commenter's user_id taken from CommentList.
                case R.id.comment_userNameTv1:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    		String userName1 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userName1 );
                        TabGroupActivity parenActivitycomment_userNameTv1 = ( TabGroupActivity ) getParent( );
                        parenActivitycomment_userNameTv1.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                    }
                break;
                
                // Same flow for the commenter name in the second comment row.
                case R.id.comment_userNameTv2:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    		String userName2 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userName2 );
                        TabGroupActivity parenActivitycomment_userNameTv2 = ( TabGroupActivity ) getParent( );
                        parenActivitycomment_userNameTv2.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                    }
                break;
                
                // Same flow for the commenter name in the third comment row.
                case R.id.comment_userNameTv3:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                        String userName3 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userName3 );
                        TabGroupActivity parenActivitycomment_userNameTv3 = ( TabGroupActivity ) getParent( );
                        parenActivitycomment_userNameTv3.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                    }
                break;
                
                // The tag Bundle carries DispensaryId and DispensaryName and is only set when the
                // row has a dispensary name. An id that is null, empty or "0" shows an info dialog
                // instead of opening DispensaryDetailsTabChooser.
                case R.id.dispensaryNameTv: 
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                        // Any exception here, including the null tag of a row without a dispensary
                        // name, is swallowed, and the analytics event below is still sent for the
                        // tap.
                        try {
                            Bundle dispbundle = (Bundle) v.getTag();
                            String dispId = dispbundle.getString("DispensaryId");
                            if (dispId != null && !dispId.equals("") && !dispId.equals("0")) {
                                Intent intent = new Intent(LoungeBaseActivity.this,  DispensaryDetailsTabChooser.class);
                                intent.putExtras(dispbundle);
                                TabGroupActivity activity = (TabGroupActivity) getParent();
                                 activity.startChildActivity("DispensaryDetailsTabChooser", intent);
                            } else {
                                DialogUtils.showInfoDialog(LoungeBaseActivity.this, "Alert!",
                                        "Dispensary details are not available.");
                            }
                        } catch (Exception e) {

                        }
                    
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action", "button_press",
                                getResources().getString(R.string.dispensaryNameStrainLounge), null);
                    }
                break;
                
                
                // strainuserNameTv1 to strainuserNameTv3 are liker names in strain rows; tags hold
                // the liker's UserId and the analytics label is the strain one.
                case R.id.strainuserNameTv3:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                        String strainuserName3 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", strainuserName3 );
                        TabGroupActivity parenActivitystrainuserNameTv3 = ( TabGroupActivity ) getParent( );
                        parenActivitystrainuserNameTv3.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickStrainLounge), null);
                    }
                break;
                
                // Same flow for the middle strain liker name.
                case R.id.strainuserNameTv2:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    		String strainuserName2 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", strainuserName2 );
                        TabGroupActivity parenActivitystrainuserNameTv2 = ( TabGroupActivity ) getParent( );
                        parenActivitystrainuserNameTv2.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickStrainLounge), null);
                    }
                break;
                
                // Same flow for the first of the three strain liker names.
                case R.id.strainuserNameTv1:
                    if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    		String strainuserName1 = v.getTag().toString();
                        Intent intent = new Intent( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", strainuserName1 );
                        TabGroupActivity parenActivitystrainuserNameTv1 = ( TabGroupActivity ) getParent( );
                        parenActivitystrainuserNameTv1.startChildActivity( "UserDetailsActivity", intent );
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userNameClickStrainLounge), null);
                    }
                break;
                
                // Checking notificationRB hands navigation to the radio group listener;
                // radioGroupFirstListner handles tabRadioBtnNotification by opening
                // NotificationLoungeActivity after a login check.
                case R.id.notification_lounge_button:
                    notificationRB.setChecked( true );
                break;
                
                default:
                break;
            }   
        }
    };

    /**
     * Server method name of the last feed request, sent again with requestMap by refresh, paging
     * and onBudthoughtAdded.
     */
    private String methodName;
    /**
     * Child id under which hashtag search screens are started.
     */
    private String hashTextId;
    private ProgressBar mProgressBarLoadMore;
    /**
     * Load-more footer built by addListFooterView; removeListFooter and the refresh path remove
     * footerView only, never this one.
     */
    private RelativeLayout mFooterView;
    
    //Notification variable 
    private Button notification_lounge_button;
    /**
     * Full image URL of the strain whose report button was tapped last; showstarinDialog reads the
     * field when Share is picked, not a value captured with the dialog.
     */
    private String mstrainImageURL;
    
    
    /**
     * Returns the live list, not a copy, so callers see and can change the rows the adapter shows.
     */
    public ArrayList<HashMap<String, String>> getLoungeMapList() {
       return loungeMapList;
    }

    /**
     * Only logs; super.onBackPressed is not called, so the back key does not finish this activity
     * from here.
     */
    @Override
    public void onBackPressed() {
       Logger.log("LoungeBaseActivity >>> ","onBackPressed()");
    }
    
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Logger.log(LOG_TAG, "OnCreate called ");
        
        // A millisecond timestamp as text gives this instance a child id of its own for hashtag
        // searches, distinct from the fixed names used for other child screens.
        hashTextId = ""+System.currentTimeMillis();
        
        LoungeBaseActivityRefrence = this;
        
        budfoloaApp = (ElraTorApp) getApplication( );
        displayMetrics = new DisplayMetrics( );
        
        // Fills displayMetrics; its widthPixels becomes both sides of the full image size further
        // down.
        getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
        array= getResources().getStringArray(R.array.reportArray);
        
        // The layout is inflated unless the saved state holds isSuperSetContentViewNotCall set to
        // true. The lookups below that go through loungeBaseActivity depend on this view having
        // been inflated here.
        if(savedInstanceState == null || !savedInstanceState.getBoolean("isSuperSetContentViewNotCall")) {
            loungeBaseActivity =  LayoutInflater.from(this).inflate(R.layout.layout_lounglist, null);
            setContentView(loungeBaseActivity); 
        }
        
        // Notification mode is entered here only when the saved state holds
        // loungebasenotificationflag set to true; with a null saved state the lookup raises inside
        // the try and the empty catch leaves the mode off.
        try {
            if (savedInstanceState.containsKey("loungebasenotificationflag")) {
                flagNotification = savedInstanceState.getBoolean("loungebasenotificationflag");
                if(flagNotification ) {
                    // Starts the first notification request; flagNotification also makes the
                    // refresh listener use the notification list and keeps the feed reload further
                    // down from running.
                    initNotificationData();
                }
            }
         
        }catch (Exception e) {
        }
      
        // Group listeners are attached before any button is checked, so user taps navigate;
        // setSelectedTab removes them around its own checks.
        layoutInflater = ( LayoutInflater ) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        radioGroupTab1 = ( RadioGroup ) findViewById( R.id.radioGroupFirst );
        radioGroupTab2 = ( RadioGroup ) findViewById( R.id.radioGroupSecond );
        radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
        radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
        allRB = (  RadioButton ) findViewById( R.id.tabRadioBtnAll );
        messageRB = (	RadioButton ) findViewById( R.id.tabRadioBtnMention );
        searchRB = (	RadioButton ) findViewById( R.id.tabRadioBtnSearch);
        // The mention and search buttons are hidden, so the user cannot tap them to reach their
        // cases in radioGroupSecondListner.
        messageRB.setVisibility(View.GONE);
        searchRB.setVisibility(View.GONE);
        
        followingRB = (	RadioButton ) findViewById( R.id.tabRadioBtnFollowing );
        localRB = (	RadioButton ) findViewById( R.id.tabRadioBtnLocal );
        notificationRB = (RadioButton ) findViewById( R.id.tabRadioBtnNotification );
        
        pullToRefreshListView = ( PullToRefreshListView ) findViewById( R.id.loung_pull_refresh_list );
        // Footers, scroll and long-click listeners all go to the refreshable ListView inside the
        // pull-to-refresh wrapper, not to the wrapper itself.
        listView = pullToRefreshListView.getRefreshableView();
          
        pullToRefreshListView.setOnRefreshListener( refreshListener );
        // The first footer is added hidden. onBudTaskComplete adds a fresh one after first loads
        // and refreshes, and the scroll listener shows it while a next page loads.
        footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE); 
        listView.setSmoothScrollbarEnabled( true );
        // A cache colour hint of 0 makes the list draw its fading edges without a solid cache
        // colour, so a custom background stays visible while scrolling.
        listView.setCacheColorHint( 0 );
        RelativeLayout layout = ( RelativeLayout ) layoutInflater.inflate( R.layout.pull_to_refresh_header, null );
        // Created empty here; they are filled only by server responses, by getRowView and by
        // results from the comment screen.
        loungeMapList = new ArrayList<HashMap<String,String>>( );
        commentMapList = new ArrayList<HashMap<String,String>>( );
        strainLikeMapList = new ArrayList<HashMap<String,String>>( );
        
        TextView titleTv = ( TextView ) findViewById( R.id.tabTitleTv );
        titleTv.setText( getResources().getString(R.string.titleLoungeList) );
        
        // The search bar starts hidden; the search tab and setSelectedTab for that tab are the
        // only places that show it.
        searchRL = (RelativeLayout) loungeBaseActivity.findViewById(R.id.searchRL);
        searchRL.setVisibility(View.GONE);
        searchBtn = (Button) loungeBaseActivity.findViewById(R.id.searchBtn);
        searchET = (EditText) findViewById(R.id.searchET);
       
        addBudThoughtBtn = (Button) loungeBaseActivity.findViewById(R.id.addBudThoughtBtn);
        newSearchBtn=(Button) loungeBaseActivity.findViewById(R.id.btn_new_search);
        viewFlipper = (ViewPager) loungeBaseActivity.findViewById(R.id.viewFlippers);
        viewFlipper.setAdapter(new ShowRadioPagerAdapter());
        
        addBudThoughtBtn.setVisibility(View.VISIBLE);
        // Logged-in users get the bud thought button image with no text label; logged-out users
        // keep the layout's default look.
        if( SharedPref.isLoggedIn( getApplicationContext() ) ){
            addBudThoughtBtn.setBackgroundResource(R.drawable.budthought_btn);
            addBudThoughtBtn.setText("");
        }
        // Login is checked at tap time, and the editor is started with plain startActivity rather
        // than through the parent TabGroupActivity like the other screens.
        addBudThoughtBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              
                if(ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                    Intent intent= new Intent(LoungeBaseActivity.this, AddBudThoughtActivity.class);
                    intent.putExtra( "bud_thought_id", "0" );
                    startActivity(intent); 
                }
            }
        });
        
        // Opens the search screen as a child of the parent without a login check.
        newSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabGroupActivity Activtysearch = (TabGroupActivity) getParent();
                Intent intentSearch = new Intent(LoungeBaseActivity.this,  NewSearchActivity.class);
                Activtysearch.startChildActivity("NewSearchActivity", intentSearch);
			}
		});
        
       
        
        // Only a restored activity reloads the feed here: it takes the request map saved under
        // serializeMap, the method name from the intent's tabMethodName extra, and sends a
        // first-load request (type 1). A fresh start skips this block and makes no feed request in
        // onCreate.
        if( savedInstanceState != null){
            // This local map shadows the requestMap field; findMyElraTorDataFromServer then stores
            // it into the field for later refreshes and pages.
            HashMap<String, String> requestMap = (HashMap<String, String>) savedInstanceState.getSerializable( "serializeMap" );
            HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad( );
            Bundle bundle = getIntent().getExtras();
            // Skipped in notification mode, so a feed request does not replace the notification
            // list already requested above.
            if(bundle != null && !flagNotification) {
               String methodNameUrl = bundle.getString("tabMethodName");
               findMyElraTorDataFromServer( defaultRequestMap, requestMap, methodNameUrl, 1 );
               flagNotification = false;
            }
            
        }
       
        // Only the drawable's pixel size is kept; the bitmap is recycled at once to free its
        // memory.
        Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.bf_user_picdisplay );
        thumbBitmapWidth = bitmap.getWidth();
        thumbBitmapHeight = bitmap.getHeight();
        bitmap.recycle();
        
        Bitmap bmp = BitmapFactory.decodeResource( getResources( ), R.drawable.bf_loungeimg );
        // Full images take the screen width for both sides, so rows show square pictures whatever
        // the source aspect ratio.
        fullBitmapWidth = displayMetrics.widthPixels;
        fullBitmapHeight = displayMetrics.widthPixels;
        bmp.recycle();
        
        // Paging starts at page 1; the scroll listener increments this before each next-page
        // request and refresh or reload resets it to 1.
        pageNo = 1;
        // The notification button goes through the shared clickListener, whose case only checks
        // notificationRB.
        notification_lounge_button= (Button) findViewById(R.id.notification_lounge_button);
        notification_lounge_button.setOnClickListener(clickListener);
        
        pagerGesture = new ViewPagerGesture(LoungeBaseActivity.this);
        pagerGesture.implGestureAnimation();
        // Long press offers deletion of the user's own bud thoughts. A position outside
        // loungeMapList returns true at once, consuming the press with no dialog and no analytics
        // event.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
               final int position=arg2;
               if( position < 0 || position >= loungeMapList.size() )
                   return true;
              final  HashMap<String, String> budMap = loungeMapList.get(position);
               // Only bud thought rows (type "0") qualify, and only for a logged-in user whose
               // UserId equals the row's UserId as exact strings.
               if(budMap.get("type").equals("0") &&  SharedPref.isLoggedIn(LoungeBaseActivity.this)) {
                   final String logInUserid =SharedPref.getUserDetailsFromSP(LoungeBaseActivity.this).get("UserId");
                   String budThoughtUserId= budMap.get("UserId");
                   if(logInUserid.equals(budThoughtUserId)) {
                       // On Yes the dialog hands back an activity that is cast to
                       // LoungeBaseActivity to start the delete; position is captured so
                       // onBudThoughtDelete can drop that same row.
                       DialogUtils.showConfirmationDialog( LoungeBaseActivity.this, "Please Confirm!", "Do you want to remove bud thought?", 
                               false, R.drawable.ic_launcher, "Yes", "No",  new DialogResponseInterface() {
                           
                           @Override
                           public void doOnPositiveBtnClick(Activity activity) {
                               ((LoungeBaseActivity) activity).deleteBudThought(budMap.get("bud_thought_id"), logInUserid, position);
                           }
                           
                           @Override
                           public void doOnNegativeBtnClick(Activity activity) {
                           }
                       });
                   }
               }
                // Sent for every in-range long press, whether or not a delete was offered.
                GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                        "ui_action",
                        "button_press",
                        getResources().getString( R.string.longClickBudthoughtBudThoughtList), null);
                return true;
            }
        });
        
        viewFlipper.setOnPageChangeListener( new ViewPager.OnPageChangeListener( ) {

            @Override
            public void onPageSelected( int arg0 ) {
                
            }

            @Override
            public void onPageScrolled( int arg0, float arg1, int arg2 ) {
                
            }

            @Override
            public void onPageScrollStateChanged( int arg0 ) {
                
            }
        } );
  
    }
    
    
    //-----------------------------------------
    // Report or share dialog for strains.
    String StarinName;
    /**
     * Item 0 reports the strain through markStrainAsAppropriate and item 1 shares it through
     * strainshare; other indexes do nothing. The labels come from R.array.reportArray, so that
     * array's order has to match these cases. The share reads mstrainImageURL, set by the report
     * button just before.
     */
    private void showstarinDialog(final String strainID, final String des,final String username) {
        // The builder takes the parent TabGroupActivity as its context rather than this child
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
           
                switch (which) {   
                    case 0:
                        markStrainAsAppropriate(strainID);
                        break;
                    case 1:
                        // Strain shares pass an empty string where bud thought shares pass the
                        // logged-in user's id.
                        strainshare(username, mstrainImageURL, strainID, "", des);
                        break;
                    default:
                        break;
                      }
          }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    // Report or share dialog for bud thoughts.
    String bud="";
    private String mBudShareImageURL;
    /**
     * Bud thought version of the menu: item 0 reports through markBudAsAppropriate and item 1
     * shares with mBudShareImageURL and the logged-in user's id. The parameter bud hides the field
     * of the same name inside this method.
     */
    private void showbudDialog(final String budThoughtId,final String bud,final String User) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
           
                switch (which) {
                    case 0:
                        markBudAsAppropriate(budThoughtId);
                        break;
                    case 1:
                        budshare(User, mBudShareImageURL, budThoughtId, SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), bud);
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
     * Sends the delete with the method string first and the JSON body second. The task is given
     * this activity and the row position, and onBudThoughtDelete removes a row by such a position.
     */
    public void deleteBudThought( String budThoughtId, String loginUserId, int position ) {
        new DeleteBudThoughtAsyncTask( this,position ).execute( new String [] { "rquest=remove_bud_thought",  RequestParams.getDeleteBudThoughtJson( loginUserId, budThoughtId ).toString( ) } );
    }

    /**
     * Method name and request map of notification mode, set by initNotificationData and sent again
     * by refresh and paging.
     */
    private String methodNameNotification ;
    private HashMap<String, String> defaultRequestMap;
    /**
     * Total pages from the last feed response; paging requests a page only while pageNo is at most
     * this. A response without a parsable TotalPageNo leaves the previous value.
     */
    private int totalPage;
    private HashMap<String, String> requestMapNotification;
    /**
     * This method will request for server with given request parameters
     * 
     * @param defaultRequestMap
     * @param requestMap
     * @param methodName
     * @param requestType
     */
    void findMyElraTorDataFromServer( HashMap<String, String> defaultRequestMap, HashMap<String, String> requestMap,  String methodName, int requestType ){
        
        // Stores requestMap and methodName in fields, then merges requestMap into
        // defaultRequestMap in place, so a key present in both takes requestMap's value. For
        // example PageNo 2 and PageSize 10 merged with a map holding a user id are sent as one
        // JSON object of three keys. requestType 1 is a first load, 2 a pull-to-refresh and 3 a
        // next page.
        Logger.log(LOG_TAG, "findMyElraTorDataFromServer");
        
        try {
        	this.requestMap = requestMap;
        	Logger.log("LoungeBaseActivity>>>>request mappp",""+requestMap);
            defaultRequestMap.putAll( requestMap );
            this.methodName = methodName;
            // Offline, only a dialog is shown; nothing is queued or retried.
            if( NetworkUtils.isNetworkAvailable( getApplicationContext( ) ) ) {
                 new GetBudDataAsyncTask( this, requestType )
                     .execute( new String [] {
                          methodName, ( new JSONObject( defaultRequestMap ) ).toString( )
                     } );
            } else {
                DialogUtils.showInfoDialog( this, "Alert!", " Network does not exists.\n Please connect and try again.");
            }
        } catch ( Exception e ) {
            Logger.printException( e );
            // A failure while setting up a refresh stops the pull-to-refresh spinner here, since
            // no task was started to end it.
            if( requestType == 2 )
                pullToRefreshListView.onRefreshComplete( );
        }
    }

    @Override
    public void onBudTaskComplete( int requestType, String result ) {
        // Parses one feed page. On success "1" each LoungeList entry becomes a string map appended
        // to loungeMapList: type "0" as a bud thought and any other type as a strain post. A
        // missing required key makes getString throw, which ends parsing at that entry, keeps the
        // earlier entries and skips the redraw. "0" shows the server msg as a toast; any other
        // value is only logged.
        Logger.log( "myBudMapList size:", loungeMapList.size( )+"" );
        try {
            JSONObject resultJson = new JSONObject( result );
            String success = resultJson.getString( "success" );
            if( success != null && success.equals( "1" ) ){
                // A refresh replaces the list; the refresh listener already cleared it before
                // sending.
                if(requestType == 2)
                    loungeMapList.clear( );
                
                try {
                    totalPage = Integer.parseInt( resultJson.getString( "TotalPageNo" ) );
                } catch ( Exception e ) {
                }
                
                JSONArray resultArray = resultJson.getJSONArray( "LoungeList" );
                // Recorded before the entries are parsed; the scroll listener compares it with the
                // page size of 10 to decide whether more pages exist.
                noOfRecordFetchedFromRequest = resultArray.length( );
                for( int index = 0; index < resultArray.length( ); index++ ){
                    JSONObject loungeJson = resultArray.getJSONObject( index );
                    String type = loungeJson.getString( "type" );
                    if( type != null && type.equals( "0" ) ){
                        HashMap<String, String> budThoughtMap = new HashMap<String, String>( );
                        // budThoughtUrl is written twice; the optString put further down replaces
                        // this value.
                        if(!loungeJson.isNull("budThoughtUrl"))
                            budThoughtMap.put( "budThoughtUrl", loungeJson.getString( "budThoughtUrl"  ) );
                        budThoughtMap.put( "type", type );
                        budThoughtMap.put( "bud_thought_id", loungeJson.getString( "bud_thought_id"  ) );
                        budThoughtMap.put( "BudThought", loungeJson.getString( "BudThought" ) );
                        budThoughtMap.put( "thumbnailUrl", loungeJson.getString( "thumbnailUrl" ) );
                        budThoughtMap.put( "UserId", loungeJson.getString( "UserId" ) );
                        budThoughtMap.put( "UserName", loungeJson.getString( "UserName" ) );
                        budThoughtMap.put( "LikeCount", loungeJson.getString( "LikeCount" ) );
                        budThoughtMap.put( "CommentCount", loungeJson.getString( "CommentCount" ) );
                        budThoughtMap.put( "likeFlag", loungeJson.getString( "likeFlag" ) );
                        budThoughtMap.put( "date", loungeJson.getString( "date" ) );
                        budThoughtMap.put( "budThoughtUrl", loungeJson.optString( "budThoughtUrl" ) );
                        // LikeArray and CommentList are stored as raw JSON text and parsed again
                        // each time getRowView builds the row, and makeUiOperaion and
                        // onActivtyResultInterface write them back as JSON text.
                        budThoughtMap.put( "LikeArray", loungeJson.getString( "LikeArray" ) );
                        budThoughtMap.put( "CommentList", loungeJson.getString( "CommentList" ) );
                        budThoughtMap.put( "isImage", loungeJson.getString( "isImage" ) );
                        // optString accepts a missing mention list; getRowView later parses it
                        // with new JSONArray to link mentions in the text.
                        budThoughtMap.put( "atRateUsersList", loungeJson.optString("atRateUsersList") );
                        loungeMapList.add( budThoughtMap );
                    } else {
                        HashMap<String, String> strainMap = new HashMap<String, String>( );
                        strainMap.put( "type", type );
                        strainMap.put( "StrainId", loungeJson.getString( "StrainId" ) );
                        strainMap.put( "StrainName", loungeJson.getString( "StrainName" ) );
                        strainMap.put( "date", loungeJson.getString( "date" ) );
                        // The server key Dispensory is stored under DispensaryName, the key
                        // getRowView reads.
                        strainMap.put( "DispensaryName", loungeJson.getString( "Dispensory" ) );
                        strainMap.put( "Species", loungeJson.getString( "Species" ) );
                        strainMap.put( "pictureUrl", loungeJson.getString( "pictureUrl" ) );
                        strainMap.put( "OverallRating", loungeJson.getString( "OverallRating" ) );
                        strainMap.put( "StrainsImageUrl", loungeJson.getString( "StrainsImageUrl" ) );
                        strainMap.put( "StrainsThumbImageUrl", loungeJson.getString( "StrainsThumbImageUrl" ) );
                        strainMap.put( "UserId", loungeJson.getString( "UserId" ) );
                        strainMap.put("UserName", loungeJson.getString("UserName"));
                        strainMap.put("ZipCode", loungeJson.getString("ZipCode"));
                        strainMap.put( "DispensaryId", loungeJson.getString( "DispensaryId" ) );
                        strainMap.put( "LikeCount", loungeJson.getString( "LikeCount" ) );
                        strainMap.put( "likeFlag", loungeJson.getString( "likeFlag" ) );
                        strainMap.put( "LikeArray",loungeJson.getString( "LikeArray" ) );
                        loungeMapList.add( strainMap );
                    }
                }
               
                // First loads and refreshes add a new footer, since the refresh path removed the
                // old one; next-page results keep the footer already attached.
                if(requestType == 1){
                    addFooterView();
                }else if(requestType == 2){
                    addFooterView();
                }
                
                // Passes the whole list, so requestType decides whether the adapter is rebuilt or
                // only notified.
                showDataOnListUI( requestType, loungeMapList );
            } else if(success != null && success.equals( "0" )){
                String msg = resultJson.getString( "msg" );
                Toast.makeText( this, msg, Toast.LENGTH_SHORT ).show( );
            }else {
                // Any other success value is treated as a failure and only logged by the catch.
                throw new Exception();
            }
        } catch ( Exception e ) {
            Logger.printException( e );
        }finally{
            
          // Hidden in every outcome, so a finished or failed next-page load no longer shows the
          // loading row.
          footerView.setVisibility(View.GONE);
            
          if(requestType == 1) {
               try { DialogUtils.dismissProgressDialog( ); } catch (Exception e) {  }
          } else if(requestType == 2){
                try { pullToRefreshListView.onRefreshComplete( ); } catch (Exception e) {  }
          }
        }
    }

    PullToRefreshBase.OnRefreshListener< ListView > refreshListener = new PullToRefreshBase.OnRefreshListener< ListView >( ) {
        @Override
        public void onRefresh( PullToRefreshBase< ListView > refreshView ) {

            // Both modes clear their list, reset paging to page 1 and send a type 2 request with a
            // fresh PageNo 1 and PageSize 10 map. The footer is removed first so the completion
            // handler can add a new one. flagNotification decides whether the notification list or
            // the feed is reloaded.
            if(flagNotification) {
                notificationList.clear();
                pageNo =1;
                HashMap<String, String> defaultRequestMap3 = new HashMap<String, String>( );
                defaultRequestMap3.put( "PageNo", pageNo + "" );
                defaultRequestMap3.put( "PageSize", "10" );
                listView.removeFooterView(footerView); 
                // Reuses the notification request map and method name stored by
                // initNotificationData.
                findNotificationDataFromServer(defaultRequestMap3, requestMapNotification, methodNameNotification, 2);
                
            } else {
                loungeMapList.clear( );
                pageNo =1;
                HashMap<String, String> defaultRequestMap2 = new HashMap<String, String>( );
                defaultRequestMap2.put( "PageNo", pageNo + "" );
                defaultRequestMap2.put( "PageSize", "10" );
                listView.removeFooterView(footerView);
                // Reuses requestMap and methodName from the last feed request, so the refresh
                // returns the same tab's data.
                findMyElraTorDataFromServer( defaultRequestMap2, requestMap, methodName, 2 );       
            }
            
        }
    };

    /** Used for pagination**/
    private int pageNo;
    /**
     * True while a next page is in flight, so further scroll events do not send a second request;
     * getRowView sets it back to false whenever the adapter builds a row.
     */
    private boolean loading = false;
    
    /**
     * Shows budDataList, or hides the list when it is empty. Type 1 always builds a new adapter;
     * refreshes and next pages notify the existing one, building one only if none exists yet. The
     * scroll listener is installed again on every call, replacing any earlier one, including the
     * notification one.
     */
    protected void showDataOnListUI( int requestType, ArrayList< HashMap< String, String > > budDataList ){
        if( budDataList.size( ) == 0 ){
            listView.setVisibility( View.GONE );
        } else {
            listView.setVisibility( View.VISIBLE );
            if( requestType == 1 ){
                ptrListAdapter = new LoungePTRListAdapter( LoungeBaseActivity.this, budDataList );
                listView.setAdapter( ptrListAdapter );
            } else if( ptrListAdapter == null ){
                ptrListAdapter = new LoungePTRListAdapter( LoungeBaseActivity.this, budDataList );
                listView.setAdapter( ptrListAdapter );
            } else
                ptrListAdapter.notifyDataSetChanged( );
            // Each scroll event first positions row headers, then checks whether the end of the
            // list is reached and the next page is due.
            listView.setOnScrollListener( new AbsListView.OnScrollListener( ) {
                @Override
                public void onScrollStateChanged( AbsListView view, int scrollState ) {
                    
                }

                @Override
                @SuppressLint("NewApi")
                public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
                    try {
                        // Saved on every scroll so onResume can return the list to the same first
                        // row.
                        listPreviousPosition = listView.getFirstVisiblePosition();
                        // keep the row header pinned while its row scrolls off the top
                        for (int index = 0; index < visibleItemCount; index++) {
                            listItem = view.getChildAt(index);
                            if (listItem == null)
                                break;
                            title = listItem.findViewById(headerId);
                            int topMargin = 0;
                            // Only the top row is adjusted. Example: top -30, height 200, title
                            // height 50; since 50 < 170 the margin is 30 and the title stays at
                            // the list's top. With top -180, 50 < 20 fails and the margin becomes
                            // 150, so the title sits at the row's bottom edge and leaves with it.
                            if (index == 0) {
                                int top = listItem.getTop();
                                int height = listItem.getHeight();
                                if (top < 0 && title != null) {
                                    if (title.getHeight() < top + height)
                                        topMargin = -top;
                                    else
                                        topMargin = height - title.getHeight();
                                }
                            }
                            // Rows below the first get margin 0, which clears any offset left from
                            // when they were the top row.
                            if (title != null)
                                ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin = topMargin;
                            // isInLayout exists only from API 18; there a row already being laid
                            // out is not asked again, while older versions always request a
                            // layout.
                            if (Build.VERSION.SDK_INT >= 18) {
                                if (!listItem.isInLayout())
                                    listItem.requestLayout();
                            } else
                                listItem.requestLayout();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // A page is due when no load is in flight, the last adapter position is
                        // visible and the last child's bottom lies within the list's height.
                        // getAdapter returns the list's wrapping adapter, so its count includes
                        // the footer row.
                        if (loading != true
                                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView
                                        .getHeight()) {
                            listSelection = listView.getLastVisiblePosition();
                            // Fewer than 10 rows means the last page came back short, so the
                            // footer is removed instead of loading more.
                            if (noOfRecordFetchedFromRequest < 10) {
                                removeListFooter();
                            } else {
                                pageNo++;
                                HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
                                defaultRequestMap.put("PageNo", pageNo + "");
                                defaultRequestMap.put("PageSize", "10");
                                // pageNo is incremented before this check, even when no request
                                // follows. With totalPage 3, pages 2 and 3 are both requested.
                                if (pageNo <= totalPage) {
                                    findMyElraTorDataFromServer( defaultRequestMap, requestMap, methodName, 3 );
                                    setFooterViewVisibility(View.VISIBLE);
                                    // Set only when a request is really sent, and cleared again
                                    // once getRowView runs for the new rows.
                                    loading = true;
                                }
                            }
                        }
                    } catch( Exception ex ){
                        Logger.printException( ex );
                    }
                }
            } );
        }
    }
    
    /**
     * Builds the list row for the lounge item at the given position.
     * 
     * @param position
     * @param layoutInflater
     * @return
     */
    @Override
    @SuppressLint("NewApi")
    public View getRowView( final int position, LayoutInflater layoutInflater ) {
        // Builds a fresh row for loungeMapList at position on every call, without view reuse. Type
        // "0" gives a bud thought row with text, thumbnail, full image, likes and up to three
        // comments; any other type gives a strain row with name, dispensary, species, rating and
        // likes. Clearing loading here lets the scroll listener ask for another page once new rows
        // are drawn.
        loading = false;
        final HashMap<String, String> dataMap = loungeMapList.get( position );
        final String loungeType = dataMap.get( "type" );
        // Per-row list of likers, filled from LikeArray further down and shared by the like button
        // handler, makeUiOperaion and the more-likes screen.
        final ArrayList< HashMap< String, String > > likeMapList = new ArrayList< HashMap< String, String > >( );
        
        View view;
        if( loungeType.equals( "0" ) ){
            
            view = layoutInflater.inflate( R.layout.layout_bud_thought_row_new_picasso, null );
            final TableLayout table = ( TableLayout ) view.findViewById( R.id.comment_table );
            Button userNameBtn = ( Button ) view.findViewById( R.id.userNameBtn );
            // The tag carries the poster's UserId; this branch gives the button its own listener,
            // which opens the profile without the login check the shared clickListener makes.
            userNameBtn.setTag( dataMap.get( "UserId" ) );
            userNameBtn.setOnClickListener( new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String memberId = v.getTag().toString();
                    Intent intent = new Intent(LoungeBaseActivity.this, UserDetailsActivity.class);
                    intent.putExtra( "MemberId", memberId );
                    TabGroupActivity parenActivity = (TabGroupActivity) getParent( );
                    parenActivity.startChildActivity( "UserDetailsActivity", intent );
                    
                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                            "ui_action",
                            "button_press",
                            getResources().getString( R.string.userNameClickBudTHoughtLounge), null);
                }
            });
            userNameBtn.setText( dataMap.get( "UserName" ) );
            
            LinkEnabledTextView budThoughtTv = ( LinkEnabledTextView ) view.findViewById( R.id.budThoughtTv );
            TextView dateTv = ( TextView ) view.findViewById( R.id.dateTimeTv );
            ImageView siv = ( ImageView ) view.findViewById( R.id.budImageView );
            ImageView Budfulliv = ( ImageView ) view.findViewById( R.id.fullImageView );
            TextView likeCountTv = ( TextView ) view.findViewById( R.id.likeCountTv );
            TextView likeimage = ( TextView ) view.findViewById( R.id.like_tv );
            TextView commentimage = ( TextView ) view.findViewById( R.id.comment_tv );
            TextView commentCountTv = ( TextView ) view.findViewById( R.id.commentCountTv );
            final ProgressBar thumbProgressBar = ( ProgressBar ) view.findViewById( R.id.thumbProgressBar );
            ProgressBar fullProgressBar = ( ProgressBar ) view.findViewById( R.id.fullProgressBar );
            String date = dataMap.get( "date" );
            String imageUrl = dataMap.get( "thumbnailUrl" );
            String likeCount = dataMap.get( "LikeCount" );
            String commentCount = dataMap.get( "CommentCount" );
            
            try {
            	 // Writes the shared bud field while the row is built; the report handler sets it
            	 // again right before opening the dialog.
            	 bud = dataMap.get( "BudThought" );
                if( !TextUtils.isEmpty( bud ) ){
                    budThoughtTv.setVisibility( View.VISIBLE );
                    // atRateUsersList is parsed here and again below, so an empty or malformed
                    // mention list throws to the catch and the rest of this block,
                    // gatherLinksForText included, is skipped.
                    Logger.log(" budthout atreatelist",new JSONArray(dataMap.get("atRateUsersList")).toString());
                    // Hashtag and mention taps in the text go to onTextLinkClick.
                    budThoughtTv.setOnTextLinkClickListener( this );
                    budThoughtTv.gatherLinksForText(bud, new JSONArray(dataMap.get("atRateUsersList")));
                    budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));
                    MovementMethod m = budThoughtTv.getMovementMethod();
                    if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                      
                    }
                    // LinkMovementMethod makes the link spans respond to taps; it is set only when
                    // the view reports its links as clickable.
                    if( budThoughtTv.getLinksClickable( ) )
                        budThoughtTv.setMovementMethod( LinkMovementMethod.getInstance( ) ); 
                } else
                    budThoughtTv.setVisibility( View.GONE );
            } catch ( Exception e1 ) {
                Logger.printException( e1 );
            }
            try {
                dateTv.setText( date );
            } catch ( Exception e1 ) {
                Logger.printException( e1 );
            }
            
            // Only URLs starting with https: are loaded; any other value just hides the spinner
            // and leaves the layout's image.
            if( imageUrl != null && imageUrl.startsWith( "https:" ) ){
                try {
                   // On success and on error the drawable now in the view, the loaded picture or
                   // no_image, is replaced by a copy from getRoundedCornerBitmap with radius 200.
                   // The cast requires that drawable to be a BitmapDrawable.
                   Picasso.with(getApplicationContext()).load( imageUrl ).error(R.drawable.no_image).into(siv, new Callback() {
                    
                    @Override
                    public void onSuccess() {
                        thumbProgressBar.setVisibility( View.GONE );
                        Bitmap bitmap = ((BitmapDrawable) siv.getDrawable()).getBitmap();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                        siv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
                    }
                    
                    @Override
                    public void onError() {
                        thumbProgressBar.setVisibility( View.GONE );
                        Bitmap bitmap = ((BitmapDrawable) siv.getDrawable()).getBitmap();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                            siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                        siv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
                    }
                  });
                } catch (OutOfMemoryError e1) {
                    Logger.log("LoungebaseActivity", "outofmemory");
                }
            } else
                thumbProgressBar.setVisibility( View.GONE );
            
            // The full picture is sized to fullBitmapWidth by fullBitmapHeight both in the view's
            // layout params and in Picasso's resize, so the decoded bitmap matches the view and no
            // larger one is held.
            String fullImageUrl = dataMap.get( "budThoughtUrl" );
            if( fullImageUrl != null && fullImageUrl.startsWith( "https:" ) ){
                try{
                    Budfulliv.getLayoutParams( ).height = fullBitmapHeight;
                    Budfulliv.getLayoutParams( ).width = fullBitmapWidth;
                    Picasso.with(getApplicationContext()).load( fullImageUrl ).resize(fullBitmapWidth, fullBitmapHeight).error(R.drawable.no_image)
                    .into(Budfulliv, new Callback() {
                        
                        @Override
                        public void onSuccess() {
                            fullProgressBar.setVisibility( View.GONE );
                        }
                        
                        @Override
                        public void onError() {
                            fullProgressBar.setVisibility( View.GONE );
                        }
                    });
                      
                } catch ( OutOfMemoryError e ) {
                    
                }
            } else {
                fullProgressBar.setVisibility( View.GONE );
            }
            
            // LikeCount is compared as text: "0" hides the count and the like icon, any other
            // value is shown as, for example, "3 Likes ,".
            if( likeCount.equals( "0" ) ){
                likeCountTv.setVisibility( View.GONE );
                likeimage.setVisibility( View.GONE );
            } else {
                likeCountTv.setText( likeCount + " Likes ,");
                likeCountTv.setVisibility( View.VISIBLE );
                likeimage.setVisibility( View.VISIBLE );
            }
            
            // Label and icon show for any count other than "0"; the count text itself is not set
            // by this method.
            if( commentCount.equals( "0" ) ){
                commentCountTv.setVisibility( View.GONE );
                commentimage.setVisibility( View.GONE );
            } else{
                commentCountTv.setVisibility( View.VISIBLE );
                commentimage.setVisibility( View.VISIBLE );
            }
            
            // Tag bundle fixed at bind time with position, type, id and the like state. The click
            // handler acts on this snapshot, and a later redraw builds a new bundle from the
            // updated row map.
            Bundle bundle = new Bundle( );
            bundle.putInt( "position", position );
            bundle.putString( "type", loungeType );
            bundle.putString( "bud_thought_id", dataMap.get( "bud_thought_id" ) );
            final ImageButton likeBtn = ( ImageButton ) view.findViewById( R.id.likeBtn );
            String likeFlag = dataMap.get( "likeFlag" );
            bundle.putString( "likeFlag", likeFlag );
            likeBtn.setTag( bundle );
            likeBtn.setOnClickListener( new View.OnClickListener( ) {

                @Override
                public void onClick( View v ) {
                    
                    String userId =  SharedPref.getUserDetailsFromSP( getApplicationContext( ) ).get( "UserId" );
                    
                    if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.") ){
                        // The button is disabled at once so repeated taps send no second request;
                        // it is enabled again when the row is rebuilt after the request ends.
                        likeBtn.setEnabled( false );
                        // When online, the like icon and count are shown before the server
                        // answers, so a first like appears at once.
                        if( likeimage.getVisibility( ) == View.GONE ){
                            if ( NetworkUtils.isNetworkAvailable( getApplicationContext() ) ) {
                                likeimage.setVisibility( View.VISIBLE );
                            }
                        }
                        
                        if( likeCountTv.getVisibility( ) == View.GONE ){
                            if ( NetworkUtils.isNetworkAvailable( getApplicationContext() ) ) {
                                likeCountTv.setVisibility( View.VISIBLE ); 
                            }
                        }
                        
                        Bundle bundle = ( Bundle ) v.getTag( );
                        int position = bundle.getInt( "position" );
                        String likeFlag = bundle.getString( "likeFlag" );
                        if (bundle.getString( "type" ).equals( "0" )) {
                            String budThoughtId = bundle.getString( "bud_thought_id" );
                            String budLikeRequest;
                            // The request asks for the opposite of the bound state: a liked row
                            // ("1") sends "0" to unlike, any other value sends "1".
                            if( likeFlag.equals( "1" ) ){
                                budLikeRequest = RequestParams.getLikeBudThoughtJSON( "0", userId, budThoughtId ).toString( );
                            } else {
                                budLikeRequest = RequestParams.getLikeBudThoughtJSON( "1", userId, budThoughtId ).toString( );
                            }
                            // likeMapList is this row's own list, filled further down in
                            // getRowView before any tap can happen; makeUiOperaion rebuilds it
                            // when the server confirms.
                            sendLikeRequest( budLikeRequest, "rquest=likeBudThought", position, likeFlag, likeMapList);
                        }
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.likeClickBudThoughtLounge), null);
                    }
                }
            } );
            
            // Opens the report-or-share menu after a login check. The handler stores the full
            // image URL and the raw BudThought in fields for the share, then passes the text
            // decoded by CommonUtils.DecodeBase64 to the dialog.
            final ImageButton mReport = (ImageButton) view.findViewById(R.id.bud_report_inapproriat);
            Bundle Reportbundle = new Bundle();
            Reportbundle.putString( "bud_thought_id", dataMap.get( "bud_thought_id" ) );
            mReport.setTag(Reportbundle);
            mReport.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    
                    if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Sorry! Please register to see more.")) {
                        String  User = dataMap.get("UserName");
                        mBudShareImageURL = dataMap.get("budThoughtUrl");
                        Bundle getTagBundle = (Bundle) arg0.getTag();
                        String budthoughtID = getTagBundle.getString("bud_thought_id");
                        bud=dataMap.get("BudThought");
                        showbudDialog(budthoughtID,CommonUtils.DecodeBase64(bud),User);                       
                    }
                }
            });
            
                 // Each rebuilt row enables the like button again, undoing the disable from a tap
                 // once the list redraws.
                 if( likeFlag.equals( "1" ) ){
                     likeBtn.setEnabled( true );
                     likeBtn.setImageResource( R.drawable.bf_like_bntsel );
                     likeimage.setVisibility( View.VISIBLE );
                } else {
                     likeBtn.setEnabled( true );
                     likeBtn.setImageResource( R.drawable.bf_user_like_desel );
                }
                
                ImageButton commentBtn = ( ImageButton ) view.findViewById( R.id.commentBtn );

                // The comment bundle also carries the full image URL; a click adds UserId and
                // fromWhere before the comment screen opens.
                String budThoughtId = dataMap.get( "bud_thought_id" );
                Bundle commentBundle = new Bundle( );
                commentBundle.putString( "bud_thought_id", budThoughtId );
                commentBundle.putInt( "position", position );
                String fullBudthoughtImageUrl = dataMap.get( "budThoughtUrl" );
                commentBundle.putString( "imageURL", fullBudthoughtImageUrl );
                Logger.log( "LoungeBaseActivity >>> budThought imageURL = ", fullBudthoughtImageUrl );

                commentBtn.setTag( commentBundle );
                commentBtn.setOnClickListener( new View.OnClickListener( ) {
                    @Override
                    public void onClick( View v ) {
                        String userId =  SharedPref.getUserDetailsFromSP( getApplicationContext( ) ).get( "UserId" );
                        if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.") ){
                            // Count and icon are shown at once; the row map's CommentCount is
                            // updated later by onActivtyResultInterface.
                            if( commentCountTv.getVisibility( ) == View.GONE )
                                commentCountTv.setVisibility( View.VISIBLE );
                            if( commentimage.getVisibility( ) == View.GONE )
                                commentimage.setVisibility( View.VISIBLE );
                            // The same Bundle object as the tag, so the keys added here stay on it
                            // for later taps.
                            Bundle commentBundle = ( Bundle ) v.getTag( );
                            commentBundle.putString( "UserId", userId );
                            commentBundle.putString("fromWhere", "LoungeBaseActivity");
                            Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class );
                            intent.putExtras( commentBundle );
                            table.setVisibility( View.VISIBLE );
                            TabGroupActivity parenActivity = ( TabGroupActivity ) getParent( );
                            parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent );
                            
                            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                    "ui_action",
                                    "button_press",
                                    getResources().getString( R.string.commentButtonClickLounge), null);
                        }
                    }
                } );

            try {
                // LikeArray is parsed into likeMapList; an empty string or an empty array skips
                // the liker names section and the labels keep their layout state.
                if( !TextUtils.isEmpty( dataMap.get( "LikeArray" ) ) ){
                    JSONArray arrayLike = new JSONArray( dataMap.get( "LikeArray" ) );
                    if( arrayLike != null && arrayLike.length( ) > 0 ){
                        likeMapList.clear( );
                        for(int i = 0; i < arrayLike.length( ); i++){
                            HashMap<String, String> mapLike = new HashMap<String, String>();
                            JSONObject obj = arrayLike.getJSONObject( i );
                            mapLike.put("UserId", obj.getString( "UserId" ) );
                            mapLike.put("UserName", obj.getString( "UserName" ) );
                            mapLike.put("ProfileImageThumbnail", obj.getString( "ProfileImageThumbnail" ) );
                            likeMapList.add( mapLike );
                        }
                        TextView tv_userName1=(TextView) view.findViewById( R.id.userNameTv1 );
                        TextView tv_userName2=(TextView) view.findViewById( R.id.userNameTv2 );
                        TextView tv_userName3=(TextView) view.findViewById( R.id.userNameTv3 );
                        TextView tv_more = (TextView) view.findViewById( R.id.moreNameTv);
                        tv_userName1.setOnClickListener(clickListener);
                        tv_userName2.setOnClickListener(clickListener);
                        tv_userName3.setOnClickListener(clickListener);
                        Logger.log( LOG_TAG,"getRow like list: "+likeMapList.size( ));
                        if (likeMapList != null && likeMapList.size() > 0) {
                            // Names fill the labels from the right: the last array entry always
                            // goes to userNameTv3. With one liker only userNameTv3 is shown; with
                            // two, the first entry goes to userNameTv2 followed by a comma and
                            // userNameTv1 is hidden.
                            if (likeMapList.size() <= 3) {
                                Logger.log( LOG_TAG,"Like array less than 3");
                                tv_more.setVisibility(View.GONE);
                                int size=likeMapList.size();
                                if (size == 1) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        HashMap<String, String> mapLike = likeMapList.get(i);
                                        tv_userName3.setText( mapLike.get("UserName") );
                                        tv_userName3.setTag( mapLike.get("UserId") );
                                   }
                                    tv_userName2.setVisibility(View.GONE);
                                    tv_userName1.setVisibility(View.GONE);
                                }
                                if (size == 2) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        HashMap<String, String> mapLike = likeMapList.get(i);
                                        if (i == size - 1) {
                                            tv_userName3.setText( mapLike.get("UserName") );
                                            tv_userName3.setTag( mapLike.get("UserId") );
                                        }
                                        else  {
                                            tv_userName2.setText(mapLike.get("UserName") + ",");
                                            tv_userName2.setTag( mapLike.get("UserId") );
                                        }
                                    }
                                    tv_userName1.setVisibility(View.GONE);
                                } 
                                // With three likers entries 0, 1 and 2 go to userNameTv1,
                                // userNameTv2 and userNameTv3, the first two followed by a comma.
                                if (size == 3) {
                                    for (int i = size - 1; i >=0; i--) {
                                        HashMap<String, String> mapLike = likeMapList.get(i);
                                        if (i == size - 1) {
                                            tv_userName3.setText( mapLike.get("UserName") );
                                            tv_userName3.setTag( mapLike.get("UserId") );
                                        }
                                        else if ( i == size - 2 ) {
                                            tv_userName2.setText(mapLike.get("UserName") + ",");
                                            tv_userName2.setTag( mapLike.get("UserId") );
                                       }
                                        else {
                                            tv_userName1.setText(mapLike.get("UserName") + ",");
                                            tv_userName1.setTag( mapLike.get("UserId") );
                                        }
                                    }
                                }
                            } else {
                                 // More than three likers: only the last three entries are shown.
                                 // Example: five likers A to E put C, D and E in the labels and
                                 // the more label reads "and 2 More Likes".
                                 int size=likeMapList.size();
                                int lowerLimit = size - 3;                              
                                for (int i = size - 1; i >= lowerLimit; i--) {
                                    Logger.log( LOG_TAG,""+i );
                                    HashMap<String, String> mapLike = likeMapList.get(i);
                                    if (i == size - 1) {
                                        Logger.log( LOG_TAG,"size-1");
                                        Logger.log( LOG_TAG,mapLike.get("UserName") );
                                        tv_userName3.setText( mapLike.get("UserName") );
                                        tv_userName3.setTag( mapLike.get("UserId") );
                                        tv_userName3.setVisibility(View.VISIBLE);
                                    }
                                    if (i == size - 2) {
                                        Logger.log( LOG_TAG,"size-2");
                                        tv_userName2.setText(mapLike.get("UserName") + ",");
                                        tv_userName2.setTag( mapLike.get("UserId") );
                                        tv_userName2.setVisibility(View.VISIBLE);
                                    }
                                    if (i == size - 3) {
                                        Logger.log( LOG_TAG,"size-3");
                                        tv_userName1.setText(mapLike.get("UserName") + ",");
                                        tv_userName1.setTag( mapLike.get("UserId") );
                                        tv_userName1.setVisibility(View.VISIBLE);
                                    }
                                }
                                String strMore = "and " + ( likeMapList.size( ) - 3 ) + " More" + " " + "Likes";
                                tv_more.setText( strMore );
                                // Opens the full liker list after a login check, passing
                                // likeMapList as a serializable extra.
                                tv_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                            Intent intent = new Intent(LoungeBaseActivity.this, LoungeDisplayLikeListActivity.class);
                                            intent.putExtra("serializeMap", likeMapList);
                                            TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                            parenActivity.startChildActivity("LoungeDisplayLikeListActivity", intent);
                                        } 
                                    }
                                });
                            }
                        }
                    }
                }
            } catch ( JSONException e1 ) {
                Logger.printException( e1 );
            } catch (Exception e1) {
               Logger.printException(e1);
            }
            
            try {
                // Comments are parsed into the shared commentMapList, cleared first, so while this
                // row is built it holds just this row's comments.
                if( !TextUtils.isEmpty( dataMap.get( "CommentList" ) ) ){
                    JSONArray arrayComment = new JSONArray( dataMap.get( "CommentList" ) );
                    if( arrayComment != null && arrayComment.length( ) > 0 ){
                        commentMapList.clear( );
                        for(int i = 0; i < arrayComment.length( ); i++){
                            HashMap<String, String> mapComment = new HashMap<String, String>();
                            JSONObject obj = arrayComment.getJSONObject( i );
                            mapComment.put("user_id", obj.getString( "user_id" ) );
                            mapComment.put("user_name", obj.getString( "user_name" ) );
                            mapComment.put("bud_thought", obj.getString( "bud_thought" ) );
                            // A comment without atRateUsersList is logged and kept without that
                            // key.
                            try {
                                Logger.log( LOG_TAG,"original ATREATEUSERLIST_BUD_THOUGHT: "+obj.optString("atRateUsersList"));
                                mapComment.put("atRateUsersList", obj.getString("atRateUsersList"));
                            }catch(Exception ex){
                                Logger.printException(ex);
                            }
                            commentMapList.add(mapComment);
                        }
                        Logger.log( LOG_TAG,"commentMapList size: "+commentMapList.size( ));
                        if (commentMapList != null && commentMapList.size() > 0) {
                            int size = commentMapList.size();
                            // Up to three comments fill the rows in array order: entry 0 in the
                            // first row, 1 in the second and 2 in the third. Rows for missing
                            // entries keep their layout visibility.
                            if (size <= 3) {
                                
                                for (int i = size - 1; i >=0; i--) {
                                    if (i == 0) {
                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.firstCommentTableRow);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv1);
                                        LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
                                        commentUserNameTV.setText( commentMapList.get(i).get("user_name") );
                                        // Tapping the comment text opens the comment screen with a
                                        // new bundle that, unlike the comment button's, carries no
                                        // imageURL.
                                        comment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String budThoughtId = dataMap.get("bud_thought_id");
                                                Bundle commentBundle = new Bundle();
                                                commentBundle.putString("bud_thought_id", budThoughtId);
                                                commentBundle.putInt("position", position);
                                                if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                                    String userId = SharedPref.getUserDetailsFromSP(
                                                       getApplicationContext()).get("UserId");
                                                    commentBundle.putString("UserId", userId);
                                                    commentBundle.putString("fromWhere", "LoungeBaseActivity");
                                                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class);
                                                    intent.putExtras(commentBundle);
                                                    table.setVisibility(View.VISIBLE);
                                                    TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                                    parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent);
                                                    
                                                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                                            "ui_action",
                                                            "button_press",
                                                            getResources().getString( R.string.commentButtonClickDispensaryDetail), null);
                                                }
                                            }
                                        });
                                        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(i).get("atRateUsersList"));
                                        // Hashtag and mention taps inside the comment go to
                                        // onTextLinkClick.
                                        comment.setOnTextLinkClickListener(this);
                                        
                                        // The comment text and its own mention list build the
                                        // links; a missing or invalid mention list throws and ends
                                        // the comment section in the outer catch.
                                        comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
                                        comment.setLinkTextColor(getResources().getColor(R.color.green));
                                        MovementMethod m = comment.getMovementMethod();
                                        if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                                          
                                        }
                                        if( comment.getLinksClickable( ) )
                                            comment.setMovementMethod( LinkMovementMethod.getInstance( ) ); 
                                       
                                        // The commenter's user_id as tag lets clickListener open
                                        // that profile.
                                        commentUserNameTV.setTag( commentMapList.get(i).get("user_id") );
                                        commentUserNameTV.setOnClickListener(clickListener);
                                    }
                                    // Second comment row, wired the same way as the first with the
                                    // second set of views.
                                    if (i == 1) {
                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.secondCommentTableRow);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv2);
                                        LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv2);
                                        commentUserNameTV.setText( commentMapList.get(i).get("user_name") );
                                        comment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String budThoughtId = dataMap.get("bud_thought_id");
                                                Bundle commentBundle = new Bundle();
                                                commentBundle.putString("bud_thought_id", budThoughtId);
                                                commentBundle.putInt("position", position);
                                                if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                                    String userId = SharedPref.getUserDetailsFromSP(
                                                       getApplicationContext()).get("UserId");
                                                    commentBundle.putString("UserId", userId);
                                                    commentBundle.putString("fromWhere", "LoungeBaseActivity");
                                                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class);
                                                    intent.putExtras(commentBundle);
                                                    table.setVisibility(View.VISIBLE);
                                                    TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                                    parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent);
                                                    
                                                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                                            "ui_action",
                                                            "button_press",
                                                            getResources().getString( R.string.commentButtonClickDispensaryDetail), null);
                                                }
                                            }
                                        });
                                        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(i).get("atRateUsersList"));
                                        comment.setOnTextLinkClickListener(this);
                                        
                                        comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
                                        comment.setLinkTextColor(getResources().getColor(R.color.green));
                                        MovementMethod m = comment.getMovementMethod();
                                        if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                                          
                                        }
                                        if( comment.getLinksClickable( ) )
                                            comment.setMovementMethod( LinkMovementMethod.getInstance( ) ); 
                                        
                                        commentUserNameTV.setTag( commentMapList.get(i).get("user_id") );
                                        commentUserNameTV.setOnClickListener(clickListener);
                                    }
                                    // Third comment row, wired the same way with the third set of
                                    // views.
                                    if (i == 2) {
                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.thirdCommentTableRow);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv3);
                                        LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv3);
                                        commentUserNameTV.setText( commentMapList.get(i).get("user_name") );
                                        comment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String budThoughtId = dataMap.get("bud_thought_id");
                                                Bundle commentBundle = new Bundle();
                                                commentBundle.putString("bud_thought_id", budThoughtId);
                                                commentBundle.putInt("position", position);
                                                if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                                    String userId = SharedPref.getUserDetailsFromSP(
                                                       getApplicationContext()).get("UserId");
                                                    commentBundle.putString("UserId", userId);
                                                    commentBundle.putString("fromWhere", "LoungeBaseActivity");
                                                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class);
                                                    intent.putExtras(commentBundle);
                                                    table.setVisibility(View.VISIBLE);
                                                    TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                                    parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent);
                                                    
                                                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                                            "ui_action",
                                                            "button_press",
                                                            getResources().getString( R.string.commentButtonClickDispensaryDetail), null);
                                                }
                                            }
                                        });
                                        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(i).get("atRateUsersList"));
                                        comment.setOnTextLinkClickListener(this);
                                        
                                        comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
                                        comment.setLinkTextColor(getResources().getColor(R.color.green));
                                        MovementMethod m = comment.getMovementMethod();
                                        if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                                          
                                        }
                                        if( comment.getLinksClickable( ) )
                                            comment.setMovementMethod( LinkMovementMethod.getInstance( ) ); 
                                       
                                        commentUserNameTV.setTag( commentMapList.get(i).get("user_id") );
                                        commentUserNameTV.setOnClickListener(clickListener);
                                    }
                                }
                            } else if (size > 3) {
                                if (commentMapList.size() > 3) {
                                    TextView moreCommentTV = (TextView) view.findViewById(R.id.more_comment);
                                    String moreText = commentMapList.size()-3 + " More";
                                    moreCommentTV.setText(moreText);
                                    moreCommentTV.setVisibility( View.VISIBLE );
                                    Bundle commentBundle1 = new Bundle();
                                    // budThoughtId is the value read from the row map before the
                                    // comment button was set up.
                                    commentBundle1.putString("bud_thought_id", budThoughtId);
                                    commentBundle1.putInt("position", position);
                                    moreCommentTV.setTag( commentBundle1 );
                                    // The shared clickListener treats more_comment like the
                                    // comment button, adding only UserId to this bundle before
                                    // opening the comment screen.
                                    moreCommentTV.setOnClickListener( clickListener );
                                }
                                int lowerLimit = size - 3;
                                
                                for (int i = size - 1; i >= lowerLimit; i--) {
                                    // lowerLimit maps to the first row, so the three rows keep the
                                    // array's top-to-bottom order.
                                    if (i == lowerLimit) {
                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.firstCommentTableRow);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv1);
                                        LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
                                        commentUserNameTV.setText( commentMapList.get(i).get("user_name") );
                                        comment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String budThoughtId = dataMap.get("bud_thought_id");
                                                Bundle commentBundle = new Bundle();
                                                commentBundle.putString("bud_thought_id", budThoughtId);
                                                commentBundle.putInt("position", position);
                                                if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                                    String userId = SharedPref.getUserDetailsFromSP(
                                                       getApplicationContext()).get("UserId");
                                                    commentBundle.putString("UserId", userId);
                                                    commentBundle.putString("fromWhere", "LoungeBaseActivity");
                                                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class);
                                                    intent.putExtras(commentBundle);
                                                    table.setVisibility(View.VISIBLE);
                                                    TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                                    parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent);
                                                    
                                                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                                            "ui_action",
                                                            "button_press",
                                                            getResources().getString( R.string.commentButtonClickDispensaryDetail), null);
                                                    
                                                }
                                            }
                                        });
                                        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(i).get("atRateUsersList"));
                                        comment.setOnTextLinkClickListener(this);
                                        
                                        comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
                                        comment.setLinkTextColor(getResources().getColor(R.color.green));
                                        MovementMethod m = comment.getMovementMethod();
                                        if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                                          
                                        }
                                        if( comment.getLinksClickable( ) )
                                            comment.setMovementMethod( LinkMovementMethod.getInstance( ) );
                                        
                                        commentUserNameTV.setTag( commentMapList.get(i).get("user_id") );
                                        commentUserNameTV.setOnClickListener(clickListener);
                                    }
                                    // Middle of the last three comments goes to the second row.
                                    if (i == (lowerLimit + 1)) {
                                        
                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.secondCommentTableRow);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv2);
                                        LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv2);
                                        commentUserNameTV.setText( commentMapList.get(i).get("user_name") );
                                        comment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String budThoughtId = dataMap.get("bud_thought_id");
                                                Bundle commentBundle = new Bundle();
                                                commentBundle.putString("bud_thought_id", budThoughtId);
                                                commentBundle.putInt("position", position);
                                                if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                                    String userId = SharedPref.getUserDetailsFromSP(
                                                       getApplicationContext()).get("UserId");
                                                    commentBundle.putString("UserId", userId);
                                                    commentBundle.putString("fromWhere", "LoungeBaseActivity");
                                                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class);
                                                    intent.putExtras(commentBundle);
                                                    table.setVisibility(View.VISIBLE);
                                                    TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                                    parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent);
                                                    
                                                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                                            "ui_action",
                                                            "button_press",
                                                            getResources().getString( R.string.commentButtonClickDispensaryDetail), null);
                                                }
                                            }
                                        });
                                        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(i).get("atRateUsersList"));
                                        comment.setOnTextLinkClickListener(this);
                                        
                                        comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
                                        comment.setLinkTextColor(getResources().getColor(R.color.green));
                                        MovementMethod m = comment.getMovementMethod();
                                        if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                                          
                                        }
                                        if( comment.getLinksClickable( ) )
                                            comment.setMovementMethod( LinkMovementMethod.getInstance( ) );
                                       
                                        commentUserNameTV.setTag( commentMapList.get(i).get("user_id") );
                                        commentUserNameTV.setOnClickListener(clickListener);
                                    }
                                    // Newest of the last three comments, the array's final entry,
                                    // goes to the third row.
                                    if (i == (lowerLimit + 2)) {
                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.thirdCommentTableRow);
                                        linearLayout.setVisibility(View.VISIBLE);
                                        TextView commentUserNameTV = (TextView) view.findViewById(R.id.comment_userNameTv3);
                                        LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv3);
                                        commentUserNameTV.setText( commentMapList.get(i).get("user_name") );
                                        comment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                String budThoughtId = dataMap.get("bud_thought_id");
                                                Bundle commentBundle = new Bundle();
                                                commentBundle.putString("bud_thought_id", budThoughtId);
                                                commentBundle.putInt("position", position);
                                                
                                                if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                                    String userId = SharedPref.getUserDetailsFromSP(
                                                       getApplicationContext()).get("UserId");
                                                    commentBundle.putString("UserId", userId);
                                                    commentBundle.putString("fromWhere", "LoungeBaseActivity");
                                                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndAddCommentActivity.class);
                                                    intent.putExtras(commentBundle);
                                                    table.setVisibility(View.VISIBLE);
                                                    TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                                    parenActivity.startChildActivity( "ShowAndAddCommentActivity", intent);
                                                    
                                                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                                            "ui_action",
                                                            "button_press",
                                                            getResources().getString( R.string.commentButtonClickDispensaryDetail), null);
                                                }
                                            }
                                        });
                                        Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(i).get("atRateUsersList"));
                                        comment.setOnTextLinkClickListener(this);
                                        
                                        comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"), new JSONArray(commentMapList.get(i).get("atRateUsersList")));
                                        comment.setLinkTextColor(getResources().getColor(R.color.green));
                                        MovementMethod m = comment.getMovementMethod();
                                        if( ( m == null ) || !( m instanceof LinkMovementMethod ) ){
                                          
                                        }
                                        if( comment.getLinksClickable( ) )
                                            comment.setMovementMethod( LinkMovementMethod.getInstance( ) );
                                        
                                        commentUserNameTV.setTag( commentMapList.get(i).get("user_id") );
                                        commentUserNameTV.setOnClickListener(clickListener);
                                    }
                                    
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e1) {
                Logger.printException( e1 );
            } catch (Exception e1) {
               Logger.printException(e1);
            }
            
            // Lets the list's long-click listener offer deletion for this row.
            view.setLongClickable(true);
        } else {
            
            // Strain rows: the whole row opens the strain screen, while the name button,
            // dispensary label, like and report buttons and liker names have their own handlers.
            view = layoutInflater.inflate( R.layout.layout_lounge_strain_listrow_new_picasso, null );
            
            TextView dateTv = ( TextView ) view.findViewById( R.id.dateTimeTv );
            TextView likeimage = ( TextView ) view.findViewById( R.id.like_tv );
            // The row's id becomes its position; its tag is set to the StrainId further down for
            // the row click.
            view.setId( position );
            
            String date = dataMap.get( "date" );
            
            try {
                dateTv.setText( date );
            } catch ( Exception e1 ) {
                Logger.printException( e1 );
            }
            
            final String strainId = dataMap.get( "StrainId" );
            
            Button userNameBtn = ( Button ) view.findViewById( R.id.userNameBtn );
            userNameBtn.setTag( dataMap.get( "UserId" ) );
        
            // Strain rows send name taps to the shared clickListener, which requires login before
            // opening the profile.
            userNameBtn.setOnClickListener( clickListener );

            LinkEnabledTextView strainName = ( LinkEnabledTextView ) view.findViewById( R.id.strainNameTv );
            TextView dispensoryNameTv = ( TextView ) view.findViewById( R.id.dispensaryNameTv );
            // The dispensary label always gets the shared listener, but its tag bundle is set only
            // when the row has a dispensary name.
            dispensoryNameTv.setOnClickListener(clickListener);
            TextView speciesTv = ( TextView ) view.findViewById( R.id.speciesTv );
            RatingBar ratingBar = ( RatingBar ) view.findViewById( R.id.ratingBar );
            ( ( ElraTorApp ) getApplication( ) ).setBigRatingBarHeight( ratingBar );
            // The touch listener returns true for every event, so the rating is shown but cannot
            // be changed by the user.
            ratingBar.setFocusable(false);
            ratingBar.setOnTouchListener(new View.OnTouchListener(){
        		@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
        			return true;
				}
        	});
            
            ImageView thumbIv = ( ImageView ) view.findViewById( R.id.budImageView );
            final ProgressBar thumbPBar = ( ProgressBar ) view.findViewById( R.id.thumbProgressBar );
            
            ImageView strainfulliv = ( ImageView ) view.findViewById( R.id.fullImageView );
            final ProgressBar  fullProgressBar = ( ProgressBar ) view.findViewById( R.id.fullProgressBar );
            TextView likeCountTv = ( TextView ) view.findViewById( R.id.likeCountTv );
            String likeFlag = dataMap.get( "likeFlag" );
            ImageButton likeBtn = ( ImageButton ) view.findViewById( R.id.likeBtn );
            // The like bundle carries StrainId instead of bud_thought_id; the click handler
            // chooses the request by type.
            Bundle bundle = new Bundle( );
            bundle.putInt( "position", position );
            bundle.putString( "type", loungeType );
            bundle.putString( "StrainId", strainId );
            bundle.putString( "likeFlag", likeFlag );
            likeBtn.setTag( bundle );
            likeBtn.setOnClickListener( new View.OnClickListener( ) {
                @Override
                public void onClick( View v ) {
                    String userId =  SharedPref.getUserDetailsFromSP( getApplicationContext( ) ).get( "UserId" );
                    if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.") ){
                        likeBtn.setEnabled( false );

                        if( likeimage.getVisibility( ) == View.GONE ){
                            if ( NetworkUtils.isNetworkAvailable( getApplicationContext() ) ) {
                                likeimage.setVisibility( View.VISIBLE );
                            }
                        }
                        
                        if( likeCountTv.getVisibility( ) == View.GONE ){
                            if ( NetworkUtils.isNetworkAvailable( getApplicationContext() ) ) {
                                likeCountTv.setVisibility( View.VISIBLE ); 
                            }
                        }
                        
                        Bundle bundle = ( Bundle ) v.getTag( );
                        int position = bundle.getInt( "position" );
                        String likeFlag = bundle.getString( "likeFlag" );
                        
                        // Any type other than "0" is sent as a strain like through
                        // getLikeStrainJSON, with the same flip of likeFlag as bud thoughts.
                        if ( !bundle.getString( "type" ).equals( "0" ) ) {
                            String strainId = bundle.getString( "StrainId" );
                            String strainLikeRequest;
                            
                            if( likeFlag.equals( "1" ) ){
                                strainLikeRequest = RequestParams.getLikeStrainJSON( "0", userId, strainId ).toString( );
                            } else {
                                strainLikeRequest = RequestParams.getLikeStrainJSON( "1", userId, strainId ).toString( );
                            }
                            sendLikeRequest( strainLikeRequest, "rquest=likeStrain", position, likeFlag, likeMapList);  
                        }
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.likeClickStrainLounge), null);
                    }
                }
            } );
            
            // Strain report: stores StrainsImageUrl for the share and passes the strain name
            // decoded by CommonUtils.DecodeBase64 to the dialog.
            ImageButton mReport = (ImageButton) view.findViewById(R.id.strain_report_inapproriat);
            Bundle Reportbundle = new Bundle();
            Reportbundle.putString( "StrainId", strainId );
            mReport.setTag(Reportbundle);
            mReport.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if (ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Sorry! Please register to see more.")) {
                        String userName = dataMap.get("UserName");
                        mstrainImageURL = dataMap.get("StrainsImageUrl");
                        Bundle getTagBundle = (Bundle) arg0.getTag();
                        String mStrainID = getTagBundle.getString("StrainId");
                        StarinName = dataMap.get("StrainName").toString();
                        showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName),userName);
                        
                    }
                }
            });
            
            // Enables the button again after a tap-disable, as in bud thought rows, with a
            // different unselected image.
            if( likeFlag.equals( "1" ) ){
                likeBtn.setEnabled( true );
                likeBtn.setImageResource( R.drawable.bf_like_bntsel );
            } else {
                likeBtn.setEnabled( true );
                likeBtn.setImageResource( R.drawable.bf_like_bntdsel );
            }
            
            userNameBtn.setText( dataMap.get( "UserName" ) );
            try{
                Logger.log("STRAIN_NAME>>>>>>", ""+ dataMap.get( "StrainName" ).toString( ));
                // Link taps on the strain name go to onTextLinkClick; this overload takes no
                // mention list, and any failure in the block is ignored.
                strainName.gatherLinksForText( dataMap.get( "StrainName" ) );
                strainName.setOnTextLinkClickListener( this );
                if( strainName.getLinksClickable( ) )
                    strainName.setMovementMethod( LinkMovementMethod.getInstance( ) );
            }catch( Exception e){
                
            }
           
            
            String dispName = dataMap.get( "DispensaryName" );
            // The raw name is kept in the tag bundle while the label shows the Base64-decoded
            // form.
            if(!TextUtils.isEmpty(dispName)){
             
                try{
                    Bundle dispBundle = new Bundle();
                    dispBundle.putString("DispensaryId", dataMap.get("DispensaryId"));
                    dispBundle.putString("DispensaryName", dispName );
                    dispensoryNameTv.setTag(dispBundle);
                   Logger.log("DISPENSARY_NAME>>>>>>",""+dataMap.get( "DispensaryName" ).toString( ));
                dispensoryNameTv.setText( CommonUtils.DecodeBase64(dispName));
            }catch( Exception e){
                
            }
            }
            speciesTv.setText( dataMap.get( "Species" ));
            Logger.log("SPECIES>>>>>>", ""+dataMap.get( "Species" ).toString( ));
             String likeCount = dataMap.get( "LikeCount" );
         
             Logger.log( "like count>>>>>>>>>>>", ""+likeCount );
             // Strain like text has no trailing comma, for example "3 Likes ".
             if( likeCount.equals( "0" ) ){
                 likeimage.setVisibility( View.GONE );
                 likeCountTv.setVisibility( View.GONE );
             } else {
                 likeCountTv.setText( likeCount + " Likes ");
                 likeimage.setVisibility( View.VISIBLE );
                 likeCountTv.setVisibility( View.VISIBLE );
             }
            try {
                String rating = dataMap.get( "OverallRating" );
                
                Logger.log( "RATING", rating+":" );
                // A non-numeric rating is ignored and the bar keeps its default; "3.5" sets the
                // bar to 3.5.
                float ratingFloat = Float.parseFloat( rating );
                ratingBar.setRating( ratingFloat );
            } catch ( NumberFormatException e1 ) {
            }
          
            String thumbUrl = dataMap.get( "pictureUrl" );
            // Strain thumbnails come from pictureUrl, load only from https: URLs and are rounded
            // like bud thought thumbnails.
            if( thumbUrl != null && thumbUrl.length( ) > 0 && thumbUrl.startsWith( "https:" ) ){
                try {
                    Picasso.with(getApplicationContext()).load(thumbUrl).error(R.drawable.no_image).into(thumbIv, new Callback() {
                        @Override
                        public void onSuccess() {
                            thumbPBar.setVisibility( View.GONE );
                            Bitmap bitmap = ((BitmapDrawable) thumbIv.getDrawable()).getBitmap();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                            thumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
                        }
                        @Override
                        public void onError() {
                            thumbPBar.setVisibility( View.GONE );
                            Bitmap bitmap = ((BitmapDrawable) thumbIv.getDrawable()).getBitmap();
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                            thumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
                        }
                      });
                } catch ( Exception e ) {
                }
            } else
                thumbPBar.setVisibility( View.GONE );
            
            // The row click handler reads the StrainId back from this tag.
            view.setTag( strainId );
            
            String fullImageUrl = dataMap.get( "StrainsImageUrl" );
            
            // Full strain picture sized to the square full size in both layout and resize, as in
            // bud thought rows.
            if( fullImageUrl != null && fullImageUrl.startsWith( "https:" ) ){
                try{
                    
                    strainfulliv.getLayoutParams( ).height = fullBitmapHeight;
                    strainfulliv.getLayoutParams( ).width = fullBitmapWidth;
                    Picasso.with(getApplicationContext()).load( fullImageUrl ).resize(fullBitmapWidth, fullBitmapHeight).error(R.drawable.no_image)
                    .into(strainfulliv, new Callback() {

                        @Override
                        public void onSuccess() {
                            fullProgressBar.setVisibility( View.GONE );
                        }

                        @Override
                        public void onError() {
                            fullProgressBar.setVisibility( View.GONE );
                        }
                    });
                } catch ( OutOfMemoryError e ) {
                   
                }
            } else {
                try{
                    fullProgressBar.setVisibility( View.GONE );
                } catch ( OutOfMemoryError e ) {
                  
                }
            }
            
            // Opens the strain screen read-only through isStrainNotEditable, without a login
            // check.
            view.setOnClickListener( new View.OnClickListener( ) {

                @Override
                public void onClick( View view ) {

                    String strainId = view.getTag( ).toString( );
                    Intent intent = new Intent( LoungeBaseActivity.this, ShowAndUpdateStrainActivity.class );
                    intent.putExtra( "StrainId", strainId );
                    intent.putExtra( "isStrainNotEditable", true );
                    
                    TabGroupActivity parenActivity = ( TabGroupActivity ) getParent( );
                    parenActivity.startChildActivity( "ShowAndUpdateStrainActivity", intent );
                    
                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                            "ui_action",
                            "button_press",
                            getResources().getString( R.string.strainNameStrainLounge), null);
                }
            } );
            Logger.log( LOG_TAG, "Strain Comment_array: " + dataMap.get("CommentList") );
            
            try {
                // Strain liker names use the strainuserNameTv labels and follow the same
                // last-three layout as bud thought rows.
                if( !TextUtils.isEmpty( dataMap.get( "LikeArray" ) ) ){
                    JSONArray arrayLike = new JSONArray( dataMap.get( "LikeArray" ) );
                    if( arrayLike != null && arrayLike.length( ) > 0 ){
                        likeMapList.clear( );
                        for(int i = 0; i < arrayLike.length( ); i++){
                            HashMap<String, String> mapLike = new HashMap<String, String>();
                            JSONObject obj = arrayLike.getJSONObject( i );
                            mapLike.put("UserId", obj.getString( "UserId" ) );
                            mapLike.put("UserName", obj.getString( "UserName" ) );
                            mapLike.put("ProfileImageThumbnail", obj.getString( "ProfileImageThumbnail" ) );
                            likeMapList.add( mapLike );
                        }
                       
                        TextView tv_srtainUserName1=(TextView) view.findViewById( R.id.strainuserNameTv1 );
                        TextView tv_srtainUserName2=(TextView) view.findViewById( R.id.strainuserNameTv2 );
                        TextView tv_srtainUserName3=(TextView) view.findViewById( R.id.strainuserNameTv3 );
                        tv_srtainUserName1.setOnClickListener(clickListener);
                        tv_srtainUserName2.setOnClickListener(clickListener);
                        tv_srtainUserName3.setOnClickListener(clickListener);
                        TextView tv_strainMore = (TextView) view.findViewById( R.id.moreNameTv);
                        Logger.log( LOG_TAG,"strian like list: "+likeMapList.size( ));
                        if (likeMapList != null && likeMapList.size() > 0) {
                            if (likeMapList.size() <= 3) {
                                  Logger.log( LOG_TAG,"Like array less than 3");
                                  tv_strainMore.setVisibility(View.GONE);
                                int size=likeMapList.size();
                                if (size == 1) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        HashMap<String, String> mapLike = likeMapList.get(i);
                                        tv_srtainUserName3.setText( mapLike.get("UserName") );
                                        tv_srtainUserName3.setTag( mapLike.get("UserId") );
                                    }
                                    tv_srtainUserName2.setVisibility(View.GONE);
                                    tv_srtainUserName1.setVisibility(View.GONE);
                                }
                                if (size == 2) {
                                    for (int i = size - 1; i >= 0; i--) {
                                        HashMap<String, String> mapLike = likeMapList.get(i);
                                        if (i == size - 1) {
                                            tv_srtainUserName3.setText( mapLike.get("UserName") );
                                            tv_srtainUserName3.setTag( mapLike.get("UserId") );
                                        }
                                        else {
                                            tv_srtainUserName2.setText(mapLike.get("UserName") + ",");
                                            tv_srtainUserName2.setTag( mapLike.get("UserId") );
                                        }
                                    }
                                    tv_srtainUserName1.setVisibility(View.GONE);
                                }
                                if (size == 3) {
                                    for (int i = size - 1; i >=0; i--) {
                                        HashMap<String, String> mapLike = likeMapList.get(i);
                                        if (i == size - 1) {
                                            tv_srtainUserName3.setText( mapLike.get("UserName") );
                                            tv_srtainUserName3.setTag( mapLike.get("UserId") );
                                        }
                                        else if ( i == size - 2 ) {
                                            tv_srtainUserName2.setText(mapLike.get("UserName") + ",");
                                            tv_srtainUserName2.setTag( mapLike.get("UserId") );
                                        }
                                        else {
                                            tv_srtainUserName1.setText(mapLike.get("UserName") + ",");
                                            tv_srtainUserName1.setTag( mapLike.get("UserId") );
                                        }
                                    }
                                }
                            } else {
                                
                               // With more than three likers the last name also gets a trailing
                               // comma here, unlike the bud thought branch.
                               int size=likeMapList.size();
                                int loewrLimit = size - 3;
                                Logger.log( LOG_TAG,"strian Like array: "+size+", lowerLimit: "+loewrLimit );
                                for (int i = size - 1; i >= loewrLimit; i--) {
                                    Logger.log( LOG_TAG,""+i );
                                    HashMap<String, String> mapLike = likeMapList.get(i);
                                    if (i == size - 1) {
                                        Logger.log( LOG_TAG,"size-1");
                                        tv_srtainUserName3.setText( mapLike.get("UserName")+"," );
                                        tv_srtainUserName3.setTag( mapLike.get("UserId") );
                                        tv_srtainUserName3.setVisibility(View.VISIBLE);
                                    }
                                    if (i == size - 2) {
                                        Logger.log( LOG_TAG,"size-2");
                                        tv_srtainUserName2.setText(mapLike.get("UserName") + ",");
                                        tv_srtainUserName2.setTag( mapLike.get("UserId") );
                                        tv_srtainUserName2.setVisibility(View.VISIBLE);
                                    }
                                    if (i == size - 3) {
                                        Logger.log( LOG_TAG,"size-3");
                                        tv_srtainUserName1.setText(mapLike.get("UserName") + ",");
                                        tv_srtainUserName1.setTag( mapLike.get("UserId") );
                                        tv_srtainUserName1.setVisibility(View.VISIBLE);
                                    }
                                }
                               
                                String strMore = "and " + ( likeMapList.size( ) - 3 ) + " More" + " " + "Likes" ;
                               
                                tv_strainMore.setText( strMore );
                                tv_strainMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
                                            Intent intent = new Intent(LoungeBaseActivity.this, LoungeDisplayLikeListActivity.class);
                                            intent.putExtra("serializeMap", likeMapList);
                                            TabGroupActivity parenActivity = (TabGroupActivity) getParent();
                                            parenActivity.startChildActivity("LoungeDisplayLikeListActivity", intent);
                                        }
                                    }
                                });
                                // Shown explicitly for more than three likers; with three or fewer
                                // it is hidden above.
                                tv_strainMore.setVisibility( View.VISIBLE );
                                    
                            }
                        }
                    }
                }
            } catch ( JSONException e1 ) {
                Logger.printException( e1 );
            } catch (Exception e1) {
               Logger.printException(e1);
            }
        }
        return view;
    }  
    RadioGroup.OnCheckedChangeListener radioGroupFirstListner = new RadioGroup.OnCheckedChangeListener( ) {

        @Override
        public void onCheckedChanged( RadioGroup group, int checkedId ) {
            
            // Reads the checked id from the group rather than using checkedId; a cleared group
            // reports -1, which falls to default. Each tab opens its screen as a child of the
            // parent TabGroupActivity with the server method name as tabMethodName, and any
            // exception is swallowed.
            int id = group.getCheckedRadioButtonId();
            
            switch ( id ) {
                // ALL opens without a login check and records buttonFalag so checkStateOfTabs can
                // return to it.
                case R.id.tabRadioBtnAll:
                    try {
                        searchRL.setVisibility(View.GONE);
                        Logger.log("LoungeBaseActivity", "tabRadioBtnAll called ");
                        buttonFalag = "ALL";
                        TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
                        Intent intentAll = new Intent(LoungeBaseActivity.this,
                                LoungeAllActivity.class);
                        intentAll.putExtra("tabMethodName", "rquest=loungeAllUsers");
                        ActivtyAll.startChildActivity("LoungeAllActivity", intentAll);
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.allFilterLounge), null);
                    } catch (Exception e) {

                    }
                break;
    
                case R.id.tabRadioBtnFollowing:
                    try {
                        Logger.log("LoungeBaseActivity", "tabRadioBtnFallowers called ");
                        searchRL.setVisibility(View.GONE);
                        // Following requires login through checkStateOfTabs, which returns false
                        // after reopening ALL or SEARCH for a logged-out user.
                        if (checkStateOfTabs()) {
                            TabGroupActivity ActivtyFallowers = (TabGroupActivity) getParent();
                            Intent intentFallowes = new Intent(LoungeBaseActivity.this,
                                    LoungeFollowingActivity.class);
                            intentFallowes.putExtra("tabMethodName", "rquest=followuploungelist");
                            ActivtyFallowers.startChildActivity("LoungeFollowingActivity",
                                    intentFallowes);
                            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                    "ui_action",
                                    "button_press",
                                    getResources().getString( R.string.followingFilterLounge), null);
                        }
                    } catch (Exception e) {

                    }
                break;
                
                case R.id.tabRadioBtnNotification:
                    try {
                        // The notification tab requires login directly instead of going through
                        // checkStateOfTabs, and adds FLAG_ACTIVITY_CLEAR_TOP to the child intent.
                        if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.") ){
                            Intent  i = new Intent(LoungeBaseActivity.this, NotificationLoungeActivity.class);
                            i.putExtra("fromWhere", "LoungeBaseActivity");
                            i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                            ((TabGroupActivity)getParent()).startChildActivity("NotificationLoungeActivity", i);
                            
                            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this, "ui_action",
                                    "button_press",  getResources().getString( R.string.notificationFilterLounge), null); 
                        }
                    } catch (Exception e) {

                    }
                
                break;
                
                case R.id.tabRadioBtnLocal:
                    try {
                        Logger.log("LoungeBaseActivity", "tabRadioBtnLocal called ");
                        searchRL.setVisibility(View.GONE);
                        Logger.log("LoungeBaseActivity", "tabRadioBtnLocal before ");
                        // Local uses the same login gate as Following, sending a geo-local method
                        // name.
                        if (checkStateOfTabs()) {
                            Logger.log("LoungeBaseActivity", "tabRadioBtnLocal after ");
                            TabGroupActivity ActivtyLocal = (TabGroupActivity) getParent();
                            Intent intentLocal = new Intent(LoungeBaseActivity.this,
                                    LoungeLocalActivity.class);
                            intentLocal.putExtra("tabMethodName", "rquest=geoLocalLounge");
                            ActivtyLocal.startChildActivity("LoungeLocalActivity", intentLocal);
                            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                    "ui_action",
                                    "button_press",
                                    getResources().getString( R.string.localFilterLounge), null);
                        }
                    } catch (Exception e) {

                    }
                break;
                
                default:
                break;
            }
        }
    };
    
    RadioGroup.OnCheckedChangeListener radioGroupSecondListner = new RadioGroup.OnCheckedChangeListener( ) {

        @Override
        public void onCheckedChanged( RadioGroup group, int checkedId ) {
            
            // The second group switches on checkedId directly. Mention passes the checkStateOfTabs
            // gate first; Search shows the search bar, sets buttonFalag and opens without a login
            // check.
            switch ( checkedId ) {
    
                case R.id.tabRadioBtnMention:
                    try {
                        searchRL.setVisibility(View.GONE);
                        // Mention opens LoungeMessageActivity with the getNotifications method
                        // name only when checkStateOfTabs allows it.
                        if (checkStateOfTabs()) {
                            TabGroupActivity ActivtyMessage = (TabGroupActivity) getParent();
                            Intent intentMessage = new Intent(LoungeBaseActivity.this,
                                    LoungeMessageActivity.class);
                            intentMessage.putExtra("tabMethodName", "rquest=getNotifications");
                            ActivtyMessage.startChildActivity("LoungeMessageActivity",
                                    intentMessage);
                            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                    "ui_action",
                                    "button_press",
                                    getResources().getString( R.string.mentionFilterLounge), null);
                        }
                    } catch (Exception e) {

                    }
                    Logger.log("LoungeBaseActivity", "tabRadioBtnMessage called ");

                break;
                
                case R.id.tabRadioBtnSearch:
                    try {
                        // Search is the only branch that shows the search bar; every other branch
                        // and checkStateOfTabs hide it.
                        searchRL.setVisibility(View.VISIBLE);
                        Logger.log("LoungeBaseActivity", "search called ");
                        buttonFalag = "SEARCH";
                        Logger.log("LoungeBaseActivity", "search called ");
                        TabGroupActivity Activtysearch = (TabGroupActivity) getParent();
                        Intent intentSearch = new Intent(LoungeBaseActivity.this,
                                LoungeSearchActivity.class);
                        Activtysearch.startChildActivity("LoungeSearchActivity", intentSearch);
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.searchFilterLounge), null);
                    } catch (Exception e) {

                    }
                break;
    
                default:
                break;
            }
        }
    };
    
    /**
     * Posts a report on a background thread to a fixed report endpoint. "1" shows the thank-you
     * dialog and "0" shows the server msg, each posted through runOnUiThread because dialogs are
     * shown on the UI thread; other answers and exceptions only reach the log. Offline, a dialog
     * is shown and nothing is sent.
     */
    public void sendReportRequest( final String param ) {
        if ( NetworkUtils.isNetworkAvailable( getApplicationContext( ) ) ) {
            new Thread( new Runnable( ) {

                @Override
                public void run( ) {
                    HttpsConnection httpsConn = HttpsConnection.createHttpConnection( getApplicationContext( ) );
                    String url = "https://api.lounge-service.example/production/api1.5/api.php?rquest=markInappropriate";
                    String response = httpsConn.getResponseFromHttpPostRequest( url, param );
                    
                    JSONObject responseJson;
                    
                    try {
                        // An unparsable response throws and is logged, and the user sees no
                        // dialog.
                        responseJson = new JSONObject( response );
                        if( responseJson != null && responseJson.has( "success" ) ) {
                            if( responseJson.getString( "success")
                                    .equals( "1" ) ) {

                                runOnUiThread( new Runnable( ) {
                                    
                                    @Override
                                    public void run( ) {
                                      try {
                                        showReportDialogSucess( );   
                                      }catch (Exception e) {
                                        
                                    }                             
                                    }
                                } );
                            } else if( responseJson.getString( "success" )
                                    .equals( "0" ) ) {

                                final JSONObject response2 = responseJson;
                                runOnUiThread( new Runnable( ) {

                                    @Override
                                    public void run( ) {
                                        try {
                                            showReportDialog( response2 );
                                        } catch ( Exception e ) {
                                            e.printStackTrace( );
                                        }
                                    }
                                } );
                            }

                        } 
                    } catch ( Exception e ) {
                        Logger.printException( e );
                    }
                }
            } ).start( );
        } else {
            DialogUtils.showInfoDialog( this, "Alert!", " Network does not exists.\n Please connect and try again." );
        }
    }
    
    public void showReportDialog(JSONObject response) {
        // Without a msg field no dialog appears.
        if(response.has("msg")) {
            try {
                String msg = response.getString( "msg" ).toString( );
                DialogUtils.showInfoDialog( this, "", msg );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }      
             
         }
    }
    
    public void showReportDialogSucess() {
       DialogUtils.showInfoDialog( this, "", "Thank you. Elrator will review the content of this post.");
    }

    /**
     * Sends a like or unlike for one row off the UI thread; only a success of "1" updates the row.
     * Otherwise nothing changes, and the list is redrawn, so the like button disabled on tap is
     * enabled again.
     */
    private void sendLikeRequest( final String requestString, final String methodUrl, final int position,
            final String likeFlag,final ArrayList< HashMap< String, String > > likeMapList) {
       
        if ( NetworkUtils.isNetworkAvailable( getApplicationContext( ) ) ) {
            // Offline, the adapter is still notified so the like button disabled on tap is rebuilt
            // enabled.
            new Thread( new Runnable( ) {

                @Override
                public void run( ) {
                    HttpsConnection httpsConn = HttpsConnection.createHttpConnection( getApplicationContext( ) );
                    String url = "https://api.lounge-service.example/production/api1.5/api.php?";
                    // The method string is appended to the base URL after its question mark, so
                    // rquest=likeBudThought becomes the request's query.
                    String response = httpsConn.getResponseFromHttpPostRequest( url + methodUrl, requestString );

                    JSONObject responseJson;
                    try {
                        responseJson = new JSONObject( response );
                        if (!responseJson.isNull( "success" )
                                && responseJson.getString( "success" ).equals( "1" ) ) {
                            // On success makeUiOperaion posts the row update to the UI thread, and
                            // the return skips the plain redraw below.
                            makeUiOperaion( position, likeFlag, likeMapList );
                            return;
                        }
                    } catch ( Exception e ) {
                        Logger.printException( e );
                    }
                    runOnUiThread( new Runnable( ) {
                        @Override
                        public void run( ) {
                            ptrListAdapter.notifyDataSetChanged( );
                        }
                    } );
                }
            } ).start( );
        } else {
            DialogUtils.showInfoDialog( this, "Alert!", " Network does not exists.\n Please connect and try again." );
            ptrListAdapter.notifyDataSetChanged( );
        }
    }
    
    /**
     * Applies a confirmed like or unlike to the row on the UI thread. likeFlag is the state
     * captured when the row was bound: "1" means the tap was an unlike, so LikeCount drops by one
     * and the user leaves LikeArray; otherwise LikeCount rises by one and the user is appended.
     * Example: LikeCount "4" with likeFlag "0" becomes "5" with likeFlag "1". Any exception, such
     * as a non-numeric count, skips the update and the redraw.
     */
    private void makeUiOperaion( final int position, final String likeFlag,final ArrayList< HashMap< String, String > > likeMapList ) {
        runOnUiThread( new Runnable( ) {

            @Override
            public void run( ) {
                try{
                HashMap< String, String > dataMap = loungeMapList.get( position );
                int likeC;
                String likeCount = dataMap.get( "LikeCount" );
                if( likeFlag.equals( "1" ) ){
                    likeC = Integer.parseInt( likeCount ) - 1;
                    dataMap.put( "likeFlag", "0" );
                    
                    try{
                        //remove entry from like array
                        HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(LoungeBaseActivity.this);
                        String userID= userMap.get("UserId");
                        
                        // likeMapList is rebuilt from the row's stored LikeArray before editing,
                        // so the edit starts from the stored state rather than whatever the list
                        // held.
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
                            
                            // When the list is empty here, LikeArray is left as it was.
                            if (likeMapList != null && likeMapList.size() > 0) {
                                // Removes only the first entry whose UserId matches the logged-in
                                // user, ignoring case, then writes the remaining entries back as
                                // JSON text.
                                Iterator<HashMap<String, String>> itr = likeMapList.iterator();
                                while(itr.hasNext()){
                                        HashMap<String, String> hashMap = itr.next();
                                        if (hashMap.get("UserId").equalsIgnoreCase(userID) ) {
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
                                Logger.log(LOG_TAG, "new remove dislike array: " + ar.toString());
                                dataMap.put("LikeArray", ar.toString() );
                            }
                        } catch ( Exception e ) {
                            Logger.printException( e );
                        }
                } else {
                    likeC = Integer.parseInt( likeCount ) + 1;
                    dataMap.put( "likeFlag", "1" );
                    try {
                        if( !TextUtils.isEmpty( dataMap.get( "LikeArray" ) ) ){
                            JSONArray arrayLike = new JSONArray( dataMap.get( "LikeArray" ) );
                            if( arrayLike != null && arrayLike.length( ) > 0 ){
                                likeMapList.clear( );
                                for(int i = 0; i < arrayLike.length( ); i++){
                                    HashMap<String, String> mapLike = new HashMap<String, String>();
                                    JSONObject obj = arrayLike.getJSONObject( i );
                                    mapLike.put("UserId", obj.getString( "UserId" ) );
                                    mapLike.put("UserName", obj.getString( "UserName" ) );
                                    mapLike.put("ProfileImageThumbnail", obj.getString( "ProfileImageThumbnail" ) );
                                    likeMapList.add( mapLike );
                                }
                                // The user is appended last with an empty thumbnail, so getRowView
                                // shows them in the rightmost name label.
                                HashMap<String, String> mapLike = new HashMap<String, String>();
                                HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(LoungeBaseActivity.this);
                                String userID= userMap.get("UserId");
                                String userName= userMap.get("UserName");
                                mapLike.put("UserId", userID);
                                mapLike.put("UserName", userName);
                                mapLike.put("ProfileImageThumbnail", "");
                                likeMapList.add( mapLike );
                            } else {
                                // An empty parsed array starts the list with just the user.
                                Logger.log( LOG_TAG, "else" );
                                likeMapList.clear();
                                HashMap<String, String> mapLike = new HashMap<String, String>();
                                HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(LoungeBaseActivity.this);
                                String userID= userMap.get("UserId");
                                String userName= userMap.get("UserName");
                                mapLike.put("UserId", userID);
                                mapLike.put("UserName", userName);
                                mapLike.put("ProfileImageThumbnail", "");
                                likeMapList.add( mapLike );
                            }
                        }
                    } catch ( Exception e ) {
                        Logger.printException( e );
                    }
                    // Serialized with the same three keys getRowView reads back.
                    JSONArray ar = new JSONArray( );
                    for(int i = 0; i < likeMapList.size( ); i++){
                        HashMap<String, String> tmp = likeMapList.get( i );
                        JSONObject obj = new JSONObject( );
                        obj.put("UserId", tmp.get( "UserId" ) );
                        obj.put("UserName", tmp.get( "UserName" ) );
                        obj.put("ProfileImageThumbnail", tmp.get( "ProfileImageThumbnail" ) );
                        ar.put( obj );
                    }
                    Logger.log( LOG_TAG, "new like array: " + ar.toString() );
                    dataMap.put( "LikeArray", ar.toString() );
                }
                dataMap.put( "LikeCount", likeC + "" );
                // set stores the same map object back after its in-place edits; notifying the
                // adapter rebuilds the row with the new count, icon and enabled button.
                loungeMapList.set( position, dataMap );
                ptrListAdapter.notifyDataSetChanged( );
                }catch( Exception e){
                    Logger.printException( e );
                }
            }
        } );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void disablePTRIfDataListIsEmpty( int size ) {
    
    }

    /**
     * Returns false when the user is not logged in and the ALL or SEARCH tab was opened again instead.
     * @return
     */
    private boolean checkStateOfTabs() {
        // Hides the search bar for every caller, whatever the outcome.
        searchRL.setVisibility(View.GONE);
        Logger.log("LoungeBaseActivity", "checkStateOfTabs called");
        // A logged-out user whose buttonFalag is still empty gets true, so the caller goes on to
        // open its tab.
        if (!ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.")) {
            Logger.log("LoungeBaseActivity", "checkStateOfTabs insideif");
            if(buttonFalag.equalsIgnoreCase("ALL")){
                searchRL.setVisibility(View.GONE);
                TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
                Intent intentAll = new Intent(LoungeBaseActivity.this, LoungeAllActivity.class);
                intentAll.putExtra("tabMethodName", "rquest=loungeAllUsers");
                ActivtyAll.startChildActivity("LoungeAllActivity", intentAll);
                Logger.log("LoungeBaseActivity", "checkStateOfTabs insideif");
                return false;
            }else if(buttonFalag.equalsIgnoreCase("SEARCH")){
                searchRL.setVisibility(View.GONE);
                TabGroupActivity Activtysearch = (TabGroupActivity) getParent();
                Intent intentSearch = new Intent(LoungeBaseActivity.this, LoungeSearchActivity.class);
                Activtysearch.startChildActivity("LoungeSearchActivity", intentSearch);
                return false;
            }
        }
        return true;
    }
    public Button getSearchBtn(){
        return searchBtn;
    }
    
    public EditText getSearchET(){
        return searchET;
    }
    
    @Override
    public void onActivtyResultInterface( int requestCode, int resultCode, Intent data ) {
       // Takes results forwarded from the comment screen. Only requestCode 301 with resultCode 302
       // and non-null extras are handled: position selects the row, CommentCount replaces its
       // count, and the returned serializeMap list becomes its CommentList. The adapter then
       // redraws and the row is scrolled to the top.
       Logger.log("onActivtyResultInterface", "called  laungeBaseActivity");
       try{
           if (requestCode == 301) {
               if (resultCode == 302) {
                   if (data != null) {
                   Bundle bundle = data.getExtras();
                       if (bundle != null) {
                           int position = bundle.getInt("position");
                           String countComment = bundle.getString("CommentCount");
                           Logger.log( LOG_TAG,"onActivityResult countComment: "+countComment);
                           HashMap<String, String> dataMap = loungeMapList.get(position);
                           dataMap.put("CommentCount", countComment);
                           
                           try{
                               ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle
                                       .getSerializable("serializeMap");
                               // A missing or empty serializeMap leaves commentMapList empty,
                               // which writes an empty array, so getRowView skips the comment
                               // section for the row.
                               commentMapList.clear();
                               if (resultList != null && resultList.size() > 0) {
                                   commentMapList.addAll(resultList);
                               }
                               
                               JSONArray ar = new JSONArray();
                               for (int i = 0; i < commentMapList.size(); i++) {
                                   HashMap<String, String> tmp = commentMapList.get(i);
                                   JSONObject obj = new JSONObject();
                                   if ((TextUtils.isEmpty(tmp.get("bud_thought"))))
                                       continue;
                                   obj.put("user_id", tmp.get("user_id"));
                                   obj.put("user_name", tmp.get("user_name"));
                                   obj.put("bud_thought", tmp.get("bud_thought"));
                                   obj.put("atRateUsersList", tmp.get("atRateUsersList"));
                                   ar.put(obj);
                               }
                               Logger.log( LOG_TAG,"new comment array: " + ar.toString( ));
                               dataMap.put("CommentList", ar.toString());
                           } catch ( Exception e ) {
                               Logger.printException( e );
                           }
                           loungeMapList.set( position, dataMap );
                           ptrListAdapter.notifyDataSetChanged( );
                           // An offset of 0 puts the updated row at the top edge of the list.
                           listView.setSelectionFromTop( position, 0 ); 
                       }
                   }           
               }
           }
     }catch(Exception e){
         Logger.printException( e );
     } 
        
    }

    /**
     * Inflates a new footer on each call and stores it in footerView; an earlier footer stays in
     * the list unless it was removed first, as the refresh and reload paths do.
     */
    protected void addFooterView(){
        footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
        footerView.setVisibility(View.GONE); 
        listView.addFooterView(footerView);
    }
    
    
    protected void setFooterViewVisibility(int visibility){
        if(footerView != null)
            footerView.setVisibility(visibility);
    }
    
    protected void addListFooterView(){

        // Adds a separate footer with its progress bar showing; removeListFooter and the refresh
        // path remove footerView only, so this one stays.
        try {
            mFooterView =  (RelativeLayout) layoutInflater.inflate(R.layout.load_more_footer, null);
            mProgressBarLoadMore = (ProgressBar) mFooterView
                    .findViewById(R.id.load_more_progressBar);
            mProgressBarLoadMore.setVisibility(View.VISIBLE);
            listView.addFooterView(mFooterView);
           
        } catch (Exception ex) {
            Logger.printException(ex);
        }

    }

    /**
     * Reloads the feed from page 1 as a first load (type 1), so showDataOnListUI builds a new
     * adapter over the new rows.
     */
    public void onBudthoughtAdded() {
    	Logger.log("onBudthoughtAdded().called===", "Yes");
    	loungeMapList.clear( );
        pageNo =1;
        HashMap<String, String> defaultRequestMap1 = new HashMap<String, String>( );
        defaultRequestMap1.put( "PageNo", pageNo + "" );
        defaultRequestMap1.put( "PageSize", "10" );
        Logger.log("LoungeBaseActvity>>>>",""+requestMap);
        // The current footer is removed so onBudTaskComplete can add a fresh one.
        listView.removeFooterView(footerView);
        findMyElraTorDataFromServer( defaultRequestMap1, requestMap, methodName, 1 );       
    }

    
    public void removeListFooter(){
        try {
            if(footerView != null)
                listView.removeFooterView( footerView );  
        } catch (Exception ex) {
           Logger.printException(ex);
        }
    }

    /**
     * Scales image to newWidth by newHeight with a matrix; the parameters come height first, then
     * width. Example: a 100 by 50 bitmap with newHeight 200 and newWidth 200 gets a width factor
     * of 2 and a height factor of 4.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int newHeight, int newWidth) {
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
    
        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
            image, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    /**
     * Handles taps on links in row texts. Tags starting with '#' open a hashtag search; other
     * strings open a page only if ElraTorApp knows them as a mentioned user. clickedString must
     * be non-empty, since charAt(0) is read first.
     */
    @Override
    public void onTextLinkClick( View textView, String clickedString ) {

        if (clickedString.charAt(0) == '#') {
            // A substring from 0 to the full length keeps the whole tag, # included, as the search
            // text.
            String requiredString = clickedString.substring(0, clickedString.length());
            TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
            Intent intentAll = new Intent(this, LoungeSearchUsingHashedText.class);
            intentAll.putExtra("tabMethodName", "rquest=hashTextList");
            intentAll.putExtra("Search", requiredString);
            // hashTextId is the same for every hashtag search this instance starts.
            ActivtyAll.startChildActivity(hashTextId, intentAll);
            
            GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                    "ui_action",
                    "button_press",
                    getResources().getString( R.string.hashTextClickLounge), null);
        } else {
    
            // Only strings known to ElraTorApp.getUserCommentMapId open a page; other mentions do
            // nothing.
            if( ElraTorApp.getUserCommentMapId( clickedString ) != null ){
                
                if( ElraTorApp.checkUserLogin(LoungeBaseActivity.this, " Please register to post in the Lounge.") ){
                    Intent intent = new Intent( );
                    HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId( clickedString );
                    
                    // userType "D" chooses by numberOfDispensary: "1" opens that dispensary by id,
                    // "0" opens the user's profile and any other count opens the list of
                    // dispensaries the user claimed. Other user types open the profile.
                    if( userDetails.get( "userType" ).equals( "D" ) ){
                        
                        if( userDetails.get( "numberOfDispensary" ).equals( "1" ) ){
                            intent.setClass( LoungeBaseActivity.this, AtTheRateDispensaryDetails.class );
                            intent.putExtra( "DispensaryId", userDetails.get( "id" ));
                            ((TabGroupActivity)getParent( )).startChildActivity( "AtTheRateDispensaryDetails", intent );
                        } else if( userDetails.get( "numberOfDispensary" ).equals( "0" ) ){
                            intent.setClass( LoungeBaseActivity.this, UserDetailsActivity.class);
                            intent.putExtra("MemberId", userDetails.get("userId"));
                            ((TabGroupActivity)getParent( )).startChildActivity("UserDetailsActivity", intent);
                        } else{
                            intent.setClass( LoungeBaseActivity.this, ClaimedDispensaryOfUser.class );
                            intent.putExtra( "userId", userDetails.get( "userId" ) );
                            intent.putExtra( "tabMethodName", "rquest=claimedDispensaryOfUser" ) ;
                            ((TabGroupActivity)getParent( )).startChildActivity( "ClaimedDispensaryOfUser", intent );
                        }
                    } else{
                        intent.setClass( LoungeBaseActivity.this, UserDetailsActivity.class );
                        intent.putExtra( "MemberId", userDetails.get( "userId" ) );
                        ((TabGroupActivity)getParent( )).startChildActivity( "UserDetailsActivity", intent );
                    }
                    
                    GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                            "ui_action",
                            "button_press",
                            getResources().getString( R.string.atTheRateTextClickLounge), null);
                }
            }
        }
    }
    
    protected void setListposition(int position){
        listView.setSelection(position);
    }
    
    /**
     * Marks a tab as selected without navigating: both group listeners are removed, both groups
     * cleared, the button checked and the listeners restored, because a check with listeners
     * attached would start the tab's screen again. It also shows the add button, shows the search
     * bar only for search and moves the pager; ShowRadioPagerAdapter has one page, so asking for
     * page 1 lands on page 0.
     */
    protected  void setSelectedTab(int id){
       switch (id) {
       case R.id.tabRadioBtnAll:
           addBudThoughtBtn.setVisibility(View.VISIBLE);
           radioGroupTab1.setOnCheckedChangeListener( null );
           radioGroupTab2.setOnCheckedChangeListener( null );
           radioGroupTab1.clearCheck( );
           radioGroupTab2.clearCheck( );
           allRB.setChecked( true );
           radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
           radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
           searchRL.setVisibility(View.GONE);
           viewFlipper.setCurrentItem(0); 
           break;

       case R.id.tabRadioBtnFollowing:
           addBudThoughtBtn.setVisibility(View.VISIBLE);
           radioGroupTab1.setOnCheckedChangeListener( null );
           radioGroupTab2.setOnCheckedChangeListener( null );
           radioGroupTab1.clearCheck( );
           radioGroupTab2.clearCheck( );
           followingRB.setChecked( true );
           radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
           radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
           searchRL.setVisibility(View.GONE);
           viewFlipper.setCurrentItem(0);
           break;

       case R.id.tabRadioBtnMention:
           addBudThoughtBtn.setVisibility(View.VISIBLE);
           radioGroupTab1.setOnCheckedChangeListener( null );
           radioGroupTab2.setOnCheckedChangeListener( null );
           radioGroupTab1.clearCheck( );
           radioGroupTab2.clearCheck( );
           messageRB.setChecked( true );
           radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
           radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
           searchRL.setVisibility(View.GONE);
           viewFlipper.setCurrentItem(1);
           break;
           
       case R.id.tabRadioBtnSearch:
           addBudThoughtBtn.setVisibility(View.VISIBLE);
           radioGroupTab1.setOnCheckedChangeListener( null );
           radioGroupTab2.setOnCheckedChangeListener( null );
           radioGroupTab1.clearCheck( );
           radioGroupTab2.clearCheck( );
           searchRB.setChecked( true );
           radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
           radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
           searchRL.setVisibility(View.VISIBLE);
           viewFlipper.setCurrentItem(1);
           break;

       case R.id.tabRadioBtnLocal:
           addBudThoughtBtn.setVisibility(View.VISIBLE);
           radioGroupTab1.setOnCheckedChangeListener( null );
           radioGroupTab2.setOnCheckedChangeListener( null );
           radioGroupTab1.clearCheck( );
           radioGroupTab2.clearCheck( );
           localRB.setChecked( true );
           radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
           radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
           searchRL.setVisibility(View.GONE);
           viewFlipper.setCurrentItem(1);
           break;
           
      // The notification button's id selects the notification tab here.
      case R.id.notification_lounge_button:
           addBudThoughtBtn.setVisibility(View.VISIBLE);
           radioGroupTab1.setOnCheckedChangeListener( null );
           radioGroupTab2.setOnCheckedChangeListener( null );
           radioGroupTab1.clearCheck( );
           radioGroupTab2.clearCheck( );
           notificationRB.setChecked( true );
           radioGroupTab1.setOnCheckedChangeListener( radioGroupFirstListner );
           radioGroupTab2.setOnCheckedChangeListener( radioGroupSecondListner );
           searchRL.setVisibility(View.GONE);
           viewFlipper.setCurrentItem(0);
           break;
       default:
           break;
       }
    }

    /**
     * Does nothing before the first load, when no adapter exists yet.
     */
    protected void pullToRefreshNotify(){
        if(ptrListAdapter != null)
            ptrListAdapter.notifyDataSetChanged();
    }
    
    //-----------------------------------------------------------------------------------------------------------------------------------------
    // Notification BudMap list
    private ListView notificationListView;
    /**
     * Rows of notification mode, one map per notification; its adapter and getNotificationRowView
     * read it by position.
     */
    private ArrayList<HashMap<String,String>> notificationList;
    private LoungeNotificationPTRListAdapter loungeNotificationPTRListAdapter;
    /**
     * Paging state of notification mode, kept apart from the feed's pageNo and totalPage.
     */
    private int noOfRecordFetchedFromRequestNotification;
    private int pageNoNotification;
    private int totalPageNumber;
    
    
    /**
     * Sets up notification mode: creates the list, shows notification_refresh_list, requests page
     * one as type 1 with the user's request map and sets pageNoNotification to 1.
     * showNotificationDataOnListUI binds the results to listView.
     */
    private void initNotificationData(){
        notificationList = new ArrayList<HashMap<String,String>>( );
        notificationListView = (ListView) findViewById(R.id.notification_refresh_list);
        Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.bf_user_picdisplay );
        thumbBitmapWidth = bitmap.getWidth();
        thumbBitmapHeight = bitmap.getHeight();
       
        
        bitmap.recycle();
        // Stored with requestMapNotification so refresh and paging send the same method.
        methodNameNotification = "rquest=loungePushNotificationList";
        String s=SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
       
        defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
        String  userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
        requestMapNotification= RequestParams.getLoungeOrMenuRequestMap(userId);
        findNotificationDataFromServer(defaultRequestMap, requestMapNotification, methodNameNotification, 1);
        pageNoNotification=1;
        notificationListView.setVisibility(View.VISIBLE);
     }
    
    
    /**
     * Same contract as findMyElraTorDataFromServer: the default map is changed in place, and
     * request types 1, 2 and 3 mean first load, refresh and next page.
     */
    @SuppressWarnings( "unchecked" )
    private void findNotificationDataFromServer( HashMap< String, String > defaultRequestMap, HashMap< String, String > requestMap, String methodNameUrl, int notificationRequestType ){
        Logger.log( LOG_TAG, "findMyElraTorDataFromServer" );
        try {
            // defaultRequestMap is changed in place; initNotificationData passes its own default
            // map, while refresh and paging pass new ones.
            defaultRequestMap.putAll( requestMap );      
            if( NetworkUtils.isNetworkAvailable( getApplicationContext( ) ) ) {
                new GetNotificationDataAsyncTask( this, notificationRequestType )
                    .execute( new String [] {
                          methodNameUrl, ( new JSONObject( defaultRequestMap ) ).toString( )
                    } );   
            } else {
                DialogUtils.showInfoDialog( this, "Alert!", " Network does not exists.\n Please connect and try again." );
            }
        } catch ( Exception e ) {
            Logger.printException( e );
        }
    }
    
    @Override
    public void onNotificationTaskComplete( int requestType, String result ){
            // Parses a notification page into notificationList. notf_type picks the stored fields:
            // 5 keeps sender and message fields, 1 adds strain fields and every other type adds
            // bud thought fields. TotalPageNo is parsed without its own catch, so a response
            // without it ends parsing before any row is added. The finally block hides the footer
            // and ends the progress dialog or refresh spinner, as for the feed.
            Logger.log("Notification list Size",""+notificationList.size());
            try {
                JSONObject resultJson = new JSONObject( result );
                String success = resultJson.getString( "success" );
                if( success != null && success.equals( "1" ) ){
                    if(requestType == 2)
                        notificationList.clear( );
                    JSONArray resultArray = resultJson.getJSONArray( "LoungeList" );
                    totalPageNumber= Integer.parseInt( resultJson.getString( "TotalPageNo" ));
                    noOfRecordFetchedFromRequestNotification = resultArray.length( );
                    for( int index = 0; index < resultArray.length( ); index++ ){
                        JSONObject loungeJson = resultArray.getJSONObject( index );
                        HashMap<String, String> budThoughtMap = new HashMap<String, String>( );
                        if(!loungeJson.isNull("thumbnailUrl"))
                            budThoughtMap.put( "thumbnailUrl", loungeJson.getString( "thumbnailUrl") );
                        // notf_type has to be an integer; a non-numeric value throws and stops
                        // parsing at this entry.
                        int  notificationType= Integer.parseInt(loungeJson.getString("notf_type"));
                        budThoughtMap.put("notf_type", loungeJson.getString("notf_type"));
                        budThoughtMap.put("sender_id",loungeJson.getString("sender_id"));
                        // Example: notf_type "5" keeps sender_name, sender_profile_pic, msg_text
                        // and date next to sender_id and any thumbnail.
                        if( notificationType ==5 ){
                            budThoughtMap.put("sender_name",loungeJson.getString("sender_name"));
                            budThoughtMap.put("sender_profile_pic", loungeJson.getString("sender_profile_pic"));
                            budThoughtMap.put("msg_text", loungeJson.getString("msg_text"));
                            budThoughtMap.put("date", loungeJson.getString("date"));
                         
                           
                        } else if(notificationType ==1){
                            budThoughtMap.put( "UserId", loungeJson.getString( "UserId" ) );
                            budThoughtMap.put( "UserName", loungeJson.getString( "UserName" ) );
                            budThoughtMap.put("likeFlag",loungeJson.getString("likeFlag"));
                            budThoughtMap.put("sender_name", loungeJson.getString("sender_name"));
                            budThoughtMap.put("sender_profile_pic", loungeJson.getString("sender_profile_pic"));
                            budThoughtMap.put("date", loungeJson.getString("date"));
                            budThoughtMap.put("msg_text", loungeJson.getString("msg_text"));
                            budThoughtMap.put( "StrainId", loungeJson.getString( "StrainId" ) );
                            budThoughtMap.put( "StrainName", loungeJson.getString( "StrainName" ) );
                            budThoughtMap.put( "Dispensory", loungeJson.getString( "Dispensory" ) );
                            budThoughtMap.put( "Species", loungeJson.getString( "Species" ) );
                           
                            budThoughtMap.put( "OverallRating", loungeJson.getString( "OverallRating" ) );
                            budThoughtMap.put( "StrainsImageUrl", loungeJson.getString( "StrainsImageUrl" ) );
                            budThoughtMap.put( "StrainsThumbImageUrl", loungeJson.getString( "StrainsThumbImageUrl" ) );
                            budThoughtMap.put( "ZipCode", loungeJson.getString( "ZipCode" ) );
                            budThoughtMap.put("DispensaryId", loungeJson.getString("DispensaryId"));
                            budThoughtMap.put("LikeCount", loungeJson.getString("LikeCount"));
                            budThoughtMap.put( "LikeArray",loungeJson.getString( "LikeArray" ) );
                            budThoughtMap.put( "pictureUrl", loungeJson.getString( "pictureUrl" ) );
                            budThoughtMap.put( "strain_post_date", loungeJson.getString( "strain_post_date" ) );
                            budThoughtMap.put("isImage", loungeJson.getString( "isImage" ));
                        
                        } else {
                            budThoughtMap.put("UserId", loungeJson.getString("UserId"));
                            budThoughtMap.put( "UserName", loungeJson.getString( "UserName" ) );
                            budThoughtMap.put( "bud_thought_id", loungeJson.getString( "bud_thought_id" ) );
                            budThoughtMap.put( "BudThought", loungeJson.getString( "BudThought" ) );
                            budThoughtMap.put( "pictureUrl", loungeJson.getString( "pictureUrl" ) );
                            budThoughtMap.put( "sender_name", loungeJson.getString( "sender_name" ) );
                           
                            budThoughtMap.put( "LikeCount", loungeJson.getString( "LikeCount" ) );
                            budThoughtMap.put( "CommentCount", loungeJson.getString( "CommentCount" ) );
                            budThoughtMap.put( "date", loungeJson.getString( "date" ) );
                            budThoughtMap.put("msg_text", loungeJson.getString("msg_text"));
                            budThoughtMap.put("sender_profile_pic", loungeJson.getString("sender_profile_pic"));
                            
                            budThoughtMap.put( "budThoughtUrl", loungeJson.getString( "budThoughtUrl" ) );
                            budThoughtMap.put( "LikeArray", loungeJson.getString( "LikeArray" ) );
                            budThoughtMap.put( "CommentList", loungeJson.getString( "CommentList" ) );
                            budThoughtMap.put( "isImage", loungeJson.getString( "isImage" ) );
                            budThoughtMap.put( "atRateUsersList", loungeJson.optString("atRateUsersList") );
                            budThoughtMap.put("bud_thought_post_date", loungeJson.optString("bud_thought_post_date"));
                            budThoughtMap.put("likeFlag", loungeJson.getString("likeFlag"));
                        }
                        notificationList.add( budThoughtMap );
                    }
                    // Footers are handled the same way as in onBudTaskComplete.
                    if(requestType == 1){
                        addFooterView();
                    }else if(requestType == 2){
                        addFooterView();
                    }
                    showNotificationDataOnListUI( requestType, notificationList );
                } else if(success != null && success.equals( "0" )){
                    String msg = resultJson.getString( "msg" );
                    Toast.makeText( this, msg, Toast.LENGTH_SHORT ).show( );
                }
            } catch ( Exception e ) {
                Logger.printException( e );
            }finally{
                
              footerView.setVisibility(View.GONE);
                
              if(requestType == 1) {
                   try { DialogUtils.dismissProgressDialog( ); } catch (Exception e) {  }
              } else if(requestType == 2){
                    try { pullToRefreshListView.onRefreshComplete( ); } catch (Exception e) {  }
              }
            }
        }
     /**
      * Shows notifications in listView, the list the feed uses. Type 1 always builds a new
      * adapter; other types reuse it or build one if none exists. The scroll listener replaces the
      * feed's listener and handles paging only.
      */
     private void showNotificationDataOnListUI( int requestNotificationType, ArrayList< HashMap< String, String > > budDataList){
            if( budDataList.size( ) == 0 ){
                listView.setVisibility( View.GONE );
            } else{
                listView.setVisibility( View.VISIBLE );
                if( requestNotificationType == 1 ){
                    loungeNotificationPTRListAdapter = new LoungeNotificationPTRListAdapter( LoungeBaseActivity.this, budDataList );
                    listView.setAdapter( loungeNotificationPTRListAdapter );
                    loungeNotificationPTRListAdapter.notifyDataSetChanged( );
                    Logger.log(LOG_TAG,"Size"+ loungeNotificationPTRListAdapter.getCount( ));
                 
                } else{
                    if( loungeNotificationPTRListAdapter== null ){
                        loungeNotificationPTRListAdapter = new LoungeNotificationPTRListAdapter( LoungeBaseActivity.this, budDataList );
                        listView.setAdapter( loungeNotificationPTRListAdapter);
                        loungeNotificationPTRListAdapter.notifyDataSetChanged( );
                        
                       
                    } else
                        loungeNotificationPTRListAdapter.notifyDataSetChanged( );
                }
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {   
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                         
                    }
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        try {
                            // Saved so onResume can restore the scroll position.
                            listPreviousPosition = listView.getFirstVisiblePosition();
                            for (int index = 0; index < visibleItemCount; index++) {
                                listItem = view.getChildAt(index);
                                if (listItem == null)
                                    break;
                                    if (index == 0) {
                                        int headerHeight = listItem.getTop();
    
                                    }
                                } // for loop end
                        }catch(Exception e) {
                                Logger.printException(e);
                            }
                        try {
                            // Same end-of-list test as the feed, using loadingNotification and the
                            // notification page counters. Fewer than 10 rows in the last response
                            // removes the footer instead of loading more.
                            if (loadingNotification != true
                                    && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                                    && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView
                                            .getHeight()) {
                                listSelectiNotification = listView.getLastVisiblePosition();
                                Logger.log("NotificationActivity no of records fetched",""
                                        + noOfRecordFetchedFromRequestNotification);
                                if (noOfRecordFetchedFromRequestNotification < 10) {
                                    removeListFooter();
                                } else {
                                    pageNoNotification++;
                                    HashMap<String, String> defaultRequestMap1 = new HashMap<String, String>();
                                    defaultRequestMap1.put("PageNo", pageNoNotification + "");
                                    defaultRequestMap1.put("PageSize", "10");
                                  
                                    if (pageNoNotification <= totalPageNumber) {                              
                                        Logger.log("NotificationActivity","Page number + total page number"+pageNoNotification+" "+totalPageNumber);
                                        // Set before the request so no second request is sent
                                        // while this one runs; getNotificationRowView clears it.
                                        loadingNotification = true;
                                        setFooterViewVisibility(View.VISIBLE);
                                        findNotificationDataFromServer(defaultRequestMap1, requestMapNotification, methodNameNotification, 3);
                                        
                                    }
                                }
                            }
                        } catch( Exception ex ){
                           Logger.printException( ex );
                        }

                    }
                });
                  
            }

        }
        
    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the static handle and returns the list to the first row saved by the scroll
        // listeners; listPreviousPosition is 0 before any scroll.
        LoungeBaseActivityRefrence = this;
        listView.setSelectionFromTop(listPreviousPosition, 0);
    }
        
    @Override
    protected void onPause() {
        super.onPause();
       
    }
    
    /**
     * Guards notification paging like loading does for the feed; cleared whenever
     * getNotificationRowView builds a row.
     */
    private boolean loadingNotification = false;
    int listSelectiNotification = 0;
    
    @Override
    public View getNotificationRowView( final int position, LayoutInflater layoutInflater ) {
        // Builds a fresh notification row: the row and its text open the related screen through
        // callRespectiveApi, and the sender's first word in msg_text links to the sender's
        // profile. Clearing loadingNotification lets the scroll listener request another page.
        loadingNotification = false;
     
        final HashMap<String,String > dataMap = notificationList.get(position);
        View view = layoutInflater.inflate( R.layout.layout_notification_listview,null);
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               callRespectiveApi(dataMap,position);
               
               GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                       "ui_action",
                       "button_press",
                       getResources().getString( R.string.notificationCLickNotificationLounge), null);
            }
        });
      
        TextView discriptionTv=(TextView) view.findViewById(R.id.descriptiontv);
        
            String discription= dataMap.get("msg_text");
            if(!TextUtils.isEmpty(discription)) {
                // The message is split at its first space: the first word is wrapped in a font
                // colour tag and given a ClickableSpan for the sender's profile, and the rest is
                // appended unchanged. Example: "Sam liked your post" gives a coloured, clickable
                // "Sam" followed by " liked your post".
                int index=discription.indexOf(' ');
                String usercolour="<font color=#2E7D05>"+discription.substring(0, index)+"</font>";
                String str= discription.substring(index, discription.length());
                Logger.log(LOG_TAG,usercolour);
                final SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(Html.fromHtml(usercolour));
                sb.append(str);
                // The span length is measured on the HTML-parsed text, so the tag characters are
                // not counted and the span covers just the first word.
                sb.setSpan(new ClickableSpan() {
                    public void onClick(View widget)  {
                        String memberId = dataMap.get("sender_id");
                        Intent intent = new Intent(LoungeBaseActivity.this, UserDetailsActivity.class);
                        intent.putExtra( "MemberId", memberId );
                        TabGroupActivity parenActivity = (TabGroupActivity) getParent( );
                        parenActivity.startChildActivity( "UserDetailsActivity", intent );
                       
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.userClickNotificationLounge), null);
                    }
                },0,Html.fromHtml(usercolour).toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                String sendername= dataMap.get("sender_name");
                // The styled text is used only when sender_name is present; otherwise the plain
                // message is shown.
                if(!TextUtils.isEmpty( sendername)) {
                discriptionTv.setText(sb);
                if( discriptionTv.getLinksClickable( ) )
                    discriptionTv.setMovementMethod( LinkMovementMethod.getInstance( ) );
                } else discriptionTv.setText(discription);
                discriptionTv.setOnClickListener( new View.OnClickListener( ) {
                    
                    @Override
                    public void onClick( View v ) {
                        callRespectiveApi(dataMap,position);
                        
                        GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(LoungeBaseActivity.this,
                                "ui_action",
                                "button_press",
                                getResources().getString( R.string.notificationCLickNotificationLounge), null);
                    }
                } );
            }
        
        TextView timeTv=(TextView) view.findViewById( R.id.dateTv );
         timeTv.setText( dataMap.get("date") );
        ImageView userProfilePicTv=(ImageView) view.findViewById(R.id.profileImageView);
        final ProgressBar progressBar = ( ProgressBar ) view.findViewById( R.id.thumbProgressBar );
        String imageUrl = dataMap.get("sender_profile_pic");
        // Profile pictures load only from https: URLs and are rounded like row thumbnails.
        if(imageUrl != null && imageUrl.startsWith("https:" )){
            Picasso.with(this).load(Uri.parse(imageUrl)).error(R.drawable.no_image).into(userProfilePicTv, new Callback() {
                
                @Override
                public void onSuccess() {
                    progressBar.setVisibility( View.GONE );
                    Bitmap bitmap = ((BitmapDrawable) userProfilePicTv.getDrawable()).getBitmap();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        userProfilePicTv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    userProfilePicTv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
                }
                
                @Override
                public void onError() {
                    progressBar.setVisibility( View.GONE );
                    Bitmap bitmap = ((BitmapDrawable) userProfilePicTv.getDrawable()).getBitmap();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        userProfilePicTv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    userProfilePicTv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
                }
              });
        } else progressBar.setVisibility( View.GONE );
       return view;
    }
        
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        // Returns a new ARGB_8888 copy of bitmap clipped to a rounded rectangle: the rectangle is
        // drawn as a mask, then the bitmap is drawn with SRC_IN so only pixels inside the mask
        // remain. The mask stops 3 px short of the right and bottom edges; for a 100 by 100 input
        // it spans 0 to 97 on each axis and leaves a transparent strip. The source bitmap is not
        // recycled.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Only the mask's alpha matters under SRC_IN; the paint colour set above does not reach
        // the output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rectangles are the same, so the kept pixels are neither scaled
        // nor moved.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    private boolean callRespectiveApi(HashMap<String, String> requestMap,int position){
        // Routes a tapped notification by notf_type: 0, 2, 3 and 4 open
        // BudThoughtAndStrainRowDetails with bud_thought_id, type 2 also passing the position; 1
        // opens it with StrainId; 5 opens the sender's profile. Returns true for those six types
        // and false otherwise, and the callers ignore the result. A non-numeric notf_type throws
        // NumberFormatException.
        boolean isApiCalled=false;
        int notificationType= Integer.parseInt(requestMap.get("notf_type")); 
         TabGroupActivity parenActivity= (TabGroupActivity) getParent( );
            switch (notificationType) {
                case 0:
                    Intent likeBudThoughtIntent= new Intent(LoungeBaseActivity.this,BudThoughtAndStrainRowDetails.class);
                    likeBudThoughtIntent.putExtra("type", requestMap.get("notf_type"));
                    likeBudThoughtIntent.putExtra("bud_thought_id", requestMap.get("bud_thought_id"));
                    parenActivity.startChildActivity("BudThoughtAndStrainRowDetails", likeBudThoughtIntent);
                    isApiCalled=true;
                   
                break;
            case 1:
                Intent strainIntent= new Intent(LoungeBaseActivity.this,BudThoughtAndStrainRowDetails.class);
                strainIntent.putExtra("type", requestMap.get("notf_type"));
                strainIntent.putExtra("StrainId", requestMap.get("StrainId"));
                parenActivity.startChildActivity("BudThoughtAndStrainRowDetails", strainIntent);
                isApiCalled=true;
                break;
           case 2:
                     Intent mentionBudThought= new Intent(LoungeBaseActivity.this,BudThoughtAndStrainRowDetails.class);
                      mentionBudThought.putExtra("type", requestMap.get("notf_type"));
                      mentionBudThought.putExtra("bud_thought_id", requestMap.get("bud_thought_id"));
                      mentionBudThought.putExtra("position", position);
                    
                      parenActivity.startChildActivity("BudThoughtAndStrainRowDetails", mentionBudThought);
                  
                      isApiCalled=true;
            break;
               
            case 3:
                    Intent mentionCommentBudthought= new Intent(LoungeBaseActivity.this,BudThoughtAndStrainRowDetails.class);
                    mentionCommentBudthought.putExtra("type", requestMap.get("notf_type"));
                    mentionCommentBudthought.putExtra("bud_thought_id", requestMap.get("bud_thought_id"));
                    parenActivity.startChildActivity("BudThoughtAndStrainRowDetails", mentionCommentBudthought);
                    isApiCalled=true;
             break;
                
            case 4:
                    Intent commentBudTHoughtIntent= new Intent(LoungeBaseActivity.this,BudThoughtAndStrainRowDetails.class);
                    commentBudTHoughtIntent.putExtra("type", requestMap.get("notf_type"));
                    commentBudTHoughtIntent.putExtra("bud_thought_id", requestMap.get("bud_thought_id"));
                     parenActivity.startChildActivity("BudThoughtAndStrainRowDetails", commentBudTHoughtIntent);
                
                isApiCalled=true;
            
             break;
         
            case 5 :
                String memberId=  requestMap.get("sender_id");
                Intent intent = new Intent(LoungeBaseActivity.this, UserDetailsActivity.class);
                intent.putExtra( "MemberId", memberId );
                TabGroupActivity parenActivity1= (TabGroupActivity) getParent( );
                parenActivity1.startChildActivity( "UserDetailsActivity", intent );
                isApiCalled=true;
                break;
            default:
        }
      return isApiCalled;
         
    }
    
    /**
     * Set when notification mode is restored; the refresh listener and the feed reload in onCreate
     * check it.
     */
    private boolean flagNotification = false;
    private int listPreviousPosition = 0;

    /**
     * Returns null; the pager is held in viewFlipper as a ViewPager.
     */
    public ViewFlipper getViewFlipper() {
        return null;
    }

    @Override
    public void onBudThoughtDelete( int position, boolean isSuccessfull ) {
        // On success the row's map is removed through the adapter and the list redraws. position
        // has to still index loungeMapList as it was when the delete started.
        if(isSuccessfull){
            ptrListAdapter.remove( loungeMapList.get(position ));
            ptrListAdapter.notifyDataSetChanged();
            listView.invalidateViews();
        }
    }
    public void markBudAsAppropriate(String budThoughtId) {
        // Logged-out users are skipped without a message. The bud thought and strain reports
        // differ only in which id slot of GetReportJson is filled and in the last argument, "1"
        // here and "2" for strains.
        if( SharedPref.isLoggedIn(this) ){
            String logInUserid =SharedPref.getUserDetailsFromSP(this).get("UserId");
            sendReportRequest( RequestParams.GetReportJson( budThoughtId, "",logInUserid,"1" ).toString() );
        }
   }
    
    public void markStrainAsAppropriate(String starinID) {
        if( SharedPref.isLoggedIn(this) ){
            String logInUserid =SharedPref.getUserDetailsFromSP(this).get("UserId");
            sendReportRequest( RequestParams.GetReportJson( "", starinID,logInUserid,"2" ).toString() );  
        }
    }
    
  public void budshare(String user,String imageFulurl,String shareID,String UserID,String Des) {
        
        // Opens ShareActivity with plain startActivity; the image URL, post id, sharer's id,
        // poster name and decoded text travel as extras with shareType budthought.
        Intent shareintent = new Intent(LoungeBaseActivity.this, ShareActivity.class);
        shareintent.putExtra("fullimage",imageFulurl);
        shareintent.putExtra("share_id",shareID);
        shareintent.putExtra("UserId",UserID);
        shareintent.putExtra("shareType","budthought");
        shareintent.putExtra("UserName",user);
        shareintent.putExtra("detail", Des);
        startActivity(shareintent);
    }
  
  public void strainshare(String user,String imageFulurl,String shareID,String UserID,String Des) {
      
      // Strain shares send an empty UserId and the shareType "stain".
      Intent shareintent = new Intent(LoungeBaseActivity.this, ShareActivity.class);
      shareintent.putExtra("fullimage",imageFulurl);
      shareintent.putExtra("share_id",shareID);
      shareintent.putExtra("UserId","");
      shareintent.putExtra("shareType","stain");
      shareintent.putExtra("detail", Des);
      shareintent.putExtra("UserName",user);
      startActivity(shareintent);
  }

  /**
   * Single-page pager adapter whose page is the radioGroupFirst view taken from the activity's own
   * layout.
   */
  private class ShowRadioPagerAdapter extends PagerAdapter {

      @Override
      public int getCount() {
          return 1;
      }

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
          return ( arg0 == arg1 );
      }

      @Override
      public void destroyItem(View view, int position, Object objects) {
          ( (ViewPager) view ).removeView( ( View ) objects);
      }
      
      @Override
      public Object instantiateItem( ViewGroup container, int position ) {
          View view = null;
          if( position == 0 ){
              // Only position 0 is requested, since getCount returns 1.
              view =   findViewById( R.id.radioGroupFirst );
          } 
          ( ( ViewPager ) container).addView( view );
          return view;
      }
  }
  
}
