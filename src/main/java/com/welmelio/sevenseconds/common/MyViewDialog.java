/*
 * Dialog whose content is a caller-supplied view, laid out full width with wrap-content height.
 * The first constructor applies R.style.Dialog and the second a caller-chosen theme. HttpUtil uses
 * it for its progress window.
 */
package com.welmelio.sevenseconds.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welmelio.sevenseconds.R;

/**
 * 以自定义视图为内容的对话框
 */
public class MyViewDialog extends Dialog {
	
	
	public MyViewDialog(Context context,View view) {
		super(context, R.style.Dialog);
		super.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
	}

	public MyViewDialog(Context context, int theme,View view) {
		super(context, theme);
		super.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	}
