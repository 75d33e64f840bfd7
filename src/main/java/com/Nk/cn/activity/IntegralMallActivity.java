/*
 * Fragment that shows the points mall in a web view, using a URL built from the logged-in user's
 * id, tick and ocode. The root view is kept across onCreateView calls, so the loaded page and its
 * history survive when the view is requested again.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;

/**
 * @Dec 积分商城fragment（MainActivity 第4页）
 */
@SuppressLint("SetJavaScriptEnabled")
public class IntegralMallActivity extends BaseFragmet {

	private WebView webView;
	private WebSettings wv_setttig;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept view may still be attached to its old parent. It must be detached before being
		// returned, because adding a view that already has a parent throws.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.integral_mall, container, false);
			init();
		}
		return view;
	}

	private void init() {
		setTitle(view, "积分商城");
		loading = ProgressD.createLoadingDialog(getActivity());
		// Reads the static login info directly, so it must be set before this fragment creates its
		// view.
		String url = "http://shop.example/APPMarket/index?uid="
				+ LoginActivity.userLoginResultInfo.getUserId() + "&tick="
				+ LoginActivity.userLoginResultInfo.getTick() + "&ocode="
				+ LoginActivity.userLoginResultInfo.getOcode();
		// 商城内页面可后退，回到首页时隐藏
		back = (ImageButton) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only navigates inside the web view; on the first page it does nothing.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		webView = (WebView) view.findViewById(R.id.webView);
		wv_setttig = webView.getSettings();
		wv_setttig.setJavaScriptEnabled(true);
		wv_setttig.setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 只在本页可见时显示加载框（ViewPager 会提前创建相邻页）
				if (getUserVisibleHint() && !getActivity().isFinishing()) {
					loading.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Guarded because show may have been skipped while the page was not visible.
				if (loading.isShowing()) {
					loading.dismiss();
				}
				// INVISIBLE rather than GONE keeps the button's space in the title bar.
				back.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
			}
		});
		webView.loadUrl(url);
	}
}
