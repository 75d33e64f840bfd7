/*
 * Reads and writes single int values in a named private SharedPreferences file; a missing key
 * reads as 0.
 */
package com.Nk.cn.util;

import android.content.Context;

/**
 * 选项存储 (SharedPreferences)
 */
public class OptionSharePreference {

	public static int getInt(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
	}

	public static void saveInt(Context context, int value, String name, String key) {
		// commit() writes before returning, so a read right after sees the value.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
