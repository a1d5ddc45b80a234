package com.welmelio.sevenseconds.found.mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager nested in a scrolling parent: it keeps the touch stream for itself so the parent
 * does not steal horizontal swipes.
 */
public class ChildViewPagerMain extends ViewPager {

	public ChildViewPagerMain(Context context) {
		super(context);
	}

	public ChildViewPagerMain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Tap on the pager without a swipe (implemented by MyPosterView).
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
