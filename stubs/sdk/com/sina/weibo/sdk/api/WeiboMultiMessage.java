// Stand-in for the Sina Weibo SDK (not available here): a Weibo message (text, image, media).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;

	public WeiboMultiMessage() {
	}
}
