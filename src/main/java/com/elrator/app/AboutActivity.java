package com.elrator.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * About the app: a child of the More tab.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
    }
}
