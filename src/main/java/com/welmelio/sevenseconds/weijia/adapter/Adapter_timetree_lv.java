/*
 * Feeds a ListView of time-tree posts from a list the caller owns: the reference passed to the
 * constructor or setData is read directly on every getCount and getView call, so the caller must
 * call notifyDataSetChanged after changing it. getView inflates a row only when none is recycled,
 * keeps its three views in a ViewHolder tag, and then fills in the day, the text and the first
 * thumbnail.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.ImageManager;
import com.welmelio.sevenseconds.weijia.model.Model_Time_Tree_lv;

import java.util.List;

/**
 * 纪念日列表: one row per time-tree post, with its record day, its text and its first image
 * (hidden when the post has none). Display only.
 */
public class Adapter_timetree_lv extends BaseAdapter {

	private LayoutInflater li;
	private List<Model_Time_Tree_lv> list;

	public Adapter_timetree_lv(Context context, List<Model_Time_Tree_lv> list) {
		li = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Only swaps the reference. Call notifyDataSetChanged afterwards.
	 */
	public void setData(List<Model_Time_Tree_lv> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.item_time_tree_lv, null);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Model_Time_Tree_lv item = list.get(position);
		// record_date is "yyyy-MM-dd HH:mm:ss"; the row shows the day only.
		String date = item.getRecord_date();
		// Null, or text of ten characters or fewer, is shown as given. A nineteen-character stamp
		// keeps only its first ten characters, the yyyy-MM-dd part.
		vh.tv_time.setText(date != null && date.length() > 10 ? date.substring(0, 10) : date);
		vh.tv_content.setText(item.getText());
		List<String> imgs = item.getSmall_img();
		// The thumbnail list is used, not image. A recycled row must be set back to GONE here, or
		// it would keep showing the previous post's picture.
		if (imgs != null && imgs.size() > 0) {
			vh.iv_img.setVisibility(View.VISIBLE);
			ImageManager.getInstance().show(vh.iv_img, imgs.get(0));
		} else {
			vh.iv_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds a row's views so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView tv_time, tv_content;
		ImageView iv_img;
	}
}
