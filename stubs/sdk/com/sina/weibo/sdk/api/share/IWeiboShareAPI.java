// Stand-in for the Sina Weibo SDK (not available here): the app's handle on Weibo sharing.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

	boolean isWeiboAppInstalled();

	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener);
}
