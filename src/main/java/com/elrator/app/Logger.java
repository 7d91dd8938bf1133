package com.elrator.app;

import android.util.Log;

/**
 * The app's log: android.util.Log behind one debug switch.
 */
public class Logger {

	public static boolean DEBUG = true;

	public static void log(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void printException(Exception e) {
		if (DEBUG)
			Log.e("ElraTor", "Exception", e);
	}
}
