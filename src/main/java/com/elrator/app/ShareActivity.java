/*
 * Shows a screen that shares a post's text and image to Facebook and Twitter. onCreate reads the
 * intent extras and builds a share link from a resource URL plus an encrypted id. It then starts
 * ShortenUrlTask, which asks TinyURL for a short form and writes a trimmed status and that link
 * into the description box. The Facebook and Twitter buttons act as selection toggles: their tag
 * holds true or false, and alpha 255 or 155 mirrors it; successful logins switch them on through
 * the Facebook callback and the Twitter dialog listener. The post button checks those tags and
 * runs the post task, which calls both send methods and then finishes the activity.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.twitter.TwitterApp;
import com.android.twitter.TwitterSession;
import com.elrator.app.utils.EncryptionLib;
import com.elrator.app.utils.KEYS;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;

public class ShareActivity extends Activity implements View.OnClickListener {

	// Tiny URL
	private final String TINY_URL = "http://tinyurl.com/api-create.php?url=%s";
	private final String GOOGLE_URL = "https://www.googleapis.com/urlshortener/v1/url";
	/**
	 * Its UTF-8 bytes are stored in keyBytes during onCreate; the share links themselves are
	 * encrypted through EncryptionLib.encryptString.
	 */
	private static final String KEY = "YOUR_32_BYTE_ENCRYPTION_KEY_HERE";
	/**
	 * Holds the "detail" extra, which is copied into the description box and so becomes the start
	 * of budThought.
	 */
	private String Description;

	private EditText mDescription;
	private ImageView noImage;
	private int defaultImageWidth, defaultImageHeight;
	private int defaultBudTextSize = 200;

	private ImageButton budImageBtn, facebookBtn, twitterBtn;
	/**
	 * shareTypeUrl equal to "stain" selects the strain share URL resource and the "strain review"
	 * wording; any other value selects the bud-thought URL. onCreate calls equals on it without a
	 * null check, so the launching intent must carry "shareType".
	 */
	String shareTypeUrl, ID, UserName, userID;
	private String mImageURL;

	/**
	 * The budThought text trimmed by ShortenUrlTask so that the text and the short link fit
	 * together in the description box.
	 */
	String status;
	/**
	 * Starts as the long encrypted share link. ShortenUrlTask replaces it with the shortened link,
	 * or with an empty string when shortening failed.
	 */
	private String URLS = null;

	private SmartImageView imageView;
	ProgressBar pBar;

	String underScore = "_";

	// Twitter share api declaration part
	private TwitterApp mTwitter;

	// Facebook share api declaretion part
	CallbackManager callbackManager;
	AccessToken accessToken;
	ProgressBar pbar;
	Button post;

	/**
	 * Path of the image file written by savesSaleDownBitmap when the Twitter button is tapped;
	 * when non-empty, the tweet uploads this file together with the text.
	 */
	String imagepath;
	/**
	 * Text of the form "<UserName>'s bud thought:<description>", built once at the end of onCreate
	 * from the description as it stood then.
	 */
	String budThought;
	String budImageRealPath;
	Bitmap bitmapImage;

	/**
	 * File Uri of the last saved image, reset to null when saving fails.
	 */
	Uri SavedImagePath;

	File imageFolder;

	private String ivBytes = "fedcba9876543210";

	byte[] keyBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("ShareActivity", "ShareActivity");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shareactivity_layout);

		facebookBtn = (ImageButton) findViewById(R.id.facebookBtn);
		twitterBtn = (ImageButton) findViewById(R.id.twitterBtn);

		twitterBtn.setOnClickListener(this);
		facebookBtn.setOnClickListener(this);

		// Alpha 155 together with tag false marks a network as not selected. Every later check
		// parses getTag().toString(), so each button needs a tag before any click.
		twitterBtn.setAlpha(155);
		facebookBtn.setAlpha(155);

		twitterBtn.setTag(false);
		facebookBtn.setTag(false);

		noImage = (ImageView) findViewById(R.id.noImage);

		// initFacebook creates callbackManager, which onActivityResult relies on, so it must run
		// before any Facebook login can start.
		initTwitter();
		initFacebook();
		dialog = new ShareDialog(this);

		// cancel share dialog
		findViewById(R.id.cancelPostBtn).setOnClickListener(this);

		mDescription = (EditText) findViewById(R.id.ed_description);

		imageView = (SmartImageView) findViewById(R.id.fullImageView);
		pBar = (ProgressBar) findViewById(R.id.fullProgressBar);

		post = (Button) findViewById(R.id.postBtn);

		post.setOnClickListener(this);

		pbar = (ProgressBar) findViewById(R.id.pbar);

		try {
			keyBytes = KEY.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Intent intent = getIntent();

		if (intent.hasExtra("shareType")) {
			shareTypeUrl = intent.getStringExtra("shareType");
		}

		if (intent.hasExtra("share_id")) {
			ID = intent.getStringExtra("share_id");
		}
		
		if (intent.hasExtra("UserId")) {
			userID = intent.getStringExtra("UserId");
		}

		// For "stain" the link is the strain URL resource plus encrypt(ID); otherwise it is
		// encrypt(ID + "_" + userID), e.g. ID "42" and userID "7" become "42_7" before encryption.
		// The task runs asynchronously, so URLS keeps the long link until its onPostExecute runs.
		if (shareTypeUrl.equals("stain")) {
			try {
				URLS = (getResources().getString(R.string.starin_share_url) + EncryptionLib.encryptString(ID));
				Logger.log("ShareActOncreate", "URLS::::" + URLS);
				new ShortenUrlTask().execute(new String[] { URLS });
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		else {

			String ids = ID + underScore + userID;

			URLS = (getResources().getString(R.string.budthought_share_url) + EncryptionLib.encryptString(ids));
			new ShortenUrlTask().execute(new String[] { URLS });

		}

		Log.v("123URL>>>>>>", URLS);

		if (intent.hasExtra("UserName")) {
			UserName = intent.getStringExtra("UserName");
		}

		if (intent.hasExtra("detail")) {
			Description = intent.getStringExtra("detail");
			Log.v("Description>>>>", "" + Description);
			mDescription.setText(Description);
		}

		// An empty "fullimage" extra hides the image and shows the placeholder. Without the extra
		// the views stay as laid out and mImageURL stays null, which onClick treats differently
		// from empty.
		if (intent.hasExtra("fullimage")) {
			mImageURL = intent.getStringExtra("fullimage");

			if (!TextUtils.isEmpty(mImageURL)) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageUrl(mImageURL, pBar);
				noImage.setVisibility(View.GONE);
				Logger.log("ShareActivity", "image*****url " + mImageURL);
			} else {
				imageView.setVisibility(View.GONE);
				noImage.setVisibility(View.VISIBLE);
				pBar.setVisibility(View.GONE);
			}
		}

		// Built here before ShortenUrlTask finishes, so it holds the original "detail" text, e.g.
		// user "U" with text "nice" gives "U's strain review:nice".
		if (shareTypeUrl.equals("stain"))
			budThought = UserName + "'s strain review" + ":" + mDescription.getText().toString();
		else
			budThought = UserName + "'s bud thought" + ":" + mDescription.getText().toString();
	}

	/**
	 * The listener field is assigned in its declaration, and field initializers run before
	 * onCreate, so it is already non-null when it is passed here.
	 */
	private void initTwitter() {
		mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		mTwitter.setListener(mTwLoginDialogListener);
	}

	private void initFacebook() {
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Login results arrive here through callbackManager, which is fed from onActivityResult.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Logger.log("onSuccess***********", "" + loginResult.toString());
				accessToken = loginResult.getAccessToken();
				Log.d("=-----", "" + accessToken);
				Set<String> permissions = accessToken.getPermissions();
				Set<String> declinedPermissions = accessToken.getDeclinedPermissions();

				// Any declined permission revokes all granted permissions with DELETE
				// /me/permissions and logs out, leaving the Facebook button unselected. Only a
				// login with nothing declined selects the button.
				if (declinedPermissions.size() > 0) {
					Logger.log("decliend permission", "more than zero " + declinedPermissions.toString());

					new GraphRequest(accessToken, "/me/permissions", null, HttpMethod.DELETE, new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse graphResponse) {
							Logger.log("on completed ", graphResponse.getRawResponse());
							Toast.makeText(ShareActivity.this, graphResponse.toString(), Toast.LENGTH_SHORT).toString();
							LoginManager.getInstance().logOut();
						}

					}).executeAsync();

				} else {
					Logger.log("decliend permission", "zero " + permissions.toString());
					Toast.makeText(ShareActivity.this, "login successful", Toast.LENGTH_LONG).show();
					facebookBtn.setAlpha(255);
					facebookBtn.setTag(true);
					facebookBtn.invalidate();
				}
			}

			// A cancelled or failed login leaves the button as it was, unselected.
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("budText", mDescription.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	ShareDialog dialog = null;
	/**
	 * Written by setFacebookSharingData and read by shareOnFacebook; publishStory calls them in
	 * that order, so the read sees the data just set.
	 */
	JSONObject facebookSharingData = null;

	/**
	 * Receives the result of mTwitter.authorize(): success selects the Twitter button, and an
	 * error shows the message and deselects it.
	 */
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onComplete(String value) {
			try {
				twitterBtn.setAlpha(255);
				twitterBtn.setTag(true);
				twitterBtn.invalidate();
			} catch (Exception e) {
				Logger.printException(e);
				twitterBtn.setAlpha(155);
				twitterBtn.setTag(false);
				twitterBtn.invalidate();
			}
		}

		@Override
		public void onError(String value) {
			// The dialog and the view changes are posted through runOnUiThread, so they run on the
			// main thread whatever thread delivers the error.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showInfoDialog(ShareActivity.this, "Alerts!", value);
					twitterBtn.setAlpha(155);
					twitterBtn.setTag(false);
					twitterBtn.invalidate();
				}
			});
		}

	};

	/**
	 * With a stored Twitter token the button is selected without any dialog. With no token,
	 * authorization starts only when isButtonClicked is true. Without a network it only shows an
	 * alert.
	 */
	private void loginWithTwitter(boolean isButtonClicked) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

			if (mTwitter.hasAccessToken()) {
				try {
					twitterBtn.setAlpha(255);
					twitterBtn.setTag(true);
					twitterBtn.invalidate();

				} catch (Exception e) {
					Logger.printException(e);
				}
			}

			else if (isButtonClicked)
				mTwitter.authorize();

		} else {
			DialogUtils.showInfoDialog(this, "Alerts!", " Network does not exists.\n Please connect and try again.");
		}
	}

	/**
	 * Does nothing unless the Twitter button is selected. The text is read on the calling thread,
	 * and the network work runs on a new thread, so this method returns before the tweet is sent.
	 */
	private void sendBudThoughtToTwitter() {

		boolean isLogin = Boolean.parseBoolean(twitterBtn.getTag().toString()) ? true : false;
		if (isLogin) {
			final String bud = mDescription.getText().toString();
			new Thread(new Runnable() {
				public void run() {
					try {

						// Builds a twitter4j configuration from the consumer credentials and the
						// access token that TwitterSession stored after authorization.
						TwitterSession twitterSession = new TwitterSession(ShareActivity.this);
						twitter4j.auth.AccessToken accessToken = twitterSession.getAccessToken();
						Configuration conf = new ConfigurationBuilder().setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY")
								.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET").setOAuthAccessToken(accessToken.getToken())
								.setOAuthAccessTokenSecret(accessToken.getTokenSecret()).build();
						OAuthAuthorization auth = new OAuthAuthorization(conf);
						auth.setOAuthAccessToken(accessToken);
						auth.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

						// When a saved image path exists, the image is uploaded with the text
						// through twitter4j's ImageUpload; otherwise only a text status is posted.
						// Both share types send the same text.
						if (imagepath != null && imagepath.length() > 0) {
							ImageUploadFactory uploadFactory = new ImageUploadFactory(conf);
							ImageUpload upload = uploadFactory.getInstance();
							File file = new File(imagepath);
							if (shareTypeUrl.equals("stain"))
								upload.upload(file, bud);
							else
								upload.upload(file, bud);
						} else {
							if (shareTypeUrl.equals("stain"))
								mTwitter.updateStatus(bud);
							else
								mTwitter.updateStatus(bud);

						}
					} catch (Exception e) {
						// Any failure, including a missing session token, is logged and reported
						// with a toast on the UI thread.
						Logger.printException(e);
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "Posting to Twitter failed.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}

	}

	/**
	 * An existing Facebook access token selects the button directly. Otherwise a tap starts a
	 * login asking for public_profile and email, and the result comes back through
	 * onActivityResult to the onSuccess callback.
	 */
	private void loginWithFacebook(boolean isButtonClicked) {
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			try {
				if (AccessToken.getCurrentAccessToken() != null) {
					// show login status default as true
					facebookBtn.setAlpha(255);
					facebookBtn.setTag(true);
					facebookBtn.invalidate();
				} else if (isButtonClicked)
					LoginManager.getInstance().logInWithReadPermissions(ShareActivity.this, Arrays.asList("public_profile", "email"));
			} catch (Exception e) {
				Logger.log("adddtrainact loginwitfb", e.getLocalizedMessage());
			}
		} else {
			DialogUtils.showInfoDialog(this, "Alert!", " Network does not exists.\n Please connect and try again.");
		}
	}

	/**
	 * Does nothing unless the Facebook button is selected. The link is rebuilt the same way as in
	 * onCreate (resource URL plus encrypted id), so Facebook gets the long link rather than the
	 * TinyURL one.
	 */
	private void sendBudThoughtToFacebook(final String budMessage, final String pictureURL) {
		boolean isLogin = Boolean.parseBoolean(facebookBtn.getTag().toString()) ? true : false;

		if (isLogin) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (shareTypeUrl.equals("stain")) {
						String budMessageWithUrl = budMessage + " " + getResources().getString(R.string.starin_share_url) + ID;

						Logger.log("sendbdthottfb", "budmessage" + budMessage);
						publishStory(ShareActivity.this, "Publish From ElraTor", "", " " + budMessage,
								getResources().getString(R.string.starin_share_url) + EncryptionLib.encryptString(ID), pictureURL);
					} else {
						String budMessageWithUrl = budMessage + " " + getResources().getString(R.string.budthought_share_url) + ID + "&userId=" + userID;

						publishStory(ShareActivity.this, "Publish From ElraTor", "", " " + budMessage, getResources().getString(
								R.string.budthought_share_url) + EncryptionLib.encryptString(ID + underScore + userID), pictureURL);
					}
				}
			});
		}
	}

	/**
	 * Takes the image from mImageURL. A null mImageURL is stored as an empty string, which
	 * shareOnFacebook treats as no image.
	 */
	public void publishStory(final Activity activity, String name, String captionText, final String description, String linkUrl, String pictureUrl) {
		Logger.log("publishStory", "ShareActivity");

		if (mImageURL != null) {
			Logger.log("mImageURL = ", ">" + mImageURL + "<");

			setFacebookSharingData(name, linkUrl, description, mImageURL);
		} else {
			setFacebookSharingData(name, linkUrl, description, "");
		}

		shareOnFacebook();
	}

	/**
	 * Copies the bitmap at its own width and height and writes it to SavedImage under external
	 * storage. The name comes from a yyyyMMdd_HHmmss timestamp, so it changes once per second.
	 * Returns the path, or null when writing fails; a null bitmap leaves bitmap_scaled null, so
	 * compress throws and the generic catch clears the path.
	 */
	private String savesSaleDownBitmap(Bitmap bitmap) {

		Bitmap bitmap_scaled = null;

		if (bitmap != null)
			bitmap_scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);

		try {
			File dir_image = new File(Environment.getExternalStorageDirectory() + "/SavedImage");
			if (!dir_image.exists()) {
				dir_image.mkdirs();
			}

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String fileName = "image_resized_" + timeStamp + ".png";

			imagepath = dir_image.getPath() + File.separator + fileName;
			Log.v("path>>>", "" + imagepath);
			File file = new File(dir_image, fileName);
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap_scaled.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			SavedImagePath = Uri.fromFile(file);

		} catch (FileNotFoundException e) {
			imagepath = null;
			SavedImagePath = null;
		} catch (Exception e) {
			e.printStackTrace();
			imagepath = null;
			SavedImagePath = null;
		}
		return imagepath;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.cancelPostBtn:
				finish();
			break;

			case R.id.postBtn: {

				// Posting needs at least one network selected; otherwise it only shows an alert.
				boolean isFBLogin = Boolean.parseBoolean(facebookBtn.getTag().toString()) ? true : false;
				boolean isTWLogin = Boolean.parseBoolean(twitterBtn.getTag().toString()) ? true : false;

				if (isFBLogin || isTWLogin) {

					// An empty mImageURL means the post has no image, so some text is required. A
					// null mImageURL (no "fullimage" extra) skips this check and posts directly.
					if ((mImageURL != null) && (mImageURL.length() == 0)) {
						// share without image needs some text
						if (mDescription.getText().toString().length() == 0) {
							DialogUtils.showInfoDialog(this, "Alert!", "Please enter share text");
						} else
							sendpost();
					}

					else
						this.sendpost();

				} else
					DialogUtils.showInfoDialog(this, "Please select twitter or facebook to share.");
			}
			break;

			case R.id.twitterBtn: {
				try {
					// Saves the currently displayed bitmap so that a later tweet can attach it. If
					// the drawable is missing or is not a BitmapDrawable, the exception is
					// swallowed and imagepath keeps its previous value.
					BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
					bitmapImage = drawable.getBitmap();
					if (bitmapImage != null) {
						imagepath = savesSaleDownBitmap(bitmapImage);
					}
				} catch (Exception e) {
				}

				// A selected button is only deselected, without logging out of Twitter; an
				// unselected one goes through the login path.
				boolean isTWLogin = Boolean.parseBoolean(twitterBtn.getTag().toString()) ? true : false;
				if (isTWLogin) {
					twitterBtn.setAlpha(155);
					twitterBtn.setTag(false);
					twitterBtn.invalidate();
				} else
					loginWithTwitter(true);
			}
			break;
			case R.id.facebookBtn: {
				// Same toggle as for Twitter: deselecting keeps the Facebook session, and
				// selecting goes through loginWithFacebook.
				boolean isFBLogin = Boolean.parseBoolean(facebookBtn.getTag().toString()) ? true : false;
				if (isFBLogin) {
					facebookBtn.setAlpha(155);
					facebookBtn.setTag(false);
					facebookBtn.invalidate();
				} else {
					loginWithFacebook(true);
				}
			}
			break;

			default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == KEYS.CONSTANTS.FACEBOOK_REQUEST_CODE)
			super.onActivityResult(requestCode, resultCode, data);

		// Forwarding every result to callbackManager is what delivers the Facebook login outcome
		// to the onSuccess or onError callbacks registered in initFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a progress dialog, calls both senders off the main thread, then dismisses the dialog
	 * and finishes the activity. Each sender hands its work to the UI thread or to a new thread,
	 * so doInBackground returns without waiting for either post.
	 */
	class post extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			DialogUtils.showProgressDialog(ShareActivity.this, "", "Please wait...", false);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			sendBudThoughtToFacebook(mDescription.getText().toString(), mImageURL);
			sendBudThoughtToTwitter();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			DialogUtils.dismissProgressDialog();

			ShareActivity.this.finish();

		}

	}

	private void sendpost() {
		new post().execute();
	}

	/**
	 * Replaces the whole object on each call, under the keys title, url, desc and img that
	 * shareOnFacebook reads back.
	 */
	public void setFacebookSharingData(String title, String url, String desc, String imgUrl) {
		Logger.log("setFacebookSharingData", "add strainacti");
		facebookSharingData = null;
		facebookSharingData = new JSONObject();
		try {
			facebookSharingData.put("title", title);
			facebookSharingData.put("url", url);
			facebookSharingData.put("desc", desc);
			facebookSharingData.put("img", imgUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getFacebookSharingData() {
		Logger.log("getFacebookSharingData", "add strainacti");
		return facebookSharingData;
	}

	// FACEBOOK SHARING
	public void shareOnFacebook() {

		try {
			// If a key is missing, getString throws and the fields after it stay null; the content
			// is still built from whatever was read.
			JSONObject facebookData = getFacebookSharingData();
			ShareLinkContent content = null;
			// title,url,img,desc

			String url = null, title = null, desc = null, img = null;

			try {
				title = facebookData.getString("title");
				url = facebookData.getString("url");
				img = facebookData.getString("img");
				desc = facebookData.getString("desc");
				Logger.log("json data*******", "" + facebookData.toString());
			} catch (Exception e) {
				Logger.log("shronfb****", e.getLocalizedMessage());
				e.getLocalizedMessage();
			}

			// A non-empty img adds an image URL to the link content; otherwise only the link,
			// title and description are shared.
			if ((img != null) && (!img.equals(""))) {
				Logger.log("shronfb", "img not null");
				content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setContentTitle(title).setContentDescription(desc)
						.setImageUrl(Uri.parse(img)).build();
			} else {
				Logger.log("shronfb", "img is null");
				content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setContentTitle(title).setContentDescription(desc)
						.build();
			}

			// Without a network the share dialog is not shown, and a toast appears instead.
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				ShareDialog.show(this, content);
			} else {
				Toast.makeText(this, "Please select either twitter or facebook to post", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Logger.log("try catch ", e.getLocalizedMessage());
		}

	}

	// Tiny URL Conversion
	private class ShortenUrlTask extends AsyncTask<String, Void, String> {
		/**
		 * Holds the input link at first and is overwritten with the short link, or with "ERROR"
		 * when the request fails.
		 */
		private String mLongUrl = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... arg) {
			mLongUrl = arg[0];

			try {
				HttpClient client = new DefaultHttpClient();
				final String urlTemplate = "http://tinyurl.com/api-create.php?url=%s";
				// The long link is URL-encoded so that its own query characters stay inside
				// TinyURL's url parameter.
				String uri = String.format(urlTemplate, URLEncoder.encode(mLongUrl));
				HttpGet request = new HttpGet(uri);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				try {
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					// A non-200 status or an empty body becomes an IOException, and the catch
					// turns it into the "ERROR" result.
					if (statusCode != HttpStatus.SC_OK) {
						final String errorTemplate = "unexpected response: %d";
						String msg = String.format(errorTemplate, statusCode);
						throw new IOException(msg);
					}
					String enc = "utf-8";
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, enc));
					// The API replies with the short URL on the first line of the body, so only
					// that line is read.
					mLongUrl = bufferedReader.readLine();
					if (mLongUrl == null) {
						throw new IOException("empty response");
					}

					System.out.println("Created Url-" + mLongUrl);

				} finally {
					in.close();
				}
			} catch (IOException e) {
				mLongUrl = "ERROR";
				System.out.println("tiny url error=" + e);
			}
			return mLongUrl;

		}

		@Override
		protected void onPostExecute(final String result) {
			pbar.setVisibility(View.GONE);
			if (result != null && !TextUtils.isEmpty(result)) {
				runOnUiThread(new Runnable() {
					public void run() {
						URLS = result;
						Log.v(" tiny URL>>>>>>", URLS);

						// shorten the text so that text and link fit together
						if (!TextUtils.isEmpty(URLS)) {

							// A link of 40 chars or less allows 100 chars of text plus "...", e.g.
							// a 25-char link and a 130-char thought give 103 chars, a space and
							// the link. A longer link cuts the text to 40 chars with no ellipsis.
							// "ERROR" is only 5 chars, so it takes the first branch too.
							if (URLS.length() <= 40) {
								if (budThought.toString().length() > 100) {
									status = budThought.substring(0, 100);
									status = status + "...";
								}

								else {
									status = budThought;
								}
							}

							else {

								if (budThought.toString().length() > 40)
									status = budThought.substring(0, 40);

								else {
									status = budThought;
								}
							}

						}

						if (shareTypeUrl.equals("stain")) {

							// A failed shortening blanks the link, so the box holds the trimmed
							// text followed by a single space.
							if (URLS.equals("ERROR"))
								URLS = "";

							Logger.log("shortenurltask", "shareacti mDescription " + status + " " + URLS);
							mDescription.setText("");
							mDescription.setText(status + " " + URLS);

						}

						else {
							if (URLS.equals("ERROR"))
								URLS = "";
							mDescription.setText("");
							Logger.log("shortenurltask", "shareacti mDescription " + status + " " + URLS);
							mDescription.setText(status + " " + URLS);
						}
					}
				});

			}

		}
	}

}
