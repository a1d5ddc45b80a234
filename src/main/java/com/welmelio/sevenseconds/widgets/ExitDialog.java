package com.welmelio.sevenseconds.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welmelio.sevenseconds.R;

/**
 * Confirmation dialog (layout dialog_exit) with a message, a confirm and a cancel button; the
 * caller decides what each button does.
 */
public class ExitDialog extends Dialog {
	private TextView tvMessage;
	private View positiveButton;
	private View negativeButton;

	public ExitDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_exit);
		tvMessage = (TextView) findViewById(R.id.title);
		positiveButton = findViewById(R.id.positiveButton);
		negativeButton = findViewById(R.id.negativeButton);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}
}
