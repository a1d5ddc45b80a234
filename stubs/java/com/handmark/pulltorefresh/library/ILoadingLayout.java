package com.handmark.pulltorefresh.library;

/**
 * Replacement of Android-PullToRefresh's loading layout labels, written for this app with only
 * the members it calls: the texts shown while pulling, past the release point and refreshing.
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
