package com.welmelio.sevenseconds.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welmelio.sevenseconds.R;

/**
 * Full-width popup showing a caller-supplied view (share sheet, date wheel, pick lists), usually at
 * the bottom of the screen; a touch outside it closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View layout) {
		super(context);
		// A view can have only one parent: a view looked up inside an inflated layout leaves it.
		if (layout.getParent() != null) {
			((ViewGroup) layout.getParent()).removeView(layout);
		}
		setContentView(layout);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimBottom);
	}
}
