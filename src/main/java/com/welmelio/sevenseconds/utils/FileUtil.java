package com.welmelio.sevenseconds.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage checks and folder creation.
 */
public class FileUtil {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Creates the folder and its missing parents.
	 */
	public static void createPath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
