// Replacement for com.androidframework.AppUtil (outside library, not available here):
// device and app facts that the app sends to its server. Values that the device does not
// give (no SIM, no permission) come back as "".
package com.androidframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class AppUtil {

	private static final String PREFS_NAME = "androidframework_app";
	private static final String KEY_UUID = "app_uuid";

	/** An id made once per install and kept in the app's preferences. */
	public static synchronized String getAppuuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	public static String getPhoneType() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
