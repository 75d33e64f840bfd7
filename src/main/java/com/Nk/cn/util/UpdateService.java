/*
 * Downloads the package at the url extra on a background thread and mirrors progress in an ongoing
 * notification built from a custom layout. The worker posts progress to progressHandler and the
 * finished File, or null after an IOException, to doneHandler. Both handlers are created in
 * onStartCommand on the main thread, so the notification update, the cancel, the installer launch
 * or the failure toast and stopSelf all run there.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;

import java.io.File;
import java.io.IOException;

/**
 * 版本更新: 下载新版本安装包 (extra "url"), 在通知栏显示进度, 下载完成后打开安装
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service {
	/**
	 * One fixed id, so notify() replaces the same notification and cancel() removes it.
	 */
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private RemoteViews views;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.app_icon);
		views.setTextViewText(R.id.notificationTitle, "正在下载新版本");
		// Ongoing, so the user cannot swipe the progress notification away while downloading.
		builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_icon)
				.setContent(views).setOngoing(true);
		// Posts the notification at 0% at once, before the download thread starts.
		showProgress(0);
		final Handler progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Progress is read as an int under "progress" in the message Bundle and must be in
				// 0..100, the max given to setProgressBar.
				showProgress(msg.getData().getInt("progress"));
			}
		};
		final Handler doneHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notificationManager.cancel(NOTIFICATION_ID);
				// obj holds the File only when the download did not throw.
				if (msg.obj != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
					// NEW_TASK is required to start an activity from a Service context.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					ToastUtil.showToast(UpdateService.this, "下载失败，请检查网络");
				}
				// Reached in both branches, so the service ends after every download attempt.
				stopSelf();
			}
		};
		new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					String dir = Constants.SD + "/udz";
					FTPUtil.httpDownLoad(UpdateService.this, url, dir, progressHandler);
					// The file name is the url text after the last slash, so it has to match the
					// name httpDownLoad saves under in dir.
					file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Sent even when file is null, so the failure branch clears the notification and
				// stops the service.
				doneHandler.sendMessage(doneHandler.obtainMessage(0, file));
			}
		}.start();
		// NOT_STICKY: if the process is killed, the service is not restarted and the download is
		// not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * Writes the percent and bar into the shared views and reposts under the same id; views,
	 * builder and notificationManager must be set before the first call.
	 */
	private void showProgress(int progress) {
		views.setTextViewText(R.id.notificationPercent, progress + "%");
		views.setProgressBar(R.id.notificationProgress, 100, progress, false);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
