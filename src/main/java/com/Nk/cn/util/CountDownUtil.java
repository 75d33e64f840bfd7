/*
 * Runs one shared countdown for an accepted task, showing the remaining time as HH:MM:SS and
 * switching to a timeout label at zero.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 任务倒计时: 领取任务后在限定时间内提交, timer 为null表示已超时 (或未开始)
 */
public class CountDownUtil {
	public static CountDownTimer timer;

	/**
	 * @param limitMillis 任务限定时长
	 * @param systime 当前服务器时间
	 * @param accepttime 领取任务的时间
	 */
	public static void countDown(Context context, long limitMillis, long systime, long accepttime,
			final TextView textView) {
		// Only one timer exists; a new call cancels the running one, so two timers never write to
		// views.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Example: a limit of 3,600,000 ms with acceptance 600,000 ms before systime leaves
		// 3,000,000 ms, so the display starts near 00:50:00.
		long remaining = limitMillis - (systime - accepttime);
		if (remaining <= 0) {
			textView.setText("已超时");
			return;
		}
		timer = new CountDownTimer(remaining, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long s = millisUntilFinished / 1000;
				// Hours are not capped at 24; for example, 90061 s shows as 25:01:01.
				textView.setText(String.format("剩余时间 %02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
			}

			@Override
			public void onFinish() {
				timer = null;
				textView.setText("已超时");
			}
		}.start();
	}
}
