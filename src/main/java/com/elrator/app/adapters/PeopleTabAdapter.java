/*
 * Renders each user of the static NewSearchActivity.userInfoDtosArrayList as a row with a rounded
 * profile picture, a name button, a follow toggle and up to three latest photos taken from
 * NewSearchActivity.userIdToPhotosMapping. getView records every member's follow flag in
 * followerIdToFollowUnfollowFlagMap. A follow click reads that flag, and doFollowOrUnfollow builds
 * request JSON carrying the opposite flag. sendMemberFollowUnfollowRequest posts that request on a
 * background thread and, when the reply's success is "1", updates the button text, the DTO and the
 * map on the UI thread. Name and photo taps open child screens inside the enclosing tab group.
 */
package com.elrator.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.dto.UserPhotosListDto;
import com.elrator.app.tabbar.LoungeTabActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.BudThoughtAndStrainRowDetails;
import com.elrator.app.tabs.lounge.NewSearchActivity;
import com.elrator.app.tabs.lounge.PeopleTabFragment;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PeopleTabAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Full display width in pixels, read once in the constructor; the three photo cells are sized
	 * from it.
	 */
	int screenWidth;
	/**
	 * Member id to follow flag as a string, where "1" shows the UnFollow label. getView overwrites
	 * an entry each time it binds a row, and a successful request overwrites it again with the
	 * confirmed flag.
	 */
	HashMap<String, String> followerIdToFollowUnfollowFlagMap;
	/**
	 * Supplies the activity used for the login check, the HTTPS connection, UI-thread posting and
	 * child navigation.
	 */
	PeopleTabFragment peopleTabFragment;
	
	
	
	/**
	 * context must be an Activity, because getView and the click handlers cast it to one.
	 */
	public PeopleTabAdapter(Context context, PeopleTabFragment peopleTabFragment) {
		this.mContext=context;
		this.peopleTabFragment = peopleTabFragment;
		followerIdToFollowUnfollowFlagMap = new HashMap<String, String>();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}
	
	@Override
	public int getCount() {
		// Count and items are read straight from the static list, so the adapter shows whatever
		// NewSearchActivity last stored there.
		return NewSearchActivity.userInfoDtosArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return NewSearchActivity.userInfoDtosArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater layoutInflater = ((Activity)mContext).getLayoutInflater();
		// A new row is inflated on every call and the recycled view is ignored, so each bind sets
		// up every listener and image load afresh.
		View rowView = layoutInflater.inflate(R.layout.layout_people_posts, null, false);
		
		// Appending "" turns the follow value into a string; a null object becomes "null", which
		// later compares unequal to "1" and shows Follow.
		final String followFlag = NewSearchActivity.userInfoDtosArrayList.get(position).getFollow()+"";
		
		final String memberId = NewSearchActivity.userInfoDtosArrayList.get(position).getUserId();
		
		String tempUserId = SharedPref.getUserDetailsFromSP(peopleTabFragment.getActivity().getApplicationContext()).get("UserId");
		
		// logged-out users have no stored id
		if(TextUtils.isEmpty(tempUserId)){
			tempUserId = "0";
		}
		
		final String userId = tempUserId;
		
		// Every bind refreshes this entry from the DTO, so after a redraw the map agrees with the
		// list.
		followerIdToFollowUnfollowFlagMap.put(memberId, followFlag);
		
		Logger.log("1 memberId >>>> ", memberId);
		Logger.log("1 userId >>>> ", userId);
		Logger.log("1 follow/unfollow >>> ", followFlag);
		
		final ImageView userProfileImageView = (ImageView)rowView.findViewById(R.id.userThumbImageView);
		
		final ProgressBar userProfilePicProgressBar = (ProgressBar)rowView.findViewById(R.id.thumbProgressBar);
		final ProgressBar imageView1ProgressBar1 = (ProgressBar)rowView.findViewById(R.id.thumbProgressBar1);
		final ProgressBar imageView2ProgressBar2 = (ProgressBar)rowView.findViewById(R.id.thumbProgressBar2);
		final ProgressBar imageView3ProgressBar3 = (ProgressBar)rowView.findViewById(R.id.thumbProgressBar3);
		final Button userNameButton = (Button)rowView.findViewById(R.id.userNameButton);
		final ImageView imageView1 = (ImageView)rowView.findViewById(R.id.people_posts_imageView1);
		final ImageView imageView2 = (ImageView)rowView.findViewById(R.id.people_posts_imageView2);
		final ImageView imageView3 = (ImageView)rowView.findViewById(R.id.people_posts_imageView3);
		
		final Button followUnfollowBtn = (Button)rowView.findViewById(R.id.followUnfollowBtn);
		
		Logger.log("2 memberId >>>> ", memberId);
		Logger.log("2 userId >>>> ", userId);
		
		// Hides the toggle on the viewer's own row; INVISIBLE keeps the button's space so the row
		// layout does not shift.
		if(userId != null && userId.equals(memberId)){
			followUnfollowBtn.setVisibility(View.INVISIBLE);
		}else{
			followUnfollowBtn.setVisibility(View.VISIBLE);
		}
		
		// The label names the action a tap will perform: a flag of "1" gives UnFollow, and any
		// other value gives Follow.
		if(followerIdToFollowUnfollowFlagMap.get(memberId).toString().equals("1")){
			followUnfollowBtn.setText("UnFollow");
		}else{
			followUnfollowBtn.setText("Follow");
		}
		
		followUnfollowBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is read from the map at click time rather than from the captured
				// followFlag, so a toggle confirmed since the row was bound is taken into account.
				String followUnfollowFlagString = followerIdToFollowUnfollowFlagMap.get(memberId).toString();
				
				if(NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())){
					// The local flag, the DTO and the button text change only when the reply
					// reports success. The row position travels with the button for that.
					v.setTag(position);
					doFollowOrUnfollow(v, memberId, userId, followUnfollowFlagString);
				}else{
					DialogUtils.showFinishDialog(((Activity)mContext).getParent(), "Alert!", " Network does not exists.\n Please connect and try again.");
				}
			}
		});
		
		userProfileImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		userNameButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing happens unless ElraTorApp.UserLoginAlert returns true. The details
				// screen opens as a child of the parent TabGroupActivity.
				if(ElraTorApp.UserLoginAlert(((Activity)mContext).getParent(), "Please Login to continue.")){
					Intent intent = new Intent(((Activity)mContext).getParent(), UserDetailsActivity.class);
					intent.putExtra("MemberId", memberId);
					Logger.log("3 memberId >>>> ", memberId);
					Logger.log("3 userId >>>> ", userId);
					((TabGroupActivity) ((Activity)mContext).getParent()).startChildActivity("UserDetailsActivity", intent);
					
					// Logs a ui_action/button_press event labelled with the
					// userNameClickStrainLounge string, only after the child screen has been
					// started.
					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(((Activity)mContext).getParent(), 
							"ui_action", "button_press", ((Activity)mContext).getParent().getResources().getString(
									R.string.userNameClickStrainLounge), null);
				}
			}
		});
		
		// Each photo cell is a square a third of the screen width less 2 pixels; on a 720-pixel
		// screen, 720/3-2 gives 238-pixel cells.
		int imageViewWidthHeight = (screenWidth/3)-2;
		
		imageView1.getLayoutParams().width = imageViewWidthHeight;
		imageView1.getLayoutParams().height = imageViewWidthHeight;

		imageView2.getLayoutParams().width = imageViewWidthHeight;
		imageView2.getLayoutParams().height = imageViewWidthHeight;
		
		imageView3.getLayoutParams().width = imageViewWidthHeight;
		imageView3.getLayoutParams().height = imageViewWidthHeight;
		
		String profileImageUrl = NewSearchActivity.userInfoDtosArrayList.get(position).getProfileImagethumb();
		
		// An empty thumbnail URL falls back to the original-size image URL.
		if(profileImageUrl.equalsIgnoreCase("")){
			profileImageUrl = NewSearchActivity.userInfoDtosArrayList.get(position).getProfileImageoriginal();
		}
		
		// Picasso loads asynchronously and shows no_image on failure; both callbacks then hide the
		// spinner and swap the displayed drawable for a rounded copy.
		Picasso.with(mContext).load(Uri.parse(profileImageUrl)).error(R.drawable.no_image).into(userProfileImageView, new Callback() {
			
			@Override
			public void onSuccess() {
				if(userProfilePicProgressBar != null){
					userProfilePicProgressBar.setVisibility(View.GONE);
					// Takes the bitmap Picasso has just set and redraws it with a 200-pixel corner
					// radius; because the radius is clamped to half the side, a square image of
					// 400 pixels or less comes out as a circle.
					Bitmap mBitmap=((BitmapDrawable) userProfileImageView.getDrawable()).getBitmap();
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			            // Draws this view in software on Honeycomb and later; the version check
			            // keeps setLayerType, which first appears at that API level, off older
			            // devices.
			            userProfileImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			        }
					
					userProfileImageView.setImageBitmap(getRoundedCornerBitmap(mBitmap, 200));
				}
			}
			
			@Override
			public void onError() {
				// Applies the same rounding to the no_image placeholder that Picasso sets when the
				// load fails.
				if(userProfilePicProgressBar != null){
					userProfilePicProgressBar.setVisibility(View.GONE);
					Bitmap mBitmap=((BitmapDrawable) userProfileImageView.getDrawable()).getBitmap();
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			            userProfileImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			        }
					
					userProfileImageView.setImageBitmap(getRoundedCornerBitmap(mBitmap, 200));
				}
			}
		});
		userNameButton.setText(NewSearchActivity.userInfoDtosArrayList.get(position).getUserName());
		
		// set 3 photos uploaded by respective user
		
		final ArrayList<UserPhotosListDto> UserLatest3PhotosArrayList = NewSearchActivity.userIdToPhotosMapping.get(NewSearchActivity.userInfoDtosArrayList.get(position).getUserId());
		
		for(int i = 0; i < UserLatest3PhotosArrayList.size(); i++){
			String imageUrl = UserLatest3PhotosArrayList.get(i).getThumbnailUrl();
			// An effectively final copy of the index, so the click handler can pick the photo that
			// was tapped.
			final int finalI = i;
			
			// An empty thumbnail URL falls back to the full picture URL.
			if(imageUrl.equalsIgnoreCase("")){
				imageUrl = UserLatest3PhotosArrayList.get(i).getPictureUrl();
			}
			if(i == 0){
				Picasso.with(mContext).load(Uri.parse(imageUrl)).error(R.drawable.no_thumb).into(imageView1, new Callback() {
					
					@Override
					public void onSuccess() {
						if(imageView1ProgressBar1 != null){
							imageView1ProgressBar1.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onError() {
						if(imageView1ProgressBar1 != null){
							imageView1ProgressBar1.setVisibility(View.GONE);
						}
					}
				});
				
				imageView1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Photo type "0" opens the bud thought detail with type "4" and its
						// bud_thought_id, and type "1" opens the strain detail with type "1" and
						// its StrainId. A null or any other type does nothing. Both screens start
						// inside the LoungeTabActivity that is the parent of the fragment's
						// activity.
						UserPhotosListDto userPhotosListDto = UserLatest3PhotosArrayList.get(finalI);
						String type = userPhotosListDto.getType();
						if(type != null && type.equalsIgnoreCase("0")){
							Intent commentBudTHoughtIntent  = new Intent(peopleTabFragment.getActivity(), BudThoughtAndStrainRowDetails.class);
			    			commentBudTHoughtIntent.putExtra("type", "4");
			    			commentBudTHoughtIntent.putExtra("bud_thought_id", userPhotosListDto.getBudThoughtId());
			    			commentBudTHoughtIntent.putExtra("Search", "Lounge");
			    			((LoungeTabActivity) peopleTabFragment.getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", commentBudTHoughtIntent);
			    		}
			    		else if(type != null && type.equalsIgnoreCase("1")){
			    			Intent strainIntent = new Intent(peopleTabFragment.getActivity(), BudThoughtAndStrainRowDetails.class);
			    			strainIntent.putExtra("type", "1");
			    			strainIntent.putExtra("StrainId", userPhotosListDto.getStrainId());
			    			strainIntent.putExtra("Search", "Lounge");
			    			((LoungeTabActivity) peopleTabFragment.getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", strainIntent);
			    		}
					}
				});
			}
			
			if(i == 1){
				
				// Second cell: the same load and spinner handling as the first, into imageView2.
				Picasso.with(mContext).load(Uri.parse(imageUrl)).error(R.drawable.no_thumb).into(imageView2, new Callback() {
					
					@Override
					public void onSuccess() {
						if(imageView2ProgressBar2 != null){
							imageView2ProgressBar2.setVisibility(View.GONE);
						}	
					}
					
					@Override
					public void onError() {
						if(imageView2ProgressBar2 != null){
							imageView2ProgressBar2.setVisibility(View.GONE);
						}
					}
				});
				
				imageView2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same type dispatch as the first cell, applied to the second photo.
						UserPhotosListDto userPhotosListDto = UserLatest3PhotosArrayList.get(finalI);
						String type = userPhotosListDto.getType();
						if(type != null && type.equalsIgnoreCase("0")){
							Intent commentBudTHoughtIntent  = new Intent(peopleTabFragment.getActivity(), BudThoughtAndStrainRowDetails.class);
			    			commentBudTHoughtIntent.putExtra("type", "4");
			    			commentBudTHoughtIntent.putExtra("bud_thought_id", userPhotosListDto.getBudThoughtId());
			    			commentBudTHoughtIntent.putExtra("Search", "Lounge");
			    			((LoungeTabActivity) peopleTabFragment.getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", commentBudTHoughtIntent);
			    		}
			    		else if(type != null && type.equalsIgnoreCase("1")){
			    			Intent strainIntent = new Intent(peopleTabFragment.getActivity(), BudThoughtAndStrainRowDetails.class);
			    			strainIntent.putExtra("type", "1");
			    			strainIntent.putExtra("StrainId", userPhotosListDto.getStrainId());
			    			strainIntent.putExtra("Search", "Lounge");
			    			((LoungeTabActivity) peopleTabFragment.getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", strainIntent);
			    		}
					}
				});
			}
			
			if(i == 2){
				
				Picasso.with(mContext).load(Uri.parse(imageUrl)).error(R.drawable.no_thumb).into(imageView3, new Callback() {
					
					@Override
					public void onSuccess() {
						if(imageView3ProgressBar3 != null){
							imageView3ProgressBar3.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onError() {
						if(imageView3ProgressBar3 != null){
							imageView3ProgressBar3.setVisibility(View.GONE);
						}
					}
				});
				
				imageView3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same type dispatch as the first cell, applied to the third photo.
						UserPhotosListDto userPhotosListDto = UserLatest3PhotosArrayList.get(finalI);
						String type = userPhotosListDto.getType();
						if(type != null && type.equalsIgnoreCase("0")){
							Intent commentBudTHoughtIntent  = new Intent(peopleTabFragment.getActivity(), BudThoughtAndStrainRowDetails.class);
			    			commentBudTHoughtIntent.putExtra("type", "4");
			    			commentBudTHoughtIntent.putExtra("bud_thought_id", userPhotosListDto.getBudThoughtId());
			    			commentBudTHoughtIntent.putExtra("Search", "Lounge");
			    			((LoungeTabActivity) peopleTabFragment.getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", commentBudTHoughtIntent);
			    		}
			    		else if(type != null && type.equalsIgnoreCase("1")){
			    			Intent strainIntent = new Intent(peopleTabFragment.getActivity(), BudThoughtAndStrainRowDetails.class);
			    			strainIntent.putExtra("type", "1");
			    			strainIntent.putExtra("StrainId", userPhotosListDto.getStrainId());
			    			strainIntent.putExtra("Search", "Lounge");
			    			((LoungeTabActivity) peopleTabFragment.getActivity().getParent()).startChildActivity("BudThoughtAndStrainRowDetails", strainIntent);
			    		}
					}
				});
			}
		}
		
		// A clickable root view consumes its own taps, so the list's item-click listener does not
		// receive taps on this row.
		rowView.setClickable(true);
		
		return rowView;
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap of the input's size in which only the inside of a rounded
	 * rectangle keeps the source pixels. The rectangle runs from (0,0) to (width-3, height-3), so
	 * the last three rows and columns stay transparent. For a 100x100 input with pixels 200, the
	 * radius clamps to 48.5 and the result is a 97x97 circle.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Starts fully transparent so everything outside the rounded shape stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the grey shape was drawn, clipping the image to
        // that shape; the grey itself is replaced by the image and never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect serves as source and destination, so pixels are copied one to one without
        // scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
	
	/**
	 * Sends nothing unless the login check passes and both ids are non-null. v must be the follow
	 * button whose tag holds the row position. The request carries the opposite of the current
	 * flag: "1" sends "0", and anything else sends "1".
	 */
	private void doFollowOrUnfollow(View v, String memberId, String userId, String followUnfollowFlag){
		
		if(ElraTorApp.UserLoginAlert(peopleTabFragment.getActivity().getParent(), "Please Login to continue.")){
			Logger.log("4 memberId >>>> ", memberId);
			Logger.log("4 userId >>>> ", userId);
			
			if(memberId != null && userId != null){
				
				String memberFollowUnfollowRequestParams = "";
				
				if(followUnfollowFlag.equals("1")){
					memberFollowUnfollowRequestParams = RequestParams.getFollowUnfollowMemberJSON("0", userId, memberId).toString();
				}else{
					memberFollowUnfollowRequestParams = RequestParams.getFollowUnfollowMemberJSON("1", userId, memberId).toString();
				}
				
				// followUnfollowFlag is passed through unchanged as the state before the request,
				// so the reply handler can invert it.
				sendMemberFollowUnfollowRequest((Button)v, memberFollowUnfollowRequestParams, "rquest=userfollowup", followUnfollowFlag);
			}
		}
	}
	
	private void sendMemberFollowUnfollowRequest(final Button followBtn, final String requestString, 
			final String methodUrl, final String followUnfollowFlag){
		
		// The POST runs on a new thread because network calls are not allowed on the main thread;
		// all view and list changes are posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpsConnection httpsConnection = HttpsConnection.createHttpConnection(peopleTabFragment.getActivity());
				
				// methodUrl is appended as the query string of the endpoint.
				String url = "https://www.app-backend.example/production/api1.5/api.php?"+methodUrl;
				
				String responce = httpsConnection.getResponseFromHttpPostRequest(url, requestString);
				
				try {
					// Any exception while parsing or reading the reply is caught below and logged,
					// leaving the button, the DTO and the map unchanged.
					JSONObject jsonObject = new JSONObject(responce);
					
					if(!jsonObject.isNull("success")){
						String successFlag = jsonObject.getString("success");
						
						String newFollowUnfollowFlag = "0";
						
						// Only success "1" changes anything. The new flag is the inverse of the
						// old one, so "1" becomes "0", and "0" or any other value becomes "1".
						if(successFlag.equals("1")){
							if(followUnfollowFlag.equals("1")){
								newFollowUnfollowFlag = "0";
							}else{
								newFollowUnfollowFlag = "1";
							}
							
							// The position is read from the tag before the next line replaces the
							// tag with the new flag; reading it afterwards would no longer give an
							// Integer.
							final int position = (Integer) followBtn.getTag();
							final String confirmedFlag = newFollowUnfollowFlag;
							
							followBtn.setTag(newFollowUnfollowFlag);
							
							// The label change is posted to the UI thread separately from the data
							// update that follows.
							makeUiOperaion(followBtn, newFollowUnfollowFlag);
							
							peopleTabFragment.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The bound check skips the update when the list has shrunk
									// below this position while the request was running.
									if(position < NewSearchActivity.userInfoDtosArrayList.size()){
										NewSearchActivity.userInfoDtosArrayList.get(position).setFollow(confirmedFlag);
										followerIdToFollowUnfollowFlagMap.put(NewSearchActivity.userInfoDtosArrayList.get(position).getUserId(), confirmedFlag);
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
	}
	
	/**
	 * Posts the label change to the UI thread, since views may only be touched there; a flag of
	 * "1" now shows UnFollow.
	 */
	private void makeUiOperaion(final Button followBtn, final String flag){
		peopleTabFragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(flag.equals("1")){
					followBtn.setText("UnFollow");
				}else{
					followBtn.setText("Follow");
				}
			}
		});
	}

}
