package com.welmelio.sevenseconds.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captures a view as a bitmap for sharing.
 */
public class ScreenshotUtil {

	/**
	 * Draws the view into a bitmap and also writes it to ScreenshotUtil.jpg in the public DCIM
	 * folder, the file that share intents stream.
	 */
	public static Bitmap getBitmapByView(Activity activity, View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		File file = new File(dir, "ScreenshotUtil.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean written;
			try {
				written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			if (!written) {
				throw new IOException("JPEG encoding failed");
			}
		} catch (IOException e) {
			// the bitmap is still returned when the file cannot be written;
			// an earlier screenshot is removed so it is not shared instead
			Log.w("ScreenshotUtil", "Could not write screenshot file", e);
			file.delete();
		}
		return bitmap;
	}
}
