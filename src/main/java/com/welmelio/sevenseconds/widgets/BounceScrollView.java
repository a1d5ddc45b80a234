package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be pulled past the top or bottom edge by half the finger's travel
 * and springs back when released.
 */
public class BounceScrollView extends ScrollView {
	private View inner;
	private float lastY;
	private boolean dragging;
	private Rect normal = new Rect();

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = ev.getY();
				int deltaY = (int) (lastY - y);
				if (!dragging) {
					deltaY = 0;
					dragging = true;
				}
				lastY = y;
				if (!normal.isEmpty() || isPullingPastEdge(deltaY)) {
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
					}
					inner.layout(inner.getLeft(), inner.getTop() - deltaY / 2, inner.getRight(),
							inner.getBottom() - deltaY / 2);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (!normal.isEmpty()) {
					TranslateAnimation back = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
					back.setDuration(200);
					inner.startAnimation(back);
					inner.layout(normal.left, normal.top, normal.right, normal.bottom);
					normal.setEmpty();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * True when the finger pulls down at the top or up at the end, where the content cannot scroll.
	 */
	private boolean isPullingPastEdge(int deltaY) {
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return (scrollY == 0 && deltaY < 0) || (scrollY >= offset && deltaY > 0);
	}
}
