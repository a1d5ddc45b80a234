/*
 * Keeps a row of tab TextViews in step with a ViewPager. setViewPager builds one tab per page and
 * installs follower as the pager's page-change listener. follower records the scrolling page and
 * offset for onDraw, which slides the underline between two tabs. When a page is selected,
 * follower calls select, which recolours the tabs and scrolls the strip to centre the chosen one.
 * Each follower event is then passed on to the optional outer listener.
 */
package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page title of a ViewPager: the current tab is coloured and underlined,
 * the line follows the pager as it scrolls, and clicking a tab switches to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int CHECKED_COLOR = 0xFFF05A5A;
	private static final int UNCHECKED_COLOR = 0xFF666666;

	private final LinearLayout row;
	private final Paint linePaint = new Paint();
	private final int lineHeight;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener outerListener;
	private boolean allCaps;
	private int selected;
	/**
	 * scrollingPage and scrollingOffset say where the underline sits, between tab scrollingPage
	 * and the next one. selected is the settled page they return to when scrolling stops.
	 */
	private int scrollingPage;
	private float scrollingOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView skips onDraw by default; without this line the underline would
		// never be drawn.
		setWillNotDraw(false);
		lineHeight = dp(2);
		linePaint.setColor(CHECKED_COLOR);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds one tab per page of the pager's adapter and starts following the pager.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This replaces any listener set on the pager directly. Code that needs page events must
		// register through setOnPageChangeListener on the strip instead.
		pager.setOnPageChangeListener(follower);
		row.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			row.addView(makeTab(i, adapter.getPageTitle(i)));
		}
		select(pager.getCurrentItem());
	}

	/**
	 * The strip is the pager's listener; page changes are passed on to this one.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		outerListener = listener;
	}

	public void setAllCaps(boolean textAllCaps) {
		allCaps = textAllCaps;
		for (int i = 0; i < row.getChildCount(); i++) {
			((TextView) row.getChildAt(i)).setAllCaps(allCaps);
		}
	}

	private TextView makeTab(final int index, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title == null ? "" : title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setAllCaps(allCaps);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(dp(12), dp(10), dp(12), dp(10));
		tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null) {
					pager.setCurrentItem(index);
				}
				// select also runs here, not only from onPageSelected, so the colours change even
				// when the pager reports nothing, such as when the index is already current or
				// there is no pager.
				select(index);
			}
		});
		return tab;
	}

	private void select(int index) {
		selected = index;
		scrollingPage = index;
		scrollingOffset = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			((TextView) row.getChildAt(i)).setTextColor(i == index ? CHECKED_COLOR : UNCHECKED_COLOR);
		}
		View tab = row.getChildAt(index);
		if (tab != null) {
			// Centres the tab. For example, a tab at left 400 with width 100 in a 300 px strip
			// scrolls to 400 - (300 - 100) / 2 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = row.getChildAt(scrollingPage);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = row.getChildAt(scrollingPage + 1);
		if (next != null && scrollingOffset > 0) {
			// For example, offset 0.25 from a tab spanning 0 to 100 toward one spanning 100 to 180
			// draws the line from 25 to 120.
			left += (next.getLeft() - left) * scrollingOffset;
			right += (next.getRight() - right) * scrollingOffset;
		}
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private final ViewPager.OnPageChangeListener follower = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			scrollingPage = position;
			scrollingOffset = positionOffset;
			invalidate();
			if (outerListener != null) {
				outerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
			if (outerListener != null) {
				outerListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Snaps the line back onto the settled tab, in case the last onPageScrolled left a
				// fractional offset.
				scrollingPage = selected;
				scrollingOffset = 0;
				invalidate();
			}
			if (outerListener != null) {
				outerListener.onPageScrollStateChanged(state);
			}
		}
	};
}
