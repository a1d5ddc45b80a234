/*
 * Lets the user pick a gallery image or take a camera photo, then either crops and uploads it as
 * the avatar or profile background, or hands the full bitmap back to the caller. The "type" and
 * "background" intent extras choose the path: onClick starts the capture or picker,
 * onActivityResult sends the result to startPhotoZoom or getFullImageToView, and the crop result
 * is turned into a string by BitmapUtil and posted by updateUserAvatar. The camera and the
 * background crop share one DCIM temp file, which onDestroy deletes.
 */
package com.welmelio.sevenseconds.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.group.cache.Disker;
import com.welmelio.sevenseconds.BaseActivity;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.Constant;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.net.MyJsonHttpResponseHandler;
import com.welmelio.sevenseconds.net.NetUtil;
import com.welmelio.sevenseconds.utils.BitmapUtil;
import com.welmelio.sevenseconds.utils.FileUtil;
import com.welmelio.sevenseconds.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置头像
 */
public class SetImageActivity extends BaseActivity implements View.OnClickListener {

	/** 使用照相机拍照获取图片 */
	private static final int CAMERA_REQUEST_CODE = 1;

	/** 使用相册中的图片 */
	private static final int IMAGE_REQUEST_CODE = 0;

	/** 裁剪请求码 */
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Name of the shared temp file in the public DCIM directory, written by the camera and, in
	 * background mode, by the crop activity.
	 */
	private static final String IMAGE_FILE_NAME = "image.jpg";

	/**
	 * Created anew on each upload so its cache can be cleared first.
	 */
	Disker disker;

	/**
	 * -1 (the default when the extra is absent) means crop and upload; any other value skips
	 * cropping and returns the full bitmap to the caller.
	 */
	private int type = -1;

	Uri imageUri = null;
	
	/**
	 * 1 selects background mode (4:3 crop written to imageUri, background endpoint); any other
	 * value, including the default 0, selects avatar mode (1:1, 200x200, bitmap returned in the
	 * crop result).
	 */
	private int background;
	/**
	 * Stays null when no storage card is mounted.
	 */
	File tempFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content view is set, so this call comes
		// ahead of super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_picture_cut;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		background = getIntent().getIntExtra("background", 0);
		// The inherited title bar is hidden because this screen has no title.
		tb_rl.setVisibility(View.GONE);

		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.rl_container).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		type = getIntent().getIntExtra("type", -1);

		// Without mounted storage there is nowhere for the camera to write, so the activity closes
		// and imageUri stays null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			tempFile = new File(path, IMAGE_FILE_NAME);
			imageUri = Uri.fromFile(tempFile);
		} else {
			Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", 0).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result other than RESULT_CANCELED is handled, including custom result codes.
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 调用Gallery返回的
				if (type == -1) {
					startPhotoZoom(data.getData());
				} else {
					getFullImageToView(getPathFromUri(data.getData()));
				}
				break;
			case CAMERA_REQUEST_CODE:
				if (type == -1) {
					// imageUri was built with Uri.fromFile(tempFile), so both branches crop the
					// same camera file.
					if(background ==1){
						startPhotoZoom(imageUri);
					}else{
						startPhotoZoom(Uri.fromFile(tempFile));
					}
				} else {
					// The camera wrote its full-size photo to imageUri, so its file path is read
					// directly.
					getFullImageToView(imageUri.getPath());
				}
				break;
			// 取得裁剪后的图片
			case RESULT_REQUEST_CODE:
				// In background mode the crop wrote to imageUri through EXTRA_OUTPUT, so the image
				// is decoded from there; in avatar mode the cropped bitmap comes back in the
				// result intent.
				if(background ==1){
					if(imageUri!=null)
						decodeUriAsBitmap(imageUri);
				}else{
					if (data != null) {
						getImageToView(data);
					}
				}
				
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// The request code is RESULT_REQUEST_CODE, so the crop result lands in the third case of
		// onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		
		if(background ==1){
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			// Output size is 320x240 dip converted to pixels, matching the 4:3 aspect.
			intent.putExtra("outputX", Util.dipTopx(this, 320));
			intent.putExtra("outputY", Util.dipTopx(this, 240));
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
		}else{
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			// The 200x200 avatar is small enough to return inside the result intent's "data"
			// extra.
			intent.putExtra("return-data", true);
		}

		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private String getPathFromUri(Uri uri) {
		// Non-file URIs are queried for the MediaStore DATA column; a file URI, a null cursor or
		// an empty cursor falls back to uri.getPath().
		String path = null;
		if (!"file".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path != null ? path : uri.getPath();
	}

	/**
	 * Reads the cropped bitmap from the "data" extra and uploads it as a string; nothing is
	 * uploaded when the intent has no extras.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");			
			String imgUrl = BitmapUtil.getInstance().bitmapToString(photo);
			updateUserAvatar(imgUrl);
		}
	}
	/**
	 * Decodes the crop output written to the URI; if the file cannot be opened the method returns
	 * and nothing is uploaded.
	 */
	private void decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String imgUrl = BitmapUtil.getInstance().bitmapToString(bitmap);
		updateUserAvatar(imgUrl);
	}
	/**
	 * 压缩图片
	 * 
	 * @param path
	 */
	private void getFullImageToView(String path) {
		Bitmap bitmap = null;
		File eventImageFile = new File(path);
		if (eventImageFile.length() >= Constant.UPLOADIMAGESIZELIMIT) {
			bitmap = getBitamp(new File(compressImage(eventImageFile.getAbsolutePath())));
		} else {
			bitmap = getBitamp(eventImageFile);
		}

		Intent data = new Intent();
		data.putExtra("bitmap", bitmap);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	private Bitmap getBitamp(File protraitFile) {
		FileInputStream fis = null;
		Bitmap bmp = null;
		try {
			fis = new FileInputStream(protraitFile);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds are read first, and the image is sampled down to the height compressImage
			// aims at, so the bitmap fits in the result intent. A compressed file stays at 1.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(protraitFile.getPath(), options);
			options.inJustDecodeBounds = false;
			// Example: an avatar image 1000 px high gives 1000/200 = 5; an image 150 px high gives
			// 0, which Math.max lifts to 1.
			options.inSampleSize = Math.max(1, options.outHeight / (background == 1 ? Util.dipTopx(this, 320) : 200));
			bmp = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
					// Requests a garbage collection after the stream is closed, since large
					// bitmaps may have just been decoded.
					System.gc();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmp;
	}

	/**
	 * Samples the image down to about the target height, re-encodes it as JPEG and returns the new
	 * file's path.
	 */
	private String compressImage(String picPath) {
		String imgPath = null;
		File f = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
		Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
		options.inJustDecodeBounds = false;
		int be ;
		if(background ==1){			
			// Example: outHeight 3000 and dipTopx(320) = 640 give 3000/640 = 4.6875, truncated to
			// 4.
			be = (int) ((float) options.outHeight / Util.dipTopx(this, 320));
		}else{	
			be = (int) (options.outHeight / 200f);
		}
		// Images shorter than the target height give 0, which is raised to 1 (no sampling).
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(picPath, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + " " + h);

		// The target directory is created only when an SD card is present.
		if (FileUtil.isSdcardExisting()) {
			FileUtil.createPath(Constant.PROJECTIMAGEPATH);
		}
		// The new file keeps a png or jpg source extension (otherwise .jpg) and a name from
		// Util.getNowDate(). The data is always JPEG-encoded at quality 100.
		if (picPath.endsWith(".png")) {
			imgPath = Constant.PROJECTIMAGEPATH + Util.getNowDate() + ".png";
		} else if (picPath.endsWith(".PNG")) {
			imgPath = Constant.PROJECTIMAGEPATH + Util.getNowDate() + ".PNG";
		} else if (picPath.endsWith(".jpg")) {
			imgPath = Constant.PROJECTIMAGEPATH + Util.getNowDate() + ".jpg";
		} else if (picPath.endsWith(".JPG")) {
			imgPath = Constant.PROJECTIMAGEPATH + Util.getNowDate() + ".JPG";
		} else {
			imgPath = Constant.PROJECTIMAGEPATH + Util.getNowDate() + ".jpg";
		}
		f = new File(imgPath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
			// The stream is flushed and closed only when compress reports success.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
				fOut.flush();
				fOut.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgPath;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// EXTRA_OUTPUT makes the camera write its full-size photo to tempFile instead of
			// returning a thumbnail.
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);		
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;

		case R.id.btn_pick_photo:
			Intent intentFromGallery = new Intent();
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			break;

		// A tap on the outer container closes the screen just like Cancel.
		case R.id.rl_container:
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	/***
	 * 上传图片
	 */
	private void updateUserAvatar(String BaseImg) {
		// Shows the loading dialog, which both response callbacks dismiss. Background mode sends
		// only the "background" field; avatar mode also sends user_id.
		showLoadDialog();
		// Clears the disk cache before every upload so older images are not served again.
		disker = new Disker(this);
		disker.deleteCache();
		JSONObject js = new JSONObject();
		String url;
		if(background==1){
			url = "usercenter/updateUserBack/";
			try {
				js.put("background", BaseImg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			url = "usercenter/updateUserAvatar/";
			try {
				js.put("avatar_img", BaseImg);
				js.put("user_id", UserCache.getInstance(this).getUserId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The user's token is appended to the endpoint path.
		NetUtil.getInstance().sendPost(this, url+ UserCache
				.getInstance(this).getToken(),js,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						dismissLoadDialog();
						if (response != null) {
							String code = response.optString("code");
							// Only code "0" counts as success. It caches the returned background
							// URL or the new avatar URL, broadcasts action.updateUI and closes.
							// Any other code just dismisses the dialog and keeps the activity
							// open.
							if ("0".equals(code)) {
								showToast("修改成功！");
								if(background ==1){
									UserCache.getInstance(SetImageActivity.this).setBackground_url(response.optString("background"));
								} else {
									UserCache.getInstance(SetImageActivity.this).setAvatar_url(response.optString("avatar_url"));
								}
								Intent intent = new Intent();
								intent.setAction("action.updateUI");
								sendBroadcast(intent);
								finish();
							} 
						}
					}
					@Override
					public void onFaile(String error) {
						super.onFaile(error);
						dismissLoadDialog();
						finish();
					}
		});
	}
	
	/**
	 * Removes the DCIM temp file so the camera or crop output does not remain after the screen
	 * closes.
	 */
	@Override
	protected void onDestroy() {
		// tempFile stays null when no storage card was found
		if (tempFile != null) {
			tempFile.delete();
		}
		super.onDestroy();
	}
}
