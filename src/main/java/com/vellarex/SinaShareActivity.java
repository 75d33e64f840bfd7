/*
 * Shares a web page to Weibo using data from its launch intent, then on a successful response
 * awards score and records the share before closing. onCreate reads the extras into fields and
 * calls share. The Weibo result returns through onNewIntent, or through onCreate when the activity
 * is recreated, and reaches onResponse. onResponse forwards the score result to the static handler
 * of the screen named by the "className" extra. It then finishes the activity whatever the result.
 */
package com.vellarex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.activity.BaseActivity;
import com.Nk.cn.activity.ChargeActivity;
import com.Nk.cn.activity.MenuRightFragment;
import com.Nk.cn.activity.MyShareCodeActivity;
import com.Nk.cn.activity.QuestionsActivity;
import com.Nk.cn.activity.ResearchReportActivity;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.ShareUtil;
import com.zenrelor.surveyapp.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SinaShareActivity extends BaseActivity implements
		IWeiboHandler.Response {

	public IWeiboShareAPI mWeiboShareAPI = null;

	public static final String ERR_CODE="errCode";
	private int scoreTypeNo;
	private int shareDestination;
	private String content;
	private String id=null;
	private Intent intent;
	private String className;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_SINA_APP_KEY");
		mWeiboShareAPI.registerApp();
		intent=getIntent();
		// Missing int extras default to 0.
		scoreTypeNo=intent.getIntExtra("scoreTypeNo", 0);
		shareDestination=intent.getIntExtra("shareDestination", 0);
		content=intent.getStringExtra("text");
		// A null reportId makes onResponse use the ShareUtil call without an id.
		id=intent.getStringExtra("reportId");
		className=intent.getStringExtra("className");
		title=intent.getStringExtra("title");
		// When the activity is recreated, the Weibo response carried by the launch intent is
		// handled and nothing is shared again. Otherwise, without a "text" extra nothing is
		// shared and the activity closes immediately.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		} else if (content==null){
			this.finish();
		}else{
			share(intent.getStringExtra("url"),content);
		}

	}

	/**
	 * text becomes the message text (the "text" extra). The card title comes from the title
	 * field in getWebpageObj.
	 */
	public void share(String url, String text) {
		// 创建微博分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		weiboMessage.textObject = getTextObj(text);
		weiboMessage.mediaObject = getWebpageObj(this, url);
		// 用transaction唯一标识一个请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current millisecond count is only used to tell this request apart from others.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(SinaShareActivity.this,
				"YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = SinaAccessTokenKeeper
				.readAccessToken(this.getApplicationContext());
		// With no saved token an empty string is sent. A token returned through onComplete below
		// is saved for later shares.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token,new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Oauth2AccessToken newToken = Oauth2AccessToken
						.parseAccessToken(bundle);
				SinaAccessTokenKeeper.writeAccessToken(
						getApplicationContext(), newToken);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	
	private WebpageObject getWebpageObj(Context context,String actionUrl) {
		                              
		WebpageObject mediaObject = new WebpageObject();                       
		// Each share gets a newly generated identifier.
		mediaObject.identify = Utility.generateGUID();
		if(title!=null){
			mediaObject.title = title;
		}else{
			mediaObject.title = "优点赚";
		}
		mediaObject.description = "优点赚";
		Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
		// Scales the app icon to an 80x80 thumbnail. The full-size bitmap is then recycled, since
		// only the thumbnail is attached.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 80, 80, true);
		bmp.recycle();
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = actionUrl;
		mediaObject.defaultText = "优点赚";
		return mediaObject;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0 表示分享成功
		if (baseResp.errCode == 0) {
			// GetScore reports through this handler. In case 0 the message carries a JSON string
			// under "result"; case 1 carries nothing. The handler builds a new message for the
			// calling screen.
			GetScore score=new GetScore(this,new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Message msgs=new Message();
					Bundle bundle=new Bundle();
					String result;
					switch(msg.what){
					case 0:
						result=msg.getData().getString("result");
						msgs.what=0;
						try {
							// Example: {"success":"true","score":"5"} puts the score label plus
							// "5" in the bundle. A score of "0" leaves the bundle empty. When
							// success is not "true", the server's "msg" is used. If the JSON fails
							// to parse, an empty bundle is still sent with what 0.
							JSONObject resultObject=new JSONObject(result);
							String trueScore=resultObject.getString("score");
							if(resultObject.getString("success").equals("true")){
								if (!trueScore.equals("0")){
									bundle.putString("result", getString(R.string.score)+resultObject.getString("score"));

								}

							}else{
								bundle.putString("result", resultObject.getString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					// Case 1 is forwarded as what 1 with an empty bundle. Any other code is
					// forwarded with what 0, the default, and an empty bundle.
					case 1:
						msgs.what=1;
						break;
					}
					msgs.setData(bundle);
					// Only these five screen names receive the result; any other name drops it.
					if (className.equals("MenuRightFragment")){
						MenuRightFragment.handler.handleMessage(msgs);
					}else if(className.equals("MyShareCodeActivity")){
						MyShareCodeActivity.handler.handleMessage(msgs);

					}else if(className.equals("ResearchReportActivity")){
						ResearchReportActivity.handler.handleMessage(msgs);

					}else if(className.equals("QuestionsActivity")){
						QuestionsActivity.handler.handleMessage(msgs);

					}else if(className.equals("ChargeActivity")){
						ChargeActivity.handler.handleMessage(msgs);

					}
				}

			});
			// Share type 3 is passed to ShareUtil for every Weibo share.
			score.getScore(scoreTypeNo);
			if (id==null){
				ShareUtil.shareUrl(this,3,shareDestination,content);

			}else{
				ShareUtil.shareUrl(this,3,shareDestination,content,id);
			}
		}
		// Finishes on every response code, success or failure.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Delivers the Weibo result to onResponse when this activity instance is brought back with
		// a new intent.
		mWeiboShareAPI.handleWeiboResponse(intent, this);

	}

}
