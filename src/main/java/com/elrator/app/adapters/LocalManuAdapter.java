/*
 * Shows dispensaries as pages in a ViewPager, two per page, using groups built once from a
 * GetProductionDto by GroupListUtils. The constructor fixes that grouping, getCount reports how
 * many groups there are, and instantiateItem fills the two slots of one page from the group for
 * its position. Tapping a slot's image opens DispensaryDetailsTabChooser as a child of the parent
 * TabGroupActivity. The Context passed in must therefore be an Activity whose parent is a
 * TabGroupActivity, because the click handlers cast it that way.
 */
package com.elrator.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.app.R;
import com.elrator.app.dto.GetProductionDto;
import com.elrator.app.dto.LocalMenuDataArray;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.GroupListUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class LocalManuAdapter extends PagerAdapter {


    private GetProductionDto getProductionDto;
    /**
     * Page position to the dispensaries on that page. Pages are looked up by position, so each
     * position from 0 to getCount()-1 must be a key here.
     */
    HashMap<Integer, List<LocalMenuDataArray> > mapList;
    private Context ctx;

    public LocalManuAdapter(GetProductionDto getProductionDto, Context ctx) {
        this.getProductionDto = getProductionDto;
        // The grouping is built once, so the page count stays fixed for the life of the adapter
        // even if the DTO changes later.
        this.mapList = GroupListUtils.getLocalMenuriedList(getProductionDto);
        Log.v("mapList size", "size" + mapList.size());
        this.ctx=ctx;
    }

    @Override
    public int getCount() {
        // One page per group key. For example, five dispensaries split into groups of two give
        // three pages.
        return  mapList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = layoutInflater.inflate(R.layout.local_menu_pager_view, container,
                false);

        ImageView iv1=(ImageView)itemView.findViewById(R.id.img1);
        TextView  localDispNameTV1 =(TextView)itemView.findViewById(R.id.localDispNameTV1);
        TextView  localDispCityTV1 =(TextView)itemView.findViewById(R.id.localDispCityTV1);


        ImageView iv2=(ImageView)itemView.findViewById(R.id.img2);
        TextView  localDispNameTV2 =(TextView)itemView.findViewById(R.id.localDispNameTV2);
        TextView  localDispCityTV2 =(TextView)itemView.findViewById(R.id.localDispCityTV2);



        // The list for this page has at most two entries used: index 0 fills the first slot and
        // index 1 fills the second.
        List<LocalMenuDataArray> map=mapList.get(position);
        Log.v("position"+position, "size" + map.size());
        // The first slot is filled only when the group has an entry at index 0. Otherwise its
        // image and texts stay as the layout inflated them, with no click handler.
        if(map.size() >= 1 && map.get(0) !=null) {
            // Picasso is asked to load only when the thumbnail URL is non-empty. A failed load
            // falls back to the app icon.
            if(!TextUtils.isEmpty(map.get(0).getDisThumbImg()))
                Picasso.with(ctx).load(Uri.parse(map.get(0).getDisThumbImg().toString())).error(R.drawable.elrator_icon).into(iv1);
            String localDispNameString1="", localDispCityString1="";
            // If a getter throws, the names keep their "" defaults. If only getDispensaryCity
            // throws, the name is already set and only the city shows empty.
            try {
                localDispNameString1=map.get(0).getDispensaryName();
                localDispCityString1=map.get(0).getDispensaryCity();
            }catch (Exception exception){
                exception.printStackTrace();
            }
            localDispNameTV1.setText(localDispNameString1);
            localDispCityTV1.setText(localDispCityString1);
           final String dispensaryId1=map.get(0).getDispensaryId();
            iv1.setTag(dispensaryId1);
            // The name variable is reassigned inside the try, so a final copy is needed for the
            // anonymous listener to capture it.
            final String finalLocalDispNameString1 = localDispNameString1;
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The details screen receives the dispensary id and name under the keys
                    // "DispensaryId" and "DispensaryName". The id comes from the captured value,
                    // not from the image's tag.
                    Bundle viewbundle = new Bundle();
                    viewbundle.putString("DispensaryId", dispensaryId1);
                    viewbundle.putString("DispensaryName", finalLocalDispNameString1);
                    Intent intent = new Intent(ctx, DispensaryDetailsTabChooser.class);
                    intent.putExtras(viewbundle);
                    ((TabGroupActivity) ((Activity) ctx).getParent()).startChildActivity("DispensaryDetailsTabChooser", intent);
                }
            });

        }
        // The second slot follows the same rules as the first, using index 1, so a page with one
        // dispensary leaves this slot untouched.
        if(map.size() >= 2 && map.get(1) !=null) {
            if(!TextUtils.isEmpty(map.get(1).getDisThumbImg()))
                Picasso.with(ctx).load(Uri.parse(map.get(1).getDisThumbImg().toString())).error(R.drawable.elrator_icon).into(iv2);
            String localDispNameString2="", localDispCityString2="";
            try {
                localDispNameString2=map.get(1).getDispensaryName();
                localDispCityString2=map.get(1).getDispensaryCity();
            }catch (Exception exception){
                exception.printStackTrace();
            }
            localDispNameTV2.setText(localDispNameString2);
            localDispCityTV2.setText(localDispCityString2);
           final String dispensaryId2=map.get(1).getDispensaryId();
            iv2.setTag(dispensaryId2);
            final String finalLocalDispNameString2 = localDispNameString2;
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                    Bundle viewbundle = new Bundle();
                    viewbundle.putString("DispensaryId", dispensaryId2);
                    viewbundle.putString("DispensaryName", finalLocalDispNameString2);
                    Intent intent = new Intent(ctx, DispensaryDetailsTabChooser.class);
                    intent.putExtras(viewbundle);
                    ((TabGroupActivity) ((Activity) ctx).getParent()).startChildActivity("DispensaryDetailsTabChooser", intent);
                }
            });

        }


        ((ViewPager) container).addView(itemView);

        return itemView;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the inflated root view
        // itself as the page key.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
