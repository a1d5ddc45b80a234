package com.welmelio.sevenseconds.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmelio.sevenseconds.app.MyApp;

/**
 * App settings kept in shared preferences: whether the guide still has to be shown and the
 * recent search keywords (JSON text).
 */
public class SPHelp {

	private static final String NAME = "app_setting";
	private static final String KEY_NEED_GUIDE = "need_guide";
	private static final String KEY_RECENT_SEARCH = "recent_search";

	private static SharedPreferences sp() {
		return MyApp.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** True until the guide has been shown once. */
	public static boolean needGuide() {
		return sp().getBoolean(KEY_NEED_GUIDE, true);
	}

	public static void cancleGuide() {
		sp().edit().putBoolean(KEY_NEED_GUIDE, false).commit();
	}

	/** "" when nothing is stored. */
	public static String getRecentSearchList() {
		return sp().getString(KEY_RECENT_SEARCH, "");
	}

	public static void setRecentSearchList(String json) {
		sp().edit().putString(KEY_RECENT_SEARCH, json).commit();
	}
}
