/*
 * Builds one ImageDetailFragment per page from two parallel URL lists. The original list sets the
 * page count, so the thumbnail list must be at least as long.
 */
package com.welmelio.sevenseconds.pretty.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryAdapter extends FragmentPagerAdapter {
	private List<String> originImageList;
	private List<String> thumbnailImageList;

	public ImageGalleryAdapter(FragmentManager fm,
			List<String> originImageList, ArrayList<String> midImageList) {
		super(fm);
		this.originImageList = originImageList;
		this.thumbnailImageList = midImageList;
	}

	@Override
	public Fragment getItem(int pos) {
		return ImageDetailFragment.newInstance(originImageList.get(pos), thumbnailImageList.get(pos));
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return originImageList == null ? 0 : originImageList.size();
	}

}
