/*
 * Shows only a text label and an optional last-updated line, hidden when idle; the library's
 * loading layout also shows an indicator image and a progress bar.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement of Android-PullToRefresh's header/footer, written for this app: a label (and an
 * optional last-updated line) shown at one end of the view while it is pulled or refreshing.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		addView(mLabel);
		addView(mSubLabel);
		mPullLabel = start ? "下拉刷新" : "上拉加载";
		mReleaseLabel = "松开刷新";
		mRefreshingLabel = "正在加载...";
		setVisibility(GONE);
	}

	void pullToRefresh() {
		show(mPullLabel);
	}

	void releaseToRefresh() {
		show(mReleaseLabel);
	}

	void refreshing() {
		show(mRefreshingLabel);
	}

	void reset() {
		setVisibility(GONE);
	}

	private void show(CharSequence label) {
		mLabel.setText(label);
		setVisibility(VISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}
}
