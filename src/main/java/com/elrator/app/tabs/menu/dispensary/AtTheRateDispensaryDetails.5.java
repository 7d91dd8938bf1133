package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.ElraTorApp;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.adapters.DISPTRListAdapter;
import com.elrator.app.adapters.DisReviewListAdapter;
import com.elrator.app.adapters.StrainListAdapter;
import com.elrator.app.commontasks.GetBudDataAsyncTask;
import com.elrator.app.commontasks.GetBudThoughtListAsyncTask;
import com.elrator.app.commontasks.GetDataReviewTask;
import com.elrator.app.commontasks.GetStrainListAsyncTask;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener,BudBaseInterface,ReViewBudBaseInterface,DisMenuBaseInterface, TextLinkClickListener,BudTHoughtBudBaseInterface,StrainListInterface{
	
	protected PullToRefreshListView myBudPTRListView;
	private View footerView;
	protected DISPTRListAdapter ptrListAdapter;
	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;
	protected DisReviewListAdapter reviewListAdapter;
	private View budBaseActivityView;
	private RelativeLayout layoutContainer;
	private LayoutInflater layoutInflater;
	public int noOfRecordFetchedFromRequest = 0;
	private ArrayList<HashMap<String, String>> followersList;
	private String methodName;
	private HashMap<String, String> requestMap;
	private AddBudThoughtReceiver addBudThoughtReceiver;
	private StrainListAdapter strainListAdapter;
	private ListView listView;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(addBudThoughtReceiver);
	}
	
	/**
	 * Entries from requestMap are merged into the caller's defaultRequestMap and override its
	 * defaults. A methodName matching none of the four branches sends no request. When offline,
	 * only a dialog is shown.
	 */
	protected void findMyElraTorDataFromServer(HashMap<String, String> defaultRequestMap,HashMap<String, String> requestMap, String methodName, int requestType) {
		 if (methodName.equalsIgnoreCase("rquest=showReview")) {
			 Logger.log("findMyElraTorDataFromServer called", "GET_DISP_REVIEWS_LIST");
			try {
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetDataReviewTask(this, requestType).execute(methodName,new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils
							.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {
			try {
				Logger.log("findMyElraTorDataFromServer called", "GET_DISP_FOLLOWERS_LIST");
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetBudDataAsyncTask(this, requestType).execute(
							methodName,
							new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils
							.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		}else if (methodName.equalsIgnoreCase("rquest=budthoughtlist")) {
			try {
				Logger.log("findMyElraTorDataFromServer called", "GET BUD THOUGHT LIST");
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetBudThoughtListAsyncTask(this, requestType).execute(methodName,
					new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (methodName.equalsIgnoreCase("rquest=mybudfoliolist")) {
			try {
				Logger.log("findMyElraTorDataFromServer called", "GET_MY_ELRATOR_URLT");
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					new GetStrainListAsyncTask(this, requestType).execute(methodName,
							new JSONObject(defaultRequestMap).toString());
				} else {
					DialogUtils.showInfoDialog(this, "Alert!",
									" Network does not exists.\n Please connect and try again.");
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		} 
	}
	
	/**
	 * Type 1 always installs a fresh adapter. Other types reuse the existing one and ignore
	 * budDataList, so they depend on the same list instance having been changed in place. All four
	 * show methods share listView, so each replaces whichever adapter was set before.
	 */
	protected void showDataOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList) {
		if (requestType == 1) {
			ptrListAdapter = new DISPTRListAdapter(this, budDataList);
			listView.setAdapter(ptrListAdapter);
		}else{
			if (ptrListAdapter == null) {
				ptrListAdapter = new DISPTRListAdapter(this, budDataList);
				listView.setAdapter(ptrListAdapter);
			} else {
				ptrListAdapter.notifyDataSetChanged();
			}
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
protected void showStrainOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList) {
		if (requestType == 1) {
			strainListAdapter = new StrainListAdapter(this, budDataList);
			listView.setAdapter(strainListAdapter);
		}else{
			if (strainListAdapter == null) {
				strainListAdapter = new StrainListAdapter(this, budDataList);
				listView.setAdapter(strainListAdapter);
			} else {
				strainListAdapter.notifyDataSetChanged();
			}
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
	protected void showReviewDataOnListUI(int requestType,ArrayList<HashMap<String, String>> budDataList) {
		if (requestType == 1) {
			reviewListAdapter = new DisReviewListAdapter(this, budDataList);
			listView.setAdapter(reviewListAdapter);
		}else{
			if (reviewListAdapter == null) {
				reviewListAdapter = new DisReviewListAdapter(this, budDataList);
				listView.setAdapter(reviewListAdapter);
				listView.invalidate();
			} else {
				reviewListAdapter.notifyDataSetChanged();
			}
		}
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
	protected void showBudToughtList(int requestType,ArrayList<HashMap<String, String>> budthoughtList) {
		if (requestType == 1) {
			disBudTHoughtListAdapter = new DisBudThoughtListAdapter(this, budthoughtList);
			listView.setAdapter(disBudTHoughtListAdapter);
		}else{
			if (disBudTHoughtListAdapter == null) {
				disBudTHoughtListAdapter = new DisBudThoughtListAdapter(this, budthoughtList);
				listView.setAdapter(disBudTHoughtListAdapter);
				listView.invalidate();
			} else {
				disBudTHoughtListAdapter.notifyDataSetChanged();
			}
		}
		
		layoutContainer.setVisibility(View.VISIBLE);
	}
	
	protected void addFooterView() {
		footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		// The footer is hidden until a page load shows it. setFooterViewVisibility does nothing
		// before it exists.
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
	}
	
	protected void setFooterViewVisibility(int visibility) {
		if (footerView != null) {
			footerView.setVisibility(visibility);
		}
	}
	
	
	public PullToRefreshListView getMyBudPTRListView() {
		return myBudPTRListView;
	}
	
	@Override
	public void disablePTRIfDataListIsEmpty(int size) {

		// With nothing listed, pull-to-refresh is turned off.
		if (size == 0) {
			myBudPTRListView.setPullToRefreshEnabled(false);
		} else {
			myBudPTRListView.setPullToRefreshEnabled(true);
		}
	}
	
	public DISPTRListAdapter getPtrListAdapter() {
		return ptrListAdapter;
	}
	
	public View getBudBaseActivityView() {
		return budBaseActivityView;
	}
	
	
	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		 final View followersView = layoutInflater
				.inflate(R.layout.layout_new_disp_followers_ptr_row, null);
		TextView userNameTv = (TextView) followersView
				.findViewById(R.id.userNameTv);
		final ImageView userSiv = (ImageView) followersView
				.findViewById(R.id.userImageView);
		final ProgressBar pBar = (ProgressBar) followersView
				.findViewById(R.id.thumbProgressBar);
		HashMap<String, String> followersMap = followersList.get(position);
		userNameTv.setText(followersMap.get("UserName"));
		String memberId = followersMap.get("UserId");
		String imgUrl = followersMap.get("ProfileImagethumb");
		// Only https URLs are loaded. Any other value keeps the layout's default image and just
		// hides the spinner.
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("https:")) {
			Picasso.with(getApplicationContext())
					  .load(imgUrl)
					  .error(R.drawable.no_user_image_small)
					  .into(userSiv, new Callback() {
							@Override
							public void onSuccess() {
								
								pBar.setVisibility(View.GONE);
								// Picasso has just filled the view, so its drawable is expected to
								// be a BitmapDrawable. The rounded copy then replaces it in the
								// same view.
								Bitmap bitmap = ((BitmapDrawable) userSiv.getDrawable()).getBitmap();
								
								
								// setLayerType does not exist below API 11, so the call is guarded
								// by version.
								if (Build.VERSION.SDK_INT >= 11) {
									userSiv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						        }

								userSiv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
								
							}

							@Override
							public void onError() {
								pBar.setVisibility(View.GONE);
							}
					  	});
		} else {
			pBar.setVisibility(View.GONE);
		}
		// The click handler reads the member id from the tag rather than the captured local, so
		// each row opens its own user.
		followersView.setTag(memberId);
		followersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening a profile needs a logged-in user. The cast requires this activity to run
				// inside a TabGroupActivity.
				if (ElraTorApp.checkUserLogin(AtTheRateDispensaryDetails.this, " Please register to post in the Lounge.")) {
					String memberId = v.getTag().toString();
					Intent intent = new Intent(AtTheRateDispensaryDetails.this, UserDetailsActivity.class);
					intent.putExtra("isStrainNotEditable", true);
					intent.putExtra("MemberId",memberId);
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				}
			}
		});
		return followersView;
	}
	
	// Clips the bitmap to a rounded rectangle, trimming 3 px off the right and bottom edges.
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
	    final RectF rectF = new RectF(rect);
	    final float roundPx = pixels;

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    // Android reduces radii larger than half the rectangle's width or height. With the 200
	    // passed from getRowView, any thumbnail under 400 px becomes a circle or an ellipse.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    // SRC_IN keeps the source bitmap only where the rounded rectangle was painted, so the grey
	    // colour serves purely as a mask. The same rect is used for source and destination, so
	    // nothing is scaled.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);

	    return output;
	}
	
	@Override
	public void onBudTaskComplete(int requestType, String result) {

		try {
			Logger.log("onBudTaskComplete", result);
			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");
			// A missing "success" key throws and is only logged. Values other than "1" or "0" are
			// sent to the same path on purpose.
			if (success != null && success.equals("1")) {
				// Type 2 is a pull-to-refresh and replaces the list. Other types besides 1 append
				// to it as the next page.
				if(requestType == 2){
					followersList.clear();
				}
				JSONArray followersArray = resultJson.getJSONArray("followersList");
				// This holds the size of the last page only, not the running total.
				noOfRecordFetchedFromRequest = followersArray.length();
				for (int index = 0; index < followersArray.length(); index++) {
					JSONObject followersJson = followersArray.getJSONObject(index);
					HashMap<String, String> followersMap = new HashMap<String, String>();
					// getString throws on a missing field. That aborts the rest of the page, and
					// rows already added stay in the list without being shown.
					followersMap.put("UserId", followersJson.getString("UserId"));
					followersMap.put("Email", followersJson.getString("Email"));
					followersMap.put("UserName", followersJson.getString("UserName"));
					followersMap.put("ProfileImageoriginal", followersJson.getString("ProfileImageoriginal"));
					followersMap.put("ProfileImagethumb", followersJson.getString("ProfileImagethumb"));
					followersList.add(followersMap);
				}
				// The footer is added once, on the first load, and before showDataOnListUI sets an
				// adapter. Older ListView versions refuse footers added after setAdapter.
				if (requestType == 1) {
					addFooterView();
				}
				showDataOnListUI(requestType,followersList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			}
			setFooterViewVisibility(View.GONE);
		}

	}
	
}
