/*
 * Binds each entry of SearchUserAndHashtagActivity's static searchedUsersDtoArrayList to a row
 * with a user name button and a thumbnail, and opens that user's profile when either is tapped.
 * Thumbnails load asynchronously through Picasso from https URLs only. On success the bitmap is
 * redrawn with rounded corners by getRoundedCornerBitmap, and on success or error the row's
 * progress bar is hidden. Taps hide the search keyboard, then userClicked checks login and starts
 * UserDetailsActivity as a child of the parent TabGroupActivity, followed by an analytics event.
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
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.app.utilitypack.utils.CommonUtils;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.UserDetailsActivity;
import com.elrator.app.dto.SearchedUsersDto;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.SearchByUserNameFragment;
import com.elrator.app.tabs.lounge.SearchUserAndHashtagActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SearchByUserNameAdapter extends BaseAdapter
{
	Context mContext;
	SearchByUserNameFragment searchByUserNameFragment;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param searchByUserNameFragment
	 */
	public SearchByUserNameAdapter(Context context , SearchByUserNameFragment searchByUserNameFragment) 
	{
		mContext = context;
		this.searchByUserNameFragment = searchByUserNameFragment;
		}


	/**
	 * Count and row data both read the shared static list, so the adapter holds no copy.
	 */
	public int getCount()
	{
		return SearchUserAndHashtagActivity.searchedUsersDtoArrayList.size();
	}

	public Object getItem(int position) 
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		SearchedUsersDto searchedUsersDto = SearchUserAndHashtagActivity.searchedUsersDtoArrayList.get(position);
		ViewHolder viewHolder;

		if (convertView == null)
		{	
			// Inflation and findViewById happen only for new rows; recycled rows reuse the
			// ViewHolder kept in the tag.
			convertView = (((Activity) mContext).getLayoutInflater()).inflate(R.layout.search_by_user_cell_view, null, false);
			viewHolder = new ViewHolder();

			viewHolder.userThumbImageView = (ImageView) convertView.findViewById(R.id.userThumbImageView);
			viewHolder.thumbProgressBar = (ProgressBar) convertView.findViewById(R.id.thumbProgressBar);
			
			viewHolder.userNameButton = (Button) convertView.findViewById(R.id.userNameButton);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		if (searchedUsersDto != null)
		{
			if (searchedUsersDto.getUserName() != null)
			{
				viewHolder.userNameButton.setText(searchedUsersDto.getUserName());
			}
			else
			{
				viewHolder.userNameButton.setText("");
			}
						
			String imageURL = searchedUsersDto.getThumbimagesurl();
			
			// Only URLs beginning "https:" are loaded; null or any other URL shows the bundled
			// placeholder and hides the progress bar at once.
			if (imageURL != null && imageURL.startsWith("https:"))
			{
				try
				{
					// Final copy for the callback, which runs later when Picasso finishes.
					final ViewHolder holder = viewHolder;
					Picasso.with(mContext.getApplicationContext()).load(imageURL)
					.error(R.drawable.no_user_image_small)
					.into(viewHolder.userThumbImageView, new Callback() {
						
						@Override
						public void onSuccess() {
							holder.thumbProgressBar.setVisibility(View.GONE);
							// The loaded drawable is cast to BitmapDrawable and re-rounded; a
							// software layer is set on API 11 and above before the rounded bitmap
							// replaces it.
							Bitmap image_bp = ((BitmapDrawable) holder.userThumbImageView.getDrawable()).getBitmap();
							if (Build.VERSION.SDK_INT >= 11) {
								holder.userThumbImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
							}
							holder.userThumbImageView.setImageBitmap(getRoundedCornerBitmap(image_bp, 200));
						}
						
						@Override
						public void onError() {
							holder.thumbProgressBar.setVisibility(View.GONE);
						}
					});
				} catch (OutOfMemoryError e) {
					Logger.log("LoungebaseActivity", "outofmemory");
				}
			} 
			else 
			{
				viewHolder.userThumbImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_user_image_small));
				viewHolder.thumbProgressBar.setVisibility(View.GONE);
			}

		} 

		viewHolder.userThumbImageView.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				
				CommonUtils.hideKeyboard(mContext.getApplicationContext(), ((SearchUserAndHashtagActivity) searchByUserNameFragment.getActivity()).newSearchEditText);
				// The position captured at bind time is passed; userClicked reads the user id from
				// the list when tapped.
				userClicked(position);
			
			}
		});
		
		
		viewHolder.userNameButton.setOnClickListener(new View.OnClickListener() 
		{
			
			public void onClick(View v) 
			{
				
				CommonUtils.hideKeyboard(mContext.getApplicationContext(), ((SearchUserAndHashtagActivity) searchByUserNameFragment.getActivity()).newSearchEditText);
				userClicked(position);

				
			}
		});

		return convertView;
	}
	
	
	static class ViewHolder
	{
		int position;
		ImageView userThumbImageView;
		
		ProgressBar thumbProgressBar;
		
		Button userNameButton;
	}
	
	
	/**
	 * Draws an opaque rounded rectangle as a mask, then SRC_IN paints the source only where the
	 * mask is opaque, leaving the rest transparent. The mask and copied area are inset by 3 pixels
	 * on the right and bottom: a 120x80 bitmap copies the region 0..117 by 0..77 into an output of
	 * the same 120x80 size, so the last 3 columns and rows stay clear.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth() - 3, bitmap.getHeight() - 3);
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the new ARGB_8888 canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
	}
	
	private void userClicked(int onPosition)
	{
		// The login prompt is shown on the parent of the context activity; nothing opens unless
		// the check returns true.
		if (ElraTorApp.UserLoginAlert(((Activity) mContext).getParent(), "Please Login to continue."))
		{
			String memberId = SearchUserAndHashtagActivity.searchedUsersDtoArrayList.get(onPosition).getUserId();
			Intent intent = new Intent(searchByUserNameFragment.getActivity().getParent(), UserDetailsActivity.class);
			intent.putExtra("MemberId", memberId);
			Logger.log("member id = ", memberId);
			((TabGroupActivity)searchByUserNameFragment.getActivity().getParent()).startChildActivity("UserDetailsActivity", intent);
			GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(searchByUserNameFragment.getActivity().getParent(), "ui_action", "button_press", searchByUserNameFragment.getActivity().getParent().getResources().getString(R.string.userNameClickStrainLounge), null);
		}
	}
}
