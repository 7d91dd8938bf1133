package pl.peldavio.dgcam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elrator.app.Logger;
import com.elrator.app.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description: To Capture the image by back camera /front camera by save image
 *               in thge defined directory
 */
public class DgCamActivity extends Activity implements SensorEventListener{
	/**
	 * Set in onCreate to the latest instance so other classes can reach it.
	 */
	public static DgCamActivity dgcamactivity;

	int width;
	private SensorManager sensorManager = null;
	/**
	 * Only ever set to true, so once a landscape picture is seen it affects every later
	 * front-camera capture in this activity.
	 */
	private boolean isBitmapWidthGreaterthanheight = false;
	/**
	 * EXIF orientation code from the accelerometer (1, 3, 6 or 8); 0 until the first reading.
	 */
	private int orientation;
	private int deviceHeight;
	private Display display;
	private DisplayMetrics displayMetrics;
	private ImageButton flash;
	private ImageButton changeCamera;
	private String mode;
	private Uri pitureUri;
	private Uri uriToSaveFile;
	private CameraPreview mPreview;
	private ExifInterface exif;
	private ImageButton captureImage;
	private Camera mCamera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		dgcamactivity = this;
		// Matches the FLASH_MODE_ON set in setCameraSettings. Each tap first advances on -> auto
		// -> off -> on, then applies the new mode.
		mode = "on";
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		// Becomes the preview's short side; the long side is 4/3 of it.
		deviceHeight = display.getHeight();

		if (getIntent() != null) {
			if (getIntent().hasExtra(CameraKeys.IMAGE_PATH)) {
				// When the caller gives a target Uri, a captured picture is written there instead
				// of a timestamped file, and the Uri is also passed to the crop screen.
				uriToSaveFile = getIntent().getParcelableExtra(
						CameraKeys.IMAGE_PATH);
			}
		}

		flash = (ImageButton) findViewById(R.id.flash);
		flash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFlashMode(mode);
				mPreview.setFlashMode(mode);
			}
		});

		/**
		 * To change camera Default camera is Back 0 is for Back camera 1 is for
		 * front camera
		 */

		changeCamera = (ImageButton) findViewById(R.id.changeCamera);

		// With a single camera there is nothing to switch to.
		if (Camera.getNumberOfCameras() == 1) {
			changeCamera.setVisibility(View.GONE);
		}

		changeCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flash is offered only for the back camera (id 0).
				int id = mPreview.changeCamera();
				if (id == 0) {
					flash.setVisibility(View.VISIBLE);
				} else if (id == 1) {
					flash.setVisibility(View.GONE);
				}
				// Keeps the activity's reference in step with the newly opened camera.
				mCamera = mPreview.getCamera();

			}
		});

		// To close the activity
		findViewById(R.id.closeCamera).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Deletes the last saved or cropped image before leaving.
						if(pitureUri != null){
							File file = new File(pitureUri.getPath());
							file.delete();
              }
						finish();

					}
				});

		// Captire Image
		captureImage = ((ImageButton) findViewById(R.id.captureImage));
		captureImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until onPause, so a second tap cannot start another capture while
				// one is running.
				v.setEnabled(false);
				mPreview.getCamera().takePicture(null, null, mPicture);

			}
		});

		findViewById(R.id.galleryImage).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent galleryIntent = new Intent(Intent.ACTION_PICK);
						galleryIntent.setType("image/*");
						startActivityForResult(galleryIntent,
								CameraKeys.REQUEST_CODE_GALLERY);

					}
				});
	}

	/**
	 * Opens the default camera and adds a new preview laid out deviceHeight wide and 4/3 of that
	 * tall, e.g. 1920 gives 2560. previewView is made a square of the display width.
	 */
	private void createCamera() {
		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
		if (mPreview != null) {
			preview.removeView(mPreview);
		}
		mCamera = getCameraInstance();
		mPreview = new CameraPreview(DgCamActivity.this, mCamera);
		float widthFloat = ((deviceHeight * 4.0f) / 3.0f);
		width = Math.round(widthFloat);
		findViewById(R.id.previewView).getLayoutParams().height = display.getWidth();
		findViewById(R.id.previewView).getLayoutParams().width = display.getWidth();

		mPreview.setWidthHeight(deviceHeight, width);
		preview.setLayoutParams(new FrameLayout.LayoutParams(deviceHeight,
				width));
		Logger.log("Actual preview sizeee>>>>>", preview.getWidth() + " "
				+ preview.getHeight());

		preview.addView(mPreview);
	}

	@Override
	protected void onResume() {
		super.onResume(); // Always call the superclass method first

		// Check for the camera hardware on device
		if (checkCameraHardware(DgCamActivity.this) != true) {
			// Intent for no camera activity
			Intent i = new Intent(DgCamActivity.this, NoCamera.class);
			startActivity(i); // Diaplay no camera activity
			finish();

		} else if (checkSDCard() != true) {
			Intent i = new Intent(DgCamActivity.this, NoSDCard.class);
			startActivity(i);
			finish();
		}

		// Create an instance of Camera
		createCamera();

		// This is used to register to a change of orientation
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the activity's reference is dropped; CameraPreview.surfaceDestroyed stops and
		// releases the camera when the surface goes away.
		releaseCamera();
		sensorManager.unregisterListener(this);
		// Re-arms the capture button disabled in its click handler.
		captureImage.setEnabled(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * This method drops the activity's reference to the camera
	 */
	private void releaseCamera() {
		mCamera = null;
	}

	/**
	 * This method is used to check the camera hardware available in device
	 * 
	 * @param context
	 * @return true or false
	 */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/**
	 * This method is used to check whether external storage is mounted
	 * 
	 * @return true or false
	 */
	private boolean checkSDCard() {
		boolean state = false;
		String sd = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sd)) {
			// We can read and write the media
			state = true;
		}
		return state;
	}

	/**
	 * To get an instance of the Camera object
	 * 
	 * @return
	 */
	public static Camera getCameraInstance() {
		// Camera.open() with no argument opens the first back-facing camera; any failure yields
		// null.
		Camera c = null;

		try {
			c = Camera.open();

		} catch (Exception e) {
			e.printStackTrace();
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Turns the JPEG into a portrait, square image of the part visible in the preview, scales it
	 * to the screen width and saves it in the background. Bitmap steps retry once on
	 * OutOfMemoryError, decoding the original JPEG again at a smaller sample size.
	 */
	private PictureCallback mPicture = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			Bitmap bitmap = null;

			/* Decoding Byte Array to bitmap */
			try {
				bitmap = BitmapFactory
						.decodeByteArray(data, 0, data.length);
			} catch (OutOfMemoryError e) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Half of each side, a quarter of the pixels.
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);
			}

			int bitmpapWidth = bitmap.getWidth();
			int bitmpapHeight = bitmap.getHeight();

			Logger.log("Actual image sizeee>>>>>", bitmpapWidth + " "
					+ bitmpapHeight);

			// Landscape picture: the back camera shot is turned 90 degrees, the front camera shot
			// is only mirrored and is turned by the landscape check further down.
			if (bitmpapWidth > bitmpapHeight) {
				isBitmapWidthGreaterthanheight = true;

				Matrix m = new Matrix();

				/* If the front camera is selected */

				if (mPreview.getCameraId() == 1) {

					// Mirror for front camera
					float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };

					// {-1,0,0, 0,1,0, 0,0,1} negates x, flipping the image left to right.
					Matrix matrixMirrorY = new Matrix();
					matrixMirrorY.setValues(mirrorY);

					m.postConcat(matrixMirrorY);
				} else {

					// Rotate 90 degree for back camera
					m.postRotate(90);
				}

				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
				} catch (OutOfMemoryError e) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The retry decodes at a quarter of each side, smaller than the first attempt.
					options.inSampleSize = 4;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
				}

			} else {
				/* If front camera can be used */
				if (mPreview.getCameraId() == 1) {
					Matrix mm = new Matrix();

					// Portrait front-camera pictures are mirrored only while no landscape picture
					// has been seen.
					if (!isBitmapWidthGreaterthanheight) {
						/* Mirror for front camera */
						float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };

						Matrix matrixMirrorY = new Matrix();
						matrixMirrorY.setValues(mirrorY);

						mm.postConcat(matrixMirrorY);

						try {
							bitmap = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(), mm,
									true);
						} catch (OutOfMemoryError e) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 4;
							bitmap = BitmapFactory.decodeByteArray(data, 0,
									data.length, options);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(), mm,
									true);
						}
					}
				}

			}

			/* If width is greater than height */
			if (bitmap.getWidth() > bitmap.getHeight()) {
				// Any picture still wider than tall is turned 90 degrees so the crop below works
				// on a portrait image.
				Matrix m = new Matrix();
				m.setRotate(90);

				try {
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
				} catch (OutOfMemoryError e) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), m, true);
				}

			}

			Logger.log("Bitmap Size>>>>>>>", bitmap.getWidth() + " "
					+ bitmap.getHeight());

			// Top and side length of the square crop; both are set by the camera branch below.
			int yCoordinateAccordingImage = 0;
			int actualWidthToCut = 0;

			/*
			 * Calculating the part of the bitmap that was visible in the
			 * preview, to crop it before saving
			 */

			if (mPreview.getCameraId() == 0) { // For back camera
				// Example with deviceHeight and heightPixels 1920, widthPixels 1080, width 2560,
				// aboveView 240 and a 2448x3264 bitmap: cut 816 rows, y 306, side 1377.
				int heigntOfAbooveView = findViewById(R.id.aboveView)
						.getHeight();
				// The preview is width tall but only heightPixels of it fit on screen; that
				// overflow is mapped to image rows in proportion.
				int heighttocutfrompreview = width
						- displayMetrics.heightPixels;
				int heightToCutFromImage = bitmap.getHeight()
						* heighttocutfrompreview / width;
				int actualImageHeight = bitmap.getHeight()
						- heightToCutFromImage;
				// Top of the crop is aboveView's height scaled from screen rows to image rows.
				yCoordinateAccordingImage = actualImageHeight
						* heigntOfAbooveView / displayMetrics.heightPixels;
				int ImageWidth = bitmap.getWidth();
				// The preview is deviceHeight wide but only widthPixels are visible; the visible
				// width becomes the side of a square crop.
				int imageWidthToCutFromPreview = deviceHeight
						- displayMetrics.widthPixels;
				int widthToCutFromImage = ImageWidth
						* imageWidthToCutFromPreview / deviceHeight;
				actualWidthToCut = ImageWidth - widthToCutFromImage;
			} else {// for front camera
				int heigntOfAbooveView = findViewById(R.id.aboveView)
						.getHeight();
				int extraHeightOfPreview = width - displayMetrics.heightPixels;
				int heightToCutFromImage = bitmap.getHeight()
						* extraHeightOfPreview / width;
				int extraWidthOfPreview = deviceHeight
						- displayMetrics.widthPixels;
				int widthToCutFromImage = bitmap.getWidth()
						* extraWidthOfPreview / deviceHeight;
				int actualImageHeight = bitmap.getHeight()
						- heightToCutFromImage;
				yCoordinateAccordingImage = actualImageHeight
						* heigntOfAbooveView / displayMetrics.heightPixels;
				actualWidthToCut = bitmap.getWidth() - widthToCutFromImage;
			}
			// A zero-size crop or one outside the bitmap is only printed; the uncropped bitmap is
			// then scaled and saved.
			try {
				bitmap = Bitmap.createBitmap(bitmap, 0,	yCoordinateAccordingImage,
						actualWidthToCut, actualWidthToCut);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
				 
			
			/* Scale bitmap */
			bitmap = Bitmap.createScaledBitmap(bitmap,
					displayMetrics.widthPixels, displayMetrics.widthPixels,
					true);

			/* To Save the image in the External storage */
			new SaveImageAsyncTask(DgCamActivity.this).execute(bitmap);

		}

	};

	/**
	 * <b>protected void onActivityResult (int requestCode, int resultCode,
	 * Intent data)</b> The Sub-Activity's Activity.onActivityResult() method is
	 * called when the sub-activity is finished
	 * 
	 * @param int requestCode; This is the original request code as given to
	 *        startActivity()/startActivityForResult()
	 * @param int resultCode; This field contain the result code specified by the
	 *        sub-activity by its setResult()
	 * @param Intent
	 *            data;
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick goes to the crop screen with a 10:10 aspect, giving square output like
		// the camera path; the crop result opens View_Image_Activity and this activity finishes.
		if (requestCode == CameraKeys.REQUEST_CODE_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Logger.log("Galaryyy called>>>>>>>>>>", "");
					Intent intent = new Intent(this, CropImage.class);
					intent.putExtra(CropImage.IMAGE_PATH,
							getRealPathFromURI(DgCamActivity.this,
									data.getData()));
					intent.putExtra(CameraKeys.IMAGE_PATH, uriToSaveFile);
					intent.putExtra(CropImage.SCALE, true);
					intent.putExtra(CropImage.ASPECT_X, 10);
					intent.putExtra(CropImage.ASPECT_Y, 10);
					startActivityForResult(intent, CameraKeys.REQUEST_CROP_IMAGE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Can't open the selected image.",
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == CameraKeys.REQUEST_CROP_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				Logger.log("Galaryyy called  >>>>>>>>>>", "");

				pitureUri = Uri.fromFile(new File(data
						.getStringExtra(CropImage.IMAGE_PATH)));
				Intent intent = new Intent(this, View_Image_Activity.class);
				intent.setData(pitureUri);
				// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on, so
				// View_Image_Activity answers whoever started this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				Logger.log("MainActivity", pitureUri.getPath());
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Looks up the file path of a media Uri through the MediaStore DATA column;
	 * getColumnIndexOrThrow throws if the column is absent. The cursor is closed on every path.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * <b>public boolean saveFiletoDirectory(File sdDir, Bitmap imageBitmap)</b>
	 * to save captured picture in defined directory
	 * 
	 * @param sdDir
	 * @param imageBitmap
	 * @return
	 */
	public boolean saveFiletoDirectory(File sdDir, Bitmap imageBitmap) {
		// Runs on the AsyncTask worker thread. A failed EXIF update does not fail the save. On
		// success pitureUri points to the file and the bitmap is recycled, so it must not be used
		// afterwards.
		String filename;
		File pictureFile;

		if(uriToSaveFile == null){
			String date;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			date = dateFormat.format(new Date());
			String photoFile = "Picture_" + date + ".jpg";
			filename = sdDir.getPath() + File.separator + photoFile;
			System.out
					.println("DgCamActivity >>> saveFiletoDirectory >>> Camera Activity????????"
							+ filename);
			pictureFile = new File(filename);
		}else{
			filename = uriToSaveFile.getPath(); 
			pictureFile = new File(filename);
		}
		

		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// writing compressed bitmap to the output stream
				imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						byteArrayOutputStream);
				fos.write(byteArrayOutputStream.toByteArray());
			} finally {
				fos.close();
			}

			try {
				setExitFParameterToFile(filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
			pitureUri = Uri.fromFile(pictureFile);
			imageBitmap.recycle();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * <b>private void setExitFParameterToFile(String filename)</b> setting exif
	 * orientation to file
	 * 
	 * @param filename
	 * @throws IOException
	 */
	private void setExitFParameterToFile(String filename) throws IOException {
		// Writes the sensor orientation shifted one quarter turn: 6 -> 0, 3 -> 6, 8 -> 3, 1 -> 8.
		// Any other value, including 0 before the first sensor reading, writes 0.
		exif = new ExifInterface(filename);
		int neworientation = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			neworientation = ExifInterface.ORIENTATION_UNDEFINED;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			neworientation = ExifInterface.ORIENTATION_ROTATE_90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			neworientation = ExifInterface.ORIENTATION_ROTATE_180;
			break;
		case ExifInterface.ORIENTATION_NORMAL:
			neworientation = ExifInterface.ORIENTATION_ROTATE_270;
			break;
		}
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, neworientation + "");
		exif.saveAttributes();
	}

	/**
	 * <b>public void onSensorChanged(SensorEvent event)</b>
	 * 
	 * @param event
	 *            this method is used to check direction of the capture
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Near upright (|x| < 4) picks 6 or 8 from the sign of y; otherwise, if |y| < 4, picks 1
		// or 3 from the sign of x. When both exceed 4 the last value is kept.
		synchronized (DgCamActivity.this) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

				if (event.values[0] < 4 && event.values[0] > -4) {
					if (event.values[1] > 0 && orientation != 6) {
						// UP
						orientation = 6;
					} else if (event.values[1] < 0 && orientation != 8) {
						// UP SIDE DOWN
						orientation = 8;
					}
				} else if (event.values[1] < 4 && event.values[1] > -4) {
					if (event.values[0] > 0 && orientation != 1) {
						// left
						orientation = 1;
					} else if (event.values[0] < 0 && orientation != 3) {
						// right
						orientation = 3;
					}
				}
			}
		}

	}

	/**
	 * <b> public void onAccuracyChanged(Sensor sensor, int accuracy)</b>
	 * accuracy changes are ignored
	 * 
	 * @param sensor
	 * @param accuracy
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * <b>protected void selectFlashMode(String currentMode)</b> used to set
	 * flash mode depending upon condition
	 * 
	 * @param currentMode
	 */
	protected void selectFlashMode(String currentMode) {
		// Cycles off -> on -> auto -> off and sets the matching icon; any other string leaves mode
		// unchanged.
		if (currentMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
			mode = Camera.Parameters.FLASH_MODE_ON;
			flash.setImageDrawable(getResources().getDrawable(
					R.drawable.flash));
		} else if (currentMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
			mode = Camera.Parameters.FLASH_MODE_AUTO;
			flash.setImageDrawable(getResources().getDrawable(
					R.drawable.flashauto));

		} else if (currentMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
			mode = Camera.Parameters.FLASH_MODE_OFF;
			flash.setImageDrawable(getResources().getDrawable(
					R.drawable.flashoff));
		}
	}

	/**
	 * <b>private File getDir()</b> used to get return the directory where image
	 * has to be store
	 * 
	 * @return
	 */
	private File getDir() {
		// The directory may not exist yet; doInBackground creates it.
		File sdDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(sdDir, "cameraImagesExampleApp");
	}

	/**
	 * Save image AsynClass
	 * 
	 * @description: To save captured image to external storage
	 * 
	 */
	private class SaveImageAsyncTask extends AsyncTask<Bitmap, Void, Boolean> {

		/**
		 * The activity argument is not kept; the task uses the enclosing DgCamActivity.
		 */
		public SaveImageAsyncTask(Activity activity) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * <b>protected Boolean doInBackground(Bitmap... params)</b> Creates
		 * the picture directory if needed and saves the image into it
		 * 
		 * @param params
		 * @return
		 */
		protected Boolean doInBackground(Bitmap... params) {

			File pictureFileDir = getDir();

			// mkdirs runs only when the directory is missing; if it cannot be created the save is
			// abandoned.
			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {

				// Toasts have to be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DgCamActivity.this,
								"Can't create directory to save image.",
								Toast.LENGTH_LONG).show();
					}
				});
				return false;

			} else {

				return saveFiletoDirectory(pictureFileDir, params[0]);

			}
		}

		/**
		 * <b>protected void onPostExecute(final Boolean success)</b> Shows
		 * the saved image
		 */
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);

			try {

				// Only a successful save opens the viewer; after a failure the capture button
				// stays disabled until onPause.
				if (success) {
					Intent intent = new Intent(DgCamActivity.this,
							View_Image_Activity.class);
					intent.setData(pitureUri);
					intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
				}
			} catch (Throwable e) {
				throw e;
			}

		}
	}
	
	@Override
	public void onBackPressed() {
		
	    // Like the close button, leaving with Back deletes the last saved image.
	    if(pitureUri != null){
	      File file = new File(pitureUri.getPath());
	      file.delete();
	    }
	    
	    super.onBackPressed();
	}
}
