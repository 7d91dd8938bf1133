package com.elrator.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the list adapters whose rows their owner screen builds: one row per map of the list
 * the owner fills; the owner calls notifyDataSetChanged after a change.
 */
public abstract class RowListAdapter extends BaseAdapter {

	protected ArrayList<HashMap<String, String>> listToInflateRowView;
	protected LayoutInflater layoutInflater;

	public RowListAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
		listToInflateRowView = dataList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listToInflateRowView.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return listToInflateRowView.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Drops the row (the first map equal to object) and redraws the list.
	 */
	public void remove(HashMap<String, String> object) {
		listToInflateRowView.remove(object);
		notifyDataSetChanged();
	}
}
