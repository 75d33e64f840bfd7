// Stand-in for the WeChat SDK (not available here): base of the requests the app sends.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
