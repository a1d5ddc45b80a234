package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Stand-in for TuSdk's component factory, written for this app with only the members it calls.
 */
public class TuSdkGeeV1 {

	/** The multi-edit component (name as in TuSdk), reporting to the delegate. */
	public static TuEditMultipleComponent editMultipleCommponent(Activity activity,
			TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditMultipleComponent(delegate);
	}
}
