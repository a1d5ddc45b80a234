/*
 * Describes one upload part: a form field name, an image path whose bitmap getValue re-encodes as
 * JPEG at quality 50, and a fixed file name and MIME type.
 */
package com.welmelio.sevenseconds.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class FileForm {

	private String name;
	private String path;

	public FileForm(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public byte[] getValue() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		byte[] data = bos.toByteArray();
		return data;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return "logo.png";
	}

	public String getMineType() {
		return "image/png";
	}

}
