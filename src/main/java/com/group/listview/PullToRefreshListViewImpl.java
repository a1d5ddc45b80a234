/*
 * Wraps a pull-to-refresh list view that has an optional load-more footer, and forwards refresh
 * and load-more events to a ListViewListener. initView must run first, because it inflates the
 * layout and creates the list and footer. initListener then wires the scroll, last-item and
 * refresh callbacks. The scroll callback records the visible and total item counts, which both the
 * last-item check and canLoadMore read. The load-more callbacks move the footer between hidden,
 * spinning, no-more-data and error states by changing the visibility of its children.
 */
package com.group.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.group.IGroupAdapter;
import com.group.IGroupListView;
import com.group.ListViewListener;
import com.group.util.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welmelio.sevenseconds.R;

public class PullToRefreshListViewImpl<T> implements IGroupListView<T>
{
	private boolean				mRefreshEnable;
	private boolean				mLoadMoreEnable;
	private PullToRefreshListView mListView;
	private ViewGroup			mFooterView;
	private View				mRootView;
	private ImageView			rotateImage;
	private TextView			tvLoadmore;
	private Animation			animation;
	//回调函数,对于可见个数和总个数
	private int					mVisibleItemCount;
	private int					mTotalItemCount;
	/**
	 * Default footer text for onLoadMoreNoMoreData; setNoMoreDataString replaces it.
	 */
	private String				noMoreDataString	= "没有更多数据了";
	
	public PullToRefreshListViewImpl(boolean refreshEnable, boolean loadMoreEnable)
	{
		this.mRefreshEnable = refreshEnable;
		this.mLoadMoreEnable = loadMoreEnable;
	}
	
	@Override
	public void initView(Context context)
	{
		// Inflated with no parent, so the caller must attach getRootView() to its own container.
		mRootView = LayoutInflater.from(context).inflate(R.layout.group_pull_listview, null);
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.root_list);
		//设置刷新是否可用
		if (!mRefreshEnable)
		{
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		//设置loadmore部分
		if (mLoadMoreEnable)
		{
			mFooterView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.footer_loadmore, null);
			rotateImage = (ImageView) mFooterView.findViewById(R.id.img_more);
			tvLoadmore = (TextView) mFooterView.findViewById(R.id.tv_more);
			animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator(); // 设置匀速旋转
			animation.setInterpolator(lin);
			// The footer is added once and never removed; hideFooter makes its children INVISIBLE,
			// so the footer keeps its space in the list.
			mListView.getRefreshableView().addFooterView(mFooterView);
			//隐藏loadmore部分
			hideFooter();
		}
	}
	
	public void addHeaderView(View view)
	{
		if (mListView != null)
		{
			mListView.getRefreshableView().addHeaderView(view);
		}
	}
	
	/**
	 * Needs mFooterView and rotateImage, which exist only when load-more is enabled; every caller
	 * checks mLoadMoreEnable first.
	 */
	private void hideFooter()
	{
		rotateImage.clearAnimation();
		ViewGroup group = mFooterView;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			group.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void initListener(final ListViewListener listener)
	{
		//处理滚动状态函数,通过自定义的接口处理
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Keeps the latest counts for the last-item check below and for canLoadMore.
				mVisibleItemCount = visibleItemCount;
				mTotalItemCount = totalItemCount;
			}
		});
		//设置最后一个Item可见了
		if (mLoadMoreEnable)
		{
			mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible()
				{
					//控制第一个界面，当所有的数据都不能滚动时候，不会调用loadmore函数
					//也就是为了防止第一个情况刚好也不足一个屏幕下调用loda more
					//只有在数据不是为0和可见个数小于总个数才会触发loadmore
					LogUtil.d("onLastItemVisible happen", "can visible count is " + mVisibleItemCount
							+ ", total count is " + mTotalItemCount);
					// If 5 rows fit on screen and only 5 exist, visible equals total and nothing
					// loads; with 20 total and 8 visible, onLoadMore fires; an empty list never
					// fires.
					if (mVisibleItemCount != mTotalItemCount && mTotalItemCount != 0)
					{
						listener.onLoadMore();
					}
				}
			});
		}
		//设置刷新监听函数
		if (mRefreshEnable)
		{
			mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					listener.onRefersh();
				}
			});
		}
	}
	
	@Override
	public void setAdapter(IGroupAdapter<T> adapter)
	{
		mListView.setAdapter(adapter);
	}
	
	public PullToRefreshListView getListView()
	{
		return this.mListView;
	}

	@Override
	public View getRootView()
	{
		return this.mRootView;
	}
	
	@Override
	public void onRefeshComplete()
	{
		// Only ends an active pull refresh, so calling this after a load-more or when idle does
		// nothing.
		if (mListView.isRefreshing())
		{
			mListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onLoadMoreComplete()
	{
		if (mLoadMoreEnable)
		{
			hideFooter();
		}
	}
	
	@Override
	public void onLoadMoreNoMoreData()
	{
		if (mLoadMoreEnable)
		{
			// The spinner is stopped and set GONE, leaving only the message in the footer.
			tvLoadmore.setText(noMoreDataString);
			rotateImage.clearAnimation();
			rotateImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onLoadMoreFailData(int failCode)
	{
		if (mLoadMoreEnable)
		{
			tvLoadmore.setText("错误代码:" + failCode);
			rotateImage.clearAnimation();
			rotateImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onLoadMoreStart()
	{
		// Makes all footer children visible again, which also brings back a spinner left GONE by
		// the no-more-data or error state, before the rotation restarts.
		showFooterView();
		if (mLoadMoreEnable)
		{
			rotateImage.setAnimation(animation);
			tvLoadmore.setText("正在加载数据");
		}
	}
	
	@Override
	public void onLoadMoreReset()
	{
		if (mLoadMoreEnable)
		{
			hideFooter();
		}
	}
	
	public void setNoMoreDataString(String noMoreDataString)
	{
		this.noMoreDataString = noMoreDataString;
	}
	
	/**
	 * Reverses hideFooter and is protected so a subclass can show the footer at other times.
	 */
	protected void showFooterView()
	{
		ViewGroup group = mFooterView;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			group.getChildAt(i).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The exact negation of the last-item trigger: true for an empty list or when every item fits,
	 * e.g. 0 total, or 5 visible of 5.
	 */
	public boolean canLoadMore()
	{
		return mVisibleItemCount == mTotalItemCount || mTotalItemCount == 0;
	}
}
