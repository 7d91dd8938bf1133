package com.elrator.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a hashtag search in the lounge; built by LoungeSearchUsingHashedText.getRowView.
 */
public class SearchPTRListAdapter extends RowListAdapter {

	private LoungeSearchUsingHashedText loungeSearchUsingHashedText;

	public SearchPTRListAdapter(LoungeSearchUsingHashedText loungeSearchUsingHashedText, ArrayList<HashMap<String, String>> budDataList) {
		super(loungeSearchUsingHashedText, budDataList);
		this.loungeSearchUsingHashedText = loungeSearchUsingHashedText;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return loungeSearchUsingHashedText.getRowView(position, layoutInflater);
	}
}
