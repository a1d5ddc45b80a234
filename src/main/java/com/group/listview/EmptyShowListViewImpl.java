/*
 * Keeps the load-more footer shown when there is no more data, so the no-more-data text stays in
 * view.
 */
package com.group.listview;

public class EmptyShowListViewImpl<T>  extends PullToRefreshListViewImpl<T>
{
	private final boolean footerEnabled;

	public EmptyShowListViewImpl(boolean refreshEnable, boolean loadMoreEnable)
	{
		super(refreshEnable, loadMoreEnable);
		footerEnabled = loadMoreEnable;
	}
	
	@Override
	public void onLoadMoreNoMoreData()
	{
		// The footer exists only when load-more was enabled, so the flag guards against a missing
		// footer.
		if (footerEnabled)
		{
			showFooterView();
		}
		super.onLoadMoreNoMoreData();
	}
}
