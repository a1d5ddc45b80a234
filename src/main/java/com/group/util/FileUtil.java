/*
 * Writes the bitmap into the given file as a quality-100 JPEG, first creating the parent
 * directories. A successful write is followed by the media-scanner broadcast, while a failed one
 * deletes the partial file. The listener is called synchronously either way.
 */
package com.group.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG file and announces it to the media scanner so the gallery lists it.
 */
public class FileUtil {

	public interface OnDownloadBitmapListener {
		void onResult(boolean isSuccess, String path);
	}

	public static void saveImageToGallery(Context context, File file, Bitmap bitmap, OnDownloadBitmapListener listener) {
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		boolean saved;
		try {
			out = new FileOutputStream(file);
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			saved = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close also counts as failure, since data still buffered may never
					// have reached the file.
					saved = false;
				}
			}
		}
		if (saved) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} else {
			file.delete();
		}
		// The path is reported even on failure, when that file has already been deleted.
		listener.onResult(saved, file.getAbsolutePath());
	}
}
