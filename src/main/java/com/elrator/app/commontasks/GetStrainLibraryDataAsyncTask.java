/*
 * Downloads the strain library, writes each entry to the strain table, and reports whether any
 * entries were stored. doInBackground fetches, onPostExecute starts a thread for parseData, and
 * runUIThread returns the outcome to runCompletionTask on the UI thread. When the caller does not
 * implement the callback but is a MyElratorActivity, completion moves on to that activity's
 * dispensary list fetch, so the two downloads run one after the other.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.ElraTorApp;
import com.elrator.app.Logger;
import com.elrator.app.MyElratorActivity;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.sql.StrainLibTable;
import com.elrator.app.utils.SharedPref;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStrainLibraryDataAsyncTask extends AsyncTask<String, Void, String> 
{


	
	/**
	 * Implemented by an activity that wants to know whether at least one strain entry was stored.
	 */
	public interface  AsyncTaskComplete{
		public void onAsyncTaskComplete(boolean isDataFound);
	}

	private Activity activity;


	public GetStrainLibraryDataAsyncTask(Activity activity) 
	{
		
		this.activity = activity;
	
	}

	@Override
	protected String doInBackground(String... params) {

		
		
		HttpsConnection httpsCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());

		// Only params[0] is used, as the POST body; the request name is built in.
		String response = httpsCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+"rquest=getStarinLib", params[0]);

		return response;
	}
	
	

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		   if(!TextUtils.isEmpty(result))
		Logger.log("onPostExecute", result);
		
		// parseData gets its own thread so the database inserts stay off the UI thread.
		new Thread(new Runnable() {
			
			public void run() {
				parseData(result);
				
			}
		}).start();

	}
	
	

	private void runUIThread(final boolean isTaskOk){
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				
				runCompletionTask(isTaskOk);
				
			}
		});
	}


	private void parseData(String result) {

		try {

			JSONObject jsonResult = new JSONObject(result);

			// getString throws when success is absent, and the catch turns that into false; any
			// value other than 1 also reports false.
			if(jsonResult.getString("success").equals("1"))
			{
				// Saved before the array is read, so the timestamp survives a missing array or a
				// failed row.
				SharedPref.saveStrainLibUnixTimeStampInSP(activity.getApplicationContext(), 
						jsonResult.getString("unix_time"));
				
				JSONArray resultArray = jsonResult.getJSONArray("strain_liberary");
				
				int resultLength = resultArray.length();
				
				// An empty array reports false, even though the timestamp was already saved.
				if(resultLength > 0)
				{

					ElraTorApp app = (ElraTorApp) activity.getApplication();

					DBAdapter dbAdapter = app.getDbAdapter();

					SQLiteDatabase sqlDB = dbAdapter.getSqliteDatabase();

					StrainLibTable strainLibTable  = dbAdapter.getStrainLibTable();

					for(int i =0;i<resultLength;i++)
					{
						JSONObject strainLibJson  = resultArray.getJSONObject(i);

						// A fresh map for each entry; its keys copy the server field names
						// unchanged.
						HashMap<String, String> strainLibMap = new HashMap<String, String>();

						strainLibMap.put("starin_lib_id", strainLibJson.getString("starin_lib_id"));

						strainLibMap.put("strain_name", strainLibJson.getString("strain_name"));

						strainLibMap.put("species", strainLibJson.getString("species"));

						strainLibMap.put("lineage", strainLibJson.getString("lineage"));

						strainLibMap.put("description", strainLibJson.getString("description"));

						strainLibMap.put("smell", strainLibJson.getString("smell"));

						strainLibMap.put("taste", strainLibJson.getString("taste"));

						strainLibMap.put("reviewCount", strainLibJson.getString("reviewCount"));

						strainLibMap.put("status", strainLibJson.getString("status"));

						// If any field is missing, getString throws partway through the loop;
						// earlier rows stay written and the outcome is false.
						strainLibTable.insertOrUpdateDataMap(sqlDB, strainLibMap);

					}
					runUIThread(true);

				}
				else
				{
					runUIThread(false);
				}
			}
			else
			{
				runUIThread(false);
			}
		} catch (Exception e) 
		{
			Logger.printException(e);
			// A null or unparseable response also arrives here, so the caller always gets exactly
			// one completion call.
			runUIThread(false);
		}	

	}


	private void runCompletionTask(boolean isDataFound) {
		
		// A MyElratorActivity without AsyncTaskComplete goes on to fetch the dispensary list
		// whether or not strains were found.
		if(activity instanceof AsyncTaskComplete)
		  ((AsyncTaskComplete)activity).onAsyncTaskComplete(isDataFound);
		else if (activity instanceof MyElratorActivity) {
			((MyElratorActivity)activity).getDispensaryNameListFromServer();
		}

	}

}
