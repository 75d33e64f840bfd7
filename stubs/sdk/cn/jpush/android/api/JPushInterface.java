// Stand-in for the JPush SDK (push service, not available here): only the members the app
// calls. No push connection is made; the registration id is a stable id kept per install.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String PREFS_NAME = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
