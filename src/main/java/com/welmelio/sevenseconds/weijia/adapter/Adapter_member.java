/*
 * Fills the family member list. Each row shows an avatar, nickname, slogan, family role label,
 * gender icon, last login time, post count and a charm level badge. The list is supplied later
 * through setData, and getCount treats a null list as empty until then. getView inflates a row or
 * reuses a recycled one through the ViewHolder kept in its tag. It then writes every field on
 * every call, so nothing from the row's previous member is left behind.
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
import com.welmelio.sevenseconds.weijia.model.Model_member;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 家族成员列表
 * 
 */
public class Adapter_member extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private List<Model_member> models;
	/**
	 * Holds the holder of the row being bound. It is reassigned on every getView call.
	 */
	private ViewHolder vh;

	public Adapter_member(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
	}

	/**
	 * Only the reference is replaced. The caller must send the data-changed notification for the
	 * rows to be rebuilt.
	 */
	public void setData(List<Model_member> list) {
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
			convertView = li.inflate(R.layout.item_members_list, null);
			vh.iv_photo = (RoundedImageView) convertView
					.findViewById(R.id.iv_photo);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_describle = (TextView) convertView
					.findViewById(R.id.tv_describle);
			vh.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			vh.tv_last_login = (TextView) convertView
					.findViewById(R.id.tv_last_login);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Model_member m = models.get(position);
		// An empty or null URL shows the default avatar, replacing a recycled row's picture.
		UiUtil.setAvatar(vh.iv_photo, m.getAvatar_url());
		vh.tv_name.setText(m.getNickName());
		// A null or empty slogan shows a fixed placeholder sentence instead of an empty line. The
		// null check comes first so that the later checks never run on null.
		if (m.getSlogan() == null || "".equals(m.getSlogan()) || m.getSlogan().length() <= 0) {
			vh.tv_describle.setText("这家伙很懒,什么都没留下！");
		}else {
			vh.tv_describle.setText(m.getSlogan());
		}
		// Only identities 1, 2 and 3 set a label. Any other value clears tv_sex.
		switch (m.getFamily_identity()) {
		case 1:
			vh.tv_sex.setText("男主人");
			break;
		case 2:
			vh.tv_sex.setText("女主人");
			break;
		case 3:
			vh.tv_sex.setText("宝宝");
			break;

		default:
			vh.tv_sex.setText("");
			break;
		}
		// Calling equals on the constant handles a null gender. "M" sets the male icon, "F" sets
		// the female icon, and any other value removes the image so that a reused row does not
		// keep the previous icon.
		if ("M".equals(m.getGender())) {
			vh.imageView1.setImageResource(R.drawable.ic_man);
		} else if("F".equals(m.getGender())){
			vh.imageView1.setImageResource(R.drawable.ic_woman);
		} else {
			vh.imageView1.setImageDrawable(null);
		}
		
		// A missing or empty last login time shows the label with "无" instead of "null" or a bare
		// colon.
		if (m.getNearest_time() == null || "".equals(m.getNearest_time())
				|| m.getNearest_time().length() <= 0) {
			vh.tv_last_login.setText("最近登录：无");
		}else {
			vh.tv_last_login.setText("最近登录：" +  m.getNearest_time());
		}
		// The post count is followed by "条 动态", so 12 reads "12条 动态".
		vh.tv_count.setText(m.getDynamic_count() + "条 动态");
		// The charm level picks the badge background in bands: 0 to 10, 11 to 20, 21 to 30 and 31
		// to 47 map to ic_level01 through ic_level04. For example, 31 gets ic_level04.
		int lv = m.getCharm_level();
		if (lv>=0 && lv<11) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level01);
		}else if (lv>=11 && lv<21) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level02);
		}else if (lv>=21 && lv<31) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level03);
		}else if (lv>=31 && lv<48) {
			vh.tv_level.setBackgroundResource(R.drawable.ic_level04);
		}
		vh.tv_level.setText("Lv" + lv);
		return convertView;
	}

	private class ViewHolder {
		RoundedImageView iv_photo;
		TextView tv_name, tv_describle, tv_sex, tv_last_login, tv_count, tv_level;
		ImageView imageView1;
	}
}
