package com.welmelio.sevenseconds.found.mall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced sample size, so large photos fit the screen without
 * running out of memory.
 */
public class BitmapAirUtil {
	private static BitmapAirUtil bitmapAirUtil;

	public static BitmapAirUtil getInstance() {
		if (bitmapAirUtil == null) {
			bitmapAirUtil = new BitmapAirUtil();
		}
		return bitmapAirUtil;
	}

	private BitmapAirUtil() {
	}

	/**
	 * Sample size for options (bounds already decoded). maxNumOfPixels (-1 = no limit) gives the
	 * least size that keeps the pixel count within it; minSideLength (-1 = none) gives the largest
	 * size that still leaves the shorter side that long, taken unless it is below the least size.
	 * The size is rounded up to a power of two up to 8, and to a multiple of 8 above.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int size = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		if (minSideLength != -1) {
			size = Math.max(size, (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength)));
		}
		if (size > 8) {
			return (size + 7) / 8 * 8;
		}
		int rounded = 1;
		while (rounded < size) {
			rounded *= 2;
		}
		return rounded;
	}

	/**
	 * The file at path decoded to fit within width x height, keeping its proportions; null when
	 * the file cannot be decoded.
	 */
	public Bitmap getBitmapThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
