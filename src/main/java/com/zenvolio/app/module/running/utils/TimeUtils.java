/*
 * Converts epoch-millisecond timestamps into calendar fields, day differences and display strings,
 * using the device's default time zone and locale. Several methods share one static Calendar, and
 * each resets it with setTimeInMillis before reading, so their results do not depend on an earlier
 * call.
 */
package com.zenvolio.app.module.running.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    private static Calendar cl = Calendar.getInstance();

    /**
     * type 0 gives the week of year, 1 the 1-based month, 2 the year; any other type returns 0.
     */
    public static int getMonthorWeek(long time, int type) {
        cl.setTimeInMillis(time);
        if (type == 0) {
            return cl.get(Calendar.WEEK_OF_YEAR);
        } else if (type == 1) {
            return (cl.get(Calendar.MONTH) + 1);
        } else if (type == 2) {
            return cl.get(Calendar.YEAR);
        } else return 0;
    }

    public static boolean isSameYear_Month(long time1, long time2) {

        cl.setTimeInMillis(time1);
        int year1 = cl.get(Calendar.YEAR);
        int month1 = cl.get(Calendar.MONTH);

        cl.setTimeInMillis(time2);
        int year2 = cl.get(Calendar.YEAR);
        int month2 = cl.get(Calendar.MONTH);

        return (year1 == year2 && month1 == month2);

    }

    public static String getMonth(long time) {
        StringBuilder sb = new StringBuilder();

        cl.setTimeInMillis(time);
        sb.append(cl.get(Calendar.MONTH) + 1);
        sb.append("月");
        return sb.toString();
    }

    /**
     * True only when the times are under 24 hours apart and share a local day index from toDay;
     * 23:00 and 01:00 the next day are 2 hours apart but have different day indexes, so the result
     * is false.
     */
    public static boolean isSameDay(long time1, long time2) {
        long time3 = time1 - time2;
        boolean result = time3 < 1000 * 60 * 60 * 24 && time3 > -1000 * 60 * 60 * 24 && (toDay(time1) == toDay(time2));
        return result;
    }

    /**
     * Shifts UTC millis by the zone offset at that instant, then integer-divides by 86,400,000 ms
     * per day, giving a local day count since the epoch.
     */
    private static long toDay(long time) {
        return (time + TimeZone.getDefault().getOffset(time)) / 86400000;
    }


    /**
     * Across years it combines day-of-year values with whole years and leap days. For 1 Jan 2021
     * against 31 Dec 2020 this gives 1 − 366 + 365 + 1 − 0 = 1.
     */
    public static int daysOfTwo(long time1, long time2) {
        int num = 0;
        cl.setTimeInMillis(time1);
        int year1 = cl.get(Calendar.YEAR);
        int day1 = cl.get(Calendar.DAY_OF_YEAR);

        cl.setTimeInMillis(time2);
        int year2 = cl.get(Calendar.YEAR);
        int day2 = cl.get(Calendar.DAY_OF_YEAR);

        if (year1 == year2) {
            num = Math.abs(day2 - day1);
        } else {
            if (year1 > year2) {
                num = day1 - day2 + (Math.abs(year1 - year2) * 365) + leapYearNum(year2, year1) - (isLeapYear(year1) ? 1 : 0);
            } else {
                num = day2 - day1 + (Math.abs(year1 - year2) * 365) + leapYearNum(year1, year2) - (isLeapYear(year2) ? 1 : 0);
            }
        }
        // Negative results are clamped to 0.
        return num <= 0 ? 0 : num;
    }

    /**
     * @param year 计算是否为闰年
     * @return true:闰年  false:非闰年
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? true : false;
    }

    /**
     * @return 两年之间共有闰年的个数
     */
    public static int leapYearNum(int year1, int year2) {
        int num = 0;
        int temp = 0;
        //年份相等的情况 year1==year2
        if (year1 == year2) {
            return 0;
        }

        //不相等的情况，保证year1<year2
        if (year1 > year2) {
            temp = year1;
            year1 = year2;
            year2 = temp;
        }
        for (int i = year1; i <= year2; i++) {
            if (isLeapYear(i)) {
                num++;
            }
        }
        return num;
    }

    /**
     * Labels 0, 1 and 2 days from now as today, yesterday and the day before; anything else
     * becomes the day of month followed by 号.
     */
    public static String getBetweenDays(long time) {
        int betweenDays = daysOfTwo(time, System.currentTimeMillis());
        if (betweenDays == 0) {
            return "今天";
        } else if (betweenDays == 1) {
            return "昨天";
        } else if (betweenDays == 2) {
            return "前天";
        } else {
            cl.setTimeInMillis(time);
            return "" + cl.get(Calendar.DAY_OF_MONTH) + "号";
        }
    }

    public static String format_Time(long time) {//long类型转化为string 如: "2016-03-04, 11:30"
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }

    /**
     * 将这种 “yyyy-MM-dd”形式的日期转换为毫秒数
     */
    public static long formatDate(String ovalidity_period) {
        long a = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(simpleDateFormat.parse(ovalidity_period));
            a = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return a;
    }


}
