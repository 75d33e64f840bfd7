/*
 * Opens the target URL of a passed item in a WebView with JavaScript and DOM storage turned on.
 * init resolves that URL first: an empty one becomes the default page, and a bare path gets the
 * notice base prepended. When the result points at either known host, the user's uid, tick and
 * ocode are appended. A loading dialog is shown when each page starts and dismissed when it
 * finishes.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.Hp;

@SuppressLint("SetJavaScriptEnabled")
public class HotDetailActivity extends BaseActivity {
	private static final String DEFAULT_URL = "http://www.app.example/dl.aspx?source=android";
	private static final String NOTICE_BASE_URL = "http://notice.example:8080/XTGLPT/notice/";
	private WebView webView;
	private WebSettings wv_setttig;
	private String targetUrl;
	private Hp hp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_detail);
		init();
	}

	private void init() {
		// The intent must carry an Hp under "hp"; its target URL decides what is loaded.
		hp = (Hp) getIntent().getSerializableExtra("hp");
		targetUrl = hp.getTargetUrl();

		String uid = String.valueOf(LoginActivity.userLoginResultInfo.getUserId());
		String tick = String.valueOf(LoginActivity.userLoginResultInfo.getTick());
		String ocode = LoginActivity.userLoginResultInfo.getOcode();

		if (targetUrl == null || targetUrl.length() == 0) {
			targetUrl = DEFAULT_URL;
		} else if (!targetUrl.contains("http://") && !targetUrl.contains("https://") && !targetUrl.contains("www.")) {
			targetUrl = NOTICE_BASE_URL + targetUrl;
		}

		// The parameters are joined with "&", so the URL is expected to carry a query already.
		if (isOwnHost(targetUrl)) {
			targetUrl = targetUrl + "&uid=" + uid + "&tick=" + tick + "&ocode="+ ocode;
		}

		webView = (WebView) findViewById(R.id.webView);
		wv_setttig = webView.getSettings();
		wv_setttig.setJavaScriptEnabled(true);
		setBackBtn();
		setTitle("热门推荐");
		webView.loadUrl(targetUrl);
		webView.getSettings().setDomStorageEnabled(true);
		loading = ProgressD.createLoadingDialog(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!HotDetailActivity.this.isFinishing()) {
					loading.show();
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.dismiss();
			}
		});

	}

	/**
	 * Compares the parsed host, ignoring case, with the hosts of the two constants. A string
	 * without a scheme has no host and so returns false.
	 */
	private static boolean isOwnHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		return host.equalsIgnoreCase(Uri.parse(NOTICE_BASE_URL).getHost())
				|| host.equalsIgnoreCase(Uri.parse(DEFAULT_URL).getHost());
	}
}
