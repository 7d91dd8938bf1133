/*
 * Feeds a photo grid from the static NewSearchActivity.latestPhotosDtosArrayList, giving each cell
 * a square ImageView a third of the screen wide and loading its photo with Picasso.
 */
package com.elrator.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrator.app.R;
import com.elrator.app.tabs.lounge.NewSearchActivity;
import com.squareup.picasso.Picasso;

public class PhotosTabAdapter extends BaseAdapter {
	
	private Context mContext;
	int screenWidth;
	
	public PhotosTabAdapter(Context context) {
		this.mContext = context;
		
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
	}

	@Override
	public int getCount() {
		return NewSearchActivity.latestPhotosDtosArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return NewSearchActivity.latestPhotosDtosArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) { 
			imageView = new ImageView(mContext);
			// The cell side is screenWidth/3-2; on a 1080-pixel screen that gives 358-pixel
			// squares.
			imageView.setLayoutParams(new AbsListView.LayoutParams(screenWidth/3-2, screenWidth/3-2));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setPaddingRelative(2, 2, 2, 2);
	    } else { 
	    	// A recycled view already has its size, scale type and padding, so only its image is
	    	// replaced.
	    	imageView = (ImageView) convertView;
	    }	
		
		String image_url = NewSearchActivity.latestPhotosDtosArrayList.get(position).getThumbnailUrl();
		
		// An empty thumbnail URL falls back to the full picture URL, and a failed load shows
		// no_thumb.
		if(image_url.equalsIgnoreCase("")){
			image_url = NewSearchActivity.latestPhotosDtosArrayList.get(position).getPictureUrl();
		}
		
		Picasso.with(mContext).load(Uri.parse(image_url)).error(R.drawable.no_thumb).into(imageView);
		return imageView;
	}

}
