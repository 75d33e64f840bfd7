// Stand-in for the Sina Weibo SDK (not available here): helpers the app calls.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
