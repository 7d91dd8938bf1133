package com.elrator.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.BudBaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Feed rows of a dispensary's details screen (an Activity); built by its getRowView.
 */
public class DISPTRListAdapter extends RowListAdapter {

	private BudBaseInterface budBaseInterface;

	public DISPTRListAdapter(BudBaseInterface budBaseInterface, ArrayList<HashMap<String, String>> budDataList) {
		super((Context) budBaseInterface, budDataList);
		this.budBaseInterface = budBaseInterface;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return budBaseInterface.getRowView(position, layoutInflater);
	}
}
