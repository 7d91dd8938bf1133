/*
 * Lets the user choose a dispensary from a locally stored list, or type a new name, and hands the
 * choice back to the screen that opened it. On create it reads rows with status 'N', sorted by
 * DispensaryName, from the app database on a worker thread. When none are found and the network is
 * up, GetDispensaryNameListDataAsyncTask fetches them and onAsyncTaskComplete reads the database
 * again. The rows are HashMaps held in dispensaryNameList, which DispAdapter wraps and filters on
 * the "DispensaryName" key. A tapped row or a typed name is sent through setResult with code 101
 * and also straight to the caller's static instance with request code 100, then the activity
 * finishes.
 */
package com.elrator.app.strain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.utilitypack.adapters.FilterableAdapter;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.commontasks.GetDispensaryNameListDataAsyncTask;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing AsyncTaskComplete lets the fetch task call onAsyncTaskComplete on this activity
 * when it is done.
 */
public class ShowDisensaryNameListActivity extends Activity implements
		GetDispensaryNameListDataAsyncTask.AsyncTaskComplete {

	private ListView dispListView;
	private DispAdapter dispAdapter;
	private String fromWhere;
	private EditText dispET;
	private ImageButton cancelSearchIBtn;
	/**
	 * This list object is passed to DispAdapter; it is only cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<HashMap<String, String>> dispensaryNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_disp_name_list);

		this.dispensaryNameList = new ArrayList<HashMap<String, String>>();

		this.dispListView = (ListView) findViewById(R.id.dispListView);
		this.dispET = (EditText) findViewById(R.id.otherDispET);
		this.cancelSearchIBtn = (ImageButton) findViewById(R.id.crossSearchBtn);
		this.cancelSearchIBtn.setVisibility(View.INVISIBLE);

		// Picks which static instance receives the result, both on row taps and on typed names.
		this.fromWhere = getIntent().getStringExtra("fromWhere");

		// The listener is a field initialised during construction, so it already exists by the
		// time onCreate runs.
		this.dispET.setOnEditorActionListener(this.editorActionListner);

		dispListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {

				// Goes through the adapter's getItem, so the map returned is the row shown at that
				// position after filtering.
				HashMap<String, String> libMap = (HashMap<String, String>) ShowDisensaryNameListActivity.this.dispListView.getItemAtPosition(index);
				Intent intent = new Intent();
				intent.putExtra("DispensaryName", libMap);
				setResult(101, intent);

				// finish is called only inside a matching branch, so for any other fromWhere value
				// the screen stays open after a tap.
				if (ShowDisensaryNameListActivity.this.fromWhere.equals("AddStrainActivity")) {
					AddStrainActivity.addStrainActivity.onActivtyResultInterface(100,101, intent);
					ShowDisensaryNameListActivity.this.finish();
				}

				if (ShowDisensaryNameListActivity.this.fromWhere.equals("AddNewTabFragment")) {
					AddNewTabFragment.addNewTabFragment.
					onActivtyResultInterface(100,101, intent);
					ShowDisensaryNameListActivity.this.finish();
				}

				if (ShowDisensaryNameListActivity.this.fromWhere.equals("ShowAndUpdateStrainActivity")) {
					// This caller is reached through onActivtyResultInterface, as in the
					// typed-name path below.
					ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(100,
									101, intent);
					ShowDisensaryNameListActivity.this.finish();
				}
			}
		});

		this.dispET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable searchText) {
				if (dispAdapter != null) {
					dispAdapter.getFilter().filter(searchText);
				}
				if (ShowDisensaryNameListActivity.this.cancelSearchIBtn.getVisibility() == View.INVISIBLE
						&& searchText.length() > 0) {
					ShowDisensaryNameListActivity.this.cancelSearchIBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		cancelSearchIBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDisensaryNameListActivity.this.dispET.setText("");
				v.setVisibility(View.INVISIBLE);
			}
		});

		dispAdapter = new DispAdapter(getApplicationContext(),
				this.dispensaryNameList, "DispensaryName");
		this.dispListView.setAdapter(dispAdapter);

		readDispensaryNameListLibraryFromDB();
	}

	private TextView.OnEditorActionListener editorActionListner = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean DONE = false;
			// Four keyboard actions count as confirming the typed name; a hardware Enter is
			// handled by the second branch.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_SEARCH
					|| actionId == EditorInfo.IME_ACTION_GO
					|| actionId == EditorInfo.IME_ACTION_NEXT) {
				String dispName = ShowDisensaryNameListActivity.this.dispET.getText().toString();
				Intent intent = new Intent();
				// The typed name gets the same two keys as a stored row, with DispensaryId "0", so
				// the receiver reads both kinds of result the same way.
				HashMap<String, String> dispMap = new HashMap<String, String>();
				dispMap.put("DispensaryId", "0");
				dispMap.put("DispensaryName", dispName);
				intent.putExtra("DispensaryName", dispMap);
				setResult(101, intent);
				if (ShowDisensaryNameListActivity.this.fromWhere.equals("ShowAndUpdateStrainActivity")) {
					ShowAndUpdateStrainActivity.showAndUpdateStrainActivity
							.onActivtyResultInterface(
									100,
									101, intent);
				} else if (ShowDisensaryNameListActivity.this.fromWhere.equals("AddStrainActivity")) {
					AddStrainActivity.addStrainActivity.onActivtyResultInterface(100, 101, intent);
				} else {
					AddNewTabFragment.addNewTabFragment
							.onActivtyResultInterface(
									100,
									101, intent);
				}
				CommonUtils.hideKeyboard(
						ShowDisensaryNameListActivity.this,
						ShowDisensaryNameListActivity.this.dispET);
				ShowDisensaryNameListActivity.this.finish();

				DONE = true;
			} else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				String dispName = ShowDisensaryNameListActivity.this.dispET.getText().toString();
				Intent intent = new Intent();
				HashMap<String, String> dispMap = new HashMap<String, String>();
				dispMap.put("DispensaryId", "0");
				dispMap.put("DispensaryName", dispName);
				intent.putExtra("DispensaryName", dispMap);
				setResult(101, intent);
				if (ShowDisensaryNameListActivity.this.fromWhere.equals("ShowAndUpdateStrainActivity")) {
					ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(100, 101, intent);
				} else if (ShowDisensaryNameListActivity.this.fromWhere.equals("AddStrainActivity")) {
					AddStrainActivity.addStrainActivity.onActivtyResultInterface(100, 101, intent);
				} else {
					AddNewTabFragment.addNewTabFragment.onActivtyResultInterface(100, 101, intent);
				}
				CommonUtils.hideKeyboard(
						ShowDisensaryNameListActivity.this,
						ShowDisensaryNameListActivity.this.dispET);
				ShowDisensaryNameListActivity.this.finish();

				DONE = true;
			}

			// True consumes the action; other keys return false and keep their default handling.
			return DONE;
		}
	};

	private class DispAdapter extends FilterableAdapter {

		private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

		public DispAdapter(Context context,
				List<HashMap<String, String>> objects,
				String hashMapKeyForFiltering) {
			super(context, objects, hashMapKeyForFiltering);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row map comes from FilterableAdapter's getItem, so positions refer to the
			// filtered rows.
			HashMap<String,String> dispMap = getItem(position);
			View view = inflater.inflate(R.layout.disp_or_strain_listrow_item,null);
			com.android.lib.fontify.TextView dispNameTv = (com.android.lib.fontify.TextView)view.findViewById(R.id.dispListViewRowTextView);
			StringBuffer sb = new StringBuffer();
			String name = dispMap.get("DispensaryName");
			// Builds the label: name "Leaf" with ZipCode "12345" and City "Town" shows "Leaf -
			// 12345 - Town", and an empty or missing part is left out together with its dash.
			sb.append(name);
			String zipCode = dispMap.get("ZipCode");
			String city = dispMap.get("City");
			if(!TextUtils.isEmpty(zipCode)){
				 sb.append(" - "+zipCode);
			}
			if(!TextUtils.isEmpty(city)){
				 sb.append(" - "+city);
			}
			dispNameTv.setText(sb.toString());
			return view;
		}

	}

	private void readDispensaryNameListLibraryFromDB() {
		// Shown before the worker starts and dismissed in the finally blocks below.
		DialogUtils.showProgressDialog(this, "", "", false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The database query runs on this worker thread, off the UI thread.
					final DBAdapter dbAdapter = ((ElraTorApp) getApplication()).getDbAdapter();
					final ArrayList<HashMap<String, String>> dispNameMpList = dbAdapter.getDispensaryListTable()
							.getAllDataFromTableWithAscendingOrder(dbAdapter.getSqliteDatabase(),"DispensaryName", "status LIKE 'N'",
									null);

					 // The list is bound to the adapter, so it is changed only on the UI thread.
					 runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (dispNameMpList != null && !dispNameMpList.isEmpty()) {
									// Refilled in place, so the adapter keeps its reference and
									// just needs notifyDataSetChanged.
									ShowDisensaryNameListActivity.this.dispensaryNameList.clear();
									ShowDisensaryNameListActivity.this.dispensaryNameList.addAll(dispNameMpList);
									applyListInUI();
								} else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
									String unixTime = SharedPref.getDispensaryListLibUnixTimeStampFromSP(getApplicationContext());
									String requestParams = RequestParams.getDispensaryNameListJSON(unixTime).toString();
									GetDispensaryNameListDataAsyncTask getDispensaryNameListDataAsyncTask = new GetDispensaryNameListDataAsyncTask(
											ShowDisensaryNameListActivity.this);
									// Runs asynchronously; its outcome comes back through
									// onAsyncTaskComplete.
									getDispensaryNameListDataAsyncTask.execute(requestParams);
								} else {
									DialogUtils.showInfoDialog(ShowDisensaryNameListActivity.this, "Alert!",
											" Network does not exists.\n Please connect and try again.");
								}
							} catch (Exception e) {
								Logger.printException(e);
							} finally {
								DialogUtils.dismissProgressDialog();
							}
						}
					});
				} catch (Exception e) {
					Logger.printException(e);
				} finally {
					DialogUtils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * Posts the refresh to the UI thread and skips it when the list is empty.
	 */
	private void applyListInUI() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (dispensaryNameList != null && !dispensaryNameList.isEmpty()) {
					dispAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onAsyncTaskComplete(boolean isDataFound) {
		final DBAdapter dbAdapter = ((ElraTorApp) getApplication()).getDbAdapter();
		// This query runs on whichever thread calls the method, unlike the first read, which runs
		// on its own thread.
		final ArrayList<HashMap<String, String>> dispNameMpList = dbAdapter.getDispensaryListTable()
				.getAllDataFromTableWithAscendingOrder(dbAdapter.getSqliteDatabase(),"DispensaryName", "status LIKE 'N'", null);
		if (dispNameMpList != null && !dispNameMpList.isEmpty()) {
			this.dispensaryNameList.clear();
			this.dispensaryNameList.addAll(dispNameMpList);
			applyListInUI();
		} else {
			DialogUtils.showFinishDialog(this, "Alert!",
					"Dispensary list not found for this location.");
		}
	}

}
