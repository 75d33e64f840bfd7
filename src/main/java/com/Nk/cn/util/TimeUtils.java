/*
 * Converts between Date and the server's yyyy-MM-dd HH:mm:ss text, and normalises two server time
 * shapes to that text; each call builds its own SimpleDateFormat.
 */
package com.Nk.cn.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具: 服务器时间格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** yyyy-MM-dd HH:mm:ss 的长度 */
	public static final int DATE_TIME_LENGTH = DATE_TIME_FORMAT.length();

	/** 字符串转时间, 格式不对时返回null */
	public static Date strToDate(String str) {
		if (str == null) {
			return null;
		}
		// The ParsePosition form returns null instead of throwing on bad text, and ignores
		// anything after a valid prefix.
		return new SimpleDateFormat(DATE_TIME_FORMAT).parse(str, new ParsePosition(0));
	}

	public static String dateToStr(Date date) {
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/** 把服务器的时间 (如 2015-06-01T12:00:00 或 /Date(毫秒)/) 转为 yyyy-MM-dd HH:mm:ss */
	public static String changeFrom(String time) {
		if (time == null) {
			return "";
		}
		if (time.startsWith("/Date(")) {
			// Keeps only the digits, so "/Date(1433160000000)/" becomes 1433160000000 ms since the
			// epoch.
			return dateToStr(new Date(Long.parseLong(time.replaceAll("\\D", ""))));
		}
		// "2015-06-01T12:00:00" becomes "2015-06-01 12:00:00"; every T in the text is replaced.
		return time.replace('T', ' ');
	}
}
