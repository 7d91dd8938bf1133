// Small working replacement of the in-house utility library: an ImageView that loads a remote
// picture (through Picasso, which drops a late result when the view gets a newer URL) and hides
// its ProgressBar when done.
package com.android.app.utilitypack.smart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SmartImageView extends ImageView {

    private int bitmapWidth;
    private int bitmapHeight;
    private boolean imageDownloaded;

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Size the picture is decoded at (at most); 0 means no scaling. */
    public void setImageBitmapWidthHeight(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public boolean isImageDownloaded() {
        return imageDownloaded;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(String url, final ProgressBar progressBar) {
        imageDownloaded = false;
        if (TextUtils.isEmpty(url)) {
            hide(progressBar);
            return;
        }
        RequestCreator request = Picasso.with(getContext()).load(url).noPlaceholder();
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            request.resize(bitmapWidth, bitmapHeight).centerInside().onlyScaleDown();
        }
        request.into(this, new Callback() {
            @Override
            public void onSuccess() {
                imageDownloaded = true;
                hide(progressBar);
            }

            @Override
            public void onError() {
                hide(progressBar);
            }
        });
    }

    private static void hide(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
