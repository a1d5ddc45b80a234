/*
 * Maps touches on a vertical strip of 27 equal cells to letters, highlights the touched one and
 * scrolls the attached ListView to the row stored for it. Before it can scroll it needs
 * setListView and the map from ContactListAdapter. init adds the large letter overlay; without it,
 * touches still scroll but show nothing. setHight, when positive, replaces the view height in
 * touch mapping only, while drawing always uses the real height.
 */
package com.welmelio.sevenseconds.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * A–Z side bar of the contact list: draws the letters and, while touched, moves the list to the
 * first row of the touched letter and shows that letter large in the middle of the screen.
 */
public class QuickAlphabeticBar extends View {

	/**
	 * Same values that ContactListAdapter's getAlpha yields as map keys, so a touched letter finds
	 * its first row.
	 */
	private static final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private TextView mDialogText; // 屏幕中间显示的字母
	private ListView mList;
	private HashMap<String, Integer> alphaIndexer;
	private int mHight;
	/**
	 * Index into letters of the highlighted cell, -1 while untouched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Adds the letter overlay to the activity's content, once. */
	public void init(Activity ctx) {
		if (mDialogText != null) {
			return;
		}
		float density = ctx.getResources().getDisplayMetrics().density;
		mDialogText = new TextView(ctx);
		mDialogText.setTextSize(40);
		mDialogText.setTextColor(Color.WHITE);
		mDialogText.setBackgroundColor(0x99000000);
		mDialogText.setGravity(Gravity.CENTER);
		mDialogText.setVisibility(View.INVISIBLE);
		int size = (int) (80 * density);
		((ViewGroup) ctx.findViewById(android.R.id.content)).addView(mDialogText,
				new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	}

	public void setListView(ListView mList) {
		this.mList = mList;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setHight(int mHight) {
		this.mHight = mHight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = mHight > 0 ? mHight : getHeight();
		if (height <= 0) {
			return true;
		}
		// For a height of 540 and a y of 100: 100 / 540 * 27 gives 5, the letter E; drags beyond
		// either end are clamped to # or Z.
		int idx = (int) (event.getY() / height * letters.length);
		idx = Math.max(0, Math.min(letters.length - 1, idx));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Scrolls only when the cell changes, not on every move event.
				if (idx != choose) {
					choose = idx;
					showLetter(letters[idx]);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (mDialogText != null) {
					mDialogText.setVisibility(View.INVISIBLE);
				}
				invalidate();
				break;
		}
		return true;
	}

	private void showLetter(String letter) {
		if (mDialogText != null) {
			mDialogText.setText(letter);
			mDialogText.setVisibility(View.VISIBLE);
		}
		// A letter with no rows leaves the list where it is.
		if (alphaIndexer != null && mList != null && alphaIndexer.containsKey(letter)) {
			mList.setSelection(alphaIndexer.get(letter));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(cell * 0.7f);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			// The baseline sits a fifth of a cell above the cell's bottom, with text 70% of the
			// cell high.
			canvas.drawText(letters[i], x, cell * (i + 1) - cell * 0.2f, paint);
		}
	}
}
