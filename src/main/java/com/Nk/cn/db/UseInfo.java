package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 系统设置
 *功能描述：<p>
 *  该类主要用于在存储和读取软件配置文件。    
 *</p>
 */

public class UseInfo {
	/**是否第一次启动*/
	private static final String FIRST_USE = "firstUse";
	/**是否登录*/
	private static final String HAS_LOGIN = "hasLogin";
	/**是否在线*/
	private static final String IS_ONLINE = "isOnline";
	/**配置文件名*/
	private static final String PREFERENCES_NAME = "com_zenrelor_udz_useinfo";
	
	/**
	 * 方法名: 写是否是第一次启动<br>
	 * 功能描述: 软件是第一次启动<br>
	 * 输入参数: @param context 应用程序上下文
	 * @param first 是第一次启动，或不是<br>
	 */
	public static void writeFirstUse(Context context, boolean first) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(FIRST_USE, first);
			editor.commit();
		}
	}
	/**
	 * 是否登录
	 * @param context
	 * @param hasLogin
	 */
	public static void writeHasLogin(Context context, boolean hasLogin){
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(HAS_LOGIN, hasLogin);
			editor.commit();
		}
	}

	/**
	 * 方法名: 读软件是否是第一次启动信息<br>
	 * 功能描述: 读软件是否是第一次启动信息<br>
	 * 输入参数: @param context 应用程序上下文
	 * @return true,第一次启动;false，不是第一次启动或context为空
	 */
	public static boolean readFirstUse(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			result = preferences.getBoolean(FIRST_USE, true);
		}
		return result;
	}
	
	public static boolean readHasLogin(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			result = preferences.getBoolean(HAS_LOGIN, false);
		}
		return result;
	}
	/**
	 * 方法名: 写是否在线<br>
	 * 功能描述: 写是否在线<br>
	 * 输入参数: @param context 应用程序上下文
	 * 输入参数: @param isOnline 是否在线
	 */
	public static void writeIsOnline(Context context, boolean isOnline) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IS_ONLINE, isOnline);
		editor.commit();
	}

	/**
	 * 方法名: 读取系统是否在线<br>
	 * 功能描述: 读取系统是否在线<br>
	 * 输入参数: @param context 应用程序上下文
	 * @return true,在线;false，掉线
	 */
	public static boolean readIsOnline(Context context) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			return preferences.getBoolean(IS_ONLINE, false);
		} else {
			return false;
		}
	}
	/**
	 * 使用信息的清除
	 * @param context 应用程序上下文
	 */
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences mySharePreferences = context
					.getSharedPreferences(PREFERENCES_NAME,
							Context.MODE_APPEND);
			SharedPreferences.Editor editor = mySharePreferences.edit();
			editor.clear();
			editor.commit();
		}
	}

}
