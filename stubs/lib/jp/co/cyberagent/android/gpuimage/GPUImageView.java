// Stand-in for GPUImage (GPUImageView): an ImageView without OpenGL that shows the picture unfiltered and saves
// it as JPEG under Pictures/<folder>/<name>.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {

    private static final String TAG = "GPUImageView";

    public GPUImage mGPUImage = new GPUImage(this);

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Decodes the picture subsampled to about the view's width (the screen width if not fixed); any thread. */
    public void setImage(Uri uri) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int size = params != null && params.width > 0 ? params.width : getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        mGPUImage.setImage(decode(uri, options));
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void requestRender() {
    }

    /** Writes the picture in the background and reports its file Uri on the main thread. */
    public void saveToPictures(final String folderName, final String fileName,
            final GPUImage.OnPictureSavedListener listener) {
        final Bitmap bitmap = mGPUImage.getBitmapWithFilterApplied();
        if (bitmap == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        folderName);
                final File file = new File(folder, fileName);
                folder.mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.e(TAG, "cannot save " + file, e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPictureSaved(Uri.fromFile(file));
                    }
                });
            }
        }).start();
    }
}
