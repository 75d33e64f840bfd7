/*
 * Shares a web page to QQ and, once QQ reports success, awards score through GetScore and records
 * the share through ShareUtil. sharePage stores the share type, destination, summary and score
 * type in fields that the listener reads later in onComplete. Those fields therefore describe the
 * most recent sharePage call on this instance. The context must be an Activity for the shareToQQ
 * cast.
 */
package com.vellarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.ShareUtil;
import com.Nk.cn.widget.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

@SuppressLint("HandlerLeak")
public class QzShare {

	public Tencent mTencent;
	public BaseUiListener qqShareListener;
	private Context context;
	private int shareDestination;
	private int shareType;
	private String text;
	private int scoreTypeNo;
	private String reportId=null;
	private String title;
	public QzShare(Context context){
		this.context=context;
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		}
		qqShareListener=new BaseUiListener();
	}
	public QzShare(Context context,String title){
		this.context=context;
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		}
		this.title=title;
		qqShareListener=new BaseUiListener();
	}
	public void sharePage(String targetUrl, String summary, int shareType,
			int shareDestination,int scoreTypeNo){
		this.shareDestination=shareDestination;
		this.shareType=shareType;
		this.text=summary;
		this.scoreTypeNo=scoreTypeNo;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// Uses the title given to the two-argument constructor. If none was given, the app name is
		// the title.
		if (title!=null){
			params.putString("title", title);
		}else{
			params.putString("title", "优点赚");
		}

		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", "http://www.survey.example/images/app_logo.png");
		params.putString("appName", "优点赚");
		mTencent.shareToQQ((Activity) context, params, qqShareListener);
	}
	public void sharePage(String targetUrl, String summary, int shareType,
			int shareDestination,int scoreTypeNo, String id,String title){
		this.shareDestination=shareDestination;
		this.shareType=shareType;
		this.text=summary;
		this.scoreTypeNo=scoreTypeNo;
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// This overload takes its title from the argument and ignores any title set in the
		// constructor.
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", "http://www.survey.example/images/app_logo.png");
		params.putString("appName", "优点赚");
		// reportId is not reset by the other overload, so once set it also selects the id-taking
		// ShareUtil call for later five-argument shares on this instance.
		reportId=id;
		mTencent.shareToQQ((Activity) context, params, qqShareListener);
	}
	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object arg0) {
			GetScore score=new GetScore(context);
			// Score is requested before the share is recorded. A cancelled share does neither, and
			// an error only shows the SDK's message.
			score.getScore(scoreTypeNo);
			if (reportId==null){
				ShareUtil.shareUrl(context,shareType,shareDestination,text);

			}else{
				ShareUtil.shareUrl(context,shareType,shareDestination,text,reportId);
			}
		}
		@Override
		public void onError(UiError e) {
			ToastUtil.showToast(context,e.errorMessage);

		}

	}


}
