package com.welmelio.sevenseconds.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.app.MyApp;

/**
 * Loads network images into views through universal-image-loader (memory and disk cached).
 */
public class UiUtil {

	private static ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(MyApp.getContext()));
		}
		return loader;
	}

	/** Cached options; defaultRes (0 = none) is shown while loading, for no url and on failure. */
	private static DisplayImageOptions options(int defaultRes) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (defaultRes != 0) {
			builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		}
		return builder.build();
	}

	public static void setImage(ImageView imageView, String url) {
		loader().displayImage(url, imageView, options(0));
	}

	public static void setImage(ImageView imageView, String url, int defaultRes) {
		loader().displayImage(url, imageView, options(defaultRes));
	}

	public static void setImage(ImageView imageView, String url, int defaultRes, ImageView.ScaleType scaleType,
			SimpleImageLoadingListener listener) {
		imageView.setScaleType(scaleType);
		loader().displayImage(url, imageView, options(defaultRes), listener);
	}

	/** A user's head image, the default avatar until it is loaded or when there is none. */
	public static void setAvatar(ImageView imageView, String url) {
		setImage(imageView, url, R.drawable.ic_default_avatar);
	}

	/** Downloads the image; listener gets the bitmap (onLoadingComplete) or the failure. */
	public static void saveImage2Local(String url, SimpleImageLoadingListener listener) {
		loader().loadImage(url, options(0), listener);
	}
}
