/*
 * Disables a button and counts down what is left of a 90-second cooldown since the last send time
 * stored by LoginInfo, then re-enables it and restores its label. The two methods differ only in
 * their button texts.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.Nk.cn.db.LoginInfo;

public class UpDateSendMsg {
	public static void upDateSend(Context context, final Button sendBt) {
		Long lastTime = LoginInfo.readLastSendMsg(context);
		Long diff = 0l;
		// A stored 0 means no earlier send, so diff stays 0 and the timer finishes at once. A send
		// 30,000 ms ago gives 90,000 - 30,000 = 60,000 ms left. Anything older than 90 s gives a
		// negative diff, which also finishes immediately.
		if (lastTime != 0) {
			diff = 90000l;
			long nowTime = System.currentTimeMillis();
			diff = diff - (nowTime - lastTime);
		}
		// Ticks every second; the label shows whole seconds left, rounded down.
		new CountDownTimer(diff, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendBt.setText(millisUntilFinished / 1000 + "秒后重新获取");
				sendBt.setEnabled(false);
			}

			@Override
			public void onFinish() {
				sendBt.setEnabled(true);
				sendBt.setText("获取验证码");
			}
		}.start();
	}
	public static void upDateSendView(Context context, final Button sendBt) {
		Long lastTime = LoginInfo.readLastSendMsg(context);
		Long diff = 0l;
		if (lastTime != 0) {
			diff = 90000l;
			long nowTime = System.currentTimeMillis();
			diff = diff - (nowTime - lastTime);
		}
		new CountDownTimer(diff, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendBt.setText(millisUntilFinished / 1000 + "秒后重新发送");
				sendBt.setEnabled(false);
			}

			@Override
			public void onFinish() {
				sendBt.setEnabled(true);
				sendBt.setText("发送");
			}
		}.start();
	}
}
