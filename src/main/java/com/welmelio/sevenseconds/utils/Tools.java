package com.welmelio.sevenseconds.utils;

import com.group.util.Md5;

/**
 * Hashing helpers.
 */
public class Tools {

	/**
	 * MD5 of the UTF-8 bytes of str as 32 lower-case hex digits.
	 */
	public static String getMD5Str(String str) {
		return Md5.digest32(str);
	}
}
