/*
 * Caches the user's profile in its own SharedPreferences file. writeUserDetail copies ten string
 * fields of UserDetailResultInfo under fixed keys in a single commit. readUserDetail builds a new
 * UserDetailResultInfo from the same keys and uses an empty string for any key that is missing.
 * clear drops all of them. A null context makes the write and clear methods do nothing and makes
 * the read return null.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririnix.common.Param.UserDetailResultInfo;

public class UserDetail {

	/**配置文件名称*/
	private static final String PREFERENCES_NAME = "com_zenrelor_udz_userdetail";
	/**头像*/
	private static final String PORTRAIT_PHOTO = "portraitPhoto";
	/**性别*/
	private static final String SEX = "sex";
	/**展示名*/
	private static final String DISPLAY_NAME = "displayName";
	/**真实名*/
	private static final String REAL_NAME = "realName";
	/**生日*/
	private static final String BIRTHDAY = "birthday";
	/**手机号*/
	private static final String MOBIL = "mobile";
	/**支付账号*/
	private static final String PAY_ACCOUNT = "payAccount";
	/**更新支付账号的时间*/
	private static final String PAY_ACCOUNT_UPDATETIME = "payAccountUpadteTime";
	/**邮箱地址*/
	private static final String EMAIL = "email";
	/**修改时间*/
	private static final String MODIFIEDTIME = "modiFiedTime";

	/**
	 * 写入用户详细信息
	 * @param context 应用程序上下文
	 * @param userDetailResult 参数封装实体
	 */
	public static void writeUserDetail(Context context,UserDetailResultInfo userDetailResult) {
		// If either argument is null, nothing is written and the earlier profile stays.
		if (null != context && null != userDetailResult) {
			// 获取SharedPreferences对象
			SharedPreferences mySharePreferences = context
					.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
			// 获取Editor对象
			SharedPreferences.Editor editor = mySharePreferences.edit();
			// 添加一个记录
			editor.putString(PORTRAIT_PHOTO, userDetailResult.getPortraitPhoto());
			// With SharedPreferences, putString with a null value removes the key. A field that is
			// null here is therefore read back as "" later.
			editor.putString(SEX, userDetailResult.getSex());
			editor.putString(DISPLAY_NAME, userDetailResult.getDisplayName());
			editor.putString(REAL_NAME, userDetailResult.getRealName());
			editor.putString(BIRTHDAY, userDetailResult.getBirthday());
			editor.putString(MOBIL, userDetailResult.getMobile());
			editor.putString(PAY_ACCOUNT, userDetailResult.getPayAccount());
			editor.putString(EMAIL, userDetailResult.getEmail());
			editor.putString(MODIFIEDTIME, userDetailResult.getModiFiedTime());
			// The key name must stay exactly as declared, payAccountUpadteTime, or older saved
			// values will no longer be found.
			editor.putString(PAY_ACCOUNT_UPDATETIME, userDetailResult.getPayAccountUpdateTime());
			// 提交添加的记录
			editor.commit();
		}
	}

	/**
	 * 方法名: 读用户详细信息<br>
	 * 功能描述: 读取用户详细信息<br>
	 * 输入参数: @param context 应用程序上下文
	 * 输入参数: @return 参数封装的实体
	 */
	public static UserDetailResultInfo readUserDetail(Context context) {
		// Null only when the context is null. Otherwise every field is set, to "" if it was never
		// stored.
		UserDetailResultInfo userDetailResult = null;
		if (context != null) {
			userDetailResult = new UserDetailResultInfo();
			SharedPreferences mySharePreferences = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_APPEND);
			// Fields are read in a different order from the one they were written in. This is
			// harmless because each value is looked up by its key.
			userDetailResult.setBirthday(mySharePreferences.getString(BIRTHDAY, ""));
			userDetailResult.setDisplayName(mySharePreferences.getString(DISPLAY_NAME, ""));
			userDetailResult.setMobile(mySharePreferences.getString(MOBIL, ""));
			userDetailResult.setPayAccount(mySharePreferences.getString(PAY_ACCOUNT, ""));
			userDetailResult.setPortraitPhoto(mySharePreferences.getString(PORTRAIT_PHOTO, ""));
			userDetailResult.setRealName(mySharePreferences.getString(REAL_NAME, ""));
			userDetailResult.setSex(mySharePreferences.getString(SEX, ""));
			userDetailResult.setEmail(mySharePreferences.getString(EMAIL, ""));
			userDetailResult.setModiFiedTime(mySharePreferences.getString(MODIFIEDTIME, ""));
			// Uses the same key constant as the write, so the two stay in step if the key string
			// changes.
			userDetailResult.setPayAccountUpdateTime(mySharePreferences.getString(PAY_ACCOUNT_UPDATETIME, ""));
		}
		return userDetailResult;
	}

	/**
	 * 用户信息的清除
	 * @param context 应用程序上下文
	 */
	public static void clear(Context context) {
		// A null context skips the clear and leaves the stored profile in place.
		if (context != null) {
			SharedPreferences mySharePreferences = context
					.getSharedPreferences(PREFERENCES_NAME,
							Context.MODE_APPEND);
			SharedPreferences.Editor editor = mySharePreferences.edit();
			// Removes every key in this file only. Login data and the other preference files are
			// not touched.
			editor.clear();
			editor.commit();
		}
	}

}
