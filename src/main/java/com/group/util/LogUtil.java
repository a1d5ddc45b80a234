package com.group.util;

import android.util.Log;

/**
 * Debug log that can be switched off. With trace on, each line also names the calling class,
 * method and line.
 */
public class LogUtil {

	private static boolean debuggable;
	private static boolean trace;

	public static void setDebuggable(boolean debuggable) {
		LogUtil.debuggable = debuggable;
	}

	public static void trace(boolean trace) {
		LogUtil.trace = trace;
	}

	public static void d(String tag, String msg) {
		if (!debuggable) {
			return;
		}
		if (trace) {
			StackTraceElement caller = new Throwable().getStackTrace()[1];
			msg = caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + "): " + msg;
		}
		Log.d(tag, msg);
	}
}
