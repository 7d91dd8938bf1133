// Stand-in for Google Analytics SDK v3 (EasyTracker): screen and event tracking that sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import java.util.Map;

public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
