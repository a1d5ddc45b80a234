/*
 * Draws the adapter's items around the selected one and turns them item by item as the user drags;
 * unlike the wheel library's WheelView, there is no fling or animated settling, so on release the
 * partial drag is dropped and the wheel rests at once on the item reached.
 */
package com.byl.datepicker.wheelview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.byl.datepicker.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * Replacement of the wheel date picker's wheel, written for this app with only the members it
 * calls: draws the current item in the middle with its neighbours above and below, and turns item
 * by item as the user drags it (wrapping round when cyclic), telling the scrolling listeners when
 * a drag starts and ends.
 */
public class WheelView extends View {

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private boolean scrolling;
	private float lastY;
	private float offset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (36 * density);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item; out of range it wraps round when cyclic and is ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			width = Math.max(width, (int) paint.measureText(adapter.getItemText(i).toString()));
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		float centerY = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2 + offset;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(adapter.getTextColor());
			paint.setAlpha(i == 0 ? 255 : 110);
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, centerY + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			turnByOffset();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/** Dragging down by one item height shows the previous item, dragging up the next one. */
	private void turnByOffset() {
		int count = itemsCount();
		while (offset > itemHeight / 2f) {
			if (!cyclic && currentItem == 0) {
				offset = itemHeight / 2f;
				return;
			}
			currentItem = (currentItem - 1 + count) % count;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f) {
			if (!cyclic && currentItem == count - 1) {
				offset = -itemHeight / 2f;
				return;
			}
			currentItem = (currentItem + 1) % count;
			offset += itemHeight;
		}
	}
}
