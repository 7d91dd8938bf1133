package com.elrator.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.BudBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feed rows of a BudBaseActivity screen (My ElraTor, member profile, menu lists); rows come from its getRowView.
 */
public class PTRListAdapter extends RowListAdapter {

	private BudBaseActivity budBaseActivity;

	public PTRListAdapter(BudBaseActivity budBaseActivity, ArrayList<HashMap<String, String>> budDataList) {
		super(budBaseActivity, budDataList);
		this.budBaseActivity = budBaseActivity;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return budBaseActivity.getRowView(position, layoutInflater);
	}
}
