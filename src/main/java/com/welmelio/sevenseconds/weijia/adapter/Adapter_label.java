package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;

import java.util.List;

/**
 * Horizontal strip of labels (tags or member names). The selected label is highlighted; the first
 * one (e.g. "全部") is selected until setSelected is called.
 */
public class Adapter_label extends BaseAdapter {

	private Context context;
	private LayoutInflater li;
	private List<String> labels;
	private int selected = 0;

	public Adapter_label(Context context) {
		this.context = context;
		li = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference. Call notifyDataSetChanged afterwards.
	 */
	public void setData(List<String> list) {
		this.labels = list;
	}

	/**
	 * Marks the label at position as selected. Call notifyDataSetChanged afterwards.
	 */
	public void setSelected(int position) {
		this.selected = position;
	}

	@Override
	public int getCount() {
		return labels == null ? 0 : labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.adapter_label, null);
			convertView.setTag(convertView.findViewById(R.id.tv_tag));
		}
		TextView tv_tag = (TextView) convertView.getTag();
		tv_tag.setText(labels.get(position));
		tv_tag.setSelected(position == selected);
		tv_tag.setTextColor(context.getResources().getColor(
				position == selected ? R.color.title_bg : R.color.font_color_3));
		return convertView;
	}
}
