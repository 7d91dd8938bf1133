/*
 * Deletes a bud thought through an HTTPS POST on a background thread, showing a progress dialog
 * meanwhile and reporting the outcome with the list position to a listener. onPreExecute opens the
 * dialog, doInBackground sends the request, and onPostExecute parses the JSON reply and closes the
 * dialog.
 */
package com.elrator.app.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.app.interfaces.OnBudThoughtDeleteInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************************
 *	
 * 	1)Delete bud thougth  AsyncTask From BudThought list 
 * 	2)getResult to result <true/false>
 * 
 *************************************************************************************/

public class DeleteBudThoughtAsyncTask extends AsyncTask<String, Void, String> {
	int position;
	Activity activity;
	OnBudThoughtDeleteInterface budThoughtDeleteInterface;

	public DeleteBudThoughtAsyncTask() {
	}

	/**
	 * The listener must also be an Activity, since it is cast to one for the dialog and the HTTP
	 * context; otherwise the cast throws ClassCastException.
	 */
	public DeleteBudThoughtAsyncTask(OnBudThoughtDeleteInterface budThoughtDeleteInterface, int position) {
		this.budThoughtDeleteInterface = budThoughtDeleteInterface;
		this.activity = (Activity) budThoughtDeleteInterface;
		this.position = position;
	}

	@Override
	protected void onPreExecute() {

		// Show Progress dialog
		DialogUtils.showProgressDialog(activity, "Wait", "Deleting", false);
	}

	@Override
	protected String doInBackground(String... params) {

		HttpsConnection httpCon = HttpsConnection.createHttpConnection(activity.getApplicationContext());
		// Needs two params: params[0] is appended to the URL as the query string and params[1] is
		// sent as the POST body.
		String response = httpCon.getResponseFromHttpPostRequest(
				"https://www.journal-app.example/production/api1.5/api.php?" + params[0], params[1]);

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		try {

			JSONObject jsonObject = new JSONObject(result);
			
			// If the reply has no success key no callback is made, though finally still dismisses
			// the dialog.
			if(jsonObject.has("success"))
			if (jsonObject.getString("success").equals("1")) {
				budThoughtDeleteInterface.onBudThoughtDelete(position, true);
			} else {
				budThoughtDeleteInterface.onBudThoughtDelete(position, false);
			}
		} catch (JSONException e) {

			budThoughtDeleteInterface.onBudThoughtDelete(position, false);
			return;
		} finally {
			DialogUtils.dismissProgressDialog();
		}

	}
}
