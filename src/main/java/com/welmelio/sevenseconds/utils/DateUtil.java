package com.welmelio.sevenseconds.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the server's "yyyy-MM-dd HH:mm:ss" times: intervals in seconds, weeks
 * since a date, week days, the current time and year.
 */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static DateUtil instance;

	public static DateUtil getInstance() {
		if (instance == null) {
			instance = new DateUtil();
		}
		return instance;
	}

	/** Now in the given SimpleDateFormat pattern. */
	public String getNowTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	public int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Day of the week as Calendar numbers it (Monday 2 … Saturday 7), with Sunday counted as 8,
	 * so that getWeedDay(d) - 1 runs 1 (Monday) to 7 (Sunday).
	 */
	public int getWeedDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int day = c.get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SUNDAY ? 8 : day;
	}

	/** Seconds from time until now; 0 when time cannot be read. */
	public static int getTimeInterval(String time) {
		Date date = parse(time);
		if (date == null) {
			return 0;
		}
		return (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
	}

	/** Seconds between two times (never negative); 0 when one cannot be read. */
	public static int getTimeInterval(String time1, String time2) {
		Date d1 = parse(time1);
		Date d2 = parse(time2);
		if (d1 == null || d2 == null) {
			return 0;
		}
		return (int) (Math.abs(d2.getTime() - d1.getTime()) / 1000);
	}

	/**
	 * Whole weeks since time as "N周" (e.g. 10 days gives "1周"); "" when time cannot be read.
	 */
	public static String getWeekInterval(String time) {
		Date date = parse(time);
		if (date == null) {
			return "";
		}
		long days = (System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
		return Math.max(0, days / 7) + "周";
	}

	static Date parse(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
