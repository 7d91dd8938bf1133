package com.elrator.app.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.Following_Followers_List;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the following / followers list; built by Following_Followers_List.getRowView.
 */
public class Following_Followers_ListAdapter extends RowListAdapter {

	private Following_Followers_List following_Followers_List;

	public Following_Followers_ListAdapter(Following_Followers_List following_Followers_List, ArrayList<HashMap<String, String>> list) {
		super(following_Followers_List, list);
		this.following_Followers_List = following_Followers_List;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return following_Followers_List.getRowView(position, layoutInflater);
	}
}
