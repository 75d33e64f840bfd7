// Stand-in for the Umeng analytics SDK (not available here): only the members the app calls;
// nothing is recorded or sent.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onProfileSignIn(String userId) {
	}
}
