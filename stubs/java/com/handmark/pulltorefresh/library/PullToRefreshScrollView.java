package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Replacement of Android-PullToRefresh's scroll view, written for this app: pull-to-refresh
 * around a real ScrollView, which holds the children declared inside it in XML.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView view = new ScrollView(context, attrs);
		view.setId(View.NO_ID);
		return view;
	}

	/** Scrolls the content smoothly to the given position. */
	public void smoothScrollTo(int x, int y) {
		getRefreshableView().smoothScrollTo(x, y);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView view = getRefreshableView();
		View child = view.getChildAt(0);
		return child == null || view.getScrollY() >= child.getHeight() - view.getHeight();
	}
}
