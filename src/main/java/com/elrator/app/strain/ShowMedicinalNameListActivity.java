/*
 * Presents medicinal-use names stored in shared preferences under "MedicinalUseList" as checkable
 * rows, plus a text field for extra entries. It returns the joined selection to the screen named
 * by the fromWhere extra. setDataList loads medNameList and installs MedNameListAdapter, whose
 * checkbox listeners store each row's checked flag back into the list. The add button then calls
 * getSelectedItems and delivers the string under "exp_med" two ways: via setResult with code
 * 10001, and via a direct call on the caller's static instance with request code 10000.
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

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowMedicinalNameListActivity extends Activity {

	private ListView medListView;
	private EditText medET;
	private ArrayList<HashMap<String, Object>> medNameList;
	private MedNameListAdapter medNameListAdapter;
	private String fromWhere;
	String ActivityFrom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_med_name_list);
		// fromWhere stays null when the extra is absent; the add button then only sets the result
		// without closing.
		if(getIntent() != null){
			fromWhere=   getIntent().getStringExtra("fromWhere");	
			}
		
		medListView = (ListView) findViewById(R.id.medListView);
		medET = (EditText) findViewById(R.id.medET);

		if(getIntent() != null){
		}
		findViewById(R.id.addMedBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String seletecdItems = getSelectedItems();
				Intent intent = new Intent();
				intent.putExtra("exp_med", seletecdItems);
				setResult(10000+1, intent);	
				// The keyboard is hidden before dispatch, so this happens even when fromWhere
				// matches no caller.
				CommonUtils.hideKeyboard(ShowMedicinalNameListActivity.this,medET);
				if(!TextUtils.isEmpty(fromWhere))
				{
					// Matching ignores case; the three names differ, so at most one callback runs
					// and finish is reached once.
					if(fromWhere.equalsIgnoreCase("AddStrainActivity")){
						AddStrainActivity.addStrainActivity.onActivtyResultInterface(10000, 10000+1, intent);	
						finish();
					}if(fromWhere.equalsIgnoreCase("AddNewTabFragment")){
						AddNewTabFragment.addNewTabFragment.onActivtyResultInterface(10000, 10000+1, intent);	
						finish();
					}if(fromWhere.equalsIgnoreCase("ShowAndUpdateStrainActivity")){
						ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(10000, 10000+1, intent);	
						finish();
					}
				}
			
			}
		});
		
	setDataList();
	}

	/**
	 * Example: with X and Y checked the adapter yields "X, Y, "; with an empty field the last two
	 * characters are dropped and quotes stripped, giving "X, Y"; typing "Z" instead gives "X, Y,
	 * Z" with quotes kept.
	 */
	private String getSelectedItems() {
		String seletecdItemsFromList =  "";
		// The adapter exists only if setDataList found a non-empty list; otherwise just the typed
		// text is used.
		if(medNameListAdapter != null)
			seletecdItemsFromList = medNameListAdapter.getSelectedItems();
		String seletecdItemsFromET = medET.getText().toString();
		// drop the trailing ", " separator when nothing was typed
		if( seletecdItemsFromET.length() == 0 && seletecdItemsFromList.length()!= 0)
			seletecdItemsFromList = seletecdItemsFromList.trim().substring(0, seletecdItemsFromList.length()-2).replace("\"", "");
		else
			seletecdItemsFromList = seletecdItemsFromList + seletecdItemsFromET; 
		
		Logger.log("getSelectedItems", seletecdItemsFromList);
		return seletecdItemsFromList;
	}

	private void setDataList() {
		medNameList = SharedPref.getExpOrMedListFromSP("MedicinalUseList",getApplicationContext());
		// With no stored list the adapter is never created, and a dialog asks the user to log in
		// again.
		if(medNameList != null && !medNameList.isEmpty()){
			applyListInUI();
		}else{
			DialogUtils.showInfoDialog(ShowMedicinalNameListActivity.this, "Alert!", "Medicinal list not found.\n Please logout from app and login again!");
		}
	}
	
	private void applyListInUI() {
		if (medNameList != null && !medNameList.isEmpty()) {
			medNameListAdapter = new MedNameListAdapter();
			medListView.setAdapter(medNameListAdapter);
		}
	}

	/**
	 * Backed directly by medNameList, so checked flags written by row listeners are what
	 * getSelectedItems later reads.
	 */
	private class MedNameListAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		public MedNameListAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			return medNameList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return medNameList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Each call inflates a new row rather than reusing the recycled view.
			View view = inflater.inflate(R.layout.layout_exp_med_name_list_row, null);
			TextView nameTv = (TextView) view.findViewById(R.id.expMedTextView);
			CheckBox cb = (CheckBox) view.findViewById(R.id.expMedCheckBox);
			HashMap<String, Object> expMap = medNameList.get(position);
			nameTv.setText(expMap.get("exp_med").toString());
			// Parsing via toString accepts the flag whether it is stored as text or as the Boolean
			// written on click.
			cb.setChecked(Boolean.parseBoolean(expMap.get("checked").toString()));
			cb.setTag(position);
			cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The row index travels in the checkbox tag, set just above when the row was
					// built.
					int position = Integer.parseInt(v.getTag().toString());
					HashMap<String, Object> medMap = medNameList.get(position);
					medMap.put("checked", cb.isChecked());
					medNameList.set(position, medMap);
				}
			});
			return view;
		}

		/**
		 * Every checked name gets ", " appended, so the caller must trim the final separator.
		 */
		public String getSelectedItems() {
			StringBuffer items = new StringBuffer();
			for (int index = 0; index < medNameList.size(); index++) {
				HashMap<String, Object> medMap = medNameList.get(index);
				boolean isChecked = Boolean.parseBoolean(medMap.get("checked").toString());
				if (isChecked) {
					items.append(medMap.get("exp_med").toString() + ", ");
				}
			}
			return items.toString();
	}

	}

}
