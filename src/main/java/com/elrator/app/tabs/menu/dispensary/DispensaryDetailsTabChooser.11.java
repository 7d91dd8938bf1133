package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a dispensary's bud-thought/strain feed and its strain list; both share the pull-to-refresh
 * list, the footer and noOfRecordFetchedFromRequest.
 */
public class DispensaryDetailsTabChooser extends Activity implements
        View.OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
        DisMenuBaseInterface, TextLinkClickListener,
        BudTHoughtBudBaseInterface, StrainListInterface 
{
	private ArrayList<HashMap<String, String>> strainList;
	private ListView listView;
	protected PullToRefreshListView myBudPTRListView;
	protected DisBudThoughtListAdapter disBudTHoughtListAdapter;
	private ArrayList<HashMap<String, String>> budThought_list;
	public int noOfRecordFetchedFromRequest = 0;
	
    private ArrayList<HashMap<String, String>> likeMapList;

    // reqType 1: load more, reqType 2: pull-to-refresh update
    @Override
    public void onBudThoughtTaskComplete(int reqType, String result) 
	{
    	Logger.log("myBudMapList size:", budThought_list.size()+"");
    	try {
    		JSONObject mainJsonObj = new JSONObject(result);
    		String success = mainJsonObj.getString("success");
    		
    		// Only "1" updates the list, "0" shows the server's msg, and any other value (or a
    		// missing key) is thrown, logged and otherwise ignored.
    		if((success!=null && success.equals("1")))
			{
				// A refresh replaces the list, while load-more appends the new page to what is
				// already there.
				if(reqType == 2){
    				budThought_list.clear();
    			}
    													
				JSONArray loungeListJsonArr = mainJsonObj.getJSONArray("LoungeList");										
				// Counts every record in this page, bud thoughts and strains alike, before any is
				// parsed.
				noOfRecordFetchedFromRequest = loungeListJsonArr.length();
				for(int i=0; i<loungeListJsonArr.length(); i++)
				{
					JSONObject loungeJsonObj = loungeListJsonArr.getJSONObject(i);
					String type = loungeJsonObj.getString("type");
					// Only type "0" is a bud thought; every other type value is parsed as a strain
					// record.
					if(type != null && type.equals("0")){

						HashMap<String, String> budThoughtMap = new HashMap<String, String>();
						
						if(!loungeJsonObj.isNull("budThoughtUrl"))
							budThoughtMap.put("budThoughtUrl", loungeJsonObj.getString("budThoughtUrl"));

						budThoughtMap.put("type", type);
						// getString throws on a missing key, which ends the loop: maps added
						// before it stay in budThought_list, but the list is not redrawn.
						budThoughtMap.put("bud_thought_id", loungeJsonObj.getString("bud_thought_id"));
						budThoughtMap.put("BudThought", loungeJsonObj.getString("BudThought"));
						budThoughtMap.put("thumbnailUrl", loungeJsonObj.getString("thumbnailUrl"));
						budThoughtMap.put("UserId", loungeJsonObj.getString("UserId"));
						budThoughtMap.put("UserName", loungeJsonObj.getString("UserName"));
						budThoughtMap.put("LikeCount", loungeJsonObj.getString("LikeCount"));
						budThoughtMap.put("CommentCount", loungeJsonObj.getString("CommentCount"));
						budThoughtMap.put("likeFlag", loungeJsonObj.getString("likeFlag"));
						
						if(loungeJsonObj.has("bud_thought_post_date"))
							budThoughtMap.put("bud_thought_post_date", loungeJsonObj.getString("bud_thought_post_date"));
						
						budThoughtMap.put("budThoughtUrl", loungeJsonObj.getString("budThoughtUrl"));
						
						budThoughtMap.put("LikeArray", loungeJsonObj.getString("LikeArray"));
						budThoughtMap.put("CommentList", loungeJsonObj.getString("CommentList"));
						budThoughtMap.put("isImage", loungeJsonObj.getString("isImage"));				
						// optString gives an empty string when the key is absent, so this field
						// alone cannot fail the record.
						budThoughtMap.put("atRateUsersList", loungeJsonObj.optString("atRateUsersList"));
						
						budThought_list.add(budThoughtMap);
					}else{
						
						HashMap<String, String> strainMap = new HashMap<String, String>();
						strainMap.put("type", type);
						strainMap.put("StrainId", loungeJsonObj.getString("StrainId"));
						strainMap.put("StrainName", loungeJsonObj.getString("StrainName"));
												
						if(loungeJsonObj.has("strain_post_date"))
							strainMap.put("strain_post_date", loungeJsonObj.getString("strain_post_date"));
						
						// The map key differs from the JSON key "Dispensory"; readers use
						// "DispensaryName".
						strainMap.put("DispensaryName", loungeJsonObj.getString("Dispensory"));
						strainMap.put("Species", loungeJsonObj.getString("Species"));
						strainMap.put("pictureUrl", loungeJsonObj.getString("pictureUrl"));
						strainMap.put("OverallRating", loungeJsonObj.getString("OverallRating"));
						strainMap.put("StrainsImageUrl", loungeJsonObj.getString("StrainsImageUrl"));
						strainMap.put("StrainsThumbImageUrl", loungeJsonObj.getString("StrainsThumbImageUrl"));
						strainMap.put("UserId", loungeJsonObj.getString("UserId"));
						strainMap.put("UserName", loungeJsonObj.getString("UserName"));
						strainMap.put("ZipCode", loungeJsonObj.getString("ZipCode"));
						strainMap.put("DispensaryId", loungeJsonObj.getString("DispensaryId"));
						strainMap.put("LikeCount", loungeJsonObj.getString("LikeCount"));						
						strainMap.put("likeFlag", loungeJsonObj.getString("likeFlag"));
						
						strainMap.put("LikeArray", loungeJsonObj.getString("LikeArray"));
						
						budThought_list.add(strainMap);
					}
					
				}
					
				if(reqType == 1)
				{
					addFooterView();
				}
				showBudToughtList(reqType, budThought_list);									
											
			}
    		else if(success!=null && success.equals("0")){
				String msg = mainJsonObj.getString("msg");
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, msg, 0).show();
			}else{
				throw new Exception();
			}
    		
    	} catch (Exception e) {
    		Logger.printException(e);
		}
    	finally{
    		// Runs on every outcome, including parse failures, so the progress dialog or the
    		// refresh spinner is always cleared.
    		if(reqType == 1){
    			DialogUtils.dismissProgressDialog();
    		}
    		else if(reqType == 2){
    			myBudPTRListView.onRefreshComplete();
    		}
    		setFooterViewVisibility(View.GONE);
    	}
	}
	
	private void sendLikeRequest(
			final String requestString, 
			final String methodUrl, 
			final int position,
			final String likeFlag) {
		
		// The POST runs off the UI thread; the list is changed only through
		// makeUiOperationForLike, which posts back to it.
		new Thread(new Runnable() {
			public void run() {
				HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
				String response = httpsConn.getResponseFromHttpPostRequest("https://www.dispensary-app.example/production/api1.5/api.php?"+methodUrl,requestString);
				
				try{
					JSONObject mainJsonObj = new JSONObject(response);
					// Any other reply, or an unparsable one, is only logged and the item keeps its
					// old like state.
					if(!mainJsonObj.isNull("success") && mainJsonObj.getString("success").equals("1"))
					{
						makeUiOperationForLike(position, likeFlag);
					}
				}
				catch (Exception e) {
					Logger.printException(e);
				}
				
			}
		}).start();
		
	}
	
	// Toggles the like state of the item at position and rebuilds its LikeArray
	protected void makeUiOperationForLike(final int position, final String likeFlag){

		// Mutates adapter data and calls notifyDataSetChanged, so it must run on the UI thread.
		runOnUiThread(new Runnable() 
		{
			public void run() {
				
				HashMap<String, String> dataMap = budThought_list.get(position);		
				String likeCount = dataMap.get("LikeCount");
				int likeC;
				
				try 
				{
					// likeFlag is the state before the toggle: "1" means the user had liked the
					// item, so this branch unlikes it. Example: LikeCount "3" with likeFlag "1"
					// becomes "2" and likeFlag "0".
					if(likeFlag.equals("1"))
					{
						// parseInt runs before any put, so a non-numeric LikeCount throws to the
						// outer catch and leaves the item unchanged.
						likeC = (Integer.parseInt(likeCount)-1);
						dataMap.put("likeFlag", "0");
						
						try{	
							HashMap<String, String> userMap;
							userMap = SharedPref.getUserDetailsFromSP(DispensaryDetailsTabChooser.this);
							String userID = userMap.get("UserId");

									if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
									{
										JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
										if(arrayLike!=null && arrayLike.length()>0)
										{
											// likeMapList is a shared scratch list, refilled from
											// this item's LikeArray each time.
											likeMapList.clear();
											for (int i = 0; i < arrayLike.length(); i++) {
												HashMap<String, String> mapLike = new HashMap<String, String>();
												JSONObject obj = arrayLike.getJSONObject(i);
												mapLike.put("UserId", obj.getString("UserId"));
												mapLike.put("UserName", obj.getString("UserName"));
												mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));

												likeMapList.add(mapLike);
											}
										}
									}

									if(likeMapList!=null && likeMapList.size()>0)
									{
										Iterator<HashMap<String, String>> itr = likeMapList.iterator();
										while (itr.hasNext()) {
											HashMap<String, String> hashMap = itr.next();
											// Removes only the first entry whose UserId matches,
											// ignoring case.
											if(hashMap.get("UserId").equalsIgnoreCase(userID))
											{
												itr.remove();
												break;
											}
										}

										JSONArray ar = new JSONArray();

										for (int i = 0; i < likeMapList.size(); i++) {
											HashMap<String, String> tmp = likeMapList.get(i);

											JSONObject obj = new JSONObject();
											obj.put("UserId", tmp.get("UserId"));
											obj.put("UserName", tmp.get("UserName"));
											obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
											ar.put(obj);
										}
										Logger.log("DispensaryDetailsTabChooser", "new remove dislike array: " + ar.toString());

										dataMap.put("LikeArray", ar.toString());
									}

								}catch (Exception e) {
								Logger.printException(e);
							}
					}
					else
					{
						// Example: LikeCount "3" with likeFlag "0" becomes "4" and likeFlag "1".
						likeC = (Integer.parseInt(likeCount)+1);
						dataMap.put("likeFlag", "1");
					
								try{	
									if(!TextUtils.isEmpty(dataMap.get("LikeArray")))
									{
										JSONArray arrayLike = new JSONArray(dataMap.get("LikeArray"));
										if(arrayLike!=null && arrayLike.length()>0)
										{
											likeMapList.clear();
											for (int i = 0; i < arrayLike.length(); i++) {
												HashMap<String, String> mapLike = new HashMap<String, String>();
												JSONObject obj = arrayLike.getJSONObject(i);
												mapLike.put("UserId", obj.getString("UserId"));
												mapLike.put("UserName", obj.getString("UserName"));
												mapLike.put("ProfileImageThumbnail", obj.getString("ProfileImageThumbnail"));
												
												likeMapList.add(mapLike);
											}

											// The current user is appended with an empty
											// thumbnail, as the stored user details supply only id
											// and name.
											HashMap<String, String> mapLike = new HashMap<String, String>();
											HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(DispensaryDetailsTabChooser.this);
											String userID = userMap.get("UserId");
											String userName = userMap.get("UserName");
											mapLike.put("UserId", userID);
											mapLike.put("UserName", userName);
											mapLike.put("ProfileImageThumbnail", "");
											likeMapList.add(mapLike);
											
										}else{
                                            Logger.log("DispensaryDetailsTabChooser", "else");
                                            likeMapList.clear();
											HashMap<String, String> mapLike = new HashMap<String, String>();
											HashMap<String, String> userMap = SharedPref.getUserDetailsFromSP(DispensaryDetailsTabChooser.this);
											String userID = userMap.get("UserId");
											String userName = userMap.get("UserName");
											mapLike.put("UserId", userID);
											mapLike.put("UserName", userName);
											mapLike.put("ProfileImageThumbnail", "");
											likeMapList.add(mapLike);
										}
									}
								}catch (Exception e) {
									Logger.printException(e);
								}
							
							// Rebuilds LikeArray as a JSON string so the item keeps the same
							// format the server sends.
							JSONArray ar = new JSONArray();
							
							for (int i = 0; i < likeMapList.size(); i++) {
								HashMap<String, String> tmp = likeMapList.get(i);
								
								JSONObject obj = new JSONObject();
								obj.put("UserId", tmp.get("UserId"));
								obj.put("UserName", tmp.get("UserName"));
								obj.put("ProfileImageThumbnail", tmp.get("ProfileImageThumbnail"));
								ar.put(obj);
							}
							Logger.log("DispensaryDetailsTabChooser", "new like array: " + ar.toString());
							dataMap.put("LikeArray", ar.toString());
						}
					
					dataMap.put("LikeCount", likeC+"");
					budThought_list.set(position, dataMap);														
					disBudTHoughtListAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					Logger.printException(e);
				}
				
			}
		});
		
	}
	
	@Override
	public View getStrainListRowView(int i, LayoutInflater inflater)
	{
		// Inflates a fresh row on every call; no recycled view is reused.
		View row = inflater.inflate(R.layout.dispansary_user_profile_list_row, null);
		
		TextView StrainNameTv = (TextView) row.findViewById(R.id.strainNameTv);
		TextView SpeciesNameTv = (TextView) row.findViewById(R.id.speciesNameTv);
		
		RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
		
		LinkEnabledTextView DescTv = (LinkEnabledTextView) row.findViewById(R.id.decTv);		
		TextView SmellTv = (TextView) row.findViewById(R.id.smellTv);
		TextView StrengthTv = (TextView) row.findViewById(R.id.strengthTv);
		TextView TasteTv = (TextView) row.findViewById(R.id.tasteTv);
		
		ratingBar.setFocusable(false);
		// Rating bar is display-only
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		SmartImageView thumbIv1 = (SmartImageView) row.findViewById(R.id.strainImageView);
		ProgressBar thumbPBar1 = (ProgressBar) row.findViewById(R.id.thumbProgressBar);
		FrameLayout layout = (FrameLayout) row.findViewById(R.id.frameLayout1);
		
		HashMap<String, String> budMap = strainList.get(i);
		
		StrainNameTv.setText(budMap.get("StrainName"));		
		DescTv.setListViewForScrollEnable(listView);
		// If atRateUsersList is not valid JSON, the description gets no links gathered and only a
		// log line.
		try {
			DescTv.gatherLinksForText(budMap.get("Description") , new JSONArray(budMap.get("atRateUsersList")));
		} catch (JSONException e1) {
			Logger.log("MyElraTor", "Problem hogayi be");
		}
		DescTv.setOnTextLinkClickListener(this);
		if (DescTv.getLinksClickable()) {
			DescTv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		SmellTv.setText(budMap.get("SmellRating") );
		StrengthTv.setText(budMap.get("StrengthRate"));
		TasteTv.setText(budMap.get("TasteRate"));
		
		SpeciesNameTv.setText(budMap.get("Species"));
		
		// A rating that does not parse as a float leaves the bar at its default.
		try { 
			String rating = budMap.get("OverallRating");
			Logger.log("RATING", rating+":");
			ratingBar.setRating(Float.valueOf(Float.parseFloat(rating)));
		} catch (NumberFormatException e) {
			
		}
		
		String gridImageUrl1 = budMap.get("Thumb1");
		String gridImageUrl2 = budMap.get("Thumb2");
		String gridImageUrl3 = budMap.get("Thumb3");
		
		// Show the first available https thumbnail
		if(!TextUtils.isEmpty(gridImageUrl1) && (gridImageUrl1.startsWith("https:") ) )
			thumbIv1.setImageUrl(gridImageUrl1, thumbPBar1);
		
		else if(!TextUtils.isEmpty(gridImageUrl2) &&(gridImageUrl2.startsWith("https:") ) )
			thumbIv1.setImageUrl(gridImageUrl2, thumbPBar1);
		
		else if(!TextUtils.isEmpty(gridImageUrl3) &&(gridImageUrl3.startsWith("https:") ) )
			thumbIv1.setImageUrl(gridImageUrl3, thumbPBar1);

		// The progress bar is hidden right after the load is started, whatever the load's outcome.
		thumbPBar1.setVisibility(View.GONE);
		
		String StrainId = budMap.get("StrainId");
		// The click handler reads the strain id back from this tag rather than from budMap.
		row.setTag(StrainId);
		
		row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String StrainId = view.getTag().toString();
				
				Intent intent = new Intent(DispensaryDetailsTabChooser.this, ShowAndUpdateStrainActivity.class);
				intent.putExtra("StrainId", StrainId);
				intent.putExtra("fromWhere", "MyElratorActivity");
				((TabGroupActivity)getParent()).startChildActivity("ShowAndUpdateStrainActivity", intent);
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(DispensaryDetailsTabChooser.this, "ui_action", "button_press", getResources().getString(R.string.strainListViewItemSelectedDispensaryDetail), null);
			}
		});
		return row;
	}
	
	// reqType 1: load more, reqType 2: pull-to-refresh update
	@Override
	public void onStrainListTaskComplete(int reqType, String result) 
	{
		try
		{
			Logger.log("onBudTaskComplete", result);
			JSONObject json = new JSONObject(result);
			Logger.log("myBudMapList size:", strainList.size()+"");
			
			// getInt also accepts the string "1"; any other value leaves the list untouched and
			// only the finally block runs.
			if( !json.isNull("success") && json.getInt("success") == 1 )
			{
				JSONArray resArray = json.getJSONArray("MyElratorList");
				
				// Cleared before parsing, so a record that fails part-way leaves a partly filled
				// list that is not redrawn.
				if(reqType == 2){
					strainList.clear();
				}
				
				// The page length is stored before parsing, even if a record later fails.
				noOfRecordFetchedFromRequest = resArray.length();
				for(int i=0; i<resArray.length(); i++)
				{
					JSONObject budJsonObj = resArray.getJSONObject(i);
					
					HashMap<String, String> budMap = new HashMap<String, String>();
					
					budMap.put("DispensaryName", budJsonObj.getString("Dispensory"));
					budMap.put("OverallRating", budJsonObj.getString("OverallRating"));
					budMap.put("Species", budJsonObj.getString("Species"));
					
					budMap.put("StrainId", budJsonObj.getString("StrainId"));
					budMap.put("StrainName", budJsonObj.getString("StrainName"));
					budMap.put("Description", budJsonObj.getString("Description"));
					budMap.put("SmellRating", budJsonObj.getString("SmellRating"));
					budMap.put("StrengthRate", budJsonObj.getString("StrengthRate"));
					budMap.put("TasteRate", budJsonObj.getString("TasteRate"));
					
					String imgUrl1 = budJsonObj.getString("Thumb1");
					String imgUrl2 = budJsonObj.getString("Thumb2");
					String imgUrl3 = budJsonObj.getString("Thumb3");
					budMap.put("Thumb1", imgUrl1);
					budMap.put("Thumb2", imgUrl2);
					budMap.put("Thumb3", imgUrl3);
					
					budMap.put("atRateUsersList", budJsonObj.getString("atRateUsersList"));
					
					strainList.add(budMap);
				}
				
				if(reqType == 1){
					addFooterView();
				}
				
				showStrainOnListUI(reqType, strainList);
			}
		}catch (Exception e) {
			Logger.printException(e);
			// The return still runs the finally block, so the dialog or spinner and the footer are
			// cleared here too.
			Toast.makeText(getApplicationContext(), "Strain List not found", 0).show();
			return;
		}
		finally
		{
			if(reqType == 1){
    			DialogUtils.dismissProgressDialog();
    		}
    		else if(reqType == 2){
    			myBudPTRListView.onRefreshComplete();
    		}
    		setFooterViewVisibility(View.GONE);
		}
	}
}
