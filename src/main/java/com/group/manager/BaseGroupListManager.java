package com.group.manager;

import android.content.Context;

import com.welmelio.sevenseconds.app.MyApp;
import com.welmelio.sevenseconds.app.ReturnCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list for ListGroupPresenter. Subclasses only request the page held in currentPage; this
 * class keeps the items (one list object for the whole life, shared with the adapter), the page
 * numbers, and turns an empty page into RS_LOCAL_NO_MORE_DATA.
 */
public abstract class BaseGroupListManager<T> implements IGroupManager<T> {

	/** 1-based page that getData must ask for. */
	protected int currentPage = 1;
	private int maxPage;
	private List<T> mItems = new ArrayList<T>();

	protected abstract void getData(Context context, IEntityListener<T> listener);

	@Override
	public void refreshData(Context context, final LoadListener listener) {
		if (!MyApp.isNetworkAvailable()) {
			listener.onFail(ReturnCode.CODE_OFF_NETWORK);
			return;
		}
		final int lastPage = currentPage;
		currentPage = 1;
		getData(context, new IEntityListener<T>() {

			@Override
			public void result(Response<T> response) {
				// A failed refresh keeps the items shown so far, and their page.
				if (!response.isSuccess()) {
					currentPage = lastPage;
					listener.onFail(response.code);
					return;
				}
				mItems.clear();
				if (response.list != null) {
					mItems.addAll(response.list);
				}
				maxPage = response.maxPage;
				if (response.currentPage > 0) {
					currentPage = response.currentPage;
				}
				if (mItems.isEmpty()) {
					listener.onFail(ReturnCode.RS_LOCAL_NO_MORE_DATA);
				} else {
					listener.onSuccess();
				}
			}
		});
	}

	@Override
	public void loadMoreData(Context context, final LoadListener listener) {
		if (currentPage >= maxPage) {
			listener.onFail(ReturnCode.RS_LOCAL_NO_MORE_DATA);
			return;
		}
		final int lastPage = currentPage;
		currentPage++;
		getData(context, new IEntityListener<T>() {

			@Override
			public void result(Response<T> response) {
				if (!response.isSuccess()) {
					currentPage = lastPage;
					listener.onFail(response.code);
					return;
				}
				maxPage = response.maxPage;
				if (response.currentPage > 0) {
					currentPage = response.currentPage;
				}
				if (response.list == null || response.list.isEmpty()) {
					listener.onFail(ReturnCode.RS_LOCAL_NO_MORE_DATA);
				} else {
					mItems.addAll(response.list);
					listener.onSuccess();
				}
			}
		});
	}

	@Override
	public List<T> getData() {
		return mItems;
	}

	public List<T> getItems() {
		return mItems;
	}

	@Override
	public boolean isEmpty() {
		return mItems.isEmpty();
	}

	@Override
	public void addItemLocal(int position, T t) {
		mItems.add(position, t);
	}
}
