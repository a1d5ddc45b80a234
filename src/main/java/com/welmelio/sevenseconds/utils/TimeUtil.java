package com.welmelio.sevenseconds.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Display text of a post time: "刚刚", "N分钟前", "N小时前", "昨天 HH:mm", "MM-dd HH:mm" in
 * the current year, else "yyyy-MM-dd".
 */
public class TimeUtil {

	/** time is "yyyy-MM-dd HH:mm:ss"; text that cannot be read is returned as it is. */
	public static String getTime(String time) {
		Date date = DateUtil.parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		}
		if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (seconds < 24 * 60 * 60 && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return seconds / 3600 + "小时前";
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
