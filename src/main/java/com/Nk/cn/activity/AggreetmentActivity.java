package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;

/**
 * 用户协议（注册界面打开）
 */
@SuppressLint("SetJavaScriptEnabled")
public class AggreetmentActivity extends BaseActivity {
	private WebView webView;
	private WebSettings wvSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
		init();
	}

	public void init() {
		setTitle("用户协议");
		setBackBtn();
		// 注册前打开，尚无登录信息
		String url = "http://www.app-host.example/html5/other/agreement.aspx";
		webView = (WebView) findViewById(R.id.webView);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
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
		webView.loadUrl(url);
	}
}
