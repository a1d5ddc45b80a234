/*
 * Hosts a swipeable gallery whose extras are built by getInstance. A ViewPager shows one
 * ImageDetailFragment per original image through ImageGalleryAdapter. A label shows the one-based
 * position and total. A save action downloads the current original and writes it under a file name
 * derived from its URL, skipping files already present. Finishing plays an exit animation.
 */
package com.welmelio.sevenseconds.pretty.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.group.cache.DirContext;
import com.group.loading.BaseLoadingDialogHelp;
import com.group.util.FileUtil;
import com.group.util.Md5;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.ActivityAnimator;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.photoview.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends FragmentActivity {
	/**
	 * Taken from the original-image list and reused by the page listener for the position label.
	 */
	int totalSize;
	TextView tvPos;
	TextView tvSave;

	/**
	 * The lists are cast to ArrayList, so callers must pass ArrayList instances or a
	 * ClassCastException is thrown. The keys must match those onCreate reads.
	 */
	public static Bundle getInstance(int currentPos,
			List<String> originImageList, List<String> thumbnailImageList) {
		Bundle b = new Bundle();
		b.putInt("currentPos", currentPos);
		b.putStringArrayList("originImageList", (ArrayList<String>) originImageList);
		b.putStringArrayList("thumbnailImageList", (ArrayList<String>) thumbnailImageList);
		return b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gallery);
		tvPos = (TextView) findViewById(R.id.tv_pos);
		tvSave = (TextView) findViewById(R.id.tv_save);
		final ArrayList<String> thumbnailImageList= getIntent().getExtras()
				.getStringArrayList("thumbnailImageList");
		final ArrayList<String> originImageList = getIntent().getExtras()
				.getStringArrayList("originImageList");
		int currentPos = getIntent().getExtras().getInt("currentPos");
		// The thumbnail list is indexed in parallel by the adapter, so it must be at least as long
		// as this list.
		totalSize = originImageList.size();
		final ViewPagerFixed viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
		ImageGalleryAdapter ad = new ImageGalleryAdapter(
				getSupportFragmentManager(), originImageList, thumbnailImageList);
		viewPager.setAdapter(ad);
		viewPager.setCurrentItem(currentPos);
		// The page listener is attached later and setCurrentItem is not relied on to fire it, so
		// the first label is set here directly.
		setPos(currentPos, totalSize);
		tvSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String url = originImageList.get(viewPager.getCurrentItem());
				// Hashing the URL gives the same file name for the same image, so the existence
				// check below catches repeat saves.
				String saveFileName = Md5.digest32(url) + ".jpg";
				File appDir = DirContext.getInstance().getDir(DirContext.DirEnum.SAVE_IMAGE);
				final File file = new File(appDir, saveFileName);
				if (file.exists()) {
					ToastUtil.show(getApplicationContext(), "图片已保存");
				} else {
					final BaseLoadingDialogHelp help = new BaseLoadingDialogHelp();
					// The loading dialog is dismissed in both the success callback and the failure
					// callback.
					help.showLoading(ImageGalleryActivity.this, true);
					UiUtil.saveImage2Local(url, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Writes the downloaded bitmap to the target file. The callback
							// reports success and the saved path.
							FileUtil.saveImageToGallery(getApplicationContext(), file, loadedImage, new FileUtil.OnDownloadBitmapListener() {
								
								@Override
								public void onResult(boolean isSuccess, String path) {
									help.showLoading(ImageGalleryActivity.this, false);
									// On success the toast shows the saved path. Otherwise it
									// shows a failure message.
									ToastUtil.show(getApplicationContext(), isSuccess ? "图片保存在:"+path:"保存图片失败");
								}
							});
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							help.showLoading(ImageGalleryActivity.this, false);
							ToastUtil.show(getApplicationContext(), "保存图片失败");
						}
					});
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the position label in step with swipes.
				setPos(arg0, totalSize);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setPos(int currentPos, int totalSize) {
		// Addition runs before concatenation, so position 0 of 5 shows "1/5".
		tvPos.setText(currentPos + 1 + "/" + totalSize);
	}

	public void finish() {
		super.finish();
		// The exit animation is requested right after the base finish.
		ActivityAnimator.getInstance().flipOutsideMiddleExistAnimation(this);
	}
}
