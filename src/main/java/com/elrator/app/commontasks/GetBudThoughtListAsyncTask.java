/*
 * Fetches one API response off the UI thread for a BudTHoughtBudBaseInterface activity and returns
 * the unparsed text through onBudThoughtTaskComplete. The requestType given at construction
 * decides whether a progress dialog appears first and is handed back with the result. The
 * implementer is cast to Activity and supplies both the dialog's window and the connection's
 * application context.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.BudBaseActivity;
import com.elrator.app.BudTHoughtBudBaseInterface;

public class GetBudThoughtListAsyncTask  extends AsyncTask <String ,Void, String>
{

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		// Dialog appears for -1 (the one-argument constructor) and for 1; for example, type 4
		// shows nothing. This class never closes the dialog.
		if(requestType == NO_REQUSET_TYPE || requestType == 1)
			
			{
			// If the activity is nested in a parent, the parent hosts the dialog.
			if(activity.getParent() != null)
				DialogUtils.showProgressDialog(activity.getParent(), "", "Wait!", false);
			else
				DialogUtils.showProgressDialog(activity, "", "Wait!", false);

			}
		
		
	}
	
	private final int NO_REQUSET_TYPE = -1;

	private int requestType = NO_REQUSET_TYPE;
	
	private BudTHoughtBudBaseInterface budBaseInterface;
	private Activity activity;
	

	public GetBudThoughtListAsyncTask(BudTHoughtBudBaseInterface budBaseInterface) 
	{
		
		this.budBaseInterface = budBaseInterface;
		
		// Fails with ClassCastException when the interface is implemented by something other than
		// an Activity.
		this.activity = (Activity)budBaseInterface;
		
        // BudBaseActivity callers have their fetched-record count set back to zero.
        if(budBaseInterface instanceof BudBaseActivity)
        	
        ((BudBaseActivity)budBaseInterface).noOfRecordFetchedFromRequest = 0;
		
	}
	
	
public GetBudThoughtListAsyncTask(BudTHoughtBudBaseInterface budBaseInterface, int requestType) 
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
		
		// Two arguments are required: the first becomes the query string, the second the POST
		// body.
		String response = httpCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+params[0], params[1]);
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		// Delivered on the UI thread, so the receiver can update views directly.
		budBaseInterface.onBudThoughtTaskComplete(requestType,result);

	}
	
	
}
