package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.utils.TextLinkClickListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener,BudBaseInterface,ReViewBudBaseInterface,DisMenuBaseInterface,TextLinkClickListener,BudTHoughtBudBaseInterface,StrainListInterface {


    private int menuItemCount = 0;
    private View dialogView;

    private ArrayList<HashMap<String, Object>> menuList;





    @Override
    public View getDisMenuRow(int position, LayoutInflater inflater) {
        String tempStrainHeadingString, tempQty1String, tempQty2String, tempQty3String, tempQty4String, tempQty5String;

        View menuLayoutView = inflater.inflate(R.layout.layout_disp_menu_list, null, false);
        LinearLayout menuLL = (LinearLayout) menuLayoutView.findViewById(R.id.menuLL);

        HashMap<String, Object> menuMap = menuList.get(position);

        //heading row

        View headingItemView = inflater.inflate(R.layout.layout_disp_menu_list_item, null, false);

        final android.widget.TextView titleTextView = (android.widget.TextView) headingItemView.findViewById(R.id.title_disp_menu_list_item_layout);
        android.widget.TextView colourTextView = (android.widget.TextView) headingItemView.findViewById(R.id.tile_colour_tv_disp_menu_list_item_layout);
        android.widget.TextView hiddenTextView = (android.widget.TextView) headingItemView.findViewById(R.id.hidden_textview_for_price_alignment);

        android.widget.TextView descriptionTextView = (android.widget.TextView) headingItemView.findViewById(R.id.description_disp_menu_list_item_layout);

        android.widget.TextView qty1TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty1_disp_menu_list_item_layout);
        android.widget.TextView qty2TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty2_disp_menu_list_item_layout);
        android.widget.TextView qty3TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty3_disp_menu_list_item_layout);
        android.widget.TextView qty4TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty4_disp_menu_list_item_layout);
        android.widget.TextView qty5TextView = (android.widget.TextView) headingItemView.findViewById(R.id.qty5_disp_menu_list_item_layout);

        LinearLayout headingLL = (LinearLayout) headingItemView.findViewById(R.id.menuListItemLL);

        try {

            JSONArray headingtextArray = (JSONArray) menuMap.get("heading");

            tempStrainHeadingString = "";
            tempQty1String = "";
            tempQty2String = "";
            tempQty3String = "";
            tempQty4String = "";
            tempQty5String = "";

            try {
                tempStrainHeadingString = headingtextArray.getString(0);
                tempQty1String = headingtextArray.getString(1);
                tempQty2String = headingtextArray.getString(2);
                tempQty3String = headingtextArray.getString(3);
                tempQty4String = headingtextArray.getString(4);
                tempQty5String = headingtextArray.getString(5);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log("JSONException", "JSONException in headingArray");
            }

            //heading quantities, also shown in the strain details dialog
            final String qty1Text = tempQty1String;
            final String qty2Text = tempQty2String;
            final String qty3Text = tempQty3String;
            final String qty4Text = tempQty4String;
            final String qty5Text = tempQty5String;

            headingLL.setBackgroundColor(getResources().getColor(R.color.white));

            titleTextView.setText(tempStrainHeadingString);
            titleTextView.setTextColor(getResources().getColor(R.color.green));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            colourTextView.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.GONE);
            hiddenTextView.setVisibility(View.VISIBLE);

            qty1TextView.setText(tempQty1String);
            qty1TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty1TextView.setTextColor(getResources().getColor(R.color.green));
            qty1TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty2TextView.setText(tempQty2String);
            qty2TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty2TextView.setTextColor(getResources().getColor(R.color.green));
            qty2TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty3TextView.setText(tempQty3String);
            qty3TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty3TextView.setTextColor(getResources().getColor(R.color.green));
            qty3TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty4TextView.setText(tempQty4String);
            qty4TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty4TextView.setTextColor(getResources().getColor(R.color.green));
            qty4TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            qty5TextView.setText(tempQty5String);
            qty5TextView.setTypeface(Typeface.DEFAULT_BOLD);
            qty5TextView.setTextColor(getResources().getColor(R.color.green));
            qty5TextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

            Logger.log("DispensaryDetailsTabChooser getDisMenuRow() headingTextRow = ", tempStrainHeadingString + ", " + tempQty1String + ", " + tempQty2String + ", " + tempQty3String + ", " + tempQty4String + ", " + tempQty5String);
            //first add the heading row and then add the item rows
            menuLL.addView(headingItemView);

            Logger.log("1 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "1");


            Logger.log("2 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "2");
            JSONArray detailsArrayJSON = (JSONArray) menuMap.get("detail");
            Logger.log("DispensaryDetailsTabChooser getDisMenuRow() detailsArrayJSON = ", detailsArrayJSON.toString());

            Logger.log("3 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", "3");
            //now add the menu items

            for (int i = 0; i < detailsArrayJSON.length(); i++) {

                //inflate the menu item row and add it to linearlayout
                View menuItem = inflater.inflate(R.layout.layout_disp_menu_list_item, null, false);

                LinearLayout menuItemRelativeLayout = (LinearLayout) menuItem.findViewById(R.id.menuListItemRelativeLayout);
                android.widget.TextView circleColourTextView = (android.widget.TextView) menuItem.findViewById(R.id.tile_colour_tv_disp_menu_list_item_layout);
                final android.widget.TextView menuItemTitleTextView = (android.widget.TextView) menuItem.findViewById(R.id.title_disp_menu_list_item_layout);
                final android.widget.TextView thcInStrain = (android.widget.TextView) menuItem.findViewById(R.id.thc_in_strain_textview);
                final android.widget.TextView cbdInStrain = (android.widget.TextView) menuItem.findViewById(R.id.cbd_in_strain_textview);
                android.widget.TextView menuItemDescriptionTextView = (android.widget.TextView) menuItem.findViewById(R.id.description_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty1TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty1_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty2TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty2_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty3TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty3_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty4TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty4_disp_menu_list_item_layout);
                android.widget.TextView menuItemQty5TextView = (android.widget.TextView) menuItem.findViewById(R.id.qty5_disp_menu_list_item_layout);

                if(i==detailsArrayJSON.length()-1){
                    View dividerView = menuItem.findViewById(R.id.divider_disp_menu_list_item_layout);
                    dividerView.setVisibility(View.INVISIBLE);
                }


                //get individual item details now

                JSONObject individualitemObject = detailsArrayJSON.getJSONObject(i);
                JSONArray menuDataJsonArray = individualitemObject.getJSONArray("menudata");

                String tempStrainNameString = "", tempStrainDescriptionString = "", tempPrice1TextString = "", tempPrice2TextString = "", tempPrice3TextString = "", tempPrice4TextString = "", tempPrice5TextString = "", tempStrainTypeString = "";
                String tempTHCinStrainString="",tempCBDinStrainString="";
                String tempStrainImageUrlString = "";

                try {
                    tempTHCinStrainString = (String) individualitemObject.get("thc");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try {
                    tempCBDinStrainString = (String) individualitemObject.get("cbd");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    tempStrainImageUrlString = (String) individualitemObject.get("strainImage");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try{
                    tempStrainDescriptionString = (String) individualitemObject.get("description");
                }catch (JSONException e){
                    e.printStackTrace();
                }

                Logger.log("4 >>>>>>>>>>>>>>>>>>>>>>>", "4");

                //THC and CBD to one decimal place

                try {
                    tempTHCinStrainString = String.format("%.1f",Double.valueOf(tempTHCinStrainString));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                try {
                    tempCBDinStrainString = String.format("%.1f",Double.valueOf(tempCBDinStrainString));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                final String thcInStrainImg = tempTHCinStrainString;
                final String cbdInStrainImg = tempCBDinStrainString;
                final String strainImageUrl = tempStrainImageUrlString;
                final String strainDescription = tempStrainDescriptionString;

                try {

                    tempStrainNameString = menuDataJsonArray.getString(0);
                    tempPrice1TextString = menuDataJsonArray.getString(1);
                    tempPrice2TextString = menuDataJsonArray.getString(2);
                    tempPrice3TextString = menuDataJsonArray.getString(3);
                    tempPrice4TextString = menuDataJsonArray.getString(4);
                    tempPrice5TextString = menuDataJsonArray.getString(5);

                    tempStrainTypeString = menuDataJsonArray.getString(6);

                    Logger.log("tempPrice1TextString = ", tempPrice1TextString);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //now initialize final variables for anonymous class scoping

                final String strainName = tempStrainNameString;
                final String price1Text = tempPrice1TextString;
                final String price2Text = tempPrice2TextString;
                final String price3Text = tempPrice3TextString;
                final String price4Text = tempPrice4TextString;
                final String price5Text = tempPrice5TextString;
                final String strainType = tempStrainTypeString;

                //now add all the texts to the menu

                menuItemTitleTextView.setText(strainName);

                Logger.log("price1Text = ", price1Text);

                Logger.log("tempStrainImageUrlString",">"+tempStrainImageUrlString+"<");

                menuItemTitleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("final strainImageUrl",">"+strainImageUrl+"<");
                        if (strainImageUrl.equals("")){
                            Toast.makeText(getApplicationContext(),"Photo not available!!!",Toast.LENGTH_SHORT).show();
                        }else {
                            try {
                                if (!TextUtils.isEmpty(strainImageUrl)) {
                                    if (strainImageUrl.startsWith("https:")) {
                                        final Dialog dialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
                                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_show_strain_image_and_details_dialog, null);

                                        final ImageView imageView = (ImageView) dialogView.findViewById(R.id.strainBigImageView);
                                        android.widget.TextView titleTV = (android.widget.TextView) dialogView.findViewById(R.id.strainImageNameTv);
                                        final android.widget.TextView thcInStrainImage = (android.widget.TextView) dialogView.findViewById(R.id.thc_in_strain_image_textview);
                                        final android.widget.TextView cbdInStrainImage = (android.widget.TextView) dialogView.findViewById(R.id.cbd_in_strain_image_textview);
                                        android.widget.TextView descriptionTV = (android.widget.TextView) dialogView.findViewById(R.id.strainImageDescriptionTv);

                                        RelativeLayout strainImageContainerRL = (RelativeLayout)dialogView.findViewById(R.id.strainImageContainerRL);

                                        android.widget.TextView qty1TV = (android.widget.TextView)dialogView.findViewById(R.id.qty1_strain_details);
                                        android.widget.TextView qty2TV = (android.widget.TextView)dialogView.findViewById(R.id.qty2_strain_details);
                                        android.widget.TextView qty3TV = (android.widget.TextView)dialogView.findViewById(R.id.qty3_strain_details);
                                        android.widget.TextView qty4TV = (android.widget.TextView)dialogView.findViewById(R.id.qty4_strain_details);
                                        android.widget.TextView qty5TV = (android.widget.TextView)dialogView.findViewById(R.id.qty5_strain_details);

                                        android.widget.TextView price1TV = (android.widget.TextView)dialogView.findViewById(R.id.price1_strain_details);
                                        android.widget.TextView price2TV = (android.widget.TextView)dialogView.findViewById(R.id.price2_strain_details);
                                        android.widget.TextView price3TV = (android.widget.TextView)dialogView.findViewById(R.id.price3_strain_details);
                                        android.widget.TextView price4TV = (android.widget.TextView)dialogView.findViewById(R.id.price4_strain_details);
                                        android.widget.TextView price5TV = (android.widget.TextView)dialogView.findViewById(R.id.price5_strain_details);

                                        if(strainType.equalsIgnoreCase("Indica")){
                                            strainImageContainerRL.setBackgroundColor(getResources().getColor(R.color.blue));
                                        }else if(strainType.equalsIgnoreCase("Sativa")){
                                            strainImageContainerRL.setBackgroundColor(getResources().getColor(R.color.yellow));
                                        }else if(strainType.equalsIgnoreCase("Hybrid")){
                                            strainImageContainerRL.setBackgroundColor(getResources().getColor(R.color.green));
                                        }

                                        if(strainType.equalsIgnoreCase("")){
                                            titleTV.setText(strainName);
                                        }else {
                                            titleTV.setText(strainName + " (" + strainType + ")");
                                        }

                                        if(!thcInStrainImg.equals("")) {
                                            thcInStrainImage.setText(thcInStrainImg + "% THC");
                                        }

                                        if(!cbdInStrainImg.equals("")) {
                                            cbdInStrainImage.setText(" / " + cbdInStrainImg + "% CBD");
                                        }

                                        if(!strainDescription.equals("")) {
                                            descriptionTV.setText(strainDescription);
                                        }else {
                                            descriptionTV.setVisibility(View.GONE);
                                        }
                                        qty1TV.setText(qty1Text);
                                        qty2TV.setText(qty2Text);
                                        qty3TV.setText(qty3Text);
                                        qty4TV.setText(qty4Text);
                                        qty5TV.setText(qty5Text);

                                        price1TV.setText(price1Text);
                                        price2TV.setText(price2Text);
                                        price3TV.setText(price3Text);
                                        price4TV.setText(price4Text);
                                        price5TV.setText(price5Text);



                                        final ProgressBar pBar = (ProgressBar) dialogView.findViewById(R.id.thumbProgressBarOfStrainImage);

                                        View cancelImageButton = dialogView.findViewById(R.id.cancelIBtn);
                                        cancelImageButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });

                                        Thread thumb = new Thread(new Runnable() {

                                            private void updateUI(final Bitmap bitmap){
                                                final Bitmap bitmapImage = bitmap;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        Logger.log("doInBackground()", strainImageUrl);
                                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapImage);
                                                        imageView.setBackground(bitmapDrawable);
                                                        pBar.setVisibility(View.GONE);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void run() {
                                                Bitmap bitmap = null;
                                                try {
                                                    InputStream in = (InputStream) new URL(strainImageUrl).getContent();
                                                    bitmap = BitmapFactory.decodeStream(in);
                                                    in.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                updateUI(bitmap);
                                            }
                                        });
                                        thumb.start();


                                        dialog.setContentView(dialogView);
                                        dialog.show();
                                        Logger.log("start","start");


                                        Logger.log("stop","stop");
                                    }

                                }
                            } catch (Exception e) {
                                Logger.log("exception","exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });

                if(!thcInStrainImg.equals("")) {
                    thcInStrain.setVisibility(View.VISIBLE);
                    thcInStrain.setText(thcInStrainImg + "% THC");
                }

                if(!cbdInStrainImg.equals("")) {
                    cbdInStrain.setVisibility(View.VISIBLE);
                    cbdInStrain.setText(" / " + cbdInStrainImg + "% CBD");
                }

                if(!strainDescription.equals("")) {
                    menuItemDescriptionTextView.setText(strainDescription);
                }else {
                    menuItemDescriptionTextView.setVisibility(View.GONE);
                }

                menuItemDescriptionTextView.setText(strainDescription);

                menuItemQty1TextView.setText(price1Text);
                menuItemQty2TextView.setText(price2Text);
                menuItemQty3TextView.setText(price3Text);
                menuItemQty4TextView.setText(price4Text);
                menuItemQty5TextView.setText(price5Text);

                Logger.log("DispensaryDetailsTabChooser getDisMenuRow() menuDataJsonArray ItemTextRow = ", tempStrainNameString + ", " + tempStrainDescriptionString + ", " + tempPrice1TextString + ", " + tempPrice2TextString + ", " + tempPrice3TextString + ", " + tempPrice4TextString + ", " + tempPrice5TextString + ", " + tempStrainTypeString);

                if (strainType.equalsIgnoreCase("Indica")) {
                    circleColourTextView.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                    circleColourTextView.setText("i");
                } else if (strainType.equalsIgnoreCase("Sativa")) {
                    circleColourTextView.setBackground(getResources().getDrawable(R.drawable.circle_yellow));
                    circleColourTextView.setText("S");
                } else if (strainType.equalsIgnoreCase("Hybrid")) {
                    circleColourTextView.setBackground(getResources().getDrawable(R.drawable.circle_green));
                    circleColourTextView.setText("h");
                }else {
                    circleColourTextView.setVisibility(View.INVISIBLE);
                }
                //now do the user ratings part by getting JSONObject userdata

                LinearLayout userRatingLL = (LinearLayout) menuItem.findViewById(R.id.user_rating_LL_disp_menu_list_item_layout);
                JSONObject userDataJSON = individualitemObject.getJSONObject("userdata");

                String userRating = userDataJSON.getString("userrating");
                Logger.log("DispensaryDetailsTabChooser >>>  getDisMenuRow() >>> userRating = ", userRating);

                if (userRating.equals("0")) {

                    // don't show the logged in user's rating and avg rating

                } else {



                    //otherwise show the user rating
                    userRatingLL.setVisibility(View.VISIBLE);

                    String strengthRating = userDataJSON.getString("strength_rate");
                    String avgRating = null;
                    try {
                        avgRating = userDataJSON.getString("avg_rating");
                        Logger.log("inside if >>>>>>>>>>>>>>>>>>>>>>>>>>avgRating = ", avgRating+"null");
                    }catch (Exception e){
                        Logger.printException(e);
                    }

                    android.widget.TextView userRatingsTV = (android.widget.TextView) menuItem.findViewById(R.id.user_ratings_tv_disp_menu_list_item_layout);
                    userRatingsTV.setText("User Ratings(" + userRating + ")"+"  ");
                    userRatingsTV.setTextColor(getResources().getColor(R.color.green));

                    android.widget.TextView strengthRatingTV = (android.widget.TextView) menuItem.findViewById(R.id.strength_rating_tv_disp_menu_list_item_layout);
                    strengthRatingTV.setText(strengthRating + " | ");
                    strengthRatingTV.setTextColor(getResources().getColor(R.color.green));

                    android.widget.TextView avgRatingTV = (android.widget.TextView) menuItem.findViewById(R.id.avg_ratings_tv_disp_menu_list_item_layout);
                    avgRatingTV.setText(avgRating);
                    avgRatingTV.setTextColor(getResources().getColor(R.color.green));

                    int userRatingInt = Integer.parseInt(userRating);

                    Logger.log("Binggggggooooooo", "Bingggggggggggoooooooooo");
                    //add one star per rating point
                    for (int j = 0; j < userRatingInt; j++) {

                        TextView starImage = new TextView(getApplicationContext());
                        starImage.setText("");
                        starImage.setBackgroundResource(R.drawable.star_fill_big);
                        starImage.setTextColor(Color.BLACK);
                        starImage.setGravity(Gravity.CENTER);
                        starImage.setFont(R.string.fontName_dinRound);


                        userRatingLL.addView(starImage);

                    }
                }

                menuItemCount = menuItemCount++;
                menuLL.addView(menuItem);
            }
        } catch (Resources.NotFoundException e) {
            Logger.printException(e);
        } catch (JSONException e) {
            Logger.printException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return menuLayoutView;
    }

}
