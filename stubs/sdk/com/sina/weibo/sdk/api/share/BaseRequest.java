// Stand-in for the Sina Weibo SDK (not available here): base of the requests sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
