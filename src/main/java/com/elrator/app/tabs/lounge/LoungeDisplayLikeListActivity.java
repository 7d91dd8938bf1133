/*
 * Lists the users who liked an item. The list of maps arrives in the intent extra "serializeMap".
 * A private adapter inflates one row per map, showing the UserName and loading the
 * ProfileImageThumbnail when it is an https URL, sized to the no_thumb_small placeholder. Tapping
 * a row opens UserDetailsActivity for that UserId inside the parent TabGroupActivity, but only
 * when ElraTorApp.checkUserLogin returns true.
 */
package com.elrator.app.tabs.lounge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.utilitypack.smart.SmartImageView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.tabbar.TabGroupActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LoungeDisplayLikeListActivity extends Activity {
	private final String LOG_TAG = LoungeDisplayLikeListActivity.class.getSimpleName();
	private ListView likeListView;
	/**
	 * Each map is read for the keys "UserId", "UserName" and "ProfileImageThumbnail"; it may
	 * become null if the extra is missing.
	 */
	private ArrayList<HashMap<String, String>> likeMapList;
	private DisplayAdapter adapter;
	
	/**
	 * Measured once from the placeholder drawable in onCreate. Remote thumbnails are then
	 * requested at these dimensions.
	 */
	private int thumbBitmapWidth, thumbBitmapHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_display_all_like_list);
		likeListView = (ListView) findViewById(R.id.likeistView);
		likeMapList = new ArrayList<HashMap<String, String>>();
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			  try {
					likeMapList.clear();
					// A missing extra makes this null, and the size log then throws. The catch
					// keeps likeMapList null, which the check below handles.
					likeMapList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("serializeMap");
					Logger.log(LOG_TAG, "likeMapList: " + likeMapList.size());
			  } catch (Exception e) {
					Logger.printException(e);
			  }
		}
		
		// The adapter is set only for a non-empty list, so a null or empty list leaves the
		// ListView without one.
		if(likeMapList != null && likeMapList.size() > 0 ) {
			adapter = new DisplayAdapter();
			likeListView.setAdapter(adapter);
		}
		
		likeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				if(ElraTorApp.checkUserLogin(LoungeDisplayLikeListActivity.this, " Please register to post in the Lounge.")) {
					// Rows are looked up by position in likeMapList, because getItem returns null.
					String userNameId = likeMapList.get(position).get("UserId");
					Logger.log(LOG_TAG, "Cliked id: " + userNameId);
					
					Intent intent=new Intent(LoungeDisplayLikeListActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId",userNameId);
					((TabGroupActivity)getParent()).startChildActivity("UserDetailActivity", intent);
				}
			}			
		});
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_thumb_small);
		thumbBitmapWidth = bitmap.getWidth();
		thumbBitmapHeight = bitmap.getHeight();
		
		// Only the dimensions were needed, so the decoded placeholder is released right away.
		bitmap.recycle();
	}

	private class DisplayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return likeMapList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call without reusing convertView. If anything throws,
			// whatever was built so far is returned.
			View rowView = null;

			try {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.layout_display_all_like_list_row, parent, false);
				TextView nameTv = (TextView) rowView.findViewById(R.id.nameTv);
				nameTv.setText(likeMapList.get(position).get("UserName"));				
				// The tag holds the UserId and is read only by the log below.
				nameTv.setTag(likeMapList.get(position).get("UserId"));
				
				SmartImageView thumbIv = (SmartImageView) rowView.findViewById(R.id.disp_userImageView);
				ProgressBar thumbPBar  = (ProgressBar) rowView.findViewById(R.id.likethumbProgressBar);
				
				String thumbUrl = likeMapList.get(position).get("ProfileImageThumbnail");
				// Only https URLs are loaded. A missing, empty or http value hides the progress
				// bar and keeps the layout's default image.
				if(thumbUrl != null && thumbUrl.length() > 0 && thumbUrl.startsWith("https:")) {
					thumbIv.setImageBitmapWidthHeight(thumbBitmapWidth, thumbBitmapHeight);
					thumbIv.setImageUrl(thumbUrl, thumbPBar);
				} else {
					thumbPBar.setVisibility(View.GONE);
				}
				Logger.log(LOG_TAG, "Add tag: " + nameTv.getTag());
			} catch(Exception e) {
				Logger.printException(e);
			}
			return rowView;
		}
	}
}
