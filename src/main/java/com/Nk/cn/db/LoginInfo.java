/*
 * Saves a login result in its own SharedPreferences file and rebuilds it later. writeUserInfo
 * stores six fields of UserLoginResultInfo under fixed keys in one commit. readUserInfo reads them
 * back and supplies a default for any missing key. The same file also holds the time of the last
 * SMS send, which has its own write and read methods. clear wipes every key in the file, including
 * that time. Each method does nothing, or returns null or 0, when the context is null.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririnix.common.Param.UserLoginResultInfo;

/**
 * 用户登录信息类
 */
public class LoginInfo {
	/**配置文件名*/
	private static final String PREFERENCES_NAME = "com_zenrelor_udz_userinfo";
	/**用户ID*/
	private static final String USER_ID = "userId";
	/**tick*/
	private static final String TICK = "tick";
	/**用户名*/
	private static final String USER_NAME = "userName";
	/**用户密码*/
	private static final String USER_PWD = "userPwd";
	/**登陆类型*/
	private static final String LOGIN_TYPE = "loginType";
	/**最后一次发送短信的时间*/
	private static final String LAST_SEND_MSG = "last_send_msg";
	/**ocode*/
	private static final String PREF_KEY_OCODE = "ocode";

	/**
	 * 写入用户登录信息
	 * @param context 应用程序上下文
	 * @param userInfo 参数封装实体
	 */
	public static void writeUserInfo(Context context,UserLoginResultInfo userInfo) {
		// If either argument is null, nothing is written and the previously stored values stay.
		if (null != context && null != userInfo) {
			// 获取SharedPreferences对象
			SharedPreferences mySharePreferences = context
					.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			// 获取Editor对象
			SharedPreferences.Editor editor = mySharePreferences.edit();
			// 添加一个记录
			editor.putLong(USER_ID, userInfo.getUserId());
			// Only the keys put here change. The last-send time in the same file is left as it
			// was.
			editor.putLong(TICK, userInfo.getTick());
			editor.putString(USER_NAME, userInfo.getUserName());
			editor.putString(USER_PWD, userInfo.getUserPwd());
			editor.putInt(LOGIN_TYPE, userInfo.getLoginType());
			editor.putString(PREF_KEY_OCODE, userInfo.getOcode());
			// 提交添加的记录
			editor.commit();
		}
	}

	/**
	 * 方法名: 读用户登录信息<br>
	 * 功能描述: 读取用户信息<br>
	 * 输入参数: @param context 应用程序上下文
	 * 输入参数: @return 参数封装的实体
	 */
	public static UserLoginResultInfo readUserInfo(Context context) {
		// Null only when the context is null. Otherwise a new object is always returned, filled
		// with defaults if nothing was ever written.
		UserLoginResultInfo userInfo = null;
		if (context != null) {
			userInfo = new UserLoginResultInfo();
			SharedPreferences mySharePreferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			userInfo.setUserId(mySharePreferences.getLong(USER_ID, 0));
			userInfo.setTick(mySharePreferences.getLong(TICK, 0));
			userInfo.setUserName(mySharePreferences.getString(USER_NAME, ""));
			userInfo.setUserPwd(mySharePreferences.getString(USER_PWD, ""));
			// Login type defaults to 5 when no login has been stored.
			userInfo.setLoginType(mySharePreferences.getInt(LOGIN_TYPE,
					5));
			// The ocode default is used only when the key is absent, for example after clear.
			userInfo.setOcode(mySharePreferences.getString(PREF_KEY_OCODE, "LNHYZX"));
		}
		return userInfo;
	}

	/**
	 * 方法名: 写最后一次发送短信的时间<br>
	 * 功能描述: 写最后一次发送短信的时间<br>
	 * 输入参数: @param context 应用程序上下文
	 * @param time 最后一次发送短信的时间
	 */
	public static void writeLastSendMsg(Context context, long time) {
		// Shares the login file, so LoginInfo.clear also erases this time.
		if (context != null) {
			SharedPreferences mySharePreferences = context
					.getSharedPreferences(PREFERENCES_NAME,
							Context.MODE_APPEND);
			SharedPreferences.Editor editor = mySharePreferences.edit();
			// 添加一个记录
			editor.putLong(LAST_SEND_MSG, time);
			// 提交添加的记录
			editor.commit();
		}
	}

	/**
	 * 方法名: 读最后一条短信信息的时间<br>
	 * 功能描述: 读最后一条短信的时间<br>
	 * 输入参数: @param context 应用程序上下文
	 * @return 最后一条短信的时间
	 */
	public static long readLastSendMsg(Context context) {
		if (context != null) {
			SharedPreferences mySharePreferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			// Gives 0 when no send time has been written since the last clear.
			return mySharePreferences.getLong(LAST_SEND_MSG, 0);
		}
		return 0;
	}

	/**
	 * 用户信息的清除
	 * @param context 应用程序上下文
	 */
	public static void clear(Context context) {
		if (context != null) {
			SharedPreferences mySharePreferences = context
					.getSharedPreferences(PREFERENCES_NAME,
							Context.MODE_APPEND);
			SharedPreferences.Editor editor = mySharePreferences.edit();
			// Removes every key in the file, both login fields and the last-send time.
			editor.clear();
			editor.commit();
		}
	}

}
