package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.ImageManager;

import java.util.List;

/**
 * Image grid of a post: one cell per url, in the order given. The caller picks full-size urls for
 * a single image and thumbnails otherwise, and handles taps on the grid.
 */
public class RoundGridviewAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<String> urls;

	public RoundGridviewAdapter(Context context, List<String> urls) {
		li = LayoutInflater.from(context);
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_details_photo, null);
			convertView.setTag(convertView.findViewById(R.id.iv_img));
		}
		ImageManager.getInstance().show((ImageView) convertView.getTag(), urls.get(position));
		return convertView;
	}
}
