/*
 * Counts calendar days between two instants, and formats timestamps or parses a date string with
 * fixed SimpleDateFormat patterns. daysOfTwo reads year and day-of-year from one shared static
 * Calendar, then uses leapYearNum and isLeapYear to add leap days across year boundaries. Each
 * formatting method builds its own formatter in the default time zone.
 */
package com.zenvolio.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonTimeUtils {

	/**
	 * Shared by every call; daysOfTwo overwrites its time twice, so year1 and day1 must be read
	 * before the second setTimeInMillis.
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * 计算两个相隔日期，set(参数单位为毫秒)
	 *
	 * @param date1
	 *            毫秒日期
	 * @param date2
	 *            毫秒日期
	 * @return
	 */
	public static int daysOfTwo(long date1, long date2) {
		int day1, day2;

		/*
		 * 设置当前时间为参数1
		 */
		calendar.setTimeInMillis(date1);
		int year1 = calendar.get(Calendar.YEAR);

		day1 = calendar.get(Calendar.DAY_OF_YEAR);

		/*
		 * 设置当前时间为参数2
		 */
		calendar.setTimeInMillis(date2);
		int year2 = calendar.get(Calendar.YEAR);

		day2 = calendar.get(Calendar.DAY_OF_YEAR);

		int days = 0;

		// Same year gives the absolute day-of-year difference. Otherwise the result is 365 per
		// year of gap, plus the later day-of-year minus the earlier, plus leap years from the
		// earlier year up to but excluding the later one; e.g. day 365 of a non-leap year to day 1
		// of the next gives 365 + 1 - 365 + 0 = 1. The result never goes below zero.
		if (year1 == year2) {
			days = Math.abs(day2 - day1);
		} else if (year1 > year2) {
			days = (Math.abs(year1 - year2) * 365 + day1 - day2);
			days += leapYearNum(year2, year1);
		} else {
			days = (Math.abs(year1 - year2) * 365 + day2 - day1);
			days += leapYearNum(year1, year2);
		}

		return days < 0 ? 0 : days;
	}

	/**
	 * 是否润年
	 *
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year) {
		// A year divisible by 100 is leap only when it is also divisible by 400.
		return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
	}

	public static int leapYearNum(int year1, int year2) {
		int leepNum = 0;
		if (year1 == year2) {
			return 0;
		}
		int start = year1;
		int end = year2;

		if (year1 > year2) {
			start = year2;
			end = year1;
		}

		// Counts leap years from the smaller year inclusive to the larger exclusive, so argument
		// order does not matter.
		for (int i = start; i < end; i++) {
			if (isLeapYear(i)) {
				leepNum++;
			}
		}
		return leepNum;
	}

	/**
	 * 格式：yyyy-MM-dd HH:mm:ss
	 *
	 * @param time
	 * @return
	 */
	public static String formatTimeOne(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		date.setTime(time);
		return simpleDateFormat.format(date);
	}

	/**
	 * 格式：yyyy-MM-dd HH:mm
	 *
	 * @param time
	 * @return
	 */
	public static String formatTime(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = new Date();
		date.setTime(time);
		return simpleDateFormat.format(date);
	}

	/**
	 * 格式：yyyy-MM-dd
	 *
	 * @param time
	 * @return
	 */
	public static String formatTime2(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		date.setTime(time);
		return simpleDateFormat.format(date);
	}

	/**
	 * 格式：yyyy年MM月dd日
	 *
	 * @param time
	 * @return
	 */
	public static String formatTime3(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		date.setTime(time);
		return simpleDateFormat.format(date);
	}

	/**
	 * 格式：MM月dd日
	 *
	 * @param time
	 * @return
	 */
	public static String formatTime4(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
		Date date = new Date();
		date.setTime(time);
		return simpleDateFormat.format(date);
	}

	/**
	 * 格式：yyyy.MM.dd
	 *
	 * @param time
	 * @return
	 */
	public static String formatTime5(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date();
		date.setTime(time);
		return simpleDateFormat.format(date);
	}

	public static long formatDate(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		long milliseconds = 0;
		try {
			// DateFormat.parse reads from the start of the string and ignores trailing text after
			// the minutes; a ParseException leaves the result 0.
			Date date = format.parse(dateStr);
			calendar.setTime(date);
			milliseconds = calendar.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return milliseconds;
	}
}
