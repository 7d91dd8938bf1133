package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.BudThoughtList;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.ShareActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispensary details activity with tab buttons for menu, strain list, reviews, bud thoughts,
 * photos and followers, plus report and share dialogs.
 */
@SuppressWarnings("deprecation")
public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener, BudBaseInterface,
		ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener,
		BudTHoughtBudBaseInterface, StrainListInterface {

	private RelativeLayout followersBtnLayout;
	private Button followersBtn;
	private TextView followersCountTv;
	private RelativeLayout photosBtnLayout;
	private Button photosBtn;
	private TextView photosCountTv;
	private RelativeLayout reviewsBtnLayout;
	private Button reviewsBtn;
	private TextView reviewCountTv;
	private RelativeLayout strainBtnLayout;
	private Button strainListbtn;
	private TextView strainCountTv;
	private RelativeLayout menuBtnLayout;
	private Button menuBtn;
	private TextView menuCountTv;
	private Button budThoughtBtn;
	private RelativeLayout budThoughtBtnLayout;
	private TextView budThoughtCountTv;

	LinearLayout.LayoutParams params;

	private Bundle bundle;
	private String mBudShareImageURL;
	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;
	private ArrayList<HashMap<String, String>> budThought_list;
	private ArrayList<HashMap<String, String>> commentMapList;
	private String mstrainImageURL;


	@Override
	public void onActivtyResultInterface(int requestCode,
			int responseCode, Intent data) {
		try {
	        Logger.log("onActivtyResultInterface","called  DispensaryDetailsTabChooser"+data);
			// Only the result for request code 301 with result code 302 and non-null data is
			// handled; any other result is ignored.
			if (requestCode == 301 && responseCode == 302 && data != null) {
				Bundle bund = data.getExtras();
				if(bund != null)
				{
					// Bundle.getInt falls back to 0 when "position" is missing, so the first bud
					// thought would be updated. An index outside budThought_list throws and the
					// outer catch skips the whole update.
					int pos = bund.getInt("position");
					String countComment = bund.getString("CommentCount");
					Logger.log("DispensaryDetailsTabChooser", "onActivityResult countComment: " + countComment);
					
					// The row map is changed in place, so the new comment count applies even if
					// rebuilding the comment list below fails.
					HashMap<String, String> tmap = budThought_list.get(pos);
					tmap.put("CommentCount", countComment);

					// A failure here is only logged; the count update, the set and the adapter
					// refresh below still run.
					try {
						ArrayList<HashMap<String, String>> ser = (ArrayList<HashMap<String, String>>) bund.getSerializable("serializeMap");

						// Cleared first so the list matches the returned one exactly. If the extra
						// is null or empty, the list ends up empty and "CommentList" becomes "[]".
						commentMapList.clear();
						if (ser != null && ser.size() > 0) {
							commentMapList.addAll(ser);
						}

						JSONArray ar = new JSONArray();
						for (int i = 0; i < commentMapList.size(); i++) {
							HashMap<String, String> tmp = commentMapList.get(i);

							JSONObject obj = new JSONObject();
							// Entries with an empty or missing bud_thought are dropped. For
							// example, 3 returned comments with one blank text give a JSON array
							// of 2.
							if (!TextUtils.isEmpty(tmp.get("bud_thought"))) {
								obj.put("user_id", tmp.get("user_id"));
								obj.put("user_name", tmp.get("user_name"));
								obj.put("bud_thought", tmp.get("bud_thought"));
								obj.put("atRateUsersList",tmp.get("atRateUsersList"));
								ar.put(obj);
							}
						}
						Logger.log("DispensaryDetailsTabChooser", "new comment array: " + ar.toString());
						tmap.put("CommentList", ar.toString());

					} catch (Exception e) {
						Logger.printException(e);
					}

					// This stores the same map object that was already changed.
					// notifyDataSetChanged then redraws the list with the new count and comments.
					budThought_list.set(pos, tmap);
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * Two pages of tab buttons. Page 0 holds menu, strain list and reviews; page 1 holds bud
	 * thought, photos and followers.
	 */
	private class TabPagerPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		private View menuView;

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page layout itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout layout = null;
			if (position == 0) {
				// Page 0 reuses a layout from the activity's own view hierarchy rather than
				// inflating one.
				layout = (LinearLayout) findViewById(R.id.disp_detail_tab_one);
				View menuView = (View) LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);
				this.menuView = menuView;
				menuView.setOnClickListener(DispensaryDetailsTabChooser.this);

				// Every tab button shares this activity as click listener, so the tag is what
				// tells them apart.
				menuView.setTag(DispMenuActivity.class.getSimpleName());
				menuView.setLayoutParams(params);

				menuBtnLayout = (RelativeLayout) menuView.findViewById(R.id.tabBtnRLayout);

				menuCountTv = (TextView) menuView.findViewById(R.id.countTv);
				menuBtn = (Button) menuView.findViewById(R.id.tabNameBtn);
				// Menu is the only button drawn black on off-white. The others start dark red on
				// yellow, which marks menu as the initial tab.
				menuBtn.setTextColor(android.graphics.Color.BLACK);
				menuBtn.setText(getResources().getString(R.string.TabName_Menu));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));

				// strain

				View strainListView = (View) LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				strainListView.setOnClickListener(DispensaryDetailsTabChooser.this);

				strainBtnLayout = (RelativeLayout) strainListView.findViewById(R.id.tabBtnRLayout);

				strainCountTv = (TextView) strainListView.findViewById(R.id.countTv);
				strainListbtn = (Button) strainListView.findViewById(R.id.tabNameBtn);
				strainListbtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				strainListbtn.setText(getResources().getString(R.string.TabName_strainList));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				strainListView.setOnClickListener(DispensaryDetailsTabChooser.this);
				strainListView.setTag("Strain List");
				strainListView.setLayoutParams(params);

				// strain end

				// reviews
				View reviewsView = (View) LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				reviewsView.setOnClickListener(DispensaryDetailsTabChooser.this);

				reviewsBtnLayout = (RelativeLayout) reviewsView.findViewById(R.id.tabBtnRLayout);

				reviewCountTv = (TextView) reviewsView.findViewById(R.id.countTv);
				reviewsBtn = (Button) reviewsView.findViewById(R.id.tabNameBtn);
				reviewsBtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				reviewsBtn.setText(getResources().getString(R.string.TabName_Reviews));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				reviewsView.setOnClickListener(DispensaryDetailsTabChooser.this);
				reviewsView.setTag(DispReviewsActivity.class.getSimpleName());
				reviewsView.setLayoutParams(params);

				// Insertion order sets the on-screen order: menu, strain list, reviews.
				layout.addView(menuView);
				layout.addView(strainListView);
				layout.addView(reviewsView);
			} else{
				layout = (LinearLayout) findViewById(R.id.disp_detail_tab_two);
				// followers
				View followersView = (View) LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				followersView.setOnClickListener(DispensaryDetailsTabChooser.this);

				followersBtnLayout = (RelativeLayout) followersView.findViewById(R.id.tabBtnRLayout);

				followersCountTv = (TextView) followersView.findViewById(R.id.countTv);
				followersBtn = (Button) followersView.findViewById(R.id.tabNameBtn);
				followersBtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				followersBtn.setText(getResources().getString(R.string.TabName_Followers));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				followersView.setOnClickListener(DispensaryDetailsTabChooser.this);
				followersView.setTag(DispFollowersActivity.class.getSimpleName());
				followersView.setLayoutParams(params);

				// followers end

				View budthoughtView = (View) LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				budthoughtView.setOnClickListener(DispensaryDetailsTabChooser.this);

				budThoughtBtnLayout = (RelativeLayout) budthoughtView.findViewById(R.id.tabBtnRLayout);

				budThoughtCountTv = (TextView) budthoughtView.findViewById(R.id.countTv);
				budThoughtBtn = (Button) budthoughtView.findViewById(R.id.tabNameBtn);
				budThoughtBtn
						.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				budThoughtBtn.setText(getResources().getString(R.string.TabName_budThought));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				budthoughtView.setOnClickListener(DispensaryDetailsTabChooser.this);
				budthoughtView.setTag(BudThoughtList.class.getSimpleName());
				budthoughtView.setLayoutParams(params);

				// photos
				View photosView = (View) LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.layout_disp_tabs_btn, null);

				photosView.setOnClickListener(DispensaryDetailsTabChooser.this);

				photosBtnLayout = (RelativeLayout) photosView.findViewById(R.id.tabBtnRLayout);

				photosCountTv = (TextView) photosView.findViewById(R.id.countTv);
				photosBtn = (Button) photosView.findViewById(R.id.tabNameBtn);
				photosBtn.setTextColor(DispensaryDetailsTabChooser.this.getResources().getColor(R.color.darkRed));
				photosBtn.setText(getResources().getString(R.string.TabName_Photos));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				photosView.setOnClickListener(DispensaryDetailsTabChooser.this);
				photosView.setTag(DispPhotosActivity.class.getSimpleName());
				photosView.setLayoutParams(params);

				// On-screen order is bud thought, photos, followers, which differs from the order
				// the views are built above.
				layout.addView(budthoughtView);
				layout.addView(photosView);
				layout.addView(followersView);
				
			}
			

			((ViewPager) container).addView(layout);
			return layout;
		}

		/**
		 * Returns null until page 0 has been instantiated.
		 */
		public View getMenuView() {
			return menuView;
		}

	}

	/**
	 * Sends a report to the server. Without a network connection, only an alert is shown and no
	 * request is made.
	 */
	public void sendReportRequest(final String parameters) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			// The POST runs off the main thread. Each dialog is posted back with runOnUiThread
			// because views may only be touched on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpsConnection mHttpsConn = null;

					mHttpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String response = mHttpsConn.getResponseFromHttpPostRequest(
							"https://www.sample-host.example/production/api1.5/api.php?rquest=markInappropriate", parameters);
					try {

						final JSONObject responseJson = new JSONObject(response);
						if (responseJson != null && responseJson.has("success")) {
							// "1" shows the thank-you dialog and "0" shows the server's message.
							// Any other value, a missing "success" key or unparsable JSON shows
							// nothing; parse errors are only logged.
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

							} else if (responseJson.getString("success").equals("0")) {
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
			}).start();

		} else {
			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	public void showReportDialogSucess() {
		DialogUtils.showInfoDialog(this, "", "Thank you. ExampleApp will review the content of this post.");

	}

	/**
	 * Shows nothing unless the response carries a "msg" field.
	 */
	public void showReportDialog(JSONObject obj) {

		if (obj.has("msg")) {
			try {
				String msg = obj.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "", msg);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Option menu for a bud thought: item 0 sends a report, item 1 opens sharing. Any other index
	 * does nothing.
	 */
	private void showbudDialog(final String budThoughtId, final String bud, final String User) {

		// The dialog is built on the parent activity, so this screen is expected to run embedded
		// in a parent activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case 0:
					markBudAsAppropriate(budThoughtId);
					break;
				case 1:
					// Shares with whatever mBudShareImageURL holds at click time and the logged-in
					// user's id from shared preferences.
					budshare(User, mBudShareImageURL, budThoughtId, (String) SharedPref
							.getUserDetailsFromSP(getApplicationContext()).get("UserId"), bud);
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showstarinDialog(final String strainID, final String des, final String username) {

		// Same two options as the bud thought menu, applied to a strain.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					markStrainAsAppropriate(strainID);
					break;
				case 1:
					// Uses mstrainImageURL as it stands when the item is clicked.
					strainshare(username, mstrainImageURL, strainID, "", des);
					break;
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Does nothing when no user is logged in. The bud thought id goes in the first id slot with
	 * type "1"; the strain variant below uses the second slot with type "2".
	 */
	public void markBudAsAppropriate(String budthoughtID) {
		if (SharedPref.isLoggedIn(this)) {
			String logInUserid = (String) SharedPref.getUserDetailsFromSP(this).get("UserId");
			sendReportRequest(RequestParams.GetReportJson(budthoughtID, "", logInUserid, "1").toString());
		}
	}

	public void markStrainAsAppropriate(String starinID) {
		if (SharedPref.isLoggedIn(this)) {
			String logInUserid = (String) SharedPref.getUserDetailsFromSP(this).get("UserId");
			sendReportRequest(RequestParams.GetReportJson("", starinID, logInUserid, "2").toString());
		}
	}

	public void budshare(String user, String imageFulurl, String shareID, String UserID, String Des) {
		Intent shareintent = new Intent(DispensaryDetailsTabChooser.this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType", "budthought");
		shareintent.putExtra("UserName", user);
		shareintent.putExtra("detail", Des);

		startActivity(shareintent);

	}

	public void strainshare(String user, String imageFulurl, String shareID, String UserID, String Des) {
		Intent shareintent = new Intent(DispensaryDetailsTabChooser.this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain");
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);
	}

	
}
