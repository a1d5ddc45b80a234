package org.lasque.tusdk.core.utils;

/**
 * Stand-in for TuSdk's logger, written for this app: logging is a no-op.
 */
public class TLog {

	public static void d(String format, Object... args) {
	}
}
