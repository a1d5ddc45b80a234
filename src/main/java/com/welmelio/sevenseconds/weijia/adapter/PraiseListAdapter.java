/*
 * Turns a caller-owned list of praise records into list rows. The adapter keeps the reference, so
 * rows added to that list appear after notifyDataSetChanged. Each row is inflated once and its
 * views are held in a ViewHolder tag. getView then loads the avatar URL through ImageManager and
 * sets the nickname and the create time.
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
import com.welmelio.sevenseconds.weijia.model.Model_praise;

import java.util.List;

/**
 * 点赞列表: one row per user who praised the post (avatar, nickname, time). Display only.
 */
public class PraiseListAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<Model_praise> praiseList;

	/**
	 * Keeps the caller's list, which the activity fills page by page.
	 */
	public PraiseListAdapter(Context context, List<Model_praise> praiseList) {
		li = LayoutInflater.from(context);
		this.praiseList = praiseList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return praiseList == null ? 0 : praiseList.size();
	}

	@Override
	public Object getItem(int position) {
		return praiseList.get(position);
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
			convertView = li.inflate(R.layout.item_praise_list, null);
			vh.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Model_praise praise = praiseList.get(position);
		// Every row sets its avatar, so a recycled row does not keep the previous user's picture.
		ImageManager.getInstance().show(vh.iv_photo, praise.getPhoto());
		vh.tv_name.setText(praise.getNick_name());
		// The time text is shown raw, without going through TimeUtil.
		vh.tv_time.setText(praise.getCreate_time());
		return convertView;
	}

	/**
	 * Holds a row's views so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView iv_photo;
		TextView tv_name, tv_time;
	}
}
