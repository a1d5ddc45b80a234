package com.welmelio.sevenseconds.found.mall.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager nested in a scrolling parent: it keeps the touch stream for itself so the parent
 * does not steal horizontal swipes, and reports a tap without movement as a single touch.
 */
public class ChildViewPagerMain extends ViewPager {

	private PointF downPoint = new PointF();
	private OnSingleTouchListener onSingleTouchListener;
	private int touchSlop;

	public ChildViewPagerMain(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPagerMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.set(event.getX(), event.getY());
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downPoint.x) < touchSlop
					&& Math.abs(event.getY() - downPoint.y) < touchSlop) {
				onSingleTouch();
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	/**
	 * Told when the pager is tapped without a swipe.
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
