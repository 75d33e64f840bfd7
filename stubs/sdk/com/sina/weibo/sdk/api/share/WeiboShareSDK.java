// Stand-in for the Sina Weibo SDK (not available here). There is no Weibo app: sendRequest
// answers as Weibo would after posting, by handing the activity a new Intent that carries
// errCode 0 (onNewIntent, later on the main looper); handleWeiboResponse turns that Intent
// into a BaseResponse for the app's handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI();
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {

		private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
		private static final String EXTRA_TRANSACTION = "_weibo_transaction";

		@Override
		public boolean isWeiboAppInstalled() {
			return true;
		}

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(resp);
			return true;
		}

		@Override
		public boolean sendRequest(final Activity activity, BaseRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			final Intent answer = new Intent();
			answer.putExtra(EXTRA_ERR_CODE, 0);
			answer.putExtra(EXTRA_TRANSACTION, request.transaction);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					new Instrumentation().callActivityOnNewIntent(activity, answer);
				}
			});
			return true;
		}
	}
}
