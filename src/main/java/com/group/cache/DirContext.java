package com.group.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own directories, made once in MyApp.onCreate. They live under the app's external
 * files dir (the internal files dir when no external storage is mounted).
 */
public class DirContext {

	public enum DirEnum {
		/** Images saved from the gallery. */
		SAVE_IMAGE("image");

		private final String name;

		DirEnum(String name) {
			this.name = name;
		}
	}

	private static DirContext instance;
	private File mRootDir;

	private DirContext() {
	}

	public static DirContext getInstance() {
		if (instance == null) {
			instance = new DirContext();
		}
		return instance;
	}

	public void initCacheDir(Context context) {
		mRootDir = context.getExternalFilesDir(null);
		if (mRootDir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mRootDir = context.getFilesDir();
		}
		for (DirEnum dirEnum : DirEnum.values()) {
			getDir(dirEnum);
		}
	}

	/** The directory, created if it is missing. */
	public File getDir(DirEnum dirEnum) {
		File dir = new File(mRootDir, dirEnum.name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
