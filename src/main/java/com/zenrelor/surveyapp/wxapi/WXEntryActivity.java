/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand each incoming intent to the IWXAPI,
 * which calls back onReq or onResp. On success, the static description set earlier through
 * setShareDescription picks the path. For LoginActivity, the auth code is exchanged for an access
 * token that WXAccessTokenKeeper stores. Any other caller triggers a score request, whose outcome
 * goes to that caller's static handler, and ShareUtil then shares the content. Any other error
 * code just closes the activity.
 */
package com.zenrelor.surveyapp.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.Nk.cn.activity.ChargeActivity;
import com.Nk.cn.activity.MenuRightFragment;
import com.Nk.cn.activity.MyShareCodeActivity;
import com.Nk.cn.activity.QuestionsActivity;
import com.Nk.cn.activity.ResearchReportActivity;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.ShareUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.WxShareDescrition;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellarex.WXAccessTokenKeeper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler subclasses below hold an implicit reference to this activity; the
 * annotation only silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
     
    /**
     * Static so it outlives this activity: callers must set it before starting a WeChat request,
     * and nothing here clears it.
     */
    private static WxShareDescrition wxShareDescription;
	public static final int COMPLETE = 0;
	/**
	 * Set to true when a login authorization succeeds; nothing in this class resets it.
	 */
	public static boolean WX_CALL_BACK = false;	
	private IWXAPI api;
	private GetScore getScore;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");//将应用的appId注册到微信
        api.handleIntent(getIntent(), this);
    }
    
    public static void setShareDescription(WxShareDescrition description){
    	wxShareDescription = description;
    }

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	//第三方应用发送到微信的请求处理后的响应结果，回调该函数  
	@Override  
	public void onResp(BaseResp resp) {  
	    switch (resp.errCode) {
	    //发送成功
		case BaseResp.ErrCode.ERR_OK:  
			// For LoginActivity, the response is cast to SendAuth.Resp, which throws
			// ClassCastException if another response type arrives while the description still
			// names LoginActivity.
			if(wxShareDescription != null && wxShareDescription.getClassName().equals("LoginActivity")){
				WX_CALL_BACK = true;
				getWxInfo(this, ((SendAuth.Resp) resp).code);
			} else if(wxShareDescription != null) {
				// finish only schedules the close; the rest of this branch still runs and uses
				// this activity as the Context.
				this.finish();
				getScore = new GetScore(this, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
			
						// A new Message starts with what 0, so an incoming code other than 0 or 1
						// is forwarded as 0 with an empty bundle.
						Message message = new Message();
						Bundle bundle = new Bundle();
						switch (msg.what) {
							case 0:
								String result = msg.getData().getString("result");
								message.what = 0;
								
								try {
									JSONObject obj = new JSONObject(result);
									// score is read before success is checked, so a reply without
									// score throws JSONException and leaves the bundle empty.
									// {"success":"true","score":"5"} puts the score label followed
									// by 5 under result, a score of "0" puts nothing, and any
									// success other than "true" puts the msg text.
									String score = obj.getString("score");
									if (obj.getString("success").equals("true")) {
										if (!score.equals("0")) {
											bundle.putString("result", getString(R.string.score) + obj.getString("score"));
										}
									} else {
										bundle.putString("result", obj.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								break;
							case 1:
								message.what = 1;
								break;
						}
						
						message.setData(bundle);
						// The target's static handler is called directly, so it runs synchronously
						// on this thread; a className matching none of the five names drops the
						// message.
						if (wxShareDescription.getClassName().equals("MenuRightFragment")) {
							MenuRightFragment.handler.handleMessage(message);
						} else if (wxShareDescription.getClassName().equals("MyShareCodeActivity")) {
							MyShareCodeActivity.handler.handleMessage(message);
						} else if (wxShareDescription.getClassName().equals("ResearchReportActivity")) {
							ResearchReportActivity.handler.handleMessage(message);
						} else if (wxShareDescription.getClassName().equals("QuestionsActivity")) {
							QuestionsActivity.handler.handleMessage(message);
						} else if(wxShareDescription.getClassName().equals("ChargeActivity")){
							ChargeActivity.handler.handleMessage(message);
						}
					}
				});
				getScore.getScore(wxShareDescription.getScoreTypeNo());
				if (wxShareDescription != null && wxShareDescription.getReportId() != null) {
					ShareUtil.shareUrl(this, wxShareDescription.getShareType(), wxShareDescription.getShareDestination(), wxShareDescription.getContent(), wxShareDescription.getReportId());
				} else {
					ShareUtil.shareUrl(this, wxShareDescription.getShareType(), wxShareDescription.getShareDestination(), wxShareDescription.getContent());
				}
			}  
			break;  
		default:
			this.finish();
			break; 
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent){	
		super.onNewIntent(intent);  
		setIntent(intent);  
		api.handleIntent(intent, this);  
	}
	
	private void getWxInfo(Context context, String code) {
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("appid", "YOUR_WX_APP_ID");
		paramss.put("secret", "YOUR_WX_APP_SECRET");
		paramss.put("code", code);
		paramss.put("grant_type", "authorization_code");
		SendData.VolleySendGet(WXEntryActivity.this,"https://api.weixin.qq.com/sns/oauth2/access_token?",paramss,new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				
				// The activity finishes on every reply. Only what 0 parses result as JSON and
				// stores it as the access token, and a parse failure is printed and leaves no
				// token stored.
				WXEntryActivity.this.finish();
				
				switch(msg.what){
				case 0:
					String result = msg.getData().getString("result");
					try {
						WXAccessTokenKeeper.writeAccessToken(WXEntryActivity.this, new JSONObject(result));
						WXEntryActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
				
			}
			
		});

	}

    
}
