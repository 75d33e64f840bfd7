/*
 * Stores the openid, access token, expiry string and unionid from a WeChat login result in a
 * SharedPreferences file of its own. Each value can be read back separately. writeAccessToken
 * fills the file, the four read methods each return one key, and clear empties it. There are no
 * fields; each call opens the same file by name, and that file is the only state the methods
 * share. Readers return null only for a null context and "" when the key has never been saved or
 * after clear.
 */
package com.vellarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class WXAccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_zenrelor_udz_wx";

    private static final String KEY_ACCESS_TOKEN = "wx_access_token";

    private static final String KEY_EXPIRES_IN = "wx_expires_in";

    private static final String KEY_OPENID = "wx_openid";

    private static final String KEY_UNIONID = "wx_unionid";

    /**
     * 保存Token对象到SharedPreferences。
     * 
     * @param context
     *            应用程序上下文环境
     * @param token
     *            Token对象
     */
    public static void writeAccessToken(Context context, JSONObject token) {
        // A null context or token writes nothing and reports nothing.
        if (context == null || token == null) {
            return;
        }
        // openid, access_token and expires_in are required; unionid is saved as "" when the
        // token has none. If a required key is missing, nothing is saved.
        try {
            // 获取SharedPreferences对象
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(KEY_OPENID,token.getString("openid"));
            editor.putString(KEY_ACCESS_TOKEN, token.getString("access_token"));
            editor.putString(KEY_EXPIRES_IN, token.getString("expires_in"));
            editor.putString(KEY_UNIONID, token.optString("unionid"));

            // commit writes synchronously before returning. clear below uses apply instead, which
            // updates memory at once and writes to disk later.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取微信 OpenID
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
        // "" means no WeChat login is stored.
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
        // The expiry stays the raw string from the login response; it is not turned into an
        // absolute time.
        return pref.getString(KEY_EXPIRES_IN, "");
    }
    /**
     * 从SharedPreferences读取UnionID。
     * 
     * @param context
     *            应用程序上下文环境
     */
    public static String readUnionId(Context context) {
        if (context == null) {
            return null;
        }

        // 获取SharedPreferences对象
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        // "" here means either no saved login or a login response that had no unionid; the two
        // cases can't be told apart.
        return pref.getString(KEY_UNIONID, "");
    }

    /**
     * 清空SharedPreferences中Token信息。
     * 
     * @param context
     *            应用程序上下文环境
     */
    @SuppressLint("NewApi")
    public static void clear(Context context) {
        if (context == null) {
            return;
        }

        // 清空SharedPreferences里所有数据
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFERENCES_NAME, Context.MODE_APPEND).edit();
        // Removes every key in this preferences file, not only the four written above.
        editor.clear();
        editor.apply();
    }
}
