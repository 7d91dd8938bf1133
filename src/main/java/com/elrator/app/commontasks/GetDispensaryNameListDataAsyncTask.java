/*
 * Downloads the dispensary list and stores it in the local database, then reports whether any rows
 * were stored. doInBackground makes the request, onPostExecute hands the response to a new thread
 * so parsing and table writes stay off the UI thread, and runUIThread posts the outcome back
 * through runOnUiThread to runCompletionTask. The task shows no dialog of its own but dismisses
 * the DialogUtils progress dialog once parsing ends.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.MyElratorActivity;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.sql.DispensayListTable;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDispensaryNameListDataAsyncTask extends AsyncTask<String, Void, String> 
{


	
	/**
	 * Callback an activity can implement to learn whether parsing stored at least one dispensary.
	 */
	public interface  AsyncTaskComplete{
		public void onAsyncTaskComplete(boolean isDataFound);
	}

	private Activity activity;


	public GetDispensaryNameListDataAsyncTask(Activity activity) 
	{

		this.activity = activity;


	}

	@Override
	protected String doInBackground(String... params) {

		
		
		HttpsConnection httpsCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());

		// The request name is built in, so params[0] is the only argument used, and it is sent as
		// the POST body.
		String response = httpsCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+"rquest=dispensaryList", params[0]);

		return response;
	}
	
	

	@Override
	protected void onPostExecute(final String result) {
		
		super.onPostExecute(result);
		
		// Parsing runs on a new thread so the per-row inserts do not block the UI thread; the
		// AsyncTask itself finishes before they complete.
		new Thread(new Runnable() {
			
			public void run() {
				parseData(result);
				
			}
		}).start();

	}	
	

	/**
	 * Needed because parseData runs on a background thread, while runCompletionTask touches the
	 * activity.
	 */
	private void runUIThread(final boolean isTaskOk){
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				
				runCompletionTask(isTaskOk);
				
			}
		});
	}


	private void parseData(String result) {


		String success = null;
		
		try 
		{
			Logger.log("Disp LIST", result);
			
			JSONObject dispListJSon =  new JSONObject(result);
			
			success = dispListJSon.getString("success");
			
			// Any success value other than the string 1 reports false and stores nothing.
			if(success == null || !success.equals("1"))
			{
				runUIThread(false);
				return;
			}
			
			String unixTime = dispListJSon.getString("dispensary_unix_time");
			
			Logger.log("unixTime", unixTime);
			
			// Saved before the array is read, so the timestamp stays updated even if the
			// Dispensary array is missing or a later row fails.
			SharedPref.saveDispensaryListLibUnixTimeStampInSP(activity.getApplicationContext(), unixTime);
			
			JSONArray dispArray = dispListJSon.getJSONArray("Dispensary");
			
			int resultLength =  dispArray.length();
			
			// An empty array reports false, even though the timestamp was already saved.
			if(resultLength > 0)
			{
				HashMap<String, String> libMap;
				
				ElraTorApp app = (ElraTorApp) activity.getApplication();

				DBAdapter dbAdapter = app.getDbAdapter();

				SQLiteDatabase sqlDB = dbAdapter.getSqliteDatabase();

				DispensayListTable dispensaryListTable  = dbAdapter.getDispensaryListTable();

				for (int i = 0; i < dispArray.length(); i++) {

					   libMap = new HashMap<String, String>();
					   StringBuffer sb = new StringBuffer();

					String dispId = dispArray.getJSONObject(i).getString("DispensaryId");

					String name = dispArray.getJSONObject(i).getString("DispensaryName");

					sb.append(name);

					String zipCode = dispArray.getJSONObject(i).getString("ZipCode");


					String city = dispArray.getJSONObject(i).getString("City");


					libMap.put("DispensaryId", dispId);

					libMap.put("DispensaryName", sb.toString());

					libMap.put("ZipCode", zipCode);

					libMap.put("City", city);

					libMap.put("status", dispArray.getJSONObject(i).getString("status"));


					// Rows are written one at a time. If a row lacks a field, getString throws,
					// rows already written stay, and the catch reports false.
					dispensaryListTable.insertOrUpdateDataMap(sqlDB, libMap);


				}
				runUIThread(true);
			}
			else
			{
				runUIThread(false);
			}
		} catch (Exception e) 
		{
			// A null or malformed response also ends up here and reports false.
			Logger.printException(e);
			runUIThread(false);
		}finally {
			
			// Runs on the parsing thread after the outcome was only posted, so the dialog can
			// close before runCompletionTask runs.
			DialogUtils.dismissProgressDialog();
			
		}



	}


	private void runCompletionTask(boolean isDataFound) {

		// Implementers of AsyncTaskComplete get the flag. A MyElratorActivity without it only has
		// the dialog dismissed, and any other activity gets nothing.
		if(activity instanceof AsyncTaskComplete)
			((AsyncTaskComplete)activity).onAsyncTaskComplete(isDataFound);
		else if (activity instanceof MyElratorActivity) {
			DialogUtils.dismissProgressDialog();
		}

	}

}
