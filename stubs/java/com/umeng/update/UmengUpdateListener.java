package com.umeng.update;

/**
 * Stand-in for Umeng's update check callback, written for this app.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
