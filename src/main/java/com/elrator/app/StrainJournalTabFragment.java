/*
 * Shows the user's strain journal as an expandable list, with one group per profile and one row
 * per strain, loaded as JSON from a server. prepareListData posts the user id through Volley. On
 * reply it clears and refills the header list and child map that the adapter holds by reference,
 * then calls notifyDataSetChanged. Pulling down runs the same fetch without the progress bar.
 * Tapping a row opens the strain in a child activity of the parent tab group. A long press asks
 * for confirmation before deleteStrain posts a removal on a background thread, and runOnUI brings
 * the outcome back to the main thread, where a success reloads the list.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.dto.StrainJournalChildDataDto;
import com.elrator.app.dto.StrainJournalHeaderDataDto;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must have a parent that is a TabGroupActivity: the view is inflated from that
 * parent, the user id is read through it, and row clicks cast it to start a child activity.
 */
public class StrainJournalTabFragment extends Fragment {
	ExpandableListView expListView;
	PullToRefreshExpandableListView pullToRefreshExpandableListView;
    ExpandableListAdapter expListAdapter;
	/**
	 * Group rows in server order. The adapter holds this same instance, so it is cleared and
	 * refilled in place and never reassigned.
	 */
	ArrayList<StrainJournalHeaderDataDto> listHeaderData;
	/**
	 * Strains per group, keyed by profile name rather than by position. If two profiles share a
	 * name, the later put replaces the earlier list and both groups show it.
	 */
	HashMap<String, ArrayList<StrainJournalChildDataDto>> listDataChild;
	ProgressBar progressBar;
	TextView hintNewUserTV;
	/**
	 * Compared in the thumbnail error callback. Above 15, the code calls View.setBackground, which
	 * exists from API 16; on older versions it uses setBackgroundDrawable.
	 */
	int runtimeOSBuildSDKversion,IceCreamBuildSDKversionMR1;
	String userId;
	/**
	 * Bound to the pull-to-refresh widget. It fetches with showProgressBar false because the pull
	 * header already shows that work is in progress.
	 */
	PullToRefreshBase.OnRefreshListener<ExpandableListView> expListViewRefreshListner = new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			// Without a network connection the refresh is ended at once so the pull indicator
			// stops. Either way the rows already shown stay until a response replaces them.
			if(NetworkUtils.isNetworkAvailable(StrainJournalTabFragment.this.getActivity().getApplicationContext())){
				prepareListData(false);
			}else{
				pullToRefreshExpandableListView.onRefreshComplete();
			}
		}
	};
	
	/**
	 * Builds the view, starts the first fetch and attaches the adapter. Volley delivers the reply
	 * later on the main thread, after this method returns, so expListAdapter is assigned before
	 * onResponse uses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		runtimeOSBuildSDKversion = Build.VERSION.SDK_INT;
		IceCreamBuildSDKversionMR1 = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;//15
		listHeaderData = new ArrayList<StrainJournalHeaderDataDto>();
        listDataChild = new HashMap<String, ArrayList<StrainJournalChildDataDto>>();
        // Inflated with the host's parent activity as context, matching the tab-group nesting.
        View strainJournalTabView = LayoutInflater.from(getActivity().getParent()).inflate(R.layout.layout_my_elrator_strain_journal, container,false);
        pullToRefreshExpandableListView = (PullToRefreshExpandableListView) strainJournalTabView.findViewById(R.id.strain_journal_exp_list_view);
        // Stays hidden while the progress bar shows, until the first reply or error makes it
        // visible.
        pullToRefreshExpandableListView.setVisibility(View.GONE);
        expListView = pullToRefreshExpandableListView.getRefreshableView();
        pullToRefreshExpandableListView.setOnRefreshListener(expListViewRefreshListner);
        progressBar = (ProgressBar) strainJournalTabView.findViewById(R.id.progressBar);
        hintNewUserTV = (TextView) strainJournalTabView.findViewById(R.id.hintForNewUserTV);
        // Read once here. The same id is sent with both the list request and the delete request.
        userId = SharedPref.getUserDetailsFromSP(getActivity().getParent().getApplicationContext()).get("UserId");
        // True shows the progress bar for the first load.
        prepareListData(true);
		expListAdapter = new ExpandableListAdapter(this.getActivity(), listHeaderData, listDataChild);
		expListView.setAdapter(expListAdapter);
		return strainJournalTabView;
	}
	
	
	/**
	 * Posts {"UserId": userId} and rebuilds the shared list and map from the reply.
	 * showProgressBar is true for the first load and after a delete, and false for
	 * pull-to-refresh. Both listeners hide the progress bar, reveal the list and end any pull
	 * refresh, so the screen leaves its loading state after either outcome.
	 */
	private void prepareListData(final boolean showProgressBar){
		if(showProgressBar)
			progressBar.setVisibility(View.VISIBLE);
		// The request is queued under this tag on the app-wide request queue.
		String strainJournalJsonObjReqTag = "strainJournalJsonObjReqTag";
		String url = "https://www.api-host.example/production/api1.5/api.php?rquest=strainJournal";
		JSONObject postParameterJsonObject = new JSONObject();
		try {
			postParameterJsonObject.put("UserId",userId);
			Logger.log("request parameter json object = ", postParameterJsonObject.toString());
		} catch (Exception e1) {
			Logger.log("Exception in creating request json object = ", e1.toString());
		}
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url, postParameterJsonObject,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Reached on every parsed reply, so the spinner is hidden even when success is not
				// "1".
				progressBar.setVisibility(View.GONE);
				pullToRefreshExpandableListView.setVisibility(View.VISIBLE);
				JSONArray profileListJSONArray;
				Gson gson = new Gson();
				try {
					Logger.log("response = ", response.toString());
					// getString throws JSONException when "success" is missing; the catch below
					// logs it, and the refresh still ends.
					String status = response.getString("success");
					Logger.log("prepareListData() >>> status = ", status);
					// The server reports success as the string "1". On any other value nothing is
					// changed, so the rows already shown stay.
					if (status.equals("1")) {
						Logger.log("status = ", status);
						// Both collections are cleared before refilling, so a reload replaces the
						// groups instead of appending to them.
						listHeaderData.clear();
						listDataChild.clear();
						profileListJSONArray = response.getJSONArray("profileListArray");
						// An empty array shows the new-user hint over an empty but visible list.
						if(profileListJSONArray !=null && profileListJSONArray.length()!= 0){
							hintNewUserTV.setVisibility(View.GONE);
							for(int i=0;i<profileListJSONArray.length();i++){
								ArrayList<StrainJournalChildDataDto> tempChildDataList = new ArrayList<StrainJournalChildDataDto>();
					             JSONObject anonymousJsonObject = (JSONObject) profileListJSONArray.get(i);
					             // Each element must carry profile_name, count and
					             // strainDataArray. A missing key throws and stops parsing of the
					             // remaining profiles.
					             String profileName = anonymousJsonObject.getString("profile_name");
					             String count = anonymousJsonObject.getString("count");
					             StrainJournalHeaderDataDto strainJournalHeaderDataDto = new StrainJournalHeaderDataDto(profileName,count);
					             listHeaderData.add(strainJournalHeaderDataDto);
					             
					             JSONArray strainDataJSONArray =anonymousJsonObject.getJSONArray("strainDataArray");
					             for (int j=0;j<strainDataJSONArray.length();j++){
					            	// Gson fills the DTO from each element's JSON text by matching
					            	// field names.
					            	StrainJournalChildDataDto strainJournalChildDataDto = gson.fromJson(strainDataJSONArray.get(j).toString(),StrainJournalChildDataDto.class);
					            	tempChildDataList.add(strainJournalChildDataDto);
					             }
					             // listHeaderData was cleared above, so index i is the header
					             // added in this iteration. For example, profile "A" with two
					             // strains maps "A" to a list of 2.
					             listDataChild.put(listHeaderData.get(i).getProfileName(), tempChildDataList);
							}
						}else{
							hintNewUserTV.setVisibility(View.VISIBLE);
						}
						// Needed because the adapter reads the same collections that were just
						// changed in place.
						expListAdapter.notifyDataSetChanged();
					} 
				} catch (JSONException e) {
					Logger.log("Exception ", "Exception = " + e.toString());
				}
				// Sits after the try, so a parse failure still stops the pull indicator.
				pullToRefreshExpandableListView.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// With an error the old rows stay, since nothing is cleared on this path.
				progressBar.setVisibility(View.GONE);
				pullToRefreshExpandableListView.setVisibility(View.VISIBLE);
				pullToRefreshExpandableListView.onRefreshComplete();
			}
		});
		ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,strainJournalJsonObjReqTag);
	}
    
   /**
    * Reads the fragment's header list and child map by reference. The children of group i are
    * found by looking up group i's profile name in the map.
    */
   public class ExpandableListAdapter extends BaseExpandableListAdapter{
    	private Context context;
        private ArrayList<StrainJournalHeaderDataDto> strainJournalHeaderDataDtoArrayList;
        private HashMap<String, ArrayList<StrainJournalChildDataDto>> listDataChild;
       
        public ExpandableListAdapter(Context context, ArrayList<StrainJournalHeaderDataDto> strainJournalHeaderDataDtoArrayList,
                HashMap<String, ArrayList<StrainJournalChildDataDto>> listChildData) {
            this.context = context;
            this.strainJournalHeaderDataDtoArrayList = strainJournalHeaderDataDtoArrayList;
            this.listDataChild = listChildData;
        }
        
        @Override
        public int getGroupCount() {
            return this.strainJournalHeaderDataDtoArrayList.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
        	if(listDataChild == null){
        		Logger.log("this.listDataChild", "null");
        	}
        	if(strainJournalHeaderDataDtoArrayList == null){
        		Logger.log("this.strainJournalHeaderDataDtoArrayList", "null");
        	}
            // Example: group 0 has profile name "A", and the map holds 3 strains under "A", so
            // this returns 3.
            int size = this.listDataChild.get(this.strainJournalHeaderDataDtoArrayList.get(groupPosition).getProfileName()).size();
            return size;
        }
        
        @Override
        public StrainJournalHeaderDataDto getGroup(int groupPosition) {
            return this.strainJournalHeaderDataDtoArrayList.get(groupPosition);
        }
        
        @Override
        public StrainJournalChildDataDto getChild(int groupPosition, int childPosition) {
            // Uses the same name-keyed lookup as getChildrenCount, so positions are only valid for
            // the data current at the last notifyDataSetChanged.
            return this.listDataChild.get(this.strainJournalHeaderDataDtoArrayList.get(groupPosition).getProfileName()).get(childPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions; hasStableIds returns false, so the list does not rely on
            // them across reloads.
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public boolean hasStableIds() {
            return false;
        }
        
        /**
         * Reuses convertView when given, so both texts and the arrow are set on every bind. The
         * arrow points up when the group is expanded and down otherwise.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            StrainJournalHeaderDataDto strainJournalHeaderDataDto = getGroup(groupPosition);
            String profileNameString = strainJournalHeaderDataDto.getProfileName();
            String countString = strainJournalHeaderDataDto.getCount();
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expaldable_list_group_header, null);
            }
            TextView profileNameTV = (TextView) convertView.findViewById(R.id.exp_list_header_text_view);
            TextView countTV = (TextView) convertView.findViewById(R.id.countTv);
            ImageView arrowUpDown = (ImageView) convertView.findViewById(R.id.exp_list_view_arrow_icon);
            arrowUpDown.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_bottom);
            profileNameTV.setTypeface(null, Typeface.BOLD);
            profileNameTV.setText(profileNameString);
            countTV.setTypeface(null, Typeface.BOLD);
            countTV.setText(countString);
            return convertView;
        }
        
        /**
         * Binds one strain row: name, thumbnail with fallbacks, whole-star rating, and click and
         * long-click listeners. The listeners are set on every bind because convertView may have
         * shown another row before.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            StrainJournalChildDataDto strainJournalChildDataDto = getChild(groupPosition, childPosition);
            final String strainNameString = strainJournalChildDataDto.getStrainName();
            final String strainId = strainJournalChildDataDto.getStrainId();
            String overallRatingString = strainJournalChildDataDto.getOverallRating();
            String strainImageURLString = strainJournalChildDataDto.getThumb1();
            final String speciesType = strainJournalChildDataDto.getSpecies();
            // The rating is truncated toward zero, so "3.7" becomes 3 stars. A value that fails to
            // parse leaves it at 0.
            int overallRating = 0;
    		try{
    			overallRating =(int) Float.parseFloat(overallRatingString);
    		}catch (NumberFormatException e) {
				e.printStackTrace();
			}
    		
    		 // Takes the first non-empty of thumb1, thumb2 and thumb3. If all are empty, the last
    		 // one checked is used as it is.
    		 if(TextUtils.isEmpty(strainImageURLString)){
                 strainImageURLString = strainJournalChildDataDto.getThumb2();
             }
    		 if(TextUtils.isEmpty(strainImageURLString)){
                 strainImageURLString = strainJournalChildDataDto.getThumb3();
             }
            
            
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expandable_list_child_item, null);
            }
            TextView strainNameTV = (TextView) convertView.findViewById(R.id.lblListItem);
            // Holds the strain id for the long-press listener. It is reset on each bind, so a
            // recycled view carries the current row's id.
            convertView.setTag(strainId);
            strainNameTV.setText(strainNameString);
            
           final ImageView strainThumbImageView = (ImageView)convertView.findViewById(R.id.strain_thumb_image_view);
           // On load failure, fall back to a coloured circle matching the species
           Picasso.with(getActivity()).load(Uri.parse(strainImageURLString == null ? "" : strainImageURLString)).into(strainThumbImageView , new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                // Sets the view's background, not its image, from the species, matched without
                // regard to case. Indica gives blue, Sativa yellow, Hybrid and "Hyrbrid" green,
                // the Indica-leaning hybrid labels green-blue and the Sativa-leaning ones
                // green-yellow. Null or any other value leaves the background unchanged.
                @Override
                public void onError() {
                    if(speciesType !=null){
                        if(speciesType.equalsIgnoreCase("Indica")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView
                                        .setBackground(context.getResources().getDrawable(
                                                R.drawable.blue_circle));

                            } else {
                                strainThumbImageView
                                        .setBackgroundDrawable(context.getResources().getDrawable(
                                                R.drawable.blue_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Sativa")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView
                                        .setBackground(context.getResources().getDrawable(
                                                R.drawable.yellow_circle));

                            } else {
                                strainThumbImageView
                                        .setBackgroundDrawable(context.getResources().getDrawable(
                                                R.drawable.yellow_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Hybrid")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView
                                        .setBackground(context.getResources().getDrawable(
                                                R.drawable.green_circle));

                            } else {
                                strainThumbImageView
                                        .setBackgroundDrawable(context.getResources().getDrawable(
                                                R.drawable.green_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Hybrid - Indica")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView
                                        .setBackground(context.getResources().getDrawable(
                                                R.drawable.green_blue_circle));

                            } else {
                                strainThumbImageView
                                        .setBackgroundDrawable(context.getResources().getDrawable(
                                                R.drawable.green_blue_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Hybrid - Indica Dominate")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView.setBackground(context.getResources().getDrawable(
                                        R.drawable.green_blue_circle));

                            } else {
                                strainThumbImageView.setBackgroundDrawable(context.getResources().getDrawable(
                                        R.drawable.green_blue_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Hybrid - Sativa")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView.setBackground(context.getResources().getDrawable(
                                        R.drawable.green_yellow_circle));

                            } else {
                                strainThumbImageView.setBackgroundDrawable(context.getResources().getDrawable(
                                        R.drawable.green_yellow_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Hybrid - Sativa Dominate")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView.setBackground(context.getResources().getDrawable(
                                        R.drawable.green_yellow_circle));

                            } else {
                                strainThumbImageView.setBackgroundDrawable(context.getResources().getDrawable(
                                        R.drawable.green_yellow_circle));
                            }
                        }else if(speciesType.equalsIgnoreCase("Indica - dominant")){
                            if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                strainThumbImageView.setBackground(context.getResources().getDrawable(
                                        R.drawable.green_blue_circle));

                            } else {
                                strainThumbImageView.setBackgroundDrawable(context.getResources().getDrawable(
                                        R.drawable.green_blue_circle));
                            }
                        }else if(!speciesType.equalsIgnoreCase("")&& !speciesType.equalsIgnoreCase(" ")){
                            if(speciesType.equalsIgnoreCase("Hyrbrid")){
                                if (runtimeOSBuildSDKversion > IceCreamBuildSDKversionMR1) {
                                    strainThumbImageView.setBackground(context.getResources().getDrawable(
                                            R.drawable.green_circle));

                                } else {
                                    strainThumbImageView.setBackgroundDrawable(context.getResources().getDrawable(
                                            R.drawable.green_circle));
                                }
                            }
                        }

                    }
                }
            });
           
           
            // The whole-number rating from above is shown; a missing or unparsable one shows 0
            // stars.
            RatingBar overallRatingBar = (RatingBar) convertView.findViewById(R.id.strainJournalRatingBar);
            overallRatingBar.setRating(overallRating);
            
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Reads the tag rather than a captured value, so it gets the id bound to this
					// view most recently.
					final String strainId = v.getTag().toString();
					// Yes starts deleteStrain and No does nothing. Returning true consumes the
					// long press, so no click follows it.
					DialogUtils.showConfirmationDialog(getActivity(), "Please Confirm!", "Do you want to remove strain?", false, R.drawable.ic_launcher,"Yes", "No", new DialogResponseInterface() {
						@Override
						public void doOnPositiveBtnClick(Activity sourceActivity) {
							deleteStrain(strainId);
						}
						@Override
						public void doOnNegativeBtnClick(Activity sourceActivity) {
						}
					});
					return true;
				}
            });
            
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a network the strain screen is not opened, and an alert is shown
					// instead.
					if(NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())){
						// Looks up the strain by the captured positions in the current data, which
						// the adapter shares.
						String strainId = listDataChild.get(listHeaderData.get(groupPosition).getProfileName()).get(childPosition).getStrainId();
						Intent intent = new Intent(getActivity(), ShowAndUpdateStrainActivity.class);
						intent.putExtra("StrainId", strainId);
						// False here opens the strain screen in its editable mode.
						intent.putExtra("isStrainNotEditable", false);
						intent.putExtra("fromWhere", "StrainJournalTabFragment");
						((TabGroupActivity) getActivity().getParent()).startChildActivity("ShowAndUpdateStrainActivity", intent);
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(getActivity(),"ui_action","button_press", getResources().getString(R.string.strainListViewItemSelectedMyElraTor), null);
					}else{
						DialogUtils.showFinishDialog(getActivity(), "Alert!", " Network does not exists.\n Please connect and try again.");
					}
				}
            });
            return convertView;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }
        
        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }
    }
   
  //Method to delete strain 
 	private void deleteStrain(final String strainId){
 		// The dialog is shown on the main thread before the request and dismissed in the finally
 		// blocks below.
 		DialogUtils.showProgressDialog(getActivity(),"","",false);
 		// Captured on the main thread because getActivity can return null once the fragment
 		// detaches while the request runs.
 		final Context appContext = getActivity().getApplicationContext();
 		// The blocking HTTPS call runs off the main thread, where Android throws
 		// NetworkOnMainThreadException for network access.
 		Thread thread = new Thread(new Runnable() {
 			@Override
 			public void run() {
 				try{
 					// The request body is built from the strain id and the user id read in
 					// onCreateView.
 					String requestParam = RequestParams.getDeleteStrainRequestJSON(strainId,userId).toString();
 					String url = "https://www.api-host.example/production/api1.5/api.php?rquest=removestrain";
 					String response = HttpsConnection.createHttpConnection(appContext).getResponseFromHttpPostRequest(url, requestParam);
 					JSONObject object = new JSONObject(response);
 					try{
 						// Only a success value of "1" counts. Any other value, a missing key, an
 						// unparsable reply or a connection failure ends in runOnUI(false).
 						if(object.getString("success").equals("1")){
 							runOnUI(true);
 						}else{
 							throw new Exception();
 						}
 					}catch(Exception exception){
 						throw new Exception();
 					} finally {
 						DialogUtils.dismissProgressDialog();
 					}
 				}catch (Exception e) {
 					runOnUI(false);
 				} finally {
 					DialogUtils.dismissProgressDialog();
 				}
 			}
 		});
 		thread.start();
 	}
 	
 	//Method to run on UI thread
 	private void runOnUI(final boolean isSuccess){
 		// Null once the fragment is detached, in which case the result is dropped with no toast or
 		// reload.
 		final Activity activity = getActivity();
 		if(activity == null)
 			return;
 		// The toast and the list reload touch views, so they must run on the main thread.
 		activity.runOnUiThread(new Runnable() {
 			@Override
 			public void run() {
 				if(isSuccess){
 					Toast.makeText(activity, "Strain removed Successfully!",
 							Toast.LENGTH_SHORT).show();
 					// Reloads with the progress bar so the removed row disappears once the
 					// server's new list arrives.
 					prepareListData(true);
 				}else{
 					Toast.makeText(activity, "Failed to remove Strain!",
 							Toast.LENGTH_SHORT).show();
 				}
 			}
 		});
 		
 	}
}
