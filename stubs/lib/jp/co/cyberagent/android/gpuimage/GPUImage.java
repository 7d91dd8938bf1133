// Stand-in for GPUImage (GPUImage): holds the picture of its GPUImageView and shows it there; filters are not
// applied, so the "filtered" bitmap is the picture as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.net.Uri;

public class GPUImage {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final GPUImageView mView;
    private volatile Bitmap mBitmap;

    GPUImage(GPUImageView view) {
        mView = view;
    }

    /** May be called off the main thread: the view shows whatever picture is current when the post runs. */
    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        mView.post(new Runnable() {
            @Override
            public void run() {
                mView.setImageBitmap(mBitmap);
            }
        });
    }

    public void deleteImage() {
        setImage(null);
    }

    public Bitmap getBitmapWithFilterApplied() {
        return mBitmap;
    }
}
