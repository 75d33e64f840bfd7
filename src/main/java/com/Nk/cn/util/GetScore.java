/*
 * Requests a points award for the logged-in user and reports the outcome either to a caller's
 * Handler or as toast messages. getScore loads the login info from storage when the static copy is
 * empty. It then builds the POST form (uid, scoreTypeNo and a fixed awardType of 2) plus a tick
 * header, and passes them to SendData.VolleySendPostAddHeader with an inner Handler. If an outer
 * handler was given through the two-argument constructor, that inner Handler forwards SUCCESS and
 * EXCEPTION messages to it; otherwise it parses the JSON reply itself.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.activity.LoginActivity;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取积分
 */
@SuppressLint("HandlerLeak")
public class GetScore {

	private Context context;
	/**
	 * Null when the object is built with the one-argument constructor, which switches replies to
	 * local toast handling.
	 */
	private Handler handler;
	private Map<String, String> mapParams;
	private Map<String, String> mapHeaders;
	/**
	 * Reused field; each forwarded reply gets a fresh Message assigned here.
	 */
	private Message message;

	public GetScore(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	public GetScore(Context context) {
		super();
		this.context = context;
	}

	public void getScore(int scoreTypeNo) {
		// Loads the stored login only when the shared static field is unset, so the later reads of
		// userId and tick do not hit null.
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo
					.readUserInfo(context);
		}
		mapParams = new HashMap<String, String>();
		mapParams.put("uid",
				String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapParams.put("scoreTypeNo", String.valueOf(scoreTypeNo));
		mapParams.put("awardType", "2");

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",
				String.valueOf(LoginActivity.userLoginResultInfo.getTick()));

		SendData.VolleySendPostAddHeader(context,
				"http://service.example:8080/PTSERVICEV2/charge", mapParams,
				mapHeaders, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 如果外面有handler,则返回外面的，否则处理自己的
						if (handler != null) {
							// A new Message is built because the incoming one belongs to the
							// current dispatch and is recycled by the Looper afterwards; only what
							// and the data Bundle are carried over.
							message = new Message();
							message.what = msg.what;
							message.setData(msg.getData());
							handler.sendMessage(message);
						} else {
							switch (msg.what) {
							case SendData.SUCCESS:
								String result = msg.getData().getString(
										SendData.RESULT);
								try {
									JSONObject resultJSONObject = new JSONObject(
											result);
									String score = resultJSONObject
											.optString("score");
									if (resultJSONObject.getString("success")
											.equals("true")) {
										// A zero award shows nothing; a reply with success "true"
										// and score "5" toasts the score text followed by 5.
										if (!score.equals("0")) {
											ToastUtil
													.showToast(
															context,
															context.getString(R.string.score)
																	+ resultJSONObject
																			.getString("score"));
										}
									} else {
										ToastUtil.showToast(context,
												resultJSONObject
														.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case SendData.EXCEPTION:
								ToastUtil.showToast(context, "请检查网络");
								break;
							}
							super.handleMessage(msg);
						}
					}
				});
	}
}
