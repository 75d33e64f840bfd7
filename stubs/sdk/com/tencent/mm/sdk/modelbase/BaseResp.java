// Stand-in for the WeChat SDK (not available here): base of the answers the app receives.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
