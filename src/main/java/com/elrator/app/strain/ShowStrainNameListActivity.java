/*
 * Lets the user pick a strain name from a searchable list, or type one, and passes it under
 * "strain_name" back to the caller named by the fromWhere extra. The name goes out via setResult
 * with code 11 and via the caller's static onActivtyResultInterface with request code 10.
 * checkDataList looks for names in the application-wide list, then the local database, then the
 * server. Each source ends in applyListInUI, which builds the ArrayAdapter on the UI thread.
 * Typing filters that adapter, and a row click or an IME action returns the chosen or typed name.
 */
package com.elrator.app.strain;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.AddNewTabFragment;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.sql.StrainLibTable;
import com.elrator.app.utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowStrainNameListActivity extends Activity {

	private ListView strainListView;
	private ArrayList<String> strainNameList;
	private ArrayAdapter<String> arrayAdapter;
	private EditText strainET;
	private ImageButton cancelSearchIBtn;
	private String fromwhere;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_strain_name_list);
		strainListView = (ListView) findViewById(R.id.strainListView);
		strainET = (EditText) findViewById(R.id.starinNameET);
		cancelSearchIBtn = (ImageButton) findViewById(R.id.crossSearchBtn);
		cancelSearchIBtn.setVisibility(View.INVISIBLE);
		// The launching intent must carry extras with fromWhere, since both return paths call
		// methods on this value.
		fromwhere=getIntent().getExtras().getString("fromWhere");
		strainET.setOnEditorActionListener(editorActionListner);
		strainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The item comes from the list view, so after filtering the index refers to the
				// visible filtered rows.
				String strainName = strainListView.getItemAtPosition(index).toString();
				Intent intent = new Intent();
				intent.putExtra("strain_name", strainName);
				setResult(10+1, intent);	
				// Matching ignores case; an unmatched fromwhere leaves the activity open with only
				// the result set.
				if(fromwhere.equalsIgnoreCase("AddStrainActivity")){
					AddStrainActivity.addStrainActivity.onActivtyResultInterface(10, 10+1, intent);	
					finish();
				}if(fromwhere.equalsIgnoreCase("AddNewTabFragment")){
					AddNewTabFragment.addNewTabFragment.onActivtyResultInterface(10, 10+1, intent);	
					finish();
				}if(fromwhere.equalsIgnoreCase("ShowAndUpdateStrainActivity")){
					ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(10, 10+1, intent);	
					finish();
				}
			}
		});
		
		strainET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable searchText) {
				// Each edit re-filters the adapter; it is null until a list has been applied, so
				// edits made before loading only affect the clear button.
				Logger.log("addTextChangedListener", ""+searchText);
				if(arrayAdapter != null)
					arrayAdapter.getFilter().filter(searchText);
				
				// The clear button appears on the first non-empty text and stays visible until
				// pressed, even if the text is deleted by hand.
				if(cancelSearchIBtn.getVisibility() == View.INVISIBLE && searchText.length() > 0)
					cancelSearchIBtn.setVisibility(View.VISIBLE);
				
			}
		});
		
		cancelSearchIBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged with empty input, which restores the
				// full unfiltered list.
				strainET.setText("");
				v.setVisibility(View.INVISIBLE);
			}
		});
		
		checkDataList();
	}

	/**
	 * Returns the typed text itself, not a list row, when the keyboard action is search, done, go
	 * or next, or when a hardware Enter key goes down.
	 */
	private TextView.OnEditorActionListener editorActionListner = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                (actionId == EditorInfo.IME_ACTION_DONE) ||
                (actionId == EditorInfo.IME_ACTION_GO) ||
                (actionId == EditorInfo.IME_ACTION_NEXT)) {
			String strainName = strainET.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("strain_name", strainName);
			setResult(10+1, intent);	
			CommonUtils.hideKeyboard(ShowStrainNameListActivity.this,strainET);
			// "AddStrainActivity" is sent back to AddStrainActivity; every other fromWhere except
			// "ShowAndUpdateStrainActivity" is forwarded to AddNewTabFragment. Unlike the item-click
			// path, the comparison with "ShowAndUpdateStrainActivity" is case-sensitive.
			if(fromwhere.equalsIgnoreCase("AddStrainActivity")){
				AddStrainActivity.addStrainActivity.onActivtyResultInterface(10, 10+1, intent);	
				finish();
			}else if(!fromwhere.equals("ShowAndUpdateStrainActivity")){
			AddNewTabFragment.addNewTabFragment.onActivtyResultInterface(10, 10+1, intent);	
			CommonUtils.hideKeyboard(ShowStrainNameListActivity.this,strainET);
			finish();
			}else{
				ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(10, 10+1, intent);	
				CommonUtils.hideKeyboard(ShowStrainNameListActivity.this,strainET);
				finish();
			}
            // Returning true marks the action as consumed so the editor's default handling does
            // not also run.
            handled = true;
            } else if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
			String strainName = strainET.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("strain_name", strainName);
			setResult(10+1, intent);	
			CommonUtils.hideKeyboard(ShowStrainNameListActivity.this,strainET);
			// In this branch finish is called once, after whichever callback runs.
			if(fromwhere.equalsIgnoreCase("AddStrainActivity")){
				AddStrainActivity.addStrainActivity.onActivtyResultInterface(10, 10+1, intent);	
			}else if(!fromwhere.equals("ShowAndUpdateStrainActivity")){
				AddNewTabFragment.addNewTabFragment.onActivtyResultInterface(10, 10+1, intent);	
			}else{
				ShowAndUpdateStrainActivity.showAndUpdateStrainActivity.onActivtyResultInterface(10, 10+1, intent);	
			}
			finish();
            handled = true;
			}
            }
			return handled;
        }
    };
	
	
	
	
	/**
	 * Queries names with status LIKE 'N' in ascending order; a null or empty result falls back to
	 * fetching from the server.
	 */
	private void readStrainLibraryFromDB() {
		DBAdapter dbAdapter = ((ElraTorApp)getApplication()).getDbAdapter();
		strainNameList = dbAdapter.getStrainLibTable().getStrainNameFromTableWithAscendingOrder(
												dbAdapter.getSqliteDatabase(), "status LIKE 'N'");
		if(strainNameList != null && !strainNameList.isEmpty())
			applyListInUI();
		else
			getStrainLibraryDataFromServer();
	}
	
	/**
	 * Without a network the fetch is skipped and a dialog is shown through showFinishDialog.
	 */
	private void getStrainLibraryDataFromServer() {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
			getListFromServer();
		else
			DialogUtils.showFinishDialog(ShowStrainNameListActivity.this, "Alert!",
					" Network does not exists.\n Please connect and try again.");
	}
	
	/**
	 * Shows a progress dialog, then posts the request and parses the reply on a background thread.
	 * UI work comes back through runOnUiThread, and the finally block dismisses the dialog whether
	 * parsing succeeds or fails.
	 */
	private void getListFromServer(){
		DialogUtils.showProgressDialog(this, "", "",false);

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = HttpsConnection.createHttpConnection(getApplicationContext()).
								getResponseFromHttpPostRequest("https://api.strainapp.example/production/api1.5/api.php?rquest=getStarinLib", "0");
				try{
					Logger.log("Strain LIST", result);
					JSONObject strainListJSon = new JSONObject(result);
					String success	= strainListJSon.getString("success");
					// Only success "1" with a non-empty strain_liberary array is accepted;
					// anything else throws, so the catch shows "Strain list not found".
					if(success != null && success.equals("1")){
						JSONArray resultArray = strainListJSon.getJSONArray("strain_liberary");
						int resultLength = resultArray.length();
						if(resultLength > 0){
							DBAdapter dbAdapter = ((ElraTorApp)getApplication()).getDbAdapter();
							SQLiteDatabase sqlDB = dbAdapter.getSqliteDatabase();
							StrainLibTable strainLibTable = dbAdapter.getStrainLibTable();
							
							// The server's unix_time is stored before any rows are written.
							SharedPref.saveStrainLibUnixTimeStampInSP(getApplicationContext(), strainListJSon.getString("unix_time"));
							for(int index= 0 ; index < resultLength; index++){
								JSONObject strainLibJson = resultArray.getJSONObject(index);
								HashMap<String, String> strainLibMap = new HashMap<String, String>();
								strainLibMap.put("starin_lib_id", strainLibJson.getString("starin_lib_id"));
								String strainName  = strainLibJson.getString("strain_name");
								// Names are appended to strainNameList as each row is saved, so
								// the list shown matches the rows written.
								strainNameList.add(strainName);
								strainLibMap.put("strain_name", strainName);
								strainLibMap.put("species", strainLibJson.getString("species"));
								strainLibMap.put("lineage", strainLibJson.getString("lineage"));
								strainLibMap.put("reviewCount", strainLibJson.getString("reviewCount"));
								// Each strain's five fields are written through
								// insertOrUpdateDataMap.
								strainLibTable.insertOrUpdateDataMap(sqlDB, strainLibMap);
							}
							applyListInUI();
						}else{
							Exception  ex = new Exception();
							throw ex;
						}
					}else{
						Exception  ex = new Exception();
						throw ex;
					}
				}catch(Exception ex){
					Logger.printException(ex);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							DialogUtils.showInfoDialog(ShowStrainNameListActivity.this, "Alert!", "Strain list not found");
						}
					});
				}finally{
					DialogUtils.dismissProgressDialog();
				}
			}
		}).start();
		
	}

	/**
	 * Tries the list held by ElraTorApp first; isEmpty is called on it directly, so this step
	 * expects it to be non-null.
	 */
	private void checkDataList(){
		strainNameList = ((ElraTorApp)getApplication()).getStrainNameList();
		if(strainNameList.isEmpty())
			readStrainLibraryFromDB();
		else
			applyListInUI();
	}

	private void applyListInUI() {
		// Posted to the UI thread because getListFromServer calls this from its worker thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// With an empty list no new adapter is built, and the current one, possibly null,
				// is set again.
				if(strainNameList != null && !strainNameList.isEmpty()){
					// The adapter wraps strainNameList itself, and its filter works over that
					// list.
					arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.disp_or_strain_listrow_item, R.id.dispListViewRowTextView, strainNameList);
				}
				strainListView.setAdapter(arrayAdapter);
			}
		});
	}

}
