// Stand-in for the Umeng analytics SDK (not available here): only the members the app calls;
// nothing is sent, the event goes to android.util.Log.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

	public static void onProfileSignIn(String userId) {
		Log.i("MobclickAgent", "onProfileSignIn " + userId);
	}
}
