/*
 * Lays out tag TextViews left to right in rows and starts a new row when the next tag would pass
 * the right padding. The constructor reads colours, sizes and spacing once, and setTags builds
 * each tag from them. Tags built earlier keep their old look. onMeasure and onLayout run the same
 * wrapping walk, so the measured height matches where children are placed; a change to one needs
 * the same change in the other. The click listener is read when a tag is clicked, so it may be set
 * before or after setTags.
 */
package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;

import java.util.List;

/**
 * Tags shown as rounded, bordered labels that wrap onto new lines; a click on a tag reports its text.
 */
public class TagGroup extends ViewGroup {
	private int borderColor;
	private int textColor;
	private int backgroundColor;
	private int borderStrokeWidth;
	private float textSize;
	private int horizontalSpacing;
	private int verticalSpacing;
	private int horizontalPadding;
	private int verticalPadding;
	private OnTagClickListener onTagClickListener;

	/**
	 * Receives the text of a clicked tag.
	 */
	public interface OnTagClickListener {
		void onTagClick(String tag);
	}

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes missing from XML come from the theme's tagGroupStyle, then from
		// R.style.TagGroup. The in-code defaults below apply only when neither supplies a value.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup, R.attr.tagGroupStyle, R.style.TagGroup);
		borderColor = a.getColor(R.styleable.TagGroup_atg_borderColor, 0xFF49C120);
		textColor = a.getColor(R.styleable.TagGroup_atg_textColor, 0xFF49C120);
		backgroundColor = a.getColor(R.styleable.TagGroup_atg_backgroundColor, 0xFFFFFFFF);
		// dp() truncates, so 0.5dp gives 0 px at density 1 and 1 px at density 2.
		borderStrokeWidth = a.getDimensionPixelSize(R.styleable.TagGroup_atg_borderStrokeWidth, dp(0.5f));
		textSize = a.getDimension(R.styleable.TagGroup_atg_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.TagGroup_atg_horizontalSpacing, dp(8));
		verticalSpacing = a.getDimensionPixelSize(R.styleable.TagGroup_atg_verticalSpacing, dp(4));
		horizontalPadding = a.getDimensionPixelSize(R.styleable.TagGroup_atg_horizontalPadding, dp(12));
		verticalPadding = a.getDimensionPixelSize(R.styleable.TagGroup_atg_verticalPadding, dp(3));
		a.recycle();
	}

	/**
	 * Converts dp to pixels with the current display metrics and drops the fraction by the int
	 * cast.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	/**
	 * Replaces the shown tags.
	 */
	public void setTags(List<String> tags) {
		// Earlier tags are dropped first, so each call shows exactly the given list. An empty list
		// leaves the group empty.
		removeAllViews();
		for (final String tag : tags) {
			TextView tv = new TextView(getContext());
			tv.setText(tag);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(textColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(backgroundColor);
			bg.setStroke(borderStrokeWidth, borderColor);
			// The corner radius equals the text size in pixels. Example: 13sp at scaled density 2
			// gives 26 px corners.
			bg.setCornerRadius(textSize);
			tv.setBackgroundDrawable(bg);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						// Each tag's own text is captured by the closure, so the listener gets the
						// clicked tag, not the last one built.
						onTagClickListener.onTagClick(tag);
					}
				}
			});
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Children are measured against the group's own specs before rows are formed, so their
		// measured sizes are known in the walk below.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// An UNSPECIFIED width gives no right limit, so no row ever wraps.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingRight();
		int x = getPaddingLeft();
		int rowHeight = 0;
		int height = getPaddingTop();
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The second test lets a tag wider than the whole row sit alone at the row start,
			// instead of opening empty rows. Example: maxRight 300, left padding 10, x 250 and a
			// child of width 80 gives 330 > 300, so the child wraps.
			if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
				height += rowHeight + verticalSpacing;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			// The trailing horizontalSpacing is not counted, because this is taken before x
			// advances.
			usedWidth = Math.max(usedWidth, x + child.getMeasuredWidth());
			x += child.getMeasuredWidth() + horizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// Adds the last row, which the loop never closes. With no visible children the height is
		// just the two paddings.
		height += rowHeight + getPaddingBottom();
		// Under AT_MOST the group reports only the width its rows use, which can be narrower than
		// allowed.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingRight();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The row limit comes from the laid-out width. It matches onMeasure's limit when the
		// parent grants the measured width.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > maxRight && x > getPaddingLeft()) {
				y += rowHeight + verticalSpacing;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			// Each child sits at the top of its row; shorter tags are not centred against taller
			// ones.
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
