/*
 * Shows a strain's member reviews as a list of rows, one per review map, each with the reviewer's
 * name, dispensary, read-only overall rating and a rounded profile thumbnail loaded by Picasso.
 * The fragment inflates the list in onCreateView, and the host later hands it the review maps
 * through setReviewsAdapter, which wraps them in the inner adapter. Tapping a row requires a
 * logged-in user and a network connection, then opens the reviewed strain read-only as a child
 * activity of the enclosing TabGroupActivity. Layouts and the inflater use the activity's parent
 * (the tab host) as their context.
 */
package com.elrator.app.strainlibrary;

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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.strain.ShowAndUpdateStrainActivity;
import com.elrator.app.tabbar.TabGroupActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewsTabFragment extends Fragment 
{	

	/**
	 * Set only in onCreateView, so setReviewsAdapter must not run before the view exists or this
	 * is still null.
	 */
	ListView memberReviewsListView;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View reviewsTabFragmentView = LayoutInflater.from(getActivity().getParent()).inflate(R.layout.layout_listview, container, false);
		memberReviewsListView = (ListView)reviewsTabFragmentView.findViewById(R.id.listView);		
		return reviewsTabFragmentView; 

		
	}
	
	
	/**
	 * Each call replaces the list's adapter with a fresh one over the given maps, so rows always
	 * reflect the latest list passed in.
	 */
	protected void setReviewsAdapter(ArrayList<HashMap<String, String>> userList) {
		
		UserDetailsListAdapter userDetailsListAdapter = new UserDetailsListAdapter(userList);
		memberReviewsListView.setAdapter(userDetailsListAdapter);
	}
	
	
	
	
	
	/*
	 * Adapter for the member reviews list view
	 */
	private class UserDetailsListAdapter extends BaseAdapter {

			private ArrayList<HashMap<String, String>> userList;
			LayoutInflater inflater;

			UserDetailsListAdapter(ArrayList<HashMap<String, String>> userList)
			{	
				this.userList = userList;
				// The inflater comes from the tab host's application context, matching
				// onCreateView's use of the parent activity.
				inflater = LayoutInflater.from(getActivity().getParent().getApplicationContext());
			}

			@Override
			public int getCount() {
			
				return userList.size();
			}


			@Override
			public Object getItem(int index) { 
				
				return userList.get(index);
			}


			@Override
			public long getItemId(int position) {
			
				return 0;
			}


			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
					// A new row is inflated on every call and convertView is ignored, so every
					// field below is set from scratch for this position.
					View view = inflater.inflate(R.layout.layout_membereview_list_row, null);						
					
					TextView userNameTv = (TextView)view.findViewById(R.id.memberNameTv);
					TextView dispNameTv = (TextView)view.findViewById(R.id.dispNameTv);
					
					final ImageView profileImgThumbIv = (ImageView)view.findViewById(R.id.userThumbImageView);	
					RatingBar ratingBar = (RatingBar)view.findViewById(R.id.memberRatingBar);
					
					((ElraTorApp)getActivity().getParent().getApplication()).setBigRatingBarHeight(ratingBar);
					
					// The bar is made non-focusable so it does not take focus away from the row,
					// and the touch listener below consumes every touch so the rating cannot be
					// changed by the user.
					ratingBar.setFocusable(false);
					ratingBar.setOnTouchListener(new View.OnTouchListener()	{		
						@Override
						public boolean onTouch (View arg0, MotionEvent arg1) {			
							return true;		
						}
					});
					
					HashMap <String, String>userMap = userList.get(position);
					// Empty or missing names and dispensaries are skipped, so the row keeps
					// whatever text the layout defines.
					if (!TextUtils.isEmpty(userMap.get("UserName"))) {
						
						userNameTv.setText(userMap.get("UserName"));
					}
					
					if (!TextUtils.isEmpty(userMap.get("DispensaryName"))) {
					
						dispNameTv.setText(userMap.get("DispensaryName"));
					}
					
					final String memberId = userMap.get("UserId");
					final String strainId = userMap.get("StrainId");					
					
					String profileImgThumbUrl = userMap.get("ProfileImagethumb");
				
					
					// A missing rating throws NullPointerException and non-numeric text throws
					// NumberFormatException; both are logged with the row position and the bar
					// keeps its default value, e.g. "3.5" gives three and a half stars.
					try {
						String rating = userMap.get("OverallRating");
						float ratting = Float.parseFloat(rating);		
						ratingBar.setRating(ratting);
						
						
					}
					catch (Exception e) {
						Logger.log("MemberReview: "+position, e.getMessage());
					}				
					
					
					
					// Picasso loads the thumbnail asynchronously, putting the small no-user image
					// in place if the load fails; the callback then swaps the loaded image for a
					// rounded copy.
					Picasso.with(getActivity()).load(Uri.parse(profileImgThumbUrl)).error(R.drawable.no_user_image_small).into(profileImgThumbIv, new Callback() {
						
						
						@Override
						public void onSuccess() 
						{
							// The loaded drawable is cast to BitmapDrawable to reach its pixels
							// before rounding.
							Bitmap bitmap = ((BitmapDrawable)profileImgThumbIv.getDrawable()).getBitmap();
							
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								profileImgThumbIv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}		
							
							
							profileImgThumbIv.setImageBitmap(getRoundedCornerBitmap(bitmap, 200));
												
						}
						
						@Override
						public void onError() {
													
						}
					});
					
					
					// Stores the reviewer's id on the row.
					view.setTag(memberId);
					
					view.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View view) 
						{
							
							// Stops here when the login check fails.
							if (!ElraTorApp.UserLoginAlert(getActivity(), "Please Login to continue."))
								return;

							
							if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {										
								
								// The strain id comes from this review's map; the flag and origin
								// extras tell the detail screen to show the strain without
								// editing.
								Intent intent = new Intent(getActivity(), ShowAndUpdateStrainActivity.class);
								intent.putExtra("StrainId", strainId);
								intent.putExtra("isStrainNotEditable", true);
								intent.putExtra("fromWhere", "ReviewsTabFragment");
							
								((TabGroupActivity) getActivity().getParent()).startChildActivity("ShowAndUpdateStrainActivity", intent);
								
								GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(getActivity(),
										"ui_action",
										"button_press", getResources().getString(
												R.string.strainListViewItemSelectedMyElraTor), null);
							}
							else {
								DialogUtils.showFinishDialog(getActivity(),"Alert!" , " Network does not exists.\n Please connect and try again.");
							}
						
						}
					
					});
					
					return view;
			}


			
		}
		
		
		
	


		/**
		 * Draws an opaque rounded rectangle into a new ARGB bitmap, then paints the source with
		 * SRC_IN so its pixels survive only where that shape is opaque; everything outside stays
		 * transparent. The shape is inset by 3 pixels on the right and bottom, so for a 100x100
		 * input the image fills 0..97 and the last three rows and columns are empty.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
	    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	    	.getHeight(), Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(output);
	
	    	// Only this colour's full alpha matters, since SRC_IN keeps source pixels where the
	    	// destination is opaque.
	    	final int color = 0xff424242;
	    	final Paint paint = new Paint();
	    	final Rect rect = new Rect(0, 0, bitmap.getWidth()-3, bitmap.getHeight()-3);
	    	final RectF rectF = new RectF(rect);
	    	final float roundPx = pixels;

	    	paint.setAntiAlias(true);
	    	canvas.drawARGB(0, 0, 0, 0);
	    	paint.setColor(color);
	    	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));    	
	
	    	canvas.drawBitmap(bitmap, rect, rect, paint);

	    		return output;
		}
		
	
	
	
}
