/*
 * Formats millisecond timestamps and durations into Chinese display strings for chat, feed, media
 * playback and mute notices. Relative formatters build a CustomDate for now and one for the
 * target, then compare year, month and day in that order to choose a today, yesterday, month-day
 * or full-date form. Duration formatters split milliseconds into days, hours, minutes and seconds
 * by integer division and omit or pad parts. The SimpleDateFormat constants are static instances
 * shared by all callers, using the default locale and time zone.
 */
package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 有关日期的处理类
 */
public class CommonDateUtils {
	/**
	 * The pattern holds only year, month and day, unpadded, with no time; formatDate uses it.
	 */
	public static final SimpleDateFormat SDF_YMD_HM = new SimpleDateFormat(
			"yyyy年M月d日");
	public static final SimpleDateFormat MD_FORMAT = new SimpleDateFormat(
			"MM-dd");
	public static final SimpleDateFormat HM_FORMAT = new SimpleDateFormat(
			"HH:mm");
	/**
	 * EE inserts the abbreviated weekday name of the default locale.
	 */
	public static final SimpleDateFormat AT_2_FORMAT = new SimpleDateFormat(
			"MM'月'dd'日 'EE HH:mm");
	public static final SimpleDateFormat AT_ACTIVITY_FORMAT = new SimpleDateFormat(
			"MM'月'dd'日 'EE");
	public static final SimpleDateFormat MD_2_HM_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat MD_4_HM_FORMAT = new SimpleDateFormat(
			"M-d HH:mm");
	public static final SimpleDateFormat MD_3_HM_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat MD_5_HM_FORMAT = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm:ss");
	public static final SimpleDateFormat YMD_FORMAT = new SimpleDateFormat(
			"yyyy.M.d");
	public static final SimpleDateFormat YMD_FORMAT2 = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat YMD_HM_FORMAT = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm");

	/**
	 * 获取限制发言剩余解禁时间
	 * @param millis
	 * @return
	 */
	public static String getCircleForbiddenTime(long millis) {
		long seconds = millis / 1000; //总秒数
		long minute = seconds / 60; //总的分钟
		long second = seconds % 60; //秒数
		String leftMin = "";
		// Under an hour, a remainder over 30 seconds adds a minute, and any positive time under a
		// minute shows 1; e.g. 90000 ms is 1 min 30 s and gives "1分钟", 500 ms gives "1分钟", and 0
		// gives "0分钟".
		if(minute<60){
			if (minute==0&&millis>0){
				minute+=1;
			}else if (second>30){
				minute+=1;
			}
			leftMin = minute+"分钟";
		}else if (minute<60*24){ //小于24小时
			int hour = (int) (minute / 60);
			int min = (int) (minute % 60);
			if (min>=30){
				hour+=1;
			}
			leftMin = hour+"小时";
		}else { //大于24小时
			// Days round up when 12 or more hours remain; e.g. 2160 minutes is 1 day 12 h and
			// gives "2天".
			int day = (int) (minute / 1440);
			int hour = ((int) (minute % 1440)) / 60;
			if (hour>=12){
				day+=1;
			}
			leftMin = day+"天";
		}
		return "禁言中，约"+leftMin+"后解禁";
	}

	/**
	 * 根据毫秒数返回 设定形式的时间格式
	 *
	 * @param milliseconds
	 * @return HH:mm:ss MM:ss
	 */
	public static String getMediaTimeByMilliseconds(int milliseconds) {
		String time = "";
		// 换算成秒
		if (milliseconds < 1000) {
			milliseconds = milliseconds * 1000;
		}
		int seconds = milliseconds / 1000;
		// Zero is forced to one second, so the result is never "00:00".
		if (seconds == 0) {
			seconds = 1;
		}
		// 小时
		int hour = seconds / 3600;
		// 分钟
		seconds = seconds % 3600;
		int minute = seconds / 60;
		// 秒
		seconds = seconds % 60;

		// The hour appears only when non-zero and minutes are not padded: 65 s gives "1:05", 3725
		// s gives "1:2:05", and 0 gives "00:01".
		time = (hour == 0 ? "" : hour + ":") + (minute == 0 ? "00" : minute)
				+ ":" + (seconds == 0 ? "00" : seconds >= 10 ? seconds : "0" + seconds);
		return time;
	}

	/**
	 * 格式化播放时间
	 *
	 * @param millisecond
	 * @return
	 */
	public static String formatMediaTime(int millisecond) {
		// 小时
		int hour = millisecond / 1000 / 3600;
		// 分钟
		int minute = millisecond / 1000 % 3600 / 60;
		// 秒
		int second = millisecond / 1000 % 60;
		// Unlike getMediaTimeByMilliseconds, minutes are padded and no seconds scaling happens:
		// 65000 gives "01:05" and 3725000 gives "1:02:05".
		String timeCount = (hour == 0 ? "" : hour + ":")
				+ (minute == 0 ? "00" : minute >= 10 ? minute : "0" + minute)
				+ ":"
				+ (second == 0 ? "00" : second >= 10 ? second : "0" + second);
		return timeCount;
	}

	public static String formatMediaTimeAlwaysHasHour(int millisecond) {
		// 小时
		int hour = millisecond / 1000 / 3600;
		// 分钟
		int minute = millisecond / 1000 % 3600 / 60;
		// 秒
		int second = millisecond / 1000 % 60;
		// The hour is always present, "00:" when zero and unpadded otherwise; e.g. 65000 gives
		// "00:01:05".
		String timeCount = (hour == 0 ? "00:" : hour + ":")
				+ (minute == 0 ? "00" : minute >= 10 ? minute : "0" + minute)
				+ ":"
				+ (second == 0 ? "00" : second >= 10 ? second : "0" + second);
		return timeCount;
	}

	public static String formatTime(long millisecond) {
		// 天
		long day = (millisecond / 1000) / (3600 * 24);
		// 小时
		long hour = (millisecond / 1000 % (3600 * 24)) / 3600;
		// 分钟
		long min = (millisecond / 1000 % 3600) / 60;

		// Leftover seconds round the minutes up; e.g. 90061000 ms is 1 day 1 h 1 min 1 s and gives
		// "1天1小时2分钟". Zero parts are omitted, so under one second yields "".
		if (millisecond / 1000 % 60 > 0) {
			min += 1;
		}

		String timeCount = (day==0?"":day + "天") + (hour==0?"":hour + "小时") + (min==0?"":min + "分钟");
		return timeCount;
	}

	public static String formatTimeSeconds(long millisecond) {
		// 天
		long day = (millisecond / 1000) / (3600 * 24);
		// 小时
		long hour = (millisecond / 1000 % (3600 * 24)) / 3600;
		// 分钟
		long min = (millisecond / 1000 % 3600) / 60;

		// Seconds are shown exactly with no rounding; e.g. 90061000 gives "1天1小时1分钟1秒", and under
		// one second yields "".
		long sec = ((millisecond / 1000 % 3600) % 60);

		String timeCount = (day==0?"":day + "天") + (hour==0?"":hour + "小时") + (min==0?"":min + "分钟") + (sec==0?"":sec + "秒");
		return timeCount;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static String getChatTimeByMillisecondsOfFeedAction(long time) {
		// Today gives HH:mm, the previous day gives "昨天 HH:mm", other days of the same year give
		// "M月d日 HH:mm", and other years add the year. "昨天" is chosen only inside the same month,
		// so the last day of the previous month takes the month-day form.
		CustomDate currentDate = new CustomDate(new Date());
		CustomDate date = new CustomDate(new Date(time));
		String result = "";
		if (currentDate.year == date.year) {
			if (currentDate.month == date.month) {
				if (currentDate.day == date.day) {
					result = date.hourMinute;
				} else {
					// The difference is signed, so a later day of the month gives a negative value
					// and falls to the month-day form.
					if (currentDate.day - date.day == 1) {
						result = "昨天" + " " + date.hourMinute;
					} else {
						result = date.month + "月" + date.day + "日" + " "
								+ date.hourMinute;
					}
				}
			} else {
				result = date.month + "月" + date.day + "日" + " "
						+ date.hourMinute;
			}
		} else {
			result = date.year + "年" + date.month + "月" + date.day + "日" + " "
					+ date.hourMinute;
		}
		return result;
	}

	public static String getTimeByMillisecondsOfConversation(long time) {
		// Follows the same ladder as getChatTimeByMillisecondsOfFeedAction, but shows the time
		// only for today.
		CustomDate currentDate = new CustomDate(new Date());
		CustomDate date = new CustomDate(new Date(time));
		String result = "";
		if (currentDate.year == date.year) {
			if (currentDate.month == date.month) {
				if (currentDate.day == date.day) {
					result = date.hourMinute;
				} else {
					if (currentDate.day - date.day == 1) {
						result = "昨天";
					} else {
						result = date.month + "月" + date.day + "日";
					}
				}
			} else {
				result = date.month + "月" + date.day + "日";
			}
		} else {
			result = date.year + "年" + date.month + "月" + date.day + "日";
		}
		return result;
	}

	public static String getArticleComment(long time) {
		// Produces exactly the same strings as getChatTimeByMillisecondsOfFeedAction.
		CustomDate currentDate = new CustomDate(new Date());
		CustomDate date = new CustomDate(new Date(time));
		String result = "";
		if (currentDate.year == date.year) {
			if (currentDate.month == date.month) {
				if (currentDate.day == date.day) {
					result = date.hourMinute;
				} else {
					if (currentDate.day - date.day == 1) {
						result = "昨天" + " " + date.hourMinute;
					} else {
						result = date.month + "月" + date.day + "日" + " "
								+ date.hourMinute;
					}
				}
			} else {
				result = date.month + "月" + date.day + "日" + " "
						+ date.hourMinute;
			}
		} else {
			result = date.year + "年" + date.month + "月" + date.day + "日" + " "
					+ date.hourMinute;
		}
		return result;
	}

	public static String getYMD(long time) {
		CustomDate date = new CustomDate(new Date(time));
		// Month and day come from parsed ints and lose leading zeros, while hourMinute keeps HH:mm
		// padding; e.g. month "03" and day "05" appear as "3-5".
		String result = date.year + "-" + date.month + "-" + date.day + " "
				+ date.hourMinute;
		return result;
	}

	public static String getChatTime(long time) {
		CustomDate currentDate = new CustomDate(new Date());
		CustomDate date = new CustomDate(new Date(time));
		String result = "";
		String afterOrBefore = "上午";
		// Only hours 13 to 23 give 下午, so 12:xx keeps 上午; hourMinute stays in 24-hour form, e.g.
		// "下午14:30".
		if (date.hour > 12) {
			afterOrBefore = "下午";
		}

		if (currentDate.year == date.year) {
			if (currentDate.month == date.month) {
				if (currentDate.day == date.day) {
					result = afterOrBefore + date.hourMinute;
				} else {
					if (currentDate.day - date.day == 1) {
						result = "昨天";
					} else {
						result = date.month + "-" + date.day;
					}
				}
			} else {
				result = date.month + "-" + date.day;
			}
		} else {
			result = date.year + "-" + date.month + "-" + date.day;
		}
		return result;
	}

	public static String getFeedNotifyTime(long time) {
		CustomDate currentDate = new CustomDate(new Date());
		CustomDate date = new CustomDate(new Date(time));
		String result = "";
		String afterOrBefore = "上午";
		if (date.hour > 12) {
			afterOrBefore = "下午";
		}

		if (currentDate.year == date.year) {
			if (currentDate.month == date.month) {
				if (currentDate.day == date.day) {
					result = afterOrBefore + date.hourMinute;
				} else {
					if (currentDate.day - date.day == 1) {
						result = "昨天" + afterOrBefore + date.hourMinute;
					} else {
						result = date.month + "月" + date.day + afterOrBefore
								+ date.hourMinute;
					}
				}
			} else {
				result = date.month + "月" + date.day + afterOrBefore
						+ date.hourMinute;
			}
		} else {
			// A different year shows only the date, with no time.
			result = date.year + "年" + date.month + "月" + date.day;
		}
		return result;
	}

	public static String getFeedTimeByMilliseconds(long timeInterval) {
		Date now = new Date();
		// Whole minutes elapsed since the timestamp, truncated; read only in the same-day branch.
		long minutes = (now.getTime() - timeInterval) / 1000 / 60;
		long hours = minutes / 60;
		CustomDate currentDate = new CustomDate(now);
		CustomDate date = new CustomDate(new Date(timeInterval));
		String result = "";

		if (currentDate.year == date.year) { // year
			if (currentDate.month == date.month) { // month
				if (currentDate.day == date.day) { // day
					// E.g. 150 minutes ago on the same day gives hours 2 and "2小时前"; under a
					// minute gives "刚刚".
					if (minutes == 0) {
						result = "刚刚";
					} else {
						if (hours == 0) {
							result = minutes + "分钟前";
						} else {
							result = hours + "小时前";
						}
					}

				} else { // day
					int interval = currentDate.day - date.day;
					// Any interval below 7 other than 1 gives "N天前", including a negative one for
					// a later day; 7 or more gives unpadded month-day.
					if (interval == 1) {
						result = "昨天";
					} else if (interval < 7) {
						result = interval + "天前";
					} else {
						result = date.month + "-" + date.day;
					}
				}
			} else { // month
				result = date.month + "-" + date.day;
			}
		} else { // year
			result = date.year + "-" + date.month + "-" + date.day;
		}

		return result;
	}

	/**
	 * Holds calendar fields of a Date in the default time zone, each parsed from a freshly created
	 * formatter; month is 1 to 12, hour is 0 to 23, and hourMinute is zero-padded.
	 */
	static class CustomDate {
		int year;
		int month;
		int day;

		int hour;
		String hourMinute;

		public CustomDate(Date date) {
			year = Integer.parseInt(new SimpleDateFormat("yyyy").format(date));
			month = Integer.parseInt(new SimpleDateFormat("MM").format(date));
			day = Integer.parseInt(new SimpleDateFormat("dd").format(date));

			hour = Integer.parseInt(new SimpleDateFormat("HH").format(date));

			hourMinute = new SimpleDateFormat("HH:mm").format(date);
		}
	}

	public static String getMsgBirdTime(long timeInterval) {
		CustomDate currentDate = new CustomDate(new Date());
		CustomDate date = new CustomDate(new Date(timeInterval));
		// "今天" and "昨天" are checked only within the same year and month; everything else uses the
		// padded MM-dd form, with the year prefixed for other years.
		if (currentDate.year == date.year && currentDate.month == date.month) {
			if (currentDate.day == date.day) {
				return "今天";
			}
			if (currentDate.day - date.day == 1) {
				return "昨天";
			}
		}
		if (currentDate.year == date.year) {
			return MD_FORMAT.format(new Date(timeInterval));
		} else {
			return date.year + "-"
					+ MD_FORMAT.format(new Date(timeInterval));
		}
	}

	/**
	 * 把时间换成yyyy年M月d日看方式
	 *
	 * @param timeStamp
	 *            时间戳
	 * @return
	 */
	public static String formatDate(long timeStamp) {
		return SDF_YMD_HM.format(new Date(timeStamp));
	}

	/**
	 * 把秒数转换为时间格式 ，如19秒，结果是：00:19
	 *
	 * @param recodeTime
	 * @return
	 */
	public static String formatSeconds(int recodeTime) {
		StringBuilder sBuilder = new StringBuilder();
		int minus = recodeTime / 60;
		// E.g. 19 gives "00:19" and 605 gives "10:05"; minutes are not capped, so 6000 gives
		// "100:00".
		if (minus != 0 && minus >= 10) {
			sBuilder.append(minus);
		} else {
			sBuilder.append("0" + minus);
		}
		sBuilder.append(":");
		int second = recodeTime % 60;
		if (second != 0 && second >= 10) {
			sBuilder.append(second);
		} else {
			sBuilder.append("0" + second);
		}
		return sBuilder.toString();
	}
}
