/*
 * Posts one request in the background and returns the raw response, tagged with its requestType,
 * to the StrainListInterface activity that created it.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.tabs.menu.dispensary.StrainListInterface;

public class GetStrainListAsyncTask extends AsyncTask <String ,Void, String>
{

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		// Types -1 and 1 show the progress dialog, and any other type, say 3, runs without one.
		// The only constructor sets requestType, so -1 occurs only if a caller passes it.
		if(requestType == -1 || requestType == 1)
			
			{
			if(activity.getParent() != null)
				DialogUtils.showProgressDialog(activity.getParent(), "", "Wait!", false);
			else
				DialogUtils.showProgressDialog(activity, "", "Wait!", false);

			}
		
	}
	
	private int requestType = -1;
	
	private StrainListInterface strainListInterface;
	private Activity activity;
	

	public GetStrainListAsyncTask(StrainListInterface strainListInterface, int requestType) 
	{
		this.requestType = requestType;
		
		this.strainListInterface = strainListInterface;
		
		// The interface implementer must be an Activity, or this cast throws.
		this.activity = (Activity)strainListInterface;		
	}

	@Override
	protected String doInBackground(String... params) {
		
		HttpsConnection httpCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());
		
		// Needs two arguments: params[0] is the query string and params[1] is the POST body.
		String response = httpCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+params[0], params[1]);
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		// Runs on the UI thread and passes the text through unparsed.
		strainListInterface.onStrainListTaskComplete(requestType,result);

	}

}
