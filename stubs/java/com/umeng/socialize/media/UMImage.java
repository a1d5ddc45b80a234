package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share image, written for this app: holds the image (URL, file, bitmap or
 * resource id) given to a share.
 */
public class UMImage {

	private final Object image;

	public UMImage(Context context, Object image) {
		this.image = image;
	}
}
