package com.group.listview;

public class EmptyShowListViewImpl<T>  extends PullToRefreshListViewImpl<T>
{
	public EmptyShowListViewImpl(boolean refreshEnable, boolean loadMoreEnable)
	{
		super(refreshEnable, loadMoreEnable);
	}
	
	@Override
	public void onLoadMoreNoMoreData()
	{
		// Footer children start hidden, so reveal them before the no-more-data text is set.
		showFooterView();
		super.onLoadMoreNoMoreData();
	}
}
