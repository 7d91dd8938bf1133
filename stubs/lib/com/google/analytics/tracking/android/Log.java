// Stand-in for Google Analytics SDK v3 (Log): its logger, writing to logcat.
package com.google.analytics.tracking.android;

public class Log {

    public static void v(String msg) {
        android.util.Log.v("GoogleAnalytics", msg);
    }
}
