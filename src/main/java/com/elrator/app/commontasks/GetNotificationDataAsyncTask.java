/*
 * Performs one background POST for an ElraTorNotificationInterface activity and hands the response
 * text, unparsed, to onNotificationTaskComplete along with the task's requestType. The
 * requestType, -1 unless the two-argument constructor sets it, also decides whether a progress
 * dialog is raised first. The implementer is cast to Activity; it provides the dialog's window and
 * the application context used to build the connection. BudBaseActivity implementers also have
 * their fetched-record counter reset when the task is created.
 */
package com.elrator.app.commontasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.elrator.app.BudBaseActivity;
import com.elrator.app.ElraTorNotificationInterface;

public class GetNotificationDataAsyncTask  extends AsyncTask <String ,Void, String>
{

	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		// Types -1 and 1 block with a dialog; other values such as 2 do not. The dialog is not
		// closed anywhere in this class.
		if(requestType == NO_REQUSET_TYPE || requestType == 1)
			
			{
			// An activity hosted inside another shows the dialog on the host.
			if(activity.getParent() != null)
				DialogUtils.showProgressDialog(activity.getParent(), "", "Wait!", false);
			else
				DialogUtils.showProgressDialog(activity, "", "Wait!", false);

			}
		
		
	}
	
	private final int NO_REQUSET_TYPE = -1;

	private int requestType = NO_REQUSET_TYPE;
	
	private ElraTorNotificationInterface elraTorNotificationInterface;
	private Activity activity;
	

	public GetNotificationDataAsyncTask(ElraTorNotificationInterface elraTorNotificationInterface) 
	{
		
		this.elraTorNotificationInterface = elraTorNotificationInterface;
		
		// Construction throws ClassCastException if the implementer is not an Activity.
		this.activity = (Activity)elraTorNotificationInterface;
		
        if(elraTorNotificationInterface instanceof BudBaseActivity)
        	
        ((BudBaseActivity)elraTorNotificationInterface).noOfRecordFetchedFromRequest = 0;
		
	}
	
	
public GetNotificationDataAsyncTask(ElraTorNotificationInterface elraTorNotificationInterface, int requestType) 
{

	this.requestType = requestType;
	
	this.elraTorNotificationInterface = elraTorNotificationInterface;
	
	this.activity = (Activity)elraTorNotificationInterface;
		
        if(elraTorNotificationInterface instanceof BudBaseActivity)
        	
		((BudBaseActivity)elraTorNotificationInterface).noOfRecordFetchedFromRequest = 0;
	
	
}

	@Override
	protected String doInBackground(String... params) {
		
		HttpsConnection httpCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());
		
		// The first argument is appended as the query string and the second is the POST body; both
		// must be present.
		String response = httpCon.getResponseFromHttpPostRequest("https://api.herbapp.example/production/api1.5/api.php?"+params[0], params[1]);
		
		return response;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		
		// Called on the UI thread with the raw text and the type that selected the dialog
		// behaviour.
		elraTorNotificationInterface.onNotificationTaskComplete(requestType, result);

	}
	

}
