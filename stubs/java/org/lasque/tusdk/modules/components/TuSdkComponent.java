package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * Stand-in for TuSdk's component base, written for this app: only its result callback is used.
 */
public class TuSdkComponent {

	/** Receives the result when a component finishes. */
	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}
}
