package org.lasque.tusdk.core;

import android.content.Context;

/**
 * Stand-in for TuSdk's entry point, written for this app: records the app key and the debug-log
 * switch (there is no image SDK to start).
 */
public class TuSdk {

	public static String appKey;
	public static boolean debugLog;

	public static void init(Context context, String key) {
		appKey = key;
	}

	public static void enableDebugLog(boolean enable) {
		debugLog = enable;
	}
}
