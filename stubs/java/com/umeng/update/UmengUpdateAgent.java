package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent, written for this app with only the members it calls: an
 * update check that finds no newer version and reports so on the main thread to the listener set
 * at that time (there is no update service).
 */
public class UmengUpdateAgent {

	/** Umeng's status code for "no update". */
	private static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO, new UpdateResponse(false));
				}
			}
		});
	}
}
