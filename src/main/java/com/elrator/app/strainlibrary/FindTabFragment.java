/*
 * Shows a list of dispensaries parsed from a JSON server response, in a fragment whose activity
 * sits inside a tab group. onCreateView creates the shared menuMapList and the list view, so
 * setResultData relies on it having run first. setResultData turns each entry of the
 * "MenuDispensaryList" array into a map of strings in menuMapList, which the inner adapter reads
 * by position. Tapping a row builds an Intent with the dispensary's id, decoded name, flag and
 * position, and starts the details screen as a child of the parent tab group.
 */
package com.elrator.app.strainlibrary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTabFragment extends Fragment{

	/**
	 * Written by setResultData and read by the adapter; each map holds one dispensary's fields as
	 * strings.
	 */
	ArrayList<HashMap<String,String>> menuMapList;
	ListView foundDispensariesListView;
	private int thumbBitmapWidth, thumbBitmapHeight;
	private DisplayMetrics displayMetrics;
	
	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		menuMapList = new ArrayList<HashMap<String,String>>();
		
		// Inflates with the parent activity's context, so getActivity().getParent() must not be
		// null here.
		View findTabFragmentView = LayoutInflater.from(getActivity().getParent()).inflate(R.layout.layout_listview, container,false);
		foundDispensariesListView = (ListView) findTabFragmentView.findViewById(R.id.listView);
		
		
		// Get screen metrics information
		displayMetrics = new DisplayMetrics();
		// Fills displayMetrics with the size and density of the default display.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Read bitmap from the specified image
		Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bf_user_picdisplay);

		// Set parameters for the user thumb image
		thumbBitmapWidth = thumbBitmap.getWidth();
		thumbBitmapHeight = thumbBitmap.getHeight();
		// Only the width and height are kept, so the bitmap's pixel memory is freed at once.
		thumbBitmap.recycle();
		return findTabFragmentView;
     }
	
	
    /**
     * A "success" of "1" rebuilds the list, "0" shows the server's "msg" in a toast, and any other
     * value throws and is only logged. For example, {"success":"1","MenuDispensaryList":[]} leaves
     * an empty list, shows the "not available nearby" toast and binds an empty adapter.
     * messageType 1 also dismisses the progress dialog, whatever the outcome.
     */
    void setResultData(int messageType, String responseResult) {
    	try {
			// Clearing first means each response replaces the earlier rows for every messageType.
			menuMapList.clear();
			
			JSONObject resultJsonObject = new JSONObject(responseResult);
			String success = resultJsonObject.getString("success");

			if(success != null && success.equals("1")) {

				if(messageType == 2) {

					//clear menuMapList
					menuMapList.clear();
				}

				JSONArray jsonarray = resultJsonObject.getJSONArray("MenuDispensaryList");

				// A missing key in any entry makes getString throw, which ends the loop. Rows
				// added before that point stay in menuMapList, but no new adapter is set.
				for(int idx = 0; idx<jsonarray.length(); idx++) {
					JSONObject menuJsonObject = jsonarray.getJSONObject(idx);

					HashMap<String,String> map = new HashMap<String, String>();
					map.put("DispensaryId", menuJsonObject.getString("DispensaryId"));
					map.put("distance", menuJsonObject.getString("distance"));
					map.put("DispensaryName", menuJsonObject.getString("DispensaryName"));
					map.put("City", menuJsonObject.getString("City"));
					map.put("StreetAddress", menuJsonObject.getString("StreetAddress"));
					map.put("DispensaryId", menuJsonObject.getString("DispensaryId"));
					map.put("State", menuJsonObject.getString("State"));
					map.put("ZipCode", menuJsonObject.getString("ZipCode"));
					map.put("flag", menuJsonObject.getString("flag"));
					map.put("DispensaryImageUrl", menuJsonObject.getString("DispensaryImageUrl"));
					map.put("Bio", menuJsonObject.getString("Bio"));

					//thumbnail image
					map.put("DispensaryThumbImageUrl", menuJsonObject.getString("DispensaryThumbImageUrl"));

					map.put("PhoneNumber", menuJsonObject.getString("PhoneNumber"));

					// lat and long are optional, so rows without them have no such keys.
					if(menuJsonObject.has("lat"))
						map.put("lat", menuJsonObject.getString("lat"));

					if(menuJsonObject.has("long"))
						map.put("long", menuJsonObject.getString("long"));

					menuMapList.add(map);
				}
				
				Logger.log("FoundDispensaryListActivity >>> ","onBudTaskComplete >>> menuMapList = "+menuMapList.toString());				
				
				if(menuMapList.size() == 0) {
					Toast.makeText(getActivity(), "Sorry, this strain is not available nearby.", Toast.LENGTH_SHORT).show();
				}
				// A new adapter is bound on every successful response.
				foundDispensariesListView.setAdapter(new FoundDispensiesListAdapter());
			}
			else if(success != null && success.equals("0")) {
				String msgString = resultJsonObject.getString("msg");
				Toast.makeText(getActivity().getApplicationContext(), msgString, Toast.LENGTH_SHORT).show();					
			}
			else {
				// Sends any unexpected success value to the catch block, so only a log entry
				// results.
				throw new Exception();
			}
		} catch (Exception e) {
			Logger.printException(e);
		} finally {
			// The list may have been cleared or partly filled above, so a bound adapter is told.
			if (foundDispensariesListView.getAdapter() != null) {
				((BaseAdapter) foundDispensariesListView.getAdapter()).notifyDataSetChanged();
			}
			// The progress dialog is dismissed here even when parsing failed.
			if (messageType == 1) {
				DialogUtils.dismissProgressDialog();
			}
		}
    }
    
	/**
	 * Reads menuMapList directly, so its count follows the list's current size.
	 */
	class FoundDispensiesListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		public FoundDispensiesListAdapter() {
			inflater = LayoutInflater.from(getActivity().getParent().getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return menuMapList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from menuMapList by position, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final HashMap<String, String> dataMap = menuMapList.get(position);
			
			// A fresh row is inflated on each call; convertView is not reused.
			final View view = inflater.inflate(R.layout.layout_following_list_row, null);

			final String dispensaryId =  dataMap.get("DispensaryId");
			
			TextView dispNameTv = (TextView) view.findViewById(R.id.nameTv);
			
			// DispensaryName arrives Base64-encoded. It is decoded with flags 0 (Base64.DEFAULT),
			// and the bytes become text in the platform's default charset.
			final String decodedName= new String(Base64.decode(menuMapList.get(position).get("DispensaryName").getBytes(),0));
			
			dispNameTv.setText(decodedName);
			
			SmartImageView userIv = (SmartImageView) view.findViewById(R.id.disp_userImageView);
			
			ProgressBar likethumbPB = (ProgressBar) view.findViewById(R.id.likethumbProgressBar);
			likethumbPB.setVisibility(View.VISIBLE);
			
			final String userImgUrl = menuMapList.get(position).get("DispensaryImageUrl");
			
			// Only URLs beginning with "https:" are loaded; for any other URL the view keeps its
			// default image. The progress bar is hidden right after the call in both branches.
			if(userImgUrl != null && userImgUrl.length() > 0 && userImgUrl.startsWith("https:")) {
				userIv.setImageUrl(userImgUrl, likethumbPB);
				likethumbPB.setVisibility(View.GONE);
			}
			else {
				likethumbPB.setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String flag=dataMap.get("flag");
					Bundle viewbundle=new Bundle();
					viewbundle.putString("DispensaryId",dispensaryId);
					viewbundle.putString("DispensaryName",decodedName);
					viewbundle.putString("flag", flag);
					viewbundle.putInt("position", position);
					// The bundle is stored as the row's tag and read back straight away, so the
					// Intent receives these same four extras.
					view.setTag(viewbundle);
					Bundle bundle = (Bundle) view.getTag();
					final Intent intent = new Intent(getActivity(), DispensaryDetailsTabChooser.class);
					intent.putExtras(bundle);

					((TabGroupActivity)getActivity().getParent()).startChildActivity("DispensaryDetailsTabChooser",intent);

					//tracking
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(getActivity(), "ui_action", "button_press", getResources().getString(R.string.dispensarySelectedDispensaries), null);
				}
			});
			return view;
		}

	}
}
