/*
 * Stores the openid, access token and expiry string from a QQ login result in one
 * SharedPreferences file and reads each back as a string. writeAccessToken fills the file, the
 * three read methods each return one key, and clear empties it. The methods share no fields; they
 * share state only through that file, opened by name on each call. Readers return null for a null
 * context and "" when the key has never been saved.
 */
package com.vellarex;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class QQAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_zenrelor_udz_qq";

	private static final String KEY_ACCESS_TOKEN = "qq_access_token";

	private static final String KEY_EXPIRES_IN = "qq_expires_in";

	private static final String KEY_OPENID="qq_openid";

	/**
	 * 保存Token对象到SharedPreferences。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param token
	 *            Token对象
	 */
	public static void writeAccessToken(Context context, JSONObject token) {
		// With a null context or token nothing is written and no error is reported.
		if (context == null || token == null) {
			return;
		}
		try {
			// 获取SharedPreferences对象
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			// getString throws JSONException when a key is absent. The catch below then skips
			// commit, so the puts already made are never saved and the file keeps its old values.
			editor.putString(KEY_OPENID,token.getString("openid"));
			editor.putString(KEY_ACCESS_TOKEN, token.getString("access_token"));
			editor.putString(KEY_EXPIRES_IN, token.getString("expires_in"));
			// commit writes synchronously before returning, unlike clear, which uses apply.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * 获取QQ OpenID
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static String readOpenID(Context context) {
		if (context == null) {
			return null;
		}

		// 获取SharedPreferences对象
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// Returns "" when no login has been saved or after clear, so an empty string means "no
		// openid".
		return pref.getString(KEY_OPENID, "");
	}


	/**
	 * 从SharedPreferences读取Token信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static String readAccessToken(Context context) {
		if (context == null) {
			return null;
		}

		// 获取SharedPreferences对象
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString(KEY_ACCESS_TOKEN, "");
	}


	/**
	 * 从SharedPreferences读取Token信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static String readExpiresIn(Context context) {
		if (context == null) {
			return null;
		}

		// 获取SharedPreferences对象
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// expires_in is kept exactly as the string from the login response. It is not converted to
		// an absolute time, so callers must know when it was saved to use it.
		return pref.getString(KEY_EXPIRES_IN, "");
	}

	/**
	 * 清空SharedPreferences中Token信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}

		// 清空SharedPreferences里所有数据
		// Removes every key in this file. apply updates memory at once and writes to disk later.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND).edit();
		editor.clear();
		editor.apply();
	}
}
