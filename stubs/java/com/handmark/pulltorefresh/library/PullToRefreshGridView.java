package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Replacement of Android-PullToRefresh's grid view, written for this app: pull-to-refresh around
 * a real GridView (its XML attributes such as numColumns apply to the grid).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView view = new GridView(context, attrs);
		view.setId(View.NO_ID);
		return view;
	}
}
