package com.welmelio.sevenseconds.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.welmelio.sevenseconds.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the album or the camera, lets the system crop it to a square and
 * returns the cropped bitmap to the caller under the "bitmap" extra (RESULT_OK). Cancel, a tap
 * outside the buttons or an abandoned step close it with RESULT_CANCELED.
 */
public class PictureCutActivity extends Activity implements View.OnClickListener {

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "picture_cut.jpg";
	/** Side of the cropped square in pixels. */
	private static final int CUT_SIZE = 300;

	private File tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_cut);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.rl_container).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The camera writes its photo to this file.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getCacheDir();
		}
		tempFile = new File(dir, IMAGE_FILE_NAME);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(capture, CAMERA_REQUEST_CODE);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, IMAGE_REQUEST_CODE);
			break;
		case R.id.rl_container:
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (data != null && data.getData() != null) {
				startPhotoZoom(data.getData());
			} else {
				Toast.makeText(this, "选择图片文件错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case CAMERA_REQUEST_CODE:
			startPhotoZoom(Uri.fromFile(tempFile));
			break;
		case RESULT_REQUEST_CODE:
			Bitmap bitmap = data == null || data.getExtras() == null ? null
					: (Bitmap) data.getExtras().getParcelable("data");
			if (bitmap != null) {
				Intent result = new Intent();
				result.putExtra("bitmap", bitmap);
				setResult(RESULT_OK, result);
			}
			finish();
			break;
		}
	}

	/** System crop of the picture to a CUT_SIZE square returned inline ("data" extra). */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CUT_SIZE);
		intent.putExtra("outputY", CUT_SIZE);
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// No crop screen on this device: the picture is returned uncut, scaled down.
			Bitmap bitmap = decodeScaled(uri);
			if (bitmap != null) {
				Intent result = new Intent();
				result.putExtra("bitmap", bitmap);
				setResult(RESULT_OK, result);
			}
			finish();
		}
	}

	/** The picture decoded with its shorter side reduced to about CUT_SIZE, null if unreadable. */
	private Bitmap decodeScaled(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= CUT_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		tempFile.delete();
		super.onDestroy();
	}
}
