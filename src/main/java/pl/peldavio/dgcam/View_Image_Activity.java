/*
 * Shows a photo from the launching intent's file Uri, lets the user try GPUImage filters on it,
 * and writes the filtered result to external storage before returning its path to the caller.
 * onCreate loads the image, rotates it by its EXIF orientation and scales it for the before view,
 * then starts ThumbFiltersAsyncTask to give each thumbnail a filtered copy. Filter choices arrive
 * through buttonClicked, onColorFilterClick and the shared click listener. Most of them go through
 * switchFilterTo, which stores the active filter in mFilter and builds mFilterAdjuster so the seek
 * bar can tune it. The forward button reads the filtered bitmap on a worker thread, saves it with
 * saveBitmap and finishes with RESULT_OK.
 */
package pl.peldavio.dgcam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.utilitypack.utils.DialogResponseInterface;
import com.android.app.utilitypack.utils.DialogUtils;
import com.elrator.app.Logger;
import com.elrator.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.sample.GPUImageFilterTools;

/**
 * The activity is its own seek bar listener, so slider moves drive the current filter adjuster. It
 * is also the save listener that saveImage passes to GPUImageView.
 */
public class View_Image_Activity extends Activity implements
		SeekBar.OnSeekBarChangeListener, GPUImage.OnPictureSavedListener {

	/**
	 * Holds the unfiltered, rotated and scaled bitmap. It is swapped in for the GPU view while
	 * that view is pressed.
	 */
	private ImageView originalImagePreviewView;
	/**
	 * Renders the image with the current filter. Its mGPUImage field is also read directly to pull
	 * out the filtered bitmap or to replace the source image.
	 */
	private GPUImageView mGPUImageView;
	private SeekBar mSeekBar;
	private ImageButton goToCamera, basicFiltersImgBtn, advanceFiltersImgBtn,
			cancleFilterImgBtn, okFilterImgBtn, cancleColorFilterImgBtn,
			okColorFilterImgBtn, removeTiltEffectImgBtn,
			radialBlurTiltFilterImgBtn, linearBlurTiltFilterImgBtn;
	private Button goForwrd;
	/**
	 * Rebuilt by switchFilterTo for each new filter and null until the first one, which is why
	 * most adjust calls check it first.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	HorizontalScrollView horizontalScrollView1;
	/**
	 * Indexed by the integer tags of the filter views: a tag of n selects
	 * filterList.filters.get(n).
	 */
	public GPUImageFilterTools.FilterList filterList;
	HorizontalScrollView horizontalScrollView2;
	RelativeLayout basicAdvanceBtnLinearLayout;
	/**
	 * Starts as the intent's data Uri. It is replaced by the saved file's Uri in the okImage
	 * handler and in onPictureSaved.
	 */
	private Uri pictureUri;
	private GLSurfaceView mEffectView;
	private int[] mTextures = new int[2];
	private EffectContext mEffectContext;
	private Effect mEffect;
	private TextureRenderer mTexRenderer = new TextureRenderer();
	private int mImageWidth;
	private int mImageHeight;
	private boolean mInitialized = false;
	LinearLayout okCancleLinearLayout, okCancleColorLinearLayout;
	int mCurrentEffect;
	private File finalFile;
	LinearLayout linearLayoutInHorizontalScrollView;
	/**
	 * Label under the most recently chosen filter thumbnail, kept so only one label is visible at
	 * a time.
	 */
	TextView selectedFilterIndicatorTV;
	LinearLayout colorFiltersLinearLayout, tiltFiltersLL;
	private DisplayMetrics displayMetrics;
	private Bitmap selectedBitmap;
	/**
	 * Result of loadImagetoImageView, also handed out as selectedBitmap, and recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	private volatile boolean saveFrame;
	/**
	 * Shared by switchFilterTo and switchFilterToForThumb, so it can refer to a thumbnail's filter
	 * rather than the main view's.
	 */
	private GPUImageFilter mFilter;
	/**
	 * True while the advanced strip is shown. buttonClicked then bakes the current filter into the
	 * source image before the next one is applied.
	 */
	boolean isAdvancedFilterSelected;

	public void setCurrentEffect(int effect) {
		mCurrentEffect = effect;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view__image_);

		// The metrics must be read before loadImagetoImageView runs, since it scales to
		// widthPixels.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// This dialog is dismissed by the delayed thread started in
		// ThumbFiltersAsyncTask.onPostExecute, or by onDestroy.
		DialogUtils.showProgressDialog(this, "", "Processing...", false);

		originalImagePreviewView = (ImageView) findViewById(R.id.originalImageView);
		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		// Pressing the filtered view shows the original and releasing shows the filtered view
		// again. Returning true keeps the gesture so ACTION_UP is delivered. Other actions leave
		// visibility as it is.
		mGPUImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mGPUImageView.setVisibility(View.GONE);
					originalImagePreviewView.setVisibility(View.VISIBLE);

					break;
				}
				case MotionEvent.ACTION_UP: {
					mGPUImageView.setVisibility(View.VISIBLE);
					originalImagePreviewView.setVisibility(View.GONE);

					break;
				}
				}
				return true;
			}
		});

		mSeekBar = (SeekBar) findViewById(R.id.seekBar);
		mSeekBar.setOnSeekBarChangeListener(this);

		horizontalScrollView1 = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		horizontalScrollView2 = (HorizontalScrollView) findViewById(R.id.horizontalScrollView2);
		colorFiltersLinearLayout = (LinearLayout) findViewById(R.id.colorFiltersLL);
		tiltFiltersLL = (LinearLayout) findViewById(R.id.tiltFiltersLL);
		okCancleLinearLayout = (LinearLayout) findViewById(R.id.ok_cancle_LL);

		okCancleColorLinearLayout = (LinearLayout) findViewById(R.id.ok_cancle_color_LL);

		basicAdvanceBtnLinearLayout = (RelativeLayout) findViewById(R.id.basicAdvanceBtnLinearLayout);

		linearLayoutInHorizontalScrollView = (LinearLayout) findViewById(R.id.ll_in_horizontalScrollView);

		goToCamera = (ImageButton) findViewById(R.id.goToCameraImage);
		goForwrd = (Button) findViewById(R.id.okImage);
		okFilterImgBtn = (ImageButton) findViewById(R.id.okFilterButton);
		cancleFilterImgBtn = (ImageButton) findViewById(R.id.cancelFilterButton);
		okColorFilterImgBtn = (ImageButton) findViewById(R.id.okColorFilterButton);
		cancleColorFilterImgBtn = (ImageButton) findViewById(R.id.cancelColorFilterButton);
		basicFiltersImgBtn = (ImageButton) findViewById(R.id.basicFiltersButton);
		advanceFiltersImgBtn = (ImageButton) findViewById(R.id.advanceFiltersButton);

		removeTiltEffectImgBtn = (ImageButton) findViewById(R.id.removeTiltEffect);
		radialBlurTiltFilterImgBtn = (ImageButton) findViewById(R.id.radialBlurTiltFilter);
		linearBlurTiltFilterImgBtn = (ImageButton) findViewById(R.id.linearBlurTiltFilter);

		goToCamera.setOnClickListener(onClickListener);
		goForwrd.setOnClickListener(onClickListener);
		cancleFilterImgBtn.setOnClickListener(onClickListener);
		okFilterImgBtn.setOnClickListener(onClickListener);
		cancleColorFilterImgBtn.setOnClickListener(onClickListener);
		okColorFilterImgBtn.setOnClickListener(onClickListener);
		basicFiltersImgBtn.setOnClickListener(onClickListener);
		advanceFiltersImgBtn.setOnClickListener(onClickListener);

		removeTiltEffectImgBtn.setOnClickListener(onClickListener);
		radialBlurTiltFilterImgBtn.setOnClickListener(onClickListener);
		linearBlurTiltFilterImgBtn.setOnClickListener(onClickListener);

		// Collection of filters generated

		filterList = GPUImageFilterTools.generateFilterList();
		// With no data Uri, neither the image nor the thumbnails are loaded.
		if (getIntent().getData() != null) {
			pictureUri = getIntent().getData();
			// After this call, selectedBitmap and the bitmap field refer to the same object.
			selectedBitmap = loadImagetoImageView();
			originalImagePreviewView.setImageBitmap(selectedBitmap);
			// Setting filter to the thumb
			new ThumbFiltersAsyncTask().execute();
		}
	}

	/**
	 * Handles the strip switches, the tilt buttons, the ok/cancel bars, discard and save. Cases
	 * that drop a filter set the identity GPUImageFilter directly on the view, which leaves
	 * mFilter and mFilterAdjuster unchanged.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// Switching strips only changes which scroll view and which icons show. The filter on
			// the view is kept.
			case R.id.basicFiltersButton:
				isAdvancedFilterSelected = false;
				findViewById(R.id.horizontalScrollView).setVisibility(
						View.VISIBLE);
				findViewById(R.id.horizontalScrollView2).setVisibility(
						View.GONE);
				basicFiltersImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.basic_filter_selected));
				advanceFiltersImgBtn.setImageDrawable(getResources()
						.getDrawable(R.drawable.advance_filter_unselected));

				break;
			case R.id.advanceFiltersButton:
				isAdvancedFilterSelected = true;
				findViewById(R.id.horizontalScrollView2).setVisibility(
						View.VISIBLE);
				findViewById(R.id.horizontalScrollView).setVisibility(
						View.GONE);
				basicFiltersImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.basic_filter_unselected));
				advanceFiltersImgBtn.setImageDrawable(getResources()
						.getDrawable(R.drawable.advance_filter_selected));
				break;

			// Clears the tilt effect by showing the identity filter and marks only this button as
			// selected.
			case R.id.removeTiltEffect:
				mGPUImageView.setFilter(new GPUImageFilter());
				mGPUImageView.requestRender();
				removeTiltEffectImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.remove_tilt_selected));
				radialBlurTiltFilterImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.radial_tilt_unselected));
				linearBlurTiltFilterImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.linear_tilt_unselected));
				break;
				
			// The button's tag picks the blur filter from filterList. The view is reset first,
			// then switchFilterTo installs the new filter so the seek bar adjusts it.
			case R.id.radialBlurTiltFilter:
				mGPUImageView.setFilter(new GPUImageFilter());
				mGPUImageView.requestRender();
				GPUImageFilter gpuImageRadialFilter = GPUImageFilterTools
						.createFilterForType(
								View_Image_Activity.this,
								filterList.filters.get(Integer.parseInt((String) v
										.getTag())));
				switchFilterTo(gpuImageRadialFilter);
				mGPUImageView.requestRender();
				removeTiltEffectImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.remove_tilt_unselected));
				radialBlurTiltFilterImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.radial_tilt_selected));
				linearBlurTiltFilterImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.linear_tilt_unselected));
				break;
				
			// Same sequence as the radial case, with this button's tag and icons.
			case R.id.linearBlurTiltFilter:
				mGPUImageView.setFilter(new GPUImageFilter());
				mGPUImageView.requestRender();
				GPUImageFilter gpuImageLinearFilter = GPUImageFilterTools
						.createFilterForType(
								View_Image_Activity.this,
								filterList.filters.get(Integer.parseInt((String) v
										.getTag())));
				switchFilterTo(gpuImageLinearFilter);
				mGPUImageView.requestRender();
				removeTiltEffectImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.remove_tilt_unselected));
				radialBlurTiltFilterImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.radial_tilt_unselected));
				linearBlurTiltFilterImgBtn.setImageDrawable(getResources().getDrawable(
						R.drawable.linear_tilt_selected));
				break;
				
			// Drops the filter on the view, hides the slider, color and tilt panels and the
			// ok/cancel bar, and brings back the advanced strip and the strip switch.
			case R.id.cancelFilterButton:
				mGPUImageView.setFilter(new GPUImageFilter());
				mGPUImageView.requestRender();
				okCancleLinearLayout.setVisibility(View.GONE);
				((LinearLayout) mSeekBar.getParent())
						.setVisibility(View.GONE);
				colorFiltersLinearLayout.setVisibility(View.GONE);
				tiltFiltersLL.setVisibility(View.GONE);
				horizontalScrollView2.setVisibility(View.VISIBLE);
				basicAdvanceBtnLinearLayout.setVisibility(View.VISIBLE);
				break;
			// Keeps whatever filter is on the view and restores the same panels as cancel.
			case R.id.okFilterButton:
				okCancleLinearLayout.setVisibility(View.GONE);
				((LinearLayout) mSeekBar.getParent())
						.setVisibility(View.GONE);
				colorFiltersLinearLayout.setVisibility(View.GONE);
				tiltFiltersLL.setVisibility(View.GONE);
				horizontalScrollView2.setVisibility(View.VISIBLE);
				basicAdvanceBtnLinearLayout.setVisibility(View.VISIBLE);
				break;
			// Clears the filter and goes back from the slider to the color swatches. The color
			// ok/cancel bar stays visible.
			case R.id.cancelColorFilterButton:
				mGPUImageView.setFilter(new GPUImageFilter());
				mGPUImageView.requestRender();
				((LinearLayout) mSeekBar.getParent())
						.setVisibility(View.GONE);
				colorFiltersLinearLayout.setVisibility(View.VISIBLE);
				break;
			// Keeps the color filter, hides the color ok/cancel bar and the slider, and shows the
			// swatches again.
			case R.id.okColorFilterButton:
				okCancleColorLinearLayout.setVisibility(View.GONE);
				((LinearLayout) mSeekBar.getParent())
						.setVisibility(View.GONE);
				colorFiltersLinearLayout.setVisibility(View.VISIBLE);
				break;
			// Only Discard closes the activity. Keep does nothing, so the edits remain.
			case R.id.goToCameraImage:
				DialogUtils.showConfirmationDialog(View_Image_Activity.this,
						"Discard Edits?",
						"If you go back now, your image edits will be discarded.",
						false, 0, "Discard", "Keep",
						new DialogResponseInterface() {

							@Override
							public void doOnPositiveBtnClick(Activity activity) {
								View_Image_Activity.this.finish();
								
							}

							@Override
							public void doOnNegativeBtnClick(Activity activity) {
								
							}
						});

				break;
			// The filtered bitmap is read and written on a worker thread so the UI thread keeps
			// running while the dialog is shown.
			case R.id.okImage:

				DialogUtils.showProgressDialog(View_Image_Activity.this, "",
						"Processing...", false);
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						Bitmap filteredBitmap = mGPUImageView.mGPUImage
								.getBitmapWithFilterApplied();
						File filteredFile = saveBitmap(filteredBitmap);
						// On a failed save, the dialog is dismissed and a toast is posted to the
						// UI thread, and the activity stays open.
						if (filteredFile == null) {
							DialogUtils.dismissProgressDialog();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(View_Image_Activity.this,
											"Image could not be saved",
											Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						// The result Intent carries the saved file both as its data Uri and as a
						// plain path under the image_path extra.
						pictureUri = Uri.fromFile(filteredFile);
						Intent intent = new Intent();
						intent.setData(pictureUri);
						intent.putExtra("image_path", pictureUri.getPath());
						Logger.log("View_Image_Activity>>>>",
								pictureUri.getPath());
						setResult(RESULT_OK, intent);
						// Also closes DgCamActivity through its static reference when that
						// reference is set.
						if (DgCamActivity.dgcamactivity != null)
							DgCamActivity.dgcamactivity.finish();
						finish();

					}
				});

				t.start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Called after saveToPictures, started from saveImage, completes. The saved Uri replaces
	 * pictureUri.
	 */
	@Override
	public void onPictureSaved(final Uri uri) {
		Toast.makeText(this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT)
				.show();
		pictureUri = uri;
	}

	/**
	 * The file name is the current time in milliseconds plus .png, stored through GPUImageView
	 * under the GPUImage folder name.
	 */
	private void saveImage() {
		String fileName = System.currentTimeMillis() + ".png";
		mGPUImageView.saveToPictures("GPUImage", fileName,
				View_Image_Activity.this);
	}

	/**
	 * Always replaces the filter, even with one of the same class, and builds a fresh adjuster for
	 * it. Callers request a render afterwards.
	 */
	private void switchFilterTo(final GPUImageFilter filter) {
		this.mFilter = filter;
		mGPUImageView.setFilter(this.mFilter);
		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(this.mFilter);
	}
	
	/**
	 * Replaces the shared mFilter only when none is set yet or the new filter's class differs.
	 * When two thumbnails in a row use the same filter class, the second view's filter, mFilter
	 * and the adjuster are left unchanged. Once mFilter is set, a null filter is ignored.
	 */
	private void switchFilterToForThumb(final GPUImageFilter filter, GPUImageView gpuImageViewForThumb) {
		if (this.mFilter == null
				|| (filter != null && !this.mFilter.getClass().equals(
						filter.getClass()))) {
			this.mFilter = filter;
			gpuImageViewForThumb.setFilter(this.mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(this.mFilter);
		}
	}

	/**
	 * Runs for user drags and also for setProgress calls that change the value. The raw progress
	 * goes to the current adjuster, then the view re-renders.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(progress);
			Logger.log("View_Image_Activity >>> progress >>>", progress + "");
		}
		mGPUImageView.requestRender();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Loads the image from the Uri into the main view, replacing any baked-in filter results.
	 */
	private void handleImage(final Uri selectedImage) {
		mGPUImageView.setImage(selectedImage);
	}
	
	/**
	 * Each thumbnail view loads its own copy of the image from the Uri.
	 */
	private void handleImageforThumb(final Uri selectedImage, GPUImageView gpuImageViewThumb) {
		gpuImageViewThumb.setImage(selectedImage);
	}

	/**
	 * Decodes the file at pictureUri's path and reads its EXIF orientation. Only the 90, 180 and
	 * 270 rotation tags change rotate; other values, including mirrored ones, leave it at 0. For
	 * example, a 4000x3000 photo tagged 90 becomes 3000x4000, then 1080x1080 on a 1080-pixel-wide
	 * screen, so the aspect ratio is not kept.
	 */
	private Bitmap loadImagetoImageView() {
		try {
			bitmap = BitmapFactory.decodeFile(pictureUri.getPath());
			ExifInterface exif;

			exif = new ExifInterface(pictureUri.getPath());
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			int rotate = 0;
			
			switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            }

			Log.v("ORI:ANGLE", exifOrientation + " :: " + rotate);
			
			// createBitmap with the rotation matrix swaps width and height for 90 and 270 degrees.
			if (rotate != 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(rotate);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);

			}
			// Width and height are both taken from widthPixels, so the result is always a square
			// the width of the screen.
			bitmap = Bitmap.createScaledBitmap(bitmap, // source bitmap
					displayMetrics.widthPixels, // desired width
					displayMetrics.widthPixels, // desired height
					true // do we need filtering or not
					);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Click handler for filter thumbnails. The view's tag must parse as an int and is used as an
	 * index into filterList.
	 */
	public void buttonClicked(View v) {

		int tagNo = Integer.parseInt(v.getTag().toString());

		// Tag 111 is the unfiltered choice: the source image is reloaded from pictureUri, which
		// drops filters baked in by advanced mode, and the identity filter is shown.
		if (tagNo == 111) {
			mGPUImageView.mGPUImage.deleteImage();
			handleImage(pictureUri);

			mGPUImageView.setFilter(new GPUImageFilter());
			mGPUImageView.requestRender();

			// The clicked view sits two levels inside a LinearLayout whose second child is the
			// label TextView. That label is shown, and any different label shown before is hidden.
			LinearLayout parentlinearLayout = (LinearLayout) v
					.getParent().getParent();
			parentlinearLayout.getChildAt(1).setVisibility(View.VISIBLE);
			// Every branch ends with selectedFilterIndicatorTV set to this label. Only a different
			// previous label is hidden.
			if (selectedFilterIndicatorTV != null) {
				if (selectedFilterIndicatorTV != (TextView) parentlinearLayout
						.getChildAt(1)) {
					selectedFilterIndicatorTV.setVisibility(View.GONE);
					selectedFilterIndicatorTV = (TextView) parentlinearLayout
							.getChildAt(1);
				} else {
					selectedFilterIndicatorTV = (TextView) parentlinearLayout
							.getChildAt(1);
				}
			} else {
				selectedFilterIndicatorTV = (TextView) parentlinearLayout
						.getChildAt(1);
			}

		} else {
			// In advanced mode, the currently filtered image becomes the new source, so filters
			// stack. The slider is reset to 50, and the strips give way to the ok/cancel bar.
			if (isAdvancedFilterSelected) {
				Bitmap filteredBitmap = mGPUImageView.mGPUImage
						.getBitmapWithFilterApplied();
				mGPUImageView.mGPUImage.setImage(filteredBitmap);

				((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
				mSeekBar.setProgress(50);
				basicAdvanceBtnLinearLayout.setVisibility(View.GONE);
				horizontalScrollView1.setVisibility(View.GONE);
				horizontalScrollView2.setVisibility(View.GONE);
				okCancleLinearLayout.setVisibility(View.VISIBLE);
			} else {
				LinearLayout parentlinearLayout = (LinearLayout) v
						.getParent().getParent();
				parentlinearLayout.getChildAt(1).setVisibility(View.VISIBLE);
				if (selectedFilterIndicatorTV != null) {
					if (selectedFilterIndicatorTV != (TextView) parentlinearLayout
							.getChildAt(1)) {
						selectedFilterIndicatorTV.setVisibility(View.GONE);
						selectedFilterIndicatorTV = (TextView) parentlinearLayout
								.getChildAt(1);
					} else {
						selectedFilterIndicatorTV = (TextView) parentlinearLayout
								.getChildAt(1);
					}
				} else {
					selectedFilterIndicatorTV = (TextView) parentlinearLayout
							.getChildAt(1);
				}
			}
			// The color and tilt entries open their sub-panels instead of setting a filter. Any
			// later fixed adjustment then goes to the previous filter's adjuster.
			if (v.getId() == R.id.colorFilter) {
				horizontalScrollView2.setVisibility(View.GONE);

				((LinearLayout) mSeekBar.getParent()).setVisibility(View.GONE);
				colorFiltersLinearLayout.setVisibility(View.VISIBLE);
				okCancleLinearLayout.setVisibility(View.VISIBLE);

			} else if (v.getId() == R.id.tilt) {
				horizontalScrollView2.setVisibility(View.GONE);
				((LinearLayout) mSeekBar.getParent()).setVisibility(View.GONE);
				tiltFiltersLL.setVisibility(View.VISIBLE);
				okCancleLinearLayout.setVisibility(View.VISIBLE);

			} else {

				// Any other entry builds filterList.filters.get(tagNo) and makes it current.
				GPUImageFilter gpuImageFilter = GPUImageFilterTools
						.createFilterForType(
								View_Image_Activity.this,
								filterList.filters.get(tagNo));
				switchFilterTo(gpuImageFilter);
			}

			// Fixed starting adjustments for particular entries. The same values are applied to
			// the matching thumbnails in ThumbFiltersAsyncTask.
			if (tagNo == 32) {
				if (mFilterAdjuster != null) {
					mFilterAdjuster.adjust(52);
				}
			}

			if (v.getId() == R.id.reyes) {
				if (mFilterAdjuster != null) {
					mFilterAdjuster.adjust(66);
				}
			}

			if (v.getId() == R.id.perpetua) {
				if (mFilterAdjuster != null) {
					mFilterAdjuster.adjust(57);
				}
			}

			// For tag 48, the slider moves to 50 first, which adjusts the filter set just above.
			// The filter is then rebuilt and set to 50, so filter and slider agree.
			if (tagNo == 48) {
				mSeekBar.setProgress(50);
				GPUImageFilter gpuImageFilter = GPUImageFilterTools
						.createFilterForType(
								View_Image_Activity.this,
								filterList.filters.get(Integer.parseInt((String) v
										.getTag())));
				switchFilterTo(gpuImageFilter);
				mFilterAdjuster.adjust(50);
			}

			// A single render here covers every branch above.
			mGPUImageView.requestRender();
		}

	}

	/**
	 * Click handler for the color swatches. White shows the identity filter and keeps the swatches
	 * visible.
	 */
	public void onColorFilterClick(View v) {

		switch (v.getId()) {

		case R.id.colorWhite1:
			GPUImageFilter gpuImageFilter = new GPUImageFilter();
			switchFilterTo(gpuImageFilter);
			mGPUImageView.requestRender();
			break;

		// Each colored swatch follows the same steps: hide the swatches, show the slider at 50,
		// clear the filter, then build the filter from the swatch's tag and set it to 50 so filter
		// and slider start in step.
		case R.id.colorYellow1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			// setProgress fires onProgressChanged first, which adjusts the previous filter before
			// it is replaced.
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter2 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			// switchFilterTo has just built mFilterAdjuster, so the adjust call that follows needs
			// no null check.
			switchFilterTo(gpuImageFilter2);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorOrange1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter3 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter3);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorRed1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter4 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter4);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorPink1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter5 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter5);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorViolet1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter6 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter6);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorBlue1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter7 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter7);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorAqua1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter8 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter8);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		case R.id.colorGreen1:
			colorFiltersLinearLayout.setVisibility(View.GONE);
			((LinearLayout) mSeekBar.getParent()).setVisibility(View.VISIBLE);
			mSeekBar.setProgress(50);
			switchFilterTo(new GPUImageFilter());
			mGPUImageView.requestRender();
			GPUImageFilter gpuImageFilter9 = GPUImageFilterTools
					.createFilterForType(
							View_Image_Activity.this,
							filterList.filters.get(Integer.parseInt((String) v
									.getTag())));
			switchFilterTo(gpuImageFilter9);
			mFilterAdjuster.adjust(50);
			mGPUImageView.requestRender();
			break;

		default:

			break;
		}

	}

	/**
	 * Prepares a filter for each thumbnail in the basic strip, then applies them on the UI thread.
	 * Each child of linearLayoutInHorizontalScrollView is expected to hold a LinearLayout whose
	 * first child is a GPUImageView tagged with a filter index.
	 */
	class ThumbFiltersAsyncTask extends AsyncTask<Void, Void, ArrayList> {

		ArrayList filteredThumbBitmapArrayList = new ArrayList();
		public ThumbFiltersAsyncTask() {
			
		}

		@Override
		protected ArrayList doInBackground(Void... params) {
			

			int parentCount = linearLayoutInHorizontalScrollView
					.getChildCount();
			for (int i = 0; i < parentCount; i++) {
				
				LinearLayout parentLinearLayout = (LinearLayout) ((LinearLayout) linearLayoutInHorizontalScrollView
						.getChildAt(i))
						.getChildAt(0);

				GPUImageView gpuImageView = (GPUImageView) parentLinearLayout
						.getChildAt(0);
				// Every thumbnail, the unfiltered one included, gets the image from pictureUri.
				handleImageforThumb(pictureUri, gpuImageView);
				int tempTagNo = Integer.parseInt(gpuImageView.getTag().toString());
				// The 111 thumbnail gets no filter, so the list holds one entry fewer than there
				// are children.
				if (tempTagNo != 111) {
					GPUImageFilter gpuImageFilter = GPUImageFilterTools
							.createFilterForType(
									View_Image_Activity.this,
									filterList.filters
											.get(tempTagNo));
					filteredThumbBitmapArrayList.add(gpuImageFilter);
				}
			}
			return filteredThumbBitmapArrayList;
		}

		@Override
		protected void onPostExecute(final ArrayList filteredThumbBitmapArrayList) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The main view is first reset to the unfiltered source image.
					mGPUImageView.mGPUImage.deleteImage();
					handleImage(pictureUri);
					mGPUImageView.setFilter(new GPUImageFilter());
					mGPUImageView.requestRender();
					
					int parentCount = linearLayoutInHorizontalScrollView.getChildCount();
					for (int i = 0; i < parentCount; i++) {
						LinearLayout parentLinearLayout = (LinearLayout) ((LinearLayout) linearLayoutInHorizontalScrollView
								.getChildAt(i))
								.getChildAt(0);

						GPUImageView gpuImageView = (GPUImageView) parentLinearLayout
								.getChildAt(0);
						int tempTagNo = Integer.parseInt(gpuImageView.getTag().toString());
						if (tempTagNo != 111) {
							// Entry i-1 is used for child i, which matches only when the 111
							// thumbnail is child 0 and no other child has that tag. Afterwards,
							// mFilter and mFilterAdjuster refer to thumbnail filters rather than
							// the main view's.
							switchFilterToForThumb((GPUImageFilter) filteredThumbBitmapArrayList.get(i-1), gpuImageView);
							// Same fixed adjustments as in buttonClicked. They go through the
							// shared adjuster, which belongs to this thumbnail only if
							// switchFilterToForThumb replaced it.
							if (tempTagNo == 32) {
								if (mFilterAdjuster != null) {
									mFilterAdjuster.adjust(52);
								}
							}

							if (gpuImageView.getId() == R.id.reyes) {
								if (mFilterAdjuster != null) {
									mFilterAdjuster.adjust(66);
								}
							}

							if (gpuImageView.getId() == R.id.perpetua) {
								if (mFilterAdjuster != null) {
									mFilterAdjuster.adjust(57);
								}
							}

							gpuImageView.requestRender();
						}
					}
					 
				}
			});
			
			// The progress dialog is dismissed after a fixed three-second wait on a separate
			// thread, not when rendering finishes.
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						  e.printStackTrace();
					}
					DialogUtils.dismissProgressDialog();
				}
			});
			
			t.start();
		}

	}

	// Writes the file
	private File saveBitmap(Bitmap bitmap) {
		// Files go into a fixed folder under external storage, which is created if it is absent.
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/snapdeck_filtered_images");
		if (!myDir.isDirectory()) {
			myDir.mkdirs(); // created a folder
		}

		// The name is Image- plus a random number from 0 to 9999, for example Image-4821.jpg. A
		// file that already has that name is deleted and replaced.
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Image-" + n + ".jpg";
		File file = new File(myDir, fname); // saved file
		if (file.exists())
			file.delete();

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The bitmap is written as PNG at quality 100, and a false result is turned into an
			// IOException so it takes the same path as other errors. Any failure prints the error
			// and returns null, which the okImage handler checks.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) // compressed png
				throw new IOException("Image could not be written");
			out.flush();
			out.close();
			Logger.log("TAG", "Image SAVED==========" + file.getAbsolutePath());

		} catch (Exception e) {
			// Write errors are printed and null is returned.
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed again on every path. A second close of a FileOutputStream has
			// no effect.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * Recycles the decoded bitmap, which is also shown in originalImagePreviewView, and dismisses
	 * any progress dialog still showing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null)
			bitmap.recycle();
		DialogUtils.dismissProgressDialog();
	}
}
