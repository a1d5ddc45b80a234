package org.lasque.tusdk.impl.components;

import java.io.File;

import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleComponentOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Stand-in for TuSdk's multi-edit component, written for this app with only the members it calls.
 * There is no photo editor: showComponent() finishes at once (posted on the main thread) and hands
 * the input photo back unchanged as the result to the delegate.
 */
public class TuEditMultipleComponent {

	private final TuSdkComponent.TuSdkComponentDelegate delegate;
	private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
	private File tempFile;

	public TuEditMultipleComponent(TuSdkComponent.TuSdkComponentDelegate delegate) {
		this.delegate = delegate;
	}

	public TuEditMultipleComponentOption componentOption() {
		return option;
	}

	/** The photo to edit. */
	public TuEditMultipleComponent setTempFilePath(File file) {
		tempFile = file;
		return this;
	}

	/** Nothing is shown, so there is nothing to dismiss. */
	public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		return this;
	}

	public void showComponent() {
		final TuSdkResult result = new TuSdkResult();
		result.imageFile = tempFile;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null) {
					delegate.onComponentFinished(result, null, null);
				}
			}
		});
	}
}
