/*
 * Shows a checkable list of experience names loaded from shared preferences under
 * "ExperienceList", lets the user add free text, and hands the combined string back to the screen
 * named by the fromWhere extra. onCreate wires the add button, then setDataList builds
 * ExpNameListAdapter over expNameList. The adapter's checkbox clicks write each row's checked flag
 * back into that same list, which getSelectedItems later scans. The result goes out two ways:
 * setResult with code 1001, and a direct call on the caller's static instance with request code
 * 1000 and the same intent.
 */
package com.elrator.app.strain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowExperiencesNameListActivity extends Activity {
	private ListView expListView;
	private EditText expET;
	private ArrayList<HashMap<String, Object>> expNameList;
	private ExpNameListAdapter expNameListAdapter;
	private RelativeLayout exprLayout;
	Intent intent;
	private String fromWhere;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exp_name_list);
		expListView = (ListView) findViewById(R.id.expListView);
		expET = (EditText) findViewById(R.id.expET);
		if(getIntent() != null){
		fromWhere=   getIntent().getStringExtra("fromWhere");	
		}
		findViewById(R.id.addExpBTn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String seletecdItems = getSelectedItems();
				intent = new Intent();
				intent.putExtra("exp_med", seletecdItems);
				setResult(1000+1, intent);	
				// When fromWhere is missing or matches none of the three names, the result is only
				// set and the activity stays open.
				if(!TextUtils.isEmpty(fromWhere))
				{
					// Names are compared ignoring case; the checks are separate ifs, but the three
					// strings differ, so at most one branch runs.
					if(fromWhere.equalsIgnoreCase("AddStrainActivity")){
						AddStrainActivity.addStrainActivity.onActivtyResultInterface(1000, 1000+1, intent);	
						CommonUtils.hideKeyboard(ShowExperiencesNameListActivity.this,expET);

						finish();
					}if(fromWhere.equalsIgnoreCase("AddNewTabFragment")){
						AddNewTabFragment.addNewTabFragment.onActivtyResultInterface(1000, 1000+1, intent);	
						CommonUtils.hideKeyboard(ShowExperiencesNameListActivity.this,expET);

						finish();
					}if(fromWhere.equalsIgnoreCase("ShowAndUpdateStrainActivity")){
						ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(1000, 1000+1, intent);	
						CommonUtils.hideKeyboard(ShowExperiencesNameListActivity.this,expET);

						finish();
					}
				}
			
			}
		});
		
	setDataList();
	}

	/**
	 * Combines checked names with the typed text. Example: with rows A and B checked the adapter
	 * gives "A, B, "; with nothing typed the last two characters are cut and double quotes
	 * removed, giving "A, B"; with "C" typed the result is "A, B, C". With nothing checked and
	 * nothing typed it returns an empty string.
	 */
	private String getSelectedItems() {
		String seletecdItemsFromList =  "";
		// The adapter is null when the stored list was missing or empty, so then only the typed
		// text can be returned.
		if(expNameListAdapter != null)
			seletecdItemsFromList = expNameListAdapter.getSelectedItems();
		String seletecdItemsFromET = expET.getText().toString();
		// drop the trailing ", " separator when nothing was typed
		if( seletecdItemsFromET.length() == 0 && seletecdItemsFromList.length()!= 0)
			seletecdItemsFromList = seletecdItemsFromList.trim().substring(0, seletecdItemsFromList.length()-2).replace("\"", "");
		else
			seletecdItemsFromList = seletecdItemsFromList + seletecdItemsFromET; 
		
		Logger.log("getSelectedItems", seletecdItemsFromList);
		return seletecdItemsFromList;
	}

	private void setDataList() {
		expNameList = SharedPref.getExpOrMedListFromSP("ExperienceList",getApplicationContext());
		// On a missing or empty list no adapter is created and a dialog asks the user to log out
		// and in again.
		if(expNameList != null && !expNameList.isEmpty()){
			applyListInUI();
		}else{
			DialogUtils.showInfoDialog(ShowExperiencesNameListActivity.this, "Alert!", "Experiences list not found.\n Please logout from app and login again!");
		}
	}
	
	private void applyListInUI() {
		if (expNameList != null && !expNameList.isEmpty()) {
			expNameListAdapter = new ExpNameListAdapter();
			expListView.setAdapter(expNameListAdapter);
		}
	}

	/**
	 * Rows read and write the maps in expNameList directly, so checkbox state survives rows being
	 * rebuilt while scrolling.
	 */
	private class ExpNameListAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		public ExpNameListAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return expNameList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return expNameList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A fresh row is inflated on each call; the recycled view argument is not reused.
			View view = inflater.inflate(R.layout.layout_exp_med_name_list_row, null);
			TextView nameTv = (TextView) view.findViewById(R.id.expMedTextView);
			CheckBox cb = (CheckBox) view.findViewById(R.id.expMedCheckBox);
			HashMap<String, Object> expMap = expNameList.get(position);
			nameTv.setText(expMap.get("exp_med").toString());
			// The flag is read through toString, so it parses whether stored as a String or, after
			// a click, as a Boolean.
			cb.setChecked(Boolean.parseBoolean(expMap.get("checked").toString()));
			// The tag carries the row index, which the click listener reads back to find the map
			// to update.
			cb.setTag(position);
			cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int position = Integer.parseInt(v.getTag().toString());
					HashMap<String, Object> expMap = expNameList.get(position);
					expMap.put("checked", cb.isChecked());
					expNameList.set(position, expMap);
				}
			});
			return view;
		}

		/**
		 * Each checked name is followed by ", ", so a non-empty result always ends with that
		 * separator.
		 */
		public String getSelectedItems() {
			StringBuffer items = new StringBuffer();
			for (int index = 0; index < expNameList.size(); index++) {
				HashMap<String, Object> expMap = expNameList.get(index);
				boolean isChecked = Boolean.parseBoolean(expMap.get("checked").toString());
				if (isChecked) {
					items.append(expMap.get("exp_med").toString() + ", ");
				}
			}
			return items.toString();
	}

	}
}
