package org.lasque.tusdk.core;

import android.content.Context;

/**
 * Stand-in for TuSdk's entry point, written for this app: there is no image SDK to start, so
 * init and the debug-log switch do nothing.
 */
public class TuSdk {

	public static void init(Context context, String key) {
	}

	public static void enableDebugLog(boolean enable) {
	}
}
