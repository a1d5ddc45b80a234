package com.group.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's disk caches (internal and external cache dirs, where the image loaders and Volley
 * keep their files): their size and clearing them. Directories stay so the caches keep working.
 */
public class Disker {

	private Context mContext;

	public Disker(Context context) {
		this.mContext = context;
	}

	/** Bytes held by the caches. */
	public long getSize() {
		return sizeOf(mContext.getCacheDir()) + sizeOf(mContext.getExternalCacheDir());
	}

	public void deleteCache() {
		deleteFiles(mContext.getCacheDir());
		deleteFiles(mContext.getExternalCacheDir());
	}

	private long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
	}
}
