// Stand-in for the WeChat SDK (not available here). There is no WeChat app: sendReq answers
// as WeChat would, by starting the app's <package>.wxapi.WXEntryActivity with the answer in
// its extras. A share is answered as sent (ERR_OK); a sign-in as cancelled by the user
// (ERR_USER_CANCEL, no code). handleIntent turns those extras back into a BaseResp.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Both factory overloads ignore appId and checkSignature, and registerApp and isWXAppInstalled
 * return true every time, whereas the real SDK's answers depend on the WeChat app actually on the
 * device.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		private static final String EXTRA_COMMAND = "_wxapi_command_type";
		private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
		private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
		private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";
		private static final int COMMAND_SENDAUTH = 1;
		private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			String pkg = context.getPackageName();
			intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_COMMAND, COMMAND_SENDAUTH);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				intent.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
			} else {
				intent.putExtra(EXTRA_COMMAND, COMMAND_SENDMESSAGE_TO_WX);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
				return false;
			}
			BaseResp resp;
			if (intent.getIntExtra(EXTRA_COMMAND, 0) == COMMAND_SENDAUTH) {
				SendAuth.Resp authResp = new SendAuth.Resp();
				authResp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
				authResp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
				resp = authResp;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
