/*
 * Shows a paged list of lounge notifications fetched from a server, and each row opens a detail
 * screen chosen by its notification type. onCreate sends the first page request (type 1) through
 * findNotificationDataFromServer. That method merges paging and user parameters into one JSON body
 * and runs GetNotificationDataAsyncTask, whose result comes back to onNotificationTaskComplete.
 * There each entry is parsed into a string map and appended to the shared notificationList.
 * showNotificationDataOnListUI binds that list to the adapter and installs a scroll listener that
 * requests the next page (type 3) once the last row is fully visible. getNotificationRowView
 * builds each row view for the adapter created with this, and row clicks go through
 * callRespectiveApi to child activities of the parent TabGroupActivity.
 */
package com.elrator.app.tabs.lounge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorNotificationInterface;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.adapters.LoungeNotificationPTRListAdapter;
import com.elrator.app.commontasks.GetNotificationDataAsyncTask;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements ElraTorNotificationInterface
{
	private String LOG_TAG = "NotificationActivity";
	private ListView 			notificationListView;
	private String 				methodNameNotification;
	private String 				fromWhere;
	/**
	 * Total page count from the TotalPageNo of the last successful response; a next page is
	 * requested only while pageNoNotification stays within it.
	 */
	private int	totalPageNumber;

	/**
	 * Paging parameters for the first request; findNotificationDataFromServer merges
	 * requestMapNotification into this same map in place.
	 */
	private HashMap<String, String> 			defaultRequestMap;
	private HashMap<String, String> 			requestMapNotification;
	/**
	 * Page last requested: 1 after onCreate, then incremented by the scroll listener before it
	 * checks the new value against totalPageNumber.
	 */
	private int 						pageNoNotification;
	/**
	 * Number of entries in the last parsed LoungeList; below 10 the scroll listener treats the
	 * last page as partial and requests nothing more.
	 */
	private int 						noOfRecordFetchedFromRequestNotification;
	/**
	 * Backing list passed to the adapter, so appending here and calling notifyDataSetChanged is
	 * how later pages appear without a new adapter.
	 */
	private ArrayList<HashMap<String, String>> notificationList;
	private LoungeNotificationPTRListAdapter loungeNotificationPTRListAdapter;
	/**
	 * Last visible position recorded when the scroll listener reaches the end of the list.
	 */
	int 		listSelectiNotification		= 0;
	private View		listItem;

	/**
	 * Pixel size of the default user picture, used as the target size for remote sender
	 * thumbnails.
	 */
	private int thumbBitmapWidth;
	private int thumbBitmapHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notification_lounge_list);
		notificationList 	= new ArrayList<HashMap<String,String>>();
		notificationListView = (ListView)findViewById(R.id.notification_refresh_list);

		// The placeholder is decoded only to read its dimensions and recycled at once, since the
		// bitmap itself is not kept.
		Bitmap defaultUserPicBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bf_user_picdisplay);
		thumbBitmapWidth = defaultUserPicBitmap.getWidth();
		thumbBitmapHeight = defaultUserPicBitmap.getHeight();
		defaultUserPicBitmap.recycle();

		Intent intent = getIntent();
		// onBackPressed checks fromWhere to decide between a normal back and navigating to
		// LoungeAllActivity.
		fromWhere = intent.getStringExtra("fromWhere");
		methodNameNotification 	= "rquest=loungePushNotificationList";
		
		String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");

		defaultRequestMap 	= RequestParams.getDefaultRequestMapForPTRandAutoLoad();
		String userID = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		// User-specific parameters built from the stored UserId, kept as a field because every
		// later page request merges them again.
		requestMapNotification = RequestParams.getLoungeOrMenuRequestMap(userID);
		
		// Request type 1 marks the initial load: its response always builds a new adapter and
		// dismisses the progress dialog.
		findNotificationDataFromServer(defaultRequestMap,requestMapNotification,methodNameNotification,1);
		pageNoNotification	= 1;
	}
	
	/**
	 * Inflates a fresh row on every call instead of reusing a convert view, then binds message,
	 * date and sender thumbnail from the entry's map.
	 */
	@Override
	public View getNotificationRowView(int position, LayoutInflater mInflater)
	{
		final HashMap<String,String> dataMap = notificationList.get(position);
		View convertView =mInflater.inflate(R.layout.layout_notification_listview,null);
		// A tap anywhere on the row opens the screen for this entry's notification type.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callRespectiveApi(dataMap);
			}
		});

		TextView discriptionTv	= (TextView) convertView.findViewById(R.id.descriptiontv);

		String str = dataMap.get("msg_text");
		if(!TextUtils.isEmpty(str)){
			// the first word is the sender's name, shown highlighted and clickable
			String name ="<font color=#2E7D05>"+ str.substring(0,str.indexOf(' '))+"</font>";
			// The remainder starts at the first space, so the space stays as the separator after
			// the name; "X liked your post" gives name X and text " liked your post".
			String text = str.substring(str.indexOf(' '),str.length());
			Logger.log(LOG_TAG, name);
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(Html.fromHtml(name));
			builder.append(text);
	
			// The span runs from 0 to the length of the name's plain text with the font tag
			// stripped, so only the name opens the sender's profile; for "X liked your post" that
			// covers characters 0 to 1.
			builder.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					String memberId = dataMap.get("sender_id");
					Intent intent = new Intent(NotificationActivity.this,UserDetailsActivity.class);
					intent.putExtra("MemberId",memberId);
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				}
			},0, Html.fromHtml(name).toString().length(),
			Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			discriptionTv.setText(builder);
			// Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
			discriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		TextView time	= (TextView) convertView.findViewById(R.id.dateTv);
		time.setText(dataMap.get("date"));
		SmartImageView profileImg		= (SmartImageView)convertView.findViewById(R.id.profileImageView);
		ProgressBar progressBar		= (ProgressBar) convertView.findViewById(R.id.thumbProgressBar);


		String thumbUrl = dataMap.get("sender_profile_pic");
		// Only https URLs are loaded; for any other value, or none, the spinner is hidden and no
		// image is requested.
		if(thumbUrl != null && thumbUrl.startsWith("https:")){
			// The download is sized to the placeholder's dimensions before the load starts.
			profileImg.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
			profileImg.setImageUrl(thumbUrl,progressBar);
		}
		else{
			progressBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Handles the raw JSON for a request of the given type: 1 initial load, 3 next page, and 2
	 * clears the list first so the response replaces it.
	 */
	@Override
	public void onNotificationTaskComplete(int requestType, String mString) 
	{
		Logger.log("myBudMapList size:",notificationList.size()+"");
		try
		{
			// Expected shape: success "1" with a LoungeList array and TotalPageNo, or success "0"
			// with a msg that is shown as a toast.
			JSONObject rootObj		=	new JSONObject(mString);
			String success 			=	rootObj.getString("success");

			if(success!=null && success.equals("1"))
			{
				if(requestType == 2){
					// Types 1 and 3 append, so a next-page response adds rows after those already
					// shown.
					notificationList.clear();
				}

				JSONArray duelsArray = rootObj.getJSONArray("LoungeList");
				// A non-numeric TotalPageNo throws here; the catch logs it and nothing from this
				// response is shown.
				totalPageNumber				= Integer.parseInt(rootObj.getString("TotalPageNo"));
				// Stored for the scroll listener's full-page check.
				noOfRecordFetchedFromRequestNotification	= duelsArray.length();
				for(int count=0;count<duelsArray.length();count++)
				{
					JSONObject dataObj			= duelsArray.getJSONObject(count);
					HashMap<String,String> budThoughtMap	= new HashMap<String, String>();
					if(!dataObj.isNull("thumbnailUrl")){
						budThoughtMap.put("thumbnailUrl"	,dataObj.getString("thumbnailUrl"));
					}
					
					// notf_type decides which fields are copied. Type 5 keeps sender, message and
					// date; type 1 adds strain and dispensary fields; every other type takes bud
					// thought fields. getString throws on a missing key, which abandons the
					// remaining entries and skips the UI update; only atRateUsersList and
					// bud_thought_post_date are read with optString.
					int notificationType = Integer.parseInt(dataObj.getString("notf_type"));
					budThoughtMap.put("notf_type"	,dataObj.getString("notf_type"));
					budThoughtMap.put("sender_id"	,dataObj.getString("sender_id"));
					if(notificationType == 5){
						budThoughtMap.put("sender_name"	,dataObj.getString("sender_name"));
						budThoughtMap.put("sender_profile_pic",dataObj.getString("sender_profile_pic"));
						budThoughtMap.put("msg_text",dataObj.getString("msg_text"));
						budThoughtMap.put("date",dataObj.getString("date"));
					}
					else if(notificationType == 1){
						budThoughtMap.put("UserId"	,dataObj.getString("UserId"));
						budThoughtMap.put("UserName"			,dataObj.getString("UserName"));
						budThoughtMap.put("likeFlag"			,dataObj.getString("likeFlag"));
						budThoughtMap.put("sender_name"	,dataObj.getString("sender_name"));
						budThoughtMap.put("sender_profile_pic",dataObj.getString("sender_profile_pic"));
						budThoughtMap.put("date",dataObj.getString("date"));
						budThoughtMap.put("msg_text",dataObj.getString("msg_text"));
						budThoughtMap.put("StrainId",dataObj.getString("StrainId"));
						budThoughtMap.put("StrainName",dataObj.getString("StrainName"));

						budThoughtMap.put("Dispensory",dataObj.getString("Dispensory"));
						budThoughtMap.put("Species",dataObj.getString("Species"));
						budThoughtMap.put("OverallRating",dataObj.getString("OverallRating"));
						budThoughtMap.put("StrainsImageUrl",dataObj.getString("StrainsImageUrl"));
						budThoughtMap.put("StrainsThumbImageUrl",dataObj.getString("StrainsThumbImageUrl"));
						budThoughtMap.put("ZipCode",dataObj.getString("ZipCode"));

						budThoughtMap.put("DispensaryId",dataObj.getString("DispensaryId"));
						budThoughtMap.put("LikeCount",dataObj.getString("LikeCount"));
						budThoughtMap.put("LikeArray",dataObj.getString("LikeArray"));
						budThoughtMap.put("pictureUrl"	,dataObj.getString("pictureUrl"));
						budThoughtMap.put("strain_post_date"	,dataObj.getString("strain_post_date"));
						budThoughtMap.put("isImage"	,dataObj.getString("isImage"));
					}
					else{
						budThoughtMap.put("UserId"	,dataObj.getString("UserId"));
						budThoughtMap.put("UserName"			,dataObj.getString("UserName"));
						budThoughtMap.put("bud_thought_id"	,dataObj.getString("bud_thought_id"));
						budThoughtMap.put("BudThought"	,dataObj.getString("BudThought"));
						budThoughtMap.put("pictureUrl"	,dataObj.getString("pictureUrl"));
						budThoughtMap.put("sender_name"	,dataObj.getString("sender_name"));							
						budThoughtMap.put("LikeCount"		,dataObj.getString("LikeCount"));
						budThoughtMap.put("CommentCount"	,dataObj.getString("CommentCount"));
						budThoughtMap.put("date",dataObj.getString("date"));
						budThoughtMap.put("msg_text",dataObj.getString("msg_text"));
						budThoughtMap.put("sender_profile_pic",dataObj.getString("sender_profile_pic"));
						budThoughtMap.put("budThoughtUrl",dataObj.getString("budThoughtUrl"));
						budThoughtMap.put("LikeArray",dataObj.getString("LikeArray"));
						budThoughtMap.put("CommentList",dataObj.getString("CommentList"));
						budThoughtMap.put("isImage"	,dataObj.getString("isImage"));
						budThoughtMap.put("atRateUsersList"	,dataObj.optString("atRateUsersList"));
						budThoughtMap.put("bud_thought_post_date",dataObj.optString("bud_thought_post_date"));
						budThoughtMap.put("likeFlag"		,dataObj.getString("likeFlag"));
					}
					
					notificationList.add(budThoughtMap);
				}
				// The list view is refreshed once, after the whole page is parsed.
				showNotificationDataOnListUI(requestType,notificationList);
			}
			else if(success!=null && success.equals("0")){

				String msg = rootObj.getString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		}catch(Exception e){
			Logger.printException(e);
		}
		finally{
			// Only the initial load's progress dialog is dismissed here, and any exception from
			// the dismissal is swallowed inside finally.
			if(requestType == 1){
				try{DialogUtils.dismissProgressDialog();}catch(Exception e){}
			}
		}
	}

	/**
	 * Type 1 always creates and sets a new adapter; other types reuse the existing adapter and
	 * only notify it. Each call with data also installs a new scroll listener.
	 */
	private void showNotificationDataOnListUI(int requestType,ArrayList<HashMap<String,String>> budDataList )
	{
		// An empty list hides the ListView, and no scroll listener is installed in that case.
		if(budDataList.size()==0)
		{
			notificationListView.setVisibility(View.GONE);
		}
		else
		{
			notificationListView.setVisibility(View.VISIBLE);
			if(requestType == 1){
				loungeNotificationPTRListAdapter = new LoungeNotificationPTRListAdapter(this, budDataList);
				notificationListView.setAdapter(loungeNotificationPTRListAdapter);
				loungeNotificationPTRListAdapter.notifyDataSetChanged();
			}
			else
			{
				if(loungeNotificationPTRListAdapter == null){
					loungeNotificationPTRListAdapter = new LoungeNotificationPTRListAdapter(this, budDataList);
					notificationListView.setAdapter(loungeNotificationPTRListAdapter);
					loungeNotificationPTRListAdapter.notifyDataSetChanged();
				}
				else{
					loungeNotificationPTRListAdapter.notifyDataSetChanged();
				}
			}

			// Because a new listener is set after each response, previousTotal restarts at 0 and
			// loading at true every time data arrives.
			notificationListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				// previousTotal and loading gate paging: after a request, loading stays true until
				// the item count grows past previousTotal, so no second request is sent meanwhile.
				private int previousTotal = 0; 
				private boolean loading = true; 

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
				{
	
					// Requests a layout pass on each visible child on every scroll callback,
					// stopping at the first missing child or exception.
					for (int i = 0; i < visibleItemCount; i++) {
						try{
							listItem = view.getChildAt(i);
							if(listItem == null)
							{
								break;
							}
							else if(i == 0){
								int itemTop = listItem.getTop();
							}
							listItem.requestLayout();
						}catch(Exception ex){
							Logger.printException(ex);
							break;
						}
					}
					try{
						// For a first page of 10 rows, totalItemCount 10 > previousTotal 0, so
						// loading turns false. A later scroll event that finds the last row fully
						// on screen (bottom <= list height) can then request page 2.
						if (loading && (totalItemCount > previousTotal)) { 
							loading 			= 	false; 
							previousTotal 	= 	totalItemCount; 
						} 
						else if(!loading && (notificationListView.getLastVisiblePosition() == notificationListView.getAdapter().getCount() -1 ) && 
								notificationListView.getChildAt(notificationListView.getChildCount() - 1).getBottom() <= notificationListView.getHeight()) 
						{
							// reached the end of the list: load the next page
							listSelectiNotification		=  notificationListView.getLastVisiblePosition();
							Logger.log("NotificationActivity no of records fetched",""+noOfRecordFetchedFromRequestNotification);
	
							// With TotalPageNo 3 and full pages of 10, pages 2 and 3 are
							// requested. At page 4, 4 > 3 and no request is sent, although the
							// counter has already advanced.
							if(noOfRecordFetchedFromRequestNotification >= 10)
							{
								pageNoNotification	= pageNoNotification + 1;
								// A new paging map with PageNo and PageSize 10 is built per
								// request; this local shadows the field, so the first request's
								// map is not touched.
								HashMap<String, String> defaultRequestMap 	= new HashMap<String, String>();
								defaultRequestMap.put(	"PageNo", ""+pageNoNotification);
								defaultRequestMap.put(	"PageSize", "10");
								if(pageNoNotification <= totalPageNumber)
								{
									Logger.log("NotificationActivity","Page number + total page number"+pageNoNotification+" "+totalPageNumber);
									// Type 3 makes the response append to the list, and no
									// progress dialog is dismissed for it.
									findNotificationDataFromServer(defaultRequestMap,requestMapNotification,methodNameNotification,3);
									// loading is set only when a request was actually sent, which
									// blocks further requests until the list grows.
									loading = true;
								}
							}
						}
					}catch(Exception ex){
						Logger.printException(ex);
					}
				}
			});
		}
	}

	/**
	 * Merges the user map into the paging map in place, with user keys overwriting equal keys,
	 * then runs the async task with the method string and the merged map as JSON text. Without a
	 * network it shows an alert and sends nothing, so no callback follows.
	 */
	private void findNotificationDataFromServer(HashMap<String, String> defaultRequestMap,
			HashMap<String, String> requestMapNotification, String methodNameUrl, int requestTypeInitial) {

		Logger.log(LOG_TAG, "findMyElraTorDataFromServer");
		try{


			defaultRequestMap.putAll(requestMapNotification);
			if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
				new GetNotificationDataAsyncTask(this,requestTypeInitial).execute(new String[] { methodNameUrl, new JSONObject(defaultRequestMap).toString()} );
			}
			else{
				DialogUtils.showInfoDialog(this, "Alert!"," Network does not exists.\n Please connect and try again.");
			}
		}catch(Exception ex){
			Logger.printException(ex);
		}
	}

	/**
	 * When opened from LoungeBaseActivity (compared ignoring case), back behaves normally.
	 * Otherwise it starts LoungeAllActivity inside the parent tab group with tabMethodName
	 * "rquest=loungeAllUsers".
	 */
	@Override
	public void onBackPressed() {
		if(!TextUtils.isEmpty(fromWhere) && fromWhere.equalsIgnoreCase("LoungeBaseActivity")){
			super.onBackPressed();
			return;
		}
			TabGroupActivity groupActivity = (TabGroupActivity) getParent();
			Intent intent = new Intent(this,LoungeAllActivity.class);
			intent.putExtra("tabMethodName", "rquest=loungeAllUsers");
			groupActivity.startChildActivity("LoungeAllActivity", intent);

	}

	/**
	 * Maps notf_type to a child screen of the parent TabGroupActivity, passing the type as the
	 * "type" extra. Type 1 opens BudThoughtAndStrainRowDetails by StrainId; 0, 2, 3 and 4 open it
	 * by bud_thought_id; 5 opens the sender's profile. Any other type does nothing and returns
	 * false; the row click listener ignores the result.
	 */
	private boolean callRespectiveApi(HashMap<String,String> requestMap) {
		boolean isApiCalled = false;
		int notificationType = Integer.parseInt(requestMap.get("notf_type"));
		TabGroupActivity parenActivity = (TabGroupActivity) getParent();
		switch (notificationType) {
		case 1:
		{
			Intent strainIntent	=	new Intent(NotificationActivity.this,BudThoughtAndStrainRowDetails.class);
			strainIntent.putExtra("type",requestMap.get("notf_type"));
			strainIntent.putExtra("StrainId",requestMap.get("StrainId"));
			parenActivity.startChildActivity("BudThoughtAndStrainRowDetails",strainIntent);
			isApiCalled = true;
			break;
		}
		case 0:
		{
			Intent likeBudThought = new Intent(NotificationActivity.this,BudThoughtAndStrainRowDetails.class);
			likeBudThought.putExtra("type",requestMap.get("notf_type"));
			likeBudThought.putExtra("bud_thought_id",requestMap.get("bud_thought_id"));
			parenActivity.startChildActivity("BudThoughtAndStrainRowDetails",likeBudThought);
			isApiCalled = true;
			break;
		}
		case 3:
		{
			Intent mentionCommentBudthought = new Intent(NotificationActivity.this,BudThoughtAndStrainRowDetails.class);
			mentionCommentBudthought.putExtra("type",requestMap.get("notf_type"));
			mentionCommentBudthought.putExtra("bud_thought_id",requestMap.get("bud_thought_id"));
			parenActivity.startChildActivity("BudThoughtAndStrainRowDetails",mentionCommentBudthought);
			isApiCalled = true;
			break;
		}
		case 2:
		{
			Intent mentionBudThought = new Intent(NotificationActivity.this,BudThoughtAndStrainRowDetails.class);
			mentionBudThought.putExtra("type",requestMap.get("notf_type"));
			mentionBudThought.putExtra("bud_thought_id",requestMap.get("bud_thought_id"));
			parenActivity.startChildActivity("BudThoughtAndStrainRowDetails",mentionBudThought);
			isApiCalled = true;
			break;
		}
		case 4:
		{
			Intent commentBudTHoughtIntent = new Intent(NotificationActivity.this,BudThoughtAndStrainRowDetails.class);
			commentBudTHoughtIntent.putExtra("type",requestMap.get("notf_type"));
			commentBudTHoughtIntent.putExtra("bud_thought_id",requestMap.get("bud_thought_id"));
			parenActivity.startChildActivity("BudThoughtAndStrainRowDetails",commentBudTHoughtIntent);
			isApiCalled = true;
			break;
		}
		case 5:
		{
			String memberId = requestMap.get("sender_id");
			Intent intent = new Intent(NotificationActivity.this,UserDetailsActivity.class);
			intent.putExtra("MemberId",memberId);
			((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
			isApiCalled = true;
			break;
		}
		default:
			break;
		}
		return isApiCalled;
	}
}
