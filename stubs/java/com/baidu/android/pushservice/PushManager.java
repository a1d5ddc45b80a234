package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for Baidu push, written for this app: startWork only records the key it was called
 * with (there is no push service).
 */
public class PushManager {

	public static String apiKey;

	public static void startWork(Context context, int type, String key) {
		apiKey = key;
	}
}
