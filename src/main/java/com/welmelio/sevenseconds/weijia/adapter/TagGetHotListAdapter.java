package com.welmelio.sevenseconds.weijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.weijia.model.Model_getHotList;

import java.util.List;

/**
 * Grid of hot words offered as new tags; the activity turns a tapped word into a tag.
 */
public class TagGetHotListAdapter extends BaseAdapter {

	private LayoutInflater li;
	private List<Model_getHotList> hotList;

	/**
	 * Keeps the caller's list, so adding to it and calling notifyDataSetChanged shows the words.
	 */
	public TagGetHotListAdapter(Context context, List<Model_getHotList> hotList) {
		li = LayoutInflater.from(context);
		this.hotList = hotList;
	}

	@Override
	public int getCount() {
		return hotList == null ? 0 : hotList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = li.inflate(R.layout.item_add_tag, null);
			convertView.setTag(convertView.findViewById(R.id.tv_tag));
		}
		((TextView) convertView.getTag()).setText(hotList.get(position).getText());
		return convertView;
	}
}
