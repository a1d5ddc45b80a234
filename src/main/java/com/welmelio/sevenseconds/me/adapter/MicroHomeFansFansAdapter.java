/*
 * Binds a caller-owned list of fan groups to item_microhome_fans rows through a holder stored in
 * the tag. Each bind sets a new click listener on the whole row that opens
 * MicroHomeInformationActivity with the group's id as homeId.
 */
package com.welmelio.sevenseconds.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.me.model.MicroHomeFansModel;
import com.welmelio.sevenseconds.utils.UiUtil;
import com.welmelio.sevenseconds.weijia.activity.MicroHomeInformationActivity;
import com.welmelio.sevenseconds.widgets.RoundedImageView;

import java.util.List;

/**
 * 微家粉丝群: one row per group (icon, name, member count); a tap opens the group's home.
 */
public class MicroHomeFansFansAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<MicroHomeFansModel> fansList;

	public MicroHomeFansFansAdapter(Context context, List<MicroHomeFansModel> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.fansList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return fansList == null ? 0 : fansList.size();
	}

	@Override
	public Object getItem(int position) {
		return fansList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_microhome_fans, null);
			holder = new ViewHolder();
			holder.iv_photo = (RoundedImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MicroHomeFansModel model = fansList.get(position);
		holder.tv_name.setText(model.getName());
		// The member count gets 人 appended; for example, 12 becomes "12人".
		holder.tv_count.setText(model.getNum() + "人");
		UiUtil.setAvatar(holder.iv_photo, model.getIcon());
		// The listener is set on every bind, not only at inflation, because it captures this
		// position's model; a recycled row therefore opens the group it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MicroHomeInformationActivity.class)
						.putExtra("homeId", model.getId()));
			}
		});
		return convertView;
	}

	class ViewHolder {
		public RoundedImageView iv_photo;
		public TextView tv_name;
		public TextView tv_count;
	}
}
