/*
 * Fills the list of one user's time boxes. Each row shows the sender's avatar, nickname, the open
 * time, and either an open-box or a closed-box image chosen from the view status. Data comes in
 * through setData, and a null list shows no rows. getView reuses recycled rows through the
 * ViewHolder kept in their tag and writes every field on each call.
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
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.model.Model_user_capsule;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 时光盒 列表
 * 
 */
public class Adapter_time_box_list extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private List<Model_user_capsule> models;
	/**
	 * Holds the holder of the row being bound. It is reassigned on every getView call.
	 */
	private ViewHolder vh;
	private int type;

	public Adapter_time_box_list(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced. The caller must send the data-changed notification for the
	 * rows to be rebuilt.
	 */
	public void setData(List<Model_user_capsule> models) {
		this.models = models;
	}
	/**设置界面类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.adapter_time_box_list, null);
			vh.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
			vh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			vh.tv_open_time = (TextView) convertView.findViewById(R.id.tv_open_time);
			vh.iv_box = (ImageView) convertView.findViewById(R.id.iv_box);
			vh.iv_box_open = (ImageView) convertView.findViewById(R.id.iv_box_open);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Model_user_capsule model = models.get(position);
		UiUtil.setAvatar(vh.riv_avatar, model.getAvatar_url());
		vh.tv_nickname.setText(model.getNickname());
		// A view status of 1 shows the open-box image, and any other value shows the closed one.
		// Both images are set each time so that a recycled row cannot show both or neither.
		if (model.getView_status() == 1) {
			vh.iv_box_open.setVisibility(View.VISIBLE);
			vh.iv_box.setVisibility(View.GONE);
		}else {
			vh.iv_box_open.setVisibility(View.GONE);
			vh.iv_box.setVisibility(View.VISIBLE);
		}
		// The open time is shown after "开启 " exactly as the model gives it, with no formatting
		// here.
		vh.tv_open_time.setText("开启 " + model.getOpen_time());
		return convertView;
	}

	private class ViewHolder {
		RoundedImageView riv_avatar;
		TextView tv_nickname, tv_open_time;
		ImageView iv_box, iv_box_open;
	}
}
