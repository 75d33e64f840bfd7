/*
 * Loads a system notice in a WebView. It reads the Notice passed under "notice" and turns its
 * content into a URL: empty content becomes the default download page, absolute-looking content is
 * kept as is, and anything else is appended to the notice base path. The user's ocode is then
 * added as a query parameter, and a loading dialog covers each page load.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.Notice;

/**
 * 系统通知详情
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class NoticeDetailActivity extends BaseActivity
{
	private Notice notice;
	private WebView webView;
	private WebSettings wv_setttig;
	private String noticeContent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);
		init();
	}

	// 数据初始化
	private void init()
	{
		notice = (Notice) getIntent().getSerializableExtra("notice");
		noticeContent = notice.getContent();
		if(noticeContent == null || noticeContent.length() == 0) 
		{
			noticeContent = "http://www.download.example/dl.aspx?source=android";
		}else if(noticeContent.contains("http://") || noticeContent.contains("https://") || noticeContent.contains("www."))
		{
			
		}else
		{
			// 相对路径，补全为通知页面地址
			noticeContent = "http://answer.example:8080/XTGLPT/notice/" + noticeContent;
		}
		// Read without any reload, so the static login info must already be set.
		String ocode = LoginActivity.userLoginResultInfo.getOcode();
		// Adds "&ocode=…" when the URL already has a query and "?ocode=…" otherwise.
		noticeContent = noticeContent + (noticeContent.contains("?") ? "&" : "?") + "ocode=" + ocode;
		webView = (WebView) findViewById(R.id.webView);
		wv_setttig = webView.getSettings();
		wv_setttig.setJavaScriptEnabled(true);
		wv_setttig.setUseWideViewPort(true);
		wv_setttig.setLoadWithOverviewMode(true);
		this.setBackBtn();
		this.setTitle("系统通知");
		webView.loadUrl(noticeContent);
		loading = ProgressD.createLoadingDialog(this);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returns the default WebViewClient result, so links keep loading inside this
				// WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// Skips showing the dialog once the activity is finishing.
				if(!NoticeDetailActivity.this.isFinishing())
				{
					loading.show();
				}
			}
			

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				// Runs for every finished page, so each redirect's start and finish pair up with
				// show and dismiss.
				loading.dismiss();
			}
		});
	}
}
