package com.elrator.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.BudThoughtList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the BudThoughtList screen; built by its getRowView.
 */
public class BudThoughtListAdapter extends RowListAdapter {

	private BudThoughtList budThoughtList;

	public BudThoughtListAdapter(BudThoughtList budThoughtList, ArrayList<HashMap<String, String>> budDataList) {
		super(budThoughtList, budDataList);
		this.budThoughtList = budThoughtList;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return budThoughtList.getRowView(position, layoutInflater);
	}
}
