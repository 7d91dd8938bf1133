/*
 * Shows a paged list of lounge entries fetched from the server for one user: bud thoughts (type
 * "0") and strain posts (any other type). onCreate sends the first request through
 * findMyElraTorDataFromServer with requestType 1. onBudTaskComplete turns each entry of the JSON
 * reply into a map of strings and appends it to loungeMapList, which backs the list adapter.
 * Scrolling to the bottom requests the next page with requestType 3, and the refresh button clears
 * the list and reloads page 1. getRowView builds a row for each entry and wires its like, comment,
 * report, profile and link handlers. Like replies are applied by makeUiOperaion, and results from
 * the comment screen by onActivtyResultInterface, both by editing the entry's map in loungeMapList
 * and redrawing.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.app.interfaces.OnBudThoughtDeleteInterface;
import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.adapters.BudThoughtListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden interface methods are this activity's entry points for row building, task
 * replies, comment-screen results, link taps and delete results. Every screen change casts
 * getParent() to TabGroupActivity, so this activity must be hosted as a child of one.
 */
public class BudThoughtList extends Activity implements BudBaseInterface,onActivityResultInterface,TextLinkClickListener,OnBudThoughtDeleteInterface
{
	/**
	 * Uses the simple name of LoungeSearchActivity, so log lines written from this class appear
	 * under that tag.
	 */
	private String LOG_TAG  = LoungeSearchActivity.class.getSimpleName();
	private ListView searchedList;
	private BudThoughtListAdapter ptrListAdapter;
	/**
	 * Extra request parameters from the last call to findMyElraTorDataFromServer. Refresh and
	 * paging pass it back unchanged and vary only PageNo and PageSize.
	 */
	private HashMap<String, String> requestMap;
	/**
	 * Loading row shown under the list while a next page is fetched. addFooterView replaces this
	 * reference with a newly inflated view on every requestType 1 reply.
	 */
	private View footerView;
	private LayoutInflater layoutInflater;
	private Button refreshLounge;
	/**
	 * Request token last sent, such as the tabMethodName extra, kept so that refresh and paging
	 * hit the same server method.
	 */
	private String methodName;
	/**
	 * Page count from the TotalPageNo field of the last reply. If that field fails to parse, the
	 * old value stays, and while it is 0 the pageNo <= totalPage check in onScroll blocks all
	 * paging.
	 */
	private int totalPage;
	private View loungeSearchUsingHash = null;
	/**
	 * Number of the last page requested. onCreate and the refresh button set it to 1, and onScroll
	 * raises it.
	 */
	private int pageNo;
	/**
	 * Set to true when a next-page request goes out, and set back to false whenever getRowView
	 * builds any row. onScroll sends no paging request while it is true.
	 */
	private boolean loading = false;
	/**
	 * One map of strings per entry, in server order. Row positions, the like and comment bundles
	 * and the delete callback all index into this list, and the adapter is built on this same list
	 * object.
	 */
	private ArrayList<HashMap<String,String>> loungeMapList;
	/**
	 * Length of the LoungeList array in the last reply. onScroll pages on only when it is at least
	 * 10, the PageSize sent, so a short page is read as the last one.
	 */
	private int noOfRecordFetchedFromRequest;
	/**
	 * Size of the bf_user_picdisplay drawable, read once in onCreate. Strain rows use it as the
	 * decode size for their thumbnail.
	 */
	private int thumbBitmapWidth,thumbBitmapHeight;
	/**
	 * Both are set to the screen width, so full images are shown in a square box.
	 */
	private int fullBitmapWidth,fullBitmapHeight;
	/**
	 * First visible position, saved on every scroll event and restored in onResume, so returning
	 * from a child screen keeps the scroll place.
	 */
	private int budThoughtListPosition = 0;
	/**
	 * Stays "0" unless the intent carries a UserId extra. It is passed to
	 * RequestParams.getBudThoughtListRequestMap.
	 */
	private String userId = "0";
	/**
	 * Set by a row's report button just before the report dialog opens. The dialog's share option
	 * reads it, so it always holds the URL of the last row tapped.
	 */
	private String mBudShareImageURL,mstrainImageURL;
	/**
	 * Strain name as stored in the entry (still Base64-encoded), set when a strain row's report
	 * button is tapped.
	 */
	String StarinName;
	/**
	 * Overwritten with the BudThought text of each bud row that getRowView builds, so it holds the
	 * text of the last row built.
	 */
	String bud = "";
	/**
	 * Timestamp string made once in onCreate. It is the child-activity id for every hashtag search
	 * started from this instance.
	 */
	private String hashTextId;
	private DisplayMetrics displayMetrics;
	 /**
	  * Scratch list shared by all rows. Building a bud row clears it and refills it with that
	  * row's comments, and onActivtyResultInterface replaces its contents, so it only ever
	  * reflects one entry.
	  */
	 private ArrayList<HashMap<String, String>> commentMapList;
	 /**
	  * Static reference to the most recently created instance, assigned in onCreate.
	  */
	 public static BudThoughtList budThoughtList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The lists and the static reference are set before super.onCreate, so they already exist
		// during any callback that runs from there on.
		loungeMapList = new ArrayList<HashMap<String,String>>();
		commentMapList = new ArrayList<HashMap<String,String>>();
		budThoughtList = this;
		hashTextId = ""+System.currentTimeMillis();
		
		// A UserId extra picks whose bud thoughts are listed. Without it, the request uses the
		// default "0".
		if(getIntent().hasExtra("UserId"))
			userId = getIntent().getStringExtra("UserId");
		
		super.onCreate(savedInstanceState);
		loungeSearchUsingHash = LayoutInflater.from(this).inflate(R.layout.layout_searched_list, null);

		// The inflated root is kept in loungeSearchUsingHash and set as the whole content view.
		// The list, refresh button and title are then looked up from it by id.
		setContentView(loungeSearchUsingHash);
		layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// First footer instance, attached hidden at the end of onCreate. Later requestType 1
		// replies swap it for a new one through addFooterView.
		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		
		displayMetrics = new DisplayMetrics();
		// Fills displayMetrics so widthPixels can size the square full-image box below.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		refreshLounge = (Button) findViewById(R.id.btn_refresh);
		searchedList = (ListView)findViewById(R.id.search_refresh_list);

		
		refreshLounge.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tabTitleTv)).setText(getResources().getString(R.string.budThoughts));
		
		// Refresh drops every loaded entry, resets paging to page 1, and re-sends the last
		// requestMap and methodName as requestType 1. The old footer is removed first because the
		// requestType 1 reply attaches a fresh one.
		refreshLounge.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				loungeMapList.clear();
				pageNo = 1;
				HashMap<String, String>defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo",""+pageNo);
				defaultRequestMap.put("PageSize","10");
				searchedList.removeFooterView(footerView);
				findMyElraTorDataFromServer(defaultRequestMap,requestMap,methodName,1);
			}
		});
		
		// Base map from RequestParams. findMyElraTorDataFromServer merges requestMap into it
		// before it is sent.
		HashMap<String, String>defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
		Bundle bundle = getIntent().getExtras();
		// The first load only starts when the intent has extras. tabMethodName names the server
		// method, and requestMap is built from userId. With no extras nothing is fetched, and the
		// list stays empty until a request is made.
		if(bundle != null)
		{
			requestMap = RequestParams.getBudThoughtListRequestMap(userId);
			String methodNameUrl = bundle.getString("tabMethodName");
			findMyElraTorDataFromServer(defaultRequestMap,requestMap,methodNameUrl,1);
		}
		
		
		// Decodes the placeholder drawable only to read its size, then recycles the bitmap at
		// once.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bf_user_picdisplay);
		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getHeight();
		bitmap.recycle();
		
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.bf_loungeimg);
		// Full-image size is a square with the screen width as its side. For example, a
		// 1080-pixel-wide display gives 1080 × 1080.
		fullBitmapWidth = displayMetrics.widthPixels;
		fullBitmapHeight = displayMetrics.widthPixels;
		bmp.recycle();
		
		// Sets paging back to page 1 and attaches the footer hidden. onScroll and
		// onBudTaskComplete toggle its visibility later.
		pageNo = 1;
		searchedList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		
		// Long press offers deletion only on a bud thought (type "0") posted by the logged-in
		// user. It always returns true, which marks the long press as handled.
		searchedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,View clickedView, int index,long id) 
			{
				final int position = index;
				// Rejects positions outside loungeMapList, such as the footer row, which sits at
				// index size().
				if(position < 0 || position >= loungeMapList.size())
					return true;
				final HashMap<String, String> budMap = loungeMapList.get(position);
				
				if(budMap.get("type").equals("0"))
				{
					if(SharedPref.isLoggedIn(BudThoughtList.this))
					{
						HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(BudThoughtList.this);
						final String logInUserid = userDetails.get("UserId");
						String budThoughtUserId = budMap.get("UserId");

						// Deletion is offered only when the logged-in user's UserId equals the
						// entry's UserId. Any other entry gets no dialog, but the analytics event
						// below still fires.
						if(logInUserid.equals(budThoughtUserId))
						{
							DialogUtils.showConfirmationDialog(BudThoughtList.this, "Please Confirm!", "Do you want to remove bud thought?", false, R.drawable.ic_launcher, "Yes", "No", new DialogResponseInterface() 
							{
								@Override
								public void doOnPositiveBtnClick(Activity activity) 
								{
									final String budThoughtId = budMap.get("bud_thought_id");
									// position is the index captured when the long press happened,
									// and it travels to DeleteBudThoughtAsyncTask with the delete
									// request.
									deleteBudThought(budThoughtId,logInUserid,position);
								}
								
								@Override
								public void doOnNegativeBtnClick(Activity activity) 
								{
								}
							});
						}
					}
				}
				// Fires for every long press that passes the bounds check, whatever its type or
				// owner.
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.longClickBudthoughtBudThoughtList),null);
				return true;
			}
		});
	}

	/**
	 * Starts the delete task with the remove_bud_thought method token and a JSON body of the user
	 * and bud thought ids. The task is given this activity and the row position, which
	 * onBudThoughtDelete receives along with a success flag.
	 */
	private void deleteBudThought(String budThoughtId, String logInUserid,final int position) {
		DeleteBudThoughtAsyncTask asyncTask = new DeleteBudThoughtAsyncTask(BudThoughtList.this, position);
		asyncTask.execute("rquest=remove_bud_thought",RequestParams.getDeleteBudThoughtJson(logInUserid, budThoughtId).toString());
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Scrolls back to the first visible position saved by the last onScroll, so a return from
		// a child screen lands where the user left.
		searchedList.setSelectionFromTop(budThoughtListPosition,0);

		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(BudThoughtList.this, getResources().getString(R.string.BudThoughtList));
	}
	
	/**
	 * Merges requestMap into defaultRequestMap, saves requestMap and methodName for later refresh
	 * and paging, and posts the merged map as JSON on GetBudDataAsyncTask. requestType 1 means
	 * first load or refresh and 3 means next page, and it is passed through so the reply is
	 * handled the same way.
	 */
	void findMyElraTorDataFromServer(HashMap<String, String>defaultRequestMap,HashMap<String, String>requestMap,String methodName, int requestType) 
	{
		Logger.log(LOG_TAG, "findMyElraTorDataFromServer");
		try 
		{
			this.requestMap = requestMap;
			// putAll overwrites shared keys, so a PageNo or PageSize inside requestMap would win
			// over the paging values. For example, {PageNo:2, PageSize:10} plus {UserId:"7"} is
			// sent as one JSON object with all three keys. The caller's defaultRequestMap is
			// changed in place.
			defaultRequestMap.putAll(requestMap);
			this.methodName = methodName;
			if(NetworkUtils.isNetworkAvailable(BudThoughtList.this.getApplicationContext())) 
			{
				 GetBudDataAsyncTask asyncTask = new GetBudDataAsyncTask(BudThoughtList.this,requestType);
				 asyncTask.execute(methodName,new JSONObject(defaultRequestMap).toString());
			} 
			else 
			{
				// With no network, no task starts and only a dialog is shown. The footer and the
				// loading flag are left as they were.
				DialogUtils.showInfoDialog(BudThoughtList.this, "Alert!", " Network does not exists.\n Please connect and try again.");
			}

		} catch (Exception e) 
		{
			// Any exception here, including a null requestMap passed to putAll, is only logged,
			// and no request is sent.
			Logger.printException(e);
		}
	}

	@Override
	public View getRowView(int position, LayoutInflater layoutInflater)
	{
		// Building any row clears the paging flag, so onScroll can request the next page after the
		// list redraws.
		loading = false;
		final HashMap<String, String> dataMap = loungeMapList.get(position);
		String loungeType = dataMap.get("type");
		// New list for each row. This row's like and more-likes listeners capture it, so a like
		// request works on the likers of the row it was tapped on.
		final ArrayList<HashMap<String,String>> likeMapList = new ArrayList<HashMap<String,String>>();
		final View view;
		// Type "0" entries use the bud thought layout. Every other type falls to the strain layout
		// in the else branch below.
		if(loungeType.equals("0"))
		{
			view = layoutInflater.inflate(R.layout.layout_bud_thought_row_new_picasso, null);
			final TableLayout table = (TableLayout)view.findViewById(R.id.comment_table);
			Button userNameBtn = (Button)view.findViewById(R.id.userNameBtn);
			// The poster's UserId rides on the button's tag, and the click handler reads it back
			// to open that user's profile.
			userNameBtn.setTag(dataMap.get("UserId"));
			userNameBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					String memberId = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", memberId);
					// The profile screen is opened as a child of the hosting TabGroupActivity,
					// under the id "UserDetailsActivity".
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList),null);
				}
			});
			userNameBtn.setText(dataMap.get("UserName"));
			final LinkEnabledTextView budThoughtTv = (LinkEnabledTextView)view.findViewById(R.id.budThoughtTv);
			TextView dateTv = (TextView)view.findViewById(R.id.dateTimeTv);
			final ImageView siv = (ImageView)view.findViewById(R.id.budImageView);
			final ImageView fulliv = (ImageView)view.findViewById(R.id.fullImageView);
			TextView likeCountTv = (TextView)view.findViewById(R.id.likeCountTv);
			final TextView likeimage = (TextView) view.findViewById(R.id.like_tv);
			final TextView commentimage = (TextView) view.findViewById(R.id.comment_tv);
			final TextView commentCountTv = (TextView)view.findViewById(R.id.commentCountTv);
			final ProgressBar thumbProgressBar = (ProgressBar)view.findViewById(R.id.thumbProgressBar);
			final ProgressBar fullProgressBar = (ProgressBar)view.findViewById(R.id.fullProgressBar);
			String date = dataMap.get("date");
			String imageUrl = dataMap.get("thumbnailUrl");
			String likeCount = dataMap.get("LikeCount");
			String commentCount = dataMap.get("CommentCount");
			try 
			{
				// An empty thought hides the text view. Otherwise the text is scanned for links,
				// with atRateUsersList, a JSON array string, naming the mentioned users.
				bud = dataMap.get("BudThought");
				 if(TextUtils.isEmpty(bud))
				 {
					 budThoughtTv.setVisibility(View.GONE);
				 }
				 else
				 {
					 budThoughtTv.setVisibility(View.VISIBLE);
					 Logger.log(" budthout atreatelist",new JSONArray(dataMap.get("atRateUsersList")).toString());
					 budThoughtTv.setOnTextLinkClickListener(this);
					 // If atRateUsersList is not a valid JSON array, the JSONArray constructor
					 // throws, the catch below logs it, and the rest of the link setup is skipped
					 // for this row.
					 budThoughtTv.gatherLinksForText(bud,new JSONArray(dataMap.get("atRateUsersList")));
					 budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));
					
						MovementMethod m = budThoughtTv.getMovementMethod();
					    if ((m == null) || !(m instanceof LinkMovementMethod)) 
					    {
					    	
					    }

					    // LinkMovementMethod is what turns taps on link spans into calls to
					    // onTextLinkClick. Without it the links draw but do not respond.
					    if (budThoughtTv.getLinksClickable()) {
					    	budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					    }


				 }

			} catch (Exception e) 
			{
				Logger.printException(e);
			}
			try 
			{
				// The date is shown as the server sent it, with no formatting.
				dateTv.setText(date);
			} catch (Exception e) 
			{
				Logger.printException(e);
			}

			// Only URLs beginning with "https:" are loaded. Anything else, including null, hides
			// the thumbnail spinner and leaves the layout's own image.
			if(imageUrl != null && imageUrl.startsWith("https:"))
			{
				try 
				{
					// Picasso loads the poster's thumbnail and shows no_user_image_small on error.
					// Both callbacks hide the spinner.
					Picasso.with(getApplicationContext()).load(imageUrl).error(R.drawable.no_user_image_small).into(siv,new com.squareup.picasso.Callback() 
					{
						@Override
						public void onSuccess() 
						{
							thumbProgressBar.setVisibility(View.GONE);
							// Assumes Picasso put a BitmapDrawable in the view. The bitmap is then
							// redrawn with a 200-pixel corner radius by getRoundedCornerBitmap,
							// and the view is put on a software layer on API 11 and up first.
							Bitmap bitmap = ((BitmapDrawable)siv.getDrawable()).getBitmap();
							if(Build.VERSION.SDK_INT >= 11)
								siv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							siv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
						}

						@Override
						public void onError() 
						{
							thumbProgressBar.setVisibility(View.GONE);				
						}
					});
				} catch (OutOfMemoryError e) 
				{
					Logger.log("LoungebaseActivity", "outofmemory");
				}
			}
			else 
			{
				thumbProgressBar.setVisibility(View.GONE);		
			}

			// Full image of the bud thought, loaded like the thumbnail but resized to the square
			// fullBitmapWidth × fullBitmapHeight box.
			String fullImageUrl = dataMap.get("budThoughtUrl");
			Logger.log("LoungeBaseActivity URL", fullImageUrl);
			if(fullImageUrl != null && fullImageUrl.startsWith("https:"))
			{
				try 
				{
					// The view's layout size is set to the same square before loading, so the row
					// has its final height before the image arrives.
					fulliv.getLayoutParams().height = fullBitmapHeight;
					fulliv.getLayoutParams().width = fullBitmapWidth;
					Picasso.with(getApplicationContext()).load(fullImageUrl)
					.resize(fullBitmapWidth, fullBitmapHeight)
					.into(fulliv, new com.squareup.picasso.Callback() 
					{
						@Override
						public void onSuccess() 
						{
							fullProgressBar.setVisibility(View.GONE);
						}
						@Override
						public void onError() 
						{
							fullProgressBar.setVisibility(View.GONE);
						}
					});
				}
				catch (OutOfMemoryError e) 
				{
				}
			}
			else 
			{
				fullProgressBar.setVisibility(View.GONE);		
			}

			// A count of "0" hides the like count and icon. Otherwise the text is the count plus "
			// Likes ,", for example "3 Likes ,". A null LikeCount would throw here, outside any
			// try.
			if(likeCount.equals("0"))
			{	
				likeCountTv.setVisibility(View.GONE);
				likeimage.setVisibility(View.GONE);
			}
			else 
			{
				likeCountTv.setText(likeCount + " Likes ,");
				likeCountTv.setVisibility(View.VISIBLE);
				likeimage.setVisibility(View.VISIBLE);
			}

			// Only visibility follows the comment count. The count's text is not set in this
			// method.
			if(commentCount.equals("0")) 
			{	
				commentCountTv.setVisibility(View.GONE);
				commentimage.setVisibility(View.GONE);
			}
			else 
			{
				commentCountTv.setVisibility(View.VISIBLE);
				commentimage.setVisibility(View.VISIBLE);
			}
			// Tag for the like button. It stores position, type, bud_thought_id and likeFlag as
			// they were when the row was built, and the click handler reads them back.
			Bundle bundle = new Bundle();
			bundle.putInt("position",position);
			bundle.putString("type",loungeType);
			bundle.putString("bud_thought_id",dataMap.get("bud_thought_id"));

			ImageButton likeBtn = (ImageButton)view.findViewById(R.id.likeBtn);
			final String likeFlag = dataMap.get("likeFlag");
			bundle.putString("likeFlag", likeFlag);
			likeBtn.setTag(bundle);
			likeBtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
					final String userId = userDetails.get("UserId");
					// checkUserLogin decides whether the like goes ahead, with the message passed
					// to it. The button is then disabled, and stays so until the list is redrawn
					// by makeUiOperaion or sendLikeRequest.
					if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge.")) 
					{
						likeBtn.setEnabled(false);
						// When a network is present, the hidden like icon and count are shown at
						// once, before the server answers.
						if(likeimage.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
							likeimage.setVisibility(View.VISIBLE);
						if(likeCountTv.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
							likeCountTv.setVisibility(View.VISIBLE);
							
						
						Bundle bundle = (Bundle)v.getTag();
						int position = bundle.getInt("position");
						String likeFlag = bundle.getString("likeFlag");
						String loungeType = bundle.getString("type");
						if(loungeType.equals("0"))
						{
							String budThoughtId = bundle.getString("bud_thought_id");
							String budLikeRequest;
							// The request flips the stored state. likeFlag "1" (already liked)
							// sends "0" to unlike, and anything else sends "1" to like.
							if(likeFlag.equals("1"))
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("0",userId,budThoughtId).toString();
							else 
								budLikeRequest = RequestParams.getLikeBudThoughtJSON("1",userId,budThoughtId).toString();
							// position and likeFlag go to sendLikeRequest with this row's
							// likeMapList, so makeUiOperaion can update the same entry and likers.
							sendLikeRequest(budLikeRequest,"rquest=likeBudThought",position,likeFlag,likeMapList);
						}
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.likeClickBudThoughtBudthoughtList),null);
					}
				}
			});
			
			// The report button's tag holds the bud thought id. On tap it saves the full-image URL
			// to mBudShareImageURL, decodes the Base64 text, and shows the report-or-share dialog.
			ImageButton mReport = (ImageButton)view.findViewById(R.id.bud_report_inapproriat);
			Bundle Reportbundle = new Bundle();
			Reportbundle.putString("bud_thought_id",dataMap.get("bud_thought_id"));
			mReport.setTag(Reportbundle);
			mReport.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View reportView) {					
					if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Sorry! Please register to see more."))
					{
						mBudShareImageURL=dataMap.get("budThoughtUrl");
						String budThoughtId = ((Bundle)reportView.getTag()).getString("bud_thought_id");
						String bud = dataMap.get("BudThought");
						if(!TextUtils.isEmpty(bud))
							bud = CommonUtils.DecodeBase64(bud);
						String userName = dataMap.get("UserName");
						showbudDialog(budThoughtId,bud,userName);						
					}
				}

			});
			

			// The like icon follows likeFlag. Both branches re-enable the button, which undoes the
			// disabling done by a previous like tap once the row is rebuilt.
			if(likeFlag.equals("1"))
			{
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_like_bntsel);
				likeimage.setVisibility(View.VISIBLE);
			}
			else 
			{
				likeBtn.setEnabled(true);
				likeBtn.setImageResource(R.drawable.bf_user_like_desel);
			}

			ImageButton commentBtn = (ImageButton)view.findViewById(R.id.commentBtn);
		    // Read once here and also captured by the "N More" comment bundle further down.
		    final String budThoughtId = dataMap.get("bud_thought_id");
			Bundle commentBundle = new Bundle();
			commentBundle.putString("bud_thought_id",budThoughtId);
			commentBundle.putInt("position",position);
			commentBtn.setTag(commentBundle);
			// Opens ShowAndAddCommentActivity as a tab child. The bundle holds the bud thought id,
			// the row position, the user id and fromWhere "BudThoughtList".
			// onActivtyResultInterface later reads position from the result bundle to find the
			// entry to update.
			commentBtn.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
					final String userId = userDetails.get("UserId");
					if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
					{
						if(commentCountTv.getVisibility() == View.GONE)
							commentCountTv.setVisibility(View.VISIBLE);
						if(commentimage.getVisibility() == View.GONE)
							commentimage.setVisibility(View.VISIBLE);
							
						Bundle commentBundle = (Bundle)v.getTag();
						commentBundle.putString("UserId",userId);
						commentBundle.putString("fromWhere","BudThoughtList");
						Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
						intent.putExtras(commentBundle);
						table.setVisibility(View.VISIBLE);
						TabGroupActivity parenActivity = (TabGroupActivity) getParent();
						parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
					}
				}
			});

			try 
			{
				// LikeArray is a JSON array string of {UserId, UserName, ProfileImageThumbnail}
				// objects. A missing key in any element makes getString throw, and the catch below
				// skips the whole likers section for this row.
				if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
				{
					JSONArray arrayLike = new  JSONArray(dataMap.get("LikeArray"));
					if(arrayLike != null)
					{
						if(arrayLike.length() > 0)
						{
							likeMapList.clear();
							for (int a = 0; a < arrayLike.length(); a++) 
							{
								HashMap<String, String> mapLike = new HashMap<String, String>();
								JSONObject obj = arrayLike.getJSONObject(a);
								mapLike.put("UserId", obj.getString("UserId"));
								mapLike.put("UserName", obj.getString("UserName"));
								mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
								likeMapList.add(mapLike);
							}

							// Three fixed name slots. clickListener opens a profile by telling the
							// slots apart by view id and reading the UserId from the tag.
							final TextView tv_userName1 = (TextView)  view.findViewById(R.id.userNameTv1);
							final TextView tv_userName2 = (TextView)  view.findViewById(R.id.userNameTv2);
							final TextView tv_userName3 = (TextView)  view.findViewById(R.id.userNameTv3);
							final TextView tv_more = (TextView)  view.findViewById(R.id.moreNameTv);
							
							tv_userName1.setOnClickListener(clickListener);
							tv_userName2.setOnClickListener(clickListener);
							tv_userName3.setOnClickListener(clickListener);
							
							

							Logger.log(LOG_TAG,"getRow like list: "+likeMapList.size());

							if(likeMapList != null)
							{
								if(likeMapList.size() > 0)
								{
									// Up to three likers fill the slots from the right, with the
									// last array element in slot 3. For example, two likers put
									// index 1 in slot 3 and index 0, with a trailing comma, in
									// slot 2, and slot 1 is hidden.
									if(likeMapList.size() <= 3)
									{
										Logger.log(LOG_TAG,"Like array less than 3");
										tv_more.setVisibility(View.GONE);
										int size = likeMapList.size();
										if(size == 1)
										{
											for (int a = size-1; a >=0; a--) 
											{
												HashMap<String, String> map = likeMapList.get(a);
												tv_userName3.setText(map.get("UserName"));
												tv_userName3.setTag(map.get("UserId"));
											}
											tv_userName2.setVisibility(View.GONE);
											tv_userName1.setVisibility(View.GONE);									}

										if(size == 2)
										{
											for (int a = size-1; a >=0; a--) 
											{
												HashMap<String, String> map = likeMapList.get(a);
												if(a == size-1)
												{
													tv_userName3.setText(map.get("UserName"));
													tv_userName3.setTag(map.get("UserId"));
												}
												else 
												{
													tv_userName2.setText(map.get("UserName")+",");
													tv_userName2.setTag(map.get("UserId"));
												}
											}
											tv_userName1.setVisibility(View.GONE);
										}

										if(size == 3)
										{
											for (int a = size-1; a >=0; a--) 
											{
												HashMap<String, String> map = likeMapList.get(a);
												if(a == size-1)
												{
													tv_userName3.setText(map.get("UserName"));
													tv_userName3.setTag(map.get("UserId"));
												}
												else if(a == size-2)
												{
													tv_userName2.setText(map.get("UserName")+",");
													tv_userName2.setTag(map.get("UserId"));
												}
												else  
												{
													tv_userName1.setText(map.get("UserName")+",");
													tv_userName1.setTag(map.get("UserId"));
												}
											}
										}

									}
									else 
									{
										// With more than three likers, the last three are shown.
										// For example, size 5 gives lowerLimit 2, so indices 4, 3
										// and 2 go to slots 3, 2 and 1, and the label reads "and 2
										// More Likes".
										int size = likeMapList.size();
										int lowerLimit = size - 3;
										
										for (int a = size-1; a >=lowerLimit; a--) 
										{
											Logger.log(LOG_TAG, ""+a);
											HashMap<String, String> map = likeMapList.get(a);
											
											
											if(a == size-1)
											{
												Logger.log(LOG_TAG, "size-1");
												Logger.log(LOG_TAG, map.get("UserName"));
												tv_userName3.setText(""+map.get("UserName"));
												
												tv_userName3.setTag(map.get("UserId"));
												tv_userName3.setVisibility(View.VISIBLE);
											}
											if(a == size-2)
											{
												Logger.log(LOG_TAG, "size-2");
												tv_userName2.setText(map.get("UserName")+",");
												tv_userName2.setTag(map.get("UserId"));
												tv_userName2.setVisibility(View.VISIBLE);
											}
											if(a == size-3)
											{
												Logger.log(LOG_TAG, "size-3");
												tv_userName1.setText(map.get("UserName")+",");
												tv_userName1.setTag(map.get("UserId"));
												tv_userName1.setVisibility(View.VISIBLE);
											}

										}
										String strMore = "and "+(likeMapList.size()-3)+" More Likes";
										tv_more.setText(strMore);
										tv_more.setOnClickListener(new View.OnClickListener() 
										{
											@Override
											public void onClick(View v)
											{
												if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
												{
													Intent intent = new Intent(BudThoughtList.this,LoungeDisplayLikeListActivity.class);
													// The full liker list travels as a Serializable
													// extra, since ArrayList and HashMap are both
													// Serializable.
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
					}
				}
			} catch (JSONException e1) 
			{
				Logger.printException(e1);
			}
			catch (Exception e1) 
			{
				Logger.printException(e1);
			}

			try
			{
				// CommentList is a JSON array string of {user_id, user_name, bud_thought,
				// atRateUsersList} objects. The first three keys are required, and a failure on
				// any of them drops the whole comments section for this row.
				if(!TextUtils.isEmpty(dataMap.get("CommentList")))
				{
					JSONArray arrayComment = new  JSONArray(dataMap.get("CommentList"));
					if(arrayComment != null)
					{	
						if(arrayComment.length() > 0)
						{
							commentMapList.clear();
							for (int a = 0; a < arrayComment.length(); a++) 
							{
								HashMap<String, String> mapComment = new HashMap<String, String>();
								JSONObject obj = arrayComment.getJSONObject(a);
								mapComment.put("user_id", obj.getString("user_id"));
								mapComment.put("user_name", obj.getString("user_name"));
								mapComment.put("bud_thought", obj.getString("bud_thought"));
								// atRateUsersList is optional for a comment. If it is missing, the
								// failure is logged and the comment is kept without that key.
								try {
									Logger.log(LOG_TAG, "original ATREATEUSERLIST_BUD_THOUGHT: "+obj.optString("atRateUsersList"));
									mapComment.put("atRateUsersList",obj.getString("atRateUsersList"));
								} catch (Exception e) {
									Logger.printException(e);
								}
								commentMapList.add(mapComment);
							}	
							
							
							Logger.log(LOG_TAG,"commentMapList size: "+commentMapList.size());							

							if(commentMapList != null)
							{
								if(commentMapList.size() > 0)
								{
									int commentSize = commentMapList.size();
									// Up to three comments fill the rows in array order: index 0
									// goes to the first row, 1 to the second, 2 to the third.
									if(commentSize <=3)
									{
										for (int a = commentSize-1; a >=0; a--) 
										{

											if (a==0) 
											{													
												LinearLayout tableRow = (LinearLayout)view.findViewById(R.id.firstCommentTableRow);
												tableRow.setVisibility(View.VISIBLE);
												TextView  comment_userNameTV = (TextView)view.findViewById(R.id.comment_userNameTv1);
												LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
												comment_userNameTV.setText(commentMapList.get(a).get("user_name"));
												// Tapping a comment's text opens the comment screen
												// for this bud thought with a bundle built fresh on
												// each tap. It matches what the comment button
												// sends: id, position, UserId and fromWhere.
												comment.setOnClickListener(new OnClickListener() 
												{
													@Override
													public void onClick(View v)
													{
														String budThoughtId = dataMap.get("bud_thought_id");
														Bundle commentBundle = new Bundle();
														commentBundle.putString("bud_thought_id",budThoughtId);
														commentBundle.putInt("position",position);

														if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
														{
															HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
															final String userId = userDetails.get("UserId");
															commentBundle.putString("UserId",userId);
															commentBundle.putString("fromWhere","BudThoughtList");
															Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
															intent.putExtras(commentBundle);
															table.setVisibility(View.VISIBLE);
															TabGroupActivity parenActivity = (TabGroupActivity) getParent();
															parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
															GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
														}
													}
												});
												Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(a).get("atRateUsersList"));
												// Inside this loop, this is still the activity, so
												// taps on hashtag and mention spans in comments
												// reach onTextLinkClick.
												comment.setOnTextLinkClickListener(this);
												// If the comment has no atRateUsersList, new
												// JSONArray(null) throws. The outer catch then stops
												// filling the remaining comment rows of this entry.
												comment.gatherLinksForText(commentMapList.get(a).get("bud_thought"),new JSONArray(commentMapList.get(a).get("atRateUsersList")));
												comment.setLinkTextColor(getResources().getColor(R.color.green));
												
												MovementMethod m = comment.getMovementMethod();
											    if ((m == null) || !(m instanceof LinkMovementMethod)) 
											    {
											    	
											    }

											    if (comment.getLinksClickable()) {
											    	comment.setMovementMethod(LinkMovementMethod.getInstance());
											    }
											    
												// The commenter's user_id is stored on the name
												// view, and clickListener reads it for the
												// comment_userNameTv cases.
												comment_userNameTV.setTag(commentMapList.get(a).get("user_id"));
												comment_userNameTV.setOnClickListener(clickListener);
											}
											if(a == 1)
											{
												LinearLayout tableRow = (LinearLayout)view.findViewById(R.id.secondCommentTableRow);
												tableRow.setVisibility(View.VISIBLE);
												TextView  comment_userNameTV = (TextView)view.findViewById(R.id.comment_userNameTv2);
												LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv2);
												comment_userNameTV.setText(commentMapList.get(a).get("user_name"));

												comment.setOnClickListener(new OnClickListener() 
												{
													@Override
													public void onClick(View v) 
													{
														String budThoughtId = dataMap.get("bud_thought_id");
														Bundle commentBundle = new Bundle();
														commentBundle.putString("bud_thought_id",budThoughtId);
														commentBundle.putInt("position",position);

														if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
														{
															HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
															final String userId = userDetails.get("UserId");
															commentBundle.putString("UserId",userId);
															commentBundle.putString("fromWhere","BudThoughtList");
															Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
															intent.putExtras(commentBundle);
															table.setVisibility(View.VISIBLE);
															TabGroupActivity parenActivity = (TabGroupActivity) getParent();
															parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
															GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
														}
													}
												});
												Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(a).get("atRateUsersList"));
												comment.setOnTextLinkClickListener(this);
												comment.gatherLinksForText(commentMapList.get(a).get("bud_thought"),new JSONArray(commentMapList.get(a).get("atRateUsersList")));
												comment.setLinkTextColor(getResources().getColor(R.color.green));
												
												MovementMethod m = comment.getMovementMethod();
											    if ((m == null) || !(m instanceof LinkMovementMethod)) 
											    {
											    	
											    }

											    if (comment.getLinksClickable()) {
											    	comment.setMovementMethod(LinkMovementMethod.getInstance());
											    }
											    
												comment_userNameTV.setTag(commentMapList.get(a).get("user_id"));
												comment_userNameTV.setOnClickListener(clickListener);
											}

											if(a == 2)
											{
												LinearLayout tableRow = (LinearLayout)view.findViewById(R.id.thirdCommentTableRow);
												tableRow.setVisibility(View.VISIBLE);
												TextView  comment_userNameTV = (TextView)view.findViewById(R.id.comment_userNameTv3);
												LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv3);
												comment_userNameTV.setText(commentMapList.get(a).get("user_name"));

												comment.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) 
													{
														String budThoughtId = dataMap.get("bud_thought_id");
														Bundle commentBundle = new Bundle();
														commentBundle.putString("bud_thought_id",budThoughtId);
														commentBundle.putInt("position",position);
														if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
														{
															HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
															final String userId = userDetails.get("UserId");
															commentBundle.putString("UserId",userId);
															commentBundle.putString("fromWhere","BudThoughtList");
															Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
															intent.putExtras(commentBundle);
															table.setVisibility(View.VISIBLE);
															TabGroupActivity parenActivity = (TabGroupActivity) getParent();
															parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
															GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
														}
													}
												});
												Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(a).get("atRateUsersList"));
												comment.setOnTextLinkClickListener(this);
												comment.gatherLinksForText(commentMapList.get(a).get("bud_thought"),new JSONArray(commentMapList.get(a).get("atRateUsersList")));
												comment.setLinkTextColor(getResources().getColor(R.color.green));
												
												MovementMethod  m = comment.getMovementMethod();
											    if ((m == null) || !(m instanceof LinkMovementMethod)) 
											    {
											    	
											    }
											    
											    if (comment.getLinksClickable()) {
											    	comment.setMovementMethod(LinkMovementMethod.getInstance());
											    }

												comment_userNameTV.setTag(commentMapList.get(a).get("user_id"));
												comment_userNameTV.setOnClickListener(clickListener);
											}
										}

									}
									else if(commentSize > 3)
									{
										
										if(commentMapList.size() > 3)
										{
											TextView  moreCommentTV = (TextView) view.findViewById(R.id.more_comment);
											String moreText = (commentMapList.size()-3)+" More";
											moreCommentTV.setText(moreText);
											moreCommentTV.setVisibility(View.VISIBLE);
											// The "More" label carries the id and position, and
											// clickListener's more_comment case opens the comment
											// screen with them.
											Bundle commentBundle1 = new Bundle();
											commentBundle1.putString("bud_thought_id",budThoughtId);
											commentBundle1.putInt("position",position);
											moreCommentTV.setTag(commentBundle1);
											moreCommentTV.setOnClickListener(clickListener);
										}

										// lowerLimit is the index shown in the first row. The loop
										// walks down from the last index, and each index is
										// matched to its row by its offset from lowerLimit.
										int lowerLimit = commentSize - 3;
										for (int a = commentSize-1; a >=lowerLimit; a--) 
										{
											if(a == lowerLimit)
											{
												LinearLayout tableRow = (LinearLayout)view.findViewById(R.id.firstCommentTableRow);
												tableRow.setVisibility(View.VISIBLE);
												TextView  comment_userNameTV = (TextView)view.findViewById(R.id.comment_userNameTv1);
												LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv1);
												comment_userNameTV.setText(commentMapList.get(a).get("user_name"));
												comment.setOnClickListener(new OnClickListener() 
												{
													
													@Override
													public void onClick(View v) {
														String budThoughtId = dataMap.get("bud_thought_id");
														Bundle commentBundle = new Bundle();
														commentBundle.putString("bud_thought_id",budThoughtId);
														commentBundle.putInt("position",position);

														if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
														{
															HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
															final String userId = userDetails.get("UserId");
															commentBundle.putString("UserId",userId);
															commentBundle.putString("fromWhere","BudThoughtList");
															Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
															intent.putExtras(commentBundle);
															table.setVisibility(View.VISIBLE);
															TabGroupActivity parenActivity = (TabGroupActivity) getParent();
															parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
															GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
														}
													}
												});
												Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(a).get("atRateUsersList"));
												comment.setOnTextLinkClickListener(this);
												comment.gatherLinksForText(commentMapList.get(a).get("bud_thought"),new JSONArray(commentMapList.get(a).get("atRateUsersList")));
												comment.setLinkTextColor(getResources().getColor(R.color.green));
												
												MovementMethod m = comment.getMovementMethod();
											    if ((m == null) || !(m instanceof LinkMovementMethod)) 
											    {
											    	
											    }

											    if (comment.getLinksClickable()) {
											    	comment.setMovementMethod(LinkMovementMethod.getInstance());
											    }

												comment_userNameTV.setTag(commentMapList.get(a).get("user_id"));
												comment_userNameTV.setOnClickListener(clickListener);
											}

											if(a == lowerLimit+1)
											{
												LinearLayout tableRow = (LinearLayout)view.findViewById(R.id.secondCommentTableRow);
												tableRow.setVisibility(View.VISIBLE);
												TextView  comment_userNameTV = (TextView)view.findViewById(R.id.comment_userNameTv2);
												LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv2);
												comment_userNameTV.setText(commentMapList.get(a).get("user_name"));

												comment.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) 
													{
														String budThoughtId = dataMap.get("bud_thought_id");
														Bundle commentBundle = new Bundle();
														commentBundle.putString("bud_thought_id",budThoughtId);
														commentBundle.putInt("position",position);

														if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
														{
															HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
															final String userId = userDetails.get("UserId");
															commentBundle.putString("UserId",userId);
															commentBundle.putString("fromWhere","BudThoughtList");
															Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
															intent.putExtras(commentBundle);
															table.setVisibility(View.VISIBLE);
															TabGroupActivity parenActivity = (TabGroupActivity) getParent();
															parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
															GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
														}
													}
												});
												Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(a).get("atRateUsersList"));
												comment.setOnTextLinkClickListener(this);
												comment.gatherLinksForText(commentMapList.get(a).get("bud_thought"),new JSONArray(commentMapList.get(a).get("atRateUsersList")));
												comment.setLinkTextColor(getResources().getColor(R.color.green));
												
												MovementMethod m = comment.getMovementMethod();
											    if ((m == null) || !(m instanceof LinkMovementMethod)) 
											    {
											    	
											    }

											    if (comment.getLinksClickable()) {
											    	comment.setMovementMethod(LinkMovementMethod.getInstance());
											    }

												comment_userNameTV.setTag(commentMapList.get(a).get("user_id"));
												comment_userNameTV.setOnClickListener(clickListener);
											}

											if(a == lowerLimit+2)
											{

												LinearLayout tableRow = (LinearLayout)view.findViewById(R.id.thirdCommentTableRow);
												tableRow.setVisibility(View.VISIBLE);
												TextView  comment_userNameTV = (TextView)view.findViewById(R.id.comment_userNameTv3);
												LinkEnabledTextView comment = (LinkEnabledTextView) view.findViewById(R.id.commentTv3);
												comment_userNameTV.setText(commentMapList.get(a).get("user_name"));

												comment.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) 
													{
														String budThoughtId = dataMap.get("bud_thought_id");
														Bundle commentBundle = new Bundle();
														commentBundle.putString("bud_thought_id",budThoughtId);
														commentBundle.putInt("position",position);

														if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
														{
															HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
															final String userId = userDetails.get("UserId");
															commentBundle.putString("UserId",userId);
															commentBundle.putString("fromWhere","BudThoughtList");
															Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
															intent.putExtras(commentBundle);
															table.setVisibility(View.VISIBLE);
															TabGroupActivity parenActivity = (TabGroupActivity) getParent();
															parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
															GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.commentButtonClickBudthoughtList),null);
														}
													}
												});
												Logger.log("ATREATEUSERLIST_BUD_THOUGHT (size <= 3) comment ",commentMapList.get(a).get("atRateUsersList"));
												comment.setOnTextLinkClickListener(this);
												comment.gatherLinksForText(commentMapList.get(a).get("bud_thought"),new JSONArray(commentMapList.get(a).get("atRateUsersList")));
												comment.setLinkTextColor(getResources().getColor(R.color.green));
												
												MovementMethod m = comment.getMovementMethod();
											    if ((m == null) || !(m instanceof LinkMovementMethod)) 
											    {
											    	
											    }

											    if (comment.getLinksClickable()) {
											    	comment.setMovementMethod(LinkMovementMethod.getInstance());
											    }

												comment_userNameTV.setTag(commentMapList.get(a).get("user_id"));
												comment_userNameTV.setOnClickListener(clickListener);
											}
										}
									}

								}
							}
						}
					}
				}
			} catch (JSONException e1) 
			{
				Logger.printException(e1);
			}
			catch (Exception e1) 
			{
				Logger.printException(e1);
			}
			// Makes the row view long-clickable, for the list's long-press delete.
			view.setLongClickable(true);
		}
		else 
		{
			// Strain rows use their own layout and take no part in long-press deletion.
			view = layoutInflater.inflate(R.layout.layout_lounge_strain_listrow_new, null);
		

		TextView dateTv = (TextView)view.findViewById(R.id.dateTimeTv);
		final TextView  likeimage = (TextView)view.findViewById(R.id.like_tv);
		

		// Sets the row's view id to its list position.
		view.setId(position);
		String date = dataMap.get("date");
		try 
		{
			dateTv.setText(date);
		} catch (Exception e) 
		{
			Logger.printException(e);
		}
		
		final String strainId = dataMap.get("StrainId");
		
		Button userNameBtn = (Button) view.findViewById(R.id.userNameBtn);
		userNameBtn.setTag(dataMap.get("UserId"));
		// Unlike bud rows, the strain poster's name routes through the shared clickListener, in
		// its userNameBtn case, with the UserId on the tag.
		userNameBtn.setOnClickListener(clickListener);

		LinkEnabledTextView strainName = (LinkEnabledTextView)view.findViewById(R.id.strainNameTv);
		TextView dispensoryNameTv = (TextView)view.findViewById(R.id.dispensaryNameTv);
		// The dispensary name also routes through clickListener. Its tag, set below only when a
		// name exists, is a bundle of DispensaryId and DispensaryName.
		dispensoryNameTv.setOnClickListener(clickListener);
		TextView speciesTv = (TextView)view.findViewById(R.id.speciesTv);
		RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
		((ElraTorApp) getApplication()).setBigRatingBarHeight(ratingBar);
		ratingBar.setFocusable(false);
		ratingBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		final SmartImageView thumbIv = (SmartImageView)view.findViewById(R.id.budImageView);
		ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
		final SmartImageView fulliv = (SmartImageView)view.findViewById(R.id.fullImageView);
		ProgressBar fullProgressBar = (ProgressBar) view.findViewById(R.id.fullProgressBar);
		TextView likeCountTv = (TextView) view.findViewById(R.id.likeCountTv);
		final String likeFlag = dataMap.get("likeFlag");
		final ImageButton  likeBtn = (ImageButton) view.findViewById(R.id.likeBtn);
		Bundle bundle = new Bundle();
		bundle.putInt("position",position);
		bundle.putString("type",loungeType);
		bundle.putString("StrainId", strainId);
		bundle.putString("likeFlag", likeFlag);
		likeBtn.setTag(bundle);
		// Strain like works like the bud like, but sends likeStrain with the StrainId from the
		// tag. The reply is handled by the same sendLikeRequest and makeUiOperaion path.
		likeBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
				final String userId = userDetails.get("UserId");
				if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
				{
					likeBtn.setEnabled(false);
					if(likeimage.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
						likeimage.setVisibility(View.VISIBLE);
					if(likeCountTv.getVisibility() == View.GONE && NetworkUtils.isNetworkAvailable(getApplicationContext()))
						likeCountTv.setVisibility(View.VISIBLE);
						
					
					Bundle bundle = (Bundle)v.getTag();
					int position = bundle.getInt("position");
					String likeFlag = bundle.getString("likeFlag");
					String loungeType = bundle.getString("type");
					if(!loungeType.equals("0"))
					{
						
						String StrainID = bundle.getString("StrainId");
						String strainLikeRequest;
						
						// As with bud thoughts, a stored likeFlag of "1" sends "0" (unlike), and
						// anything else sends "1" (like).
						if(likeFlag.equals("1"))
							strainLikeRequest = RequestParams.getLikeStrainJSON("0",userId,StrainID).toString();
						else 
							strainLikeRequest = RequestParams.getLikeStrainJSON("1",userId,StrainID).toString();
						sendLikeRequest(strainLikeRequest,"rquest=likeStrain",position,likeFlag,likeMapList);
					}
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.likeClickStrainBudThoughtList),null);
				}
			}
		});
		
		ImageButton mReport = (ImageButton)view.findViewById(R.id.strain_report_inapproriat);
		Bundle Reportbundle = new Bundle();
		Reportbundle.putString("StrainId",strainId);
		mReport.setTag(Reportbundle);
		// The strain report button saves the full strain image URL and the strain name, decodes
		// the name from Base64, and opens the report-or-share dialog.
		mReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View reportView) 
			{					
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Sorry! Please register to see more."))
				{
					
					
					mstrainImageURL=dataMap.get("StrainsImageUrl");
					final String mStrainID = ((Bundle)reportView.getTag()).getString("StrainId");					 
					StarinName = dataMap.get("StrainName").toString();
					String userName = dataMap.get("UserName");
					showstarinDialog(mStrainID,CommonUtils.DecodeBase64(StarinName),userName);						

					}
			}

		});
		// Same icon choice as bud rows, but the unliked state uses bf_like_bntdsel. Both branches
		// re-enable the button after a pending like.
		if(likeFlag.equals("1"))
		{
			likeBtn.setEnabled(true);
			likeBtn.setImageResource(R.drawable.bf_like_bntsel);
		}
		else 
		{
			likeBtn.setEnabled(true);
			likeBtn.setImageResource(R.drawable.bf_like_bntdsel);
		}
		
		userNameBtn.setText(dataMap.get("UserName"));
		
		try {
			
			Logger.log("STRAIN_NAME>>>>>>", ""+dataMap.get("StrainName").toString());
			// Strain names are scanned for links without a mention list. Any failure is swallowed
			// silently, leaving the text view as inflated.
			strainName.gatherLinksForText(dataMap.get("StrainName"));
			strainName.setOnTextLinkClickListener(this);
			 if (strainName.getLinksClickable()) {
				 strainName.setMovementMethod(LinkMovementMethod.getInstance());
			    }
		} catch (Exception e) 
		{
		}
		String dispName = dataMap.get("DispensaryName");
		// Only a non-empty dispensary name gets the click bundle and the Base64-decoded text. Rows
		// without one keep the layout's text and have no tag.
		if(!TextUtils.isEmpty(dispName))
		{
			try {
				Bundle dispBundle = new Bundle();
				dispBundle.putString("DispensaryId",dataMap.get("DispensaryId"));
				dispBundle.putString("DispensaryName",dispName);
				dispensoryNameTv.setTag(dispBundle);
				Logger.log("DISPENSARY_NAME>>>>>>", ""+dataMap.get("DispensaryName").toString());
				dispensoryNameTv.setText(CommonUtils.DecodeBase64(dispName));
			} catch (Exception e) 
			{
			}
			
		}
		speciesTv.setText(dataMap.get("Species"));
		Logger.log("SPECIES>>>>>>", ""+dataMap.get("Species").toString());
		String likeCount = dataMap.get("LikeCount");
		Logger.log("like count>>>>>>>>>>>", ""+likeCount);
		// Same rule as bud rows, except the text has no trailing comma, for example "3 Likes ".
		if(likeCount.equals("0"))
		{	
			likeimage.setVisibility(View.GONE);
			likeCountTv.setVisibility(View.GONE);
		}
		else 
		{
			likeCountTv.setText(likeCount + " Likes ");
			likeimage.setVisibility(View.VISIBLE);
			likeCountTv.setVisibility(View.VISIBLE);
		}
		try 
		{
			// OverallRating is parsed as a float. A non-numeric value is ignored and leaves the
			// bar at its default rating.
			String rating = dataMap.get("OverallRating");
			Logger.log("RATING",rating+":"); 
			float ratingFloat = Float.parseFloat(rating);
			ratingBar.setRating(ratingFloat);
		} catch (NumberFormatException e) 
		{
		}

		String thumbUrl = dataMap.get("pictureUrl");
		// The strain thumbnail goes through SmartImageView, decoded at the placeholder drawable's
		// size, with its own progress bar. Failures are swallowed.
		if(thumbUrl != null && thumbUrl.length() > 0 && thumbUrl.startsWith("https:"))
		{
			try 
			{
				thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
				thumbIv.setImageUrl(thumbUrl, thumbPBar);
			} catch (Exception e) 
			{}
		}
		else 
		{
			thumbPBar.setVisibility(View.GONE);		
		}
		// The StrainId stored on the row view is read back by the row click listener below.
		view.setTag(strainId);
		String fullImageUrl = dataMap.get("StrainsImageUrl");
		// The full strain image is loaded into the same square box as bud thought images.
		if(fullImageUrl != null && fullImageUrl.startsWith("https:"))
		{
			try 
			{
				fulliv.getLayoutParams().height = fullBitmapHeight;
				fulliv.getLayoutParams().width = fullBitmapWidth;
				fulliv.setImageBitmapWidthHeight(fullBitmapWidth, fullBitmapHeight);
				fulliv.setImageUrl(fullImageUrl, fullProgressBar);
			}
			catch (OutOfMemoryError e) 
			{
			}
		}
		else 
		{
			try 
			{
				fullProgressBar.setVisibility(View.GONE);
			} catch (OutOfMemoryError e) {
			}
		}

		// Tapping anywhere on a strain row opens its details read-only, with isStrainNotEditable
		// set to true.
		view.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View view)
			{
				String strainId = view.getTag().toString();
				Intent intent = new Intent(BudThoughtList.this, ShowAndUpdateStrainActivity.class);
				intent.putExtra("StrainId",strainId);
				intent.putExtra("isStrainNotEditable",true);
				TabGroupActivity activity = (TabGroupActivity) getParent();
				activity.startChildActivity("ShowAndUpdateStrainActivity",intent);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.strainNameStrainLounge),null);
			}
		});
		
		
		Logger.log(LOG_TAG,"Strain Comment_array: "+dataMap.get("CommentList"));
	
		
		// Likers of a strain are parsed and shown the same way as for bud thoughts, in the
		// strainuserNameTv slots.
		try {
		if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
		{
			JSONArray arrayLike = new  JSONArray(dataMap.get("LikeArray"));
			if(arrayLike != null)
			{
				if(arrayLike.length() > 0)
				{
					likeMapList.clear();
					for (int a = 0; a < arrayLike.length(); a++) 
					{
						HashMap<String, String> mapLike = new HashMap<String, String>();
						JSONObject obj = arrayLike.getJSONObject(a);
						mapLike.put("UserId", obj.getString("UserId"));
						mapLike.put("UserName", obj.getString("UserName"));
						mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
						likeMapList.add(mapLike);
					}
					
				
					final TextView  tv_srtainUserName1 = (TextView)  view.findViewById(R.id.strainuserNameTv1);
					final TextView  tv_srtainUserName2 = (TextView)  view.findViewById(R.id.strainuserNameTv2);
					final TextView  tv_srtainUserName3= (TextView)  view.findViewById(R.id.strainuserNameTv3);
					tv_srtainUserName1.setOnClickListener(clickListener);
					tv_srtainUserName2.setOnClickListener(clickListener);
					tv_srtainUserName3.setOnClickListener(clickListener);
					final TextView tv_strainMore = (TextView) view.findViewById(R.id.moreNameTv);
					Logger.log(LOG_TAG,"strian like list: "+likeMapList.size());

					if(likeMapList != null)
					{
						if(likeMapList.size() > 0)
						{
							if(likeMapList.size() <= 3)
							{
								Logger.log(LOG_TAG,"Like array less than 3");
								tv_strainMore.setVisibility(View.GONE);
								int size = likeMapList.size();
								if(size == 1)
								{	
									for (int a = size-1; a >=0; a--) 
									{
										HashMap<String, String> map = likeMapList.get(a);
										tv_srtainUserName3.setText(map.get("UserName"));
										tv_srtainUserName3.setTag(map.get("UserId"));
									}
									tv_srtainUserName2.setVisibility(View.GONE);
									tv_srtainUserName1.setVisibility(View.GONE);	
								}

								if(size == 2)
								{
									for (int a = size-1; a >=0; a--) 
									{
										HashMap<String, String> map = likeMapList.get(a);
										if(a == size-1)
										{
											tv_srtainUserName3.setText(map.get("UserName"));
											tv_srtainUserName3.setTag(map.get("UserId"));
											
										}
										else 
										{
											tv_srtainUserName2.setText(map.get("UserName")+",");
											tv_srtainUserName2.setTag(map.get("UserId"));
										}
									}
									tv_srtainUserName1.setVisibility(View.GONE);
								}

								if(size == 3)
								{
									for (int a = size-1; a >=0; a--) 
									{
										HashMap<String, String> map = likeMapList.get(a);
										if(a == size-1)
										{
											tv_srtainUserName3.setText(map.get("UserName"));
											tv_srtainUserName3.setTag(map.get("UserId"));
										}
										else if(a == size-2)
										{
											tv_srtainUserName2.setText(map.get("UserName")+",");
											tv_srtainUserName2.setTag(map.get("UserId"));
										}
										else  
										{
											tv_srtainUserName1.setText(map.get("UserName")+",");
											tv_srtainUserName1.setTag(map.get("UserId"));
										}
									}
								}
							}
							else 
							{
								// Same last-three rule as bud rows. Here the newest name in slot 3
								// also gets a trailing comma, and the "and N More Likes" label is
								// made visible explicitly.
								int size = likeMapList.size();
								int lowerLimit = size - 3;
								Logger.log(LOG_TAG, "strian Like array: "+size+", lowerLimit: "+lowerLimit);
								for (int a = size-1; a >=lowerLimit; a--) 
								{
									Logger.log(LOG_TAG, ""+a);
									HashMap<String, String> map = likeMapList.get(a);
									
									
									if(a == size-1)
									{
										Logger.log(LOG_TAG, "size-1");
										tv_srtainUserName3.setText(map.get("UserName")+",");
										tv_srtainUserName3.setTag(map.get("UserId"));
										tv_srtainUserName3.setVisibility(View.VISIBLE);
									}
									if(a == size-2)
									{
										Logger.log(LOG_TAG, "size-2");
										tv_srtainUserName2.setText(map.get("UserName")+",");
										tv_srtainUserName2.setTag(map.get("UserId"));
										tv_srtainUserName2.setVisibility(View.VISIBLE);
									}
									if(a == size-3)
									{
										Logger.log(LOG_TAG, "size-3");
										tv_srtainUserName1.setText(map.get("UserName")+",");
										tv_srtainUserName1.setTag(map.get("UserId"));
										tv_srtainUserName1.setVisibility(View.VISIBLE);
									}

								}
								String strMore = "and "+(likeMapList.size()-3)+" More Likes";
								tv_strainMore.setText(strMore);
								tv_strainMore.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v)
									{
										if(ElraTorApp.checkUserLogin(BudThoughtList.this," Please register to post in the Lounge."))
										{
											Intent intent = new Intent(BudThoughtList.this,LoungeDisplayLikeListActivity.class);
											intent.putExtra("serializeMap", likeMapList);
											TabGroupActivity parenActivity = (TabGroupActivity) getParent();
											parenActivity.startChildActivity("LoungeDisplayLikeListActivity", intent);
										}
									}
								});
								tv_strainMore.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
		} catch (JSONException e1) {
			Logger.printException(e1);
		}
		catch (Exception e1) {
			Logger.printException(e1);
		}

		
		}
		
		return view;
	}
	
	/**
	 * Draws an opaque rounded rectangle as a mask, then draws the source through it with SRC_IN,
	 * so only pixels inside the mask keep their color. The mask rect stops 3 pixels short of the
	 * right and bottom edges, so that strip, like the corners, stays transparent. The mask color's
	 * RGB has no effect, only its full alpha. The source bitmap is neither changed nor recycled.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) 
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0,0,0,0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	/**
	 * Receives the reply to a request started by findMyElraTorDataFromServer. requestType 1 is a
	 * first load or refresh: the footer is re-added, a new adapter is set and the progress dialog
	 * is dismissed. 2 replaces the list, and 3 appends the next page.
	 */
	@Override
	public void onBudTaskComplete(int requestType,String result)
	{

		// Parses the lounge list returned by the server
		Logger.log("myBudMapList size:", "" + loungeMapList.size());
		try 
		{
			// A missing or non-string "success" makes getString throw, and the reply is only
			// logged. The finally block still hides the footer.
			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");
			if (success != null && success.equals("1")) 
			{
				// requestType 2 discards the current entries before the new ones are appended.
				// Types 1 and 3 just append.
				if (requestType == 2) 
				{
					loungeMapList.clear();
				}
				try {
					totalPage = Integer.parseInt(resultJson.getString("TotalPageNo"));

				} catch (Exception e) {
				}

				// Each element becomes one map. getString throws on any missing required key,
				// which stops parsing at that element. Entries already added stay in
				// loungeMapList, but showDataOnListUI is not reached, so the list is not
				// refreshed.
				JSONArray resultArray = resultJson.getJSONArray("LoungeList");
				noOfRecordFetchedFromRequest = resultArray.length();
				for (int a = 0; a < resultArray.length(); a++) 
				{
					JSONObject loungeJson = resultArray.getJSONObject(a);
					String type = loungeJson.getString("type");
					HashMap<String,String> map;
					if(type != null && type.equals("0"))
					{
						map = new HashMap<String, String>();
						if(!loungeJson.isNull("budThoughtUrl"))
						{
							map.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
						}
						map.put("type", type);
						map.put("bud_thought_id",loungeJson.getString("bud_thought_id"));
						map.put("BudThought",loungeJson.getString("BudThought"));
						map.put("thumbnailUrl",loungeJson.getString("thumbnailUrl"));
						map.put("UserId",loungeJson.getString("UserId"));
						map.put("UserName",loungeJson.getString("UserName"));
						map.put("LikeCount", loungeJson.getString("LikeCount"));
						map.put("CommentCount", loungeJson.getString("CommentCount"));
						map.put("likeFlag", loungeJson.getString("likeFlag"));
						if(loungeJson.has("bud_thought_post_date"))
						{
							map.put("bud_thought_post_date", loungeJson.getString("bud_thought_post_date"));
						}
						map.put("budThoughtUrl", loungeJson.getString("budThoughtUrl"));
						map.put("LikeArray", loungeJson.getString("LikeArray"));
						map.put("CommentList",loungeJson.getString("CommentList"));
						map.put("isImage", loungeJson.getString("isImage"));
						// optString gives an empty string when atRateUsersList is absent, and
						// getRowView's JSONArray parse then fails and only logs.
						map.put("atRateUsersList",loungeJson.optString("atRateUsersList"));

						loungeMapList.add(map);
					}
					else 
					{
						map = new HashMap<String, String>();
						map.put("type", type);
						map.put("StrainId",loungeJson.getString("StrainId"));
						map.put("StrainName",loungeJson.getString("StrainName"));
						if(loungeJson.has("strain_post_date"))
						{
							map.put("strain_post_date",loungeJson.getString("strain_post_date"));
						}

						// The server's "Dispensory" key is stored under DispensaryName, which is
						// the name getRowView reads.
						map.put("DispensaryName",loungeJson.getString("Dispensory"));
						map.put("Species",loungeJson.getString("Species"));
						map.put("pictureUrl",loungeJson.getString("pictureUrl"));
						map.put("OverallRating", loungeJson.getString("OverallRating"));
						map.put("StrainsImageUrl", loungeJson.getString("StrainsImageUrl"));
						map.put("StrainsThumbImageUrl", loungeJson.getString("StrainsThumbImageUrl"));
						map.put("UserId",loungeJson.getString("UserId"));
						map.put("UserName",loungeJson.getString("UserName"));
						map.put("ZipCode",loungeJson.getString("ZipCode"));
						map.put("DispensaryId",loungeJson.getString("DispensaryId"));
						map.put("LikeCount",loungeJson.getString("LikeCount"));
						map.put("likeFlag",loungeJson.getString("likeFlag"));
						map.put("LikeArray",loungeJson.getString("LikeArray"));
						loungeMapList.add(map);
					}
				}
				if(requestType == 1)
				{
					// A first load or refresh attaches a new hidden footer before the adapter is
					// set.
					addFooterView();
				}

				showDataOnListUI(requestType,loungeMapList);
			}
			else if(success != null && success.equals("0"))
			{
				// success "0" carries a server message, which is shown as a toast. The list stays
				// as it was.
				String msg = resultJson.getString("msg");
				Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
			}
			else
			{
				throw new Exception();
			}
		} catch (Exception e) 
		{
			Logger.printException(e);
		}
		finally 
		{
			// Runs on success and failure alike, so the paging footer never stays visible after a
			// reply. Only requestType 1 also dismisses the progress dialog, and errors from that
			// are ignored.
			footerView.setVisibility(View.GONE);
			if(requestType == 1)
			{
				try {
					DialogUtils.dismissProgressDialog();

				} catch (Exception e) {}
			}
		}
		
	}
	
	/**
	 * Inflates a new footer, keeps it hidden, and attaches it to the list. The field then refers
	 * to the new instance.
	 */
	private void addFooterView() 
	{
		footerView  = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		footerView.setVisibility(View.GONE);
		searchedList.addFooterView(footerView);
	}

	private void showDataOnListUI(int requestType,final ArrayList<HashMap<String, String>> myBudMapList) 
	{
		// An empty list hides the ListView entirely.
		if(myBudMapList.size() == 0)
		{
			searchedList.setVisibility(View.GONE);
		}
		else
		{
			searchedList.setVisibility(View.VISIBLE);

			// requestType 1 always builds a new adapter over the list. Other types reuse the
			// existing adapter, because it wraps the same loungeMapList object that
			// onBudTaskComplete just appended to.
			if(requestType == 1)
			{
				ptrListAdapter = new BudThoughtListAdapter(this,myBudMapList);
				searchedList.setAdapter(ptrListAdapter);
				ptrListAdapter.notifyDataSetChanged();
			}
			else 
			{
				if(ptrListAdapter == null)
				{
					ptrListAdapter = new BudThoughtListAdapter(this,myBudMapList);
					searchedList.setAdapter(ptrListAdapter);
					ptrListAdapter.notifyDataSetChanged();
				}
				else 
				{
					ptrListAdapter.notifyDataSetChanged();
				}
			}


			// A new scroll listener replaces the old one on every non-empty reply. It records the
			// scroll place and triggers paging.
			searchedList.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
				private View title;
				private View listItem;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{

				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) 
				{
					
					try 
					{
						// Saved on every scroll event so that onResume can restore it.
						budThoughtListPosition = searchedList.getFirstVisiblePosition();
						for (int a = 0; a < visibleItemCount; a++) 
						{
							listItem = view.getChildAt(a);
							if(listItem == null)
								break;

							int sectionTop = 0;
							if(a == 0)
							{
								int firstListItemTop = listItem.getTop();
								int topRowOffset = listItem.getHeight();

								if(firstListItemTop < 0)
								{
									if(title != null) 
									{
										int sectionheight = title.getHeight();
										if(sectionheight < firstListItemTop+topRowOffset)
											sectionTop = -firstListItemTop;
										else
											sectionTop = topRowOffset - sectionheight;
									}
								}
							}
							if(title != null) 
								((ViewGroup.MarginLayoutParams)title.getLayoutParams()).topMargin = sectionTop;
						}
					}
					catch (Exception e) {
					}

					
					try
						{
						// With a footer attached, the ListView's adapter includes the footer in
						// getCount. Paging therefore needs the last row, usually the footer,
						// visible and its bottom inside the list's height. For example, 10 entries
						// plus a footer give count 11, so getLastVisiblePosition must be 10.
						if(!loading && searchedList.getLastVisiblePosition() == searchedList.getAdapter().getCount()-1)
						{
							if(searchedList.getChildAt(searchedList.getChildCount()-1).getBottom() <= searchedList.getHeight())
							{
								if(noOfRecordFetchedFromRequest >= 10)
								{
									// pageNo rises before the totalPage check and is never rolled
									// back. Example: with TotalPageNo 3, the first bottom reach
									// makes pageNo 2 and requests page 2, the next requests page
									// 3, and later reaches keep raising pageNo and send nothing.
									pageNo++;
									final HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
									defaultRequestMap.put("PageNo",""+pageNo);
									defaultRequestMap.put("PageSize","10");
									if(pageNo <= totalPage)
									{
										findMyElraTorDataFromServer(defaultRequestMap,requestMap,methodName,3);
										// Shows the footer and sets loading, so later scroll
										// events do not resend. onBudTaskComplete hides the footer
										// again, and getRowView clears loading.
										setFooterViewVisibility(View.VISIBLE);
										loading = true;
									}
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
	
	/**
	 * No-op.
	 */
	@Override
	public void disablePTRIfDataListIsEmpty(int size) {}
	
	
	/**
	 * Sends the like or unlike POST off the UI thread. Only a reply whose "success" is "1" updates
	 * the row. An unparsable body or any other value changes nothing, and the list is redrawn, so
	 * the like button is enabled again.
	 */
	private void sendLikeRequest(String requestString,final String methodUrl,final int position,final String likeFlag,final ArrayList<HashMap<String, String>> likeMapList)
	{
		// Without a network, a dialog is shown and the list is redrawn at once, which re-enables
		// the like button.
		if(NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			new Thread(new Runnable()
			{
				public void run() 
				{
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String url = "https://www.app-host.example/production/api1.5/api.php?" + methodUrl;
					// Blocking POST on the worker thread. A null or non-JSON response makes the
					// JSONObject constructor throw, and the code falls through to a plain redraw.
					String response = httpsConn.getResponseFromHttpPostRequest(url, requestString);
					try 
					{
						JSONObject responseJson = new JSONObject(response);
						if(!responseJson.isNull("success") && responseJson.getString("success").equals("1"))
						{
							makeUiOperaion(position,likeFlag,likeMapList);
							return;
						}
					} catch (Exception e) 
					{
						Logger.printException(e);
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Redrawing rebuilds the row from its unchanged map, so the like icon
							// and enabled state return to their pre-tap values.
							ptrListAdapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		}else
		{
			DialogUtils.showInfoDialog(BudThoughtList.this, "Alert!", " Network does not exists.\n Please connect and try again.");
			ptrListAdapter.notifyDataSetChanged();
		}
	}
	
	private void makeUiOperaion(final int position,final String likeFlag,final ArrayList<HashMap<String, String>> likeMapList)
	{
		// Runs on the UI thread because it changes loungeMapList and the adapter. position is the
		// index captured when the row was built.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				HashMap<String, String> dataMap = loungeMapList.get(position);
				String likeCount = dataMap.get("LikeCount");
				try 
				{
					int likeC;
					// likeFlag "1" means the user had liked it, so the count drops by one and the
					// flag becomes "0". For example, LikeCount "4" with likeFlag "1" becomes "3"
					// and "0". The other branch turns "4" and "0" into "5" and "1".
					if(likeFlag.equals("1"))
					{
						likeC = Integer.parseInt(likeCount)-1;
						dataMap.put("likeFlag","0");
						try 
						{							
							
							
							HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(BudThoughtList.this);
							String userID = userDetails.get("UserId");
							
							// Rebuilds likeMapList from the stored LikeArray, then removes the
							// first liker whose UserId matches the logged-in user, ignoring case,
							// and writes the remaining likers back as JSON.
							if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
							{
								JSONArray arrayLike = new  JSONArray(dataMap.get("LikeArray"));
								if(arrayLike != null)
								{
									if(arrayLike.length() > 0)
									{
										likeMapList.clear();
										for (int a = 0; a < arrayLike.length(); a++) 
										{
											HashMap<String, String> mapLike = new HashMap<String, String>();
											JSONObject obj = arrayLike.getJSONObject(a);
											mapLike.put("UserId", obj.getString("UserId"));
											mapLike.put("UserName", obj.getString("UserName"));
											mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
											likeMapList.add(mapLike);
										}
									}
								}
							}
							if(likeMapList != null)
							{
								// If no likers are present, LikeArray is left as stored and only
								// the count and flag change.
								if(likeMapList.size() > 0)
								{
									Iterator<HashMap<String, String>> itr = likeMapList.iterator();
									while (itr.hasNext()) {
										HashMap<String, String> hashMap= itr.next();
										if(hashMap.get("UserId").equalsIgnoreCase(userID))
										{
											itr.remove();
											break;
										}
									}

									JSONArray ar = new JSONArray();
									for (int a = 0; a < likeMapList.size(); a++) 
									{
										HashMap<String, String> tmp = likeMapList.get(a);
										JSONObject obj = new JSONObject();
										obj.put("UserId", tmp.get("UserId"));
										obj.put("UserName", tmp.get("UserName"));
										obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
										ar.put(obj);
									}
									Logger.log(LOG_TAG, "new remove dislike array: "+ar.toString());
									dataMap.put("LikeArray", ar.toString());
								}
							}
							
						} catch (Exception e) 
						{
							Logger.printException(e);
						}
					}
					else 
					{
						likeC = Integer.parseInt(likeCount)+1;
						dataMap.put("likeFlag","1");
						
						try 
						{
							// On a like, the current user is appended as the newest liker with an
							// empty thumbnail. An empty JSON array "[]" takes the else branch,
							// leaving just that one liker.
							if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
							{
								JSONArray arrayLike = new  JSONArray(dataMap.get("LikeArray"));
								if(arrayLike != null)
								{
									if(arrayLike.length() > 0)
									{
										likeMapList.clear();
										for (int a = 0; a < arrayLike.length(); a++) 
										{
											HashMap<String, String> mapLike = new HashMap<String, String>();
											JSONObject obj = arrayLike.getJSONObject(a);
											mapLike.put("UserId", obj.getString("UserId"));
											mapLike.put("UserName", obj.getString("UserName"));
											mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
											likeMapList.add(mapLike);
										}
										
										HashMap<String, String> mapLike = new HashMap<String, String>();
										HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(BudThoughtList.this);
										String userID = userDetails.get("UserId");
										String userName = userDetails.get("UserName");
										mapLike.put("UserId", userID);
										mapLike.put("UserName", userName);
										mapLike.put("ProfileImageThumbnail", "");
										likeMapList.add(mapLike);
									}
									else 
									{
										Logger.log(LOG_TAG,"else");
										likeMapList.clear();
										
										HashMap<String, String> mapLike = new HashMap<String, String>();
										HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(BudThoughtList.this);
										String userID = userDetails.get("UserId");
										String userName = userDetails.get("UserName");
										mapLike.put("UserId", userID);
										mapLike.put("UserName", userName);
										mapLike.put("ProfileImageThumbnail", "");
										likeMapList.add(mapLike);
										
									}
								}
							}
						} catch (Exception e) 
						{
							Logger.printException(e);
						}
					
						// The array is rebuilt from likeMapList even when LikeArray was empty text
						// and the block above was skipped. In that case it holds whatever the
						// row's list already contained.
						JSONArray ar = new JSONArray();
						for (int a = 0; a < likeMapList.size(); a++) 
						{
							HashMap<String, String> tmp = likeMapList.get(a);
							JSONObject obj = new JSONObject();
							obj.put("UserId", tmp.get("UserId"));
							obj.put("UserName", tmp.get("UserName"));
							obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
							ar.put(obj);
						}
						Logger.log(LOG_TAG, "new like array: "+ar.toString());
						
						dataMap.put("LikeArray", ar.toString());
					}
					// LikeCount is stored as text. A non-numeric count makes parseInt throw above,
					// and then nothing about the entry changes.
					dataMap.put("LikeCount", likeC+"");
					loungeMapList.set(position, dataMap);
					// The redraw rebuilds the row from the updated map, which also re-enables the
					// like button.
					ptrListAdapter.notifyDataSetChanged();
				} catch (Exception e)
				{
					Logger.printException(e);
				}
			}
		});
	}
	
	
	@Override
	public void onActivtyResultInterface(int requestCode, int resultCode,Intent data) 
	{
		Logger.log("onActivtyResultInterface","called  LoungeSearchUsingHashText");
		try 
		{
			// Acts only on request code 301 with result code 302. Any other pair is ignored.
			if(requestCode == 301)
			{
				if(resultCode == 302)
				{
					if(data != null)
					{
						Bundle bundle = data.getExtras();
						if(bundle != null)
						{
							// A missing position extra reads as 0, so the first entry would be
							// updated.
							int position = bundle.getInt("position");
							String countComment = bundle.getString("CommentCount");
							Logger.log(LOG_TAG,"onActivityResult countComment: "+countComment);
							HashMap<String, String> dataMap = loungeMapList.get(position);
							dataMap.put("CommentCount", countComment);
							
							try 
							{ 
								// The returned comment list replaces commentMapList entirely. A
								// null or empty list leaves it empty, which makes CommentList
								// "[]".
								ArrayList<HashMap<String,String>> resultList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");
								commentMapList.clear();
								if(resultList !=null && resultList.size() > 0)
									commentMapList.addAll(resultList);
								
								JSONArray ar = new JSONArray();
								for (int a = 0; a < commentMapList.size(); a++) 
								{
									HashMap<String, String> tmp = commentMapList.get(a);
									JSONObject obj = new JSONObject();
									// Comments with empty text are dropped from the stored array,
									// so the row shows only comments that have text.
									if(!TextUtils.isEmpty(tmp.get("bud_thought")))
									{
										obj.put("user_id", tmp.get("user_id"));
										obj.put("user_name", tmp.get("user_name"));
										obj.put("bud_thought", tmp.get("bud_thought"));
										obj.put("atRateUsersList", tmp.get("atRateUsersList"));
										ar.put(obj);
									}
								}
								Logger.log(LOG_TAG, "new comment array: "+ar.toString());
								
								dataMap.put("CommentList", ar.toString());
							} 
							catch (Exception e)
							{
								Logger.printException(e);
							}
							
							loungeMapList.set(position, dataMap);
							ptrListAdapter.notifyDataSetChanged();
							// Scrolls so the updated entry is at the top of the list.
							searchedList.setSelectionFromTop(position,0);
						}		
					}
				}
			}
		} catch (Exception e) 
		{
			Logger.printException(e);
		}

	}

	@Override
	public void onTextLinkClick(View textView, String clickedString) 
	{  		
		// Text starting with '#' opens a hashtag search of the whole clicked string, '#' included,
		// under the fixed hashTextId child id. An empty clickedString makes charAt(0) throw.
		if(clickedString.charAt(0)=='#'){
			String requiredString = clickedString.substring(0,clickedString.length());
			TabGroupActivity ActivtyAll = (TabGroupActivity) getParent();
			Intent intentAll = new Intent(BudThoughtList.this, LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName","rquest=hashTextList");
			intentAll.putExtra("Search",requiredString);
			ActivtyAll.startChildActivity(hashTextId, intentAll);						

		}
		
		// Acts as an if: the body ends in return, so it runs at most once. It applies when the
		// clicked text maps to a user entry in ElraTorApp, and a string starting with '#' that
		// also maps to one takes both paths.
		while(ElraTorApp.getUserCommentMapId(clickedString) != null)
		{

			if(ElraTorApp.checkUserLogin(this, " Please register to post in the Lounge."))
			{
				Intent intent = new Intent();
			
			HashMap<String, String> userDetails = ElraTorApp.getUserCommentMapId(clickedString);
			// A "D" user with one dispensary opens that dispensary by id, and one with "0" opens
			// the member profile. Any other count opens the list of dispensaries the user has
			// claimed. All other user types open the member profile.
			if (userDetails.get("userType").equals("D")) {
				if (userDetails.get("numberOfDispensary").equals("1"))
				{
					intent.setClass(BudThoughtList.this, AtTheRateDispensaryDetails.class);
					intent.putExtra("DispensaryId", userDetails.get("id"));
					((TabGroupActivity) getParent())
							.startChildActivity(
									"AtTheRateDispensaryDetails",
									intent);
				} else if (userDetails.get("numberOfDispensary").equals(
						"0"))
				{
					intent.setClass(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetails.get("userId"));
					((TabGroupActivity) getParent())
							.startChildActivity(
									"UserDetailsActivity",
									intent);
				} else {
					intent.setClass(BudThoughtList.this, ClaimedDispensaryOfUser.class);
					intent.putExtra("userId", userDetails.get("userId"));
					intent.putExtra("tabMethodName","rquest=claimedDispensaryOfUser");
					((TabGroupActivity) getParent())
							.startChildActivity(
									"ClaimedDispensaryOfUser",
									intent);
				}

			} else 
			{
				intent.setClass(BudThoughtList.this, UserDetailsActivity.class);
				intent.putExtra("MemberId", userDetails.get("userId"));
				((TabGroupActivity) getParent())
						.startChildActivity(
								"UserDetailsActivity",
								intent);
			}
			}
			return;
		}
		
	}	
	private void setFooterViewVisibility(int visiblity)
	{
		// Skips quietly when no footer exists.
		if(footerView != null)
			footerView.setVisibility(visiblity);
	}
	
	@Override
	public void onBudThoughtDelete(int position, boolean isSuccessfull) 
	{
		// On success, the adapter removes the map object found at position, and the visible rows
		// are rebuilt. On failure nothing changes.
		if(isSuccessfull)
		{
			ptrListAdapter.remove(loungeMapList.get(position));
			ptrListAdapter.notifyDataSetChanged();
			searchedList.invalidateViews();
		}
	}
	
	/**
	 * Posts a markInappropriate report on a background thread and shows the outcome on the UI
	 * thread. "1" shows the thank-you dialog, and "0" shows the server's msg. Any other reply, or
	 * an unparsable one, is only logged or ignored.
	 */
	public void sendReportRequest(final String param)
	{
		if(NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			new Thread(new Runnable()
			{
				public void run() 
				{
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String url = "https://www.app-host.example/production/api1.5/api.php?"+ "rquest=markInappropriate";
					String response = httpsConn.getResponseFromHttpPostRequest(url,param); 
					try 
					{
						final JSONObject responseJson = new JSONObject(response);
						if(responseJson != null && responseJson.has("success"))
						{
							if(responseJson.getString("success").equals("1"))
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
							
							}
							else if(responseJson.getString("success").equals("0"))
							{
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
					}
					catch (Exception e) 
					{
						Logger.printException(e);
					}
				}
			}).start();
		} else
		{
			DialogUtils.showInfoDialog(BudThoughtList.this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}
	/**
	 * Shows the server's msg in an untitled dialog. A reply without msg shows nothing.
	 */
	public void showReportDialog(JSONObject response)
	{
		
		if (response.has("msg")){
			
			String msg;
			try {
				msg = response.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "",msg);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
			
	}
	/**
	 * Item list from R.array.reportArray: index 0 sends a report for the bud thought, and index 1
	 * opens sharing with the logged-in user's id. The builder uses getParent(), the hosting tab
	 * activity, as its context.
	 */
	private void  showbudDialog(final String BUDTHOUGHTID,final String BUD,final String USERNAME)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());	
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        {
			        case 0 :
			        	markBudAsAppropriate(BUDTHOUGHTID);
		        	break;
			        case 1 :
			        	HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
			        	String loginUserid = userDetails.get("UserId");
			        	budshare(USERNAME,mBudShareImageURL,BUDTHOUGHTID,loginUserid,BUD);
			        break;
			        default:
		        }
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Same two options for strains. Sharing passes an empty user id, and reads the image URL saved
	 * in mstrainImageURL by the last report tap.
	 */
	private void  showstarinDialog(final String STRAINID,final String STRAIN,final String USERNAME)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());	
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        switch (which)
		        {
			        case 0 :
		        	markStrainAsAppropriate(STRAINID);
		        	break;
			        case 1 :
			        	strainshare(USERNAME,mstrainImageURL,STRAINID,"",STRAIN);
			        break;
			        default:
		        }
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	
	/**
	 * Sends a report only when logged in. The bud thought id fills the first slot of
	 * GetReportJson, with "1" as the last argument, and nothing happens for a guest.
	 */
	public void markBudAsAppropriate(String budThoughtId)
	{
		if(SharedPref.isLoggedIn(this))
		{
			HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(BudThoughtList.this);
			final String logInUserid = userDetails.get("UserId");
			sendReportRequest(RequestParams.GetReportJson(budThoughtId, "", logInUserid,"1").toString());
		} 
	}
	
	/**
	 * Strain version: the strain id fills the second slot of GetReportJson, with "2" as the last
	 * argument. A guest sends nothing.
	 */
	public void markStrainAsAppropriate(String starinID)
	{
		if(SharedPref.isLoggedIn(this))
		{
			HashMap<String, String> userDetails = SharedPref.getUserDetailsFromSP(BudThoughtList.this);
			final String logInUserid = userDetails.get("UserId");
			sendReportRequest(RequestParams.GetReportJson("", starinID, logInUserid,"2").toString());
		} 
	}
	
	/**
	 * Opens ShareActivity as a normal activity rather than a tab child, with shareType
	 * "budthought".
	 */
	public void budshare(String user,String imageFulurl,String shareID,String UserID,String Des)
	{
		Intent shareintent = new Intent(this, ShareActivity.class);	
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType", "budthought");
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}
	/**
	 * Always sends an empty UserId, whatever is passed in, with shareType "stain".
	 */
	public void strainshare(String user,String imageFulurl,String shareID,String UserID,String Des)
	{
		Intent shareintent = new Intent(this, ShareActivity.class);	
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain");
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		try 
		{
			// Paired with activityStop in onStop, so the analytics session covers the visible
			// lifetime. Failures are only logged.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e)
		{
			Logger.printException(e);
		}
	}
	
	public void showReportDialogSucess()
	{
		
		DialogUtils.showInfoDialog(this, "","Thank you. Elrator will review the content of this post.");
			
			
		
	}
	@Override
	protected void onStop()
	{

		super.onStop();
		try 
		{
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e)
		{
			Logger.printException(e);
		}
	}
	
	/**
	 * One shared listener for many row views, told apart by view id. Each case reads a UserId
	 * string or a bundle from the tag that getRowView set. A field initializer assigns it when the
	 * activity object is built, before any row uses it.
	 */
	private OnClickListener clickListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			
			// The logged-in user's id is read on every click. Only the commentBtn and more_comment
			// cases use it.
			HashMap<String,String> userDetails = SharedPref.getUserDetailsFromSP(getApplicationContext());
			String userId = userDetails.get("UserId");
			
			
			
			switch (v.getId()) {
			// Builds an intent for the notifications screen but does not start it.
			case R.id.notification_lounge_button:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					Intent  i = new Intent(BudThoughtList.this, NotificationLoungeActivity.class);
					i.putExtra("fromWhere","LoungeBaseActivity");
				}
			}
				break;
			// The three liker slots and the poster button each open UserDetailsActivity for the
			// UserId on the tag, and all log the same analytics event.
			case R.id.userNameTv1:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String userNameId = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this, "ui_action", "button_press",getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList),null);
				}
			}
				break;	
			case R.id.userNameTv2:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String userNameId = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this, "ui_action", "button_press",getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList),null);
				}
			}
				break;
			case R.id.userNameTv3:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String userNameId = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId);
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this, "ui_action", "button_press",getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList),null);
				}
			}
				break;
			case R.id.userNameBtn:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String memberId = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", memberId);
					TabGroupActivity parenActivity = (TabGroupActivity) getParent();
					parenActivity.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.userNameClickBudTHoughtBudthoughtList),null);
				}
			}
				break;
			// Strain liker slots open the liker's profile with no analytics event.
			case R.id.strainuserNameTv1:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String strainuserName1 = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName1);
					TabGroupActivity parenActivitystrainuserNameTv1 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv1.startChildActivity("UserDetailsActivity", intent);
					
				}
			}
			break;
			
			case R.id.strainuserNameTv2:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String strainuserName2 = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName2);
					TabGroupActivity parenActivitystrainuserNameTv2 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv2.startChildActivity("UserDetailsActivity", intent);
					
				}
			}
			break;
			
			case R.id.strainuserNameTv3:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String strainuserName3 = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", strainuserName3);
					TabGroupActivity parenActivitystrainuserNameTv3 = (TabGroupActivity) getParent();
					parenActivitystrainuserNameTv3.startChildActivity("UserDetailsActivity", intent);
					
				}
			}
			break;
			/*************************** COMMENT PART *************************/
			case R.id.comment_userNameTv1:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String userName1 = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName1);
					TabGroupActivity parenActivitycomment_userNameTv1 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv1.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.userNameClickBudTHoughtLounge),null);
				}
			}
				break;
			case R.id.comment_userNameTv2:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String userName2 = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName2);
					TabGroupActivity parenActivitycomment_userNameTv2 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv2.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.userNameClickBudTHoughtLounge),null);
				}
			}
				break;
			case R.id.comment_userNameTv3:
			{
				if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
				{
					String userName3 = v.getTag().toString();
					Intent intent = new Intent(BudThoughtList.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userName3);
					TabGroupActivity parenActivitycomment_userNameTv3 = (TabGroupActivity) getParent();
					parenActivitycomment_userNameTv3.startChildActivity("UserDetailsActivity", intent);
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(BudThoughtList.this,"ui_action","button_press",getResources().getString(R.string.userNameClickBudTHoughtLounge),null);
				}
			}
				break;
				
				// The tag bundle carries bud_thought_id and position. UserId and fromWhere are
				// added before the comment screen opens, as the inline comment listeners in
				// getRowView do.
				case R.id.commentBtn:
				case R.id.more_comment:
				{
					if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
					{
						Bundle commentBundle = (Bundle)v.getTag();
						commentBundle.putString("UserId",userId);
						Intent intent = new Intent(BudThoughtList.this,ShowAndAddCommentActivity.class);
						intent.putExtras(commentBundle);
						intent.putExtra("fromWhere","BudThoughtList");
						TabGroupActivity parenActivity = (TabGroupActivity) getParent();
						parenActivity.startChildActivity("ShowAndAddCommentActivity", intent);
					}
				}
				break;	
				
				case R.id.dispensaryNameTv:
				{
					if(ElraTorApp.checkUserLogin(BudThoughtList.this, " Please register to post in the Lounge."))
					{
						try 
						{
								Bundle dispbundle = (Bundle)v.getTag();
								String dispId = dispbundle.getString("DispensaryId");
								// A null, empty or "0" DispensaryId means no detail screen, and an
								// alert is shown instead. Otherwise the whole bundle, id and name,
								// goes to DispensaryDetailsTabChooser. A missing tag ends up in
								// the empty catch.
								if(dispId != null && !dispId.equals("") && !dispId.equals("0"))
								{
									
						//Start DispensaryDetailActivity
									Intent intent = new Intent(BudThoughtList.this, DispensaryDetailsTabChooser.class);
									intent.putExtras(dispbundle);
									TabGroupActivity activity = (TabGroupActivity) getParent();
									activity.startChildActivity("DispensaryDetailsTabChooser",intent);
						//End DispensaryDetailActivity
								}
							else 
							{
								DialogUtils.showInfoDialog(BudThoughtList.this, "Alert!", "Dispensary details are not available.");
							}
						} 
						catch (Exception e) 
						{}
					
					}
				}
				// The dispensary case falls through to here, which only breaks.
				default:
					break;
				}
		}
	};
}
