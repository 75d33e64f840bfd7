// Stand-in for the Sina Weibo SDK (not available here). There is no Weibo app: a sign-in is
// answered as cancelled (onCancel), later on the main looper.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
