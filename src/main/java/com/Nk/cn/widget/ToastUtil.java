package com.Nk.cn.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtil {

	/** Time a short toast stays on screen (Toast.LENGTH_SHORT), in ms. */
	private static final long SHORT_DURATION = 2000;

	public static void showToast(Context context, String msg) {
		showToast(context, msg, false);
	}

	/**
	 * @param longTime true shows the toast for the long duration, e.g. when the caller moves on to
	 *            another screen right after it.
	 */
	public static void showToast(Context context, String msg, boolean longTime) {
		Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a short toast and, once it has been shown, sends an empty message (what 0) to the
	 * handler.
	 */
	public static void showToast(Context context, String msg, Handler handler) {
		showToast(context, msg, false);
		handler.sendEmptyMessageDelayed(0, SHORT_DURATION);
	}
}
