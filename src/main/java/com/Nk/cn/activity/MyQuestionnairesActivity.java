/*
 * Shows the user's questionnaire page in a WebView, loading a URL built from the logged-in user's
 * uid, tick and ocode, and exposes this activity to page scripts as ddz_native. The page calls
 * save_file, get_file and del_file to keep text files in a questionnaires folder on external
 * storage, and calls reloadWeb to refresh itself. Each file method reports back by running the
 * JavaScript callback named by the page, posted to the WebView's thread. questionnaireFile builds
 * each file path and rejects names that resolve outside that folder.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.ProgressD;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MyQuestionnairesActivity extends BaseActivity {
	private WebView webView;
	private String uid;
	private String tick;
	private String ocode;
	private String url;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questionnaires);
		
		setBackBtn();
		setTitle("我的问卷");     
		
		GlobalVarManager gvm = GlobalVarManager.getInstance(this);
		// Assumes GlobalVarManager already holds the login info; this screen does not read the
		// stored copy.
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		uid = String.valueOf(userLoginResultInfo.getUserId());
		tick = String.valueOf(userLoginResultInfo.getTick());
		ocode = String.valueOf(userLoginResultInfo.getOcode());
		// 设置页面url地址及参数
		url = "http://survey.example:82/MemberQuestionnaire/index" + "?obj=myPPQ&uid="
				+ uid + "&tick=" + tick
				+ "&ocode=" + ocode;
		
		initWebView();
		webView.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		// Reloading on each resume fetches the page again when the user returns, using the
		// no-cache mode set in initWebView.
		if(webView!=null){
			webView.reload();
		}
		super.onResume();
	}
	
	
	
	public void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes this activity's @JavascriptInterface methods to the page under the name
		// ddz_native.
		webView.addJavascriptInterface(this, "ddz_native");
		// The loading dialog is shown in onPageStarted and dismissed in onPageFinished.
		loading =  ProgressD.createLoadingDialog(this);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		/**设置缩放*/
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		/**设置不使用缓存*/
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	
		webView.getSettings().setDomStorageEnabled(true);
        /**设置使用本地SQL数据库*/
        webView.getSettings().setDatabaseEnabled(true);
    
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Tells the page it runs on Android once loading finishes, posted so it runs after
				// the current callback.
				webView.post(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl("javascript:setPlatform('Android')");
					}
				});
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Skips showing the dialog once the activity is finishing.
				if (loading != null &&  MyQuestionnairesActivity.this !=null &&
						!MyQuestionnairesActivity.this.isFinishing()){
					loading.show();
				}	
				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {

				return super.onJsAlert(view, url, message, result);
			}
		});
		
		
	}
	
	// Resolves fname plus .txt inside the questionnaires folder and compares canonical paths, so a
	// name such as ../x that escapes the folder throws IOException; for example, fname a gives the
	// file a.txt in that folder.
	private File questionnaireFile(String fname) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory()+"/exampleapp/questionnaires/");
		File file = new File(dir, fname+".txt");
		String base = dir.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + fname);
		}
		return file;
	}

	@JavascriptInterface
	public void reloadWeb(){
		// Bridge methods are called on a background thread, so the reload is posted to the
		// WebView's thread.
		if(webView!=null){
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					webView.reload();
				}
			});
		}
	}	
	

	
	
	@JavascriptInterface
	public void save_file(final String fname,String content,final String onSuccess,final String onError){	
		try { 
            File dir = new File(Environment.getExternalStorageDirectory()+"/exampleapp/questionnaires");
            // Creates the folder on first save; if the folder cannot be made, opening the stream
            // throws and the page's onError callback runs.
            if(!dir.exists()){
                dir.mkdirs();        
            }
            File file = questionnaireFile(fname);
            FileOutputStream os = new FileOutputStream(file); // 以写入的形式创建文件流  
            try {
                // getBytes uses the platform default charset, the same one get_file uses to decode
                // the file.
                os.write(content.getBytes()); // 写文件  
            } finally {
                os.close();  
            }
    		webView.post(new Runnable() {
				
				@Override
				public void run() {
					// On success onSuccess receives the file name and '1'; any exception above
					// sends '-1' to onError instead.
					webView.loadUrl("javascript:"+onSuccess+"('"+fname+"','1')");  
				}
			});
        } catch (Exception e) {
        	webView.post(new Runnable() {
				
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onError+"('-1')"); 
				}
			});
        	
            e.printStackTrace();  
        }		
	}
	
	@JavascriptInterface
	public void del_file(final String fname,final String onSuccess,final String onError){
        File file;
        try {
            file = questionnaireFile(fname);
        } catch (IOException e) {
            file = null;
        }
        // A rejected name, a missing file and a directory all report '-1' through onError.
        if(file==null||!file.exists()||file.isDirectory()){
        	webView.post(new Runnable() {
				
				@Override
				public void run() {
		        	webView.loadUrl("javascript:"+onError+"('-1')"); 
				}
			});
        	
		}else{
			file.delete();
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					webView.loadUrl("javascript:"+onSuccess+"('"+fname+"','1')"); 
				}
			});
        	
		}
	}
	
	@JavascriptInterface
	public void get_file(final String fname,final String onSuccess,final String onError){
        
        try {
            File file = questionnaireFile(fname);
            FileInputStream in = new FileInputStream(file);  
            // The buffer is sized from available() and filled by one read; an empty file gives an
            // empty string to onSuccess.
            byte[] b = new byte[in.available()];
            in.read(b);
            in.close();
            final String content = new String(b);
    		webView.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						// 内容编码两次后传给页面
						String ss = URLEncoder.encode(content,"UTF-8");
						// The page must decode twice: a space becomes + and then %2B, and a quote
						// becomes %27 and then %2527, so no raw quote reaches the JavaScript
						// string literal.
						webView.loadUrl("javascript:"+onSuccess+"('"+fname+"','"+URLEncoder.encode(ss, "UTF-8")+"')");  
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 
				}
			});
             
        } catch (Exception e) {
        	// Any failure, including a missing file or a rejected name, calls onError with '-1'.
        	webView.post(new Runnable() {
				
				@Override
				public void run() {
		        	webView.loadUrl("javascript:"+onError+"('-1')");  
				}
			});
        	
            e.printStackTrace(); 
            
        }
	}
}
