/*
 * Runs one background POST for a ReViewBudBaseInterface activity and returns the raw response
 * through onDisReviewTaskComplete together with the task's requestType. Before the request, types
 * -1 and 1 raise a progress dialog on the activity or its parent. The implementer is cast to
 * Activity and supplies both that dialog's window and the application context for the connection.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;

public class GetDataReviewTask extends AsyncTask <String ,Void, String>
{

	@Override
	protected void onPreExecute() 
	{
		
		super.onPreExecute();
		
		// Only the default -1 and type 1 show the dialog; any other type, such as 3, runs
		// silently. Dismissing it is left to other code.
		if(requestType == NO_REQUSET_TYPE || requestType == 1)
			
			{
			
			// A nested activity shows the dialog on its parent rather than on itself.
			if(activity.getParent() != null)
				DialogUtils.showProgressDialog(activity.getParent(), "", "Wait!", false);
			else
				DialogUtils.showProgressDialog(activity, "", "Wait!", false);

			}
		
		
	}
	
	private final int NO_REQUSET_TYPE = -1;

	private int requestType = NO_REQUSET_TYPE;
	
	private ReViewBudBaseInterface budBaseInterface;
	private Activity activity;
	

	public GetDataReviewTask(ReViewBudBaseInterface budBaseInterface) 
	{
		
		this.budBaseInterface = budBaseInterface;
		
		// ClassCastException is thrown at construction when the implementer is not an Activity.
		this.activity = (Activity)budBaseInterface;
		
        // Unlike the other tasks, the counter reset targets DispensaryDetailsTabChooser
        // implementers.
        if(budBaseInterface instanceof DispensaryDetailsTabChooser)
        	
        ((DispensaryDetailsTabChooser)budBaseInterface).noOfRecordFetchedFromRequest = 0;
		
	}
	
	
public GetDataReviewTask(ReViewBudBaseInterface budBaseInterface, int requestType) 
{

	this.requestType = requestType;
	
	this.budBaseInterface = budBaseInterface;
	
	this.activity = (Activity)budBaseInterface;
		
        if(budBaseInterface instanceof DispensaryDetailsTabChooser)
        	
		((DispensaryDetailsTabChooser)budBaseInterface).noOfRecordFetchedFromRequest = 0;
	
	
}

	@Override
	protected String doInBackground(String... params) {
		
		HttpsConnection httpCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());
		
		// params[0] becomes the query string and params[1] the POST body, so fewer than two
		// arguments throws.
		String response = httpCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+params[0], params[1]);
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		// The response reaches the receiver on the UI thread without any parsing.
		budBaseInterface.onDisReviewTaskComplete(requestType,result);

	}

	
	
	
	

}
