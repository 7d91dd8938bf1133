/*
 * Shows one bud thought with its replies and lets the user post a reply, with optional text and
 * image, or toggle a like. onCreate builds a request from the intent extras and starts
 * GetDataForCommentAsyncTask, which fills the header views and commentsMapList; ReplayAdapter then
 * draws that list below the header. Posting runs sendCommentToServer on a worker thread. On
 * success, showOnUI reruns the fetch with GetDataForCommentAsyncTaskCalled set, so
 * onCompleteGetCommentData copies the list and sets isCommentSent. onBackPressed then hands the
 * position, count and list to the screen named by fromWhere. Like taps go through sendLikeRequest
 * and makeUiOperaion, which flip the button tag and the count.
 */
package com.elrator.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.elrator.app.dialogs.ImageSelectionDialog;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.lounge.BudThoughtAndStrainRowDetails;
import com.elrator.app.tabs.lounge.LoungeBaseActivity;
import com.elrator.app.tabs.lounge.LoungeSearchUsingHashedText;
import com.elrator.app.tabs.menu.dispensary.AtTheRateDispensaryDetails;
import com.elrator.app.tabs.menu.dispensary.ClaimedDispensaryOfUser;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.LinkEnabledTextView;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.TextLinkClickListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextLinkClickListener so that tapped links in the post text and in each reply call
 * onTextLinkClick.
 */
public class ShowAndAddCommentActivity extends Activity implements TextLinkClickListener {

	/**
	 * budThoughtId and userId come from the intent extras, and getCommentRequest is the JSON body
	 * built once from them and reused for every refresh; with no extras it stays null and showOnUI
	 * skips the refresh.
	 */
	private String budThoughtId, userId, getCommentRequest, fromWhere;
	private SmartImageView budImageView;
	private TextView dateTv, likeCountTv, commentCountTv, commentTextCounterTv;
	private ProgressBar thumbProgressBar;
	private LinkEnabledTextView budThoughtTv;
	private Button userNameTv;
	private ImageButton likeBtn, commentBtn;
	private ListView commentListView;
	private EditText commentET;
	/**
	 * One map per reply, with the keys set in onPostExecute; ReplayAdapter reads it by position,
	 * and each successful fetch clears and refills it.
	 */
	private ArrayList<HashMap<String, String>> commentsMapList;
	/**
	 * False for the first load started in onCreate; showOnUI sets it before each later fetch, so
	 * onPostExecute calls onCompleteGetCommentData only once a reply has been posted, and it stays
	 * true afterwards.
	 */
	boolean GetDataForCommentAsyncTaskCalled = false;

	private ReplayAdapter replayAdapter;
	/**
	 * Decides in onBackPressed whether the calling screen is told about the new replies before
	 * this activity finishes.
	 */
	private boolean isCommentSent = false;

	/**
	 * Copy of the reply list that onBackPressed sends back under the "serializeMap" extra.
	 */
	private ArrayList<HashMap<String, String>> newCommentMapList;
	private int commentBtnPositionOnList;
	/**
	 * The counter shows this value minus the typed length; for example, 15 typed characters show
	 * 185.
	 */
	private int defaultBudTextSize = 200;
	private ImageButton commentImageBtn, cancelImageBtn;
	/**
	 * File path of the chosen reply image, or null when none is chosen; sendCommentToServer adds
	 * an image part only when it is set.
	 */
	private String commentImageRealPath;
	private ImageSelectionDialog imageSelectionPopup;

	/**
	 * Size of the add_thumb drawable, used as the thumbnail size for picked images and for locally
	 * stored profile pictures.
	 */
	private int defaultImageWidth, defaultImageHeight;
	boolean postFlage = false;
	public String commnetText;
	String bud_userName, bud_userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Width and height both take the screen width, so the post image is shown square; a
		// 720-pixel-wide screen gives 720 by 720.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		fullBitmapWidth = displayMetrics.widthPixels;
		fullBitmapHeight = displayMetrics.widthPixels;

		Bundle bundle = getIntent().getExtras();
		// Timestamp string used as the child-activity id when a hashtag link opens a search; it is
		// fixed for the life of this activity.
		hashTextId = System.currentTimeMillis() + "";

		if (bundle != null) {
			budThoughtId = bundle.getString("bud_thought_id");
			userId = bundle.getString("UserId");
			commentBtnPositionOnList = bundle.getInt("position");
			// The fetch starts before setContentView, but AsyncTask delivers onPostExecute on the
			// main thread only after onCreate returns, so the views assigned below exist by the
			// time the result is applied.
			getCommentRequest = RequestParams.getBudCommentDetailsJSON(userId, budThoughtId).toString();
			if (bundle.containsKey("fromWhere")) {
				fromWhere = bundle.getString("fromWhere");
			}
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				new GetDataForCommentAsyncTask().execute(getCommentRequest);
			} else {
				// Without a network there is nothing to show, so the dialog used here is the one
				// that finishes the activity.
				DialogUtils
						.showFinishDialog(this, "Alert!",
								" Network does not exists." + "\n Please connect and try again.");
			}
		}

		setContentView(R.layout.layout_show_add_comment);
		newCommentMapList = new ArrayList<HashMap<String, String>>();
		commentImageBtn = (ImageButton) findViewById(R.id.commentImageIBtn);
		cancelImageBtn = (ImageButton) findViewById(R.id.cancelIBtn);
		commentTextCounterTv = (TextView) findViewById(R.id.commentTextCounterTv);
		cancelImageBtn.setVisibility(View.GONE);
		commentImageBtn.setOnClickListener(clickListener);
		cancelImageBtn.setOnClickListener(clickListener);

		commentET = (EditText) findViewById(R.id.commentET);
		// The reply box grows to five lines while focused and shrinks back to three when focus
		// leaves.
		commentET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					((EditText) v).setLines(5);
				} else {
					((EditText) v).setLines(3);
				}
			}
		});
		commentListView = (ListView) findViewById(R.id.commentsListView);
		// The post is inflated from the row layout and added as a list header so it scrolls
		// together with the replies; it is added here, before setAdapter in onPostExecute, which
		// older platform versions require.
		View headerView = getLayoutInflater().inflate(R.layout.layout_bud_thought_row, null);
		budImageView = (SmartImageView) headerView.findViewById(R.id.budImageView);
		
		budImageView.setOnClickListener(showdialoglistner);
		thumbProgressBar = (ProgressBar) headerView.findViewById(R.id.thumbProgressBar);
		budThoughtTv = (LinkEnabledTextView) headerView.findViewById(R.id.budThoughtTv);
		budThoughtTv.setScrollEnable();
		userNameTv = (Button) headerView.findViewById(R.id.userNameBtn);
		dateTv = (TextView) headerView.findViewById(R.id.dateTimeTv);
		likeCountTv = (TextView) headerView.findViewById(R.id.likeCountTv);
		commentCountTv = (TextView) headerView.findViewById(R.id.commentCountTv);
		likeBtn = (ImageButton) headerView.findViewById(R.id.likeBtn);
		commentBtn = (ImageButton) headerView.findViewById(R.id.commentBtn);
		// The reply icon in the header is display-only; its case in clickListener does nothing.
		commentBtn.setClickable(false);
		commentListView.addHeaderView(headerView);

		commentsMapList = new ArrayList<HashMap<String, String>>();
		replayAdapter = new ReplayAdapter();
		findViewById(R.id.postBtn).setOnClickListener(clickListener);
		
		
		// The drawable is decoded only to read its size, then recycled at once.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_thumb);
		defaultImageWidth = bitmap.getWidth();
		defaultImageHeight = bitmap.getHeight();
		bitmap.recycle();
		// get Your total length from EditText
		commentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				commentTextCounterTv.setText(String.valueOf(defaultBudTextSize - s.length()));
			}
		});

		CommonUtils.hideKeyboard(this, commentET);
	}

	/**
	 * Shared by the cancel, image, post and like buttons, and dispatched on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelIBtn:
				// Cancelling restores the placeholder and clears the path, so the next post
				// carries no image part.
				commentImageBtn.setImageResource(R.drawable.add_thumb);
				cancelImageBtn.setVisibility(View.INVISIBLE);
				commentImageRealPath = null;
				break;

			case R.id.commentImageIBtn:
				showDialogToTakeImage();
				break;

			case R.id.postBtn:
				if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					// The post button needs typed text; an empty box gets an inline error instead
					// of a request.
					if (commentET.getText().length() > 0) {
						postAComment();
					} else {
				    	  commentET.setError(Html.fromHtml("<font color='red'>Please enter a comment to sent</font>"));
					}
				} else {
					DialogUtils
							.showInfoDialog(ShowAndAddCommentActivity.this, "Alert!",
									" Network does not exists."
											+ "\n Please connect and try again.");
				}

				break;
			case R.id.likeBtn:
				likeBtn.setEnabled(false);
				String request = "";
				// The tag holds the like state from before the tap ("1" means liked), and the
				// request asks for the opposite state. The button stays disabled until
				// the response arrives.
				String likeFlag = v.getTag().toString();
				if (likeFlag.equals("1")) {
					request = RequestParams.getLikeBudThoughtJSON("0", userId, budThoughtId).toString();
				} else {
					request = RequestParams.getLikeBudThoughtJSON("1", userId, budThoughtId).toString();
				}
				// The flag from before the tap is passed along so makeUiOperaion knows whether to
				// subtract or add one.
				sendLikeRequest(request, "rquest=likeBudThought", likeFlag);
				break;
			case R.id.commentBtn:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens a full-screen dialog with the original post image, but only once the fetch has set
	 * orignalImageUrl to an https URL; before that a tap does nothing. Any exception while
	 * building the dialog leaves the screen unchanged.
	 */
	View.OnClickListener showdialoglistner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			try {
				if (!TextUtils.isEmpty(orignalImageUrl) && orignalImageUrl.startsWith("https:")) {
					// The dialog is created on the parent activity, which hosts this screen as a
					// tab child.
					final Dialog dialog = new Dialog(getParent(), android.R.style.Theme_Translucent_NoTitleBar);
					View vieww = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.layout_show_strain_image_dialog, null);
					dialog.setContentView(vieww);
					SmartImageView webvieww = (SmartImageView) vieww.findViewById(R.id.strainBigImageWebView);
					ProgressBar pBar = (ProgressBar) vieww.findViewById(R.id.thumbProgressBar);
					View cancelTv = vieww.findViewById(R.id.cancelIBtn);
					cancelTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					if (!TextUtils.isEmpty(orignalImageUrl)) {
						webvieww.setImageBitmapWidthHeight(vieww.getWidth(), vieww.getHeight());
						webvieww.setImageUrl(orignalImageUrl, pBar);
					}
					dialog.show();
				}
			} catch (Exception e) {
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this,
                getResources().getString(R.string.ShowAndAddCommentActivity));
	}
	
	/**
	 * Reads the text on the main thread, shows a progress dialog and sends on a worker thread. The
	 * finally block dismisses the dialog whether the send succeeded, failed or threw an encoding
	 * error, and the outcome is passed to showOnUI.
	 */
	private void postAComment() {
		if (commentET.length() == 0 && commentImageRealPath == null) {
			DialogUtils.showInfoDialog(ShowAndAddCommentActivity.this, "Alert!",
					"Please enter comment text or select image");
		} else {
			commnetText = commentET.getText().toString();

			DialogUtils.showProgressDialog(ShowAndAddCommentActivity.this, "", "Post Comment...", false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean result = sendCommentToServer();
						// The success toast and the refresh run only when the server's flag is
						// "1". Otherwise the typed text and chosen image are kept.
						if (result) {
							isCommentSent = true;
							showOnUI("Comment sent successfully.", true);
						} else {
							showOnUI("Failed to add comment, please try again.", false);
						}
					} catch (UnsupportedEncodingException e) {
						Logger.printException(e);
						showOnUI("Failed to add comment, please try again.", false);
					} finally {
						DialogUtils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	private void updateCommentsCountLocally(String commentCount) {
		commentCountTv.setText(commentCount);
	}

	/**
	 * Always shows the toast on the main thread. On success it also sets the refresh flag, reruns
	 * the fetch and clears the text, image and keyboard; the clearing happens right away while the
	 * fetch is still running.
	 */
	private void showOnUI(final String message, final boolean isSuccess) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				if (isSuccess) {
					if (getCommentRequest != null) {
						GetDataForCommentAsyncTaskCalled = true;
						new GetDataForCommentAsyncTask().execute(getCommentRequest);
						commentET.setText("");
						commentImageBtn.setImageResource(R.drawable.add_thumb);
						cancelImageBtn.setVisibility(View.GONE);
						commentImageRealPath = null;
						CommonUtils.hideKeyboard(ShowAndAddCommentActivity.this, commentET);
					}
				}
			}
		});

	}

	/**
	 * Builds a multipart body with the user id, an optional "budThoughtPicture" file, optional
	 * UTF-8 "bud_thought" text and the thought id, then posts it. It returns true only when the
	 * JSON "success" field is "1"; an unparseable body or a missing field raises JSONException,
	 * which is logged, and the method returns false.
	 */
	private boolean sendCommentToServer() throws UnsupportedEncodingException {
		boolean isSent = false;
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		// This local id comes from the stored user details, not from the intent extra held in the
		// field of the same name.
		String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
		multipartEntity.addPart("UserId", new StringBody(userId));
		if (commentImageRealPath != null) {
			addFileInMultiPart(commentImageRealPath, "budThoughtPicture", multipartEntity);
		}
		if (commentET.length() > 0) {
			multipartEntity.addPart("bud_thought",
					new StringBody(commentET.getText().toString(), Charset.forName("UTF-8")));
		}

		multipartEntity.addPart("bud_thought_id", new StringBody(budThoughtId));

		HttpsConnection newHttpsConnection = HttpsConnection.createHttpConnection(getApplicationContext());
		String budThoughtResponse = newHttpsConnection.openHttpConnection_post_All_Multipart(multipartEntity,
				"https://www.api-backend.example/production/api1.5/api.php?rquest=addBudThought", null);

		try {
			JSONObject resultJson = new JSONObject(budThoughtResponse);
			Logger.log(" send comment s response resultJson>>>>>>>>>>>>>>>>", resultJson + "");
			
			String isSuccess = resultJson.getString("success");
			if (isSuccess != null && isSuccess.equals("1")) {
				isSent = true;
			}
		} catch (JSONException e) {
			Logger.printException(e);
		}
		Logger.log("sendBudThoughtToServer Response", budThoughtResponse);
		return isSent;
	}

	/**
	 * Takes the MIME subtype from the text after the last dot, so "/sdcard/pic.jpeg" is sent as
	 * "image/jpeg".
	 */
	private void addFileInMultiPart(String realPath, String KEY, MultipartEntity multipartEntity) {
		File file1 = new File(realPath);
		int lastSlashInded = realPath.lastIndexOf(".");
		String FileExtInde = realPath.substring(lastSlashInded + 1, realPath.length());
		FileBody fBody = new FileBody(file1, "image/" + FileExtInde);
		multipartEntity.addPart(KEY, fBody);
	}

	/**
	 * The selection dialog is created on first use and then reused, keeping its animation style.
	 */
	private void showDialogToTakeImage() {
		if (imageSelectionPopup == null) {
			imageSelectionPopup = new ImageSelectionDialog(this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			imageSelectionPopup.getWindow().getAttributes().windowAnimations = R.style.Animations_MediaPopupWindow;
		}
		imageSelectionPopup.show();
	}

	/**
	 * Posts the like request off the main thread. On success makeUiOperaion updates the view and
	 * the early return skips the fallback below; every other outcome only re-enables the button.
	 */
	private void sendLikeRequest(final String requestString, final String methodUrl, final String likeFlag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpsConnection httpsConn = HttpsConnection.createHttpConnection(getApplicationContext());
				String response = httpsConn.getResponseFromHttpPostRequest(
						"https://www.api-backend.example/production/api1.5/api.php?" + methodUrl, requestString);
				try {
					// Only a success value of "1" changes the counts. Any other response, or an
					// exception, is only logged and the like button is enabled again.
					JSONObject responseJson = new JSONObject(response);
					if (!responseJson.isNull("success")
							&& responseJson.getString("success").equals("1")) {
						makeUiOperaion(likeFlag);
						return;
					}
				} catch (Exception e) {
					Logger.printException(e);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						likeBtn.setEnabled(true);
					}
				});
			}
		}).start();

	}

	/**
	 * Applies the confirmed toggle on the main thread using the flag from before the tap. For
	 * example, flag "1" with a count of "5" shows 4, sets the tag to "0" and switches to the
	 * not-liked images, so the next tap asks for a like again.
	 */
	private void makeUiOperaion(final String likeFlag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String likeCount = likeCountTv.getText().toString();
				try {
					int likeC;
					if (likeFlag.equals("1")) {
						likeC = Integer.parseInt(likeCount) - 1;
						likeBtn.setEnabled(true);
						likeBtn.setImageResource(R.drawable.not_liked_btn);
						likeBtn.setTag("0");
						likeCountTv.setBackgroundResource(R.drawable.not_liked_text);
					} else {
						likeC = Integer.parseInt(likeCount) + 1;
						likeBtn.setEnabled(true);
						likeBtn.setImageResource(R.drawable.like_btn);
						likeBtn.setTag("1");
						likeCountTv.setBackgroundResource(R.drawable.like_text);
					}
					likeCountTv.setText(likeC + "");

				} catch (NumberFormatException e) {
				} catch (Exception e) {
					Logger.printException(e);
				}
			}
		});

	}

	/**
	 * Draws a grey rounded rectangle of the given radius as a mask, then draws the bitmap with
	 * SRC_IN so only pixels inside the mask remain. The mask stops 3 pixels short of the right and
	 * bottom edges, which stay transparent in the same-sized output.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth() - 3, bitmap.getHeight() - 3);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so everything outside the mask ends up
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the source bitmap only where the mask was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * After a reply has been posted, back passes the list position, the current count and the
	 * copied list to the caller through a static reference and finishes. Otherwise back behaves
	 * normally.
	 */
	@Override
	public void onBackPressed() {
		if (isCommentSent) {
			Intent intent = new Intent();
			intent.putExtra("position", commentBtnPositionOnList);
			intent.putExtra("CommentCount", commentCountTv.getText().toString());
			intent.putExtra("serializeMap", newCommentMapList);
			// fromWhere picks which screen gets the result; an empty or unmatched value goes to
			// the lounge base screen.
			if (!TextUtils.isEmpty(fromWhere)) {
				if(fromWhere.equals("BudThoughtAndStrainRowDetails")) {
					BudThoughtAndStrainRowDetails.budThoughtAndStrainRowDetails.onActivtyResultInterface(301,
							302, intent);
				} else if(fromWhere.equals("LoungeSearchUsingHashedText")) {
					LoungeSearchUsingHashedText.loungeSearchUsingHashedText.onActivtyResultInterface(301,
							302, intent);
				} else if(fromWhere.equals("BudThoughtList")) {
					BudThoughtList.budThoughtList.onActivtyResultInterface(301,
							302, intent);
				} else if(fromWhere.equals("DispensaryDetails")) {
					DispensaryDetailsTabChooser.dispensaryDetailsTabChooser.onActivtyResultInterface(301,
							302, intent);
				}else if(fromWhere.equals("AttheDispensaryActivity")) {
					AtTheRateDispensaryDetails.atTheRateDispensaryDetails.onActivtyResultInterface(301,
							302, intent);
				}  else {
					LoungeBaseActivity.LoungeBaseActivityRefrence.onActivtyResultInterface(
							301, 302, intent);}
			} else {
				LoungeBaseActivity.LoungeBaseActivityRefrence.onActivtyResultInterface(
						301, 302, intent);
			}
			finish();
		} else
			super.onBackPressed();

	}

	/**
	 * Both request codes build a thumbnail at the placeholder size. Button, cancel icon and path
	 * change only when both the URI and the thumbnail were obtained; otherwise the earlier
	 * selection stays.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The 2222 branch accepts only RESULT_OK with a data URI, and always resolves the path
		// through the content-URI helper.
		if (requestCode == 2222) {
			Uri photoUri = null;
			Bitmap thumbbitmap = null;
			try {
				if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
					photoUri = data.getData();
					thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, this, defaultImageWidth,
							defaultImageHeight);
				}
				if (thumbbitmap != null && photoUri != null) {
					commentImageRealPath = CommonUtils.getRealPathOfGalleryPhotosFromURI(photoUri, this);
					commentImageBtn.setImageBitmap(thumbbitmap);
					cancelImageBtn.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 1111) {
			Uri photoUri = null;
			Bitmap thumbbitmap = null;
			try {
				// In the 1111 branch even a cancelled result reads the URI held by
				// ImageSelectionDialog, so a photo already saved there is still picked up.
				if (resultCode == Activity.RESULT_CANCELED) {
					photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
					thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, this, defaultImageWidth,
							defaultImageHeight);
				} else if (resultCode == Activity.RESULT_OK) {
					if (data != null && data.getData() != null) {
						photoUri = data.getData();
						thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, this, defaultImageWidth,
								defaultImageHeight);
					} else if (data == null || data.getData() == null) {
						// camera returned no data, use the uri the photo was saved to
						photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
						thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, this, defaultImageWidth,
								defaultImageHeight);
					}

				}

				if (thumbbitmap != null && photoUri != null) {
					commentImageBtn.setImageBitmap(thumbbitmap);
					cancelImageBtn.setVisibility(View.VISIBLE);
					// A content URI is resolved to a file path; any other URI path is stored
					// directly.
					if ("content".equals(photoUri.getScheme())) {
						commentImageRealPath = CommonUtils.getRealPathOfGalleryPhotosFromURI(photoUri, this);
					} else {
						commentImageRealPath = photoUri.getPath();
					}
				}
			} catch (Exception e) {
				Logger.printException(e);
			}
		}
	}

	/**
	 * Adapter over commentsMapList that inflates a fresh row on every call and fills it from the
	 * map at that position.
	 */
	private class ReplayAdapter extends BaseAdapter {
		private LayoutInflater li;

		public ReplayAdapter() {
			li = LayoutInflater.from(getApplicationContext());
		}

		public int getCount() {
			return commentsMapList.size();
		}

		public Object getItem(int position) {
			return commentsMapList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View commentRow = li.inflate(R.layout.layout_user_comments_list_row, null);
			LinkEnabledTextView commentTv = (LinkEnabledTextView) commentRow.findViewById(R.id.commentTv);

			final TextView dateTv = (TextView) commentRow.findViewById(R.id.dateTv);
			final TextView commentDetailsTv = (TextView) commentRow.findViewById(R.id.commentDetailsTv);

			final ImageView profileIV = (ImageView) commentRow.findViewById(R.id.budImageView);
			final ProgressBar thumbPBar = (ProgressBar) commentRow.findViewById(R.id.thumbProgressBar);
			HashMap<String, String> commentsMap = commentsMapList.get(position);
			try {
				// If the reply's atRateUsersList is not a JSON array, the array constructor throws
				// before gatherLinksForText runs, and the row is left without its reply text.
				commentTv.gatherLinksForText(commentsMap.get("bud_thought"), new JSONArray(
						commentsMap.get("atRateUsersList")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			commentTv.setOnTextLinkClickListener(ShowAndAddCommentActivity.this);
			commentTv.setLinkTextColor(getResources().getColor(R.color.green));
			MovementMethod m = commentTv.getMovementMethod();
			if ((m == null) || !(m instanceof LinkMovementMethod)) {
			}

			// The link movement method is set only when links are clickable, so taps on links
			// reach the text view.
			if (commentTv.getLinksClickable()) {
				commentTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
			String userName = commentsMap.get("user_name");
			String commentTime = commentsMap.get("comment_time");
			dateTv.setText(commentTime);
			commentDetailsTv.setText(userName);
			// The tag carries the author's user id to the click handler, which opens that profile
			// inside the tab group.
			commentDetailsTv.setTag(commentsMap.get("user_id"));
			commentDetailsTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String userNameId3 = v.getTag().toString();
					Intent intent = new Intent(ShowAndAddCommentActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userNameId3);
					((TabGroupActivity) getParent()).startChildActivity("UserDetailsActivity",
							intent);

					GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(ShowAndAddCommentActivity.this,
							"ui_action", "button_press", getResources().getString(
									R.string.userNameClickBudTHoughtLounge), null);
				}
			});
			String imageUrl = commentsMap.get("user_picture_url");
			// https pictures load through Picasso, and both callbacks replace the drawable with a
			// rounded copy. On error that copy is made from the error drawable. The software layer
			// is set on API 11 and later.
			if (imageUrl != null && imageUrl.startsWith("https:")) {
				Picasso.with(ShowAndAddCommentActivity.this).load(Uri.parse(imageUrl))
						.error(R.drawable.no_user_image_small).into(profileIV, new Callback() {

							@Override
							public void onSuccess() {
								if (thumbPBar != null) {
									thumbPBar.setVisibility(View.GONE);
									Bitmap roundedBitmap = ((BitmapDrawable) profileIV.getDrawable()).getBitmap();
									if (Build.VERSION.SDK_INT >= 11) {
										profileIV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
									}

									// A radius of 200 is larger than half of a small thumbnail, so
									// the mask becomes an oval or circle rather than a rounded
									// square.
									profileIV.setImageBitmap(getRoundedCornerBitmap(roundedBitmap, 200));
								}
							}

							@Override
							public void onError() {
								if (thumbPBar != null) {
									thumbPBar.setVisibility(View.GONE);
									Bitmap roundedBitmap = ((BitmapDrawable) profileIV.getDrawable()).getBitmap();
									if (Build.VERSION.SDK_INT >= 11) {
										profileIV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
									}
									profileIV.setImageBitmap(getRoundedCornerBitmap(roundedBitmap, 200));
								}

							}
						});
			} else {
				// Any other value with a slash is treated as a local file path, then decoded and
				// scaled to the placeholder size. A failure is logged, and the progress bar is
				// hidden in every case.
				if (imageUrl != null && imageUrl.contains("/")) {
					Bitmap thumbbitmap = null;
					try {
						thumbbitmap = BitmapFactory.decodeFile(imageUrl);
						thumbbitmap = Bitmap.createScaledBitmap(thumbbitmap, defaultImageWidth, defaultImageHeight,
								true);
						profileIV.setImageBitmap(thumbbitmap);
					} catch (Exception e) {
						Logger.printException(e);
					} finally {
						thumbPBar.setVisibility(View.GONE);
					}
				} else {
					thumbPBar.setVisibility(View.GONE);
				}
			}

			return commentRow;
		}

	}

	/**
	 * Shows a progress dialog, posts the stored request in the background and applies the JSON
	 * reply on the main thread.
	 */
	private class GetDataForCommentAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialog(ShowAndAddCommentActivity.this, "", "Get Comment Details...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpCon = HttpsConnection.createHttpConnection(getApplicationContext());
			Logger.log("URL>>>", "https://www.api-backend.example/production/api1.5/api.php?rquest=getBudThought"
					+ params[0]);
			return httpCon.getResponseFromHttpPostRequest(
					"https://www.api-backend.example/production/api1.5/api.php?rquest=getBudThought", params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				Logger.log("onPostExecute>>>>>>>>", result);
				JSONObject resultJson = new JSONObject(result);
				String isSuccess = resultJson.getString("success");
				if (isSuccess != null && isSuccess.equals("1")) {
					JSONObject budThoughtDetailsJson = resultJson.getJSONObject("bud_thought_details");
					String budThought = budThoughtDetailsJson.getString("bud_thought");
					String imageUrl = budThoughtDetailsJson.getString("originalimage");
					String date = budThoughtDetailsJson.getString("date");
					String likeCount = budThoughtDetailsJson.getString("LikeCount");
					String commentCount = budThoughtDetailsJson.getString("CommentCount");
					String likeFlag = budThoughtDetailsJson.getString("likeFlag");
					orignalImageUrl = budThoughtDetailsJson.getString("originalimage");
					userNameTv.setText(budThoughtDetailsJson.getString("user_name"));
					budThoughtTv.setOnTextLinkClickListener(ShowAndAddCommentActivity.this);
					budThoughtTv.gatherLinksForText(budThought, new JSONArray(budThoughtDetailsJson
							.getString("atRateUsersList")));
					budThoughtTv.setLinkTextColor(getResources().getColor(R.color.green));
					MovementMethod m = budThoughtTv.getMovementMethod();
					if ((m == null) || !(m instanceof LinkMovementMethod)) {
					}

					if (budThoughtTv.getLinksClickable()) {
						budThoughtTv.setMovementMethod(LinkMovementMethod.getInstance());
					}

					dateTv.setText(date);
					if (imageUrl != null && imageUrl.startsWith("https:")) {
						budImageView.getLayoutParams().height = fullBitmapHeight;
						budImageView.getLayoutParams().width = fullBitmapWidth;
						budImageView.setImageUrl(imageUrl, thumbProgressBar);
					} else {
						thumbProgressBar.setVisibility(View.GONE);
					}

					likeCountTv.setText(likeCount);
					commentCountTv.setText(commentCount);
					// The like button gets its listener only here, so it cannot be tapped before
					// the first successful load sets its tag.
					likeBtn.setTag(likeFlag);
					likeBtn.setOnClickListener(clickListener);
					if (likeFlag.equals("1")) {
						likeBtn.setEnabled(true);
						likeBtn.setImageResource(R.drawable.like_btn);
						likeCountTv.setBackgroundResource(R.drawable.like_text);
					} else {
						likeBtn.setEnabled(true);
						likeBtn.setImageResource(R.drawable.not_liked_btn);
						likeCountTv.setBackgroundResource(R.drawable.not_liked_text);
					}

					commentBtn.setOnClickListener(clickListener);
					JSONArray replyArray = budThoughtDetailsJson.getJSONArray("reply");
					if (replyArray != null) {
						// The list is cleared before refilling, so a refresh replaces the replies
						// rather than appending to them.
						commentsMapList.clear();
						for (int cmntIndex = 0; cmntIndex < replyArray.length(); cmntIndex++) {
							HashMap<String, String> commentMap = new HashMap<String, String>();
							JSONObject commentListJson = replyArray.getJSONObject(cmntIndex);
							commentMap.put("comment_id", commentListJson.getString("comment_id"));
							commentMap.put("bud_thought", commentListJson.getString("comment"));
							commentMap.put("user_name", commentListJson.getString("user_name"));
							commentMap.put("comment_time",
									commentListJson.getString("comment_time"));
							commentMap.put("user_picture_url", commentListJson.getString(
									"user_picture_url").replace("\\", ""));
							commentMap.put("user_id",
									commentListJson.getString("user_id"));
							commentMap.put("atRateUsersList",
									commentListJson.getString("atRateUsersList"));
							commentsMapList.add(commentMap);
						}
					}
					if (GetDataForCommentAsyncTaskCalled) {
						onCompleteGetCommentData(commentsMapList);
					}
					// The shown count comes from the number of replies received, replacing the
					// CommentCount value set above; 7 replies show "7".
					updateCommentsCountLocally(commentsMapList.size() + "");
					findViewById(R.id.tempRLL).setVisibility(View.VISIBLE);

					if (!commentsMapList.isEmpty()) {
						findViewById(R.id.commentsListView).setVisibility(View.VISIBLE);
					}
					// The adapter is set again on every load. The list view is only made visible
					// when there is at least one reply.
					commentListView.setAdapter(replayAdapter);
					if (!commentsMapList.isEmpty()) {
						replayAdapter.notifyDataSetChanged();
					}
				} else if (isSuccess != null && isSuccess.equals("0") && !resultJson.isNull("msg")) {
					String message = resultJson.getString("msg");
					DialogUtils.showFinishDialog(ShowAndAddCommentActivity.this, "Alert!", message);
				} else {
					throw new Exception();
				}
			} catch (Exception e) {
				DialogUtils.showFinishDialog(ShowAndAddCommentActivity.this, "Alert!",
						"Comments not found. Please try again!");
				Logger.printException(e);
			} finally {
				DialogUtils.dismissProgressDialog();
			}
		}

	}

	/**
	 * Static, so the latest copy of the reply list is shared by all instances and outlives this
	 * activity.
	 */
	static ArrayList<HashMap<String, String>> commentlist;

	/**
	 * Called with commentsMapList itself after a post-triggered refresh. When that list is
	 * non-empty, its rows replace the contents of newCommentMapList and isCommentSent becomes
	 * true.
	 */
	public void onCompleteGetCommentData(ArrayList<HashMap<String, String>> newCommentlist) {
		newCommentMapList.clear();
		commentlist = new ArrayList<HashMap<String, String>>();
		commentlist.clear();
		commentlist.addAll(newCommentlist);

		if (commentlist.size() > 0) {
			newCommentMapList.addAll(commentsMapList);
			isCommentSent = true;
		}
	}

	/**
	 * Original image URL from the last successful fetch, read by the header image tap handler.
	 */
	String orignalImageUrl;

	DisplayMetrics displayMetrics;
	int fullBitmapWidth, fullBitmapHeight;

	private String hashTextId;

	/**
	 * A link starting with '#' opens the hashtag search with the whole string, '#' included. Other
	 * strings are looked up as mentioned users; unknown names are ignored, and a user who is not
	 * logged in gets the register prompt. Type "D" with one dispensary opens that dispensary, with
	 * "0" opens the profile, and with any other count opens the claimed-dispensary list. Every
	 * other type opens the profile.
	 */
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		if (clickedString.charAt(0) == '#') {
			String requiredString = clickedString.substring(0, clickedString.length());
			TabGroupActivity ActivtyAll = (TabGroupActivity) this.getParent();
			Intent intentAll = new Intent(this, LoungeSearchUsingHashedText.class);
			intentAll.putExtra("tabMethodName", "rquest=hashTextList");
			intentAll.putExtra("Search", requiredString);
			ActivtyAll.startChildActivity(hashTextId, intentAll);
		} else {

			if (ElraTorApp.getUserCommentMapId(clickedString) != null) {
				if (!ElraTorApp.checkUserLogin(ShowAndAddCommentActivity.this,
						" Please register to post in the Lounge.")) {
					return;
				}
				Intent intent = new Intent();
				HashMap<String, String> userDetailsMap = ElraTorApp.getUserCommentMapId(clickedString);
				if (userDetailsMap.get("userType").equals("D")) {

					if (userDetailsMap.get("numberOfDispensary").equals("1")) {

						intent.setClass(ShowAndAddCommentActivity.this, AtTheRateDispensaryDetails.class);
						intent.putExtra("DispensaryId", userDetailsMap.get("id"));
						((TabGroupActivity) this.getParent()).startChildActivity(
								"AtTheRateDispensaryDetails", intent);

					} else if (userDetailsMap.get("numberOfDispensary").equals("0")) {

						intent.setClass(ShowAndAddCommentActivity.this, UserDetailsActivity.class);
						intent.putExtra("MemberId", userDetailsMap.get("userId"));
						((TabGroupActivity) this.getParent()).startChildActivity("UserDetailsActivity", intent);

					} else {

						intent.setClass(ShowAndAddCommentActivity.this, ClaimedDispensaryOfUser.class);
						intent.putExtra("userId", userDetailsMap.get("userId"));
						intent.putExtra("tabMethodName", "rquest=claimedDispensaryOfUser");
						((TabGroupActivity) this.getParent()).startChildActivity("ClaimedDispensaryOfUser",
								intent);

					}

				} else {
					intent.setClass(ShowAndAddCommentActivity.this, UserDetailsActivity.class);
					intent.putExtra("MemberId", userDetailsMap.get("userId"));
					((TabGroupActivity) this.getParent()).startChildActivity("UserDetailsActivity", intent);

				}

			}
		}

	}
	
	/**
	 * Starts analytics tracking for this screen; a failure is only logged, so the activity still
	 * starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	/**
	 * Stops analytics tracking, paired with onStart; failures are only logged.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

}
