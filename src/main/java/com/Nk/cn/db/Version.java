package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 功能描述：<p>
 *    版本控制类  
 * </p>
 */
public class Version {

	private static final String PREFERENCES_NAME = "com_zenrelor_udz_version";
	private static final String VERSION = "version";

	/**
	 * 方法名: 将传递的版本写入到文件中<br>
	 * 功能描述: 将传递的版本写入到文件中<br>
	 * 输入参数: @param context Context
	 * 输入参数: @param version 输入的版本信息<br>
	 */
	public static void writeVersion(Context context, String version) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(VERSION, version);
		editor.commit();
	}

	/**
	 * 方法名: 读取系统版本<br>
	 * 功能描述: 从文件中读取系统版本<br>
	 * 输入参数: @param context 传递Context对象
	 * 
	 * @return 返回的系统版本，context为空时返回null
	 */
	public static String readVersion(Context context) {
		if (context == null) {
			return null;
		} else {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			return preferences.getString(VERSION, "0");
		}
	}

	/**
	 * 版本清空，返回状态为默认状态
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences tempPreferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = tempPreferences.edit();
			editor.clear();
			editor.commit();
		}
	}
}
