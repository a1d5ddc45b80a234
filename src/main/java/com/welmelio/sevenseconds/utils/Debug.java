package com.welmelio.sevenseconds.utils;

import android.util.Log;

/**
 * Debug output to the error log.
 */
public class Debug {

	private static final String TAG = "Debug";

	public static void e(String msg) {
		e(TAG, msg);
	}

	/** A null message is written as "null" (Log refuses null). */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
