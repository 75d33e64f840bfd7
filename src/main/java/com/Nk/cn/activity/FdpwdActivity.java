/*
 * Sends a password-recovery request for a phone number or email typed by the user and shows the
 * server's answer in a popup. The send button is throttled through LoginInfo.writeLastSendMsg and
 * UpDateSendMsg.upDateSendView, both at startup and after each accepted request.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FdpwdActivity extends BaseActivity implements View.OnClickListener {

	//输入邮箱和手机号码
	private EditText TorE;
	/**
	 * lgn is the typed login, and tp is its kind: "1" for an email and "0" for a phone number.
	 */
	private String lgn,tp;
	private MyPopupWindow myPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fdpwd);
		init();
		initEvents();
	}
	
	public void init(){
		TorE = (EditText) findViewById(R.id.TorE);
		
		setTitle("找回密码");
		setRightBtnTxt("发送");
		setBackBtn();
		UpDateSendMsg.upDateSendView(this, right_txt);
	}
	public void initEvents(){
		right_txt.setOnClickListener(this);
	}
	@Override
	@SuppressLint("HandlerLeak")
	public void onClick(View v) {
		// Disabled first on every tap. It is enabled again only when the input is neither an email
		// nor a phone number.
		right_txt.setEnabled(false);
		lgn = TorE.getText().toString();
		if (!StringUtils.isEmail(lgn)&&!StringUtils.isPhone(lgn)) {
			ToastUtil.showToast(FdpwdActivity.this, "请输入正确的手机号或邮箱");
			right_txt.setEnabled(true);
		}else{
			// A value accepted by both checks counts as an email.
			if (StringUtils.isEmail(lgn)) {
				tp ="1";
			}else{
				tp = "0";
			}
			mapParams = new HashMap<String, String>();
			mapParams.put("lgn", lgn);
			mapParams.put("tp", tp);
			// The send time is recorded before the request, so the throttle applies even if the
			// request fails.
			LoginInfo.writeLastSendMsg(FdpwdActivity.this, System.currentTimeMillis());
			UpDateSendMsg.upDateSendView(this, right_txt);
			SendData.VolleySendPost(FdpwdActivity.this, "http://api.example:8080/PTSERVICEV2/fdpd", mapParams, new Handler(){
				@Override
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						result = msg.getData().getString("result");
						try {
							jsonObject = new JSONObject(result);
							// Success and failure use the same popup, but the failure popup shows
							// the server's msg text and is built with a false flag.
							if (jsonObject.getString("success").equals("true")) {
								myPopupWindow = new MyPopupWindow(FdpwdActivity.this, "找回密码", "密码已经发送您的手机或邮箱，请注意查收！", true, "我知道了");
								myPopupWindow.showAtLocation(findViewById(R.id.fdpwd_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}else{
								myPopupWindow = new MyPopupWindow(FdpwdActivity.this, "找回密码",jsonObject.getString("msg") , false, "我知道了");
								myPopupWindow.showAtLocation(findViewById(R.id.fdpwd_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
						case 1:
							myPopupWindow = new MyPopupWindow(FdpwdActivity.this, "找回密码","请检查网络" , false, "我知道了");
							myPopupWindow.showAtLocation(findViewById(R.id.fdpwd_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							break;
					}
				}
			});
		}
	}
}
