package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.lib.fontify.CheckBox;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import org.json.JSONObject;

/**
 * Screen for one dispensary. Its dialogs are built on getParent(), so this activity is expected to
 * run inside a parent activity that supplies the window.
 */
public class DispensaryDetailsTabChooser extends Activity implements View.OnClickListener, BudBaseInterface,
		ReViewBudBaseInterface, DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface,
		StrainListInterface {

	private TextView               reviewCountTv;
	private RatingBar       qualityRatingBar;
	private RatingBar       varietyRatingBar;
	private RatingBar       servicesRatingBar;
	private RatingBar       atmosphereRatingBar;
	private RatingBar       privacyRatingBar;
	private RatingBar       pricesRatingBar;
	private EditText                reviewET;
	private CheckBox                firstVisitCB;
	private CheckBox                shopHereCB;
	private CheckBox                recommendCB;
	private Dialog                  writeReviewDialog;

	private View                    dialogView;

	private TabPagerPagerAdapter tabPagerPagerAdapter;

	private String	dispensaryId;
	private TextView 			menuCountTv;
	private TextView 		photosCountTv;
	private TextView 		followersCountTv;
	private TextView 		budThoughtCountTv;
	private TextView 		strainCountTv;

	private boolean	pullDownToRefreshFlag = false;

	/**
	 * Rebuilds the dialog and all its field references on every call. Later reads in postAReview
	 * therefore always see the most recently shown dialog.
	 */
	private void showReviewDialog() {
		writeReviewDialog = new Dialog(getParent(),  android.R.style.Theme_Translucent_NoTitleBar);
		dialogView = (View) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_write_review_dialog, null);
		reviewET = (EditText) dialogView.findViewById(R.id.addReviewET);
		shopHereCB = (CheckBox) dialogView.findViewById(R.id.shipHereCB);
		recommendCB = (CheckBox) dialogView.findViewById(R.id.recommendCB);
		firstVisitCB = (CheckBox) dialogView.findViewById(R.id.firstVisitCB);
		writeReviewDialog.setContentView(dialogView);

		qualityRatingBar = (RatingBar) dialogView.findViewById(R.id.qualityRatingBar);
		varietyRatingBar= (RatingBar) dialogView.findViewById(R.id.varietyRatingBar);
		servicesRatingBar= (RatingBar) dialogView.findViewById(R.id.servicesRatingBar);
		atmosphereRatingBar= (RatingBar) dialogView.findViewById(R.id.atmosphereRatingBar);
		privacyRatingBar= (RatingBar) dialogView.findViewById(R.id.privacyRatingBar);
		pricesRatingBar= (RatingBar) dialogView.findViewById(R.id.pricesRatingBar);

		dialogView.findViewById(R.id.closeBtn).setOnClickListener(clickListener);
		dialogView.findViewById(R.id.postBtn).setOnClickListener(clickListener);

		// Not cancelable, so Back and outside taps do nothing. Only the close and post buttons
		// attached above can end it.
		writeReviewDialog.setCancelable(false);
		writeReviewDialog.show();

		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.Location_Reviews_Android));	}

	/**
	 * Sends a review only when at least one checkbox is ticked and the text is non-empty. Both
	 * checks always run, so the toast and the field error can appear together.
	 */
	private void postAReview() {
		String userId = (String)SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		// Ratings are sent as float text. For example, 3.5 stars becomes "3.5", and an untouched
		// bar becomes "0.0".
		String quality = ""+qualityRatingBar.getRating();
		String variety = ""+varietyRatingBar.getRating();
		String services = ""+servicesRatingBar.getRating();
		String atmosphere = ""+atmosphereRatingBar.getRating();
		String privacy = ""+privacyRatingBar.getRating();
		String prices = ""+pricesRatingBar.getRating();
		String reviewText = reviewET.getText().toString();

		boolean isDataValidate = true;
		if(shopHereCB.isChecked() == false && recommendCB.isChecked() == false && firstVisitCB.isChecked() == false){
			Toast.makeText(getApplicationContext(), "Please select at least one option.", Toast.LENGTH_SHORT).show();
			isDataValidate = false;
		}

		if(TextUtils.isEmpty(reviewText)){
			isDataValidate = false;
			reviewET.setError(Html.fromHtml("<font color='red'>Please enter a review to sent</font>"));
		}
		if(isDataValidate){
			// The checkbox flags go to the server as "1" or "0".
			String shopHere = "0";
			String recommend = "0";
			String firstVisit = "0";
			if(shopHereCB.isChecked())shopHere = "1";
			if(recommendCB.isChecked())recommend = "1";
			if(firstVisitCB.isChecked())firstVisit = "1";

			final String requestParams = RequestParams.getWriteAReviewJson(dispensaryId, userId, quality, variety, services, atmosphere, privacy, prices, reviewText, shopHere, recommend, firstVisit).toString();
			DialogUtils.showProgressDialog(getParent(), "", "", false);
			// The request runs off the UI thread. Every view and dialog change is posted back
			// through runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						final String response = HttpsConnection.createHttpConnection(getApplicationContext()).getResponseFromHttpPostRequest("https://www.app-backend.example/production/api1.5/api.php?rquest=writeAReview", requestParams);
						Logger.log("postAReview Response",response);
						// This holds the progress dialog open for three more seconds after the
						// response arrives.
						Thread.sleep(3000L);

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									String success = new JSONObject(response).getString("success");
									// Only a "success" value of "1" closes the dialog. Any other
									// value leaves it open with no message.
									if(success != null && success.equals("1")){
										writeReviewDialog.dismiss();
										DialogUtils.showInfoDialog(getParent(),"Review posted successfully.");
										// Receivers registered for this action are told that a
										// review was posted.
										Intent intent = new Intent("com.elrator.app.tabs.menu.dispensary");
										sendBroadcast(intent);
									}
								} catch (Exception e) {
									DialogUtils.showInfoDialog(getParent(),"Error in posting review. Please try again!");
								}finally{
									CommonUtils.hideKeyboard(getApplicationContext(), reviewET);
								}
							}
						});
					} catch (Exception e) {
						Logger.printException(e);
					}finally{
						DialogUtils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	/**
	 * Opens only non-empty https URLs. Null, empty or other URLs are ignored, and any exception
	 * while building the dialog is swallowed.
	 */
	protected void showImageDialog(String url) {
		if(url != null){
			String imageUrl = url;
			try {
				if(TextUtils.isEmpty(imageUrl) == false && imageUrl.startsWith("https:")){
					final Dialog dialog = new Dialog(getParent(),  android.R.style.Theme_Translucent_NoTitleBar);
					View dialogView = (View) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_show_strain_image_dialog, null);
					dialog.setContentView(dialogView);
					SmartImageView imageView = (SmartImageView) dialogView.findViewById(R.id.strainBigImageWebView);
					ProgressBar pBar = (ProgressBar) dialogView.findViewById(R.id.thumbProgressBar);

					dialogView.findViewById(R.id.cancelIBtn).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					imageView.setImageBitmapWidthHeight(dialogView.getWidth(), dialogView.getHeight());
					imageView.setImageUrl(imageUrl, pBar);
					dialog.show();
				}
			} catch (Exception e) {
			}
		}
	}

	String menuData;
	private void showTabsAtTop(String menuDataArray, String menuCount, String reviewCount,
							   String photoCount, String followersCount, String budThoughtCount, String strainCount) {
		// menuData is always stored. The counts and the menu-tab selection are applied only
		// outside a pull-to-refresh, so a refresh keeps the tab the user is on.
		this.menuData = menuDataArray;
		if (!pullDownToRefreshFlag) {
			menuCountTv.setText(menuCount);
			reviewCountTv.setText(reviewCount);
			photosCountTv.setText(photoCount);
			followersCountTv.setText(followersCount);
			budThoughtCountTv.setText(budThoughtCount);
			strainCountTv.setText(strainCount);

			onClick(tabPagerPagerAdapter.getMenuView());
		}

	}

	public TextView getReviewCountTv() {
		return reviewCountTv;
	}

	/**
	 * Returns false only for the four listed errors. Any other status falls to default and counts
	 * as available. A recoverable error shows the Play Services dialog with request code 9000;
	 * otherwise a plain info dialog is shown.
	 */
	protected boolean isGooglePlayServiceSAailable(){
		boolean isAvaliable = true;
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (available) {
		case ConnectionResult.SUCCESS:
			isAvaliable = true;
            break;
        case ConnectionResult.SERVICE_MISSING:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_MISSING)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_MISSING, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Is Missing!");
			}
         isAvaliable = false;
            break;
        case ConnectionResult.SERVICE_DISABLED:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_DISABLED)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_DISABLED, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Is diasable!");
			}
         isAvaliable = false;
            break;
        case ConnectionResult.SERVICE_INVALID:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_INVALID)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_INVALID, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Is Invalid!");
			}
         isAvaliable = false;
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        	if (GooglePlayServicesUtil.isUserRecoverableError(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
				GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(this, "Google Play Service Vertion Update is Required!");
			}
         isAvaliable = false;
            break;
		default:
			break;
        }
        
        return isAvaliable;
	}

	/**
	 * "Yes" opens the system location settings. "No" only closes the dialog, so the caller
	 * continues without location.
	 */
	protected void showLocationSettingDialog() {
		new AlertDialog.Builder(getParent())
	     .setTitle("Enable Location Service")
	     .setMessage("This Application requires the use of Google Location's service.  Do you wish to enable this feature")
	     .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	         }
	     })
	     .setNegativeButton("No", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int which) { 
	            // do nothing
	         }
	     })
	     .show();
	}
}
