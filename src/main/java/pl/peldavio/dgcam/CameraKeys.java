/*
 * Request codes and an intent extra key shared by the camera activity's result handling.
 */
package pl.peldavio.dgcam;

public class CameraKeys {
	public static final int REQUEST_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_CAMERA = 1111;
	public static final int REQUEST_CODE_GALLERY = 2222;
	public static final String IMAGE_PATH= "image_path";

}
