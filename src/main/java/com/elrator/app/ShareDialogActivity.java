/*
 * Builds a plain-text ACTION_SEND with the app name as subject and the share text as body, shows
 * the chooser, then finishes at once, so this activity never shows a layout of its own.
 */
package com.elrator.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invites friends to the app through the device's share sheet, then closes.
 */
public class ShareDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app_title)));
        finish();
    }
}
