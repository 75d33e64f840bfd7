/*
 * Base activity that gives subclasses a shared top bar (title, back button, optional right button)
 * and a one-call web page screen. The helpers look up views by fixed ids, so a layout containing
 * those ids must be set first; showWebPage sets its own layout before using them. Public fields
 * hold request data and the loading dialog for subclasses.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Nk.cn.widget.ProgressD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrelor.surveyapp.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 所有界面的基类，顶部导航栏为布局中的 title、back、right_txt
 */
public class BaseActivity extends Activity {
	public Map<String, String> mapParams;
	public Map<String, String> mapHeaders;
	public Dialog loading;
	public JSONObject jsonObject;
	public String result;
	public Button right_txt;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	// 按旧版SDK返回 View：新版SDK的泛型 findViewById 传给 showAtLocation(View/IBinder) 时有歧义
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void setTitle(String titles) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titles);
	}

	/**
	 * Also stores the button in right_txt, so callers can attach a click listener afterwards, as
	 * CatTaskZoomImageActivity does.
	 */
	public void setRightBtnTxt(String name) {
		right_txt = (Button) findViewById(R.id.right_txt);
		right_txt.setVisibility(View.VISIBLE);
		right_txt.setText(name);
	}

	public void setBackBtn() {
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 只有标题栏和网页的界面: 打开 url, 加载时显示 loading */
	@SuppressLint("SetJavaScriptEnabled")
	public WebView showWebPage(String titles, String url) {
		// The layout must be set before setTitle and setBackBtn, which look up views inside it.
		setContentView(R.layout.web_page);
		setTitle(titles);
		setBackBtn();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// One dialog is created per call and shared by both callbacks below.
		loading = ProgressD.createLoadingDialog(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Skipped while the activity is finishing, so no dialog is shown for a window that
				// is going away.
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
		// Returned so callers can change more settings, as CatTaskLinkActivity does; the load has
		// already started at this point.
		return webView;
	}
}
