/*
 * A fragment that shows a server-rendered list of survey reports in a WebView and lets the user
 * share whichever report page is open. The WebViewClient stores each URL the page navigates to in
 * shareUrl, and parses the report id from it. When a page finishes loading, the client shows or
 * hides the back and share buttons. A tap on a share target parses the title out of shareUrl and
 * passes a link, text and numeric codes to QzShare, WxShare or SinaShareActivity. The static
 * handler shows toasts through the static context that initViews sets.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.model.WxShareDescrition;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.net.URLDecoder;

/**
 * @Dec 调研报告fragment
 */
@SuppressLint({"SetJavaScriptEnabled", "InflateParams", "HandlerLeak"})
public class ResearchReportActivity extends BaseFragmet implements View.OnClickListener{
	
	// The root view is kept across onCreateView calls, so the layout is inflated only once per
	// fragment instance.
	private View view,shareView;
	private WebView webView;
	private Intent intent;
	// Counts onPageStarted calls, so the loading dialog is skipped for the first page load and
	// shown for each later one.
	private int count=0;
	// shareUrl is the last URL seen by shouldOverrideUrlLoading. id is the report id parsed from
	// it, and text is the share text built from its title.
	private String shareUrl,text,id;
	private LinearLayout sinaShare,qqShare,wxShare,wexFriendsShare;
	private LayoutInflater inflater;
	private Button cancle;
	private MyPopupWindow shareWindow;
	private static Context context;
	private QzShare qzShare;
	private WxShare weixinShare;
	private WebSettings wv_setttig;
	private WxShareDescrition wxShareType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		// A reused root may still belong to the container from an earlier call, and a view cannot
		// be added to a second parent, so it is detached first.
		if(view != null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent != null){
				parent.removeView(view);
			}
		}else{
			view = inflater.inflate(R.layout.research_report, viewGroup, false);
			// Forces software rendering for the whole report layout, including the WebView inside
			// it.
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		return view;
	}
	
	// initViews must run before initEvents, because initEvents attaches listeners to the views and
	// right_txt that initViews sets up.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
	}
   public void initViews(){
	   // Stored statically so the static handler can show toasts without a fragment instance.
	   context = getActivity();
	   loading = ProgressD.createLoadingDialog(getActivity());
	   inflater = (LayoutInflater)getActivity().
	   		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   shareView = inflater.inflate(R.layout.share_view, null);
	   sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
	   qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
	   wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
	   wexFriendsShare = (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
	   cancle =(Button) shareView.findViewById(R.id.cancle);
	   // The share popup is built once here and only shown or dismissed later from onClick.
	   shareWindow = new MyPopupWindow(shareView);
	   qzShare = new QzShare(getActivity());
	   setTitle(view, "调研报告");
	   setRightBtnTxt(view, "分享");
	   // The list URL carries the organisation code, and the user id and tick narrowed to int,
	   // from the logged-in session. It is both the first page and the page the back button
	   // returns to.
	   final String url="http://www.survey.example/html5/WeReport/ReportList.aspx?ocode="+
			   LoginActivity.userLoginResultInfo.getOcode()+"&userId="+(int)LoginActivity.
			   userLoginResultInfo.getUserId()+"&tick="+(int)LoginActivity.userLoginResultInfo.getTick();
	   back = (ImageButton) view.findViewById(R.id.back);
	   back.setVisibility(View.VISIBLE);
	   back.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// After stepping back, the list URL is loaded explicitly, so back always lands on the
			// report list whatever the history holds.
			webView.goBack();
			webView.loadUrl(url);
		}
	});
	   webView =(WebView) view.findViewById(R.id.webView);
	   webView.loadUrl(url);
	   wv_setttig = webView.getSettings();
	   wv_setttig.setJavaScriptEnabled(true);
	   webView.setWebViewClient(new WebViewClient(){
		   
		@Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Example: "…Report.aspx?id=42&title=Q%201" takes the text between the first "id=" and
			// "&title=", so id becomes "42". URLs without "&title=" update shareUrl but leave id
			// unchanged.
			shareUrl=url;
	        if(shareUrl.contains("&title=")){
	        	id=shareUrl.substring(shareUrl.indexOf("id=")+3,shareUrl.indexOf("&title="));
	        }
			System.out.println("shouldOverrideUrlLoading===" + url);
	    	return super.shouldOverrideUrlLoading(view, url);
	   }
	    
	    @Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loading dialog is dismissed when any page finishes.
			if(loading != null & loading.isShowing()){
				loading.dismiss();
			}if(!url.contains("ReportList.aspx")){
				back.setVisibility(View.VISIBLE);
				right_txt.setVisibility(url.contains("&title=")?View.VISIBLE:View.INVISIBLE);
			}else{
				back.setVisibility(View.INVISIBLE);
				right_txt.setVisibility(View.INVISIBLE);
			}
			System.out.println("onPageFinished===" + url);
		}
	   
	   @Override
	   public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Nothing is shown once the activity is finishing. Otherwise count decides whether this
		// start shows the loading dialog.
		if(!getActivity().isFinishing()){
			if(count!=0){
			   loading.show();
			}
			count++;
		   }
		System.out.println("onPageStarted===" + url);	   
	   }
	   
	   @Override
	   public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	  }
	});
   }
   private void initEvents(){
	   right_txt.setOnClickListener(this);
	   sinaShare.setOnClickListener(this);
	   qqShare.setOnClickListener(this);
	   wxShare.setOnClickListener(this);
	   wexFriendsShare.setOnClickListener(this);
	   cancle.setOnClickListener(this);
   }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_txt:
			// The popup is anchored to the bottom centre of the activity's shareLl view.
			shareWindow.showAtLocation((View) getActivity().findViewById(R.id.shareLl),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
			break;
		case R.id.sinaShare://新浪分享
			// The title is everything after "title=". It is quoted, followed by the diaoyan_share
			// string, then URL-decoded, so "Q%201" becomes "Q 1" in quotes plus that suffix.
			text = shareUrl.subSequence(shareUrl.indexOf("title=")+6,shareUrl.length()).toString();
			text = "\""+text+"\""+getResources().getString(R.string.diaoyan_share);
			text = URLDecoder.decode(text);
			intent = new Intent(getActivity(), SinaShareActivity.class);
			// The shared link is everything before "title=" with "&Outside=1" appended. The
			// numeric extras below are passed as-is to SinaShareActivity.
			intent.putExtra("url", shareUrl.substring(0,shareUrl.indexOf("title="))+"&Outside=1");
			intent.putExtra("text", text);
			intent.putExtra("scoreTypeNo", 21);
			intent.putExtra("shareDestination", 4);
			intent.putExtra("reportId", id);
			intent.putExtra("className", getClass().getSimpleName());
			intent.putExtra("title",URLDecoder.decode(shareUrl.substring(shareUrl.indexOf("title=")+6,
					shareUrl.length())));
			startActivity(intent);
			break;
		case R.id.qqShare://QQ分享
			System.out.println("shareurl==" + shareUrl);
			text = shareUrl.subSequence(shareUrl.indexOf("title=")+6,shareUrl.length()).toString();
			text = "\""+text+"\""+getResources().getString(R.string.diaoyan_share);
			text = URLDecoder.decode(text);
			// Same link and text as the other branches. The numbers 1, 4 and 5 go straight to
			// QzShare.sharePage, followed by the id and the decoded title.
			qzShare.sharePage(shareUrl.substring(0,shareUrl.indexOf("title="))+"&Outside=1", text, 
					1, 4, 
					5, id, URLDecoder.decode(shareUrl.substring(
							shareUrl.indexOf("title=")+6,shareUrl.length())));
			
			break;
		case R.id.wxShare://微信好友分享
			text = shareUrl.subSequence(shareUrl.indexOf("title=")+6,shareUrl.length()).toString();
			text = "\""+text+"\""+getResources().getString(R.string.diaoyan_share);
			text = URLDecoder.decode(text);
			// The descriptor is stored statically on WXEntryActivity before the share is started.
			// This branch uses score type 11, share type 2 and WxShare mode 0.
			wxShareType = new WxShareDescrition();
			wxShareType.setClassName(getClass().getSimpleName());
			wxShareType.setScoreTypeNo(11);
			wxShareType.setContent(getResources().getString(R.string.diaoyan_share));
			wxShareType.setShareDestination(4);
			wxShareType.setShareType(2);
			wxShareType.setReportId(id);
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(getActivity(),0);
			weixinShare.share(text,shareUrl.substring(0,shareUrl.indexOf("title="))+"&Outside=1", 
					URLDecoder.decode(shareUrl.substring(shareUrl.indexOf("title=")+6,
							shareUrl.length())));
			break;
		case R.id.wexFriendsShare://微信朋友圈分享
			text = shareUrl.subSequence(shareUrl.indexOf("title=")+6,shareUrl.length()).toString();
			text = "\""+text+"\""+getResources().getString(R.string.diaoyan_share);
			text = URLDecoder.decode(text);
			// Same flow as the branch above, but with score type 16, share type 4 and WxShare mode
			// 1.
			wxShareType = new WxShareDescrition();
			wxShareType.setClassName(getClass().getSimpleName());
			wxShareType.setScoreTypeNo(16);
			wxShareType.setContent(getResources().getString(R.string.diaoyan_share));
			wxShareType.setShareDestination(4);
			wxShareType.setShareType(4);
			wxShareType.setReportId(id);
			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(getActivity(),1);
		    weixinShare.share(text,shareUrl.substring(0,shareUrl.indexOf("title="))+"&Outside=1", 
		    		URLDecoder.decode(shareUrl.substring(shareUrl.indexOf("title=")+6,
		    				shareUrl.length())));
			break;
		case R.id.cancle://取消分享
			// Dismissing only a popup that is showing makes cancel a no-op otherwise.
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
	
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 toasts the "result" string from the message data, what 1 toasts a fixed
			// network message, and any other value is ignored.
			switch(msg.what){
			case 0:
				ToastUtil.showToast(context, msg.getData().getString("result"));
				break;
			case 1:
				ToastUtil.showToast(context, "请检查网络");
				break;
			}
		}
	};
}
