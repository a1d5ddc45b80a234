package com.group.manager;

import android.content.Context;

import java.util.List;

/**
 * Data side that ListGroupPresenter drives: loads the first page or the next page and keeps the
 * items loaded so far.
 */
public interface IGroupManager<T> {

	void refreshData(Context context, LoadListener listener);

	void loadMoreData(Context context, LoadListener listener);

	List<T> getData();

	boolean isEmpty();

	void addItemLocal(int position, T t);
}
