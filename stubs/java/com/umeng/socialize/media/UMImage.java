package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share image, written for this app: the image given to a share, which
 * is not kept since no share is sent.
 */
public class UMImage {

	public UMImage(Context context, Object image) {
	}
}
