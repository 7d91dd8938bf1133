/*
 * Shows a paged list of the users a given user follows, or is followed by, with the user taken
 * from the UserId extra and the list from tabMethodName. onCreate sends the first request through
 * findMyElraTorDataFromServer, which keeps the request map and method name so refresh and
 * scroll-triggered auto-load can resend them with another PageNo. onBudTaskComplete parses each
 * response into followingList, showDataOnListUI binds that list to an adapter, and getRowView
 * builds each row view. loading, pageNo, totalPage and noOfRecordFetchedFromRequest are shared by
 * the scroll listener and the response handler to gate further pages.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.adapters.Following_Followers_ListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.LoungeSearchActivity;
import com.elrator.app.utils.KEYS;
import com.elrator.app.utils.RequestParams;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Following_Followers_List extends Activity implements BudBaseInterface{
	private String 					LOG_TAG = LoungeSearchActivity.class.getSimpleName();
	private ListView 				followingListView;
	/**
	 * Each entry maps the user id, user name and profile thumbnail URL keys to strings; the
	 * adapter is built over this same list object, so rows appended or cleared here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String,String>> followingList;
	private Following_Followers_ListAdapter followingListAdapter;
	private DisplayMetrics 			displayMetrics;
	private Button 					refreshLounge;
	/**
	 * Page most recently asked for; refresh resets it to 1 and auto-load advances it by one each
	 * time it triggers.
	 */
	private int 					pageNo;
	private View 					followingListHash				= null;
	/**
	 * True while an auto-load request is outstanding; set after the request is sent and cleared in
	 * the finally block of onBudTaskComplete, so the scroll listener does not send a second page
	 * meanwhile.
	 */
	private boolean 				loading 						= false;
	/**
	 * Method name and request map of the last request, kept so refresh and auto-load can resend
	 * them.
	 */
	private String         			methodName;
	/**
	 * Timestamp string made once per instance and passed as the id when this list starts a child
	 * activity in the parent tab group.
	 */
	private String                  hashTextId;
	private HashMap<String, String>	requestMap;
	/**
	 * First visible row, updated on scroll and restored in onResume.
	 */
	private int 					budThoughtListPosition 			= 0;
	/**
	 * Stays "0" when the intent has no UserId extra.
	 */
	private String 					userId							= "0";
	/**
	 * True when the method name asks for the Following list; it chooses the title and the
	 * analytics names.
	 */
	private boolean 				isFollowinglist 				= false;
	/**
	 * Size of the no_thumb_small drawable, read once in onCreate.
	 */
	private int						thumbBitmapWidth, thumbBitmapHeight;
	/**
	 * Page count from the last parsed TotalPageNo; it is 0 until one parses, and while it is 0 no
	 * auto-load request is sent.
	 */
	private int totalPage;
	/**
	 * Row count of the last successful response; auto-load only triggers when it was at least 10,
	 * the page size, so a short page stops further loads.
	 */
	private int noOfRecordFetchedFromRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields need only the intent, so they are set before super.onCreate.
		followingList = new ArrayList<HashMap<String,String>>();
		hashTextId = ""+System.currentTimeMillis();
		if(getIntent().hasExtra("UserId")){
			userId = getIntent().getStringExtra("UserId");
		}
	
		super.onCreate(savedInstanceState);
		
		followingListHash 	= LayoutInflater.from(this).inflate(R.layout.layout_following_list, null);
		setContentView(followingListHash);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		refreshLounge 			= (Button)findViewById(R.id.btn_refresh);
		followingListView 		= (ListView)findViewById(R.id.search_refresh_list);
		 
		//init refresh Buttton 
		refreshLounge.setVisibility(View.VISIBLE);
		refreshLounge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing first makes the response show as a fresh list; requestType 1 makes
				// showDataOnListUI build a new adapter and onBudTaskComplete dismiss the progress
				// dialog.
				followingList.clear();//clear list
				pageNo = 1; //reset page is 1 
		        HashMap<String, String>defaultRequest = new HashMap<String, String>();
		        defaultRequest.put("PageNo",""+pageNo);  
		        defaultRequest.put("PageSize","10");  
		        findMyElraTorDataFromServer(defaultRequest,requestMap,methodName,1);//get data from server
			} 
		});
        
		// Paging fields from RequestParams for the first load; refresh and auto-load build their
		// own PageNo and PageSize map instead.
		HashMap<String, String>defaultRequest = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The same per-user request map serves both lists; only the method name tells the
			// server which list to return.
			requestMap = RequestParams.getFollowingList(userId);
			String methodNameUrl = bundle.getString("tabMethodName");
			// Any method name other than this exact string is treated as the Followers list.
			if(methodNameUrl.equals("rquest=FollowingList")){
				isFollowinglist = true;																																					
				TextView tabTitleTv = (TextView)findViewById(R.id.tabTitleTv);
				tabTitleTv.setText("Following");
			}else{
				isFollowinglist = false;
				TextView tabTitleTv = (TextView)findViewById(R.id.tabTitleTv);
				tabTitleTv.setText("Followers");
			}
			// requestType 1 marks the initial load.
			findMyElraTorDataFromServer(defaultRequest,requestMap,methodNameUrl,1);
		}
		
		// Decoded only to read its width and height, then recycled to free the pixels.
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.no_thumb_small);
		thumbBitmapWidth = thumb.getWidth();
		thumbBitmapHeight = thumb.getHeight();
		thumb.recycle();
		
		Bitmap bgImg = BitmapFactory.decodeResource(this.getResources(), R.drawable.bf_loungeimg);
		bgImg.recycle();
		
		// Page numbering starts at 1; auto-load asks for pageNo + 1.
		pageNo = 1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		try{
			// Starts the EasyTracker session for this screen, paired with activityStop in onStop;
			// failures are only logged.
			EasyTracker.getInstance(this).activityStart(this);
		}catch (Exception e) {
			Logger.printException(e);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			EasyTracker.getInstance(this).activityStop(this);
		}catch (Exception e) {
			Logger.printException(e);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restores the row recorded by the scroll listener, so returning from a user detail screen
		// keeps the list position.
		followingListView.setSelectionFromTop(budThoughtListPosition, 0);
		// The screen name depends on which list this instance shows.
		if(isFollowinglist)
			GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, this.getResources().getString(R.string.Following_List));
		else
			GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, this.getResources().getString(R.string.Followers_List));
	}
	
	/**
	 * Get data from server here. 
	 * @param defaultRequestMap
	 * @param requestMap
	 * @param methodName
	 * @param requestType
	 */
	 void findMyElraTorDataFromServer(HashMap<String, String> defaultRequestMap,HashMap<String, String> requestMap,String methodName,int requestType){
	        Logger.log(LOG_TAG, "findMyElraTorDataFromServer");
	        try{
	               // save requestMap and methodName globally
	                    this.requestMap     = requestMap;
	                    // putAll lets entries in requestMap replace same-named entries in the
	                    // paging map, and the merged map is sent as one JSON string; the caller's
	                    // defaultRequestMap is changed in place.
	                    defaultRequestMap.putAll(requestMap);
	               
	                    this.methodName     = methodName;
	                    
	                    // Without a network an info dialog is shown and no task is started.
	                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
	                    	// The task receives this activity and requestType; onBudTaskComplete
	                    	// branches on the type it receives: 1 initial or refresh, 2 clear
	                    	// first, 3 auto-load.
	                    	GetBudDataAsyncTask task = new GetBudDataAsyncTask(this,requestType);
		                    task.execute(new String[]{
		                                methodName,
		                                new JSONObject(defaultRequestMap).toString()
		                    });
	                    }else{
	                    	DialogUtils.showInfoDialog(this,"Alert!"," Network does not exists.\n Please connect and try again.");
	                    }
	                   
	        }catch(Exception exe){
	              Logger.printException(exe);
	        }
	}
	 
	 private View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the user id that getRowView set on the row.
				String tag = v.getTag().toString();
				Intent intent = new Intent(Following_Followers_List.this, UserDetailsActivity.class);
				intent.putExtra("MemberId", tag);
				// Opens the detail screen inside the parent tab group, so this activity must run
				// as a child of a TabGroupActivity or the cast fails.
				TabGroupActivity parentActivity = (TabGroupActivity)getParent();
				parentActivity.startChildActivity(hashTextId,intent );
				
				if(isFollowinglist)
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(Following_Followers_List.this, "ui_action","button_press",getResources().getString(R.string.userNameFollowing), null);
				else
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(Following_Followers_List.this, "ui_action","button_press",getResources().getString(R.string.userNameFollowers), null);
			}
		};
	 /**
     * return adapter row view
     */
    @Override
    public View getRowView(int position, LayoutInflater inflater){
    	View  view = null;
    	try{       
	             // A new row is inflated for every position; no convert view is reused.
	             view = inflater.inflate(R.layout.layout_new_following_list_row, null);
	             view.setOnClickListener(clickListener);
	             TextView text = (TextView)view.findViewById(R.id.nameTv);
	             // Name and user id come from the map at this position; the id becomes the row tag
	             // read by clickListener.
	             text.setText(followingList.get(position).get(KEYS.FOLLOWING_LIST.USER_NAME));
	             view.setTag(followingList.get(position).get(KEYS.FOLLOWING_LIST.USER_ID));
					
	             final ImageView thumbIv = (ImageView)view.findViewById(R.id.disp_userImageView);
	             final ProgressBar thumbPBar = (ProgressBar)view.findViewById(R.id.likethumbProgressBar);
	             String thumbUrl = followingList.get(position).get(KEYS.FOLLOWING_LIST.PROFILE_IMAGE_THUMB_NAIL);
	             // Only non-empty https URLs are loaded; otherwise the progress bar is hidden and
	             // the layout's own image stays.
	             if(thumbUrl!=null && thumbUrl.length()>0 &&  thumbUrl.startsWith("https:")){
	                     final Context appContext = getApplicationContext();
	                     Picasso.with(appContext)
	                     .load(thumbUrl)
	                     .error(R.drawable.no_user_image_small)
	                     .into(thumbIv,new Callback() {
	                            
	                             @Override
	                             public void onSuccess() {
	                                     thumbPBar.setVisibility(View.GONE);
	                                     // Picasso has placed a BitmapDrawable in the view; its
	                                     // bitmap is redrawn as a rounded copy.
	                                     Bitmap bm = ((BitmapDrawable) thumbIv.getDrawable()).getBitmap();
	                                     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	                                    	 thumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   
	                                     }
	                                     // With radius 200, any thumbnail under 400 pixels on a
	                                     // side has its corners merge into an oval, a circle when
	                                     // square; see getRoundedCornerBitmap.
	                                     thumbIv.setImageBitmap(getRoundedCornerBitmap(bm, 200));
	                             }
	                            
	                             @Override
	                             public void onError() {
	                                     thumbPBar.setVisibility(View.GONE);//make bar invisible
	                             }
	                     });
	             }else{
	                     thumbPBar.setVisibility(View.GONE);
	             }
	             Logger.log(LOG_TAG, "Add tag: "+text.getTag());
         
         }catch (Exception exe) {
             // A failure is logged and the view built so far is returned, which is null if
             // inflation itself failed.
             Logger.printException(exe);
         }
    		return view;
    }
    /**
     * Returns a new ARGB_8888 bitmap of the same size with the image clipped to a rounded
     * rectangle; the input bitmap is not modified here.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        // The clip stops 3 pixels short of the right and bottom edges, so that strip of the output
        // stays transparent; a 100x100 input gives the rect (0,0)-(97,97).
        final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
        final RectF rectF = new RectF(rect);
        // Android scales corner radii larger than half a side down to fit, so with the 97x97
        // example and radius 200 the shape is a circle of diameter 97.
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Only the alpha of this opaque gray shape matters: it marks where the image may appear.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the destination is already opaque, so the image
        // shows inside the rounded shape and stays transparent outside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects match, so the image is copied unscaled, less the trimmed
        // edge.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void onBudTaskComplete(int requestType,String response) {
    	Logger.log("myBudMapList size:", ""+followingList.size());
        try{
                
                // The success field must be "1" for rows or "0" for a message shown as a toast;
                // any other value is thrown and only logged.
                JSONObject resultJson = new JSONObject(response);
                String success_value = resultJson.getString("success");

                if(success_value!=null && success_value.equals("1")){
                   
                        // requestType 2 replaces the current rows, while types 1 and 3 append;
                        // refresh has already cleared the list before its request.
                        if(requestType == 2){
                       		followingList.clear();
                        }
                        
	                        JSONArray jsonArray = null;
	                        // The array key follows the requested method: FollowingList reads
	                        // FOLLOWING_LIST and followingUsersList reads FOLLOWING_USER_LIST.
	                        if(methodName.equals("rquest=FollowingList"))
								jsonArray = resultJson.getJSONArray(KEYS.FOLLOWING_LIST.FOLLOWING_LIST);
	                        else if(methodName.equals("rquest=followingUsersList"))
	                        	jsonArray = resultJson.getJSONArray(KEYS.FOLLOWING_LIST.FOLLOWING_USER_LIST);
	                        	
	                        // Saved for the scroll listener: a page with fewer than 10 rows means
	                        // there is nothing more to fetch.
	                        noOfRecordFetchedFromRequest = jsonArray.length();
	                        for(int i=0;i<jsonArray.length();i++){
		                          JSONObject json = jsonArray.getJSONObject(i);
		                          HashMap<String,String> map = new HashMap<String,String>();
		                          // getString throws if a row lacks any of the three fields;
		                          // parsing stops there, rows added before it stay in the list,
		                          // and the list is not redrawn.
		                          map.put(KEYS.FOLLOWING_LIST.USER_ID, json.getString(KEYS.FOLLOWING_LIST.USER_ID)); 
		                          map.put(KEYS.FOLLOWING_LIST.USER_NAME, json.getString(KEYS.FOLLOWING_LIST.USER_NAME));
		                          map.put(KEYS.FOLLOWING_LIST.PROFILE_IMAGE_THUMB_NAIL, json.getString(KEYS.FOLLOWING_LIST.PROFILE_IMAGE_THUMB_NAIL));

		                        	  followingList.add(map);
	                        }
	                        try{
		                        // A missing or non-numeric TotalPageNo is ignored and totalPage
		                        // keeps its previous value.
		                        totalPage = Integer.parseInt(resultJson.getString("TotalPageNo"));
		                    }catch (Exception e) {
		                    }
		                        
	                        showDataOnListUI(requestType,followingList);
	                
                }else if(success_value!=null && success_value.equals("0")){
                        String msg = resultJson.getString("msg");
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    
                }else{
                         // Jumps to the catch below, so an unexpected success value is only
                         // logged.
                         throw new Exception();
                }
               
        }catch (Exception exe) {
                Logger.printException(exe);
        }finally{
                 // Runs after every response, failed ones included, so auto-load is unblocked;
                 // only type 1 dismisses the progress dialog.
                 loading = false;
                 switch (requestType) {
                 case 1:
                         try{DialogUtils.dismissProgressDialog();}catch(Exception ex){}
                         break;
                 case 3:
                         break;

                 default:
                         break;
                 }
        }
    }
    
    private void showDataOnListUI(int requestType, ArrayList<HashMap<String, String>> list) {
		// An empty result hides the list and leaves the adapter and scroll listener as they were.
		if(list.size()==0){
			followingListView.setVisibility(View.GONE);
		}else{//set in list 
			followingListView.setVisibility(View.VISIBLE);
			if(requestType == 1){// initial load or refresh: create a new adapter
				followingListAdapter = new Following_Followers_ListAdapter(this, list);
				followingListView.setAdapter(followingListAdapter);
				followingListAdapter.notifyDataSetChanged();
			}else{
				if(followingListAdapter==null){ //for first time for redirected request adapter for intialization not present so create new..
					followingListAdapter = new Following_Followers_ListAdapter(this, list);
					followingListView.setAdapter(followingListAdapter);
					followingListAdapter.notifyDataSetChanged();
				}else{//for automatically load for redirected request adapter present so set notify data set changed.
					followingListAdapter.notifyDataSetChanged();
				}
			}
				
			// on scroll of list set header view 
			followingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private View listItem;
				private View title;

				@Override public void onScrollStateChanged(AbsListView view, int scrollState) { }
				
				// A new listener replaces the previous one on each non-empty result.
				@Override public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
					try{
					// Records the first visible row for onResume.
					budThoughtListPosition = followingListView.getFirstVisiblePosition();
						for (int i = 0; i < visibleItemCount; i++) {
							listItem = view.getChildAt(i);
							if (listItem == null)
								break;
							int topMargin = 0;
							if (i == 0) {
								int top = listItem.getTop();
								int height = listItem.getHeight();
								if (top < 0 && title != null) {
									if (title.getHeight() < top + height)
										topMargin = -top;
									else
										topMargin = height - title.getHeight();
								}
							}	
							if (title != null) 
								((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin = topMargin;
							// isInLayout exists only from API 18, so from there a layout is
							// requested only for children not already in a layout pass.
							if (Build.VERSION.SDK_INT >= 18) {
								 if (!listItem.isInLayout()) 
									 listItem.requestLayout();
							}else listItem.requestLayout();
						}
					}catch (Exception e) {
					}
					
					 try{//for automatic load
	                        // Fires when no load is outstanding, the last adapter row is visible
	                        // with its bottom inside the list, and the last response held at least
	                        // 10 rows. Example: with totalPage 3 after page 1, reaching the bottom
	                        // asks for page 2, then page 3; the next trigger moves pageNo to 4 and
	                        // sends nothing.
	                        if (!loading 
	                            && (followingListView.getLastVisiblePosition() == followingListView.getAdapter().getCount() - 1) 
	                            && followingListView.getChildAt(followingListView.getChildCount() - 1).getBottom() <= followingListView.getHeight()
	                            && noOfRecordFetchedFromRequest>=10) {

	                        	// pageNo advances on every trigger, but a request is sent only
	                        	// while the new page is at most totalPage.
	                        	pageNo = pageNo+1;
	                            
	                            HashMap<String, String>defaultRequest = new HashMap<String, String>();
		                        defaultRequest.put("PageNo",""+pageNo);  
		                        defaultRequest.put("PageSize","10");  

		                        if(pageNo <= totalPage){
		                        	findMyElraTorDataFromServer(defaultRequest,requestMap,methodName,3);//Load Data on automatically        
		                        	// Set only when a request went out; onBudTaskComplete clears
		                        	// it.
		                        	loading = true;
		                        }

	                        }
	                        
	                }catch (Exception exe) {
	                        Logger.printException(exe);
	                }
					
				}
			});
		}
	}
    
    /**
     * Required by BudBaseInterface; this screen does nothing with it.
     */
    @Override
    public void disablePTRIfDataListIsEmpty(int size) {
            
    }
}
