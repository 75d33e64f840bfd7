/*
 * A dialog that the user cannot cancel, showing HTML in a WebView with a progress bar while each
 * page loads. Its views are built in the constructor through init, so setHtmlMessage can be called
 * before show. Following a link inside the page keeps the navigation in the WebView and reveals a
 * second button. The confirm button closes the dialog and steps back in history; the second button
 * only steps back.
 */
package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zenrelor.surveyapp.R;

public class DDZNoticeDialog extends Dialog implements View.OnClickListener {
    private WebView content;
    private ProgressBar progressBar;
    private Button confirmButton, againButton;
    private LinearLayout ll_btn;

    public DDZNoticeDialog(Context context) {
        super(context, R.style.loading_dialog);
        init();
    }

    public void init() {
        // Neither the back key nor a touch outside closes this dialog, so cancel() from the
        // confirm button is the only way out shown here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void initView() {

        // 设置对话框的基本界面
        this.setContentView(R.layout.notice_dialog_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        againButton = (Button) findViewById(R.id.again_button);
        confirmButton.setOnClickListener(this);
        againButton.setOnClickListener(this);

        content = (WebView) findViewById(R.id.content);
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 对网页中超链接按钮的响应
            	view.loadUrl(url);// 根据传入的参数再去加载新的网页
                // Showing the second button and setting the weight sum to 2 lets both buttons
                // share the row. Nothing here hides that button again.
                ll_btn.setWeightSum(2);
                againButton.setVisibility(View.VISIBLE);
                
                // Returning true tells the WebView that the URL was handled, since it was loaded
                // by hand just above.
                return true; 
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

        });

    }

    public void setHtmlMessage(String content) {
    	this.content.getSettings().setJavaScriptEnabled(true);// 可用JS
    	this.content.getSettings().setLoadWithOverviewMode(true);
    	this.content.getSettings().setDefaultTextEncodingName("UTF-8");
    	// The charset is given in the MIME type string, and the separate encoding argument is
    	// null.
    	this.content.loadData(content, "text/html; charset=UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_button:
                // After cancel, the code runs on into the back-navigation step, so confirm also
                // goes back one page.
                cancel();
                // falls through
            case R.id.again_button:
            	// canGoBack is false on the first page, so the click does nothing more there.
            	if(this.content.canGoBack()){
            		this.content.goBack();
            	}
            	break;
            default:
            	break;
        }
    }
}
