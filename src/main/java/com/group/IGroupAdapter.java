package com.group;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter of the list framework. It shows the item list that the presenter hands over from
 * the manager (the same list object, so items the manager adds show after notifyDataSetChanged).
 * Subclasses only build the row views.
 */
public abstract class IGroupAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mItems;

	public IGroupAdapter(Context context) {
		this.mContext = context;
	}

	public void setItems(List<T> items) {
		this.mItems = items;
	}

	public List<T> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public T getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
