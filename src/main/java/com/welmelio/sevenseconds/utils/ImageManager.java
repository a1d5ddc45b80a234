package com.welmelio.sevenseconds.utils;

import android.widget.ImageView;

/**
 * Loads network images into ImageViews (through UiUtil: Universal Image Loader, cached in memory
 * and on disk).
 */
public class ImageManager {
	private static ImageManager instance;

	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/**
	 * Shows the image at url in the view.
	 */
	public void show(ImageView imageView, String url) {
		UiUtil.setImage(imageView, url);
	}
}
