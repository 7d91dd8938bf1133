package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.CheckBox;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.Logger;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.adapters.DISPTRListAdapter;
import com.elrator.app.adapters.DisReviewListAdapter;
import com.elrator.app.adapters.StrainListAdapter;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dispensary details screen. It implements the click, link-click and data-callback interfaces
 * itself, so all those callbacks land on this one activity instance.
 */
public class DispensaryDetailsTabChooser extends Activity implements
		View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	private static final String LOG_TAG = "DispensaryDetailsTabChooser";
	
	/**
	 * Static handle to an instance of this screen, so other classes can reach it without a
	 * Context; it holds the activity beyond any single call.
	 */
	public static DispensaryDetailsTabChooser dispensaryDetailsTabChooser;

	private HashMap<String, String> despensiaryMap;

	private UpdateReviewsReceiver updateReviewsReceiver;

	private AddBudThoughtReceiver addBudThoughtReceiver;

	LinearLayout dispDetailTab;

	private LinearLayout dispDetailsLayout;

	private ViewPager viewFlipper;

	private TabPagerPagerAdapter tabPagerPagerAdapter;

	LinearLayout.LayoutParams params;

	private SmartImageView dispImageView;

	private ProgressBar thumbPBar;

	private RelativeLayout layoutContainer;

	private TextView dispNameTv, addressTv, milesAwayTv, phoneTv, emailTv,
			webSiteTv, houseOfOpTv;

	private LinkEnabledTextView bioTv;

	private ToggleButton slideTBtn;

	private RelativeLayout reviewsBtnLayout, photosBtnLayout,
			followersBtnLayout, menuBtnLayout, strainBtnLayout, budThoughtBtnLayout;

	private Button reviewsBtn, photosBtn, followersBtn, menuBtn, strainListbtn, budThoughtBtn;

	private TextView reviewCountTv, photosCountTv, menuCountTv, strainCountTv,
			followersCountTv, budThoughtCountTv;

	private int fullBitmapWidth, fullBitmapHeight;

	private int thumbBitmapWidth, thumbBitmapHeight;

	private int budThoughtThumbBitmapWidth, budThoughtThumbBitmapHeight;

	AsyncTask<String, String, Bitmap> asyncTask;

	private View budBaseActivityView, dialogView;

	private Bundle bundle;

	private ArrayList<HashMap<String, String>> reviewsList,
			likeMapList, commentMapList, photoUrlList;

	private ArrayList<HashMap<String, String>> followersList;

	private ArrayList<HashMap<String, String>> budThought_list;
	
	private ArrayList<HashMap<String, String>> strainList;

	String menuData;

	private ArrayList<HashMap<String, Object>> menuList;

	protected DisMenuListAdapter disMenuListAdapter;

	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;

	private String hashSearchId;

	private LayoutInflater layoutInflater;

	private int menuItemCount = 0;

	private String methodName;

	public int noOfRecordFetchedFromRequest = 0;

	private boolean pullDownToRefreshFlag = false;

	private int previousTotal = 0;

	private boolean loading = true;

	// ******************dialog items
	private Dialog writeReviewDialog;

	private RatingBar qualityRatingBar, varietyRatingBar, pricesRatingBar,
			servicesRatingBar, privacyRatingBar, atmosphereRatingBar;

	private EditText reviewET;

	private CheckBox shopHereCB, firstVisitCB, recommendCB;

	private View footerView;

	protected RelativeLayout titleRL;
	
	private String dispensaryLatitude, dispensaryLongitude;

	// ************************strain list*******************************//

	private ListView listView;

	private StrainListAdapter strainListAdapter;

	private int listPreviousPosition = 0;

	private int positionInList;

	private String dispensaryId;

	private String flag;

	private GridView photoGridView;

	protected DISPTRListAdapter ptrListAdapter;

	protected DisReviewListAdapter reviewListAdapter;

	private TextView fallowUnFallowButton;

	private String mstrainImageURL;

	private String mBudShareImageURL;

	protected PullToRefreshListView myBudPTRListView;

	private String claimedBy;

	private HashMap<String, String> requestMap;

	private int pageNo;

	private DisplayMetrics displayMetrics;

	/**
	 * Adapter over the menu items; row layout is left to the enclosing activity, which owns the
	 * inflater.
	 */
	protected class DisMenuListAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, Object>> budDataList;

		public DisMenuListAdapter(
				ArrayList<HashMap<String, Object>> budDataList) {

			// Keeps the caller's list itself, not a copy, so later changes to that list show once
			// the adapter is notified; a null list makes getCount throw.
			this.budDataList = budDataList;
		}

		@Override
		public int getCount() {

			return budDataList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return budDataList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell menu entries apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Logger.log("getView () >>>>>>>>>>>>>>>   POSITION:>>>>>>>>>>>>>>>>>>>>", "" + position);
			// Rows are always built fresh by the outer getDisMenuRow with the activity's inflater;
			// convertView is passed in but never reused, so every call inflates a new row.
			return getDisMenuRow(position, layoutInflater);
		}
	}

	// ***********************************************************************//
	private class UpdateReviewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// Any broadcast delivered here triggers a full reload; neither the context nor the
			// intent is inspected.
			pullDataAgain();
		}
	}

	// Reloads the current tab's data when a bud thought has been added
	private class AddBudThoughtReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Logger.log("AddBudThoughtReceiver", "onReceive: " + arg1.getAction());
			HashMap<String, String> defaultRequestMap = RequestParams.getDefaultRequestMapForPTRandAutoLoad();
			// Reuses the stored requestMap and methodName, so the reload repeats whatever request
			// this screen last made; the intent's extras are not read.
			findMyElraTorDataFromServer(defaultRequestMap, requestMap, methodName, 2);
		}
	}

}
