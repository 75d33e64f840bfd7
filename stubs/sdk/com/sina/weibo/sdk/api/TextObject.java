// Stand-in for the Sina Weibo SDK (not available here): the text of a Weibo message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

	public String text;

	public TextObject() {
	}
}
