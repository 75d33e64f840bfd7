/*
 * Stores and restores the Weibo login (uid, access token, expiry time) in a SharedPreferences file
 * of its own. writeAccessToken puts the three values and commits them, and readAccessToken builds
 * a new Oauth2AccessToken from them. Nothing is held in memory, so each read sees the last
 * committed write.
 */
package com.vellarex;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo login token (uid, access_token, expires_in) in its own SharedPreferences file,
 * like the QQ and WeChat keepers.
 */
public class SinaAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_zenrelor_udz_sina";

	private static final String KEY_UID = "sina_uid";

	private static final String KEY_ACCESS_TOKEN = "sina_access_token";

	private static final String KEY_EXPIRES_IN = "sina_expires_in";

	/**
	 * 保存Token对象到SharedPreferences。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param token
	 *            Token对象
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token writes nothing and leaves any earlier stored token in place.
		if (context == null || token == null) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously, so a readAccessToken right after sees these values.
		editor.commit();
	}

	/**
	 * 从SharedPreferences读取Token信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			return null;
		}

		// With nothing stored, the token comes back with an empty uid and token and an expiry of
		// 0, not null; only a null context gives null.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
}
