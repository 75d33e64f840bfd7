/*
 * Shows a web page for the logged-in user's organisation inside a WebView. A loading dialog
 * appears each time a page starts and is dismissed when it finishes. Nothing is built until init
 * runs from onCreate, after the layout is set.
 */
package com.Nk.cn.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;

public class AboutUsActivity extends BaseActivity {
	private WebView webView;
	private WebSettings wvSettings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		init();
	}
	
	public void init(){
		setTitle("关于我们");
		setBackBtn();
		// The address carries the ocode from the static login result held by LoginActivity, so
		// that result must already be set when this screen opens.
		String url = "http://www.app-host.example/html5/other/about.aspx?ocode="+LoginActivity.userLoginResultInfo.getOcode();
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(url);
		wvSettings = webView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		// The dialog is created before the client below is attached, so its callbacks never find
		// the loading field empty.
		loading = ProgressD.createLoadingDialog(AboutUsActivity.this);
		webView.setWebViewClient(new WebViewClient(){
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                return super.shouldOverrideUrlLoading(view, url);  
            }  

            @Override  
            public void onPageFinished(WebView view, String url) {  
                super.onPageFinished(view, url);  
                // Each finished page dismisses the dialog that onPageStarted showed, so every
                // redirect shows and then hides it once.
                loading.dismiss();
            }  

            @Override  
            public void onPageStarted(WebView view, String url,  
                                      Bitmap favicon) {  
            	super.onPageStarted(view, url, favicon);
            	// The dialog is not shown once the activity is finishing, when its window may
            	// already be going away.
            	if(!isFinishing()){
            		 loading.show();
            	}          	
            }  
			 
			@Override  
            public void onReceivedError(WebView view, int errorCode,  
                                        String description, String failingUrl) {  
                super.onReceivedError(view, errorCode, description, failingUrl);  
            }   
        }); 
	}
}
