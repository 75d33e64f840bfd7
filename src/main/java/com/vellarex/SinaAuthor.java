/*
 * Runs Weibo SSO login for an Activity and keeps the result in mAccessToken. A valid token is
 * saved through SinaAccessTokenKeeper. The constructor loads any saved token, so mAccessToken may
 * be set before auth is ever called. After authorization the listener hands the caller's Handler a
 * COMPLETE message carrying the raw result bundle.
 */
package com.vellarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.widget.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

@SuppressLint("HandlerLeak")
public class SinaAuthor {
	public static final int CANCLE=0;
	public static final int COMPLETE=1;
	public static final int EXCEPTION=-1;
	public static final int REQUEST_SINA_CODE=10;
	public static final int RESULT_SINA_CODE=20;
	public SsoHandler mSsoHandler;
	public Oauth2AccessToken mAccessToken;
	private AuthInfo mAuthInfo;
	private Context context;
	private Handler mHandler;
	private WeiboAuthListener authListener;
	public SinaAuthor (Context context,Handler mHandler){
		this.context=context;
		this.mHandler=mHandler;
		mAuthInfo = new AuthInfo(context, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler((Activity) context, mAuthInfo);
		authListener= new AuthListener();
		mAccessToken = SinaAccessTokenKeeper.readAccessToken(context);
	}

	public void auth(){

		mSsoHandler.authorize(authListener);
	}
	class AuthListener implements WeiboAuthListener {
		/**
		 * 授权完成后回调。
		 * @param bundle 授权结果及用户信息
		 */
		@Override
		public void onComplete(Bundle bundle) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// Only saving depends on validity. The COMPLETE message below is sent even when the
			// parsed token is not valid, so the handler must check the data itself.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				SinaAccessTokenKeeper.writeAccessToken(context, mAccessToken);
			} 

			msg.what=COMPLETE;
			msg.setData(bundle);
			// Called directly, so it runs synchronously; one Message instance is reused for every
			// completion of this listener.
			mHandler.handleMessage(msg);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// On an exception the user only sees a toast, and the Handler gets no message. A
			// cancel is ignored entirely.
			ToastUtil.showToast(context, e.getMessage());

		}

		@Override
		public void onCancel() {

		}

		Message msg=new Message();
	}
}
