package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;

/**
 * 常见问题（侧边菜单与我的账户中的兑换说明打开）
 */
@SuppressLint("SetJavaScriptEnabled")
public class ComonProblemsActivity extends BaseActivity {
	private WebView webView;
	private WebSettings wvSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_problems);
		init();
	}

	public void init() {
		setTitle("常见问题");
		setBackBtn();
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
		String url = "http://www.app-host.example/html5/other/problems.aspx?ocode=" + LoginActivity.userLoginResultInfo.getOcode();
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
