// Stand-in for the WeChat SDK (not available here): a link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}
}
