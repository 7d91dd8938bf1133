/*
 * Sends one request to the API in the background and passes the raw response text to the
 * BudBaseInterface that started it, tagged with the requestType it was built with. The caller must
 * be an Activity: it anchors the progress dialog shown before the request and supplies the
 * application context for the connection.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.BudBaseActivity;
import com.elrator.app.BudBaseInterface;

public class GetBudDataAsyncTask extends AsyncTask <String ,Void, String>
{

	@Override
	protected void onPreExecute() 
	{
		
		super.onPreExecute();
		
		// Only the default -1 and type 1 show the blocking progress dialog, so a task built with
		// type 2 runs silently. Nothing in this class dismisses the dialog.
		if(requestType == NO_REQUSET_TYPE || requestType == 1)
			
			{
			
			// When the activity is embedded in a parent activity, the dialog is attached to the
			// parent instead.
			if(activity.getParent() != null)
				DialogUtils.showProgressDialog(activity.getParent(), "", "Wait!", false);
			else
				DialogUtils.showProgressDialog(activity, "", "Wait!", false);

			}
		
		
	}
	
	private final int NO_REQUSET_TYPE = -1;

	private int requestType = NO_REQUSET_TYPE;
	
	private BudBaseInterface budBaseInterface;
	private Activity activity;
	

	public GetBudDataAsyncTask(BudBaseInterface budBaseInterface) 
	{
		
		this.budBaseInterface = budBaseInterface;
		
		// An implementer that is not an Activity fails here with ClassCastException when the task
		// is constructed.
		this.activity = (Activity)budBaseInterface;
		
        // Resets the activity's fetched-record counter before each new request.
        if(budBaseInterface instanceof BudBaseActivity)
        	
        ((BudBaseActivity)budBaseInterface).noOfRecordFetchedFromRequest = 0;
		
	}
	
	
public GetBudDataAsyncTask(BudBaseInterface budBaseInterface, int requestType) 
{

	this.requestType = requestType;
	
	this.budBaseInterface = budBaseInterface;
	
	this.activity = (Activity)budBaseInterface;
		
	        if(budBaseInterface instanceof BudBaseActivity)
	        	
			((BudBaseActivity)budBaseInterface).noOfRecordFetchedFromRequest = 0;
	
	
}

	@Override
	protected String doInBackground(String... params) {
		
		HttpsConnection httpCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());
		
		// params[0] is appended as the query string and params[1] is sent as the POST body, so
		// execute needs at least two arguments.
		String response = httpCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+params[0], params[1]);
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		
		// Runs on the UI thread and passes the response on unparsed, with requestType so one
		// receiver can tell its requests apart.
		budBaseInterface.onBudTaskComplete(requestType,result);

	}

	
	
	
	

}
