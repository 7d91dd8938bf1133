package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.CheckBox;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener,BudBaseInterface,ReViewBudBaseInterface,
		DisMenuBaseInterface,TextLinkClickListener,BudTHoughtBudBaseInterface,StrainListInterface {
	public static AtTheRateDispensaryDetails atTheRateDispensaryDetails;
	private ViewPager viewFlipper;
	private TabPagerPagerAdapter tabPagerPagerAdapter;
	private int fullBitmapWidth;
	private int fullBitmapHeight;
	private String dispensaryId;
	private String hashSearchId;
	private String methodName;
	private Dialog writeReviewDialog;
	private SmartImageView dispImageView;
	private ProgressBar thumbPBar;
	private TextView dispNameTv;
	private TextView addressTv;
	private TextView phoneTv;
	private TextView emailTv;
	private TextView houseOfOpTv;
	private TextView webSiteTv;
	private LinkEnabledTextView bioTv;
	private ToggleButton slideTBtn;
	private int budThoughtThumbBitmapWidth;
	private int budThoughtThumbBitmapHeight;
	private DisplayMetrics displayMetrics;
	private LinearLayout dispDetailsLayout;
	private ArrayList<HashMap<String, String>> commentMapList;
	private ArrayList<HashMap<String, String>> likeMapList;
	private LayoutInflater layoutInflater;
	private ListView listView;
	private int  pageNo;
	protected PullToRefreshListView myBudPTRListView;
	LinearLayout.LayoutParams params;
	private GridView photoGridView;
	private HashMap<String, String> despensiaryMap;
	private UpdateReviewsReceiver updateReviewsReceiver;
	private AddBudThoughtReceiver addBudThoughtReceiver;
	private HashMap<String, String> requestMap;
	private TextView fallowUnFallowButton;
	private RelativeLayout layoutContainer;
	private CheckBox shopHereCB;
	private CheckBox recommendCB;
	private CheckBox firstVisitCB;
	private RatingBar qualityRatingBar;
	private RatingBar varietyRatingBar;
	private RatingBar servicesRatingBar;
	private RatingBar atmosphereRatingBar;
	private RatingBar privacyRatingBar;
	private int thumbBitmapHeight;
	private int thumbBitmapWidth;
	private RatingBar pricesRatingBar;
	private EditText reviewET;
	private View dialogView;
	protected RelativeLayout titleRL;
	private TextView milesAwayTv;
	private boolean pullDownToRefreshFlag = false;
	private int listPreviousPosition = 0;

    private class UpdateReviewsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {									
			pullDataAgain();
		}
	}
    
    private class AddBudThoughtReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {	
			Logger.log("AddBudThoughtReceiver", "onReceive: "+intent.getAction());
			HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();			
			// Reloads whatever list mode is current, using the requestMap and methodName held at
			// the moment the broadcast arrives.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName,2);			
		}
	}

	// Reloads the first page of the current list, or the dispensary details themselves
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// requestMap is only filled once getDispensaryDetails has run with a network, so until
			// then the refresh spinner is stopped at once.
			if(requestMap != null){
				pageNo = 1;
				HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
				defaultRequestMap.put("PageNo", ""+pageNo);
				defaultRequestMap.put("PageSize", "10");
				// Only these list modes reload through findMyElraTorDataFromServer with page 1
				// and page size 10; the details mode reloads the whole dispensary instead.
				if(methodName != null && (methodName.equalsIgnoreCase("rquest=showReview")
						|| methodName.equalsIgnoreCase("rquest=dispensaryFollowers"))
						|| methodName.equalsIgnoreCase("rquest=budthoughtlist")
						|| methodName.equalsIgnoreCase("rquest=mybudfoliolist")){
					findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName,2);
				}else if(methodName != null && methodName.equalsIgnoreCase("rquest=menudispensarydetail")){
					// Set before the request starts, so it is already true when the reload's
					// result is handled.
					pullDownToRefreshFlag = true;
					getDispensaryDetails(2);
				}
			}else{
				myBudPTRListView.onRefreshComplete();
			}
		}
	};
    
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Both sides take the screen width, giving a square full-size image, e.g. 720 by 720 on a
		// screen 720 pixels wide.
		fullBitmapWidth = displayMetrics.widthPixels;
		fullBitmapHeight = displayMetrics.widthPixels;
		// Millisecond timestamp, so each new instance gets a different id.
		hashSearchId = ""+System.currentTimeMillis();
		setContentView(R.layout.layout_dispdetails_tabchooser);
		layoutContainer = (RelativeLayout)findViewById(R.id.dis_detail_container);
		addBudThoughtReceiver = new AddBudThoughtReceiver();
		registerReceiver(addBudThoughtReceiver, new IntentFilter("com.elrator.app.tabs.lounge.AddBudThoughtActivity"));
		fallowUnFallowButton = (TextView)findViewById(R.id.followUnfollowBtn);
		fallowUnFallowButton.setVisibility(View.VISIBLE);
		updateReviewsReceiver = new UpdateReviewsReceiver();
		registerReceiver(updateReviewsReceiver, new IntentFilter("com.elrator.app.tabs.menu.dispensary"));		
		Bitmap bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.no_thumb);
		thumbBitmapWidth = bitmap.getWidth();
		// The width is used for both sides, so the thumbnail size is square.
		thumbBitmapHeight = bitmap.getWidth();		
		slideTBtn = (ToggleButton) findViewById(R.id.handlerTBtn);
		dispDetailsLayout = (LinearLayout) findViewById(R.id.dispDetilsLayout);
		Bundle bundle = getIntent().getExtras();
		// Without extras, dispensaryId stays null and is sent that way in the details request.
		if(bundle != null){
		    dispensaryId = bundle.getString("DispensaryId");
		}
		fallowUnFallowButton.setOnClickListener(clickListener);
		viewFlipper = (ViewPager) findViewById(R.id.viewFlippers);
		tabPagerPagerAdapter = new TabPagerPagerAdapter();
		viewFlipper.setAdapter(tabPagerPagerAdapter);
		
		Bitmap bitmapBudthought =  BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);
		budThoughtThumbBitmapWidth = bitmapBudthought.getWidth();
		budThoughtThumbBitmapHeight = bitmapBudthought.getHeight();
		// The bitmap is decoded only to read its size, so its pixels are released right away.
		bitmapBudthought.recycle();
		findViewById(R.id.writeReviewIBtn).setOnClickListener(clickListener);
		slideTBtn.setOnClickListener(clickListener);
		// Must run before phoneTv gets its listener and before any details arrive, since it
		// assigns the views both of them use.
		findDispensaryDetailsUIComponents();	
		getDispensaryDetails(1);
		phoneTv.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// The number is read from the view's tag rather than its text, so the tag must be
				// set before the view can be tapped. ACTION_CALL dials directly rather than
				// opening the dialer.
				String phoneNo = v.getTag().toString();
				Intent callIntent = new Intent(Intent.ACTION_CALL);
    		    callIntent.setData(Uri.parse("tel:"+phoneNo));
    		    startActivity(callIntent);
			}
		});
		
		params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);		
		// With weight 1, views using these params share the leftover width equally.
		params.weight=1;
		layoutInflater = (LayoutInflater) AtTheRateDispensaryDetails.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		titleRL = (RelativeLayout) findViewById(R.id.titleRL);	
		myBudPTRListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = myBudPTRListView.getRefreshableView();
		listView.setSmoothScrollbarEnabled(true);
		// A transparent cache hint keeps the list background from turning solid while scrolling.
		listView.setCacheColorHint(0);
		// The list starts in details mode, so a pull-down before any other mode is chosen reloads
		// the dispensary details.
		methodName = "rquest=menudispensarydetail";
		myBudPTRListView.setOnRefreshListener(refreshListener);
		listView.setOnScrollListener(listScrollListener);
		pageNo = 1;
		photoGridView= (GridView)findViewById(R.id.photoGridView);		
		despensiaryMap = new HashMap<String, String>();
		commentMapList = new ArrayList<HashMap<String,String>>();
		likeMapList = new ArrayList<HashMap<String,String>>();
		final ImageButton leftArrowButton = (ImageButton) findViewById(R.id.leftArrowButton);
		// The arrows toggle between two pages: each tap moves one page, disables the tapped arrow
		// and enables the other.
		leftArrowButton.setEnabled(false);
		final ImageButton rigthArrowButton = (ImageButton) findViewById(R.id.rightArrowButton);
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()-1);
				v.setEnabled(false);
				rigthArrowButton.setEnabled(true);
				
			}
		});
		rigthArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewFlipper.setCurrentItem(viewFlipper.getCurrentItem()+1);
				v.setEnabled(false);
				leftArrowButton.setEnabled(true);				
			}
		});
		
		// Assigned last, so the static reference only ever points at an instance whose views,
		// receivers and listeners are already set up.
		atTheRateDispensaryDetails = this;
		
	}
    
    protected void onResume() {
		super.onResume();
		if(listView != null){
			if(listView.getVisibility()==View.VISIBLE){
				// listPreviousPosition starts at 0, so the first resume scrolls to the top; the
				// position is only restored while the list is shown.
				listView.setSelectionFromTop(listPreviousPosition, 0);
			}
		}
		String activityLabelName = getResources().getString(R.string.DispensaryDetailsTabChooser);
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, activityLabelName);
	}
    
    /**
     * Each option adds its icon only when its value is the string "1", in a fixed order. A missing
     * key makes getString throw, and the exception goes to the caller. With no icons the grid is
     * left as it was.
     */
    private void applyDispensaryOptions(JSONObject dataMap)throws Exception{
    	ArrayList<Integer> drawablesList = new ArrayList<Integer>();
    	String accCard = dataMap.getString("AcceptCreditCard");
    	if(accCard != null && accCard.equals("1")){
    		drawablesList.add(R.drawable.debitcard_icon);
    	}
    	String accAtm = dataMap.getString("AcceptATMonSite");
    	if(accAtm != null && accAtm.equals("1")){
    		drawablesList.add(R.drawable.atmcard_icon);
    	}
    	String delivery = dataMap.getString("DeliveryService");
    	if(delivery != null && delivery.equals("1")){
    		drawablesList.add(R.drawable.shiping_icon); 		
    	}
    	String security = dataMap.getString("Security");
    	if(security != null && security.equals("1")){
    		drawablesList.add(R.drawable.security_icon);
    	}
    	 String store = dataMap.getString("StoreFront");
    	if(store != null && store.equals("1")){
    		drawablesList.add(R.drawable.shope_icon);    		
    	}    	
    	String year18 = dataMap.getString("18YearsOld");
    	if(year18 != null && year18.equals("1")){
    		drawablesList.add(R.drawable.year_icon18); 	   		
    	}
    	String year21 = dataMap.getString("21YearsOld");
    	if(year21 != null && year21.equals("1")){
    		drawablesList.add(R.drawable.year_icon21);
    	}
    	String handicap = dataMap.getString("HandicapAssesseble");
    	if(handicap != null && handicap.equals("1")){
    		drawablesList.add(R.drawable.handicap_icon);    		
    	}
    	ExGridView gridView = (ExGridView)findViewById(R.id.imageGrid);
    	if(drawablesList.size() != 0){
    		gridView.setExpanded(true);
    		OptionsMenuAdapter optionsMenuAdapter = new OptionsMenuAdapter(AtTheRateDispensaryDetails.this, drawablesList);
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

	private void getDispensaryDetails(int requestType) {
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			float[] latLng = SharedPref.getLatLngFromShared(this);
			requestMap = RequestParams.getDispensaryDataRequestJSON(dispensaryId,
					(String) SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), latLng[0], latLng[1]);
			JSONObject requestJson = new JSONObject(requestMap);
			// requestType goes to the task unchanged: 1 for the first load, 2 for a reload.
			new GetDispensaryDetailsAsyncTask(requestType).execute(new String[]{requestJson.toString()});
		}else{
			// Offline, no request is made and requestMap keeps its previous value.
			DialogUtils.showFinishDialog(getParent(), "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}
	
	private void showReviewDialog() {
		writeReviewDialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
		
		dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_write_review_dialog, null);
		
		reviewET = (EditText) dialogView.findViewById(R.id.addReviewET);
		shopHereCB = (CheckBox) dialogView.findViewById(R.id.shipHereCB);
		recommendCB= (CheckBox) dialogView.findViewById(R.id.recommendCB);
		firstVisitCB = (CheckBox) dialogView.findViewById(R.id.firstVisitCB);
		writeReviewDialog.setContentView(dialogView);
		qualityRatingBar = (RatingBar) dialogView.findViewById(R.id.qualityRatingBar);
		varietyRatingBar = (RatingBar) dialogView.findViewById(R.id.varietyRatingBar);
		servicesRatingBar = (RatingBar) dialogView.findViewById(R.id.servicesRatingBar);
		atmosphereRatingBar = (RatingBar) dialogView.findViewById(R.id.atmosphereRatingBar);
		privacyRatingBar = (RatingBar) dialogView.findViewById(R.id.privacyRatingBar);
		pricesRatingBar = (RatingBar) dialogView.findViewById(R.id.pricesRatingBar);		
		
		dialogView.findViewById(R.id.closeBtn).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.postBtn).setOnClickListener(clickListener);
		// Only the close and post buttons can dismiss the dialog.
		writeReviewDialog.setCancelable(false);
		writeReviewDialog.show();
	}
	

	private void postAReview() {
		boolean isDataValidate = true;
		String userId = (String) SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		// Ratings are sent as float strings, e.g. 3.5 becomes "3.5" and no rating becomes "0.0".
		String quality = ""+qualityRatingBar.getRating();
		String variety = ""+varietyRatingBar.getRating();
		String services = ""+servicesRatingBar.getRating();
		String atmosphere = ""+atmosphereRatingBar.getRating();
		String privacy = ""+privacyRatingBar.getRating();
		String prices = ""+pricesRatingBar.getRating();
		String reviewText = reviewET.getText().toString();
		
		// Both checks always run, so a missing option and an empty review are reported together.
		if(!(shopHereCB.isChecked() || recommendCB.isChecked() || firstVisitCB.isChecked())){
			Toast.makeText(getApplicationContext(), "Please select at least one option.", Toast.LENGTH_SHORT).show();
			isDataValidate = false;
		}
		if(TextUtils.isEmpty(reviewText)){
			isDataValidate = false;
			reviewET.setError(Html.fromHtml("<font color='red'>Please enter a review to sent</font>"));
		}
		if(isDataValidate){
			String shopHere = "0";
			String recommend = "0";
			String firstVisit = "0";
			if(shopHereCB.isChecked())
				shopHere = "1";
			if(recommendCB.isChecked())
				recommend = "1";
			if(firstVisitCB.isChecked())
				firstVisit = "1";	
			final String requestParams = RequestParams.getWriteAReviewJson(dispensaryId,userId, quality, variety, services, atmosphere,
					privacy, prices, reviewText,shopHere, recommend, firstVisit).toString();
			DialogUtils.showProgressDialog(getParent(), "", "",false);
			// The request runs off the main thread, because Android does not allow network calls
			// there.
			new Thread(new Runnable() {
				
				public void run() {
					try {
						final String response = HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest("https://api.example/production/api1.5/api.php?rquest=writeAReview", requestParams);
						Logger.log("postAReview Response", response);
						// The result is shown on screen only three seconds after the response
						// arrives.
						Thread.sleep(3000);
						runOnUiThread(new Runnable() {
							
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(response);
									String success = jsonObject.getString("success");
									// Any other success value leaves the dialog open and shows no
									// message.
									if(success != null && success.equals("1")){
										writeReviewDialog.dismiss();
										DialogUtils.showInfoDialog(getParent(), "Review posted successfully.");
										// This action is the one UpdateReviewsReceiver is
										// registered for, so a posted review makes this same
										// screen reload its data.
										Intent intent = new Intent("com.elrator.app.tabs.menu.dispensary");
							            sendBroadcast(intent);
									}
								} catch (Exception e) {
									// A response that is not valid JSON, or has no success key,
									// ends up here.
									DialogUtils.showInfoDialog(getParent(), "Error in posting review. Please try again!");
								}finally{
									CommonUtils.hideKeyboard(getApplicationContext(), reviewET);
								}
							}
						});
						
					} catch (Exception e) {
						// A failed request is only logged; no message is shown on screen.
						Logger.printException(e);
					}finally{
						DialogUtils.dismissProgressDialog();
					}
					
				}
			}).start();
		
		}
	}
}
