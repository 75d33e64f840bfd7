// Stand-in for the Sina Weibo SDK (not available here): receives Weibo's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
