package org.lasque.tusdk.core;

import java.io.File;

/**
 * Stand-in for TuSdk's component result, written for this app: the image file a component hands
 * back.
 */
public class TuSdkResult {

	public File imageFile;
}
