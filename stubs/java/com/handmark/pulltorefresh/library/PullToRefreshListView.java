package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Replacement of Android-PullToRefresh's list view, written for this app: pull-to-refresh around
 * a real ListView whose first row is the (empty) refresh header, so the app's rows start at list
 * position 1, as its item-click handlers expect. Other headers and footers are added through
 * getRefreshableView().
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView view = new ListView(context, attrs);
		view.setId(android.R.id.list);
		view.addHeaderView(new FrameLayout(context), null, false);
		return view;
	}
}
