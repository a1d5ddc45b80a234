/*
 * Shows one image in a zoomable PhotoView, first loading the thumbnail as a placeholder and then
 * the original image. When the original finishes or fails, the shared flag hasShowOrigin is set
 * and the thumbnail and progress bar are hidden. A thumbnail that arrives after that point is not
 * applied. A tap on the photo finishes the host activity.
 */
package com.welmelio.sevenseconds.pretty.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.widgets.photoview.PhotoView;
import com.welmelio.sevenseconds.widgets.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
	private PhotoView mImageView;
	private ProgressBar progressBar;
	private ImageView ivThumbnail;
	/**
	 * Set only by the original-image listener. The thumbnail listener reads it so a late thumbnail
	 * does not replace what is already shown.
	 */
	private boolean hasShowOrigin;

	/**
	 * The two argument keys must match the keys initView reads back. A missing key yields null
	 * URLs.
	 */
	public static ImageDetailFragment newInstance(String originImage, String thumbnailImageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("originImage", originImage);
		args.putString("thumbnailImage", thumbnailImageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.item_photo_gallery, null);
		mImageView = (PhotoView) v.findViewById(R.id.image);
		ivThumbnail = (ImageView) v.findViewById(R.id.iv_thumbnail);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		// Stays visible until the original image either loads or fails. Both cases go through
		// setImageReturn.
		progressBar.setVisibility(View.VISIBLE);
		initView();
		mImageView
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						// Any tap on the photo closes the whole gallery activity, not just this
						// page.
						getActivity().finish();
					}
				});
		return v;
	}

	private void initView() {
		String url = getArguments().getString("originImage");
		String thumbnailUrl = getArguments().getString("thumbnailImage");
		UiUtil.setImage(ivThumbnail,
				thumbnailUrl,
				R.drawable.ic_default_img, ImageView.ScaleType.CENTER_INSIDE,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Guards against the thumbnail finishing after the original. Once the
						// original is shown, the thumbnail bitmap is dropped.
						if (!hasShowOrigin) {
							ivThumbnail.setImageBitmap(loadedImage);
						}
					}

				});

		UiUtil.setImage(mImageView, url, 0, ImageView.ScaleType.FIT_CENTER,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						setImageReturn();
						// Fades the loaded original in over 500 ms after the placeholder views are
						// hidden.
						FadeInBitmapDisplayer.animate((ImageView) view, 500);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// A failure also ends the loading state first, then the default drawable
						// replaces the image.
						setImageReturn();
						mImageView
								.setImageResource(R.drawable.ic_default_img);
					}

					// Shared by both outcomes, so the spinner and thumbnail never stay on screen
					// once the original request ends.
					private void setImageReturn() {
						hasShowOrigin = true;
						progressBar.setVisibility(View.GONE);
						ivThumbnail.setVisibility(View.GONE);
					}
				});
	}

}
