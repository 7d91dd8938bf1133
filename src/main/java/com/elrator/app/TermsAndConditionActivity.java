/*
 * Loads the terms URL into the layout's WebView when the screen is created; nothing else happens
 * here.
 */
package com.elrator.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.elrator.app.utils.URLS;

/**
 * Shows the terms and conditions page (URLS.TERMS_AND_CONDITIONS_URL), opened from registration.
 */
public class TermsAndConditionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_terms_and_condition);
        ((WebView) findViewById(R.id.termsWebView)).loadUrl(URLS.TERMS_AND_CONDITIONS_URL);
    }
}
