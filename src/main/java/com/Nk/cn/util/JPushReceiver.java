/*
 * Handles a tap on a push notification by starting the launch activity when the app has no running
 * task. onReceive acts only on the notification-opened action and copies the push extras into the
 * new Intent. It relies on isRunning, which checks up to 100 running tasks for one whose top
 * activity belongs to the given package.
 */
package com.Nk.cn.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.Nk.cn.activity.LogoAcitivity;

/**
 * 消息推送后，打开app所携带的数据
 */
public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 点击消息通知时打开应用
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			bundle.getString(JPushInterface.EXTRA_ALERT);
			if (!isRunning(context, context.getPackageName())) // 如果未打开
			{
				Intent intentOpen = new Intent(context, LogoAcitivity.class);
				// Carries the push extras onward so the started activity can read them.
				intentOpen.putExtras(bundle);
				// NEW_TASK is required to start an activity from a receiver's Context, which has
				// no task of its own.
				intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intentOpen);
			}
		}
	}

	/**
	 * 得到app是否已经打开
	 * 
	 * @param context
	 * @param appPackName
	 *            包名
	 * @return
	 */
	public static boolean isRunning(Context context, String appPackName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int MAX_NUM = 100;
		// Only the top activity of each returned task is compared, so a task counts when its
		// visible screen belongs to the package.
		List<RunningTaskInfo> taskInfos = activityManager.getRunningTasks(MAX_NUM);
		for (RunningTaskInfo info : taskInfos) {
			if (info.topActivity.getPackageName().equals(appPackName))
				return true;
		}
		return false;
	}
}
