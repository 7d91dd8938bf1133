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

public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	protected PullToRefreshListView myBudPTRListView;
	protected DISPTRListAdapter ptrListAdapter;
	protected DisReviewListAdapter reviewListAdapter;
	private StrainListAdapter strainListAdapter;

	private AddBudThoughtReceiver addBudThoughtReceiver;

	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;

	private View budBaseActivityView;
	private View footerView;

	private LayoutInflater layoutInflater;

	public int noOfRecordFetchedFromRequest = 0;
	private HashMap<String, String> requestMap;
	private String methodName;
	private RelativeLayout layoutContainer;

	private ArrayList<HashMap<String, String>> followersList;

	private ListView listView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This must pair with an earlier registerReceiver call, because unregistering a receiver
		// that was never registered throws.
		unregisterReceiver(addBudThoughtReceiver);
	}

	/**
	 * Merges requestMap into defaultRequestMap in place, so its keys override the defaults. The
	 * chosen task gets the method name and the merged map as JSON. A methodName that matches none
	 * of the four strings does nothing.
	 */
	protected void findMyElraTorDataFromServer(HashMap<String,String> defaultRequestMap, HashMap<String, String> requestMap,
			String methodName, int requestType) {

		Logger.log("DispensaryDetailsTabChooser MethodName >>>>>>", methodName);

		if (methodName.equalsIgnoreCase("rquest=showReview")) {

			Logger.log("findMyElraTorDataFromServer called", "GET_DISP_REVIEWS_LIST");

			try {
				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;

				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					new GetDataReviewTask(this, requestType)
							.execute(new String[] { methodName,new JSONObject(defaultRequestMap).toString() });

				} else {

					DialogUtils.showInfoDialog(
							this, "Alert!",
							" Network does not exists.\n Please connect and try again.");
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		}
		else if (methodName.equalsIgnoreCase("rquest=dispensaryFollowers")) {

			try {
				Logger.log("findMyElraTorDataFromServer called", "GET_DISP_FOLLOWERS_LIST");

				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;

				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					new GetBudDataAsyncTask(this, requestType)
							.execute(new String[] {methodName, new JSONObject(defaultRequestMap).toString() });

				} else {

					DialogUtils.showInfoDialog(
							this, "Alert!",
							" Network does not exists.\n Please connect and try again.");
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		}
		else if (methodName.equalsIgnoreCase("rquest=budthoughtlist")) {

			try {

				Logger.log("findMyElraTorDataFromServer called", "GET BUD THOUGHT LIST");

				this.requestMap = requestMap;
				defaultRequestMap.putAll(requestMap);
				this.methodName = methodName;

				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

					new GetBudThoughtListAsyncTask(this,requestType).execute(new String[] { methodName,
							new JSONObject(defaultRequestMap).toString() });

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

					new GetStrainListAsyncTask(this,requestType).execute(new String[] { methodName,
							new JSONObject(defaultRequestMap).toString() });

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
	 * Type 1 always builds a new adapter. Other types reuse the existing one and only notify it,
	 * which works only if budDataList is the same list instance the adapter already holds.
	 */
	protected void showDataOnListUI(final int requestType, ArrayList<HashMap<String, String>> budDataList) {

		if (requestType == 1) {

			ptrListAdapter = new DISPTRListAdapter(this, budDataList);
			listView.setAdapter(ptrListAdapter);
		} else {

			if (ptrListAdapter == null) {
				ptrListAdapter = new DISPTRListAdapter(this,
						budDataList);
				listView.setAdapter(ptrListAdapter);
			}
			else {
				ptrListAdapter.notifyDataSetChanged();
			}
		}

		layoutContainer.setVisibility(View.VISIBLE);
	}

	protected void showStrainOnListUI(final int requestType, ArrayList<HashMap<String, String>> budDataList) {

		if (requestType == 1) {

			strainListAdapter = new StrainListAdapter(this, budDataList);
			listView.setAdapter(strainListAdapter);

		} else {

			if (strainListAdapter == null) {

				strainListAdapter = new StrainListAdapter(this, budDataList);
				listView.setAdapter(strainListAdapter);
			}
			else {
				strainListAdapter.notifyDataSetChanged();

			}
		}

		layoutContainer.setVisibility(View.VISIBLE);
	}

	protected void showReviewDataOnListUI(final int requestType,ArrayList<HashMap<String, String>> budDataList) {

		if (requestType == 1) {

			reviewListAdapter = new DisReviewListAdapter(this,budDataList);
			listView.setAdapter(reviewListAdapter);

		} else {

			if (reviewListAdapter == null) {

				reviewListAdapter = new DisReviewListAdapter(this,budDataList);
				listView.setAdapter(reviewListAdapter);
				listView.invalidate();
			} else {

				reviewListAdapter.notifyDataSetChanged();
			}
		}

		layoutContainer.setVisibility(View.VISIBLE);
	}

	protected void showBudToughtList( final int requestType, ArrayList<HashMap<String, String>> budthoughtList) {

		if (requestType == 1) {

			disBudTHoughtListAdapter = new DisBudThoughtListAdapter(this, budthoughtList);
			listView.setAdapter(disBudTHoughtListAdapter);
		} else {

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

		if (footerView == null) {

			footerView = layoutInflater.inflate(R.layout.list_auto_scroll_footer_row, null);
		}

		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
	}

	protected void setFooterViewVisibility(int visibility) {

		if (footerView != null)
			footerView.setVisibility(visibility);
	}

	public PullToRefreshListView getMyBudPTRListView() {

		return myBudPTRListView;
	}

	@Override
	public void disablePTRIfDataListIsEmpty(int listCount) {

		// An empty list turns pull-to-refresh off. Any row turns it back on.
		if (listCount == 0)
			myBudPTRListView.setPullToRefreshEnabled(false);
		else
			myBudPTRListView.setPullToRefreshEnabled(true);
	}

	public DISPTRListAdapter getPtrListAdapter() {

		return ptrListAdapter;
	}

	public View getBudBaseActivityView() {

		return budBaseActivityView;
	}

	@Override
	public View getRowView(final int position, LayoutInflater layoutInflater) {

		View followersView = layoutInflater.inflate(R.layout.layout_new_disp_followers_ptr_row, null);

		TextView userNameTv = (TextView) followersView.findViewById(R.id.userNameTv);
		final ImageView userSiv = (ImageView) followersView.findViewById(R.id.userImageView);
		final ProgressBar pBar = (ProgressBar) followersView.findViewById(R.id.thumbProgressBar);

		final HashMap<String, String> followersMap = followersList.get(position);

		userNameTv.setText(followersMap.get("UserName"));

		final String memberId = followersMap.get("UserId");

		String imgUrl = followersMap.get("ProfileImagethumb");

		// Only https URLs are loaded. A null, empty or other URL leaves the layout's default image
		// and just hides the spinner.
		if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("https:")) {

			Picasso.with(getApplicationContext()).load(imgUrl).error(R.drawable.no_user_image_small).into(userSiv, new Callback() {
				@Override
				public void onSuccess() {
					pBar.setVisibility(View.GONE);

					// This cast relies on the drawable Picasso set on success being a
					// BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable) userSiv.getDrawable()).getBitmap();

					// setLayerType only exists from API 11, so older devices skip it.
					if (Build.VERSION.SDK_INT >= 11) {
						userSiv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}

					userSiv.setImageBitmap(DispensaryDetailsTabChooser.getRoundedCornerBitmap(bitmap, 200));
				}

				@Override
				public void onError() {
					pBar.setVisibility(View.GONE);

				}

			});
		} else {
			pBar.setVisibility(View.GONE);

		}

		// The member id is kept on the row's tag and read back in onClick.
		followersView.setTag(memberId);

		followersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (ElraTorApp.checkUserLogin(DispensaryDetailsTabChooser.this, " Please register to post in the Lounge.")) {

					String memberId = v.getTag().toString();

					Intent intent = new Intent(DispensaryDetailsTabChooser.this, UserDetailsActivity.class);

					intent.putExtra("isStrainNotEditable", true);
					intent.putExtra("MemberId", memberId);
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity", intent);
				}
			}
		});

		return followersView;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();

		// The clip rectangle is 3 px narrower and shorter than the source, while the output keeps
		// the full size. For a 100x100 bitmap the rect is (0,0,97,97), so columns and rows 97 to
		// 99 stay transparent and the last 3 px of the image are dropped.
		final Rect rect = new Rect(0, 0, bitmap.getWidth() - 3, bitmap.getHeight() - 3);

		final RectF rectF = new RectF(rect);
		// Skia scales corner radii down when they exceed half the rectangle's side, so a radius of
		// 200 on a small thumbnail draws a circle or ellipse rather than failing.
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Only the alpha of this colour matters under SRC_IN. The fully opaque 0xff keeps the
		// bitmap pixels at full opacity inside the shape.
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// keep only the part of the bitmap that lies inside the rounded shape
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The same rect is used as source and destination, so the image is copied without scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void onBudTaskComplete(int requestType, String result) {

		try {
			Logger.log("onBudTaskComplete", result);

			JSONObject resultJson = new JSONObject(result);

			// "1" loads the list. "0" is accepted with no change to the list or the UI. Any other
			// value is thrown so it reaches the logging path.
			String success = resultJson.getString("success");

			if (success != null && success.equals("1")) {

				// On a refresh the old rows are removed first, so the response replaces the list.
				// Any other type appends to it.
				if (requestType == 2) {
					followersList.clear();
				}

				JSONArray followersArray = resultJson.getJSONArray("followersList");

				// This counts only the records in this response, not the whole list.
				noOfRecordFetchedFromRequest = followersArray.length();

				for (int index = 0; index < followersArray.length(); index++) {

					JSONObject followersJson = followersArray.getJSONObject(index);

					HashMap<String, String> followersMap = new HashMap<String, String>();

					// getString throws if any key is missing. That aborts the rest of the loop and
					// skips showDataOnListUI, but rows already added stay in followersList.
					followersMap.put("UserId", followersJson.getString("UserId"));
					followersMap.put("Email", followersJson.getString("Email"));
					followersMap.put("UserName", followersJson.getString("UserName"));
					followersMap.put("ProfileImageoriginal", followersJson.getString("ProfileImageoriginal"));
					followersMap.put("ProfileImagethumb", followersJson.getString("ProfileImagethumb"));

					followersList.add(followersMap);

				}

				// The footer is added only on the first load and starts hidden.
				if (requestType == 1) {

					addFooterView();
				}

				showDataOnListUI(requestType, followersList);

			} else if (success == null || !success.equals("0"))
				throw new Exception();

		} catch (Exception e) {
			Logger.printException(e);

		} finally {

			// This runs on success and on failure alike, so the progress dialog or the refresh
			// spinner is always cleared.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {

				myBudPTRListView.onRefreshComplete();
			}

			// The footer is hidden after every response, whether or not it parsed.
			setFooterViewVisibility(View.GONE);
		}
	}

}
