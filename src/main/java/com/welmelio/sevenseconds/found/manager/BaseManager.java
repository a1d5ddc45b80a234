package com.welmelio.sevenseconds.found.manager;

import android.content.Context;

/**
 * Base of the 发现 managers that request by hand through NetUtil: keeps the context and reports a
 * finished load to the screen.
 */
public class BaseManager {

	protected Context context;

	public BaseManager(Context context) {
		this.context = context;
	}

	/** Called once the answer is stored in the subclass's fields. */
	protected void handleSuccess(LoadListener listener) {
		listener.onSuccess();
	}
}
