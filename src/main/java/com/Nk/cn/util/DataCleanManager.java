/*
 * Deletes app data: the files in the shared preferences directory, every database the context
 * lists, and the web view caches.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

/**
 * 清除本应用的数据
 */
public class DataCleanManager {

	/** 清除 /data/data/<包名>/shared_prefs */
	public static void cleanSharedPreference(Context context) {
		deleteFiles(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	/** 清除 /data/data/<包名>/databases */
	public static void cleanDatabases(Context context) {
		// databaseList names the databases in the app's private database directory, and each one
		// is deleted.
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	/** 清除WebView的缓存 */
	public static void clearWebViewCaches(Context context, WebView webView) {
		webView.clearCache(true);
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
	}

	private static void deleteFiles(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				// Only direct children are deleted. Delete results are ignored, and a subdirectory
				// with contents stays because File.delete fails on it.
				file.delete();
			}
		}
	}
}
