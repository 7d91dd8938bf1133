package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.adapters.OptionsMenuAdapter;
import com.elrator.app.utils.ExGridView;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * This class is dispensary details information screen for getting dispensary details from server.
 */
public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	private TextView dispNameTv, addressTv, phoneTv, emailTv, houseOfOpTv, webSiteTv, milesAwayTv, fallowUnFallowButton;
	private LinkEnabledTextView bioTv;
	private SmartImageView dispImageView;
	private ProgressBar thumbPBar;
	private LinearLayout dispDetailsLayout;
	private DisplayMetrics displayMetrics;
	private int fullBitmapWidth, fullBitmapHeight, thumbBitmapWidth, thumbBitmapHeight, budThoughtThumbBitmapHeight, budThoughtThumbBitmapWidth;
	private String dispensaryId, methodName;
	private HashMap<String, String> requestMap;
	private HashMap<String, String> despensiaryMap;
	private ArrayList<HashMap<String, String>> commentMapList;
	private ArrayList<HashMap<String, String>> likeMapList;
	private int positionInList;
	private ViewPager viewFlipper;
	private ToggleButton slideTBtn;
	private AddBudThoughtReceiver addBudThoughtReceiver;
	public static DispensaryDetailsTabChooser dispensaryDetailsTabChooser;
	private UpdateReviewsReceiver updateReviewsReceiver;
	private TabPagerPagerAdapter tabPagerPagerAdapter;
	private String flag;
	private String hashSearchId;
	private GridView photoGridView;
	
	/**
	 * This class is used to update the reviews after adding a review, triggered
	 * by a broadcast.
	 */
	
	private class UpdateReviewsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any broadcast that matches the dispensary action reloads the screen data.
			pullDataAgain();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		fullBitmapWidth = (int) displayMetrics.widthPixels;
		// Both sides come from the screen width, so the full image is square at the display width.
		fullBitmapHeight = (int) displayMetrics.widthPixels;
		hashSearchId = ""+System.currentTimeMillis();

		setContentView(R.layout.layout_dispdetails_tabchooser);
		layoutContainer = (RelativeLayout) findViewById(R.id.dis_detail_container);
		addBudThoughtReceiver = new AddBudThoughtReceiver();
		registerReceiver(addBudThoughtReceiver, new IntentFilter("com.elrator.app.tabs.lounge.AddBudThoughtActivity"));
		viewFlipper = (ViewPager) findViewById(R.id.viewFlippers);
		tabPagerPagerAdapter = new TabPagerPagerAdapter();
		viewFlipper.setAdapter(tabPagerPagerAdapter);
		fallowUnFallowButton = (TextView) findViewById(R.id.followUnfollowBtn);

		fallowUnFallowButton.setVisibility(View.VISIBLE);
		updateReviewsReceiver = new UpdateReviewsReceiver();
		registerReceiver(updateReviewsReceiver, new IntentFilter("com.elrator.app.tabs.menu.dispensary"));
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_thumb);
		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getWidth();

		slideTBtn = (ToggleButton) findViewById(R.id.handlerTBtn);
		dispDetailsLayout = (LinearLayout) findViewById(R.id.dispDetilsLayout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			dispensaryId = bundle.getString("DispensaryId");
			String name = bundle.getString("DispensaryName");
			if (!TextUtils.isEmpty(name)) {
				((TextView) findViewById(R.id.tabTitleTv)).setText(name);
			}
			flag = bundle.getString("flag");
			positionInList = bundle.getInt("position");
			if (!TextUtils.isEmpty(flag)) {
				Logger.log("bundle flag>>>>>>>>>>>>>>>>>>", flag);
				fallowUnFallowButton.setTag(flag);
				// A flag of "1" means the dispensary is followed already, so the button offers
				// UnFollow. The tag keeps the raw flag for the click handler.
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
		bitmapBudthought.recycle();
		findViewById(R.id.writeReviewIBtn).setOnClickListener(clickListener);
		slideTBtn.setOnClickListener(clickListener);
		findDispensaryDetailsUIComponents();
		// Type 1 is the first load, while pull-to-refresh passes type 2.
		getDispensaryDetails(1);
		phoneTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // The view's tag must hold the phone number before a click, because toString on a
				 // null tag throws. ACTION_CALL dials directly and needs the CALL_PHONE
				 // permission.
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
		// A transparent cache hint keeps the list background from turning solid while scrolling.
		listView.setCacheColorHint(0);
		// This starting value sends a pull-to-refresh to getDispensaryDetails until methodName is
		// switched to a list method.
		methodName="rquest=menudispensarydetail";
		myBudPTRListView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(listScrollListener);
		pageNo = 1;
		photoGridView = (GridView) findViewById(R.id.photoGridView);
		despensiaryMap  = new HashMap<String, String>();
		commentMapList = new ArrayList<HashMap<String,String>>();
		likeMapList = new ArrayList<HashMap<String,String>>();
		final ImageButton leftArrowButton = (ImageButton) findViewById(R.id.leftArrowButton);
		// The pager starts on its first page, so there is nothing to the left yet.
		leftArrowButton.setEnabled(false);
		final ImageButton rigthArrowButton =(ImageButton) findViewById(R.id.rightArrowButton);
		
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Each arrow moves one page, disables itself and enables the other one. This toggling
			// holds only while the pager has exactly two pages.
			viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()-1);
			v.setEnabled(false);
			rigthArrowButton.setEnabled(true);
			}
		});
		rigthArrowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()+1);
				v.setEnabled(false);
				leftArrowButton.setEnabled(true);
			}
		});
		// The static reference is set last, so other screens see this instance only after setup is
		// done.
		dispensaryDetailsTabChooser = this;
		

	}

	/****Fields for the reviews PTR list****/
       protected PullToRefreshListView myBudPTRListView;
       
       private ListView listView;
       private int pageNo;
       private int listPreviousPosition = 0;
       public int noOfRecordFetchedFromRequest = 0;
       private boolean pullDownToRefreshFlag = false ;
       protected RelativeLayout titleRL;
       LinearLayout.LayoutParams params;
       private LayoutInflater layoutInflater;

       private int previousTotal = 0;
       private boolean loading = true;
       private RelativeLayout layoutContainer;
	
       private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

              private int visibleThreshold = 1;

              @Override
              public void onScrollStateChanged(AbsListView view, int scrollState) {}

              @Override
              public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                     try {
                           // Saved on every scroll so that onResume can bring the list back to the
                           // same row.
                           listPreviousPosition = listView.getFirstVisiblePosition();
                           // The loading flag blocks repeat page requests until the list has grown
                           // past previousTotal, meaning the last page has arrived.
                           if (loading) {
                                  if (totalItemCount > previousTotal) {
                                         loading = false;
                                         previousTotal = totalItemCount;
                                  }
                           }
                           // Loads the next page only when the last visible row is within
                           // visibleThreshold of the end and the previous request returned a full
                           // page of 10 or more. For example, with 20 rows, 8 visible and the
                           // first visible at 11, 20 - 8 = 12 <= 11 + 1, so page pageNo + 1 is
                           // requested.
                           if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold) && noOfRecordFetchedFromRequest >= 10 ) {
                        	   pageNo++;
                                  Logger.log("DispensaryDetailsTabChooserPage number>>>>>>", ""+pageNo);
                                  HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
                                  defaultRequestMap.put("PageNo", ""+pageNo);
                                  defaultRequestMap.put("PageSize", "10");
                                  findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 3);
                                  setFooterViewVisibility(View.VISIBLE);
                                  // Set straight after the request so that later scroll events do
                                  // not fire the same page again.
                                  loading = true;
                           }
                     } catch (Exception e) {
                           Logger.printException(e);
                     }
              }
       };


       private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
              public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                     // A null requestMap means no request has been built yet, so the refresh
                     // spinner is closed at once instead of waiting for a response.
                     if (requestMap != null) {
                           pageNo = 1;
                           HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
                           defaultRequestMap.put("PageNo", ""+pageNo);
                           defaultRequestMap.put("PageSize", "10");
                          // methodName decides the target: list-style methods reload page 1
                          // through the shared loader, and the details method repeats the details
                          // request as type 2.
                          if(methodName!=null && (methodName.equalsIgnoreCase("rquest=showReview") || methodName.equalsIgnoreCase("rquest=dispensaryFollowers") ) 
                        		  || methodName.equalsIgnoreCase("rquest=budthoughtlist") || methodName.equalsIgnoreCase("rquest=mybudfoliolist")){
                                  findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
                           }else if(methodName!=null && methodName.equalsIgnoreCase("rquest=menudispensarydetail")){
                        	   pullDownToRefreshFlag = true;
                        	   getDispensaryDetails(2);
                           }

                     }else{
                           myBudPTRListView.onRefreshComplete();
                     }
              }
       };

	/**
	 * This receiver is used to refresh all the values.
	 */
	private class AddBudThoughtReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("AddBudThoughtReceiver", "onReceive: " + intent.getAction());
			HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
			// Reloads the first page of whatever list methodName points at, using the default page
			// parameters.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
			
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the row saved by the scroll listener, but only when the list is showing.
		if(listView != null && listView.getVisibility()==View.VISIBLE){
			listView.setSelectionFromTop(listPreviousPosition, 0);
		}
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.DispensaryDetailsTabChooser));
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Analytics failures are logged only, so they never interrupt the activity lifecycle.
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
	
	/**
	 * This method is used to find the Dispensary Feature Details From the Details Respone..
	 * @param dataMap
	 * @throws Exception
	 */
	private void applyDispensaryOptions(JSONObject dataMap) throws Exception {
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
		ExGridView gridView = (ExGridView) findViewById(R.id.imageGrid);
		// With no offerings, the grid keeps its earlier state and gets no adapter.
		if (drawablesList.size() != 0) {
			gridView.setExpanded(true);
			final OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(this, drawablesList);
			gridView.setAdapter(optionsMenuAdapter);

		}

	}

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
	 * This method is used to get details for the dispensary and to display at Details screen, using
	 * GetDispensaryDetailsAsyncTask.
	 * @param requestType
	 */
	private void getDispensaryDetails(int requestType)  {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			float[] latLng = SharedPref.getLatLngFromShared(this);
			// requestMap is rebuilt on every call and also reused by paging and the receivers.
			// Index 0 and index 1 of the stored location are passed in that order.
			requestMap = RequestParams.getDispensaryDataRequestJSON( dispensaryId,(String)SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), latLng[0], latLng[1]);
			JSONObject requestJson = new JSONObject(requestMap);
			GetDispensaryDetailsAsyncTask getDispensaryDetails = new GetDispensaryDetailsAsyncTask(requestType);
			getDispensaryDetails.execute(new String[] { requestJson.toString() });
		} else {
			DialogUtils.showFinishDialog(getParent(), "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}
}
