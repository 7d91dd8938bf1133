/*
 * Shows the full detail of a single lounge item, either a strain post or a bud thought, loaded
 * from the server by the id and type in the launching intent. onResume reads those extras and
 * starts an AsyncTask. createDataMap flattens the task's JSON reply into detailsList, one string
 * map per item, and MyAdapter renders each map through getDetailView. A like tap posts on a
 * background thread and, on success, makeUiOperaion rewrites that row's map and redraws the list.
 * Comment, name, hashtag and mention taps open child screens inside the parent TabGroupActivity,
 * and isResumedFromInsideOfActivity stops onResume from refetching when the user comes back from
 * one of them.
 */
package com.elrator.app.tabs.lounge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ShareActivity;
import com.elrator.app.ShowAndAddCommentActivity;
import com.elrator.app.UserDetailsActivity;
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
 * Implements TextLinkClickListener so that the hashtag and mention links set up in bud thought
 * text and comment rows call back into onTextLinkClick with the tapped string.
 */
public class BudThoughtAndStrainRowDetails extends Activity implements TextLinkClickListener {

	private String LOG_TAG = BudThoughtAndStrainRowDetails.class
			.getSimpleName();
	private ListView listView;
	/**
	 * Scratch list holding the comments of the row rendered most recently, or of the last
	 * comment-screen result. Each parse clears it first, so entries from different rows are never
	 * mixed in it.
	 */
	protected ArrayList<HashMap<String, String>> commentMapList;
	/**
	 * Single list shared by all rows. Each like parse in getDetailView and each makeUiOperaion
	 * replaces its contents. The moreNameTv tap passes it as it stands to the like-list screen, so
	 * it always reflects the row processed last.
	 */
	protected ArrayList<HashMap<String, String>> likeMapList; 
	// Bitmap of image needed for the row;
	private int fullBitmapWidth, fullBitmapHeight, thumbBitmapWidth,
			thumbBitmapHeight;
	/**
	 * Set to true just before a child screen is started from a tap, so that coming back does not
	 * rerun the fetch in onResume. onBackPressed resets it to false.
	 */
	private boolean isResumedFromInsideOfActivity = false;
	private MyAdapter myAdapter;
	/**
	 * Item id and type string, both taken from the intent. The type string goes into the fetch
	 * request and, outside notifications, also decides which row layout is used.
	 */
	private String strainorbudThoughtId, requestTypeString;
	private TextView headerText;
	/**
	 * Backing list of the adapter. createDataMap clears and refills this same object instead of
	 * replacing it, so the adapter created once in showDataOnUi keeps seeing the current data.
	 */
	private ArrayList<HashMap<String, String>> detailsList;
	/**
	 * Shown by the fetch task's onPreExecute and dismissed in createDataMap.
	 */
	private ProgressDialog pDialog;
	/**
	 * Position extra from the intent, passed back to the notification screen by onBackPressed. It
	 * is separate from the row-index parameters of the same name used by other methods.
	 */
	private int position;
	/**
	 * True when the screen was opened from a notification. In that case each row's layout comes
	 * from its own notf_type, and back navigation returns to the notification screen.
	 */
	private boolean isNotification;
	/**
	 * Layout selector that getDetailView writes for every row it builds: 1 means strain and any
	 * other value means bud thought. The like listeners read this field at tap time, not a copy
	 * taken when their row was built.
	 */
	private int requestType;
	private View detailView;
	 /**
	  * Image URLs stored by the report buttons just before their dialogs open. The share option of
	  * the same dialog reads them afterwards.
	  */
	 private String mstrainImageURL;
	 private String mBudShareImageURL;
	  /**
	   * Reference to the live instance, set in onCreate and cleared in onDestroy.
	   */
	  public static BudThoughtAndStrainRowDetails budThoughtAndStrainRowDetails;
	  /**
	   * Screen width in pixels. Full images are requested as screenWidth by screenWidth squares.
	   */
	  int screenWidth;

	/**
	 * Inflates the layout, creates the empty lists and measures drawables. No data is fetched
	 * here; onResume does that, so a new intent delivered later is also handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    screenWidth = displayMetrics.widthPixels;
		detailView = LayoutInflater.from(this).inflate(
				R.layout.layout_budthought_strain_details, null);
		setContentView(detailView);
		detailsList = new ArrayList<HashMap<String, String>>();
		
		// Decoded only to read its width and height, which size every thumbnail request in
		// getDetailView.
		Bitmap bmp = BitmapFactory.decodeResource(
				getResources(), R.drawable.bf_user_picdisplay);
		thumbBitmapWidth = bmp.getWidth();
		thumbBitmapHeight = bmp.getHeight();
		likeMapList = new ArrayList<HashMap<String, String>>();
		commentMapList = new ArrayList<HashMap<String, String>>();
		
		Bitmap bmp1 = BitmapFactory.decodeResource(
				getResources(), R.drawable.bf_loungeimg);
		fullBitmapWidth = bmp1.getWidth();
		fullBitmapHeight = bmp1.getHeight();
		listView = (ListView) findViewById(R.id.budthoughtAndStrain);
		headerText = (TextView) findViewById(R.id.tabTitleTv);
		// Publishes this instance in the static field. onDestroy clears the field only if it still
		// points here.
		budThoughtAndStrainRowDetails=this;

	}

	/**
	 * Runs on first display and on every return to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Skips the reload when returning from a child screen this activity opened, so changes
		// made locally to detailsList by likes or comment results are kept. The analytics screen
		// hit below is still sent on every resume.
		if (!isResumedFromInsideOfActivity) {
			getNecceasryData();
			fetchStrainOrBudthoughtDetails();
		}

		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this,
				getResources().getString(R.string.BudThoughtAndStrainRowDetails));

	}

	/**
	 * Copies intent extras into fields. A field keeps its previous value when its extra is absent,
	 * so a reused instance can carry an id over from an earlier intent.
	 */
	private void getNecceasryData() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("type")) {
				requestTypeString = intent
						.getStringExtra("type");
			}
			if (intent.hasExtra("StrainId")) {
				strainorbudThoughtId = intent
						.getStringExtra("StrainId");
			}
			// Checked after StrainId, so when both extras are present the bud thought id wins.
			if (intent.hasExtra("bud_thought_id")) {
				strainorbudThoughtId = intent
						.getStringExtra("bud_thought_id");
			}
			if (intent.hasExtra("isnotification")) {
				isNotification = intent.getBooleanExtra("isnotification", false);
			}
			if (intent.hasExtra("position")) {
				position = intent.getIntExtra("position", 0);
			}
			// The title text changes only when a Search extra is supplied.
			if(intent.hasExtra("Search"))
			{
				headerText.setText(intent.getStringExtra("Search"));	
			}
			
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics start, paired with the stop in onStop. Any exception is logged so that
			// tracking never breaks the lifecycle.
			EasyTracker.getInstance(this).activityStart(this);
		} catch(Exception e) {
			Logger.printException(e);
		}

	}

	@Override
	protected void onDestroy() {
		// The identity check stops a finishing older instance from clearing a reference that a
		// newer instance has already set.
		if (budThoughtAndStrainRowDetails == this) {
			budThoughtAndStrainRowDetails = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch(Exception e) {
			Logger.printException(e);
		}

	}

	/**
	 * Builds the request JSON from the type string and id and runs the fetch off the main thread.
	 * Without a network it shows DialogUtils.showFinishDialog on the parent activity instead, and
	 * nothing is loaded.
	 */
	private void fetchStrainOrBudthoughtDetails() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			String requestParams = RequestParams.getStrainBudThoughtDetails(
					requestTypeString, strainorbudThoughtId).toString();
			// The request JSON is passed as the task's only parameter, which doInBackground reads
			// as params[0].
			new GetStrainBudThoughtDetails().execute(new String[] { requestParams });
		} else {
			DialogUtils.showFinishDialog(getParent(), "Alert!",
					" Network does not exists.\n Please connect and try again.");

		}
	}
	
	
	/**
	 * Applies a comment-screen result to one row. Request code 301 is the code the more_comment
	 * tap uses, and 302 is the only result code accepted. The position in the bundle picks the row
	 * and CommentCount replaces its count. The serialized comment list is re-encoded as the row's
	 * CommentList JSON, so the next getDetailView draws the new comments.
	 */
	public void onActivtyResultInterface(int requestCode, int resultCode, Intent data)
	{
		Logger.log("onActivtyResultInterface", "called  laungeBaseActivity");
		try
		{
			if (requestCode == 301 && resultCode == 302 && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					int position = bundle.getInt("position");
					String countComment = bundle
							.getString("CommentCount");
					Logger.log(LOG_TAG, "onActivityResult countComment: "
							+ countComment);
					// A position outside detailsList throws here and is caught by the outer
					// handler, so the row is left unchanged.
					HashMap<String, String> dataMap = detailsList.get(position);
					dataMap.put("CommentCount", countComment);

					try {
						// A missing serializeMap gives null and just empties commentMapList, which
						// then writes an empty CommentList array.
						ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle
								.getSerializable("serializeMap");
						commentMapList.clear();
						if (resultList != null && resultList.size() > 0)
							commentMapList.addAll(resultList);
						JSONArray ar = new JSONArray();
						for (int i = 0; i < commentMapList.size(); i++) {
							HashMap<String, String> tmp = commentMapList.get(i);
							JSONObject obj = new JSONObject();
							// Entries with an empty bud_thought are dropped. For example, three
							// results with one blank become a two-element CommentList, while
							// CommentCount still takes the bundle's value.
							if(!TextUtils.isEmpty(tmp.get("bud_thought")))
							{
								obj.put("user_id",
										tmp.get("user_id"));
								obj.put("user_name",
										tmp.get("user_name"));
								obj.put("bud_thought",
										tmp.get("bud_thought"));

								obj.put("atRateUsersList",tmp.get("atRateUsersList"));
								ar.put(obj);

							
							}

						}
						Logger.log(LOG_TAG, "new comment array: " + ar.toString());
						// Stored as a JSON string because getDetailView parses CommentList from
						// the row map on every render.
						dataMap.put("CommentList", ar.toString());

					} catch (Exception e) {
						Logger.printException(e);
					}
					
					// The map was edited in place, so this writes back the same object. The redraw
					// then rebuilds the row from it.
					detailsList.set(position, dataMap);
					myAdapter.notifyDataSetChanged();

				}
			}
		}catch(Exception e)
		{
			Logger.printException(e);
		}
	}

	/**
	 * Builds one complete row view from the detailsList entry at the given index. It uses the
	 * strain layout when the row type is 1 and the bud thought layout otherwise. It wires every
	 * listener and fills the like names and, for bud thoughts, the comment table, each from JSON
	 * strings held in the row's map.
	 */
	private View getDetailView(int position, LayoutInflater rowInflater) {
		final View detailView;
		final HashMap<String, String> requestMap = detailsList.get(position);
		
		// Under notifications each row carries its own type in notf_type; otherwise the intent's
		// type string applies to every row. Both go through parseInt, so a missing or non-numeric
		// value throws out of getView.
		final String loungeType=requestMap.get("notf_type");
		if(isNotification)
		{
			requestType = Integer.parseInt(loungeType);
		}else
		{
			requestType =Integer.parseInt(requestTypeString);
		}
		
		// Bud thought branch. It reads the keys written by the non-type-1 branch of createDataMap.
		if (requestType != 1) {
			detailView = rowInflater.inflate(R.layout.layout_bud_thought_row_new,
					null);
            // The comment table lives in this freshly inflated row, so table rows added below
            // never carry over to another row.
            final TableLayout table=(TableLayout) detailView.findViewById(R.id.comment_table);
            
            Button userNameBtn = (Button) detailView
					.findViewById(R.id.userNameBtn);
			// The poster's user id is stored on the button tag and read back as MemberId on tap.
			userNameBtn.setTag(requestMap.get("UserId"));
			userNameBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unregistered users get the registration prompt from checkUserLogin, and the
					// profile screen is not opened.
					if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
							" Please register to post in the Lounge.")) {
						String memberId = v.getTag().toString();
						Intent intent = new Intent(
								BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
						intent.putExtra("MemberId", memberId);
						((TabGroupActivity) getParent()).startChildActivity(
								"UserDetailsActivity", intent);

						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
								"button_press",
								getResources().getString(R.string.userNameClickBudTHoughtNotification),
								null);
					}
				}
			});

			userNameBtn.setText(requestMap.get("UserName"));

			final LinkEnabledTextView budThoughtTv =  (LinkEnabledTextView) detailView
					.findViewById(R.id.budThoughtTv);

			TextView dateTv = (TextView) detailView.findViewById(R.id.dateTimeTv);

			final SmartImageView siv = (SmartImageView) detailView
					.findViewById(R.id.budImageView);
			SmartImageView fulliv = (SmartImageView) detailView
					.findViewById(R.id.fullImageView);

			final TextView likeCountTv = (TextView) detailView
					.findViewById(R.id.likeCountTv);
			
			final TextView likeimage = (TextView) detailView
					.findViewById(R.id.like_tv);

			 final TextView commentimage = (TextView) detailView
					.findViewById(R.id.comment_tv);
			 
			 
			final TextView commentCountTv = (TextView) detailView
					.findViewById(R.id.commentCountTv);

			ProgressBar thumbProgressBar = (ProgressBar) detailView
					.findViewById(R.id.thumbProgressBar);
			ProgressBar fullProgressBar = (ProgressBar) detailView
					.findViewById(R.id.fullProgressBar);
			
			// Every value below comes from the row map as a string. The counts are compared as
			// text, for example the string 0.
			String date = requestMap
					.get("bud_thought_post_date");
			final String imageUrl = requestMap
					.get("pictureUrl");
			String likeCount = requestMap.get("LikeCount");
			String commentCount = requestMap
					.get("CommentCount");
			
			try {
				String bud = requestMap.get("BudThought");
				// Link setup happens only for non-empty text. atRateUsersList must parse as a JSON
				// array; if it does not, the exception is logged and the text stays visible
				// without any link handling.
				if(!TextUtils.isEmpty(bud))
				{
					budThoughtTv.setVisibility(View.VISIBLE);
					Logger.log(" budthout atreatelist" ,new JSONArray(requestMap.get("atRateUsersList")).toString());
					budThoughtTv.setOnTextLinkClickListener(this);
					budThoughtTv.gatherLinksForText(bud,new JSONArray(requestMap.get("atRateUsersList")));	
	                budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));
					MovementMethod m = budThoughtTv.getMovementMethod();
					if (m != null && !(m instanceof LinkMovementMethod)) {
					}
					if (budThoughtTv.getLinksClickable()) {
						budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					}
					}else
					{
						budThoughtTv.setVisibility(View.GONE);
					}
				
              }catch(Exception e){
            	  Logger.printException(e);
              }
			try {
				// Shows the server's relative value with a suffix; for example, 3 hours becomes 3
				// hours ago.
				dateTv.setText(date + " ago");
			} catch (Exception possibleParsingInteger) {
				Logger.printException(possibleParsingInteger);
			}

			// Only URLs starting with https: are loaded. For anything else, including null, the
			// spinner is hidden and the image view stays empty. An out-of-memory error while
			// starting the load is caught, so one large image cannot take down the list.
			if (imageUrl != null && imageUrl.startsWith("https:")) {
				try {
					siv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
					siv.setImageUrl(imageUrl, thumbProgressBar);
				} catch (OutOfMemoryError e) {
					Logger.log("LoungebaseActivity", "outofmemory");
				}

			} else {
				thumbProgressBar.setVisibility(View.GONE);
			}
			// Full image key for bud thoughts, separate from the pictureUrl used for the thumbnail
			// above.
			final String fullImageUrl = requestMap
					.get("budThoughtUrl");
			
			if (fullImageUrl != null && fullImageUrl.startsWith("https:")) {
				try {
					
					// Requests the full image as a square as wide as the screen, for example 1080
					// by 1080 on a 1080-pixel-wide display.
					fulliv.setImageBitmapWidthHeight(screenWidth, screenWidth);
					fulliv.setImageUrl(fullImageUrl, fullProgressBar);
				} catch (OutOfMemoryError e) {
				}
			} else {
				fullProgressBar.setVisibility(View.GONE);
			}
			
			// A count of 0 hides both the count and its icon. Otherwise, for example, LikeCount 4
			// produces the text 4 Likes followed by a spaced comma.
			if (likeCount.equals("0")) {
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount+ " " + "Likes" + " " + ",");
				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);
			}

			// Only visibility is decided here: a count of 0 hides the comment count and its icon.
			if (commentCount.equals("0")) {
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);
			} else {
				commentCountTv.setVisibility(View.VISIBLE);
				commentimage.setVisibility(View.VISIBLE);
			}

			// Tag for the like button. It holds the row index, the type, the bud thought id and
			// the like flag as they were at render time.
			Bundle bundle =  new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type",
					loungeType);
			bundle.putString("bud_thought_id",
					requestMap.get("bud_thought_id"));
			
			final ImageButton likeBtn = (ImageButton) detailView
					.findViewById(R.id.likeBtn);
			final String likeFlag = requestMap
					.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);
			
			// The listener reads its row data from this tag rather than from requestMap.
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userMap = SharedPref
							.getUserDetailsFromSP(getApplicationContext());
					final String userId = userMap
							.get("UserId");

					// Revealing the count and icon first makes a like on a post with 0 likes show
					// the updated count once the row redraws.
					if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
							" Please register to post in the Lounge.")) {
						if(likeimage.getVisibility()==View.GONE)
						{
							likeimage.setVisibility(View.VISIBLE);	
						}
						if(likeCountTv.getVisibility()==View.GONE)
						{
							likeCountTv.setVisibility(View.VISIBLE);
						}
						// likeFlag is the state before this tap, so 1 sends a 0 (unlike) request
						// and any other value sends 1.
						Bundle bundle = (Bundle) v.getTag();
						final int position = bundle.getInt("position");
						final String likeFlag = bundle.getString("likeFlag");
						// requestType is whatever getDetailView last wrote, which decides whether
						// this bud thought branch runs.
						if (requestType != 1) {
							final String budThoughtId = bundle.getString("bud_thought_id");
							String budLikeRequest ;
							if (likeFlag.equals("1")) {
							budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId,budThoughtId).toString();
							} else {
							budLikeRequest = RequestParams.getLikeBudThoughtJSON("1", userId,budThoughtId).toString();
							}
							// The old flag is passed on so makeUiOperaion knows whether to count
							// down or up.
							// Disabled to stop repeat taps while the request is in flight. It is
							// enabled again only when the row is rebuilt.
							likeBtn.setEnabled(false);
							sendLikeRequest(budLikeRequest,
									"rquest=likeBudThought", position, likeFlag);
							GoogleAnalyticsTracker
									.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
											"button_press",
											getResources().getString(R.string.likeClickBudThoughtNotification),
											null);
						}
					}
				}
			});
			
			final ImageButton mReport = (ImageButton) detailView
					.findViewById(R.id.bud_report_inapproriat);

			// Separate bundle for the report button, holding only the bud thought id.
			Bundle Reportbundle = new Bundle();

			Reportbundle.putString("bud_thought_id", 	
					requestMap.get("bud_thought_id"));
			mReport.setTag(Reportbundle);

			


			mReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// Stores the full image URL for the share option, then opens the report/share
					// dialog with the Base64-decoded text of the thought.
					if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Sorry! Please register to see more.")) {

						mBudShareImageURL = requestMap
								.get("budThoughtUrl");
						String mBudID = ((Bundle) arg0.getTag())
								.getString("bud_thought_id");
						String bud = requestMap
								.get("BudThought");
						showbudDialog(mBudID, CommonUtils.DecodeBase64(bud));

					}

				}

			});
		
			// Rebuilding the row re-enables the button and picks its image from the stored flag. A
			// selected image also forces the like icon visible even when the count was hidden
			// above.
			if (likeFlag.equals("1")) {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
				likeimage.setVisibility(View.VISIBLE);
			} else {
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}
			ImageButton commentBtn = (ImageButton) detailView
					.findViewById(R.id.commentBtn);
			String budThoughtId = requestMap
					.get("bud_thought_id");
			// Tag for the comment button: the id and the row index. The tap adds UserId and
			// fromWhere to this same bundle before launching the comment screen.
			Bundle commentBundle =  new Bundle();
			
			commentBundle.putString("bud_thought_id",
					budThoughtId);
			commentBundle.putInt("position", position);
			commentBtn.setTag(commentBundle);
			commentBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HashMap<String, String> userMap = SharedPref
							.getUserDetailsFromSP(getApplicationContext());
					String userId = userMap
							.get("UserId");

					if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
							" Please register to post in the Lounge.")) {
						if(commentCountTv.getVisibility()==View.GONE)
						{
							commentCountTv.setVisibility(View.VISIBLE);	
						}
						if(commentimage.getVisibility()==View.GONE)
						{
							commentimage.setVisibility(View.VISIBLE);
						}
						Bundle commentBundle = (Bundle) v.getTag();
						commentBundle.putString("UserId",
								userId);
						commentBundle.putString(
								"fromWhere",
								"BudThoughtAndStrainRowDetails");
						Intent intent = new Intent(
								BudThoughtAndStrainRowDetails.this,
								ShowAndAddCommentActivity.class);
						intent.putExtras(commentBundle);
						// The flag is set before the child starts, so onResume skips the refetch
						// on return.
						table.setVisibility(View.VISIBLE);
						isResumedFromInsideOfActivity = true;
						((TabGroupActivity) getParent()).startChildActivity(
								"ShowAndAddCommentActivity", intent);
						GoogleAnalyticsTracker
								.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
										"button_press",
										getResources().getString(R.string.commentButtonClickNotification),
										null);

					}
				}
			});
			// Like names: LikeArray is reparsed into the shared likeMapList each time this row is
			// rendered. An empty or missing LikeArray leaves the name views as inflated.
			try {
				if (!TextUtils.isEmpty(requestMap
						.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(
							requestMap.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							// getString throws if a like entry lacks UserId, UserName or
							// ProfileImageThumbnail. The catch below then stops the name fill for
							// this row.
							mapLike.put("UserId",
									obj.getString("UserId"));
							mapLike.put("UserName",
									obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail",
									obj.getString("ProfileImageThumbnail"));

							likeMapList.add(mapLike);

						}
						TextView tv_userName1 = (TextView) detailView
								.findViewById(R.id.userNameTv1);
						TextView tv_userName2 = (TextView) detailView
								.findViewById(R.id.userNameTv2);
						TextView tv_userName3 = (TextView) detailView
								.findViewById(R.id.userNameTv3);
						TextView tv_more = (TextView) detailView
								.findViewById(R.id.moreNameTv);
						
						// Each name view later receives its liker's user id as its tag, which
						// clickListener sends as MemberId.
						tv_userName1.setOnClickListener(clickListener);
						tv_userName2.setOnClickListener(clickListener);
						tv_userName3.setOnClickListener(clickListener);
						
						Logger.log(LOG_TAG, "getRow like list: "
								+ likeMapList.size());
						// Up to three likers are shown right-aligned, with the last liker in
						// userNameTv3. One liker uses only Tv3. Two fill Tv2, with a trailing
						// comma, and Tv3. Three fill Tv1, Tv2 and Tv3, with commas after the first
						// two.
						if (likeMapList != null && likeMapList.size() > 0) {
							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG, "Like array less than 3");
								tv_more.setVisibility(View.GONE);
								int size = likeMapList.size();
								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList
												.get(i);
										tv_userName3.setText(mapLike.get("UserName"));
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
											tv_userName2.setText(mapLike.get("UserName") + ",");
											tv_userName2.setTag(mapLike.get("UserId"));
										}

									}
									tv_userName1.setVisibility(View.GONE);
								}
								if (size == 3) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList
												.get(i);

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
								// With more than three likes, the last three entries go into Tv3,
								// Tv2 and Tv1, each with a trailing comma, and the rest are summed
								// in moreNameTv. For 5 likes, lowerLimit is 2, indices 4, 3 and 2
								// are shown, and the text reads and 2 More.
								int size = likeMapList.size();
								int loewrLimit = size - 3;
								Logger.log(LOG_TAG,
										"Like array: " + size + ", lowerLimit: "
												+ loewrLimit);
								for (int i = size - 1; i >= loewrLimit; i--) {
									Logger.log(LOG_TAG, i + "");
									HashMap<String, String> mapLike = likeMapList
											.get(i);

									if (i == size - 1) {
										Logger.log(LOG_TAG, "size-1");
										Logger.log(LOG_TAG,
												mapLike.get("UserName"));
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
								String strMore = "and "
										+ (likeMapList.size() - 3) + " More";
								tv_more.setText(strMore);
								// For bud thoughts, the "More" text is visible once there are
								// more than three likes.
								if (commentCount.equals("0")) {
									tv_more.setVisibility(View.VISIBLE);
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
			} catch (Exception e) {
				Logger.printException(e);
			}

			// Comments: CommentList is reparsed into commentMapList, and then one table row is
			// inflated for each comment shown.
			try {
				if (!TextUtils.isEmpty(requestMap
						.get("CommentList"))) {
					JSONArray arrayComment = new JSONArray(
							requestMap.get("CommentList"));
					// An empty array adds no rows and leaves the table as inflated.
					if (arrayComment != null && arrayComment.length() > 0) {
						commentMapList.clear();
						for (int i = 0; i < arrayComment.length(); i++) {
							HashMap<String, String> mapComment = new HashMap<String, String>();
							JSONObject obj = arrayComment.getJSONObject(i);
							mapComment.put("user_id", obj.getString("user_id"));
							mapComment.put("user_name", obj.getString("user_name"));
							mapComment.put("bud_thought",obj.getString("bud_thought"));
							
							// The mention list is optional for each comment: if it is absent, the
							// exception is logged and the comment is still added.
							try {
								Logger.log(
										LOG_TAG,
										"original ATREATEUSERLIST_BUD_THOUGHT: "
												+ obj.optString("atRateUsersList"));
								mapComment
										.put("atRateUsersList",
												obj.getString("atRateUsersList"));
							} catch (Exception e) {
								Logger.printException(e);
							}
							commentMapList.add(mapComment);
						}
						Logger.log(LOG_TAG, "commentMapList size: "
								+ commentMapList.size());
						
						if (commentMapList != null && commentMapList.size() > 0) {
							int size = commentMapList.size();
							// Two inflaters from the same context; the first one is used for
							// comment rows and the second for the More row.
							LayoutInflater inflater = LayoutInflater.from(this);
							LayoutInflater inflater1 = LayoutInflater.from(this);

							table.setVisibility(View.VISIBLE);
							// With three comments or fewer, all of them are added with the highest
							// index first; for 2 comments that means index 1 and then index 0.
							if (size <= 3) {
								for (int i = size - 1; i >= 0; i--) {
									View tableRowView = inflater.inflate(
											R.layout.layout_comment_table_row, null,
											false);
									
								TextView commentUserNameTV = (TextView) tableRowView.findViewById(R.id.comment_userNameTv);
									LinkEnabledTextView comment = (LinkEnabledTextView) tableRowView.findViewById(R.id.commentTv);
									commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
									// Tapping the comment text opens the comment screen for this
									// bud thought as a tab child, not for a result.
									comment.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											String budThoughtId = requestMap
													.get("bud_thought_id");
											Bundle commentBundle = new Bundle();
											commentBundle.putString(
													"bud_thought_id",
													budThoughtId);
											commentBundle.putString("fromWhere","BudThoughtAndStrainRowDetails");
											if (ElraTorApp.checkUserLogin(
													BudThoughtAndStrainRowDetails.this,
													" Please register to post in the Lounge.")) {

												HashMap<String, String> userMap = SharedPref
														.getUserDetailsFromSP(getApplicationContext());
												String userId = userMap
														.get("UserId");
												commentBundle.putString(
														"UserId",
														userId);
												Intent intent = new Intent(
														BudThoughtAndStrainRowDetails.this,
														ShowAndAddCommentActivity.class);

												intent.putExtras(commentBundle);
												table.setVisibility(View.VISIBLE);
												isResumedFromInsideOfActivity = true;
												((TabGroupActivity) getParent())
														.startChildActivity(
																"ShowAndAddCommentActivity",
																intent);
												GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
														"button_press",
														getResources().getString(R.string.commentButtonClickNotification), null);

											}
										}
									});
									Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment " ,commentMapList.get(i).get("atRateUsersList"));
									// Mention and hashtag links in the comment call back to
									// onTextLinkClick, using the comment's own atRateUsersList.
									comment.setOnTextLinkClickListener(this);
									comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
					                comment.setLinkTextColor(getResources().getColor(R.color.green));
									MovementMethod m = comment.getMovementMethod();
									if (m != null && !(m instanceof LinkMovementMethod)) {
									}
									if (comment.getLinksClickable()) {
										comment.setMovementMethod(LinkMovementMethod.getInstance());
									}
									    
									// The row tag is a constant string, while the name view
									// carries the commenter's id for the shared clickListener.
									tableRowView.setTag("user_id");
									commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
									commentUserNameTV.setOnClickListener(clickListener);
									table.addView(tableRowView);
								}
							} else if (size > 3) {
								
								// With more than three comments, the first row added shows only
								// the number of hidden ones; for example, 5 comments give a 2 More
								// row. Its tag bundle, holding the id and row index, lets
								// clickListener open the comment screen for a result.
								if (commentMapList.size() > 3) {
									
									View tableRowView = inflater1.inflate(
											R.layout.layout_comment_table_row, null,
											false);
										TextView moreCommentTV = (TextView) tableRowView
												.findViewById(R.id.more_comment);
										String moreText = commentMapList.size() - 3
												+ " More";
										moreCommentTV.setText(moreText);
										moreCommentTV.setVisibility(View.VISIBLE);

										Bundle moreCommentBundle = new Bundle();
										moreCommentBundle.putString(
												"bud_thought_id",
												budThoughtId);
										moreCommentBundle.putInt(
												"position", position);
										moreCommentTV.setTag(moreCommentBundle);
										moreCommentTV.setOnClickListener(clickListener);

										table.addView(tableRowView);

									}

								// The last three comments follow, from index size-1 down to
								// size-3; for 5 comments these are 4, 3 and 2.
								int lowerLimit = size - 3;
								for (int i = size - 1; i >= lowerLimit; i--) {
									View tableRowView = inflater.inflate(
											R.layout.layout_comment_table_row, null,
											false);
									Logger.log(
											LOG_TAG,
											"setting: COMMENT_USER_NAME"
													+ commentMapList
															.get(i)
															.get("user_name")
													+ ":COMMENT_BUD_THOUGHT "
													+ commentMapList
															.get(i)
															.get("bud_thought"));
									TextView commentUserNameTV = (TextView) tableRowView.findViewById(R.id.comment_userNameTv);
									LinkEnabledTextView comment = (LinkEnabledTextView) tableRowView.findViewById(R.id.commentTv);
									commentUserNameTV.setText(commentMapList.get(i).get("user_name"));
									
									comment.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											String budThoughtId = requestMap
													.get("bud_thought_id");
											
											Bundle commentBundle = new Bundle();
											commentBundle.putString(
													"bud_thought_id",
													budThoughtId);
											if (ElraTorApp.checkUserLogin(
													BudThoughtAndStrainRowDetails.this,
													" Please register to post in the Lounge.")) {

												HashMap<String, String> userMap = SharedPref
														.getUserDetailsFromSP(getApplicationContext());
												String userId = userMap
														.get("UserId");
												commentBundle.putString(
														"UserId",
														userId);
												Intent intent = new Intent(
														BudThoughtAndStrainRowDetails.this,
														ShowAndAddCommentActivity.class);

												intent.putExtras(commentBundle);
												table.setVisibility(View.VISIBLE);
												((TabGroupActivity) getParent())
														.startChildActivity(
																"ShowAndAddCommentActivity",
																intent);
												GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
														"button_press",
														getResources().getString(R.string.commentButtonClickNotification), null);

											}
										}
									});
									
									comment.setOnTextLinkClickListener(this);
									comment.gatherLinksForText(commentMapList.get(i).get("bud_thought"),new JSONArray(commentMapList.get(i).get("atRateUsersList")));
									Logger.log("comment budthout atreatelist siz>3" ,new JSONArray(commentMapList.get(i).get("atRateUsersList")).toString());
									 comment.setLinkTextColor(getResources().getColor(R.color.green));
									MovementMethod m = comment.getMovementMethod();
									if (m != null && !(m instanceof LinkMovementMethod)) {
									}
									if (comment.getLinksClickable()) {
										comment.setMovementMethod(LinkMovementMethod.getInstance());
									}
								   
									tableRowView.setTag("user_id");
									commentUserNameTV.setTag(commentMapList.get(i).get("user_id"));
									commentUserNameTV.setOnClickListener(clickListener);
									table.addView(tableRowView);
								}
							}
						}
					}
				}

			} catch (JSONException e) {
				Logger.printException(e);
			} catch (Exception e) {
				Logger.printException(e);
			}

		} else {
			// Strain branch. It reads the keys written by the type-1 branch of createDataMap.
			detailView = rowInflater.inflate(R.layout.layout_lounge_strain_listrow_new, null);
			
			TextView dateTv = (TextView) detailView.findViewById(R.id.dateTimeTv);
			
			final TextView likeimage = (TextView) detailView
					.findViewById(R.id.like_tv);
			detailView.setId(position);
			String date = requestMap.get("strain_post_date");
			try {
				dateTv.setText(date + " ago");
			} catch (Exception e) {
				Logger.printException(e);
			}

			final String strainId = requestMap
					.get("StrainId");
			Button userNameBtn = (Button) detailView
					.findViewById(R.id.userNameBtn);
			userNameBtn.setTag(requestMap.get("UserId"));
			// Name and dispensary taps go through the shared clickListener, which dispatches on
			// the view id and reads the tag.
			userNameBtn.setOnClickListener(clickListener);

			TextView strainName = (TextView) detailView.findViewById(R.id.strainNameTv);
			
			final TextView dispensoryNameTv = (TextView) detailView
					.findViewById(R.id.dispensaryNameTv);
			dispensoryNameTv.setOnClickListener(clickListener);
			TextView speciesTv = (TextView) detailView.findViewById(R.id.speciesTv);

			RatingBar ratingBar = (RatingBar) detailView
					.findViewById(R.id.ratingBar);
			
		   ((ElraTorApp) getApplication()).setBigRatingBarHeight(ratingBar);
			
			ratingBar.setFocusable(false);
			// Touches are consumed and ignored, so the rating bar is display-only.
			ratingBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});

			SmartImageView thumbIv = (SmartImageView) detailView
					.findViewById(R.id.budImageView);
			ProgressBar thumbPBar = (ProgressBar) detailView
					.findViewById(R.id.thumbProgressBar);

			// ****************Adding Full Image*************

			SmartImageView fulliv = (SmartImageView) detailView
					.findViewById(R.id.fullImageView);
			ProgressBar fullProgressBar = (ProgressBar) detailView
					.findViewById(R.id.fullProgressBar);
			// ***************ADDING LIKE DETAILS***********************
			final TextView likeCountTv = (TextView) detailView
					.findViewById(R.id.likeCountTv);
			// Unlike the bud thought branch, a strain row has no comment count or comment table.
			String likeFlag = requestMap.get("likeFlag");
			final ImageButton likeBtn = (ImageButton) detailView
					.findViewById(R.id.likeBtn);

			// Tag for the like button: row index, type, strain id and the like flag as it was at
			// render time.
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putString("type",loungeType);
			bundle.putString("StrainId", strainId);
			bundle.putString("likeFlag", likeFlag);

			likeBtn.setTag(bundle);

			// Adding click listener
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HashMap<String, String> userMap = SharedPref
							.getUserDetailsFromSP(getApplicationContext());
					final String userId = userMap
							.get("UserId");

					if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
							" Please register to post in the Lounge.")) {
						
					if(likeimage.getVisibility()==View.GONE)
						{
							likeimage.setVisibility(View.VISIBLE);	
						  }
					if(likeCountTv.getVisibility()==View.GONE)
						{
							likeCountTv.setVisibility(View.VISIBLE);
						}
						// Values saved at render time. The flag is the state before this tap, so 1
						// produces an unlike request and any other value produces a like request.
						Bundle bundle = (Bundle) v.getTag();
						int position = bundle
								.getInt("position");
						String likeFlag = bundle.getString("likeFlag");

						// A strain like proceeds only when requestType, as last written by
						// getDetailView, is 1.
						if (requestType == 1) {
							final String strainId = bundle.getString("StrainId");

							String strainLikeRequest;
							if (likeFlag.equals("1")) {
								strainLikeRequest = RequestParams.getLikeStrainJSON(
										"0", userId, strainId).toString();
							} else {
								strainLikeRequest = RequestParams.getLikeStrainJSON(
										"1", userId, strainId).toString();
							}
							// Disabled while the request is in flight. The next row rebuild sets
							// it enabled again.
							likeBtn.setEnabled(false);
							sendLikeRequest(strainLikeRequest, "rquest=likeStrain",
									position, likeFlag);
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this,
									"ui_action","button_press",
									getResources().getString(R.string.likeClickStrainNotification), null);
						}
					}
				}
			});

			final ImageButton mReport = (ImageButton) detailView
					.findViewById(R.id.strain_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("StrainId", strainId);
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
							" Sorry! Please register to see more.")) {

						// Saves the strain image URL for the share option and passes the
						// Base64-decoded strain name as the share text.
						mstrainImageURL = requestMap
								.get("StrainsImageUrl");
						String mStrainID = ((Bundle) arg0.getTag())
								.getString("StrainId");
						String StarinName = (requestMap
								.get("StrainName")).toString();
						showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName));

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
			userNameBtn
					.setText(requestMap.get("UserName"));
			
			
			// The strain name arrives Base64-encoded. A missing or undecodable name leaves the
			// view's default text, because the exception is swallowed.
			try {
				Logger.log("STRAIN_NAME>>>>>>",
						"" + requestMap.get("StrainName").toString());
				strainName.setText(CommonUtils.DecodeBase64(requestMap.get("StrainName")));
			} catch (Exception e) {
			}
			
			String dispName = requestMap
					.get("Dispensory");

			// A dispensary name becomes tappable data only when it is non-empty. Its tag bundle
			// carries DispensaryId and the raw name, and clickListener rejects an empty or 0 id.
			if (!TextUtils.isEmpty(dispName)) {
				try {
					Bundle dispBundle = new Bundle();
					dispBundle.putString(
							"DispensaryId",
							requestMap
									.get("DispensaryId"));
					dispBundle.putString("DispensaryName",
							dispName);
					dispensoryNameTv.setTag(dispBundle);
					Logger.log("DISPENSARY_NAME>>>>>>",
							"" + requestMap
									.get("Dispensory").toString());
					
					// The name is decoded from Base64 for display, while the tag keeps the encoded
					// value.
					dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));
				} catch (Exception e) {
				}
			}

			speciesTv.setText(requestMap.get("Species"));
			Logger.log("SPECIES>>>>>>",
					"" + requestMap.get("Species")
							.toString());
			String likeCount = requestMap.get("LikeCount");
			Logger.log("like count>>>>>>>>>>>", "" + likeCount);

			// Same rule as for bud thoughts: a count of 0 hides both views, and, for example, 7
			// shows 7 Likes followed by a spaced comma.
			if (likeCount.equals("0")) {
				likeimage.setVisibility(View.GONE);
				likeCountTv.setVisibility(View.GONE);
			} else {
				likeCountTv.setText(likeCount + " "+ "Likes"+ " " + ",");
				likeimage.setVisibility(View.VISIBLE);
				likeCountTv.setVisibility(View.VISIBLE);
			}

			// A rating that fails Float.parseFloat leaves the bar at its default. For example, the
			// string 3.5 sets the rating to 3.5f.
			try {
				String rating = requestMap
						.get("OverallRating");
				Logger.log("RATING", rating + ":");
				float ratingFloat = Float.parseFloat(rating);
				ratingBar.setRating(ratingFloat);
			} catch (NumberFormatException possibleParsingInteger) {

			}
			// adding thumb image

			String thumbUrl = requestMap.get("pictureUrl");
			// The thumbnail needs a non-empty URL starting with https:; otherwise only the spinner
			// is hidden.
			if (thumbUrl != null && thumbUrl.length() > 0
					&& thumbUrl.startsWith("https:")) {
				try {
					
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
					thumbIv.setImageUrl(thumbUrl, thumbPBar);
				} catch (Exception possibleOutOfMemoryError) {

				}
			} else {
				thumbPBar.setVisibility(View.GONE);
			}

			// Tag read back by the row click listener below to open this strain's screen.
			detailView.setTag(strainId);

			final String fullImageUrl = requestMap
					.get("StrainsImageUrl");
			// Full strain image, sized from screenWidth like the bud thought image.
			if (fullImageUrl != null && fullImageUrl.startsWith("https:")) {
				try {
					
					fulliv.setImageBitmapWidthHeight(screenWidth,
							 screenWidth);
					fulliv.setImageUrl(fullImageUrl, fullProgressBar);
				} catch (OutOfMemoryError possibleOutOfMemoryError) {
				}
			} else {
				try {
					fullProgressBar.setVisibility(View.GONE);
				} catch (OutOfMemoryError possibleOutOfMemoryError) {

				}
			}

			// Tapping anywhere on the strain row opens the strain read-only, as requested through
			// isStrainNotEditable.
			detailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strainId = v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this,
							ShowAndUpdateStrainActivity.class);

					intent.putExtra("StrainId", strainId);

					intent.putExtra("isStrainNotEditable", true);

					((TabGroupActivity) getParent()).startChildActivity(
							"ShowAndUpdateStrainActivity", intent);

				}

			});
			Logger.log(LOG_TAG, "Strain Comment_array: "
					+ requestMap.get("CommentList"));

			try {
				if (!TextUtils.isEmpty(requestMap
						.get("LikeArray"))) {
					JSONArray arrayLike = new JSONArray(
							requestMap.get("LikeArray"));
					if (arrayLike != null && arrayLike.length() > 0) {
						// Strain likers follow the same one-to-three and more-than-three layout as
						// bud thoughts, but use the strainuserNameTv views. Here the More text is
						// always visible once there are more than three likes.
						likeMapList.clear();
						for (int i = 0; i < arrayLike.length(); i++) {
							HashMap<String, String> mapLike = new HashMap<String, String>();
							JSONObject obj = arrayLike.getJSONObject(i);
							mapLike.put("UserId",
									obj.getString("UserId"));
							mapLike.put("UserName",
									obj.getString("UserName"));
							mapLike.put("ProfileImageThumbnail",
									obj.getString("ProfileImageThumbnail"));

							likeMapList.add(mapLike);

						}
						TextView tv_srtainUserName1 = (TextView) detailView
								.findViewById(R.id.strainuserNameTv1);
						TextView tv_srtainUserName2 = (TextView) detailView
								.findViewById(R.id.strainuserNameTv2);
						TextView tv_srtainUserName3 = (TextView) detailView
								.findViewById(R.id.strainuserNameTv3);
						
						tv_srtainUserName1.setOnClickListener(clickListener);
						tv_srtainUserName2.setOnClickListener(clickListener);
						tv_srtainUserName3.setOnClickListener(clickListener);
						
						
						TextView tv_strainMore = (TextView) detailView
								.findViewById(R.id.moreNameTv);
						Logger.log(LOG_TAG, "strian like list: "
								+ likeMapList.size());
						if (likeMapList != null && likeMapList.size() > 0) {
							if (likeMapList.size() <= 3) {
								Logger.log(LOG_TAG, "Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if (size == 1) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList
												.get(i);
										tv_srtainUserName3.setText(mapLike.get("UserName"));
										tv_srtainUserName3.setTag(mapLike.get("UserId"));
									}

									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);
								}
								if (size == 2) {
									for (int i = size - 1; i >= 0; i--) {
										HashMap<String, String> mapLike = likeMapList
												.get(i);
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
								Logger.log(LOG_TAG, "strian Like array: " + size
										+ ", lowerLimit: " + loewrLimit);
								for (int i = size - 1; i >= loewrLimit; i--) {
									Logger.log(LOG_TAG, i + "");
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
								String strMore = "and " + (likeMapList.size() - 3)+ " More";
								tv_strainMore.setText(strMore);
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

		}

		return detailView;
	}

	
	/**
	 * Posts a like or unlike on a plain background thread. Only a reply whose success field is 1
	 * updates the row, through makeUiOperaion. Any other reply, a parse error or a missing
	 * response just redraws the list, which rebuilds the row from its unchanged map and re-enables
	 * its like button.
	 */
	private void sendLikeRequest(final String requestString,
			final String methodUrl, final int position, final String likeFlag) {

		// A bare Thread, so nothing here is tied to the activity lifecycle.
		Thread likeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpsConnection httpsConn = HttpsConnection
						.createHttpConnection(getApplicationContext());
				String response = httpsConn
						.getResponseFromHttpPostRequest(
								"https://api.lounge-service.example/production/api1.5/api.php?" + methodUrl,
								requestString);
				try {
					// A null or non-JSON response throws here and falls through to the redraw
					// below.
					JSONObject responseJson = new JSONObject(response);
					if (!responseJson.isNull("success")
							&& responseJson.getString("success")
									.equals("1")) {
						// Returning here means the fallback redraw runs only on failure;
						// makeUiOperaion performs its own redraw.
						makeUiOperaion(likeFlag, position);
						return;
					}
				} catch (Exception e) {
					Logger.printException(e);

				}
				// The adapter may only be touched on the UI thread, hence the post.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myAdapter.notifyDataSetChanged();
					}
				});
			}
		});
		likeThread.start();
	}

	/**
	 * Applies a confirmed like toggle to the row map on the UI thread, where detailsList and the
	 * adapter are used. likeFlag is the state before the tap: 1 means the user just unliked, so
	 * the count drops by one and the user's entry is removed; otherwise the count rises by one and
	 * the user is appended. LikeArray is then re-encoded from likeMapList and the list redrawn.
	 */
	protected void makeUiOperaion(final String likeFlag, final int position) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
						try {
				// position is the row index saved in the like button's tag when the row was built.
				HashMap<String, String> requestMap = detailsList
						.get(position);
				String likeCount = requestMap
						.get("LikeCount");
							int likeC;
							if (likeFlag.equals("1")) {
								// For example, LikeCount 4 with old flag 1 becomes 3, and the flag
								// becomes 0. A non-numeric count throws before anything is
								// written, and the outer catch leaves the map as it was.
								likeC = Integer.parseInt(likeCount) - 1;
								requestMap.put(
										"likeFlag", "0");

								try {
									HashMap<String, String> userMap = SharedPref
											.getUserDetailsFromSP(BudThoughtAndStrainRowDetails.this);
									String userID = userMap
											.get("UserId");
									// The row's own LikeArray is reparsed first, because
									// likeMapList may still hold another row's likers.
									if (!TextUtils.isEmpty(requestMap
											.get("LikeArray"))) {
										JSONArray arrayLike = new JSONArray(
												requestMap
														.get("LikeArray"));
										if (arrayLike != null
												&& arrayLike.length() > 0) {
											likeMapList.clear();
											for (int i = 0; i < arrayLike
													.length(); i++) {
												HashMap<String, String> mapLike = new HashMap<String, String>();
												JSONObject obj = arrayLike
														.getJSONObject(i);
												mapLike.put(
														"UserId",
														obj.getString("UserId"));
												mapLike.put(
														"UserName",
														obj.getString("UserName"));
												mapLike.put(
														"ProfileImageThumbnail",
														obj.getString("ProfileImageThumbnail"));
												likeMapList.add(mapLike);
											}
										}
									}

									if (likeMapList != null
											&& likeMapList.size() > 0) {
										Iterator<HashMap<String, String>> itr = likeMapList
												.iterator();
										// Removes only the first entry whose UserId matches the
										// signed-in user, ignoring case. If none matches, the list
										// is kept as it is.
										while (itr.hasNext()) {
											HashMap<String, String> hashMap = itr
													.next();
											if (hashMap.get(
													"UserId")
													.equalsIgnoreCase(userID)) {
												itr.remove();
												break;
											}
										}

										// Rewrites LikeArray from what remains. Removing the only
										// liker produces an empty array string.
										JSONArray ar = new JSONArray();
										for (int i = 0; i < likeMapList.size(); i++) {
											HashMap<String, String> tmp = likeMapList
													.get(i);
											JSONObject obj = new JSONObject();
											obj.put(
													"UserId",
													tmp.get("UserId"));
											obj.put(
													"UserName",
													tmp.get("UserName"));
											obj.put(
													"ProfileImageThumbnail",
													tmp.get("ProfileImageThumbnail"));
											ar.put(obj);
										}
										Logger.log(
												LOG_TAG,
												"new remove dislike array: "
														+ ar.toString());

										requestMap.put(
												"LikeArray",
												ar.toString());
									}

								} catch (Exception e) {
									Logger.printException(e);
								}
							} else {
								// Like path: the count rises by one, for example 0 becomes 1, and
								// the flag becomes 1.
								likeC = Integer.parseInt(likeCount) + 1;
								requestMap.put(
										"likeFlag", "1");

								try {
									// When LikeArray holds entries, they are reparsed and the
									// current user is appended at the end, so the user shows up in
									// the last-liker slot.
									if (!TextUtils.isEmpty(requestMap
											.get("LikeArray"))) {
										JSONArray arrayLike = new JSONArray(
												requestMap
														.get("LikeArray"));
										if (arrayLike != null
												&& arrayLike.length() > 0) {

											likeMapList.clear();

											for (int i = 0; i < arrayLike
													.length(); i++) {
												HashMap<String, String> mapLike = new HashMap<String, String>();
												JSONObject obj = arrayLike
														.getJSONObject(i);
												mapLike.put(
														"UserId",
														obj.getString("UserId"));
												mapLike.put(
														"UserName",
														obj.getString("UserName"));
												mapLike.put(
														"ProfileImageThumbnail",
														obj.getString("ProfileImageThumbnail"));
												likeMapList.add(mapLike);
											}
											// The new entry uses the stored user's id and name,
											// with an empty thumbnail.
											HashMap<String, String> mapLike = new HashMap<String, String>();
											HashMap<String, String> userMap = SharedPref
													.getUserDetailsFromSP(BudThoughtAndStrainRowDetails.this);
											String userID = userMap
													.get("UserId");
											String userName = userMap
													.get("UserName");
											mapLike.put(
													"UserId",
													userID);
											mapLike.put(
													"UserName",
													userName);
											mapLike.put(
													"ProfileImageThumbnail",
													"");
											likeMapList.add(mapLike);
										} else {
											// A LikeArray that parses to an empty array is
											// replaced by a list holding only the current user.
											Logger.log(LOG_TAG, "else");
											likeMapList.clear();
											HashMap<String, String> mapLike = new HashMap<String, String>();
											HashMap<String, String> userMap = SharedPref
													.getUserDetailsFromSP(BudThoughtAndStrainRowDetails.this);
											String userID = userMap
													.get("UserId");
											String userName = userMap
													.get("UserName");
											mapLike.put(
													"UserId",
													userID);
											mapLike.put(
													"UserName",
													userName);
											mapLike.put(
													"ProfileImageThumbnail",
													"");
											likeMapList.add(mapLike);
										}
									}

								} catch (Exception e) {
									Logger.printException(e);
								}

								// Re-encodes the whole list with the three keys that getDetailView
								// and the like-list parse expect.
								JSONArray ar = new JSONArray();
								for (int i = 0; i < likeMapList.size(); i++) {
									HashMap<String, String> tmp = likeMapList
											.get(i);
									JSONObject obj = new JSONObject();
									obj.put("UserId",
											tmp.get("UserId"));
									obj.put("UserName",
											tmp.get("UserName"));
									obj.put("ProfileImageThumbnail",
											tmp.get("ProfileImageThumbnail"));
									ar.put(obj);
								}
								Logger.log(LOG_TAG, "new like array: "
										+ ar.toString());
								requestMap.put(
										"LikeArray",
										ar.toString());
							}

							// The count is written last, after the flag and the like list, so the
							// redraw sees all three together.
							requestMap.put(
									"LikeCount", likeC + "");
							// Triggers getView for every visible row, which rebuilds this row from
							// its updated map.
							myAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							Logger.printException(e);
						}
			}

		});
	}
	

	
	/**
	 * One listener shared by many views, which dispatches on the view id. Views with a per-row
	 * meaning carry it in their tag, either a user id string or a Bundle.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read once for each tap; the comment case is the only one below that uses this id.
			HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(getApplicationContext());
			String userId = userMap.get("UserId");
			// Each case first asks checkUserLogin; unregistered users get a prompt and no screen
			// opens.
			switch (v.getId())
			{
			
			case R.id.userNameBtn:
				// The tag holds the poster's user id, which is sent as MemberId.
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String memberId=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", memberId);
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					isResumedFromInsideOfActivity=true;
					parenActivity.startChildActivity("UserDetailsActivity", intent);

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickStrainNotification), null);
				}
				break;
				
			case R.id.likeBtn:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
						" Please register to post in the Lounge.")) {
					Bundle bundle = (Bundle) v.getTag();
					int position=bundle.getInt("position");
					String likeFlag = bundle.getString("likeFlag");
					final String type=bundle.getString("type");
					String budLikeRequest;
					if(type.equals("0"))
					{
						final String budThoughtId = bundle.getString("bud_thought_id");
						if (likeFlag.equals("1")) {
						budLikeRequest = RequestParams.getLikeBudThoughtJSON("0", userId,budThoughtId).toString();
						} else {
						budLikeRequest = RequestParams.getLikeBudThoughtJSON("1", userId,budThoughtId).toString();
						}
						sendLikeRequest(budLikeRequest,
								"rquest=likeBudThought", position, likeFlag);
						GoogleAnalyticsTracker
								.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
										"button_press",
										getResources().getString(R.string.likeClickBudThoughtNotification),
										null);	
					}else
					{
						final String strainId=bundle.getString("StrainId");
						String strainLikeRequest;
						if (likeFlag.equals("1")) {
							strainLikeRequest = RequestParams.getLikeStrainJSON(
									"0", userId, strainId).toString();
						} else {
							strainLikeRequest = RequestParams.getLikeStrainJSON(
									"1", userId, strainId).toString();
						}
						sendLikeRequest(strainLikeRequest, "rquest=likeStrain",
								position, likeFlag);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this,
								"ui_action","button_press",
								getResources().getString(R.string.likeClickStrainNotification), null);
						
					}
					
				}
				break;
				
			// The comment screen starts for a result with request code 301 through the parent, the
			// code onActivtyResultInterface checks for. UserId is added to the tapped view's own
			// tag bundle, which already holds the bud thought id and row index.
			case R.id.commentBtn:
			case R.id.more_comment:	
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
						" Please register to post in the Lounge.")) {
					Bundle commentBundle = (Bundle) v.getTag();
					commentBundle.putString("UserId", userId);
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this,
							ShowAndAddCommentActivity.class);
					intent.putExtras(commentBundle);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity groupActivity=(TabGroupActivity)getParent();
					// The flag above is set first, so the return from this screen does not trigger
					// a refetch.
					groupActivity.startActivityForResult(intent, 301);
					
				}
				break;
				
			// Passes likeMapList as it currently is, meaning the likers of the row most recently
			// parsed or updated.
			case R.id.moreNameTv:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
						" Please register to post in the Lounge.")) {
					
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, LoungeDisplayLikeListActivity.class);
					intent.putExtra("serializeMap", likeMapList);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("LoungeDisplayLikeListActivity", intent);
				}
				break;
				
			// Each liker name tag holds that liker's user id.
			case R.id.userNameTv3:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String userNameId=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickBudTHoughtNotification), null);
				}
				break;
			case R.id.userNameTv2:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String userNameId=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickBudTHoughtNotification), null);
				}
				break;
			case R.id.userNameTv1:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String userNameId=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickBudTHoughtNotification), null);
				}
				break;
				
			case R.id.comment_userNameTv:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String userName=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickBudTHoughtNotification), null);
				}
				break;
				
			// The tag bundle set in getDetailView carries DispensaryId and DispensaryName and is
			// passed on unchanged as the intent extras.
			case R.id.dispensaryNameTv:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
				
					try {
						Bundle dispbundle =(Bundle) v.getTag();
						
						String dispId =dispbundle.getString("DispensaryId");
						// An empty or 0 id means there is no dispensary record, so an info dialog
						// is shown instead.
						if (dispId != null && !dispId.equals("")
								&& !dispId.equals("0")) {
							
							Intent intent = new Intent(
									BudThoughtAndStrainRowDetails.this,
									DispensaryDetailsTabChooser.class);
							intent.putExtras(dispbundle);
							TabGroupActivity activity=((TabGroupActivity) getParent());
							isResumedFromInsideOfActivity=true;
							activity.startChildActivity(
									"DispensaryDetailsTabChooser", intent);
							GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
									getResources().getString(R.string.dispensaryNameStrainNotification), null);
						} else
							DialogUtils.showInfoDialog(
									BudThoughtAndStrainRowDetails.this,
									"Alert!",
									"Dispensary details are not available.");
					} catch (Exception e) {
					}
				}

				break;
			case R.id.strainuserNameTv3:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String strainuserName=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickStrainNotification), null);
				}
				break;
			case R.id.strainuserNameTv2:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String strainuserName=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickStrainNotification), null);
				}
				break;
			case R.id.strainuserNameTv1:
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this, " Please register to post in the Lounge.")) {
					String strainuserName=v.getTag().toString();
					Intent intent = new Intent(BudThoughtAndStrainRowDetails.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName);
					isResumedFromInsideOfActivity=true;
					TabGroupActivity parenActivity=((TabGroupActivity)getParent());
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action", "button_press",
							getResources().getString(R.string.userNameClickStrainNotification), null);
				}
				break;
			case R.id.notification_lounge_button:
				Intent i = new Intent(BudThoughtAndStrainRowDetails.this,
						NotificationActivity.class);
				i.putExtra("fromWhere", "LoungeBaseActivity");
				TabGroupActivity parenActivityNotification=((TabGroupActivity)getParent());
				parenActivityNotification.startChildActivity("NotificationActivity", i);
				break;
				
			default:
				break;
			}
			

		}
	};
	
	
	
	/**
	 * Routes a tapped link. Text starting with # opens the hashtag search; anything else is looked
	 * up with ElraTorApp.getUserCommentMapId, and an unknown string does nothing. A known D-type
	 * user opens one dispensary when numberOfDispensary is 1, the user profile when it is 0, and
	 * the claimed dispensary list for any other value; all other users open the profile.
	 */
	@Override
	public void onTextLinkClick(View textView, String clickedString)
	{
		// clickedString must be non-empty, because charAt(0) throws on an empty string.
		if (clickedString.charAt(0)=='#') {
			// substring(0, length) yields the whole string, so the search term keeps its leading
			// #.
			String requiredString = clickedString.substring(
					0, clickedString.length());
			TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
			Intent intentAll = new Intent(BudThoughtAndStrainRowDetails.this,
					LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName",
					"rquest=" + "hashTextList");
			intentAll.putExtra("Search",
					requiredString);
			ActivtyAll.startChildActivity(
					"LoungeSearchUsingHashedText", intentAll);

			GoogleAnalyticsTracker
					.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
							"button_press",
							getResources()
									.getString(R.string.hashTextClickNotification),
							null);
		} else {

			// The lookup is repeated below to read the details, so both calls must return the same
			// map for the routing to be consistent.
			if (ElraTorApp.getUserCommentMapId(clickedString) != null) {
				if (ElraTorApp.checkUserLogin(BudThoughtAndStrainRowDetails.this,
						" Please register to post in the Lounge.")) {
					Intent intent = new Intent();
					HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId(clickedString);

					// userType, numberOfDispensary, id and userId are compared as strings; a map
					// missing userType or numberOfDispensary throws here.
					if (userDetails.get("userType").equals("D")) {

						if (userDetails.get("numberOfDispensary").equals("1")) {
							intent.setClass(BudThoughtAndStrainRowDetails.this,
									AtTheRateDispensaryDetails.class);
							intent.putExtra("DispensaryId",
									userDetails.get("id"));
							((TabGroupActivity) getParent()).startChildActivity(
									"AtTheRateDispensaryDetails", intent);
						} else if (userDetails.get("numberOfDispensary").equals(
								"0")) {
							intent.setClass(BudThoughtAndStrainRowDetails.this,
									UserDetailsActivity.class);
							intent.putExtra("MemberId",
									userDetails.get("userId"));
							((TabGroupActivity) getParent()).startChildActivity(
									"UserDetailsActivity", intent);
						} else {
							intent.setClass(BudThoughtAndStrainRowDetails.this,
									ClaimedDispensaryOfUser.class);
							intent.putExtra("userId",
									userDetails.get("userId"));
							intent.putExtra(
									"tabMethodName",
									"rquest=claimedDispensaryOfUser");
							((TabGroupActivity) getParent()).startChildActivity(
									"ClaimedDispensaryOfUser", intent);

						}
					} else {
						intent.setClass(BudThoughtAndStrainRowDetails.this,
								UserDetailsActivity.class);
						intent.putExtra("MemberId", userDetails.get("userId"));
						((TabGroupActivity) getParent()).startChildActivity(
								"UserDetailsActivity", intent);
					}

					
					GoogleAnalyticsTracker
							.trackGoogleAnalyticsEvent(BudThoughtAndStrainRowDetails.this, "ui_action",
									"button_press",
									getResources()
											.getString(R.string.atTheRateTextClickNotification),
									null);
				}
			}
		}		
	}

	/**
	 * Fetches the detail JSON while a modal ProgressDialog is shown, and hands the raw reply to
	 * createDataMap on the UI thread.
	 */
	private class GetStrainBudThoughtDetails extends
			AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Inside a tab group the dialog needs the parent as its window context. The activity
			// itself is used when there is no parent.
			if (getParent() != null) {
				pDialog = ProgressDialog.show(getParent(), "", "", false, false);
			} else {
				pDialog = ProgressDialog.show(BudThoughtAndStrainRowDetails.this, "",
						"", false, false);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the task's worker thread. The request name is added to the query string and
			// the JSON body is posted.
			HttpsConnection httpsConn = HttpsConnection
					.createHttpConnection(getApplicationContext());
			String result = httpsConn
					.getResponseFromHttpPostRequest(
							"https://api.lounge-service.example/production/api1.5/api.php?"
									+ "rquest=strainBudThoughtDetail", params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			createDataMap(result);

		}

	}

	/**
	 * Converts the reply into detailsList. A success value other than 1 ends with a finish dialog.
	 * Otherwise each detail entry becomes one string map, with type 1 mapped to strain keys and
	 * every other type to bud thought keys. Nested arrays such as LikeArray and CommentList stay
	 * as JSON strings for getDetailView to parse.
	 */
	private void createDataMap(String result) {
		try {
			JSONObject responeJson = new JSONObject(result);
			// getString throws if success is missing, and the catch below only logs it, so no
			// dialog appears.
			if (!responeJson.getString("success").equals("1")) {
				pDialog.dismiss();
				DialogUtils.showFinishDialog(this, "Requested Data Does not exit");
				return;
			}
			if (detailsList != null)
				detailsList.clear();

			// Each element of the detail array becomes one row; a single item produces a one-row
			// list.
			JSONArray jsonArray = responeJson.getJSONArray("detail");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject loungeJson = jsonArray.getJSONObject(i);
				HashMap<String, String> budThoughtMap = new HashMap<String, String>();
				// thumbnailUrl is optional and is stored only when it is not null.
				if(!loungeJson.isNull("thumbnailUrl"))
				{
					budThoughtMap.put("thumbnailUrl", loungeJson.getString("thumbnailUrl"));
				}
				
				// notf_type keeps the raw type, so that getDetailView can choose the layout per
				// row when opened from a notification.
				int notificationType=Integer.parseInt(loungeJson.getString("type"));
				budThoughtMap.put("notf_type", loungeJson.getString("type"));
				
				if(notificationType==1)
				{
			    // getString throws on any missing key, so one incomplete item stops the loop
			    // before showDataOnUi runs. Items already added stay in detailsList.
			    budThoughtMap.put("UserId", loungeJson.getString("UserId"));
				budThoughtMap.put("UserName", loungeJson.getString("UserName"));
				budThoughtMap.put("likeFlag", loungeJson.getString("likeFlag"));
				budThoughtMap.put("StrainId", loungeJson.getString("StrainId"));
				budThoughtMap.put("StrainName", loungeJson.getString("StrainName"));
				budThoughtMap.put("Dispensory", loungeJson.getString("Dispensory"));
				budThoughtMap.put("Species", loungeJson.getString("Species"));
				budThoughtMap.put("OverallRating", loungeJson.getString("OverallRating"));
				budThoughtMap.put("StrainsImageUrl", loungeJson.getString("StrainsImageUrl"));
				budThoughtMap.put("StrainsThumbImageUrl", loungeJson.getString("StrainsThumbImageUrl"));
				//zip
				budThoughtMap.put("ZipCode", loungeJson.getString("ZipCode"));
				budThoughtMap.put("DispensaryId", loungeJson.getString("DispensaryId"));
				budThoughtMap.put("LikeCount", loungeJson.getString("LikeCount"));
				budThoughtMap.put("LikeArray", loungeJson.getString("LikeArray"));
				budThoughtMap.put("pictureUrl", loungeJson.getString("pictureUrl"));
				budThoughtMap.put("strain_post_date", loungeJson.getString("strain_post_date"));
				budThoughtMap.put("isImage", loungeJson.getString("isImage"));	
                }else
                {
                	budThoughtMap.put("UserId", loungeJson.getString("UserId"));
    				budThoughtMap.put("UserName", loungeJson.getString("UserName"));
    				budThoughtMap.put("bud_thought_id", loungeJson.getString("bud_thought_id"));
    				budThoughtMap.put("BudThought", loungeJson.getString("BudThought"));
    				budThoughtMap.put("pictureUrl", loungeJson.getString("pictureUrl"));
    				budThoughtMap.put("LikeCount", loungeJson.getString("LikeCount"));
    				budThoughtMap.put("CommentCount", loungeJson.getString("CommentCount"));
    				budThoughtMap.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
    				budThoughtMap.put("LikeArray", loungeJson.getString("LikeArray"));
    				budThoughtMap.put("CommentList", loungeJson.getString("CommentList"));
    				budThoughtMap.put("isImage", loungeJson.getString("isImage"));
    				// These two use optString, so an absent key yields an empty string instead of
    				// an exception.
    				budThoughtMap.put("atRateUsersList", loungeJson.optString("atRateUsersList"));
    				budThoughtMap.put("bud_thought_post_date", loungeJson.optString("bud_thought_post_date"));
    				budThoughtMap.put("likeFlag", loungeJson.getString("likeFlag"));
                }
				
				detailsList.add(budThoughtMap);

			}
			// Runs only after every item parsed without error.
			showDataOnUi(detailsList);
		} catch (Exception e) {
			Logger.printException(e);
		} finally {

			// The finally block dismisses the dialog on every path, including a parse failure.
			pDialog.dismiss();

		}

	}

	/**
	 * Hides the list when there are no items. The adapter is built only on the first call, holding
	 * the list passed in, so later calls must pass that same object; those calls only notify and
	 * invalidate.
	 */
	private void showDataOnUi(ArrayList<HashMap<String, String>> detailsList2) {
		try {
			if (detailsList2.size() == 0) {
				listView.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.VISIBLE);
				// After the first successful load, myAdapter stays set for the life of the
				// activity.
				if (myAdapter == null) {
					myAdapter = new MyAdapter(this, detailsList2);
					listView.setAdapter(myAdapter);
					myAdapter.notifyDataSetChanged();
				} else {
					myAdapter.notifyDataSetChanged();
					listView.invalidateViews();
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	/**
	 * Adapter over detailsList whose getView delegates to the activity's getDetailView.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, String>> listToInflateRowView;
		private BudThoughtAndStrainRowDetails loungeBaseActivity;

		public MyAdapter(BudThoughtAndStrainRowDetails budThoughtAndStrainRowDetails,
				ArrayList<HashMap<String, String>> budDataList) {
			// Keeps a reference to the list passed in, without copying it, so later changes to
			// detailsList show up on the next notify.
			listToInflateRowView = budDataList;
			loungeBaseActivity = budThoughtAndStrainRowDetails;
			inflater = LayoutInflater.from(loungeBaseActivity);
		}

		@Override
		public int getCount() {
			return listToInflateRowView.size();
		}

		@Override
		public Object getItem(int position) {
			return listToInflateRowView.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored and each call inflates a new row, so comment table rows added
			// by getDetailView never pile up on a reused view.
			return getDetailView(position, inflater);
		}
	}
	
	/**
	 * Replaces the stored intent so the next onResume reads the new extras. The data is refetched
	 * only if isResumedFromInsideOfActivity is false at that point.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		setIntent(intent);
		
	}
	/**
	 * Resets the flag so that a later resume refetches. When opened from a notification, the list
	 * is emptied and the notification lounge screen is started in the tab group with the original
	 * position; otherwise back behaves normally.
	 */
	@Override
	public void onBackPressed() {
		isResumedFromInsideOfActivity=false;
		if(isNotification)
		{
			// Clearing before leaving means that if this instance is shown again, nothing old is
			// drawn before the refetch.
			detailsList.clear();
			if (myAdapter != null)
				myAdapter.notifyDataSetChanged();
			listView.invalidateViews();
			TabGroupActivity groupActivity=(TabGroupActivity)getParent();
			Intent intent = new Intent(this,NotificationLoungeActivity.class);
			intent.putExtra("position", position);
			// Goes forward to the notification screen as a new child instead of popping this one.
			groupActivity.startChildActivity("NotificationLoungeActivity",intent);
		}else
		{
			super.onBackPressed();
		}
	}
	
	
	/**
	 * Two-item dialog built from R.array.reportArray. Item 0 calls markBudAsAppropriate, which
	 * posts a markInappropriate request, and item 1 opens sharing with the URL stored by the
	 * report tap. It is built on the parent so it shows inside the tab group.
	 */
	private void showbudDialog(final String budThoughtId, final String bud) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped item; any index other than 0 or 1 does
						// nothing.
						switch (which) {
						case 0:
							
							markBudAsAppropriate(budThoughtId);
							break;
						case 1:
							budshare("", mBudShareImageURL, budThoughtId,
									SharedPref
											.getUserDetailsFromSP(getApplicationContext())
											.get("UserId"), bud);
							break;
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Strain version of the same dialog. Its share option sends the decoded strain name and the
	 * stored strain image URL.
	 */
	private void showstarinDialog(final String strainID, final String des) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							markStrainAsAppropriate(strainID);
							break;
						case 1:
							strainshare("", mstrainImageURL, strainID, "", des);
							break;
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Does nothing when no user is logged in. The report JSON takes the bud thought id in the
	 * first slot, an empty strain id, the user id, and kind 1.
	 */
	public void markBudAsAppropriate(String budThoughtId) {
		if (SharedPref.isLoggedIn(BudThoughtAndStrainRowDetails.this)) {
			HashMap<String, String> userdetails = SharedPref.getUserDetailsFromSP(BudThoughtAndStrainRowDetails.this);
			String LogInuserid = userdetails.get("UserId");
			JSONObject markjobj = RequestParams.GetReportJson(budThoughtId, "", LogInuserid,"1");
			sendReportRequest(markjobj.toString());
		}

	}

	/**
	 * Strain counterpart: an empty bud thought id, the strain id in the second slot, and kind 2.
	 */
	public void markStrainAsAppropriate(String starinID) {
		if (SharedPref.isLoggedIn(this)) {
			HashMap<String, String> userdetails = SharedPref
					.getUserDetailsFromSP(this);
			String LogInuserid = userdetails.get("UserId");

			JSONObject markjobj = RequestParams.GetReportJson("", starinID,
					LogInuserid, "2");
			sendReportRequest(markjobj.toString());

		}
	}
	
	/**
	 * Posts the report off the main thread. A success value of 1 shows the thank-you dialog, 0
	 * shows the server's msg, and any other reply or error shows nothing. Dialogs are posted back
	 * with runOnUiThread.
	 */
	public void sendReportRequest(final String param) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					HttpsConnection httpsConn = HttpsConnection
							.createHttpConnection(getApplicationContext());

					String response = httpsConn
							.getResponseFromHttpPostRequest(
									"https://api.lounge-service.example/production/api1.5/api.php?"
											+ "rquest=markInappropriate", param);

					try {
						final JSONObject responseJson = new JSONObject(response);

						// The reply must contain success; without it nothing is shown.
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
							} else if (responseJson
									.getString("success").equals("0")) {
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
			thread.start();

		} else {
			DialogUtils
					.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}
	
	/**
	 * Starts ShareActivity directly with startActivity, not through the tab group. It passes the
	 * full image URL, the id, the user id, the share type budthought, and the text as detail.
	 */
	public void budshare(String ImageThumUrl, String imageFulurl,
			String shareID, String UserID, String Des) {
		Intent shareintent = new Intent(BudThoughtAndStrainRowDetails.this,
				ShareActivity.class);
		shareintent.putExtra("fullimage",
				imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType",
				"budthought");
		shareintent.putExtra("detail", Des);
		startActivity(shareintent);
	}

	/**
	 * Strain version: UserId is always sent empty, and the share type is the string stain.
	 */
	public void strainshare(String ImageThumUrl, String imageFulurl,
			String shareID, String UserID, String Des) {
		Intent shareintent = new Intent(BudThoughtAndStrainRowDetails.this,
				ShareActivity.class);
		shareintent.putExtra("fullimage",
				imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType",
				"stain");
		shareintent.putExtra("detail", Des);
		startActivity(shareintent);
	}
	
	/**
	 * Shows the msg field when present; a reply without msg shows nothing.
	 */
	public void showReportDialog(JSONObject response) {
		if (response.has("msg")) {
			try {
				String msg = response.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "",
						msg);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Confirmation shown after a report the server accepted.
	 */
	public void showReportDialogSucess() {

		DialogUtils.showInfoDialog(this, "","Thank you. Greenleaf will review the content of this post.");
	}

}
