package com.welmelio.sevenseconds.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.common.MyViewDialog;

/**
 * Shows and hides the "loading" progress dialog (layout dialog_progress_window) of one screen.
 */
public class LoadDialogUtil {

	private Activity activity;
	private MyViewDialog dialog;

	public LoadDialogUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param cancelable whether Back closes the dialog
	 */
	public void showLoadDialog(boolean cancelable) {
		if (activity.isFinishing()) {
			return;
		}
		if (dialog == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_progress_window, null);
			dialog = new MyViewDialog(activity, view);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setCancelable(cancelable);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissLoadDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
