/*
 * Date helpers; parsing of the full date-time format is delegated to TimeUtils.
 */
package com.Nk.cn.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {
	/** yyyy-MM-dd HH:mm:ss 的长度 */
	public static final int DATE_TIME_LENGTH = TimeUtils.DATE_TIME_LENGTH;

	public static Date strToDate(String str) {
		return TimeUtils.strToDate(str);
	}

	/** yyyy-MM-dd HH:mm:ss 转为毫秒 */
	public static long stringToLong(String str) throws ParseException {
		// Parses in the device's default time zone; a string that does not match the format throws
		// ParseException.
		return new SimpleDateFormat(TimeUtils.DATE_TIME_FORMAT).parse(str).getTime();
	}

	/** date 是否在 now 的 months 个月以前 */
	public static boolean isMonthAgo(int months, Date date, Date now) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// Calendar clamps the day when needed; for example, March 31 minus one month gives the
		// last day of February. Only dates strictly before that point count.
		calendar.add(Calendar.MONTH, -months);
		return date.before(calendar.getTime());
	}

	public static String getTodayDate(String pattern) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
