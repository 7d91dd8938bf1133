package pl.peldavio.dgcam;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * @description: Shows the preview of the back camera /front camera
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * 0 selects the back camera and 1 the front one; changeCamera flips between them.
	 */
	private int cameraId = 0;
	int width;
	int height;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private boolean isPreview;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this); // Get notified when the surface is created,
									// changed and destroyed
		// Deprecated setting
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface buffer is fixed at 100x100 whatever size the view is laid out at.
		mHolder.setFixedSize(100, 100);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, now tell the camera where to draw the
		// preview.
		try {

			if (mCamera != null) {
				setCameraSettings(mHolder);
				isPreview = true;
			}

		} catch (IOException e) {
			Log.d("DG_DEBUG", "Error setting camera preview: " + e.getMessage());
		}
	}

	/**
	 * The preview display cannot be changed while the preview runs, so it is stopped, reattached
	 * to the holder and started again on every surface change.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		// Make sure to stop the preview before restarting it.

		if (mCamera != null && mHolder.getSurface() != null){
			// stop preview before making changes
			try {
				mCamera.stopPreview();
			} catch (Exception e) {
				// ignore: tried to stop a non-existent preview
			}

			// start preview again
			try {
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();

			} catch (Exception e) {
				Log.d("DG_DEBUG", "Error starting camera preview: "+ e.getMessage());
			}
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stop the preview and release the camera on a background thread

		 if (mCamera != null) {
		 mCamera.stopPreview();
		 // The preview callback is cleared before release so no further frames are delivered to
		 // it.
		 mCamera.setPreviewCallback(null); final Camera oldCamera = mCamera; mCamera = null; isPreview = false;
		 new Thread() { public void run() {
		 oldCamera.release(); }; }.start();
		 }

	}
    /**
     * <b>public void setFlashMode(String mode)</b> This method is used to set
     * the flash mode of the camera. It takes one of three values 1. ON 2.OFF 3. AUTO
     * @param mode is used via FLASH button
     */
    public void setFlashMode(String mode){
    	// Needs an open camera; mode is expected to be one of the Camera.Parameters FLASH_MODE_*
    	// strings.
    	Camera.Parameters p = mCamera.getParameters();
    	p.setFlashMode(mode);
    	mCamera.setParameters(p);
    }

	/**
	 * Opens the other camera, reattaches it to the same holder and restarts the preview, returning
	 * the new id (0 back, 1 front). The old camera, if one is held, is released first.
	 */
	public int changeCamera() {
		if(mCamera != null){
			if(isPreview) mCamera.stopPreview();
		    mCamera.release(); }
		
		
		switch (cameraId) {
		case 0:
			mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
			cameraId = 1;
			break;
		case 1:
			mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			cameraId = 0;
			break;
		}

		try {
			mHolder.addCallback(this);
			mCamera.setPreviewDisplay(mHolder);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mCamera.startPreview();
			setCameraSettings(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cameraId;
	}
	
	public Camera getCamera(){
		return mCamera;
	}

	/**
	 * Applies fixed portrait settings: 90 degree display and picture rotation, continuous focus,
	 * auto scene and white balance, JPEG at quality 100, flash on. If the device rejects the
	 * parameters, the exception is only printed and the preview is still attached and started.
	 */
	public void setCameraSettings(SurfaceHolder sHolder) throws IOException{

		try {
			mCamera.setDisplayOrientation(90);
		    Camera.Parameters parameters = mCamera.getParameters();
			
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			parameters.setExposureCompensation(0);
			parameters.setPictureFormat(ImageFormat.JPEG);
			parameters.setJpegQuality(100);
			parameters.setRotation(90); // Sets the rotation angle in degrees
			// relative to the orientation of the
			// camera.
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			
			try {
			  mCamera.setParameters(parameters);
			}
			catch(RuntimeException exception) {
				exception.printStackTrace();
			}
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		 mCamera.setPreviewDisplay(sHolder);
		    mCamera.startPreview();
		    isPreview = true;
	}

	/**
	 * Argument order is height first, then width.
	 */
	public void setWidthHeight(int deviceHeight, int width){
		
		
	this.height = deviceHeight;
	this.width = width;
		
	}

	public int getCameraId() {
		return cameraId;
	}
}
