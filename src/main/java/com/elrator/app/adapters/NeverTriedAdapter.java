/*
 * Shows "never tried" strains in a ViewPager, four per page, grouped once from a GetProductionDto
 * by GroupListUtils. For each filled slot, instantiateItem sets the strain name, a species badge
 * from setTileColorOnTextView and a review count. Tapping a strain name shows a progress dialog
 * and runs StrainLibIDAsycTask. That task looks the name up in the local strain library table and,
 * on a match, opens NewStrainLibDetailsActivity and records an analytics event. Tapping a slot's
 * find-nearby button calls onStrainNameClick, which opens FoundDispensaryListActivity with the
 * strain, user id and a location. Both screens open through the parent TabGroupActivity, so the
 * Context must be a FragmentActivity hosted in one.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.FoundDispensaryListActivity;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.dto.GetProductionDto;
import com.elrator.app.dto.NeverTriedDataArray;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.strainlibrary.NewStrainLibDetailsActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.GroupListUtils;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NeverTriedAdapter extends PagerAdapter {

    /**
     * Read once when the adapter is created. It chooses between setBackground, available from API
     * 16, and setBackgroundDrawable on older devices.
     */
    int runtimeOSBuildSDKversion = android.os.Build.VERSION.SDK_INT;
    /**
     * Versions strictly above this level take the setBackground path.
     */
    int IceCreamBuildSDKversionMR1=15;

    private GetProductionDto getProductionDto;
    /**
     * Page position to up to four strains. Each position from 0 to getCount()-1 must be a key
     * here.
     */
    HashMap<Integer, List<NeverTriedDataArray> > mapList;
    private Context ctx;
    /**
     * Passed on unchanged as the "UserId" extra when a find-nearby button opens the dispensary
     * list.
     */
    private String userId;
    public NeverTriedAdapter(String UserId, GetProductionDto getProductionDto,  Context ctx) {
        this.userId=UserId;
        this.getProductionDto = getProductionDto;
        // Grouped once here, so the page count does not follow later changes to the DTO.
        this.mapList = GroupListUtils.getNeverTriedList(getProductionDto);
        Logger.log("mapList = ", "" + mapList.size()+" size and "+ mapList.toString());
        this.ctx=ctx;
    }
    @Override
    public int getCount() {
        return  mapList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.never_tried_pager_view, container,  false);


        LinearLayout cellViewLL1=(LinearLayout)itemView.findViewById(R.id.suggestion_cell_view_LL1);
        TextView  tileColorTV1 =(TextView)itemView.findViewById(R.id.tileColorTV1);
        TextView  textView1 =(TextView)itemView.findViewById(R.id.text_view_1);
        TextView  reviewTV1 =(TextView)itemView.findViewById(R.id.reviewTV1);
        Button  findNearByBtn1 =(Button)itemView.findViewById(R.id.find_nearby_button1);

        LinearLayout cellViewLL2=(LinearLayout)itemView.findViewById(R.id.suggestion_cell_view_LL2);
        TextView  tileColorTV2 =(TextView)itemView.findViewById(R.id.tileColorTV2);
        TextView  textView2 =(TextView)itemView.findViewById(R.id.text_view_2);
        TextView  reviewTV2 =(TextView)itemView.findViewById(R.id.reviewTV2);
        Button  findNearByBtn2 =(Button)itemView.findViewById(R.id.find_nearby_button2);

        LinearLayout cellViewLL3=(LinearLayout)itemView.findViewById(R.id.suggestion_cell_view_LL3);
        TextView  tileColorTV3 =(TextView)itemView.findViewById(R.id.tileColorTV3);
        TextView  textView3 =(TextView)itemView.findViewById(R.id.text_view_3);
        TextView  reviewTV3 =(TextView)itemView.findViewById(R.id.reviewTV3);
        Button  findNearByBtn3 =(Button)itemView.findViewById(R.id.find_nearby_button3);

        LinearLayout cellViewLL4=(LinearLayout)itemView.findViewById(R.id.suggestion_cell_view_LL4);
        TextView  tileColorTV4 =(TextView)itemView.findViewById(R.id.tileColorTV4);
        TextView  textView4 =(TextView)itemView.findViewById(R.id.text_view_4);
        TextView  reviewTV4 =(TextView)itemView.findViewById(R.id.reviewTV4);
        Button  findNearByBtn4 =(Button)itemView.findViewById(R.id.find_nearby_button4);







        // Index i of this page's list fills slot i+1. Entries past index 3 are not shown.
        List<NeverTriedDataArray> map=mapList.get(position);
        Log.v("position"+position, "size" + map.size()+" & "+map.get(0).toString());
        // A filled slot is made visible and wired up. An empty slot only gets a transparent
        // background on its name view.
        if(map.size() >= 1 && map.get(0) !=null) {
            NeverTriedDataArray neverTriedDataArray=map.get(0);
            cellViewLL1.setVisibility(View.VISIBLE);
            final String strainNameClicked1 =map.get(0).getName();
            textView1.setText(strainNameClicked1);
            String speciesType1=map.get(0).getSpecies();
            setTileColorOnTextView(tileColorTV1, speciesType1);
            reviewTV1.setText("Reviews [" + neverTriedDataArray.getReviewCount() + "]");
            // The name is read back from the clicked view, so the lookup uses whatever text the
            // view shows.
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence strain_name_string = ((TextView) v).getText();
                    if (!TextUtils.isEmpty(strain_name_string)) {
                        DialogUtils.showProgressDialog((FragmentActivity) ctx, "", "", true);
                        // Single quotes are doubled so the name can sit inside a quoted SQL
                        // literal. For example, O'Kush becomes O''Kush, giving
                        // strain_name='O''Kush'. The escaped value is what the task queries with.
                        String condition = strain_name_string.toString().replace("'", "''");
                        new StrainLibIDAsycTask(condition).execute(strain_name_string.toString());
                    }
                }
            });

            // The button carries its strain name as a tag, and the click handler reads it back
            // from there.
            findNearByBtn1.setTag(strainNameClicked1);
            findNearByBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a network connection the tap does nothing and shows no message.
                    if (NetworkUtils.isNetworkAvailable(((Activity) ctx).getApplicationContext())) {
                        String strainName = v.getTag().toString();
                        onStrainNameClick(strainName);
                    }
                }
            });
        }else{
            // Only the name view's background changes here. The cell's visibility is left as
            // inflated.
            textView1.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
        }

        // Slot 2 repeats slot 1's wiring with index 1. The button tag is taken straight from the
        // DTO name.
        if(map.size() >= 2 && map.get(1) !=null) {
            cellViewLL2.setVisibility(View.VISIBLE);
            final NeverTriedDataArray neverTriedDataArray=map.get(1);
            textView2.setText(neverTriedDataArray.getName());
            String speciesType2=map.get(1).getSpecies();
            setTileColorOnTextView(tileColorTV2, speciesType2);
            reviewTV2.setText("Reviews [" + neverTriedDataArray.getReviewCount() + "]");
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence strain_name_string = ((TextView) v).getText();
                    if (!TextUtils.isEmpty(strain_name_string)) {
                        DialogUtils.showProgressDialog((FragmentActivity) ctx, "", "", true);
                        String condition = strain_name_string.toString().replace("'", "''");
                        new StrainLibIDAsycTask(condition).execute(strain_name_string.toString());
                    }
                }
            });
            findNearByBtn2.setTag(neverTriedDataArray.getName());
            findNearByBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (NetworkUtils.isNetworkAvailable(((Activity) ctx).getApplicationContext())) {
                        String strainName = v.getTag().toString();
                        onStrainNameClick(strainName);
                    }
                }
            });
        }else{
            textView2.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
        }

        // Slot 3 uses index 2, so it is filled only when the page holds at least three strains.
        if(map.size() >= 3 && map.get(2) !=null) {
            cellViewLL3.setVisibility(View.VISIBLE);
            final NeverTriedDataArray neverTriedDataArray=map.get(2);
            textView3.setText(neverTriedDataArray.getName());
            String speciesType3=map.get(2).getSpecies();
            setTileColorOnTextView(tileColorTV3, speciesType3);
            reviewTV3.setText("Reviews ["+neverTriedDataArray.getReviewCount()+"]");
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence strain_name_string = ((TextView) v).getText();
                    if (!TextUtils.isEmpty(strain_name_string)) {
                        DialogUtils.showProgressDialog((FragmentActivity) ctx, "", "", true);
                        String condition = strain_name_string.toString().replace("'", "''");
                        new StrainLibIDAsycTask(condition).execute(strain_name_string.toString());
                    }
                }
            });
            findNearByBtn3.setTag(neverTriedDataArray.getName());
            findNearByBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (NetworkUtils.isNetworkAvailable(((Activity) ctx).getApplicationContext())) {
                        String strainName = v.getTag().toString();
                        onStrainNameClick(strainName);
                    }
                }
            });
        }else{
            textView3.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
        }


        // Slot 4 uses index 3, so it is filled only when the page holds four or more strains.
        if(map.size() >= 4 && map.get(3) !=null) {
            cellViewLL4.setVisibility(View.VISIBLE);
            final NeverTriedDataArray neverTriedDataArray=map.get(3);
            textView4.setText(neverTriedDataArray.getName());
            String speciesType4=map.get(3).getSpecies();
            setTileColorOnTextView(tileColorTV4, speciesType4);
            reviewTV4.setText("Reviews ["+neverTriedDataArray.getReviewCount()+"]");
            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharSequence strain_name_string = ((TextView) v).getText();
                    if (!TextUtils.isEmpty(strain_name_string)) {
                        DialogUtils.showProgressDialog((FragmentActivity) ctx, "", "", true);
                        String condition = strain_name_string.toString().replace("'", "''");
                        new StrainLibIDAsycTask(condition).execute(strain_name_string.toString());
                    }
                }
            });
            findNearByBtn4.setTag(neverTriedDataArray.getName());
            findNearByBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (NetworkUtils.isNetworkAvailable(((Activity) ctx).getApplicationContext())) {
                        String strainName = v.getTag().toString();
                        onStrainNameClick(strainName);
                    }
                }
            });
        }else{
            textView4.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
        }



        ((ViewPager) container).addView(itemView);

        return itemView;
    }





    /**
     * Runs the strain library lookup off the UI thread and navigates on the UI thread. The name
     * given to the constructor must already have its quotes escaped.
     */
    class StrainLibIDAsycTask extends AsyncTask<String, Void, String[]> {

        private String strainNameClicked;
        public StrainLibIDAsycTask(String strainNameClicked) {
            this.strainNameClicked=strainNameClicked;
        }

        @Override
        protected String[] doInBackground(String... params) {
            // Both entries stay null unless a row matches, and onPostExecute reads that as "not
            // found".
            String[] resultedStringArray=new String[2];
            // fetch strain_lib_id according to strain_name from local db
            DBAdapter dbAdapter = ((ElraTorApp) ctx.getApplicationContext()).getDbAdapter();
            CharSequence strain_name_string = strainNameClicked;
            if (!TextUtils.isEmpty(strain_name_string)) {
                // The escaped name is placed inside a literal condition, not bound as an argument.
                String condition = "strain_name='" + strain_name_string.toString() + "'";
                ArrayList<HashMap<String,String >> matchedRowArraylist = dbAdapter.getStrainLibTable().getAllDataFromTableWithAscendingOrder(dbAdapter.getSqliteDatabase(),
                        "strain_name", condition, null);

                // Only the first matching row is used when several share the same strain name.
                if (matchedRowArraylist!= null &&  !matchedRowArraylist.isEmpty()) {

                    // The keys "starin_lib_id" and "strain_name" must match the column names the
                    // table helper returns. A missing key leaves a null, and the result then
                    // counts as not found.
                    resultedStringArray[0]=matchedRowArraylist.get(0).get("starin_lib_id");//fetch matched starin_lib_id data respect to strain name
                    resultedStringArray[1]=matchedRowArraylist.get(0).get("strain_name");
                }
            }

            return resultedStringArray;
        }

        @Override
        protected void onPostExecute(String[] foundStrainLibId) {
            // The progress dialog shown by the click handler is dismissed before the result is
            // checked, so it closes whether or not a match was found.
            DialogUtils.dismissProgressDialog();
            // Navigation and the analytics event happen only when both the id and the name were
            // found.
            if (foundStrainLibId[0]!=null && foundStrainLibId[1] != null) {
                Intent intent = new Intent(ctx,NewStrainLibDetailsActivity.class);
                Bundle bundle=new Bundle();
                // The same key names are used as extras for the details screen.
                bundle.putString("starin_lib_id", foundStrainLibId[0]);
                bundle.putString("strain_name", foundStrainLibId[1]);
                intent.putExtras(bundle);
                ((TabGroupActivity)((FragmentActivity) ctx).getParent()).startChildActivity("NewStrainLibDetailsActivity", intent);

                GoogleAnalyticsTracker.trackGoogleAnalyticsEvent((FragmentActivity) ctx, "ui_action",
                        "button_press", ctx.getResources().getString(R.string.strainLibraryCellPressed), null);
            }
        }
    }


    /**
     * Sets a coloured circle and a short label on the badge from the species text, compared
     * without regard to case. Indica gives blue "i" and Sativa gives yellow "s". "Hybrid" and
     * "Hyrbrid" give green "h". "Hybrid - Indica", "Hybrid - Indica Dominate" and "Indica -
     * dominant" give green-blue "hi", and "Hybrid - Sativa" and "Hybrid - Sativa Dominate" give
     * green-yellow "hs".
     */
    private void setTileColorOnTextView(TextView tileColorTV1, String speciesType1) {
        // A null species only logs, leaving the badge as inflated.
        if(speciesType1!=null) {
            if (speciesType1.equalsIgnoreCase("Indica")) {

                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable for the same drawable.
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.blue_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.blue_circle));
                }
                tileColorTV1.setText("i");

            } else if (speciesType1.equalsIgnoreCase("Sativa")) {
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.yellow_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.yellow_circle));
                }
                tileColorTV1.setText("s");

            } else if (speciesType1.equalsIgnoreCase("Hybrid")) {

                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_circle));
                }
                tileColorTV1.setText("h");

            } else if (speciesType1.equalsIgnoreCase("Hybrid - Indica")) {

                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
                }
                tileColorTV1.setText("hi");

            }
            else if (speciesType1.equalsIgnoreCase("Hybrid - Indica Dominate")) {
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
                }
                tileColorTV1.setText("hi");
            } else if (speciesType1.equalsIgnoreCase("Hybrid - Sativa")) {
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
                }
                tileColorTV1.setText("hs");

            } else if (speciesType1.equalsIgnoreCase("Hybrid - Sativa Dominate")) {
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_yellow_circle));
                }
                tileColorTV1.setText("hs");

            }else if (speciesType1.equalsIgnoreCase("Indica - dominant")) {
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_blue_circle));
                }
                tileColorTV1.setText("hi");

            }else if (speciesType1.equalsIgnoreCase("Hyrbrid")) {
                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                    tileColorTV1.setBackground(ctx.getResources().getDrawable(R.drawable.green_circle));
                } else {
                    tileColorTV1.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.green_circle));
                }
                tileColorTV1.setText("h");

            }
            else {
                // Any species not listed above also leaves the badge unchanged and is only logged.
                Logger.log("Strain Name = ", "not matching, Species Type = not matching");
            }


        }else
        {
            Logger.log("Species Type = ", "null");

        }


    }

    /**
     * Opens the nearby dispensary list for one strain, using the best location the app holds.
     */
    private void onStrainNameClick(String strainName) {
        double latitude=0.0;
        double longitude=0.0;

        Location mCurrentLocation=null;
        // The device location kept by the application is preferred. When it is null, the last
        // latitude and longitude saved in shared preferences are used.
        ElraTorApp elraTorApp= (ElraTorApp)((FragmentActivity)ctx).getApplication();
        mCurrentLocation=elraTorApp.getCurrentLocation();
        if (mCurrentLocation == null) {
            float[] latlngFromShared = SharedPref.getLatLngFromShared(((FragmentActivity)ctx).getApplication().getApplicationContext());
            // The saved pair is read as index 0 for latitude and index 1 for longitude, then
            // widened from float to double.
            latitude = latlngFromShared[0];
            longitude = latlngFromShared[1];
        } else {
            latitude = mCurrentLocation.getLatitude();
            longitude=mCurrentLocation.getLongitude();
        }

        Intent localMenuPager = new Intent(ctx, FoundDispensaryListActivity.class);
        // The list screen receives "fromWhere", "strainName", "UserId", "latitude", "longitude"
        // and the fixed "urlKey" value as extras.
        localMenuPager.putExtra("fromWhere","NeverTriedItemClick");
        localMenuPager.putExtra("strainName",strainName);
        localMenuPager.putExtra("UserId",userId);
        localMenuPager.putExtra("latitude", latitude);
        localMenuPager.putExtra("longitude", longitude);
        localMenuPager.putExtra("urlKey", "rquest=neverTriedStrainDisp");
        ((TabGroupActivity)((Activity) ctx).getParent()).startChildActivity("FoundDispensaryListActivity", localMenuPager);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity against the inflated root view that instantiateItem
        // returns.
        return view == ((FrameLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((FrameLayout) object);
    }
}
