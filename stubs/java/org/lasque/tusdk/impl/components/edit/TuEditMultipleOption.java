package org.lasque.tusdk.impl.components.edit;

/**
 * Stand-in for TuSdk's multi-edit options, written for this app with only the members it calls:
 * whether the result is saved to a temp file and whether temp files are removed. The stand-in
 * hands back the input file itself, so neither changes anything.
 */
public class TuEditMultipleOption {

	public void setSaveToTemp(boolean saveToTemp) {
	}

	public void setAutoRemoveTemp(boolean autoRemoveTemp) {
	}
}
