/*
 * Opens the task link from the adurl extra in a web page screen with DOM storage enabled. Any
 * download the page starts is handed to whatever app handles viewing that URL.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * 任务链接（任务详情中打开广告链接或APK下载地址，extra "adurl"）
 */
public class CatTaskLinkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = showWebPage("任务链接", getIntent().getStringExtra("adurl"));
		webView.getSettings().setDomStorageEnabled(true);
		// 下载类任务（APK地址）交给系统下载
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
