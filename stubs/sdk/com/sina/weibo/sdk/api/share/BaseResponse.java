// Stand-in for the Sina Weibo SDK (not available here): Weibo's answer to a request
// (errCode 0 = sent).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String transaction;
}
