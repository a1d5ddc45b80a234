package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Replacement of xUtils' BitmapUtils, written for this app with only the members it calls: shows
 * an image URL or a local file path in an ImageView through universal-image-loader.
 */
public class BitmapUtils {

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(ImageView view, String uri) {
		// universal-image-loader needs a scheme; xUtils also takes plain file paths.
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, view);
	}
}
