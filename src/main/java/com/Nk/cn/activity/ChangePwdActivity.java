/*
 * Lets the logged-in user change the password. Clicking the title bar's right button checks the
 * three fields, hashes the old and new passwords with Md5Code and posts them with the user id and
 * a tick header. The reply comes back on a Handler: message code 0 carries the server JSON, and 1
 * shows a network notice. init must run before initEvents, because right_txt is only assigned by
 * setRightBtnTxt.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.Md5Code;
import com.zenrelor.surveyapp.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangePwdActivity extends BaseActivity {
	private EditText opd;//当前密码
	private EditText npd;//新密码
	private EditText cpd;//确认密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd);
		init();
		initEvents();
	}

	public void init() {
		// The static login result is reloaded from stored LoginInfo when it is null, because the
		// request below reads the user id and tick from it.
		if(LoginActivity.userLoginResultInfo==null){
			LoginActivity.userLoginResultInfo=LoginInfo.readUserInfo(ChangePwdActivity.this);
		}
		mapParams=new HashMap<String, String>();
		mapHeaders=new HashMap<String,String>();
		opd=(EditText)findViewById(R.id.opd);
		npd=(EditText)findViewById(R.id.npd);
		cpd=(EditText)findViewById(R.id.cpd);
		setTitle("修改密码");
		setRightBtnTxt("修改");
		setBackBtn();
	}
	public void initEvents(){
		right_txt.setOnClickListener(listener);
	}
	View.OnClickListener listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_txt:
				
				// Checks stop at the first failure, in this order: old password empty or shorter
				// than 6 after trimming, new password the same, then a mismatch with the
				// confirmation. For example, a 5-character new password stops at the second length
				// check.
				if(opd.getText().toString().trim().length()==0){
					ToastUtil.showToast(ChangePwdActivity.this,"密码不能为空");
					return;
				}else{
					if(opd.getText().toString().trim().length()<6){
						ToastUtil.showToast(ChangePwdActivity.this, "当前密码不能小于6位");
						return;
					}else{
						if(npd.getText().toString().trim().length()==0){
							ToastUtil.showToast(ChangePwdActivity.this,"新密码不能为空");
							return;
						}else{
							if(npd.getText().toString().trim().length()<6){
								ToastUtil.showToast(ChangePwdActivity.this, "新密码不能小于6位");
								return;
							}else{
								if(npd.getText().toString().equals(cpd.getText().toString().trim())){
									mapParams=new HashMap<String, String>();
									mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
									// Only hashes go into the form, and each is taken from the
									// text as typed, without the trim used in the length checks.
									mapParams.put("opd", Md5Code.Encryption(opd.getText().toString()));
									mapParams.put("npd", Md5Code.Encryption(npd.getText().toString()));
									
									mapHeaders=new HashMap<String,String>();
									// The tick travels as a request header, not as a form field.
									mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
									SendData.VolleySendPostAddHeader(ChangePwdActivity.this,
										"http://ptservicev2.app-host.example:8080/PTSERVICEV2/chgpd", mapParams, mapHeaders, new Handler(){
										@Override
										public void handleMessage(Message msg) {
											switch (msg.what) {
												case 0:
													result=msg.getData().getString("result");
													try {
														jsonObject=new JSONObject(result);
														if(jsonObject.getString("success").equals("true")){
															
														}
														// The server's msg is shown whatever the success
														// value is. A reply that is not valid JSON or has no
														// msg only prints the stack trace.
														ToastUtil.showToast(ChangePwdActivity.this, jsonObject.getString("msg"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
													break;
												case 1:
													ToastUtil.showToast(ChangePwdActivity.this, "请检查网络");
													break;
												default:
												break;
											}
										}
									});
								}else{
									ToastUtil.showToast(ChangePwdActivity.this, "新密码和确认密码不一样");
	
									return;
								}
							}
						}
					}
				}
				
				break;
			default:
				break;
			}
		}
	};
}
