/*
 * Fills the home list of time boxes, one row per user. A row shows the avatar, the level badge,
 * the nickname, a viewed/total count, and up to three of the user's capsules with their open
 * times. Capsules that have been viewed carry an open-box icon. getView first resets all three
 * capsule lines, so a recycled row never shows capsules from its previous user, and then fills
 * only the lines this user has. The "view all" link opens the full list screen. It opens for the
 * current user's own row and for a virtual member, whose id is passed along. Any other row shows a
 * toast instead.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.utils.ToastUtil;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.Activity_time_box_list;
import com.welmelio.sevenseconds.weijia.model.Model_capsule;
import com.welmelio.sevenseconds.weijia.model.Model_home_capsule;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 时光盒 主页列表
 * 
 */
public class Adapter_time_box extends BaseAdapter {
	
	private Context context;
	private LayoutInflater li;
	private List<Model_home_capsule> models;
	/**
	 * Holds the holder of the row being bound. It is reassigned on every getView call.
	 */
	private ViewHolder vh;

	public Adapter_time_box(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
	}

	public void setData(List<Model_home_capsule> list) {
		this.models = list;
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
			convertView = li.inflate(R.layout.adapter_time_box, null);
			vh.riv_avatar = (RoundedImageView) convertView.findViewById(R.id.riv_avatar);
			vh.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			vh.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			vh.tv_box1 = (TextView) convertView.findViewById(R.id.tv_box1);
			vh.tv_box2 = (TextView) convertView.findViewById(R.id.tv_box2);
			vh.tv_box3 = (TextView) convertView.findViewById(R.id.tv_box3);
			vh.tv_view_all= (TextView) convertView.findViewById(R.id.tv_view_all);
			vh.tv_count= (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Model_home_capsule model = models.get(position);
		// An empty or null URL shows the default avatar, replacing a recycled row's picture.
		UiUtil.setAvatar(vh.riv_avatar, model.getAvatar_url());
		// The level picks the badge background in bands: 0 to 10, 11 to 20, 21 to 30 and 31 to 47
		// map to ic_level01 through ic_level04. For example, level 22 gets ic_level03.
		int level = model.getLevel();
		if (level >= 0 && level < 11) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level01);
		} else if (level >= 11 && level < 21) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level02);
		} else if (level >= 21 && level < 31) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level03);
		} else if (level >= 31 && level < 48) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level04);
		}
		vh.tv_level.setText("Lv" + model.getLevel());
		vh.tv_nickname.setText(model.getNickname());
		// Shows viewed capsules over total capsules, so 2 viewed out of 5 reads "2/5".
		vh.tv_count.setText(model.getView_num() + "/" + model.getCapsule_num());
		Model_capsule m;
		// Every capsule line is hidden and its icon removed before the loop runs. A line therefore
		// shows only when this user has a capsule for it. For example, a user with two capsules
		// leaves the third line hidden even if the recycled row had shown one.
		vh.tv_box1.setVisibility(View.GONE);
		vh.tv_box2.setVisibility(View.GONE);
		vh.tv_box3.setVisibility(View.GONE);
		vh.tv_box1.setCompoundDrawables(null, null, null, null);
		vh.tv_box2.setCompoundDrawables(null, null, null, null);
		vh.tv_box3.setCompoundDrawables(null, null, null, null);
		// The capsule's index chooses the line: 0, 1 and 2 fill the first, second and third lines,
		// and later capsules fall to the default branch and are not shown.
		for (int i = 0; i < model.getCapsule().size(); i++) {
			m = model.getCapsule().get(i);
			switch (i) {
			case 0:
				vh.tv_box1.setText("1. 开启" + m.getOpen_time());
				if (m.getView_status() == 1) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.ic_box_open);
					// setCompoundDrawables draws with the bounds the drawable already has, so the
					// bounds are set to the icon's minimum size first. Without them the icon would
					// not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					vh.tv_box1.setCompoundDrawables(null, null, drawable, null);
				}
				vh.tv_box1.setVisibility(View.VISIBLE);
				break;
			case 1:
				vh.tv_box2.setText("2. 开启" + m.getOpen_time());
				if (m.getView_status() == 1) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.ic_box_open);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					vh.tv_box2.setCompoundDrawables(null, null, drawable, null);
				}
				vh.tv_box2.setVisibility(View.VISIBLE);
				break;
			case 2:
				vh.tv_box3.setText("3. 开启" + m.getOpen_time());
				if (m.getView_status() == 1) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.ic_box_open);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					vh.tv_box3.setCompoundDrawables(null, null, drawable, null);
				}
				vh.tv_box3.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			if (i == 4) {
				break;
			}
		}
		// A new listener is set on each bind, and it captures the final model. A click therefore
		// acts on the row's current user, not on the user the reused view showed before.
		vh.tv_view_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, Activity_time_box_list.class);
				// A user's own boxes open with no extra. Another member's boxes open only when
				// that member is virtual, and then the member's id goes in "children_id".
				if (UserCache.getInstance(context).getUserId() == model.getId()) {
					context.startActivity(intent);
				}else {
					if (model.getVirtual() == 1) {
						context.startActivity(intent.putExtra("children_id", model.getId()));
					}else {
						ToastUtil.show(context, "无法查看所有");
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RoundedImageView riv_avatar;
		TextView tv_level, tv_nickname, tv_box1, tv_box2, tv_box3, tv_view_all, tv_count;
	}
}
