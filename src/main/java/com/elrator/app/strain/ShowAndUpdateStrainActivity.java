/*
 * Loads one strain record from the server into a form, lets a signed-in user switch the form into
 * edit mode, and sends the edited fields back as JSON. Up to three photos travel separately in a
 * multipart upload that starts on a worker thread after the JSON update succeeds. Each photo slot
 * owns an image view, a cancel button, a progress bar, a local file path and a server thumbnail
 * URL, and selectedImageButtonId decides which slot receives the next photo. Picker, camera and
 * crop screens report back either through onActivityResult or through a direct call of
 * onActivtyResultInterface, and both dispatch on paired request and result codes. The edit button
 * has two stages: its first press enables the controls and its second press validates and saves.
 */
package com.elrator.app.strain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.app.utilitypack.smart.SmartImageView;
import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.android.lib.fontify.Button;
import com.android.lib.fontify.TextView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elrator.app.ElraTorApp;
import com.elrator.app.GoogleAnalyticsTracker;
import com.elrator.app.Logger;
import com.elrator.app.MyElratorActivity;
import com.elrator.app.R;
import com.elrator.app.adapters.SpinnerArrayAdapter;
import com.elrator.app.dialogs.ImageSelectionDialog;
import com.elrator.app.dto.ArtistDto;
import com.elrator.app.onActivityResultInterface;
import com.elrator.app.sql.DBAdapter;
import com.elrator.app.tabbar.TabGroupActivity;
import com.elrator.app.tabs.menu.dispensary.DispensaryDetailsTabChooser;
import com.elrator.app.utils.KEYS;
import com.elrator.app.utils.RequestParams;
import com.elrator.app.utils.SharedPref;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.multiselectspinner.widget.MultiSelectSpinner;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.peldavio.dgcam.DgCamActivity;

/**
 * Implements onActivityResultInterface so results can also be handed over by a direct call of
 * onActivtyResultInterface. That method and onActivityResult share the same handling for the
 * dispensary, artist, strain-name, experience and medicinal-use codes, but they differ for gallery
 * photos.
 */
public class ShowAndUpdateStrainActivity extends Activity implements
		onActivityResultInterface {
	/**
	 * Artists offered by the artist picker. getArtistListFromServer clears the list, and the
	 * Volley response refills it later on the main thread, so it stays empty until that response
	 * arrives or if the request fails.
	 */
	private ArrayList<ArtistDto> artistDtoArrayList;

	/**
	 * LAST CREATED INSTANCE OF THIS ACTIVITY
	 */
	public static ShowAndUpdateStrainActivity showAndUpdateStrainActivity;
	/**
	 * Artist currently attached to the strain. It stays null until the server detail carries an
	 * ArtistName or the artist picker returns one, and getRequestData sends an empty id and name
	 * while it is null.
	 */
	ArtistDto artistDto;
	Intent intent;
	String[] speciesArray;
	private Spinner speciesSpinner;
	String[] strengthArray;
	String[] profileTypeArray;
	private Spinner strengthSpinner;
	private Spinner consumptionSpinner;
	private RatingBar ratingBar;
	private MultiSelectSpinner smellSpinner;
	ElraTorApp budApp;
	private MultiSelectSpinner tasteSpinner;
	private Spinner proflieTypeSpinner;
	private Button experiencesNameBtn;
	private Button medicinalNameBtn;
	private Button strainNameBtn;
	private EditText lineageET;
	private EditText laboratoryET;
	private EditText noteET;
	private TextView artistTextView;

	private EditText thcET;
	private EditText thcaET;
	private EditText cbdET;
	private EditText cbhaET;
	private EditText cbnET;
	private EditText moistureET;
	private Button dispensaryNameBtn;
	/**
	 * Read from the launching intent's extras and sent back unchanged as StrainId in the update
	 * request.
	 */
	private String strainId;
	/**
	 * Taken from the MemberId extra, or from the UserId in shared preferences when that extra is
	 * absent. It is used for both the detail request and the update request.
	 */
	private String userId;
	/**
	 * Set from the server's DispensaryId and replaced when the dispensary picker returns a choice.
	 * In view mode it decides whether dispensary details can be opened.
	 */
	private String dispensaryId;
	/**
	 * Switches the dispensary button between two behaviours. While false (view mode) it opens
	 * dispensary details, and while true (after Edit) it opens the dispensary picker; a successful
	 * update resets it to false.
	 */
	private boolean isDespensiarySelectionOn;
	private TextView strainTitleTv;

	private LinearLayout firstSIvLinearLayout;
	private LinearLayout secondSIvLinearLayout;
	private LinearLayout thirdSIvLinearLayout;

	private SmartImageView firstSIv;
	private SmartImageView secondSIv;
	private SmartImageView thirdSIv;

	private ProgressBar firstPBar;
	private ProgressBar secondPBar;
	private ProgressBar thirdPBar;

	private ImageButton firstCancelIBtn;
	private ImageButton secondCancelIBtn;
	private ImageButton thirdCancelIBtn;

	/**
	 * Button text that stands for "nothing chosen" on the experience and medicinal buttons. When
	 * the text equals this value, getRequestData sends an empty JSON array.
	 */
	private final String NONE = "None";
	/**
	 * Layout id of the photo slot that the next camera, gallery or crop result goes to. It is 0
	 * until Edit is pressed, and setActivityResultDataOnUI ignores results while it matches no
	 * slot.
	 */
	private int selectedImageButtonId = 0;

	/**
	 * Local file path of a newly chosen photo for each slot. A non-null value means the slot is to
	 * be uploaded, and the matching cancel button sets it back to null.
	 */
	private String firstImageRealPath;
	private String secondImageRealPath;
	private String thirdImageRealPath;

	/**
	 * Thumbnail URLs that the server returned for each slot. A non-null value means the slot
	 * already held a server image, and together with the local path this picks the add, update,
	 * delete or no-change status in sendStrainImageToServer.
	 */
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;
	/**
	 * Mirrors the isStrainNotEditable extra. It hides the edit button and chooses which screen
	 * name onResume reports to analytics.
	 */
	private boolean isStrainNotEditable = true;

	/**
	 * Pixel size of the add_photo drawable, measured once in onCreate. It serves as the target
	 * size for every thumbnail, whether downloaded or read from disk.
	 */
	private int defaultImageWidth;
	private int defaultImageHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: every view is looked up and the default image size measured before
		// the strain fetch starts, because the fetch callback writes into these views and uses
		// that size.
		super.onCreate(savedInstanceState);
		
		budApp = (ElraTorApp) getApplication();
		
		artistDtoArrayList = new ArrayList<ArtistDto>();

		// The layout is inflated from the parent activity's context, so this screen must run as a
		// child of a parent activity; getParent() is used the same way below for dialogs and for
		// starting screens.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.layout_new_add_update_strain, null);
		this.setContentView(viewToLoad);

		takePhotoBtn = (android.widget.Button) findViewById(R.id.take_photo_btn);
		selectPhotoBtn = (android.widget.Button) findViewById(R.id.select_photo_btn);
		// The take-photo and select-photo buttons stay hidden until the Edit stage of the edit
		// button makes them visible.
		takePhotoBtn.setVisibility(View.GONE);
		selectPhotoBtn.setVisibility(View.GONE);

		takePhotoBtn.setOnClickListener(clickListener);
		selectPhotoBtn.setOnClickListener(clickListener);

		strainTitleTv = (TextView) findViewById(R.id.strainTitleTv);

		artistTextView = (TextView) findViewById(R.id.artistTV);

		// Keeps a static reference to the latest instance so other classes can reach it.
		showAndUpdateStrainActivity = ShowAndUpdateStrainActivity.this;
		isDespensiarySelectionOn = false;

		/**
		 * WHICH SCREEN LAUNCHED THIS ACTIVITY
		 */
		fromWhereActivity = getIntent().getStringExtra("fromWhere");

		/**
		 * GETTING SPECIES ARRAY
		 */
		speciesArray = getResources().getStringArray(R.array.spicesArray);

		/**
		 * GETTING STRENGTH ARRAY
		 */
		strengthArray = getResources().getStringArray(R.array.strengthArray);

		/**
		 * GETTING PROFILE TYPE ARRAY
		 */

		profileTypeArray = getResources().getStringArray(
				R.array.profileTypeArray);

		/**
		 * GETTING SPICES SPINNER OBJECT FROM XML LAYOUT
		 */
		speciesSpinner = (Spinner) findViewById(R.id.speciesSpinner);
		SpinnerArrayAdapter saa = new SpinnerArrayAdapter(
				getApplicationContext(), R.layout.layout_spinner_btn,
				R.id.spinnerBtnTextView, getResources().getStringArray(
						R.array.spicesArray));
		speciesSpinner.setAdapter(saa);

		// Preselects the last species entry as the "unset" choice. getRequestData turns that last
		// entry back into an empty string, so with four entries index 3 is shown and "" is sent.
		speciesSpinner.setSelection(speciesArray.length - 1);
		// The listener only records an analytics event; choosing a species does not change any
		// other field.
		speciesSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press", getResources().getString(
										R.string.speciesEditStrain), null);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press", getResources().getString(
										R.string.speciesEditStrain), null);
					}
				});

		/**
		 * GETTING CONSUMPTION SPINNER OBJECT FROM XML LAYOUT
		 */
		consumptionSpinner = (Spinner) findViewById(R.id.consumptionSpinner);

		SpinnerArrayAdapter saa1 = new SpinnerArrayAdapter(
				getApplicationContext(), R.layout.layout_consumption_spinner_btn,
				R.id.spinnerBtnTextView, getResources().getStringArray(
						R.array.consumptionArray));
		// No default selection and no "last entry means empty" rule applies here, so the selected
		// consumption text is always sent as shown.
		consumptionSpinner.setAdapter(saa1);

		consumptionSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press", getResources().getString(
										R.string.consumptionMethodEditStrain),
								null);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press", getResources().getString(
										R.string.consumptionMethodEditStrain),
								null);
					}
				});
		/**
		 * GETTING Smell SPINNER OBJECT FROM XML LAYOUT
		 */
		smellSpinner = (MultiSelectSpinner) findViewById(R.id.smellSpinner);
		// Multi-select spinners receive their choices from string arrays. The server detail later
		// selects entries by matching text, and buildSelectedItemString produces the value that
		// gets sent.
		smellSpinner.setItems(getResources().getStringArray(R.array.smellArray));
		smellSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press", getResources().getString(
								R.string.smellEditStrain), null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press", getResources().getString(
								R.string.smellEditStrain), null);
			}
		});

		/**
		 * GETTING Taste SPINNER OBJECT FROM XML LAYOUT
		 */
		tasteSpinner = (MultiSelectSpinner) findViewById(R.id.tasteSpinner);
		tasteSpinner.setItems(getResources().getStringArray(R.array.tasteArray));
		tasteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press", getResources().getString(
								R.string.tasteEditStrain), null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press", getResources().getString(
								R.string.tasteEditStrain), null);
			}
		});

		/**
		 * GETTING STRENGH SPINNER OBJECT FROM XML LAYOUT
		 */
		strengthSpinner = (Spinner) findViewById(R.id.strengthSpinner);
		SpinnerArrayAdapter saa2 = new SpinnerArrayAdapter(
				getApplicationContext(), R.layout.layout_spinner_btn,
				R.id.spinnerBtnTextView, getResources().getStringArray(
						R.array.strengthArray));
		strengthSpinner.setAdapter(saa2);

		// Strength uses the same convention as species: the last entry is the default and is sent
		// as an empty string.
		strengthSpinner.setSelection(strengthArray.length - 1);
		strengthSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press", getResources().getString(
										R.string.strengthEditStrain), null);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press", getResources().getString(
										R.string.strengthEditStrain), null);
					}
				});
		/**
		 * GETTING PROFILE TYPE SPINNER OBJECT FROM XML LAYOUT
		 */
		proflieTypeSpinner = (Spinner) findViewById(R.id.proflieTypeSpinner);

		SpinnerArrayAdapter saa3 = new SpinnerArrayAdapter(
				getApplicationContext(), R.layout.layout_spinner_btn,
				R.id.spinnerBtnTextView, getResources().getStringArray(
						R.array.profileTypeArray));
		proflieTypeSpinner.setAdapter(saa3);

		// Profile type also defaults to its last entry, which getRequestData maps to an empty
		// string.
		proflieTypeSpinner.setSelection(profileTypeArray.length - 1);

		/**
		 * GETTING EXPERIENCES BUTTON OBJECT FROM XML LAYOUT
		 */
		experiencesNameBtn = (Button) findViewById(R.id.expBtn);

		medicinalNameBtn = (Button) findViewById(R.id.medBtn);

		// Both buttons open list screens that return through request codes 1000 and 10000 with the
		// chosen items under "exp_med".
		experiencesNameBtn.setOnClickListener(clickListener);
		medicinalNameBtn.setOnClickListener(clickListener);

		/**
		 * GETTING STRAIN NAME BUTTON OBJECT FROM XML LAYOUT
		 */
		strainNameBtn = (Button) findViewById(R.id.strainNameBtn);
		strainNameBtn.setOnClickListener(clickListener);

		/**
		 * GETTING LINEAGE EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		lineageET = (EditText) findViewById(R.id.lineageET);

		/**
		 * GETTING DISPENSATRY BUTTON OBJECT FROM XML LAYOUT
		 */
		dispensaryNameBtn = (Button) findViewById(R.id.dispensaryNameBtn);
		// The dispensary button is not among the controls that setStateOfStrainUIControls enables
		// or disables. Its behaviour is switched by isDespensiarySelectionOn instead.
		dispensaryNameBtn.setOnClickListener(clickListener);

		artistTextView.setOnClickListener(clickListener);

		/**
		 * GETTING LABLORATY EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		laboratoryET = (EditText) findViewById(R.id.laboratoryET);

		/**
		 * GETTING NOTE EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		noteET = (EditText) findViewById(R.id.noteET);

		/**
		 * GETTING THC EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		thcET = (EditText) findViewById(R.id.thcET);

		/**
		 * GETTING THC-A EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		thcaET = (EditText) findViewById(R.id.thcaET);

		/**
		 * GETTING CBD EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		cbdET = (EditText) findViewById(R.id.cbdET);

		/**
		 * GETTING CBHA EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		cbhaET = (EditText) findViewById(R.id.cbhaET);

		/**
		 * GETTING CBN EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		cbnET = (EditText) findViewById(R.id.cbnET);

		/**
		 * GETTING MOISTURE EDIT TEXT OBJECT FROM XML LAYOUT
		 */
		moistureET = (EditText) findViewById(R.id.moistureET);

		// Each slot is built from a highlight container, a SmartImageView, a cancel button and a
		// progress bar; the first, second and third sets are handled in parallel all through this
		// class.
		firstSIvLinearLayout = (LinearLayout) findViewById(R.id.firstSIvLL);
		secondSIvLinearLayout = (LinearLayout) findViewById(R.id.secondSIvLL);
		thirdSIvLinearLayout = (LinearLayout) findViewById(R.id.thirdSIvLL);

		firstSIv = (SmartImageView) findViewById(R.id.firstSIv);
		secondSIv = (SmartImageView) findViewById(R.id.secondSIv);
		thirdSIv = (SmartImageView) findViewById(R.id.thirdSIv);

		firstCancelIBtn = (ImageButton) findViewById(R.id.firstCancelIBtn);
		secondCancelIBtn = (ImageButton) findViewById(R.id.secondCancelIBtn);
		thirdCancelIBtn = (ImageButton) findViewById(R.id.thirdCancelIBtn);

		firstPBar = (ProgressBar) findViewById(R.id.firstImagePBar);
		secondPBar = (ProgressBar) findViewById(R.id.secondImagePBar);
		thirdPBar = (ProgressBar) findViewById(R.id.thirdImagePBar);

		/**
		 * GET RATING BAR OBJECT FROM XML LAYOUT
		 */
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);

		// The button's text drives the two-stage edit flow in clickListener: the EditBtn text
		// means "enter edit mode", and any other text means "save".
		android.widget.Button editSaveBtn = (android.widget.Button) findViewById(R.id.editSaveBtn);
		editSaveBtn.setOnClickListener(clickListener);

		// In view mode, tapping a thumbnail opens the full-size image whose URL is stored in the
		// view's tag. Pressing Edit rebinds these views to clickListener for slot selection.
		firstSIv.setOnClickListener(showdialogListener);
		secondSIv.setOnClickListener(showdialogListener);
		thirdSIv.setOnClickListener(showdialogListener);

		// Cancel buttons stay hidden until edit mode is entered and the slot's image has finished
		// downloading.
		firstCancelIBtn.setVisibility(View.INVISIBLE);
		secondCancelIBtn.setVisibility(View.INVISIBLE);
		thirdCancelIBtn.setVisibility(View.INVISIBLE);

		// The drawable is decoded only to read its width and height and is recycled right away.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_photo);
		defaultImageWidth = bitmap.getWidth();
		defaultImageHeight = bitmap.getHeight();
		bitmap.recycle();

		// Controls start disabled, so the form is read-only while the server detail loads and
		// until Edit is pressed.
		setStateOfStrainUIControls(false);
		Bundle bundle = getIntent().getExtras();
		getStrainToShowOnUi(bundle);

		// This local value shadows the field; the branches below copy it into the field.
		boolean isStrainNotEditable = getIntent().getBooleanExtra(
				"isStrainNotEditable", true);

		if (isStrainNotEditable) {
			editSaveBtn.setVisibility(View.GONE);
			this.isStrainNotEditable = true;
		} else {
			editSaveBtn.setVisibility(View.VISIBLE);
			this.isStrainNotEditable = false;
			// Cancel-button listeners and the artist list request exist only for an editable
			// launch, so in a read-only launch the cancel buttons do nothing and the artist list
			// stays empty.
			firstCancelIBtn.setOnClickListener(clickListener);
			secondCancelIBtn.setOnClickListener(clickListener);
			thirdCancelIBtn.setOnClickListener(clickListener);
			getArtistListFromServer();

		}

		/**
		 * SET THE SIZE OF RATING BAR
		 */
		((ElraTorApp) (this.getApplication()))
				.setBigRatingBarHeight(ratingBar);
	}

	/**
	 * Highlights the chosen slot container in blue and clears the other two. Any id other than the
	 * three thumbnails leaves all backgrounds unchanged.
	 */
	private void setSelectedImageBackground(int selectedImageId) {
		if (selectedImageId == R.id.firstSIv) {
			firstSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			secondSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			thirdSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		} else if (selectedImageId == R.id.secondSIv) {
			secondSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			firstSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			thirdSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		} else if (selectedImageId == R.id.thirdSIv) {
			thirdSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			firstSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			secondSIvLinearLayout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}

	}

	/**
	 * GOOGLE ANALYTICS REPORT
	 */
	@Override
	protected void onStop() {
		// Ends the analytics session that onStart began; any exception from the tracker is logged
		// and does not affect the activity.
		super.onStop();
		try {
			EasyTracker.getInstance(this).activityStop(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Start the analytics session.
			EasyTracker.getInstance(this).activityStart(this);
		} catch (Exception e) {
			Logger.printException(e);
		}
	}

	@Override
	protected void onResume() {
		// Hides the keyboard that the lineage field could otherwise raise, and reports either the
		// show screen or the update screen depending on isStrainNotEditable.
		super.onResume();
		CommonUtils.hideKeyboard(this, lineageET);
		if (isStrainNotEditable)
			GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.ShowStrainActivity));
		else
			GoogleAnalyticsTracker.trackGoogleAnalyticsScreens(this, getResources().getString(R.string.UpdateStrainActivity));

	}

	/**
	 * Starts the artist-list request and returns artistDtoArrayList at once. Entries are added
	 * only when the response arrives, so the list returned here is still empty; later readers,
	 * such as the artist click handler, see whatever has arrived by then.
	 */
	protected ArrayList<ArtistDto> getArtistListFromServer() {
		artistDtoArrayList.clear();

		String getArtistListJsonObjReqTag = "getArtistListJsonObjReqTag";
		String url = "https://api.strainlog.example/production/api1.5/api.php?rquest=artistList";
		// The POST body is an empty JSON object.
		JSONObject postParameterJsonObject = new JSONObject();

		Logger.log("request parameter json object = ",
				postParameterJsonObject.toString());

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url,
				postParameterJsonObject,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						try {
							Logger.log("response = ", response.toString());
							// A missing "success" key throws JSONException, which the outer catch
							// logs, and nothing is added to the list.
							String status = response.getString("success");

							// "msg" is optional: a missing key leaves msg null, and any non-empty
							// message is shown as a toast whether or not the call succeeded.
							String msg = null;
							try {
								msg = response.getString("msg");
							} catch (JSONException e) {

							}
							if (msg != null && !msg.equalsIgnoreCase(""))
								Toast.makeText(ShowAndUpdateStrainActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							if (status.equals("1")) {
								JSONArray artistListJsonArray = response
										.getJSONArray("Artist");
								// Each array element is turned back into a string and mapped onto
								// ArtistDto with Gson, keeping the server's order.
								for (int i = 0; i < artistListJsonArray.length(); i++) {
									ArtistDto artistDto = gson.fromJson(
											artistListJsonArray.get(i)
													.toString(),
											ArtistDto.class);
									artistDtoArrayList.add(artistDto);
								}
							}
						} catch (JSONException e) {
							Logger.log("Exception ",
									"Exception = " + e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Network or HTTP failures are only printed, so the artist list stays
						// empty.
						volleyError.printStackTrace();
					}
				});
		ElraTorApp.getInstance().addToRequestQueue(jsonObjReq,
				getArtistListJsonObjReqTag);

		return artistDtoArrayList;
	}

	/**
	 * A null bundle skips loading entirely. Otherwise the detail request is built from userId and
	 * strainId and run in GetStrainAsyncTask, or DialogUtils.showFinishDialog is shown when there
	 * is no network.
	 */
	private void getStrainToShowOnUi(Bundle bundle) {
		if (bundle != null) {
			strainId = bundle.getString("StrainId");
			userId = bundle.getString("MemberId");
			if (userId == null)
				userId = SharedPref.getUserDetailsFromSP(
						getApplicationContext()).get("UserId");
			if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				String jsonParams = RequestParams.getGetStrainDetailsJSON(
						userId, strainId).toString();
				new GetStrainAsyncTask().execute(jsonParams);
			} else
				DialogUtils.showFinishDialog(this, "Alert!",
						" Network does not exists.\n Please connect and try again.");
		}
	}

	/*
	 * CLASS TO GET STRAIN DATA FROM SERVER AND SHOW ON UI
	 */
	private class GetStrainAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.showProgressDialog(ShowAndUpdateStrainActivity.this, "",
					"Getting Strain Details...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread and returns the raw response body of the straindetail
			// POST for onPostExecute to parse.
			HttpsConnection httpConnection = HttpsConnection
					.createHttpConnection(getApplicationContext());
			return httpConnection
					.getResponseFromHttpPostRequest(
							"https://api.strainlog.example/production/api1.5/api.php?rquest=straindetail",
							params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject resultJson = new JSONObject(result);
				if (resultJson.isNull("success")
						|| !resultJson.getString("success").equals("1"))
					throw new Exception();

				JSONArray resultArray = resultJson.getJSONArray("StrainDetail");
				JSONObject resultStrain = resultArray.getJSONObject(0);

				cbdET.setText(resultStrain.getString("CBD"));

				cbhaET.setText(resultStrain.getString("CBHa"));

				String consumption = resultStrain.getString("Consumption");
				// The consumption text is looked up in the resource array, and an unknown value
				// (index -1) keeps the spinner's current selection.
				int index = Arrays.asList(
						ShowAndUpdateStrainActivity.this.getResources()
								.getStringArray(R.array.consumptionArray))
						.indexOf(consumption);
				if (index != -1)
					consumptionSpinner.setSelection(index);

				// Description, dispensary name and strain name arrive encoded and are passed
				// through CommonUtils.DecodeBase64 before display.
				noteET.setText(CommonUtils.DecodeBase64(resultStrain
						.getString("Description")));

				String dispName = resultStrain.getString("Dispensory");
				// An empty dispensary name leaves the button's existing text in place, but the id
				// is still copied.
				if (!TextUtils.isEmpty(dispName))
					dispensaryNameBtn.setText(CommonUtils
							.DecodeBase64(dispName));
				dispensaryId = resultStrain.getString("DispensaryId");

				try {
					// Turns the JSON array into comma-separated text, for example
					// ["Happy","Relaxed"] becomes Happy,Relaxed with no space. getRequestData
					// later splits this text on commas. Its own try block keeps a missing array
					// from aborting the remaining fields.
					String expList = resultStrain
							.getJSONArray("ExperienceArray").toString()
							.replace("[", "").replace("]", "")
							.replace("\"", "");
					if (!TextUtils.isEmpty(expList))
						experiencesNameBtn.setText(expList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String medList = resultStrain
							.getJSONArray("MedicinalUseArray").toString()
							.replace("[", "").replace("]", "")
							.replace("\"", "");
					if (!TextUtils.isEmpty(medList))
						medicinalNameBtn.setText(medList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				lineageET.setText(resultStrain.getString("Linage"));

				// An artist object is created only for a non-empty name, and an empty ArtistId is
				// stored as "0".
				if (!TextUtils.isEmpty(resultStrain.getString("ArtistName"))) {
					artistDto = new ArtistDto();
					artistDto
							.setArtistName(resultStrain.getString("ArtistName"));
					if (!TextUtils.isEmpty(resultStrain.getString("ArtistId")))
						artistDto.setId(resultStrain.getString("ArtistId"));
					else
						artistDto.setId("0");
					artistTextView.setText(artistDto.getArtistName());
				}

				moistureET.setText(resultStrain.getString("Moisture"));

				try {
					// A rating that does not parse as a float is ignored, so the bar keeps its
					// current value.
					float rating = Float.parseFloat(resultStrain
							.getString("OverallRating"));
					ratingBar.setRating(rating);
				} catch (Exception e) {

				}
				// Normalises the comma list to match the spinner items. "sweet, earthy." splits
				// into "sweet" and " earthy."; trimming gives "earthy.", the period check removes
				// every "." to give "earthy", and capitalising yields "Sweet" and "Earthy". Empty
				// pieces throw on charAt(0) and are skipped.
				String Smell = resultStrain.getString("SmellRating");
				Logger.log("smell String ", "" + Smell);
				if (Smell != null && !Smell.equals("")) {
					String[] smel = Smell.split(",");

					Logger.log("smell  spit String ", "" + smel.length);
					List<String> smelltlist = new ArrayList<String>();
					Logger.log("smelarry  length", "" + smel.length);
					for (int i = 0; i < smel.length; i++) {
						smel[i] = smel[i].trim();
						if (smel[i].endsWith(".")) {
							smel[i] = smel[i].replace(".", "");
						}
						try {
							smelltlist.add(Character.toUpperCase(smel[i].trim()
									.charAt(0))
									+ smel[i].trim().substring(1));
						} catch (Exception e) {

						}
					}
					smellSpinner.setSelection(smelltlist);

				}

				// Taste uses the same split, period removal and capitalisation as smell before
				// selecting spinner items.
				String Taste = resultStrain.getString("TasteRate");
				if (Taste != null && !Taste.equals("")) {
					String[] tast = Taste.split(",");
					Logger.log("smell  spit String ", "" + tast.length);
					List<String> tastelist = new ArrayList<String>();
					Logger.log("tasteArray  length", "" + tast.length);
					for (int i = 0; i < tast.length; i++) {
						tast[i] = tast[i].trim();
						if (tast[i].endsWith(".")) {
							tast[i] = tast[i].replace(".", "");
						}
						try {
							tastelist.add(Character.toUpperCase(tast[i].trim()
									.charAt(0))
									+ tast[i].trim().substring(1));
						} catch (Exception e) {

						}
					}
					tasteSpinner.setSelection(tastelist);

				}

				// An unknown species falls back to the last entry, which is the "unset" choice
				// sent back as an empty string.
				String species = resultStrain.getString("Species");
				int index1 = Arrays.asList(
						ShowAndUpdateStrainActivity.this.getResources()
								.getStringArray(R.array.spicesArray))
						.indexOf(species);
				if (index1 != -1)
					speciesSpinner.setSelection(index1);
				else
					speciesSpinner.setSelection(speciesArray.length - 1);

				// GET PROFILE TYPE VALUE

				String profileTypeString = resultStrain
						.getString("profileType");

				// An empty profile type keeps the default selection, and an unknown one resets to
				// the last entry.
				if (!TextUtils.isEmpty(profileTypeString)) {
					int profileTypeIndex = Arrays
							.asList(ShowAndUpdateStrainActivity.this
									.getResources().getStringArray(
											R.array.profileTypeArray))
							.indexOf(profileTypeString);
					if (profileTypeIndex != -1)
						proflieTypeSpinner.setSelection(profileTypeIndex);
					else
						proflieTypeSpinner
								.setSelection(profileTypeArray.length - 1);
				}
				strainNameBtn.setText(CommonUtils.DecodeBase64(resultStrain
						.getString("StrainName")));
				strainTitleTv.setText(CommonUtils.DecodeBase64(resultStrain
						.getString("StrainName")));

				// Only the first three thumbnail URLs are used, and only those starting with
				// "https:". Storing a URL in imageUrl1..3 marks the slot as holding a server
				// image, which sendStrainImageToServer later relies on.
				JSONArray imageThumbArr = resultStrain.getJSONObject(
						"StrainsImagesUrlArray").getJSONArray("ImagesUrl");

				for (int i = 0; i < imageThumbArr.length(); i++) {
					String imageUrl = imageThumbArr.getString(i);
					if (i == 0 && (imageUrl != null)
							&& (imageUrl.startsWith("https:"))) {
						imageUrl1 = imageUrl;
						// set the width and height of imageview
						Logger.log("*********width", defaultImageWidth+" ,"+defaultImageHeight);
						// The target size is set before the download starts, so every thumbnail
						// comes out at the add_photo size.
						firstSIv.setImageBitmapWidthHeight(defaultImageWidth,
								defaultImageHeight);
						firstSIv.setImageUrl(imageUrl, firstPBar);
						firstPBar.setVisibility(View.VISIBLE);
						
						Logger.log("width after set", firstSIv.getWidth()+" ,"+firstSIv.getHeight());
						
					}
					if (i == 1 && (imageUrl != null)
							&& (imageUrl.startsWith("https:"))) {
						imageUrl2 = imageUrl;
						secondSIv.setImageBitmapWidthHeight(defaultImageWidth,
								defaultImageHeight);
						secondSIv.setImageUrl(imageUrl, secondPBar);
						secondPBar.setVisibility(View.VISIBLE);
					}
					if (i == 2 && (imageUrl != null)
							&& (imageUrl.startsWith("https:"))) {
						imageUrl3 = imageUrl;
						thirdSIv.setImageBitmapWidthHeight(defaultImageWidth,
								defaultImageHeight);
						thirdSIv.setImageUrl(imageUrl, thirdPBar);
						thirdPBar.setVisibility(View.VISIBLE);
					}
				}

				// Full-size image URLs are stored as view tags, where showdialogListener reads
				// them. Entries past the third, and non-https ones, are ignored.
				JSONArray imageBigArr = resultStrain.getJSONObject(
						"StrainOrignalImagesUrl").getJSONArray("ImagesUrl");
				for (int i = 0; i < imageBigArr.length(); i++) {
					String imageUrl = imageBigArr.getString(i);
					if (i == 0 && (imageUrl != null)
							&& (imageUrl.startsWith("https:"))) {
						firstSIv.setTag(imageUrl);
					} else if (i == 1 && (imageUrl != null)
							&& (imageUrl.startsWith("https:"))) {
						secondSIv.setTag(imageUrl);
					} else if (i == 2 && (imageUrl != null)
							&& (imageUrl.startsWith("https:"))) {
						thirdSIv.setTag(imageUrl);
					}
				}

				String strength = resultStrain.getString("StrengthRate");
				index1 = Arrays.asList(
						ShowAndUpdateStrainActivity.this.getResources()
								.getStringArray(R.array.strengthArray))
						.indexOf(strength);
				if (index1 != -1)
					strengthSpinner.setSelection(index1);
				else
					strengthSpinner.setSelection(strengthArray.length - 1);

				thcET.setText(resultStrain.getString("THC"));

				thcaET.setText(resultStrain.getString("THCa"));

				// optString returns "" for a missing CBN instead of throwing, so that one field
				// cannot abort the fill.
				cbnET.setText(resultStrain.optString("CBN"));

				laboratoryET.setText(resultStrain.getString("TestedBy"));

			} catch (Exception e) {
				Logger.printException(e);
			} finally {
				// The progress dialog is dismissed on success and on every failure path.
				DialogUtils.dismissProgressDialog();
			}
		}
	}

	/**
	 * CLASS RESPONSIBLE FOR SENDING THE UPDATED STRAIN DETAILS TO THE SERVER,
	 * THEN UPLOADING THE IMAGES AND CLOSING THIS SCREEN.
	 * 
	 */
	private class UpdateStrainASyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is attached to the parent activity, which matches how this
			// screen is hosted.
			DialogUtils.showProgressDialog(ShowAndUpdateStrainActivity.this.getParent(),
					"", "Updating...", false);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpsConnection httpConnection = HttpsConnection
					.createHttpConnection(getApplicationContext());
			// Sends the JSON built by getRequestData to the updatestrain endpoint and returns the
			// raw response.
			return httpConnection
					.getResponseFromHttpPostRequest(
							"https://api.strainlog.example/production/api1.5/api.php?rquest=updatestrain",
							params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Any parse error or non-"1" success lands in the catch, which shows an alert and
				// keeps the screen open so the user can retry; in that case no image upload
				// starts.
				JSONObject resultJson = new JSONObject(result);
				if (!resultJson.getString("success").equals("1")) {

					throw new Exception();
				}
				// The server's StrainId, not the field, is used for the image upload. The upload
				// runs on a plain thread because it does blocking network work, and it continues
				// after finish(), reading this instance's image paths, URLs and cancel-button
				// tags.
				final String strainId = resultJson.getString("StrainId");
				new Thread(new Runnable() {
					public void run() {
						try {
							sendStrainImageToServer(strainId);
						} catch (Exception e) {
							Logger.printException(e);
						}
					}
				}).start();

				// finishing the activity
				isDespensiarySelectionOn = false;
				// Result 201 is set for the caller, and MyElratorActivity, if its static instance
				// exists, is notified directly with 200 and 201 so it can react without waiting
				// for a normal result delivery.
				ShowAndUpdateStrainActivity.this.setResult(201);
				if (MyElratorActivity.mybudfoloActivity != null)
					MyElratorActivity.mybudfoloActivity
							.onActivtyResultInterface(200, 201, null);

				ShowAndUpdateStrainActivity.this.finish();

			} catch (Exception e) {
				Logger.printException(e);
				DialogUtils.showInfoDialog(
						ShowAndUpdateStrainActivity.this.getParent(), "Alert!",
						"Unable to Update Strain. Please try again!");
			} finally {

				DialogUtils.dismissProgressDialog();
			}
		}
	}

	/**
	 * Enables or disables every editable field together. Cancel buttons are shown only when
	 * enabling, and only for slots whose image has finished downloading; disabling never hides
	 * them.
	 */
	private void setStateOfStrainUIControls(boolean isEnabled) {
		strainNameBtn.setEnabled(isEnabled);
		speciesSpinner.setEnabled(isEnabled);
		lineageET.setEnabled(isEnabled);
		consumptionSpinner.setEnabled(isEnabled);
		smellSpinner.setEnabled(isEnabled);
		tasteSpinner.setEnabled(isEnabled);
		strengthSpinner.setEnabled(isEnabled);
		ratingBar.setEnabled(isEnabled);
		proflieTypeSpinner.setEnabled(isEnabled);
		artistTextView.setEnabled(isEnabled);
		experiencesNameBtn.setEnabled(isEnabled);
		medicinalNameBtn.setEnabled(isEnabled);
		laboratoryET.setEnabled(isEnabled);
		thcET.setEnabled(isEnabled);
		thcaET.setEnabled(isEnabled);
		cbdET.setEnabled(isEnabled);
		cbhaET.setEnabled(isEnabled);
		cbnET.setEnabled(isEnabled);
		moistureET.setEnabled(isEnabled);
		noteET.setEnabled(isEnabled);
		if (isEnabled) {
			if (firstSIv.isImageDownloaded())
				firstCancelIBtn.setVisibility(View.VISIBLE);
			if (secondSIv.isImageDownloaded())
				secondCancelIBtn.setVisibility(View.VISIBLE);
			if (thirdSIv.isImageDownloaded())
				thirdCancelIBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null request means validation or JSON building failed, so nothing is sent; otherwise the
	 * update task runs only when the network is available.
	 */
	private void updateStrainToServer() {
		String requestData = getRequestData();
		if (requestData != null) {
			if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
				new UpdateStrainASyncTask().execute(requestData);
			else
				DialogUtils.showInfoDialog(this.getParent(), "Alert!",
						" Network does not exists.\n Please connect and try again.");
		}
	}

	/**
	 * Reads every control into the update JSON. Species, profile type and strength are sent as ""
	 * when their last ("unset") entry is selected. The only validation is a non-empty strain name.
	 */
	private String getRequestData() {
		boolean isValidate = true;
		String strainName = strainNameBtn.getText().toString();
		String species = speciesSpinner.getSelectedItem().toString();
		if (species.equalsIgnoreCase(speciesArray[speciesArray.length - 1])) {
			species = "";
		}

		String profile = proflieTypeSpinner.getSelectedItem().toString();
		if (profile.equalsIgnoreCase(profileTypeArray[profileTypeArray.length - 1])) {
			profile = "";
		}

		String strength = strengthSpinner.getSelectedItem().toString();
		if (strength.equalsIgnoreCase(strengthArray[strengthArray.length - 1])) {
			strength = "";
		}
		String lineage = lineageET.getText().toString();
		
		artistTextView.getText().toString();

		String consumption = consumptionSpinner.getSelectedItem().toString();
		String dispensary = dispensaryNameBtn.getText().toString();

		String smell = smellSpinner.buildSelectedItemString();
		String taste = tasteSpinner.buildSelectedItemString();
		float rating = ratingBar.getRating();
		String experience = experiencesNameBtn.getText().toString();
		String medicinal = medicinalNameBtn.getText().toString();
		String laboratory = laboratoryET.getText().toString();
		String thc = thcET.getText().toString();
		String thca = thcaET.getText().toString();
		String cbd = cbdET.getText().toString();
		String cbha = cbhaET.getText().toString();
		String cbn = cbnET.getText().toString();
		String moisture = moistureET.getText().toString();
		String note = noteET.getText().toString();

		// An empty strain name shows a red toast and returns null, so updateStrainToServer sends
		// nothing.
		if (TextUtils.isEmpty(strainName)) {
			Toast.makeText(
					getApplicationContext(),
					Html.fromHtml("<font color='red'>Strain Name can't be empty</font>"),
					Toast.LENGTH_SHORT).show();
			isValidate = false;
		}

		if (!isValidate)
			return null;
		try {

			JSONObject requstJson = new JSONObject();
			requstJson.put("CBD", cbd);
			requstJson.put("CBHa", cbha);
			requstJson.put("CBN", cbn);
			requstJson.put("Consumption", consumption);
			requstJson.put("Description", note);
			requstJson.put("DispensaryId", dispensaryId);
			requstJson.put("DispensaryName", dispensary);
			JSONArray expArray = new JSONArray();
			// The comma text shown on the button becomes an array: "Happy, Relaxed" gives
			// ["Happy","Relaxed"], a single item gives a one-element array, and the NONE text
			// gives an empty array.
			if (!experience.equals(NONE)) {
				if (experience.contains(",")) {
					String[] expArr = experience.split(",");
					for (int i = 0; i < expArr.length; i++) {
						expArray.put(i, expArr[i].trim());
					}
				} else {
					expArray.put(0, experience);
				}
			}
			requstJson.put("ExperienceArray", expArray);
			requstJson.put("Linage", lineage);
			JSONArray medArray = new JSONArray();
			if (!medicinal.equals(NONE)) {
				if (medicinal.contains(",")) {
					String[] medArr = medicinal.split(",");
					for (int i = 0; i < medArr.length; i++) {
						medArray.put(i, medArr[i].trim());
					}
				} else {
					medArray.put(0, medicinal);
				}
			}
			requstJson.put("MedicinalUseArray", medArray);
			requstJson.put("Moisture", moisture);
			// The rating is put as a float, unlike most other values, which are sent as the text
			// typed in.
			requstJson.put("OverallRating", rating);
			requstJson.put("SmellRating", smell);
			requstJson.put("Species", species);
			requstJson.put("StrainName", strainName);
			requstJson.put("StrengthRate", strength);

			requstJson.put("profileType", profile);
			
			// A picked or free-typed artist sends its id, which is "0" for free-typed names; with
			// no artist, both keys are sent as empty strings.
			if (artistDto != null) {
				requstJson.put("ArtistId", artistDto.getId());
				requstJson.put("ArtistName", artistDto.getArtistName());
			} else {
				requstJson.put("ArtistId", "");
				requstJson.put("ArtistName", "");
			}

			requstJson.put("THC", thc);
			requstJson.put("THCa", thca);
			requstJson.put("TasteRate", taste);
			requstJson.put("TestedBy", laboratory);
			requstJson.put("UserId", userId);
			requstJson.put("StrainId", strainId);
			return requstJson.toString();
		} catch (JSONException e) {
			Logger.printException(e);
			return null;
		}
	}

	private String fromWhereActivity;

	/**
	 * Dispatches on exact request and result code pairs; any other pair falls through without
	 * effect. Each branch catches its own exceptions, so a missing extra or a failed cast is only
	 * logged.
	 */
	@Override
	public void onActivtyResultInterface(int requestCode, int resultCode,
			Intent data) {
		// The dispensary picker returns a serialized HashMap whose DispensaryName and DispensaryId
		// keys replace the button text and dispensaryId.
		if (requestCode == 100 && resultCode == 101) {
			try {
				@SuppressWarnings("unchecked")
				HashMap<String, String> dispMap = (HashMap<String, String>) data
						.getExtras().getSerializable("DispensaryName");
				String dispensaryName = dispMap.get("DispensaryName");
				dispensaryId = dispMap.get("DispensaryId");
				dispensaryNameBtn.setText(dispensaryName);
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 10 && resultCode == 11) {
			// After a strain name is picked, species and lineage are filled from the local strain
			// library table. When the map is null or empty, or the species is unknown, the species
			// spinner resets to its last ("unset") entry, and an empty or missing lineage clears
			// the lineage field.
			try {
				String strainName = data.getExtras().getString(
						"strain_name");
				strainNameBtn.setText(strainName);

				
				DBAdapter dbAdapter = ((ElraTorApp)getApplication()).getDbAdapter();
				HashMap<String, String> speciesAndLineageDataMap = dbAdapter.getStrainLibTable().getSpeciesAndLineageDataFromTable(dbAdapter.getSqliteDatabase(), strainName);
				  if(speciesAndLineageDataMap!=null && !speciesAndLineageDataMap.isEmpty()) {
					  String species = speciesAndLineageDataMap.get("species");
					  String lineage = speciesAndLineageDataMap.get("lineage");
					  if(!TextUtils.isEmpty(species))
					  {
						  int index = Arrays.asList(getResources().getStringArray(
									R.array.spicesArray)).indexOf(species);
							if (index != -1)
								speciesSpinner.setSelection(index);
							else speciesSpinner.setSelection(speciesArray.length-1);
					  }
					  else
						  speciesSpinner.setSelection(speciesArray.length-1);
					  if(!TextUtils.isEmpty(lineage))
					  {
						  lineageET.setText(lineage);
					  }
					  else lineageET.setText("");
				  } else {
					  speciesSpinner.setSelection(speciesArray.length-1);
					  lineageET.setText("");
				  }
				 
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 1000 && resultCode == 1001) {
			try {
				// A null "exp_med" string leaves the current button text unchanged.
				String expItems = data.getExtras().getString(
						"exp_med");

				if (expItems != null) {
					experiencesNameBtn.setText(expItems);
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 10000 && resultCode == 10001) {
			try {
				String medItems = data.getExtras().getString(
						"exp_med");

				if (medItems != null) {
					medicinalNameBtn.setText(medItems);
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 401 && resultCode == 402) {
			try {
				String artistName;
				// An "artistDto" extra is taken as is. Otherwise the free-typed "artistName" is
				// wrapped in a new ArtistDto with id "0", and that id is what getRequestData
				// sends.
				if (data.getExtras().containsKey("artistDto")) {
					artistDto = (ArtistDto) data.getSerializableExtra("artistDto");
					artistName = artistDto.getArtistName();
				} else {
					artistDto = null;
					artistName = data.getStringExtra("artistName");
					artistDto = new ArtistDto();
					artistDto.setArtistName(artistName);
					artistDto.setId("0");
				}
				artistTextView.setText(artistName);
			} catch (Exception e) {
				Logger.printException(e);
			}
			
		} else if(requestCode == 2222 ) {
			try {
				if(resultCode == Activity.RESULT_OK && (data != null && data.getData() != null)){
					// crop the picked gallery image before showing it
					String pickedImagePath = getRealPathFromURI(ShowAndUpdateStrainActivity.this, data.getData());
					Logger.log("Image path From Gallary >>> ", pickedImagePath);
					Uri uriToSaveFile = getUriToSaveFile();
					Logger.log("uriToSaveFile = ", uriToSaveFile.toString());
					Intent intentCropImageActivity = new Intent(ShowAndUpdateStrainActivity.this, CropImage.class);
					intentCropImageActivity.putExtra("image-path", pickedImagePath);
					intentCropImageActivity.putExtra("image_path", uriToSaveFile);
					intentCropImageActivity.putExtra("scale", true);
					intentCropImageActivity.putExtra("aspectX", 10);
					intentCropImageActivity.putExtra("aspectY", 10);
	                TabGroupActivity tabGroupActivity = (TabGroupActivity) ShowAndUpdateStrainActivity.this.getParent();
	                tabGroupActivity.startActivityForResult(intentCropImageActivity, 3);
				}
			}  
			catch(Exception e) {
				Logger.printException(e);
			}
		} else if( requestCode == 3 ) {
			Uri photoUri = null; 
			Bitmap thumbbitmap = null;
			if(Activity.RESULT_OK == resultCode) {
				photoUri = data.getData();
				thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
			} 
			if(thumbbitmap != null && photoUri != null )
				setActivityResultDataOnUI(thumbbitmap, photoUri, requestCode);
		} else if (requestCode == 1111) {
			Uri photoUri = null;
			Bitmap thumbbitmap = null;
			try {
				if (requestCode == 0) {
					photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
					thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
				} else if (resultCode == Activity.RESULT_OK) {
					if (data != null && data.getData() != null) {
						photoUri = data.getData();
						thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
					} else if (data == null || data.getData() == null) {
						photoUri = mediaPopupPhotoUri;
						thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
					}
				}
				if (data == null || data.getData() == null) {
					photoUri = mediaPopupPhotoUri;
					thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
				}
				if (thumbbitmap != null && photoUri != null)
					setActivityResultDataOnUI(thumbbitmap, photoUri, requestCode);
			} catch (Exception e) {
				Logger.printException(e);
			}
		}

	}
	/**
	 * Photo source buttons: hidden in view mode and shown by the Edit stage of the edit button.
	 */
	android.widget.Button takePhotoBtn, selectPhotoBtn;
	/*
	 * SHOWS THE FULL SIZE STRAIN IMAGE IN A DIALOG
	 */
	private View.OnClickListener showdialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getTag()!=null) {
			String imageUrl = v.getTag().toString();
			try {
				if(!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("https:"))
				{
				final Dialog dialog = new Dialog(ShowAndUpdateStrainActivity.this.getParent(), android.R.style.Theme_Translucent_NoTitleBar);
				View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_show_strain_image_dialog, null);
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
			} catch(Exception e) {
				
			}
			} 
		}
		
	};
	
	/*
	 * CLICK LISTENER FOR UI CONTROLS IN THIS ACTIVITY
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Dispatches on the clicked view's id. A single listener serves the edit button, the
			// thumbnails once edit mode is on, the cancel buttons, the pickers and the photo
			// source buttons.
			switch (v.getId()) {
			
			case R.id.editSaveBtn:
				// Both stages require a logged-in user; when checkUserLogin refuses, the click
				// does nothing further.
				if (ElraTorApp.checkUserLogin(
						ShowAndUpdateStrainActivity.this.getParent(),
						"Please Login to continue.")) {
					android.widget.Button editBtn = (android.widget.Button) v;
					// First press: the button turns into Save, the controls unlock, the dispensary
					// button switches to its picker, the photo buttons appear, the first slot is
					// preselected, and the thumbnails are rebound from the full-size dialog to
					// slot selection. Any later press saves.
					if (editBtn
							.getText()
							.equals(ShowAndUpdateStrainActivity.this
									.getResources().getString(
											R.string.EditBtn))) {
						((android.widget.Button) v)
								.setText(ShowAndUpdateStrainActivity.this
										.getResources().getString(
												R.string.saveBtn));
						setStateOfStrainUIControls(true);
						isDespensiarySelectionOn = true;
						takePhotoBtn.setVisibility(View.VISIBLE);
						selectPhotoBtn.setVisibility(View.VISIBLE);
						selectedImageButtonId = R.id.firstSIv;
						setSelectedImageBackground(selectedImageButtonId);
						firstSIv.setOnClickListener(clickListener);
						secondSIv.setOnClickListener(clickListener);
						thirdSIv.setOnClickListener(clickListener);
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press",
								getResources().getString(R.string.editEditStrain),
								null);
					} else {
						updateStrainToServer();
						
						GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
								ShowAndUpdateStrainActivity.this, "ui_action",
								"button_press",
								getResources().getString(R.string.saveEditStrain),
								null);
					
					}
				}
				
				break;

			case R.id.firstSIv:
				try {
					selectedImageButtonId = R.id.firstSIv;
					setSelectedImageBackground(selectedImageButtonId);
				} catch(Exception e) {
					
				}
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.firstImageButtonEditStrain),
						null);
				break;

			
			// Clearing a slot shows the placeholder, drops the local path, empties the view tag so
			// no dialog opens, and tags the cancel button true. For a slot with a server image,
			// this gives path null, URL set and tag true, so sendStrainImageToServer sends status
			// 2 with the old URL.
			case R.id.firstCancelIBtn:
				firstSIv.setImageResource(R.drawable.add_photo2);
				firstCancelIBtn.setVisibility(View.INVISIBLE);
				firstCancelIBtn.setTag(true);
				firstImageRealPath = null;
				firstSIv.setTag("");
				break;
				
			case R.id.secondSIv:
				try {
					selectedImageButtonId = R.id.secondSIv;
					setSelectedImageBackground(selectedImageButtonId);
				} catch(Exception e) {
					
				}
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.secondImageButtonEditStrain),
						null);
				break;
				
			case R.id.secondCancelIBtn:
				secondSIv.setImageResource(R.drawable.add_photo2);
				secondCancelIBtn.setVisibility(View.INVISIBLE);
				secondCancelIBtn.setTag(true);
				secondImageRealPath = null;
				secondSIv.setTag("");
				break;
				
			case R.id.thirdSIv:
				try {
					selectedImageButtonId = R.id.thirdSIv;
					setSelectedImageBackground(selectedImageButtonId);
					} catch(Exception e) {
						
					}
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.thirdImageButtonEditStrain),
						null);
				break;
				
			case R.id.thirdCancelIBtn:
				thirdSIv.setImageResource(R.drawable.add_photo2);
				thirdCancelIBtn.setVisibility(View.INVISIBLE);
				thirdCancelIBtn.setTag(true);
				thirdImageRealPath = null;
				thirdSIv.setTag("");
				break;
								
			case R.id.strainNameBtn:
				// The value of the "key" extra, 10, is the same number that the strain-name result
				// branch checks as its request code; the screen is started as a child of the
				// parent TabGroupActivity.
				Intent intent = new Intent(
						ShowAndUpdateStrainActivity.this,
						ShowStrainNameListActivity.class);
				intent.putExtra("fromWhere",
						"ShowAndUpdateStrainActivity"); // fromWhere is the key
				intent.putExtra("key", 10); // COMMON KEY BETWEEN all other activity
				((TabGroupActivity) ShowAndUpdateStrainActivity.this.getParent())
						.startChildActivity("ShowStrainNameListActivity",
								intent);
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.strainNameEditStrain),
						null);
				
				break;

			case R.id.dispensaryNameBtn: {
				// In edit mode this opens the dispensary picker, whose key of 100 matches the
				// result branch for 100/101. In view mode it opens dispensary details, or shows
				// "not available" for an id of "0", an empty id, or any exception, including a
				// null id.
				if (isDespensiarySelectionOn) {
					Intent dispIntent = new Intent(
							ShowAndUpdateStrainActivity.this,
							ShowDisensaryNameListActivity.class);
					dispIntent.putExtra("fromWhere",
							"ShowAndUpdateStrainActivity"); // fromWhere is the key
					dispIntent.putExtra("key", 100); // COMMON KEY BETWEEN all other activity
					((TabGroupActivity) ShowAndUpdateStrainActivity.this
							.getParent()).startChildActivity(
							"ShowDisensaryNameListActivity", dispIntent);
				} else {

					try {
						if (dispensaryId.equals("0")
								|| TextUtils.isEmpty(dispensaryId))
							DialogUtils
									.showInfoDialog(
											ShowAndUpdateStrainActivity.this
													.getParent(),
											"Dispensary details are not available");
						else {
							Bundle viewbundle = new Bundle();
							viewbundle.putString("DispensaryId", dispensaryId);
							viewbundle.putString("DispensaryName",
									dispensaryNameBtn.getText().toString());
							Intent intent2 = new Intent(
									ShowAndUpdateStrainActivity.this,
									DispensaryDetailsTabChooser.class);
							intent2.putExtras(viewbundle);
							((TabGroupActivity) ShowAndUpdateStrainActivity.this
									.getParent()).startChildActivity(
									"DispensaryDetailsTabChooser", intent2);

						}
					} catch(Exception e) {
						DialogUtils
						.showInfoDialog(
								ShowAndUpdateStrainActivity.this
										.getParent(),
								"Dispensary details are not available");
					}
				}
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.dispensaryEditStrain),
						null);
				
				break;
			}
			case R.id.expBtn:

				// Unlike the other pickers, this one is started directly by this activity with
				// request code 1000, and its result returns through onActivityResult.
				Intent intentExpirence = new Intent(
						ShowAndUpdateStrainActivity.this,
						ShowExperiencesNameListActivity.class);

				intentExpirence
						.putExtra("fromWhere", "ShowAndUpdateStrainActivity"); // fromWhere is the key

				startActivityForResult(intentExpirence, 1000);
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.expirenceEditStrain),
						null);
				
				break;

			case R.id.medBtn:

				Intent intentMedicin = new Intent(
						ShowAndUpdateStrainActivity.this,
						ShowMedicinalNameListActivity.class);
				intentMedicin
						.putExtra("fromWhere", "ShowAndUpdateStrainActivity"); // fromWhere is the key
				startActivityForResult(intentMedicin, 10000);
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.medicinalUseEditStrain),
						null);
				
				break;
			case R.id.take_photo_btn:
				openDeviceCamera();
				break;
				
			case R.id.select_photo_btn:
				openGallery();
				break;
			// Passes the artist list as it stands at tap time, which may still be empty if the
			// artist request has not answered. The key of 401 matches the 401/402 result branch.
			case R.id.artistTV: {

				Intent artistIntent = new Intent(ShowAndUpdateStrainActivity.this,
						ArtistListActivity.class);

				artistIntent.putExtra("fromWhere", "ShowAndUpdateStrainActivity"); // fromWhere is the key
				artistIntent.putExtra("Artist", artistDtoArrayList);
				Logger.log("artistDtoArrayList = ", artistDtoArrayList
						.toString());
				artistIntent.putExtra("key", 401); // COMMON KEY BETWEEN all other activity
				((TabGroupActivity) ShowAndUpdateStrainActivity.this
						.getParent()).startChildActivity(
						"ArtistListActivity", artistIntent);
				
				GoogleAnalyticsTracker.trackGoogleAnalyticsEvent(
						ShowAndUpdateStrainActivity.this, "ui_action",
						"button_press",
						getResources().getString(R.string.artistAddStrain),
						null);
				
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * The gallery is started from the parent with request code 2222. onActivtyResultInterface
	 * sends that result on to cropping, while onActivityResult places the picked image directly.
	 */
	public void openGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		((TabGroupActivity) getParent()).startActivityForResult(galleryIntent, 2222);
	}

	/**
	 * onActivityResult when another activity start for result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the same picker codes as onActivtyResultInterface. The final else catches every
		// other code: request code 0, or any RESULT_OK without a known pair, is treated as a
		// photo, taken from the returned data or else from
		// ImageSelectionDialog.getMediaPopupPhotoUri(). A cancelled result with any other code
		// leaves photoUri null and changes nothing.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == 101) {

			try {
				@SuppressWarnings("unchecked")
				HashMap<String, String> dispMap = (HashMap<String, String>) data
						.getExtras().getSerializable("DispensaryName");
				String dispensaryName = dispMap.get("DispensaryName");
				dispensaryId = dispMap.get("DispensaryId");
				dispensaryNameBtn.setText(dispensaryName);
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 401 && resultCode == 402) {
			try {
				String artistName;
				if (data.getExtras().containsKey("artistDto")) {
					artistDto = (ArtistDto) data.getSerializableExtra("artistDto");
					artistName = artistDto.getArtistName();
				} else {
					artistDto = null;
					artistName = data.getStringExtra("artistName");
					artistDto = new ArtistDto();
					artistDto.setArtistName(artistName);
					artistDto.setId("0");
				}
				artistTextView.setText(artistName);
			} catch (Exception e) {
				Logger.printException(e);
			}
			
		} else if (requestCode == 10 && resultCode == 11) {

			try {
				String strainName = data.getExtras().getString(
						"strain_name");
				strainNameBtn.setText(strainName);
				DBAdapter dbAdapter = ((ElraTorApp)getApplication()).getDbAdapter();
				HashMap<String, String> speciesAndLineageDataMap = dbAdapter.getStrainLibTable().getSpeciesAndLineageDataFromTable(dbAdapter.getSqliteDatabase(), strainName);
				  if(speciesAndLineageDataMap!=null && !speciesAndLineageDataMap.isEmpty()) {
					  String species = speciesAndLineageDataMap.get("species");
					  String lineage = speciesAndLineageDataMap.get("lineage");
					  if(!TextUtils.isEmpty(species))
					  {
						  int index = Arrays.asList(getResources().getStringArray(
									R.array.spicesArray)).indexOf(species);
							if (index != -1)
								speciesSpinner.setSelection(index);
							else speciesSpinner.setSelection(speciesArray.length-1);
					  }
					  else
						  speciesSpinner.setSelection(speciesArray.length-1);
					  if(!TextUtils.isEmpty(lineage))
					  {
						  lineageET.setText(lineage);
					  }
					  else lineageET.setText("");
				  } else {
					  speciesSpinner.setSelection(speciesArray.length-1);
					  lineageET.setText("");
				  }
				
			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 1000 && resultCode == 1001) {

			try {
				String expItems = data.getExtras().getString(
						"exp_med");

				if (expItems != null) {
					experiencesNameBtn.setText(expItems);
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if (requestCode == 10000 && resultCode == 10001) {

			try {
				String medItems = data.getExtras().getString(
						"exp_med");

				if (medItems != null) {
					medicinalNameBtn.setText(medItems);
				}

			} catch (Exception e) {
				Logger.printException(e);
			}
		} else if(requestCode == 2222 ) {
			// Here a gallery pick is shown without cropping, and setActivityResultDataOnUI
			// resolves its real file path because the request code is 2222.
			Uri photoUri = null;
			Bitmap thumbbitmap = null;
			try {
				if(resultCode == Activity.RESULT_OK && (data != null && data.getData() != null)){
					photoUri = data.getData();
					thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
				}
				if (thumbbitmap != null && photoUri != null)
					setActivityResultDataOnUI(thumbbitmap, photoUri, requestCode);
			}  
			catch(Exception e) {
				Logger.printException(e);
			}
		} else {
			Uri photoUri = null;
			Bitmap thumbbitmap = null;
			try {
				if (requestCode == 0) {
					photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
					thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
				} else if (resultCode == Activity.RESULT_OK) {
					if (data != null && data.getData() != null) {
						photoUri = data.getData();
						thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
					} else if (data == null || data.getData() == null) {
						photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
						thumbbitmap = CommonUtils.readThumbImageFromExistingPath(photoUri, ShowAndUpdateStrainActivity.this, defaultImageWidth, defaultImageHeight);
					}
				} 
				
				 if (thumbbitmap != null && photoUri != null)
					setActivityResultDataOnUI(thumbbitmap, photoUri, requestCode);
			} catch (Exception e) {
				Logger.printException(e);
			}
		}
	}

	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of the first
	 * row. Exceptions propagate to the caller, and the finally closes the cursor on every path
	 * where it was opened.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
	  Cursor cursor = null;
	  try { 
	    String[] proj = { MediaStore.Images.Media.DATA };
	    cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	  } finally {
	    if (cursor != null) {
	      cursor.close();
	    }
	  }
	}
	
	/**
	 * Builds a URI for a not-yet-existing PNG named from the package name plus the current
	 * milliseconds. The file goes in the external storage root when it is mounted, or in the app
	 * cache otherwise. Returns null if anything throws.
	 */
	public Uri getUriToSaveFile() {
		Uri uriToSaveFile = null;
		try {
			final File externalCacheDir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath());
			else
				externalCacheDir = this.getApplicationContext().getCacheDir();
			if (!externalCacheDir.exists())
				externalCacheDir.mkdirs();
			File tmpFile = new File(externalCacheDir, this.getPackageName() + System.currentTimeMillis() + ".png");
			uriToSaveFile = Uri.fromFile(tmpFile);
		} catch (Exception e) {
			Logger.printException(e);
		} catch (Error err) {
			err.printStackTrace();
		}

		return uriToSaveFile;
	}
	
	/**
	 * Puts the thumbnail into the selected slot, shows its cancel button and tags it false so the
	 * slot is not treated as deleted. The local path comes from CommonUtils for gallery results
	 * (2222) and from photoUri.getPath() for camera and crop file URIs; with no slot selected
	 * nothing happens.
	 */
	private void setActivityResultDataOnUI(Bitmap thumbbitmap, Uri photoUri, int requestCode) {
		
		switch(selectedImageButtonId)
		{
			case R.id.firstSIv: 
				firstSIv.setImageBitmap(thumbbitmap);
				firstCancelIBtn.setVisibility(View.VISIBLE);
				firstCancelIBtn.setTag(false);
				if(requestCode==2222) {
					firstImageRealPath = CommonUtils.getRealPathOfGalleryPhotosFromURI(photoUri, this);
				} else firstImageRealPath = photoUri.getPath();
											
				break;
				
			case R.id.secondSIv:
				secondSIv.setImageBitmap(thumbbitmap);
				secondCancelIBtn.setVisibility(   View.VISIBLE);
				secondCancelIBtn.setTag(false);
				secondImageRealPath = photoUri.getPath();
				if(requestCode==2222) {
					secondImageRealPath = CommonUtils.getRealPathOfGalleryPhotosFromURI(photoUri, this);
				} else secondImageRealPath = photoUri.getPath();
				break;
			case R.id.thirdSIv:
				thirdSIv.setImageBitmap(thumbbitmap);
				thirdCancelIBtn.setVisibility(View.VISIBLE);
				thirdCancelIBtn.setTag(false);
				thirdImageRealPath = photoUri.getPath();
				if(requestCode==2222) {
					thirdImageRealPath = CommonUtils.getRealPathOfGalleryPhotosFromURI(photoUri, this);
				} else thirdImageRealPath = photoUri.getPath();
				break;
			default: break;
		}
	}
	/**
	 * Holds the working bitmap of addFileInMultiPart. It is reused for each slot and recycled
	 * after its bytes are copied.
	 */
	Bitmap mybitmap;
	/*
     * Add image to Multipart entity
     * 
     * */
    private void addFileInMultiPart(String filePath, String KEY, MultipartEntity multipartEntity) {
        try {
            File imageToSend = null;

            imageToSend = new File(filePath);
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
            
            // The original file size picks the JPEG quality: 100 up to ONE_MB, 70 up to FIVE_MB,
            // 50 up to TEN_MB, and 40 above that. A 3 MB photo, for example, is compressed at 70.
            long imageSize = imageToSend.length();
            try {
                mybitmap = BitmapFactory.decodeFile(filePath);
                if(rotate!=0) {
	                // rotate the Bitmap to match the EXIF orientation
	                Matrix matrix = new Matrix();
	                matrix.setRotate(rotate);
	                mybitmap = Bitmap.createBitmap(mybitmap, 0, 0, 
	                                  mybitmap.getWidth(), mybitmap.getHeight(), matrix,
	                                  true); 
                }
                
            } catch (OutOfMemoryError oome) {     
            	Logger.log ("Add StrainMultipartCAtchBlock", "In catch");
            	BitmapFactory.Options o2 = new BitmapFactory.Options();       
    			// If decoding runs out of memory, the file is decoded again with inSampleSize 4,
    			// which quarters each dimension, so 4000x3000 becomes 1000x750.
    			o2.inSampleSize = 4;       
    			mybitmap = BitmapFactory.decodeFile(filePath, o2);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            // larger files are compressed harder
            if (imageSize <= KEYS.CONSTANTS.ONE_MB) {
                mybitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            } else if (imageSize > KEYS.CONSTANTS.ONE_MB && imageSize <= KEYS.CONSTANTS.FIVE_MB) {
                mybitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            } else if (imageSize > KEYS.CONSTANTS.FIVE_MB && imageSize <= KEYS.CONSTANTS.TEN_MB) {
                mybitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            } else if (imageSize > KEYS.CONSTANTS.TEN_MB) {
                mybitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
            }

            byte[] data = bos.toByteArray();
            // The JPEG bytes are stored in the application object under KEY and read back from
            // there for the multipart body.
            budApp.setImage(KEY, data);
            ByteArrayBody fBody1 = new ByteArrayBody(budApp.getImage(KEY), "image/.jpeg");
            multipartEntity.addPart(KEY, fBody1);
            try {
                mybitmap.recycle();
                System.gc();

                Runtime.getRuntime().gc();
            } catch (Exception e) {
                Logger.printException(e);
            }

        } catch (Exception e) {
            Logger.printException(e);
        }
    }
    
	/**
	 * Sends one multipart request holding the StrainId plus, for each slot, a status and, where
	 * relevant, image data and the old URL. A local path with no server URL gives 0; a path plus a
	 * URL gives 1; no path with a URL and a true cancel tag gives 2; everything else gives 3 with
	 * the old URL or "". For example, replacing the server photo in slot 2 sends 1 with data and
	 * old URL.
	 */
	private void sendStrainImageToServer(String strainId) throws UnsupportedEncodingException {
		MultipartEntity multipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addPart("StrainId", new StringBody(strainId));
		boolean isFirstImageDeleted = false;
		boolean isSecondImageDeleted = false;
		boolean isThirdImageDeleted = false;
		try {
			// The cancel-button tag is true after a cancel, false after a new photo, and null if
			// never touched; a null tag, or one that does not read as true, counts as not deleted.
			if (firstCancelIBtn.getTag() != null) {
				isFirstImageDeleted = Boolean.parseBoolean(firstCancelIBtn
						.getTag().toString());
			}
		} catch (Exception e) {

		}
		try {
			if (secondCancelIBtn.getTag() != null) {
				isSecondImageDeleted = Boolean.parseBoolean(secondCancelIBtn
						.getTag().toString());
			}
		} catch (Exception e) {

		}
		try {
			if (thirdCancelIBtn.getTag() != null) {
				isThirdImageDeleted = Boolean.parseBoolean(thirdCancelIBtn
						.getTag().toString());
			}
		} catch (Exception e) {

		}
		if (firstImageRealPath != null && imageUrl1 == null) /*ADD NEW IMAGE*/ {
			addFileInMultiPart(firstImageRealPath, "StrainsImageData_1", multipartEntity);
			multipartEntity.addPart("StrainsImageStatus_1", new StringBody("0")); // new image status code
			Logger.log("firstImage add", "0");
		} else if (firstImageRealPath != null && imageUrl1 != null) /*UPDATE IMAGE*/ {
			multipartEntity.addPart("StrainsImageStatus_1", new StringBody("1")); //update image status code
			addFileInMultiPart(firstImageRealPath, "StrainsImageData_1", multipartEntity);
			multipartEntity.addPart("StrainsImageOldUrl_1", new StringBody(imageUrl1));
			Logger.log("firstImage update", "1");
			Logger.log("firstImage update old url", imageUrl1);
		} else if (firstImageRealPath == null && imageUrl1 != null
				&& isFirstImageDeleted) /*DELETE IMAGE*/  {
			multipartEntity.addPart("StrainsImageOldUrl_1", new StringBody(imageUrl1));
			multipartEntity.addPart("StrainsImageStatus_1", new StringBody("2")); //delete image status code
			Logger.log("firstImage delete", "2");
			Logger.log("firstImage delete old url", imageUrl1);
		} else /*NO CHANGE IN IMAGE*/ {
			multipartEntity
					.addPart("StrainsImageStatus_1", new StringBody("3"));
			Logger.log("firstImage no change", "3");
			if (TextUtils.isEmpty(imageUrl1)) {
				Logger.log("firstImage no change old url", "oldimage url NA");
				multipartEntity.addPart("StrainsImageOldUrl_1", new StringBody(""));
			}	 
			else {
				Logger.log("firstImage no change old url", imageUrl1);
				multipartEntity.addPart("StrainsImageOldUrl_1", new StringBody(imageUrl1));
			}	 
			
		}

		if (secondImageRealPath != null && imageUrl2 == null) {
			addFileInMultiPart( secondImageRealPath, "StrainsImageData_2", multipartEntity);
			multipartEntity
			.addPart("StrainsImageStatus_2", new StringBody("0"));
			Logger.log("secondImage add", "0");
	    } else if ( secondImageRealPath != null && imageUrl2 != null) {
	    	multipartEntity
			.addPart("StrainsImageStatus_2", new StringBody("1"));
			addFileInMultiPart( secondImageRealPath, "StrainsImageData_2", multipartEntity);
			multipartEntity.addPart("StrainsImageOldUrl_2", new StringBody(imageUrl2));
			Logger.log("secondImage update", "1");
			Logger.log("secondImage update old url", imageUrl2);
		} else if ( secondImageRealPath == null && imageUrl2 != null
				&& isSecondImageDeleted) {
			multipartEntity.addPart("StrainsImageOldUrl_2", new StringBody(imageUrl2));
			multipartEntity
			.addPart("StrainsImageStatus_2", new StringBody("2"));
			Logger.log("secondImage delete", "2");
			Logger.log("secondImage update old url", imageUrl2);
		} else {
								
			multipartEntity
			.addPart("StrainsImageStatus_2", new StringBody("3"));
			Logger.log("secondImage no change", "3");
			if (TextUtils.isEmpty(imageUrl2)) {
				Logger.log("secondImage no change old url", "oldimage url NA");
				multipartEntity.addPart("StrainsImageOldUrl_2", new StringBody(""));
			}	 
			else {
				Logger.log("secondImage no change old url", imageUrl2);
				multipartEntity.addPart("StrainsImageOldUrl_2", new StringBody(imageUrl2));
			}	
		}
		
		if (thirdImageRealPath != null && imageUrl3 == null) {
			addFileInMultiPart(thirdImageRealPath, "StrainsImageData_3", multipartEntity);
			multipartEntity
			.addPart("StrainsImageStatus_3", new StringBody("0"));
			Logger.log("thirdImage add", "0");
		}  else if ( thirdImageRealPath != null && imageUrl3 != null) {
			multipartEntity
			.addPart("StrainsImageStatus_3", new StringBody("1"));
			addFileInMultiPart( thirdImageRealPath, "StrainsImageData_3", multipartEntity);
			multipartEntity.addPart("StrainsImageOldUrl_3", new StringBody(imageUrl3));
			Logger.log("thirdImage update", "1");
			Logger.log("thirdImage update old url", imageUrl3);
		} else if (thirdImageRealPath == null && imageUrl3 != null
				&& isThirdImageDeleted) {
			multipartEntity.addPart("StrainsImageOldUrl_3", new StringBody(imageUrl3));
			multipartEntity
			.addPart("StrainsImageStatus_3", new StringBody("2"));
			Logger.log("thirdImage delete", "2");
			Logger.log("thirdImage update old url", imageUrl3);
		} else {
			multipartEntity
			.addPart("StrainsImageStatus_3", new StringBody("3"));
			Logger.log("thirdImage no change", "3");
			if (TextUtils.isEmpty(imageUrl3)) {
				Logger.log("thirdImage no change old url", "oldimage url NA");
				multipartEntity.addPart("StrainsImageOldUrl_3", new StringBody(""));
			}	 
			else {
				Logger.log("thirdImage no change old url", imageUrl3);
				multipartEntity.addPart("StrainsImageOldUrl_3", new StringBody(imageUrl3));
			}	
		}
		
		
		// Posts to the addXlargeImg endpoint on the calling worker thread; the response is only
		// logged and does not affect the UI.
		String result = HttpsConnection.createHttpConnection(
				getApplicationContext()).openHttpConnection_post_All_Multipart(
				multipartEntity,
				"https://api.strainlog.example/production/api1.5/api.php?rquest=addXlargeImg", null);

		Logger.log("sendStrainImageToServer RESULT:", "" + result);
	}

	/**
	 * Creates the target file URI and stores it in mediaPopupPhotoUri before launching
	 * DgCamActivity from the parent with request code 1111. The camera result reads the photo from
	 * this URI when no data comes back. Storage failures, including Errors, are caught and the
	 * camera is not started.
	 */
	private void openDeviceCamera() {
		
		try {
			final File externalCacheDir;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath());
			else
				externalCacheDir = this.getApplicationContext().getCacheDir();
			if (!externalCacheDir.exists())
				externalCacheDir.mkdirs();
			File tmpFile = new File(externalCacheDir, this.getPackageName() + System.currentTimeMillis() + ".png");
			mediaPopupPhotoUri = Uri.fromFile(tmpFile);
			Intent intentCamera = new Intent(getParent(), DgCamActivity.class);
			intentCamera.putExtra("image_path", mediaPopupPhotoUri);
		    getParent().startActivityForResult(intentCamera, 1111);
		} catch (Exception e) {
			Logger.printException(e);
		} catch (Error err) {
			err.printStackTrace();
		}
				
	}
	/**
	 * Target URI of the latest camera capture, set by openDeviceCamera and read when the 1111
	 * result carries no data.
	 */
	private Uri mediaPopupPhotoUri;
}
