package org.lasque.tusdk.impl.components.edit;

/**
 * Stand-in for TuSdk's multi-edit component options, written for this app: gives access to the
 * edit options.
 */
public class TuEditMultipleComponentOption {

	private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

	public TuEditMultipleOption editMultipleOption() {
		return editMultipleOption;
	}
}
