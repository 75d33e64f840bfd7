// Stand-in for the Bugly crash-report SDK (not available here): only the members the app
// calls; the log goes to android.util.Log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
