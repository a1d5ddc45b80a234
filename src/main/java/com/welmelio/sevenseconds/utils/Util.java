package com.welmelio.sevenseconds.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers: dp to px, file sizes, time stamps for file names, the soft keyboard.
 */
public class Util {

	public static int dipTopx(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A byte count as text: "0B", "512B", "1.50KB", "2.25MB", "1.00GB".
	 */
	public static String FormetFileSize(long size) {
		if (size == 0) {
			return "0B";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** Now as yyyyMMddHHmmss, used for file names. */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** Focuses the field and opens the soft keyboard for it. */
	public static void popupSoftKeyboard(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
