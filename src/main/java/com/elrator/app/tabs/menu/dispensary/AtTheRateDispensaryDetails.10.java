package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.app.utilitypack.smart.SmartImageView;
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
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispensary detail screen: a two-page pager of tab buttons, a photo grid, and the report and
 * share actions for bud thoughts and strains.
 */
public class AtTheRateDispensaryDetails extends Activity implements View.OnClickListener, BudBaseInterface,
        ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface,
        StrainListInterface {

    private Bundle bundle;
    
    //menu tab
    private RelativeLayout menuBtnLayout, reviewsBtnLayout;
    private RelativeLayout strainBtnLayout;
    private Button menuBtn, reviewsBtn;
    private Button strainListbtn;
    private TextView reviewCountTv;
    private TextView strainCountTv;
    
    private RelativeLayout budThoughtBtnLayout,followersBtnLayout,photosBtnLayout;
    private Button budThoughtBtn,followersBtn,photosBtn;
    private TextView budThoughtCountTv,followersCountTv,photosCountTv;

    private ProgressBar thumbPBar;

	private String mBudShareImageURL;
	private String mstrainImageURL;
	
	LinearLayout.LayoutParams params;

    //budthougt
    private ArrayList<HashMap<String, String>> budThought_list,commentMapList;
    protected DisBudThoughtListAdapter disBudTHoughtListAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Analytics failures are only logged so they never interrupt the lifecycle call.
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
	/* Request Code 301 */
	/* Response Code 302 && Request code 301 */
	public void onActivtyResultInterface(int updateCommentRequestCode, int updateCommentCountResponseCode, Intent intent) {
		Logger.log("onActivtyResultInterface", "called  DispensaryDetailsTabChooser");

		/* AddComment */
		try {
			// Only the 301 request answered with 302 updates a row. Any other pair is ignored.
			if (updateCommentRequestCode == 301 && updateCommentCountResponseCode == 302) {
				if (intent != null) {

					Bundle bundle = intent.getExtras();
					if (bundle != null) {

						// Bundle.getInt falls back to 0 when "position" is missing, so the first
						// row is then updated. A position outside budThought_list throws, which
						// the outer catch only logs, and then no row changes.
						int position = bundle.getInt("position");
						String countComment = bundle.getString("CommentCount");
						Logger.log("DispensaryDetailsTabChooser", "onActivityResult countComment: " + countComment);
						
						HashMap<String, String> dataMap = budThought_list.get(position);
						// The count is written into the row's own map before the comment list is
						// rebuilt, so it stays updated even if the rebuild below fails.
						dataMap.put("CommentCount", countComment);

						try {
							//atrate comments section 
							@SuppressWarnings("unchecked")
							ArrayList<HashMap<String, String>> resultList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");

							// The list is cleared first so it mirrors the returned list exactly. A
							// null or empty result leaves it empty, and CommentList then becomes
							// "[]".
							commentMapList.clear();
							if (resultList != null && resultList.size() > 0)
								commentMapList.addAll(resultList);

							JSONArray ar = new JSONArray();
							for (int i = 0; i < commentMapList.size(); i++) {

								HashMap<String, String> tmp = commentMapList.get(i);

								JSONObject obj = new JSONObject();
								// Entries with an empty bud_thought are dropped, so the JSON array
								// can be shorter than commentMapList. Only these four keys are
								// carried over.
								if (!TextUtils.isEmpty(tmp.get("bud_thought"))) {
									obj.put("user_id", tmp.get("user_id"));
									obj.put("user_name", tmp.get("user_name"));
									obj.put("bud_thought", tmp.get("bud_thought"));
									// JSONObject.put with a null value removes the key, so a
									// missing field is absent from the stored JSON rather than
									// stored as null.
									obj.put("atRateUsersList", tmp.get("atRateUsersList"));

									ar.put(obj);
								}
							}
							Logger.log("DispensaryDetailsTabChooser", "new comment array: " + ar.toString());
							dataMap.put("CommentList", ar.toString());

						} catch (NumberFormatException e) {
							Logger.printException(e);
						} catch (Exception e) {
							Logger.printException(e);
						}
						budThought_list.set(position, dataMap);
						disBudTHoughtListAdapter.notifyDataSetChanged();

					}
				}

			}

			
		} catch (Exception e) {
			Logger.printException(e);
		}

	}

	public void sendReportRequest(final String param) {

		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			// The request runs on a worker thread because Android forbids network calls on the
			// main thread. The dialogs are posted back with runOnUiThread because views may only
			// be touched on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
					String response = httpsConn.getResponseFromHttpPostRequest("https://api.example/production/api1.5/api.php?rquest=markInappropriate", param);

					try {

						// A response that does not parse is only logged, and the user sees
						// nothing. Likewise a "success" value other than "1" or "0" shows no
						// dialog.
						final JSONObject responseJson = new JSONObject(response);

						if (responseJson != null && responseJson.has("success")) {
							if (responseJson.getString("success").equals("1")) {

								runOnUiThread(new Runnable() {

									public void run() {
										try {
											showReportDialogSucess();

										} catch (Exception e) {

										}
									}
								});

							} else if (responseJson.getString("success").equals("0")) {

								runOnUiThread(new Runnable() {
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
		DialogUtils.showInfoDialog(this, "", "Thank you. Greenleaf will review the content of this post.");
	}

	public void showReportDialog(final JSONObject response) {

		// With no "msg" key, no dialog is shown.
		if (response.has("msg")) {

			try {
				final String msg = response.getString("msg").toString();
				DialogUtils.showInfoDialog(this, "", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showbudDialog(final String budThoughtId, final String bud, final String username) {

		// The dialog is built on the parent activity's context, so this activity has to run
		// embedded in a parent.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the position in R.array.reportArray. Position 0 sends the mark request,
				// 1 opens sharing, and any other position does nothing.
				switch (which) {
				case 0:
					markBudAsAppropriate(budThoughtId);
					break;
				case 1:
					// share with five info
					budshare(username, mBudShareImageURL, budThoughtId, (String) SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId"), bud);

					break;
				default:
					break;
				}
			}
		});

		AlertDialog alert = builder.create();

		alert.show();

	}

	private void showstarinDialog(final String strainID, final String Desc, final String username) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		builder.setItems(R.array.reportArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case 0:
					markStrainAsAppropriate(strainID);
					break;
				case 1:
					// share with five info
					strainshare(username, mstrainImageURL, strainID, "", Desc);

					break;
				default:
					break;
				}
			}
		});

		AlertDialog alert = builder.create();

		alert.show();

	}

	public void markBudAsAppropriate(String budThoughtId) {

		// Nothing happens, and no message is shown, when no user is logged in.
		if (SharedPref.isLoggedIn(this)) {

			String logInUserid = (String) SharedPref.getUserDetailsFromSP(this).get("UserId");
			// Bud thoughts go with an empty strain id and type "1".
			sendReportRequest(RequestParams.GetReportJson(budThoughtId, "", logInUserid, "1").toString());

		}
	}

	public void markStrainAsAppropriate(String starinID) {

		if (SharedPref.isLoggedIn(this)) {

			String logInUserid = (String) SharedPref.getUserDetailsFromSP(this).get("UserId");
			// Strains go with an empty bud thought id and type "2".
			sendReportRequest(RequestParams.GetReportJson("", starinID, logInUserid, "2").toString());

		}
	}

	/**
	 * strainshare sends the same extra keys, and ShareActivity tells the two apart by shareType.
	 */
	public void budshare(final String user, final String imageFulurl, final String shareID, final String UserID, final String Des) {

		Intent shareintent = new Intent(this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", UserID);
		shareintent.putExtra("shareType", "budthought"); // budthought
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);

	}

	public void strainshare(final String user, final String imageFulurl, final String shareID, final String UserID, final String Des) {

		Intent shareintent = new Intent(this, ShareActivity.class);
		shareintent.putExtra("fullimage", imageFulurl);
		shareintent.putExtra("share_id", shareID);
		shareintent.putExtra("UserId", "");
		shareintent.putExtra("shareType", "stain"); // stain
		shareintent.putExtra("detail", Des);
		shareintent.putExtra("UserName", user);
		startActivity(shareintent);

	}
	
	/**
	 * Two pages of three tab buttons each. Page 0 holds menu, strain list and reviews; page 1
	 * holds bud thoughts, photos and followers. Every button shares one click listener, so the tag
	 * set on each view is what tells them apart.
	 */
	private class TabPagerPagerAdapter extends PagerAdapter {
		private View menuView;

		@Override
		public int getCount() {
			// Must match the two branches of instantiateItem.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View view, int position, Object objects) {
			((ViewPager) view).removeView((View) objects);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LinearLayout view =null;
			// Each page reuses a layout already in the activity, found by id, and fills it with
			// its buttons.
			if (position == 0) {
				view = (LinearLayout) findViewById(R.id.disp_detail_tab_one);
				// Menu tab
				View menuView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				// Kept for getMenuView, which returns null until page 0 has been instantiated.
				this.menuView =  menuView;
				menuView.setOnClickListener(AtTheRateDispensaryDetails.this);
				menuView.setTag(DispMenuActivity.class.getSimpleName());
				// params must be set before the pager builds its pages; every button uses it.
				menuView.setLayoutParams(params);

				menuBtnLayout = (RelativeLayout) menuView.findViewById(R.id.tabBtnRLayout);
				// The menu tab has no count. INVISIBLE keeps the text's space so the buttons stay
				// aligned.
				menuView.findViewById(R.id.countTv).setVisibility(View.INVISIBLE);

				menuBtn = (Button) menuView.findViewById(R.id.tabNameBtn);
				// The menu button starts in the selected look, black on off-white, while the other
				// tabs are dark red on yellow.
				menuBtn.setTextColor(Color.BLACK);
				menuBtn.setText(getResources().getString(R.string.TabName_Menu));
				menuBtnLayout.setBackgroundColor(getResources().getColor(R.color.offWhite));
				/******************** strainlist ****************/

				// Strain List tab
				View strainListView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);

				strainListView.setOnClickListener(AtTheRateDispensaryDetails.this);

				strainBtnLayout = (RelativeLayout) strainListView.findViewById(R.id.tabBtnRLayout);
				strainCountTv = (TextView) strainListView.findViewById(R.id.countTv);

				strainListbtn = (Button) strainListView.findViewById(R.id.tabNameBtn);
				strainListbtn.setTextColor(getResources().getColor(R.color.darkRed));
				strainListbtn.setText(getResources().getString(R.string.TabName_strainList));
				strainBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				strainListView.setOnClickListener(AtTheRateDispensaryDetails.this);
				strainListView.setTag("Strain List");
				// strain list view
				strainListView.setLayoutParams(params);
				/******************** strainlist ****************/

				View reviewsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				reviewsView.setOnClickListener(AtTheRateDispensaryDetails.this);

				reviewsBtnLayout = (RelativeLayout) reviewsView.findViewById(R.id.tabBtnRLayout);
				reviewCountTv = (TextView) reviewsView.findViewById(R.id.countTv);

				reviewsBtn = (Button) reviewsView.findViewById(R.id.tabNameBtn);
				reviewsBtn.setTextColor(getResources().getColor(R.color.darkRed));
				reviewsBtn.setText(getResources().getString(R.string.TabName_Reviews));
				reviewsBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				reviewsView.setOnClickListener(AtTheRateDispensaryDetails.this);
				reviewsView.setTag(DispReviewsActivity.class.getSimpleName());

				reviewsView.setLayoutParams(params);

				view.addView(menuView);
				view.addView(strainListView);
				view.addView(reviewsView);
			} else
			{
				view = (LinearLayout) findViewById(R.id.disp_detail_tab_two);
				View followersView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				followersView.setOnClickListener(AtTheRateDispensaryDetails.this);

				followersBtnLayout = (RelativeLayout) followersView.findViewById(R.id.tabBtnRLayout);
				followersCountTv = (TextView) followersView.findViewById(R.id.countTv);

				followersBtn = (Button) followersView.findViewById(R.id.tabNameBtn);
				followersBtn.setTextColor(getResources().getColor(R.color.darkRed));
				followersBtn.setText(getResources().getString(R.string.TabName_Followers));
				followersBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				followersView.setOnClickListener(AtTheRateDispensaryDetails.this);
				followersView.setTag(DispFollowersActivity.class.getSimpleName());
				followersView.setLayoutParams(params);
				
				// budthought tab
				View budthoughtView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				budthoughtView.setOnClickListener(AtTheRateDispensaryDetails.this);

				budThoughtBtnLayout = (RelativeLayout) budthoughtView.findViewById(R.id.tabBtnRLayout);
				budThoughtCountTv = (TextView) budthoughtView.findViewById(R.id.countTv);

				budThoughtBtn = (Button) budthoughtView.findViewById(R.id.tabNameBtn);
				budThoughtBtn.setTextColor(getResources().getColor(R.color.darkRed));
				budThoughtBtn.setText(getResources().getString(R.string.TabName_budThought));
				budThoughtBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				budthoughtView.setOnClickListener(AtTheRateDispensaryDetails.this);
				budthoughtView.setTag(BudThoughtList.class.getSimpleName());
				budthoughtView.setLayoutParams(params);

				View photosView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_disp_tabs_btn, null);
				photosView.setOnClickListener(AtTheRateDispensaryDetails.this);

				photosBtnLayout = (RelativeLayout) photosView.findViewById(R.id.tabBtnRLayout);
				photosCountTv = (TextView) photosView.findViewById(R.id.countTv);

				photosBtn = (Button) photosView.findViewById(R.id.tabNameBtn);
				photosBtn.setTextColor(getResources().getColor(R.color.darkRed));
				photosBtn.setText(getResources().getString(R.string.TabName_Photos));
				photosBtnLayout.setBackgroundColor(getResources().getColor(R.color.btn_back_yellow));

				photosView.setOnClickListener(AtTheRateDispensaryDetails.this);
				photosView.setTag(DispPhotosActivity.class.getSimpleName());

				photosView.setLayoutParams(params);

				
				view.addView(budthoughtView);
				view.addView(photosView);
				view.addView(followersView);
			}
			((ViewPager) container).addView(view);
			return view;
		}

		public View getMenuView() {
			return menuView;
		}
	}

	// photo grid tab

	private class PhotoGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		PhotoGridAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// photoUrlList has to be assigned before the grid queries this adapter.
			return photoUrlList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return photoUrlList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// All ids are 0, so the items have no stable ids.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Views are not recycled; each cell is inflated again.
			View view = inflater.inflate(R.layout.layout_disp_photos_grid_item, null);

			SmartImageView photoSiv = (SmartImageView) view.findViewById(R.id.smartmageView);
			ProgressBar thumbPBar = (ProgressBar) view.findViewById(R.id.thumbProgressBar);
			photoSiv.setOnClickListener(clickListener);

			HashMap<String, String> photo = photoUrlList.get(arg0);

			String photoUrl = photo.get("thumb_image");
			String orignalURL = photo.get("orignal_image");

			// Only https thumbnails are loaded. Otherwise the spinner is hidden and no tag is set,
			// so clickListener receives a null tag for that cell.
			if (TextUtils.isEmpty(photoUrl) || !photoUrl.startsWith("https:")) {
				thumbPBar.setVisibility(View.GONE);
			}
			else if (!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith("https:")) {
				photoSiv.setImageUrl(photoUrl, thumbPBar);
				// The tag carries the full-size URL for clickListener.
				photoSiv.setTag(orignalURL); // photoName = orignal url
			}

			Logger.log("photoUrl: " + arg0, photoUrl);

			return view;
		}

	}

    private ArrayList<HashMap<String, String>> photoUrlList;

}
