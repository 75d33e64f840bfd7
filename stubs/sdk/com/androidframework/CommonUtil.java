// Replacement for com.androidframework.CommonUtil (outside library, not available here).
package com.androidframework;

import android.os.Environment;

public class CommonUtil {

	/** True when external storage is mounted (readable and writable). */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
