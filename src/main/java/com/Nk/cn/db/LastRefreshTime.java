package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 上次刷新时间
 *功能描述：<p>
 *  该类主要用于在存储和读取时间文件。       
 *</p>
 */
public class LastRefreshTime {

	/** 时间文件名称  */
	private static final String PREFERENCES_NAME = "com_zenrelor_udz_LastRefresh";
	/** 上次刷新时间  */
	private static final String LAST_REFRESH = "lastrefresh";

	/**
	 * 方法名: 写上次刷新时间<br>
	 * 功能描述: 将上次刷新时间写入文件<br>
	 * 输入参数: @param context 应用程序上下文
	 * 输入参数: @param time 上次刷新时间
	 */
	public static void writeLastRefresh(Context context, long time) {
		if (context != null) {
			SharedPreferences preferences = context
					.getSharedPreferences(PREFERENCES_NAME,
							Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(LAST_REFRESH, time);
			editor.commit();
		}
	}

	/**
	 * 方法名: 读上次刷新时间<br>
	 * 功能描述: 读上次刷新时间<br>
	 * 输入参数: @param context 应用程序上下文
	 * @return 上次刷新时间，context为空时返回0
	 */
	public static long readLastRefresh(Context context) {
		long time = 0;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			time = preferences.getLong(LAST_REFRESH, 0);
		}
		return time;
	}

	/**
	 * 刷新时间的清除
	 * @param context 上下文
	 */
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}
	}
}
