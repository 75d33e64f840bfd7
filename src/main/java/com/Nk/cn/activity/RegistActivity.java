/*
 * Registers a new account or, when both uid and pwd extras are present, verifies a third-party
 * login by phone. In that mode the password rows are hidden and both labels read "认证". The code
 * button validates the phone number, records the send time and posts a phcode request that toasts
 * the server message. The right button validates the form and posts reg with an MD5-hashed
 * password. On success it sets RESULT_OK with the login name, the unhashed password, LoginType and
 * RegSuccess for the caller.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.AppUtil;
import com.androidframework.Md5Code;
import com.zenrelor.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegistActivity extends BaseActivity {
	private EditText veryCode, pwd, phoneNum, confirmPwd, shareCode; // 验证码
	// 密码 手机号 确认密码 邀请码
	private CheckBox check; // 是否同意协议
	private TextView aggreement; // 用户协议
	private Button getVerificationCode; // 获取验证码
	private Intent intent;
	private boolean isThird = false; // 是否是第三方注册
	/**
	 * thirdUid and thirdPwd come from the intent. userName and userPwd are set on submit and read
	 * back by the reg response handler.
	 */
	private String thirdUid, thirdPwd, userName, userPwd;
	/**
	 * Shared by both response handlers and overwritten on each response.
	 */
	private JSONObject jsonObject;
	/**
	 * Defaults to 1 when the extra is absent and is only echoed back in the result intent.
	 */
	private int loginType;
	private LinearLayout llPwd, llConfirmPwd;// 第三方注册隐藏密码和确认密码布局
	public static String JSPSESSID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		init();
		initEvents();

	}

	public void init() {
		intent = getIntent();
		thirdUid = intent.getStringExtra("uid");
		thirdPwd = intent.getStringExtra("pwd");
		loginType = intent.getIntExtra("LoginType", 1);

		phoneNum = (EditText) findViewById(R.id.phoneNum);
		veryCode = (EditText) findViewById(R.id.veryCode);
		pwd = (EditText) findViewById(R.id.pwd);
		check = (CheckBox) findViewById(R.id.check);
		aggreement = (TextView) findViewById(R.id.aggreement);
		confirmPwd = (EditText) findViewById(R.id.confirmPwd);
		shareCode = (EditText) findViewById(R.id.shareCode);

		getVerificationCode = (Button) findViewById(R.id.getVerificationCode);

		llPwd = (LinearLayout) findViewById(R.id.llPwd);
		llConfirmPwd = (LinearLayout) findViewById(R.id.llConfirmPwd);

		// Third-party mode needs both extras to be non-null; one alone keeps normal registration.
		if (thirdUid != null && thirdPwd != null) {
			isThird = true;
			llPwd.setVisibility(View.GONE);
			llConfirmPwd.setVisibility(View.GONE);
		}

		if (isThird) {
			setRightBtnTxt("认证");
			setTitle("认证");
		} else {
			setRightBtnTxt("注册");
			setTitle("新用户注册");
		}

		setBackBtn();

		UpDateSendMsg.upDateSend(this, getVerificationCode);

	}

	public void initEvents() {
		// right_txt is the title-bar button whose label init sets to 注册 or 认证.
		right_txt.setOnClickListener(listener);
		getVerificationCode.setOnClickListener(listener);
		aggreement.setOnClickListener(listener);

	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.getVerificationCode:
				// Disabled before validation and re-enabled here only for an invalid number; the
				// valid path leaves it disabled in this method.
				getVerificationCode.setEnabled(false);
				if (!StringUtils.isPhone(phoneNum.getText().toString())) {
					ToastUtil.showToast(RegistActivity.this, "请输入正确的手机号！");
					getVerificationCode.setEnabled(true);
					return;
				}
				mapParams = new HashMap<String, String>();
				mapParams.put("mobiles", phoneNum.getText().toString()); // 手机
				mapParams.put("t", "1002");
				mapParams.put("ocode", "YOUR_OCODE");

				mapHeaders = new HashMap<String, String>();

				// The send time is written before the request goes out, so it is recorded whether
				// or not the request succeeds.
				LoginInfo.writeLastSendMsg(RegistActivity.this, System.currentTimeMillis());
				UpDateSendMsg.upDateSend(RegistActivity.this, getVerificationCode);
				SendData.VolleySendPostAddHeader(RegistActivity.this,
						"http://ptservicev2.survey.example:8080/PTSERVICEV2/t/phcode", mapParams, mapHeaders,
						new Handler() {

							@Override
							public void handleMessage(Message msg) {
								// what 0 toasts the server's msg field; a body that is not valid
								// JSON only prints a stack trace, and what 1 reports a network
								// problem.
								switch (msg.what) {
								case 0:

									try {
										jsonObject = new JSONObject(msg.getData().getString("result"));
										ToastUtil.showToast(RegistActivity.this, jsonObject.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}

									break;

								case 1:

									ToastUtil.showToast(RegistActivity.this, "请检查网络");
									break;
								}
							}
						});

				break;
			case R.id.aggreement:
				intent = new Intent(RegistActivity.this, AggreetmentActivity.class);
				startActivity(intent);
				break;
			case R.id.right_txt:

				// All fields are trimmed before checks, so a code made only of spaces counts as
				// empty.
				final String phone = phoneNum.getText().toString().trim(); // 手机号
				final String pwd1 = pwd.getText().toString().trim(); // 密码
				final String veryCodeUp = veryCode.getText().toString().trim(); // 验证码
				String confirmPwd1 = confirmPwd.getText().toString().trim(); // 再次输入密码

				if (!StringUtils.isPhone(phone)) {
					ToastUtil.showToast(RegistActivity.this, "请填写正确的手机号！");
					return;
				}

				if (veryCodeUp.equals("")) {
					ToastUtil.showToast(RegistActivity.this, "请填写验证码！");
					return;
				}
				// Password rules apply only in normal mode. The minimum of 6 is enforced only
				// while pwd is enabled, so "abc12" with length 5 is rejected then.
				if (!isThird) {
					if (pwd1.trim().length() == 0) {
						ToastUtil.showToast(RegistActivity.this, "密码不能为空");
						return;
					}
					if (pwd1.trim().length() < 6 && pwd.isEnabled()) { // 密码长度不够
						ToastUtil.showToast(RegistActivity.this, "密码长度不够");
						return;
					}

					if (!pwd1.equals(confirmPwd1)) {
						ToastUtil.showToast(RegistActivity.this, "两次输入的密码不一致");
						return;
					}
				}

				// 未同意协议时提示同意协议
				if (!check.isChecked()) {
					// The agreement check runs after the field checks, so it is reported only once
					// the other fields pass.
					ToastUtil.showToast(RegistActivity.this, "请同意协议");
					return;
				}

				mapParams = new HashMap<String, String>();

				// Third-party mode registers thirdUid with a fixed password, while normal mode
				// uses the phone and typed password; both are MD5-hashed only in the request.
				if (isThird) {
					userName = thirdUid;
					userPwd = "111111";
				} else {
					userName = phone;
					userPwd = pwd1;
				}

				mapParams.put("lgn", userName);
				mapParams.put("pd", Md5Code.Encryption(userPwd));
				mapParams.put("mobi", phone);
				mapParams.put("phcode", veryCodeUp);
				mapParams.put("sn", AppUtil.getAppuuid(RegistActivity.this));
				mapParams.put("cer", "android");
				// The invite code is sent untrimmed and may be empty.
				mapParams.put("ivtid", shareCode.getText().toString());
				mapParams.put("ocode", "YOUR_OCODE");

				mapHeaders = new HashMap<String, String>();
				SendData.VolleySendPostAddHeader(RegistActivity.this,
						"http://ptservicev2.survey.example:8080/PTSERVICEV2/reg", mapParams, mapHeaders,
						new Handler() {

							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
								case 0:
									try {
										result = msg.getData().getString("result");
										jsonObject = new JSONObject(result);
										// 如果success为true,将用户的相关信息返回给调用页面
										if (jsonObject.getString("success").equals("true")) {
											// The result carries userPwd unhashed. The activity is
											// not finished here, so the caller receives RESULT_OK
											// only when this screen closes.
											intent = new Intent();
											intent.putExtra("lgn", userName);
											intent.putExtra("pd", userPwd);
											intent.putExtra("LoginType", loginType);
											intent.putExtra("RegSuccess", true);
											setResult(RESULT_OK, intent);
											ToastUtil.showToast(RegistActivity.this, jsonObject.getString("msg"), true);
										} else {
											// Failures whose raw body contains "Error" get a
											// generic server message; the others show the server's
											// msg.
											if (!result.contains("Error")) {
												ToastUtil.showToast(RegistActivity.this, jsonObject.getString("msg"));
											} else {
												ToastUtil.showToast(RegistActivity.this, "由于服务器原因,注册失败!", true);
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
									}

									break;

								case 1:
									ToastUtil.showToast(RegistActivity.this, "请检查网络");
									break;
								}
							}
						});

				break;
			default:
				break;
			}

		}
	};

}
