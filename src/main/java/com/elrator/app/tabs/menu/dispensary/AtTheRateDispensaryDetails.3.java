package com.elrator.app.tabs.menu.dispensary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.lib.fontify.TextView;
import com.elrator.app.BudBaseInterface;
import com.elrator.app.BudTHoughtBudBaseInterface;
import com.elrator.app.DisMenuBaseInterface;
import com.elrator.app.R;
import com.elrator.app.ReViewBudBaseInterface;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AtTheRateDispensaryDetails extends Activity implements
		OnClickListener, BudBaseInterface, ReViewBudBaseInterface,
		DisMenuBaseInterface, TextLinkClickListener, BudTHoughtBudBaseInterface, StrainListInterface {

	private TextView reviewCountTv;
	private TextView photosCountTv;
	private TextView followersCountTv;
	private TextView budThoughtCountTv;
	private TextView strainCountTv;

	private TabPagerPagerAdapter tabPagerPagerAdapter;
	private View dialogView;

	private boolean pullDownToRefreshFlag = false;
	String menuData;

	/**
	 * Opens a full-screen image viewer only for a non-empty URL starting with "https:". Null,
	 * empty or other URLs do nothing, and any exception during setup is swallowed, so no dialog
	 * appears.
	 */
	protected void showImageDialog(String url) {
		if (url != null) {
			String imageUrl = url;
			try {
				if (!TextUtils.isEmpty(imageUrl)
						&& imageUrl.startsWith("https:")) {
					// The dialog and the Play services error dialogs below are attached to the
					// parent activity, not to this one.
					final Dialog dialog = new Dialog(getParent(),
							android.R.style.Theme_Translucent_NoTitleBar);
					LayoutInflater inflater = LayoutInflater
							.from(getApplicationContext());
					View dialogView = inflater.inflate(
							R.layout.layout_show_strain_image_dialog, null);
					dialog.setContentView(dialogView);
					SmartImageView imageView = (SmartImageView) dialogView
							.findViewById(R.id.strainBigImageWebView);
					ProgressBar pBar = (ProgressBar) dialogView
							.findViewById(R.id.thumbProgressBar);
					dialogView.findViewById(R.id.cancelIBtn)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					imageView.setImageBitmapWidthHeight(
							dialogView.getWidth(), 
							dialogView.getHeight());
					 imageView.setImageUrl(imageUrl,pBar);
					dialog.show();
				}
			} catch (Exception ex) {
			}
		}
	}

	private void showTabsAtTop(String menuDataArray, String reviewCount,
			String photoCount, String followersCount, String budThoughtCount,
			String strainCount) {
// The menu data is stored on every call, including during a pull-down refresh.
menuData = menuDataArray;
		// During a pull-down refresh the counters and the selected tab stay as they are.
		if (!pullDownToRefreshFlag) {
			reviewCountTv.setText(reviewCount);
			photosCountTv.setText(photoCount);
			followersCountTv.setText(followersCount);
			budThoughtCountTv.setText(budThoughtCount);
			strainCountTv.setText(strainCount);
			// Passing the menu tab's view through the click handler selects the menu tab after the
			// counts are filled in.
			onClick(tabPagerPagerAdapter.getMenuView());
		}
	}

	/**
	 * Returns true on SUCCESS and on any result not listed below. For the four listed failures it
	 * shows a dialog and returns false.
	 */
	protected boolean isGooglePlayServiceSAailable() {
		boolean isAvaliable = true;
		switch (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(AtTheRateDispensaryDetails.this)) {
		case ConnectionResult.SUCCESS:
			isAvaliable = true;
			break;
		case ConnectionResult.SERVICE_MISSING:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_MISSING)) {
				// Recoverable errors get the Play services resolution dialog with request code
				// 9000. The outcome goes to the parent activity.
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_MISSING, getParent(), 9000)
						.show();
			} else {
				// For errors the user cannot resolve, only an information message is shown.
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Is Missing!");
			}
			isAvaliable = false;
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
						getParent(), 9000).show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Vertion Update is Required!");
			}
			isAvaliable = false;
			break;
		case ConnectionResult.SERVICE_DISABLED:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_DISABLED)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_DISABLED, getParent(), 9000)
						.show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Is diasable!");
			}
			isAvaliable = false;
			break;
		case ConnectionResult.SERVICE_INVALID:
			if (GooglePlayServicesUtil
					.isUserRecoverableError(ConnectionResult.SERVICE_INVALID)) {
				GooglePlayServicesUtil.getErrorDialog(
						ConnectionResult.SERVICE_INVALID, getParent(), 9000)
						.show();
			} else {
				DialogUtils.showInfoDialog(AtTheRateDispensaryDetails.this,
						"Google Play Service Is Invalid!");
			}
			isAvaliable = false;
			break;
		}
		return isAvaliable;
	}

	/**
	 * "Yes" opens the system location-source settings. "No" only closes the dialog.
	 */
	protected void showLocationSettingDialog() {
		new AlertDialog.Builder(getParent())
				.setTitle("Enable Location Service")
				.setMessage(
						"This Application requires the use of Google Location's service."
								+ "  Do you wish to enable this feature")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})

				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public TextView getReviewCountTv() {
		return reviewCountTv;
	}
}
