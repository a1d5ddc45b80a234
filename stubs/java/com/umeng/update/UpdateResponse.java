package com.umeng.update;

/**
 * Stand-in for Umeng's update check answer, written for this app: whether a newer version exists.
 */
public class UpdateResponse {

	public final boolean hasUpdate;

	public UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
