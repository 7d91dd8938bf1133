/*
 * Keeps one picked picture path and sends it with the text. The post button checks the network and
 * the text, then postBudThought reads the text on the UI thread and runs sendBudThoughtToServer on
 * a new thread, coming back to the UI thread to report. onActivityResult fills
 * budThoughtImageRealPath and the thumbnail from the ImageSelectionDialog result; the cancel
 * button clears them. Only the path set when the post starts is sent.
 */
package com.elrator.app.tabs.lounge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.app.utilitypack.utils.CommonUtils;
import com.android.app.utilitypack.utils.DialogUtils;
import com.android.app.utilitypack.web.HttpsConnection;
import com.android.app.utilitypack.web.NetworkUtils;
import com.elrator.app.Logger;
import com.elrator.app.R;
import com.elrator.app.dialogs.ImageSelectionDialog;
import com.elrator.app.utils.SharedPref;
import com.elrator.app.utils.URLS;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a bud thought (text with @mentions and #hashtags, optional picture) with the same
 * multipart request the comment screen uses; bud_thought_id "0" makes it a new post. On success the
 * open feeds are told to reload and the screen closes.
 */
public class AddBudThoughtActivity extends Activity {

    /**
     * budThoughtImageRealPath is null while no picture is chosen, and then no picture part is
     * sent; budThoughtId comes unchanged from the intent extra.
     */
    private String budThoughtId, budThoughtImageRealPath;
    private EditText budThoughtET;
    private ImageButton budThoughtImageBtn, cancelImageBtn;
    private ImageSelectionDialog imageSelectionPopup;
    private int defaultImageWidth, defaultImageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_bud_thought);
        budThoughtId = getIntent().getStringExtra("bud_thought_id");

        budThoughtET = (EditText) findViewById(R.id.budThoughtET);
        budThoughtImageBtn = (ImageButton) findViewById(R.id.budThoughtImageIBtn);
        cancelImageBtn = (ImageButton) findViewById(R.id.budThoughtCancelIBtn);
        cancelImageBtn.setVisibility(View.GONE);
        budThoughtImageBtn.setOnClickListener(clickListener);
        cancelImageBtn.setOnClickListener(clickListener);
        findViewById(R.id.budThoughtPostBtn).setOnClickListener(clickListener);

        // Picked pictures are shown as thumbnails of the placeholder's size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_thumb);
        // These sizes are the box the picked picture's thumbnail is read into in onActivityResult.
        defaultImageWidth = bitmap.getWidth();
        defaultImageHeight = bitmap.getHeight();
        bitmap.recycle();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.budThoughtCancelIBtn:
                budThoughtImageBtn.setImageResource(R.drawable.add_thumb);
                cancelImageBtn.setVisibility(View.GONE);
                // Clearing the path is what drops the picture from the post; the button image
                // alone is not read when posting.
                budThoughtImageRealPath = null;
                break;

            case R.id.budThoughtImageIBtn:
                // The dialog is built once and reused on later taps.
                if (imageSelectionPopup == null) {
                    imageSelectionPopup = new ImageSelectionDialog(AddBudThoughtActivity.this,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    imageSelectionPopup.getWindow().getAttributes().windowAnimations = R.style.Animations_MediaPopupWindow;
                }
                imageSelectionPopup.show();
                break;

            case R.id.budThoughtPostBtn:
                // Posting needs a connection and non-blank text; blank means only spaces too,
                // since the text is trimmed for this check.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    DialogUtils.showInfoDialog(AddBudThoughtActivity.this, "Alert!",
                            " Network does not exists." + "\n Please connect and try again.");
                } else if (budThoughtET.getText().toString().trim().length() == 0) {
                    // Like a comment, a bud thought needs text even when a picture is chosen.
                    budThoughtET.setError(getString(R.string.addbt_empty));
                } else {
                    postBudThought();
                }
                break;
            }
        }
    };

    private void postBudThought() {
        // The text is read here on the UI thread; the worker thread only gets this copy.
        final String budThoughtText = budThoughtET.getText().toString();
        DialogUtils.showProgressDialog(this, "", getString(R.string.addbt_posting), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The upload blocks, so it runs off the UI thread; the toast, broadcast and finish
                // happen back on the UI thread.
                final boolean isSent = sendBudThoughtToServer(budThoughtText);
                DialogUtils.dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSent) {
                            Toast.makeText(getApplicationContext(), R.string.addbt_sent, Toast.LENGTH_LONG).show();
                            // BudBaseActivity and the dispensary screens listen for this action;
                            // the lounge feed reloads through onBudthoughtAdded.
                            sendBroadcast(new Intent("com.elrator.app.tabs.lounge.AddBudThoughtActivity"));
                            // The lounge feed is only told directly when its static reference is
                            // set.
                            if (LoungeBaseActivity.LoungeBaseActivityRefrence != null) {
                                LoungeBaseActivity.LoungeBaseActivityRefrence.onBudthoughtAdded();
                            }
                            // The screen closes only on success; on failure it stays open with the
                            // text and picture so the user can post again.
                            finish();
                        } else {
                            DialogUtils.showInfoDialog(AddBudThoughtActivity.this, "Alert!",
                                    getString(R.string.addbt_failed));
                        }
                    }
                });
            }
        }).start();
    }

    private boolean sendBudThoughtToServer(String budThoughtText) {
        try {
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The sender is the UserId stored in shared preferences at login.
            String userId = SharedPref.getUserDetailsFromSP(getApplicationContext()).get("UserId");
            multipartEntity.addPart("UserId", new StringBody(userId));
            if (budThoughtImageRealPath != null) {
                // The MIME subtype is whatever follows the last dot of the path, as for comments.
                String fileExt = budThoughtImageRealPath.substring(budThoughtImageRealPath.lastIndexOf(".") + 1);
                // For example a path ending in photo.jpeg is sent as image/jpeg.
                multipartEntity.addPart("budThoughtPicture",
                        new FileBody(new File(budThoughtImageRealPath), "image/" + fileExt));
            }
            // The text is sent as UTF-8 so mentions, hashtags and other non-ASCII text keep their
            // characters.
            multipartEntity.addPart("bud_thought", new StringBody(budThoughtText, Charset.forName("UTF-8")));
            multipartEntity.addPart("bud_thought_id", new StringBody(budThoughtId));

            String response = HttpsConnection.createHttpConnection(getApplicationContext())
                    .openHttpConnection_post_All_Multipart(multipartEntity, URLS.BASE_URL + URLS.ADD_BUDTHOUGHT_URL, null);
            Logger.log("sendBudThoughtToServer Response", response);
            // Success means the reply's "success" field is the string "1"; any other value gives
            // false and the failure dialog.
            return new JSONObject(response).getString("success").equals("1");
        } catch (UnsupportedEncodingException e) {
            Logger.printException(e);
        } catch (JSONException e) {
            Logger.printException(e);
        }
        // Reached when building the parts or reading the JSON reply fails.
        return false;
    }

    /** Gallery (2222) and camera (1111) results of ImageSelectionDialog, read as the comment screen does. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only gallery and camera requests go on; a cancelled camera result is still read, and if
        // no picture can be decoded from it nothing changes.
        if ((resultCode != Activity.RESULT_OK && !(requestCode == 1111 && resultCode == Activity.RESULT_CANCELED))
                || (requestCode != 2222 && requestCode != 1111)) {
            return;
        }
        try {
            Uri photoUri = data != null ? data.getData() : null;
            // A gallery result always needs its data Uri; only the camera falls back to the
            // dialog's file.
            if (photoUri == null && requestCode == 1111) {
                // the camera returned no data: the photo is in the file the dialog asked for
                photoUri = ImageSelectionDialog.getMediaPopupPhotoUri();
            }
            Bitmap thumbbitmap = photoUri == null ? null
                    : CommonUtils.readThumbImageFromExistingPath(photoUri, this, defaultImageWidth, defaultImageHeight);
            // Path, thumbnail and cancel button change together, and only when a thumbnail could
            // be read, so a failed pick keeps the earlier picture.
            if (thumbbitmap != null) {
                // Gallery picks and content Uris are turned into a file path through CommonUtils;
                // a plain file Uri already carries its path.
                budThoughtImageRealPath = requestCode == 2222 || "content".equals(photoUri.getScheme())
                        ? CommonUtils.getRealPathOfGalleryPhotosFromURI(photoUri, this) : photoUri.getPath();
                budThoughtImageBtn.setImageBitmap(thumbbitmap);
                cancelImageBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
