package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;

/**
 * 任务链接（任务详情中打开广告链接或APK下载地址，extra "adurl"）
 */
@SuppressLint("SetJavaScriptEnabled")
public class CatTaskLinkActivity extends BaseActivity {
	private WebView webView;
	private WebSettings wvSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cat_task_link);
		init();
	}

	public void init() {
		setTitle("任务链接");
		setBackBtn();
		String url = getIntent().getStringExtra("adurl");
		webView = (WebView) findViewById(R.id.webView);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setDomStorageEnabled(true);
		loading = ProgressD.createLoadingDialog(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!isFinishing()) {
					loading.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.dismiss();
			}
		});
		// 下载类任务（APK地址）交给系统下载
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		webView.loadUrl(url);
	}
}
