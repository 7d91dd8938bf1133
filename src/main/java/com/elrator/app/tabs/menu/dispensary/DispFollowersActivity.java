/*
 * Lists the followers of one dispensary in the paged pull-to-refresh list of BudBaseActivity.
 * onCreate requests the first page, and onBudTaskComplete parses each response into followersList
 * and passes it back to the base list. getRowView draws one follower per row with a rounded
 * thumbnail. Tapping a row opens that user's details after a login check.
 */
package com.elrator.app.tabs.menu.dispensary;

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
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseActivity;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.utils.RequestParams;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispFollowersActivity extends BudBaseActivity {

	private ArrayList<HashMap<String, String>> followersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is forced to false before super.onCreate, and a bundle is created when there is
		// no saved state.
		if (savedInstanceState != null) {
			savedInstanceState.putBoolean(
					"fromClaimedDispensaryActivity", false);
		} else {
			savedInstanceState = new Bundle();
			savedInstanceState.putBoolean(
					"fromClaimedDispensaryActivity", false);
		}
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			HashMap<String, String> defaultRequestMap = new HashMap<String, String>();
			// The first request asks for page 1 with 10 rows. Request type 1 marks it as the
			// initial load, which onBudTaskComplete answers by adding the footer and dismissing
			// the progress dialog.
			defaultRequestMap.put("PageNo", "1");
			defaultRequestMap.put("PageSize", "10");
			String dispId = bundle
					.getString("DispensaryId");
			HashMap<String, String> requestMap = RequestParams
					.getDispensaryDataRequestMap(dispId);
			super.findMyElraTorDataFromServer(defaultRequestMap, requestMap,
					"rquest=dispensaryFollowers", 1);
			followersList = new ArrayList<HashMap<String, String>>();
		}
	}

	@Override
	public View getRowView(int position, LayoutInflater layoutInflater) {
		View followersView = layoutInflater.inflate(
				R.layout.layout_new_disp_followers_ptr_row, null);
		TextView userNameTv = (TextView) followersView
				.findViewById(R.id.userNameTv);
		final ImageView userSiv = (ImageView) followersView.findViewById(R.id.userImageView);
		final ProgressBar pBar = (ProgressBar) followersView.findViewById(R.id.thumbProgressBar);
		
		HashMap<String, String> followersMap = followersList.get(position);
		userNameTv.setText(followersMap.get("UserName"));
		String memberId = followersMap.get("UserId");
		final String imgUrl = followersMap.get("ProfileImagethumb");
		// Only non-empty URLs starting with "https:" are loaded; any other value just hides the
		// spinner and leaves the image view as inflated.
		if(!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("https:")) {
			Picasso.with(getApplicationContext()).load(imgUrl).error(R.drawable.no_user_image_small).into(userSiv, new Callback() {
				@Override
				public void onSuccess() {
					pBar.setVisibility(View.GONE);
					// On success Picasso has set a BitmapDrawable, whose bitmap is redrawn with
					// corners of radius 200 and put back into the same view.
					Bitmap bitmap = ((BitmapDrawable) userSiv.getDrawable()).getBitmap();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    userSiv.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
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
		
		// The member id rides on the row's tag, and the click listener reads it back from the
		// clicked view.
		followersView.setTag(memberId);
		followersView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ElraTorApp.checkUserLogin(DispFollowersActivity.this, " Please register to post in the Lounge.")) {
					String memberId = v.getTag().toString();
					Intent intent = new Intent(DispFollowersActivity.this, UserDetailsActivity.class);
					intent.putExtra("isStrainNotEditable", true);
					intent.putExtra("MemberId", memberId);
					startActivity(intent);
				}
			}
		});
		return followersView;
	}
	
	/**
	 * Draws an opaque rounded rectangle into a transparent ARGB_8888 bitmap of the input's size,
	 * then draws the input with SRC_IN so only pixels inside that shape survive; the paint colour
	 * only supplies the mask's alpha. For a 100x100 input the mask rect is (0,0)-(97,97), so the
	 * right and bottom 3-pixel strips stay transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap,
			int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void onBudTaskComplete(int requestType, String result) {
		// A "success" of "1" appends each follower, clearing the list first when the request type
		// is 2. A "0" shows the server's "msg" as a toast. Any other value is thrown and only
		// logged.
		try {
			Logger.log("onBudTaskComplete", result);
			JSONObject resultJson = new JSONObject(result);
			String success = resultJson.getString("success");
			if (success != null && success.equals("1")) {
				if (requestType == 2) {
					followersList.clear();
				}
				JSONArray followersArray = resultJson
						.getJSONArray("followersList");
				// Records how many followers this page returned, at most the page size when the
				// server honours it.
				noOfRecordFetchedFromRequest = followersArray.length();
				for (int i = 0; i < followersArray.length(); i++) {
					JSONObject followersJson = followersArray.getJSONObject(i);
					HashMap<String, String> followersMap = new HashMap<String, String>();
					// A follower missing any of these five keys throws JSONException. Followers
					// already appended stay in the list, but showDataOnListUI is skipped for this
					// response.
					followersMap.put("UserId",
							followersJson.getString("UserId"));
					followersMap.put("Email",
							followersJson.getString("Email"));
					followersMap.put("UserName",
							followersJson.getString("UserName"));
					followersMap.put("ProfileImageoriginal",
							followersJson.getString("ProfileImageoriginal"));
					followersMap.put("ProfileImagethumb",
							followersJson.getString("ProfileImagethumb"));
					followersList.add(followersMap);
				}
				if (requestType == 1) {
					super.addFooterView();
				}
				super.showDataOnListUI(requestType, followersList);
			} else if (success != null && success.equals("0")) {
				String msg = resultJson.getString("msg");
				Toast.makeText(getApplicationContext(), msg,
						Toast.LENGTH_LONG).show();
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// Even after a failure, finally ends the indicator tied to each request type: the
			// progress dialog for 1, the pull-to-refresh animation for 2, and the footer for any
			// other type.
			if (requestType == 1) {
				DialogUtils.dismissProgressDialog();
			} else if (requestType == 2) {
				myBudPTRListView.onRefreshComplete();
			} else {
				super.setFooterViewVisibility(View.GONE);
			}
		}
	}
}
