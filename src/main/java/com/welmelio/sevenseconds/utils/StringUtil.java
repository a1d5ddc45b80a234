package com.welmelio.sevenseconds.utils;

/**
 * String checks.
 */
public class StringUtil {

	/** True for null, "" and blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
