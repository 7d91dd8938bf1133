package com.elrator.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.tabs.menu.dispensary.StrainListInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Strain rows of a dispensary's details screen (an Activity); built by its getStrainListRowView.
 */
public class StrainListAdapter extends RowListAdapter {

	private StrainListInterface strainListInterface;

	public StrainListAdapter(StrainListInterface strainListInterface, ArrayList<HashMap<String, String>> budDataList) {
		super((Context) strainListInterface, budDataList);
		this.strainListInterface = strainListInterface;
	}

	/**
	 * convertView is ignored: every row is built afresh by the owner.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return strainListInterface.getStrainListRowView(position, layoutInflater);
	}
}
