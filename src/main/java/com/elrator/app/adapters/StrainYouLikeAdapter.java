/*
 * Serves a ViewPager whose pages each show up to four strain cells, built from a map that holds
 * one list of StrainLikeArray per page position. instantiateItem fills each cell with the strain
 * name, a species badge from setTileColorOnTextView and a review count. Tapping a name starts
 * StrainLibIDAsycTask, which looks the strain up in the local strain library table in the
 * background and opens its detail screen. Tapping a cell's button calls onStrainNameClick, which
 * opens the dispensary list for that strain at the user's position. Both paths start the new
 * screen through the parent of ctx, so ctx must be an Activity hosted by a TabGroupActivity.
 */
package com.elrator.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.utilitypack.utils.DialogUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.FoundDispensaryListActivity;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.dto.StrainLikeArray;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.strainlibrary.NewStrainLibDetailsActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StrainYouLikeAdapter extends PagerAdapter {
	StrainYouLikeAdapter strainYouLikeAdapter;
	/**
	 * Lists keyed by page position; getCount uses the map's size, so the keys are expected to run
	 * from 0 to size minus 1 and each list holds at most four entries that are shown.
	 */
	HashMap<Integer, List<StrainLikeArray>> mapList;
	static int row = 0;
	private Activity ctx;
	private String userId;
	/**
	 * setBackground exists only from API 16, so this level is compared with 15 to choose between
	 * setBackground and the older setBackgroundDrawable.
	 */
	int runtimeOSBuildSDKversion = Build.VERSION.SDK_INT;
	int IceCreamBuildSDKversionMR1 = 15;

	/**
	 * Keeps the caller's map reference as given, so later changes to that map show up in the pages
	 * built after them.
	 */
	public StrainYouLikeAdapter(String userId, HashMap<Integer, List<StrainLikeArray>> mapList, Activity ctx) {
		this.userId = userId;
		this.mapList = mapList;
		this.ctx = ctx;
		strainYouLikeAdapter = this;
	}

	/**
	 * Swaps in a new data set; ViewPager only rereads getCount after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setMapList(HashMap<Integer, List<StrainLikeArray>> mapList) {
		this.mapList = mapList;
	}

	@Override
	public int getCount() {
		// One page per map entry, so an empty map gives a pager with no pages.
		return mapList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated root view, so the root of never_tried_pager_view
		// has to be a FrameLayout for this cast and the one in destroyItem to succeed.
		return view == ((FrameLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with attachToRoot false because the view is added to the pager by hand after
		// its cells are filled.
		View view = layoutInflater.inflate(R.layout.never_tried_pager_view, container, false);
		// first column ui
		LinearLayout cellViewLL1 = (LinearLayout) view.findViewById(R.id.suggestion_cell_view_LL1);
		TextView tileColorTV1 = (TextView) view.findViewById(R.id.tileColorTV1);
		TextView textView1 = (TextView) view.findViewById(R.id.text_view_1);
		TextView reviewTV1 = (TextView) view.findViewById(R.id.reviewTV1);
		Button findNearByBtn1 = (Button) view.findViewById(R.id.find_nearby_button1);

		// second column ui
		LinearLayout cellViewLL2 = (LinearLayout) view.findViewById(R.id.suggestion_cell_view_LL2);
		TextView tileColorTV2 = (TextView) view.findViewById(R.id.tileColorTV2);
		TextView textView2 = (TextView) view.findViewById(R.id.text_view_2);
		TextView reviewTV2 = (TextView) view.findViewById(R.id.reviewTV2);
		Button findNearByBtn2 = (Button) view.findViewById(R.id.find_nearby_button2);

		// third column ui
		LinearLayout cellViewLL3 = (LinearLayout) view.findViewById(R.id.suggestion_cell_view_LL3);
		TextView tileColorTV3 = (TextView) view.findViewById(R.id.tileColorTV3);
		TextView textView3 = (TextView) view.findViewById(R.id.text_view_3);
		TextView reviewTV3 = (TextView) view.findViewById(R.id.reviewTV3);
		Button findNearByBtn3 = (Button) view.findViewById(R.id.find_nearby_button3);

		// fourth column ui
		LinearLayout cellViewLL4 = (LinearLayout) view.findViewById(R.id.suggestion_cell_view_LL4);
		TextView tileColorTV4 = (TextView) view.findViewById(R.id.tileColorTV4);
		TextView textView4 = (TextView) view.findViewById(R.id.text_view_4);
		TextView reviewTV4 = (TextView) view.findViewById(R.id.reviewTV4);
		Button findNearByBtn4 = (Button) view.findViewById(R.id.find_nearby_button4);

		// If no list is stored under this position, map is null and the first size() call inside
		// the try throws; the exception is caught and the page is still added with none of its
		// cells filled.
		List<StrainLikeArray> map = mapList.get(position);
		 
		try {
			// first cell view processed
			if (map.size() >= 1 && map.get(0) != null) {
				cellViewLL1.setVisibility(View.VISIBLE);
				StrainLikeArray strainLikeArray = map.get(0);
				textView1.setText(strainLikeArray.getStrainName());
				setTileColorOnTextView(tileColorTV1, strainLikeArray.getSpecies());
				reviewTV1.setText("Reviews [" + strainLikeArray.getReviewCount() + "]");
				// The listener reads the name back from the clicked TextView rather than from
				// strainLikeArray, so it queries whatever text the view shows when tapped.
				textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clickedTextView = (TextView) v;
                        CharSequence clickEdTextValue = clickedTextView.getText();
                        if(!TextUtils.isEmpty(clickEdTextValue)){
                            // Shown before the lookup starts; StrainLibIDAsycTask.onPostExecute
                            // dismisses it whether or not a row is found.
                            DialogUtils.showProgressDialog(ctx, "", "", true);
                            // escape single quotes for the SQL condition
                            String refineStrainName = clickEdTextValue.toString()
                                    .replace("'", "''");
                            // The task queries with the escaped name passed to its constructor;
                            // the argument to execute is not read by doInBackground. For example,
                            // Scout's becomes Scout''s in the condition.
                            new StrainLibIDAsycTask(refineStrainName).execute(clickEdTextValue.toString());
                        }
                    }
                });
				// The name is kept in the button's tag and read back on click, so the listener
				// does not hold a reference to strainLikeArray.
				findNearByBtn1.setTag(strainLikeArray.getStrainName());
				findNearByBtn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onStrainNameClick(v.getTag().toString());
					}
				});
			} else {
				textView1.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
			}

			// second cell view processed
			if (map.size() >= 2 && map.get(1) != null) {
				cellViewLL2.setVisibility(View.VISIBLE);
				StrainLikeArray strainLikeArray = map.get(1);
				textView2.setText(strainLikeArray.getStrainName());
				setTileColorOnTextView(tileColorTV2, strainLikeArray.getSpecies());
				reviewTV2.setText("Reviews [" + strainLikeArray.getReviewCount() + "]");
				textView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clickedTextView = (TextView) v;
                        CharSequence clickEdTextValue = clickedTextView.getText();
                        if(!TextUtils.isEmpty(clickEdTextValue)){
                            DialogUtils.showProgressDialog(ctx, "", "", true);
                            // escape single quotes for the SQL condition
                            String refineStrainName = clickEdTextValue.toString()
                                    .replace("'", "''");
                            new StrainLibIDAsycTask(refineStrainName).execute(clickEdTextValue.toString());
                        }
                    }
                });
				findNearByBtn2.setTag(strainLikeArray.getStrainName());
				findNearByBtn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onStrainNameClick(v.getTag().toString());
					}
				});
			} else {
				textView2.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
			}

			// Third cell view processed
			if (map.size() >= 3 && map.get(2) != null) {
				cellViewLL3.setVisibility(View.VISIBLE);
				StrainLikeArray strainLikeArray = map.get(2);
				textView3.setText(strainLikeArray.getStrainName());
				setTileColorOnTextView(tileColorTV3, strainLikeArray.getSpecies());
				reviewTV3.setText("Reviews [" + strainLikeArray.getReviewCount() + "]");
				textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clickedTextView = (TextView) v;
                        CharSequence clickEdTextValue = clickedTextView.getText();
                        if(!TextUtils.isEmpty(clickEdTextValue)){
                            DialogUtils.showProgressDialog(ctx, "", "", true);
                            // escape single quotes for the SQL condition
                            String refineStrainName = clickEdTextValue.toString()
                                    .replace("'", "''");
                            new StrainLibIDAsycTask(refineStrainName).execute(clickEdTextValue.toString());
                        }
                    }
                });
				findNearByBtn3.setTag(strainLikeArray.getStrainName());
				findNearByBtn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onStrainNameClick(v.getTag().toString());
					}
				});
			} else {
				textView3.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
			}

			// Fourth cell view processed
			if (map.size() >= 4 && map.get(3) != null) {
				cellViewLL4.setVisibility(View.VISIBLE);
				StrainLikeArray strainLikeArray = map.get(3);
				textView4.setText(strainLikeArray.getStrainName());
				setTileColorOnTextView(tileColorTV4, strainLikeArray.getSpecies());
				reviewTV4.setText("Reviews [" + strainLikeArray.getReviewCount() + "]");
				textView4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clickedTextView = (TextView) v;
                        CharSequence clickEdTextValue = clickedTextView.getText();
                        if(!TextUtils.isEmpty(clickEdTextValue)){
                            DialogUtils.showProgressDialog(ctx, "", "", true);
                            // escape single quotes for the SQL condition
                            String refineStrainName = clickEdTextValue.toString()
                                    .replace("'", "''");
                            new StrainLibIDAsycTask(refineStrainName).execute(clickEdTextValue.toString());
                        }
                    }
                });
				findNearByBtn4.setTag(strainLikeArray.getStrainName());
				findNearByBtn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onStrainNameClick(v.getTag().toString());
					}
				});
			} else {
				textView4.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
			}
		} catch (Exception e) {
			// An exception in one cell skips the cells after it, but the page view is still added
			// and returned, so the pager keeps a page for this position.
			e.printStackTrace();
		}

		((ViewPager) container).addView(view);
		return view;
	}

	
	/**
	 * Sets a coloured circle background and a short letter code on the badge, matching the species
	 * case-insensitively; several spellings share one result, for example Hybrid - Indica, Hybrid
	 * - Indica Dominate and Indica - dominant all give green_blue_circle with hi. A null or
	 * unmatched species is only logged, leaving the badge as inflated.
	 */
	private void setTileColorOnTextView(TextView tileColorText, String speciesType) {
		if (speciesType != null) {
			if (speciesType.equalsIgnoreCase("Indica")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.blue_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.blue_circle));
				}
				tileColorText.setText("i");

			} else if (speciesType.equalsIgnoreCase("Sativa")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.yellow_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.yellow_circle));
				}

				tileColorText.setText("s");
			} else if (speciesType.equalsIgnoreCase("Hybrid")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_circle));
				}
				tileColorText.setText("h");
			} else if (speciesType.equalsIgnoreCase("Hybrid - Indica")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
				}
				tileColorText.setText("hi");
			} else if (speciesType.equalsIgnoreCase("Hybrid - Indica Dominate")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
				}

				tileColorText.setText("hi");
			} else if (speciesType.equalsIgnoreCase("Hybrid - Sativa")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
				}

				tileColorText.setText("hs");
			} else if (speciesType.equalsIgnoreCase("Hybrid - Sativa Dominate")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
				}

				tileColorText.setText("hs");
			} else if (speciesType.equalsIgnoreCase("Indica - dominant")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
				}

				tileColorText.setText("hi");
			} else if (speciesType.equalsIgnoreCase("Hyrbrid")) {
				if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
					tileColorText.setBackground(ctx.getResources().getDrawable(R.drawable.green_circle));
				} else {
					tileColorText.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_circle));
				}
				tileColorText.setText("h");
			} else {
				Logger.log("Strain Name = ", "not matching, Species Type = not matching");
			}
		} else {
			Logger.log("Species Type = ", "null");
		}
	}

	/**
	 * Opens the dispensary list for a strain near the user. ctx must be a FragmentActivity whose
	 * application is ElraTorApp.
	 */
	private void onStrainNameClick(String strainName) {
		// Prefers the application's current location; when it is null, the pair saved in
		// SharedPref is used, with latitude at index 0 and longitude at index 1.
		Location location = ((ElraTorApp) ((FragmentActivity) ctx).getApplication()).getCurrentLocation();
		double latitude;
		double longitude;
		if (location == null) {
			float[] latlng = SharedPref.getLatLngFromShared(((FragmentActivity) ctx).getApplication()
					.getApplicationContext());
			latitude = latlng[0];
			longitude = latlng[1];
		} else {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		// FoundDispensaryListActivity receives the strain, user id, coordinates, a fromWhere
		// marker and the urlKey value; the intent is started as a child of the TabGroupActivity
		// parent rather than with startActivity.
		Intent intent = new Intent(ctx, FoundDispensaryListActivity.class);
		intent.putExtra("fromWhere", "NeverTriedItemClick");
		intent.putExtra("strainName", strainName);
		intent.putExtra("UserId", userId);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("urlKey", "rquest=neverTriedStrainDisp");

		((TabGroupActivity) ctx.getParent()).startChildActivity("FoundDispensaryListActivity", intent);
	}

	/**
	 * Removes the page by the same object instantiateItem returned, cast to FrameLayout as in
	 * isViewFromObject.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((FrameLayout) object);
	}
	
	/**
	 * Looks up a strain's library id and stored name off the main thread, then opens
	 * NewStrainLibDetailsActivity on the main thread if both were found.
	 */
	class StrainLibIDAsycTask extends AsyncTask<String, Void, String[]> {
        
        /**
         * Already has single quotes doubled by the click handler, since it is placed directly
         * inside the quoted SQL literal.
         */
        private String strainNameClicked;
        
        public StrainLibIDAsycTask(String strainNameClicked) {
            this.strainNameClicked = strainNameClicked;
        }
        @Override
        protected String[] doInBackground(String... params) {
            String starinLibID = null;
            String resultedStarinName = null;
            // Always two slots: index 0 for the library id and index 1 for the stored name; both
            // stay null when there is no match.
            String[] resultedStringArray = new String[2];
            ArrayList<HashMap<String, String>> matchedRowArraylist = null;
            // The database comes from the application object, so ctx's application must be an
            // ElraTorApp.
            DBAdapter dbAdapter = ((ElraTorApp) ctx.getApplicationContext()).getDbAdapter();
            CharSequence queryString = strainNameClicked;
            if(!TextUtils.isEmpty(queryString)){
                // The doubled quotes keep a name containing an apostrophe inside the quoted
                // literal of this equality condition.
                String condition = "strain_name='" + queryString.toString() + "'";
                // Rows come back sorted by strain_name; with an empty name no query runs and the
                // list stays null.
                matchedRowArraylist = dbAdapter.getStrainLibTable()
                        .getAllDataFromTableWithAscendingOrder(dbAdapter.getSqliteDatabase(),
                                "strain_name", condition, null);
            }
            // Only the first matching row is used, reading the starin_lib_id and strain_name
            // columns; any further rows with the same name are ignored.
            if(matchedRowArraylist != null && !matchedRowArraylist.isEmpty()){
                starinLibID = matchedRowArraylist.get(0).get("starin_lib_id");
                resultedStringArray[0] = starinLibID;
                resultedStarinName = matchedRowArraylist.get(0).get("strain_name");
                resultedStringArray[1] = resultedStarinName;
            }
            return resultedStringArray;
        }

        @Override
        protected void onPostExecute(String[] foundStrainLibId) {
            // Dismissed before the check so the dialog closes even when the lookup found nothing.
            DialogUtils.dismissProgressDialog();
            // Both values must be present to navigate; on no match the tap ends silently once the
            // dialog closes.
            if (foundStrainLibId[0] != null && foundStrainLibId[1] != null) {
                Intent intent = new Intent(ctx, NewStrainLibDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("starin_lib_id", foundStrainLibId[0]);
                bundle.putString("strain_name", foundStrainLibId[1]);
                intent.putExtras(bundle);
                ((TabGroupActivity) ctx.getParent()).startChildActivity(
                        "NewStrainLibDetailsActivity", intent);
                // The analytics event is sent only after a successful lookup has started the
                // detail screen.
                GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(ctx, "ui_action",
                        "button_press", ctx.getResources().getString(R.string.strainLibraryCellPressed), null);
                
            }

        }
	    
	}

}
