package com.welmelio.sevenseconds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.model.Model_Type;

import java.util.ArrayList;

/**
 * List of provinces, cities or counties of the area selection screens (row item_area, a
 * TextView with the name).
 */
public class AreaSelectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Model_Type> list;
	private int level;
	private int resultLevel;

	public AreaSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param list the entries, null shows none
	 * @param level level of the entries (1 province, 2 city, 3 county)
	 * @param resultLevel level at which the screen returns its result
	 */
	public void setData(ArrayList<Model_Type> list, int level, int resultLevel) {
		this.list = list;
		this.level = level;
		this.resultLevel = resultLevel;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Model_Type getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
		}
		// An entry that opens a further list is marked with " >".
		String name = list.get(position).name;
		((TextView) convertView).setText(level < resultLevel ? name + " >" : name);
		return convertView;
	}
}
