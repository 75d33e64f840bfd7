// Stand-in for the Sina Weibo SDK (not available here): a link in a Weibo message.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

	public String defaultText;

	public WebpageObject() {
	}
}
