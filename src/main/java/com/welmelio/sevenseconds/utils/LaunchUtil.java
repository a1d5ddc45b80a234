package com.welmelio.sevenseconds.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmelio.sevenseconds.pretty.activity.ImageGalleryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens screens that several lists share.
 */
public class LaunchUtil {

	/**
	 * Opens the gallery at position over the original images, with the thumbnails as placeholders.
	 */
	public static void jumpImageGallery(Context context, int position, List<String> originImageList,
			List<String> thumbnailImageList) {
		Intent intent = new Intent(context, ImageGalleryActivity.class);
		intent.putExtras(ImageGalleryActivity.getInstance(position,
				new ArrayList<String>(originImageList), new ArrayList<String>(thumbnailImageList)));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
