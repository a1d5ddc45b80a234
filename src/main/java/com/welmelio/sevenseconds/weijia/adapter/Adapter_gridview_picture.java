/*
 * Binds a list of image url strings to a grid: each cell is inflated from the chosen layout,
 * caches its iv_img ImageView as the view tag, and gets its picture through ImageManager;
 * subclasses pick the cell layout.
 */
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
 * 时光宝盒详情的图片格子: one cell per image url of the capsule.
 */
public class Adapter_gridview_picture extends BaseAdapter {

	private LayoutInflater li;
	private List<String> urls;
	private int layout;

	public Adapter_gridview_picture(Context context) {
		this(context, R.layout.gridview_picture);
	}

	/** A grid whose cell layout holds the ImageView iv_img. */
	Adapter_gridview_picture(Context context, int layout) {
		li = LayoutInflater.from(context);
		this.layout = layout;
	}

	/**
	 * The list is kept as given, so later changes to it show after notifyDataSetChanged.
	 */
	public void setData(List<String> list) {
		this.urls = list;
	}

	@Override
	public int getCount() {
		// Before setData the grid is empty.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		// Only valid once setData has given a list.
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(layout, null);
			convertView.setTag(convertView.findViewById(R.id.iv_img));
		}
		ImageManager.getInstance().show((ImageView) convertView.getTag(), urls.get(position));
		return convertView;
	}
}
