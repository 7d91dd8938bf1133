/*
 * Fetches the photo URLs of one dispensary, whose id comes in the intent extras, and shows them in
 * a grid. getDispPhotos builds the JSON request body and starts GetDispensaryPhotosAsyncTask,
 * which posts it over HTTPS off the main thread. The task fills photoUrlList from the reply and
 * only then sets PhotoGridAdapter, which reads that same list. A progress dialog covers the
 * request and is dismissed whatever the outcome.
 */
package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DispPhotosActivity extends Activity{
	
	private GridView photoGridView;
	private ArrayList<String> photoUrlList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_disp_photos);
		
		photoGridView = (GridView) findViewById(R.id.photoGridView);
		photoUrlList = new ArrayList<String>();
		
		Bundle bundle = getIntent().getExtras();
		// Without extras no request is made and the grid stays empty.
		if(bundle != null) {
			String dispensaryId = bundle.getString("DispensaryId");
			getDispPhotos(dispensaryId);
		}
	}
	
	private void getDispPhotos(String dispensaryId) {

		if(NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			
			// The request body is the JSON text of the dispensary data request for this id.
			String dispPhotosUrl = RequestParams.getDispensaryDataRequestJSON(dispensaryId).toString();
			
			GetDispensaryPhotosAsyncTask getDispensaryPhotosAsyncTask = new GetDispensaryPhotosAsyncTask();
			getDispensaryPhotosAsyncTask.execute(dispPhotosUrl);

		} else {
			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	private class GetDispensaryPhotosAsyncTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialog(DispPhotosActivity.this, "", "", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; the reply string is passed to onPostExecute on the main
			// thread.
			return HttpsConnection.createHttpConnection(DispPhotosActivity.this.getApplicationContext()).
					getResponseFromHttpPostRequest("https://www.app-server.example/production/api1.5/api.php?rquest=dispensaryPhotos", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			JSONObject resultJson;
			try {
				resultJson = new JSONObject(result);
				String success = resultJson.getString("success");

				// Only success "1" is read as a photo list; any other value, a missing key or
				// unparsable text ends in the catch and shows the toast.
				if(success != null && success.equals("1")) {
					
					JSONArray photoArray = resultJson.getJSONArray("photoList");
					for(int index = 0; index < photoArray.length(); index++) {

						String photoUrl = photoArray.getJSONObject(index).getString("image");
						// Each "image" value of photoList is appended in order, so grid position n
						// shows the n-th photo.
						photoUrlList.add(photoUrl);
					}

					// The adapter is set only after the list is filled.
					photoGridView.setAdapter(new PhotoGridAdapter());
					
				} else {
					throw new Exception();
				}
			} catch (Exception e) {
				Logger.printException(e);
				Toast.makeText(getApplicationContext(), "Photos not found.", Toast.LENGTH_SHORT).show();
			} finally {
				// Runs in every outcome so the progress dialog from onPreExecute does not stay up.
				DialogUtils.dismissProgressDialog();
			}
		}
	}
	
	private class PhotoGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		PhotoGridAdapter() {
			inflater = LayoutInflater.from(getApplicationContext());
		}
		
		@Override
		public int getCount() {
			return photoUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoUrlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new cell view is inflated for each call; convertView is not reused.
			View myView = inflater.inflate(R.layout.layout_disp_photos_grid_item, null);
			
			SmartImageView photoSiv = (SmartImageView) myView.findViewById(R.id.smartmageView);
			final ProgressBar thumbPBar = (ProgressBar) myView.findViewById(R.id.thumbProgressBar);
			
			String photoUrl = photoUrlList.get(position);
			// Only non-empty URLs starting with "https:" are loaded; an empty string or an "http:"
			// URL leaves the cell blank with its spinner hidden.
			if(!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith("https:")) {
				photoSiv.setImageUrl(photoUrl , thumbPBar);
			}else {
				thumbPBar.setVisibility(View.GONE);
			}
			Logger.log("photoUrl: " + position, photoUrl);
			
			return myView;
		}

	
	}
}
