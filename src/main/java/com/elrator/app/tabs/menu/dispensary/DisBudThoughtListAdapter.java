package com.elrator.app.tabs.menu.dispensary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.adapters.RowListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bud thought rows of a dispensary's details screen (an Activity); built by its getBudThoughtRowView.
 */
public class DisBudThoughtListAdapter extends RowListAdapter {

	private BudTHoughtBudBaseInterface budThoughtInterface;

	public DisBudThoughtListAdapter(BudTHoughtBudBaseInterface budThoughtInterface, ArrayList<HashMap<String, String>> budthoughtList) {
		super((Context) budThoughtInterface, budthoughtList);
		this.budThoughtInterface = budThoughtInterface;
	}

	/**
	 * The owner builds the row; convertView is handed on to it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return budThoughtInterface.getBudThoughtRowView(position, convertView, layoutInflater);
	}
}
