package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Replacement of Android-PullToRefresh's base view, written for this app with only the members it
 * calls: a vertical layout holding the refreshable view made by the subclass between a header and
 * a footer label. Dragging past the start or end of the content (or {@link #setRefreshing()}, a
 * pull from the start) starts a refresh and calls the listener; onRefreshComplete ends it. The
 * XML attribute ptrMode (disabled, pullFromStart, pullFromEnd, both) is read when the app
 * defines it; the default is a pull from the start.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls are allowed. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called when a refresh starts, whichever end was pulled. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when a refresh starts, separately for a pull from the start and from the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the list has come to rest with its last item visible. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	private final float mReleaseDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mShowHead = true;
	private float mInitialY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int modeAttr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attrs != null && modeAttr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { modeAttr });
			int value = a.getInt(0, -1);
			if (value >= 0 && value < Mode.values().length) {
				mMode = Mode.values()[value];
			}
			a.recycle();
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = 60 * getResources().getDisplayMetrics().density;
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the view that is refreshed (list, grid, scroll view). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content is at its start, so a pull down starts a refresh. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the content is at its end, so a pull up starts a refresh. */
	protected abstract boolean isReadyForPullEnd();

	/** Children declared inside the view in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setLastUpdatedLabel(label);
				if (includeEnd) mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setPullLabel(label);
				if (includeEnd) mFooterLayout.setPullLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setRefreshingLabel(label);
				if (includeEnd) mFooterLayout.setRefreshingLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeaderLayout.setReleaseLabel(label);
				if (includeEnd) mFooterLayout.setReleaseLabel(label);
			}
		};
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** Whether the header label is shown on a pull from the start. */
	public void setShowHead(boolean showHead) {
		mShowHead = showHead;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as if pulled from the start and calls the listener. */
	public void setRefreshing() {
		if (!mRefreshing) {
			startRefreshing(Mode.PULL_FROM_START);
		}
	}

	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
		}
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkForDrag(event.getY());
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkForDrag(event.getY());
			}
			if (mBeingDragged && showsLayout(mCurrentMode)) {
				LoadingLayout layout = loadingLayout(mCurrentMode);
				if (pulledDistance(event.getY()) >= mReleaseDistance) {
					layout.releaseToRefresh();
				} else {
					layout.pullToRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				if (event.getAction() == MotionEvent.ACTION_UP && pulledDistance(event.getY()) >= mReleaseDistance) {
					startRefreshing(mCurrentMode);
				} else {
					loadingLayout(mCurrentMode).reset();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void checkForDrag(float y) {
		float diff = y - mInitialY;
		if (diff > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (diff < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mCurrentMode = Mode.PULL_FROM_END;
		}
	}

	private float pulledDistance(float y) {
		return mCurrentMode == Mode.PULL_FROM_START ? y - mInitialY : mInitialY - y;
	}

	private boolean showsLayout(Mode mode) {
		return mode != Mode.PULL_FROM_START || mShowHead;
	}

	private LoadingLayout loadingLayout(Mode mode) {
		return mode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
	}

	private void startRefreshing(Mode mode) {
		mRefreshing = true;
		mCurrentMode = mode;
		if (showsLayout(mode)) {
			loadingLayout(mode).refreshing();
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
