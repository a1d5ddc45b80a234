/*
 * Fills a list of family members, one row each with a round avatar, a name and a level badge. The
 * constructor receives the list directly, and getView binds one item per row. Rows are recycled:
 * each row keeps its ViewHolder in the view's tag, so each widget is looked up once, when the row
 * is first inflated.
 */
package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.model.Model_family_information_member;
import com.welmelio.sevenseconds.widgets.RoundImageView;

import java.util.List;

/**
 * 家族信息成员列表
 * 
 */
public class Adapter_family_information_member extends BaseAdapter {
	private Context context;
	private LayoutInflater li;
	private List<Model_family_information_member> memberList;
	/**
	 * Holds the holder of the row being bound. It is reassigned on every getView call.
	 */
	private ViewHolder vh;

	public Adapter_family_information_member(
			Context context,
			List<Model_family_information_member> memberList) {
		this.context = context;
		li = LayoutInflater.from(context);
		this.memberList = memberList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return memberList == null ? 0 : memberList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = li.inflate(R.layout.item_family_information_members,
					null);
			vh.iv_photo = (RoundImageView) convertView
					.findViewById(R.id.iv_photo);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Model_family_information_member m = memberList.get(position);
		// An empty or null URL shows the default avatar, replacing a recycled row's picture.
		UiUtil.setAvatar(vh.iv_photo, m.getAvatar_url());
		vh.tv_name.setText(m.getName());
		// The badge background follows level bands: 0 to 10 uses ic_level01, 11 to 20 uses
		// ic_level02, 21 to 30 uses ic_level03, and 31 to 47 uses ic_level04. For example, level
		// 15 fails the first test and passes the second, so it gets ic_level02.
		int lv = m.getLevel();
		if (lv>=0 && lv<11) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level01);
		}else if (lv>=11 && lv<21) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level02);
		}else if (lv>=21 && lv<31) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level03);
		}else if (lv>=31 && lv<48) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level04);
		}
		// The badge text carries the raw number, so level 15 reads "Lv15".
		vh.tv_level.setText("Lv" + m.getLevel());
		return convertView;
	}

	private class ViewHolder {
		RoundImageView iv_photo;
		TextView tv_name, tv_level;
	}
}
