/*
 * Shrinks an image file to fit a given width and height, writing the smaller copy to a fixed file
 * on external storage and returning the path to use; any failure falls back to the original path.
 */
package com.elrator.app.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elrator.app.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DecodeUtil {

	public DecodeUtil() {

	}

	public String decodeFile(String url, int DESIREDWIDTH, int DESIREDHEIGHT) {
		String strMyImagePath = null;
		Bitmap scaledBitmap = null;
		try {

			// Decoded with FIT logic against the requested size; if it already fits, e.g. 640x480
			// against 800x600, the original path is returned and nothing is written.
			Bitmap unscaledBitmap = ScalingUtilities.decodeFile(url,DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
			
			if (unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT) {
				// Already small enough, keep the original file
				unscaledBitmap.recycle();
				return url;
			} else {
                
			
				scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT,
						ScalingUtilities.ScalingLogic.FIT);
			}
			String extr = Environment.getExternalStorageDirectory().toString();
			File mFolder = new File(extr + "/ELRATOR");
			if (!mFolder.exists()) {
				mFolder.mkdir();
			}

			// Every call writes this same file, so a path returned earlier shows the newest image
			// after the next call.
			String s = "tmp.png";
			
				File f = new File(mFolder.getAbsolutePath(), s);

				strMyImagePath = f.getAbsolutePath();
				Logger.log("strMyImagePath", strMyImagePath);

				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(f);
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException e) {
					Logger.printException(e);
					strMyImagePath = url;
				} catch (Exception e) {
					Logger.printException(e);
					strMyImagePath = url;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							Logger.printException(e);
						}
					}
				}
				scaledBitmap.recycle();
			} catch (Throwable e) {
			
		}

		// Also reached after the swallowed Throwable above, e.g. OutOfMemoryError while decoding;
		// with no output path set, the original url is returned.
		if (strMyImagePath == null) {
			return url;
		}
		return strMyImagePath;

	}


}
