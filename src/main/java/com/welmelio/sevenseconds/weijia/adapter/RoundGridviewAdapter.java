package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;

import com.welmelio.sevenseconds.R;

import java.util.List;

/**
 * Image grid of a post: one cell per url, in the order given. The caller picks full-size urls for
 * a single image and thumbnails otherwise, and handles taps on the grid.
 */
public class RoundGridviewAdapter extends Adapter_gridview_picture {

	public RoundGridviewAdapter(Context context, List<String> urls) {
		super(context, R.layout.item_details_photo);
		setData(urls);
	}
}
