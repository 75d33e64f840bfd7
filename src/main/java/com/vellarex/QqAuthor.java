/*
 * Starts QQ login from an Activity and, on success, saves the returned JSON through
 * QQAccessTokenKeeper and shows a toast. It then hands a COMPLETE message to the caller's Handler.
 * The context passed in must be an Activity, because auth casts it.
 */
package com.vellarex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.widget.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqAuthor {
	public Tencent mTencent;
	private BaseUiListener qqAuthListener;
	private Context context;
	private Handler mHandler;
	public static final int CANCLE=0;
	public static final int COMPLETE=1;
	public static final int EXCEPTION=-1;

	public QqAuthor (Context context,Handler mHandler){
		this.context=context;
		this.mHandler=mHandler;
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		}
		qqAuthListener=new BaseUiListener();
	}

	public void auth(){

		mTencent.login((Activity) context, "all", qqAuthListener);
	}

	private class BaseUiListener implements IUiListener {


		@Override
		public void onComplete(Object response) {
			QQAccessTokenKeeper.writeAccessToken(context,(JSONObject) response);
			ToastUtil.showToast(context,"授权成功");
			msg.what=COMPLETE;
			// handleMessage is called directly rather than through sendMessage, so the caller's
			// code runs at once on the callback's thread. The same Message object is reused for
			// every completion.
			mHandler.handleMessage(msg);
		}

		@Override
		public void onError(UiError e) {
		
		}

		@Override
		public void onCancel() {

		}
		Message msg =new Message();
	}



}
