package com.elrator.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.tabs.lounge.LoungeBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lounge feed rows; built by LoungeBaseActivity.getRowView.
 */
public class LoungePTRListAdapter extends RowListAdapter {

	private LoungeBaseActivity loungeBaseActivity;

	public LoungePTRListAdapter(LoungeBaseActivity loungeBaseActivity, ArrayList<HashMap<String, String>> budDataList) {
		super(loungeBaseActivity, budDataList);
		this.loungeBaseActivity = loungeBaseActivity;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return loungeBaseActivity.getRowView(position, layoutInflater);
	}
}
