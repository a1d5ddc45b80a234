package com.welmelio.sevenseconds.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.group.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/**
 * String helpers: mobile number check, pinyin initials, version name, network state and file
 * paths of content URIs.
 */
public class StrUtil {

	private static StrUtil instance;

	/** Mainland mobile number: 11 digits starting with 1 and 3 to 9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** GB2312 区位 codes where each pinyin initial starts (level-1 characters, 1601 to 5589). */
	private static final int[] SPELL_START = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] SPELL_LETTER = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	public static StrUtil getInstance() {
		if (instance == null) {
			instance = new StrUtil();
		}
		return instance;
	}

	public boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public boolean isNetworkAvailable(Context context) {
		return Utils.isNetworkAvailable(context);
	}

	/** versionName of the installed app, "" if unknown. */
	public String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Pinyin initials of a text, e.g. "张三" gives "ZS". Latin letters are kept (upper-cased),
	 * digits and other characters and rare (level-2) hanzi are left out.
	 */
	public String getFirstSpell(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(Character.toUpperCase(c));
			} else if (c > 127) {
				char letter = spellOf(c);
				if (letter != 0) {
					sb.append(letter);
				}
			}
		}
		return sb.toString();
	}

	private char spellOf(char c) {
		byte[] b;
		try {
			b = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		if (b.length != 2) {
			return 0;
		}
		int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
		for (int i = 0; i < SPELL_LETTER.length; i++) {
			if (code >= SPELL_START[i] && code < SPELL_START[i + 1]) {
				return SPELL_LETTER[i];
			}
		}
		return 0;
	}

	/**
	 * File path of a file: or media content: URI, null when it cannot be found.
	 */
	public String getFilePathByUri(Uri uri, Context context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
