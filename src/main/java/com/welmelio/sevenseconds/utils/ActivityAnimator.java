package com.welmelio.sevenseconds.utils;

import android.app.Activity;

import com.welmelio.sevenseconds.R;

/**
 * Window transitions applied right after startActivity/finish.
 */
public class ActivityAnimator {
	private static ActivityAnimator instance;

	public static ActivityAnimator getInstance() {
		if (instance == null) {
			instance = new ActivityAnimator();
		}
		return instance;
	}

	/**
	 * Exit of a screen opened over another: the screen below slides back in from the middle while
	 * this one fades out.
	 */
	public void flipOutsideMiddleExistAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.activity_side_in_from_middle, R.anim.fade_out);
	}
}
