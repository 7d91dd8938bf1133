/*
 * Backs a list or grid with a caller-supplied list of drawable resource ids, showing each id as
 * the image of one inflated row; the position doubles as the item id.
 */
package com.elrator.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrator.app.R;

import java.util.ArrayList;

public class OptionsMenuAdapter extends BaseAdapter  {

	private Activity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<Integer> drawableList;
	
	/**
	 * Keeps a reference to the caller's list rather than a copy, and takes its inflater from the
	 * given activity.
	 */
	public OptionsMenuAdapter(Activity activity, ArrayList<Integer> drawableList) {
		this.activity = activity;
		this.drawableList = drawableList;
		layoutInflater  = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return drawableList.size();
	}

	@Override
	public Object getItem(int position) {
		return drawableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Integer id = (Integer)getItem(position);
		
		// A fresh row is inflated on every call and convertView is ignored, so no row is ever
		// reused.
		View view = layoutInflater.inflate(R.layout.layout_contentitem, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.optionIv);
		
		imageView.setImageResource(id);
		
		return view;
	}

}
