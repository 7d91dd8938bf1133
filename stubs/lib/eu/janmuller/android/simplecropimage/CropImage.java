// Small working replacement of simple-crop-image's CropImage: with no screen of its own it crops
// the picture at extra "image-path" to the asked aspect (centre crop), saves it to the Uri/path in
// extra "image_path" (else beside the source) and returns that file as extra "image-path" and data.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    private static final String OUTPUT = "image_path";
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String source = intent.getStringExtra(IMAGE_PATH);
            Object output = intent.getExtras().get(OUTPUT);
            String target = output instanceof Uri ? ((Uri) output).getPath()
                    : output != null ? output.toString() : source.replaceFirst("(\\.[^./]*)?$", "_crop.jpg");
            Bitmap cropped = crop(source, intent.getIntExtra(ASPECT_X, 0), intent.getIntExtra(ASPECT_Y, 0));
            FileOutputStream out = new FileOutputStream(target);
            try {
                cropped.compress(target.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, target).setData(Uri.fromFile(new File(target))));
        } catch (Exception e) {
            Log.w("CropImage", "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Decodes the picture (at most MAX_SIDE a side) and cuts the largest centred aspectX:aspectY part. */
    private static Bitmap crop(String path, int aspectX, int aspectY) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
    }
}
