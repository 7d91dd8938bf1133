/*
 * Shows a popup with camera, gallery and cancel buttons and starts the matching system activity on
 * the host Activity. The result comes back to that Activity's onActivityResult with request code
 * 1111 for the camera or 2222 for the gallery. Any button press dismisses the dialog after its
 * action has been started. For the camera, the target file's file Uri is kept in the static
 * mediaPopupPhotoUri, so it can still be read through getMediaPopupPhotoUri after the dialog is
 * gone. Each new dialog resets that field to null first.
 */
package com.elrator.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.utils.CameraFileProvider;

import java.io.File;

public class ImageSelectionDialog extends Dialog {

    private Activity activity;

    /**
     * Static so it outlives the dismissed dialog. It holds null until openDeviceCamera names a
     * file, and stays null if setup throws before that point.
     */
    public static Uri mediaPopupPhotoUri = null;

    public ImageSelectionDialog(Activity activity, int theme) {
        super(activity, theme);
        mediaPopupPhotoUri = null;
        this.activity = activity;
        setContentView(R.layout.layout_image_selection_popup);

        findViewById(R.id.cameraBtn).setOnClickListener(clickListener);
        findViewById(R.id.galleryBtn).setOnClickListener(clickListener);
        findViewById(R.id.cancelBtn).setOnClickListener(clickListener);
    }

    /**
     * Cancel has no case of its own; like the other buttons it falls through to dismiss(), which
     * runs only after the chosen activity has been started.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.cameraBtn:
                    openDeviceCamera();
                    break;
                case R.id.galleryBtn:
                    openDeviceGalley();
                    break;
            }
            dismiss();
        }
    };

    private void openDeviceGalley() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setType("image/*");
        activity.startActivityForResult(galleryIntent, 2222);
    }

    private void openDeviceCamera() {
        try {
            String state = Environment.getExternalStorageState();
            File folder = null;
            // On mounted external storage the photo goes to the app's own folder, which this app
            // (CameraFileProvider writes the camera's photo) may write without a storage permission.
            // If external storage is not mounted, the photo goes to the app cache directory instead.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                folder = activity.getExternalFilesDir(null);
            } else {
                folder = activity.getApplicationContext().getCacheDir();
            }
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The package name is followed by the current millisecond clock and .png, so each
            // capture gets a new file name instead of overwriting an earlier photo.
            File newFile = new File(folder, activity.getPackageName() + System.currentTimeMillis() + ".png");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mediaPopupPhotoUri = Uri.fromFile(newFile);
            // From Android 7 the camera gets a content Uri for the same file (a file Uri would throw).
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? mediaPopupPhotoUri
                    : CameraFileProvider.getUriForFile(newFile));
            activity.startActivityForResult(intent, 1111);
        } catch (Exception e) {
            Logger.printException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static Uri getMediaPopupPhotoUri() {
        return mediaPopupPhotoUri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
