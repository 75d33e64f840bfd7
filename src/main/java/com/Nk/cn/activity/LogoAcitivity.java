/*
 * Splash screen that picks the next screen after a 500 ms delay: the guide on first use, otherwise
 * a silent login with the stored credentials or the login screen. The work runs on a new thread
 * that prepares its own Looper, so the delayed Runnable and the login response Handler both run on
 * that thread, kept alive by loop(). When the stored version is not "1", shared preferences and
 * databases are wiped first. Auto-login fills the static LoginActivity.userLoginResultInfo, so
 * LoginActivity.initView does not reload it.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.db.Version;
import com.Nk.cn.util.DataCleanManager;
import com.Nk.cn.util.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.androidframework.Md5Code;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class LogoAcitivity extends BaseActivity {
	 private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		init();
	}
	
	 /**
	  * JPush is told of each resume here and of each pause in onPause.
	  */
	 @Override
	    protected void onResume() {
	        super.onResume();
	        JPushInterface.onResume(this);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        JPushInterface.onPause(this);
	    }
	   

	public void init() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A Looper must be prepared before new Handler() can be created on this background
				// thread.
				Looper.prepare();
				//极光
				JPushInterface.setDebugMode(true); 
		        JPushInterface.init(LogoAcitivity.this);  
				
		        //清空缓存
				if(!Version.readVersion(LogoAcitivity.this).equals("1"))
				{
					DataCleanManager.cleanSharedPreference(LogoAcitivity.this);
	    			DataCleanManager.cleanDatabases(LogoAcitivity.this);
	    			Version.writeVersion(LogoAcitivity.this,"1");
	    		}
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 判断是否是第一次开启应用
						boolean isFirstOpen = UseInfo.readFirstUse(LogoAcitivity.this);

						// 如果是第一次启动，则先进入功能引导页
						if (isFirstOpen) {
							intent = new Intent(LogoAcitivity.this,
									GuaidActivity.class);
							startActivity(intent);
							finish();
						} else {
							// 已登录且在线则自动登录
							boolean isAutoLogin = UseInfo
									.readHasLogin(LogoAcitivity.this);
							// Auto-login needs both the has-login and is-online flags, which
							// LoginActivity writes after a successful login.
							if (isAutoLogin
									&& UseInfo.readIsOnline(LogoAcitivity.this)) {
								    //登录
								LoginActivity.userLoginResultInfo=LoginInfo.readUserInfo(LogoAcitivity.this);
								
								mapParams=new HashMap<String, String>();
								mapParams.put("lgn",LoginActivity.userLoginResultInfo.getUserName());
								// The stored password is unhashed, so it is hashed here the same
								// way login() in LoginActivity does.
								mapParams.put("pd", Md5Code.Encryption(LoginActivity.userLoginResultInfo.getUserPwd()));
								SendData.VolleySendPost(LogoAcitivity.this, "http://api.example:8080/service/login", mapParams, new Handler()
								{
									
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
										case 0:
											result=msg.getData().getString("result");
											UserLoginResultInfo userLoginResultInfo=GsonUtil.create().fromJson(result, UserLoginResultInfo.class);
											
									
										// Success updates only the tick and user id in the stored
										// record and opens MainActivity; a failed login or a
										// network error (what 1) falls back to LoginActivity, and
										// each path finishes the splash.
										if(userLoginResultInfo.isSuccess())
										{
											UseInfo.writeHasLogin(LogoAcitivity.this, true);
											LoginActivity.userLoginResultInfo.setTick(userLoginResultInfo.getTick());
											LoginActivity.userLoginResultInfo.setUserId(userLoginResultInfo.getUserId());
											LoginInfo.writeUserInfo(LogoAcitivity.this, LoginActivity.userLoginResultInfo);
											intent = new Intent(LogoAcitivity.this,MainActivity.class);
											startActivity(intent);
											finish();
											
										}else{
												intent=new Intent(LogoAcitivity.this, LoginActivity.class);
												startActivity(intent);
												finish();
											
										}
								
											
											break;
										case 1:
											ToastUtil.showToast(LogoAcitivity.this, "请检查网络");
											intent=new Intent(LogoAcitivity.this, LoginActivity.class);
											startActivity(intent);
											finish();
											break;
				
										default:
											break;
										}
									
										
									}
								} );
								
	
							} else {
								intent = new Intent(LogoAcitivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							}
						}

					}
				}, 500);
				// Blocks here delivering messages to the delayed Runnable and the response
				// Handler; the shown code never quits this looper.
				Looper.loop();
				
				
			}
		}).start();
	}

}
