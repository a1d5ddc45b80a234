package com.welmelio.sevenseconds.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that asks for an SMS code: once a code is sent it is disabled and counts down 60 seconds
 * before it can ask again.
 */
public class SendValidateButton extends Button {
	private static final int SECONDS = 60;
	private final Handler handler = new Handler();
	private CharSequence normalText;
	private int left;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (left > 0) {
				setText(left + "秒后重新获取");
				left--;
				handler.postDelayed(this, 1000);
			} else {
				setText(normalText);
				setEnabled(true);
			}
		}
	};

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalText = getText().length() > 0 ? getText() : "获取验证码";
		setText(normalText);
	}

	/**
	 * Starts the countdown; the button is enabled again with its own text when it ends.
	 */
	public void startTickWork() {
		handler.removeCallbacks(tick);
		setEnabled(false);
		left = SECONDS;
		tick.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tick);
		super.onDetachedFromWindow();
	}
}
