package com.elrator.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.ReViewBudBaseInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Review rows of a dispensary's details screen (an Activity); built by its getDisReviewRow.
 */
public class DisReviewListAdapter extends RowListAdapter {

	private ReViewBudBaseInterface reViewBudBaseInterface;

	public DisReviewListAdapter(ReViewBudBaseInterface reViewBudBaseInterface, ArrayList<HashMap<String, String>> budDataList) {
		super((Context) reViewBudBaseInterface, budDataList);
		this.reViewBudBaseInterface = reViewBudBaseInterface;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return reViewBudBaseInterface.getDisReviewRow(position, layoutInflater);
	}
}
