/*
 * Signs a user in either by account and password or through Weibo, QQ or WeChat authorization, and
 * each path ends in login(), which posts the account and an MD5 of the password to the login
 * service. On success the returned user id, tick and ocode are merged into the stored user record,
 * the static userLoginResultInfo is refreshed, and MainActivity starts, after a task-score fetch
 * when the login follows a registration. A failed login of any type but 1 opens RegistActivity,
 * whose result returns through onActivityResult and calls login() again. WeChat's answer arrives
 * through the static WXEntryActivity.WX_CALL_BACK flag, which onResume checks.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UseInfo;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UDZApplication;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.androidframework.Md5Code;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.common.Param.UserDetailResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.WxShareDescrition;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellarex.QQAccessTokenKeeper;
import com.vellarex.QqAuthor;
import com.vellarex.SinaAccessTokenKeeper;
import com.vellarex.SinaAuthor;
import com.vellarex.WXAccessTokenKeeper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous Handler subclasses below are inner classes holding a reference to this activity;
 * the annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private AutoCompleteTextView userName;
	private EditText pwd;
	private Button login;
	private TextView regist,fdpd;
	private ImageView wx,wb,qq;
	private SinaAuthor sinaAuthor;
	private QqAuthor qqAuthor;
	private Intent intent;
	/**
	 * Request code for RegistActivity; onActivityResult only logs in for results carrying this
	 * code.
	 */
	private final int REG_REQUEST_CODE=1;
	private String result;
	private JSONObject jsonObject;
	/**
	 * Shared with LogoAcitivity, which fills it before auto-login; initView loads it from storage
	 * only when it is still null.
	 */
	public static UserLoginResultInfo userLoginResultInfo;
	public static UserDetailResultInfo userDetailResultInfo;
	private WxShareDescrition wxShareDescription;
	/**
	 * True while a login triggered by a registration result is pending, so the success path
	 * fetches the score before opening MainActivity.
	 */
	private boolean RegFlag = false;

	private IWXAPI api;
	private SendAuth.Req req;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the uid and login values held by the application's exception handler to -1 while
		// the login screen is shown.
		UDZApplication.udzExceptionHandler.setUid(-1);
		UDZApplication.udzExceptionHandler.setLogin(-1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
		initEvents();
	}

	private void initView() {
		sinaAuthor=new SinaAuthor(this, sinaHandler);
		qqAuthor=new QqAuthor(this, qqHandler);
		loading=ProgressD.createLoadingDialog(this);
		login=(Button)findViewById(R.id.login);
		regist=(TextView)findViewById(R.id.regist);
		fdpd=(TextView)findViewById(R.id.fdpd);
		userName=(AutoCompleteTextView)findViewById(R.id.userName);
		pwd=(EditText)findViewById(R.id.pwd);
		wb=(ImageView)findViewById(R.id.wb);
		qq=(ImageView) findViewById(R.id.qq);
		wx=(ImageView) findViewById(R.id.wx);
		regist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );//下划线
		StringUtils.setAutoCompleteTextView(userName, this);
		// Callers pass type 1 for account-and-password login, so only that kind of stored login
		// prefills the user name.
		if(userLoginResultInfo==null)
		 userLoginResultInfo=LoginInfo.readUserInfo(this);
		if(userLoginResultInfo.getLoginType()==1)
		{
			userName.setText(userLoginResultInfo.getUserName());
		}
	}

	private void initEvents() {
		login.setOnClickListener(this);
		regist.setOnClickListener(this);
		wb.setOnClickListener(this);
		fdpd.setOnClickListener(this);
		qq.setOnClickListener(this);
		wx.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// A blank or whitespace-only account or password stops here with a toast; the values
			// passed on are untrimmed because login() trims them itself.
			if(userName.getText().toString().trim().equals("")||pwd.getText().toString().trim().equals("")){
				ToastUtil.showToast(this,  "请输入账号和密码!");
				return;
			}
			login(""+userName.getText().toString() ,pwd.getText().toString(), 1);
			break;
		case R.id.regist:
			intent=new Intent(this, RegistActivity.class);
			intent.putExtra("LoginType", 1);
			// Started for a result so that a successful registration can log in automatically in
			// onActivityResult.
			startActivityForResult(intent, REG_REQUEST_CODE);
			break;
		case R.id.fdpd:
			intent =new Intent(this, FdpwdActivity.class);
			startActivity(intent);
			break;
			
		case R.id.wb:
			System.out.println("wblogin==");
			sinaAuthor.auth();
			break;
		case R.id.qq:
			System.out.println("qqlogin==");
			qqAuthor.auth();
			break;
		case R.id.wx:
			 System.out.println("wxlogin==");
			 // Cleared before the request is sent so that onResume only logs in after
			 // WXEntryActivity sets the flag again.
			 WXEntryActivity.WX_CALL_BACK=false;
			 wxShareDescription=new WxShareDescrition();
			 wxShareDescription.setClassName(this.getClass().getSimpleName());
			 WXEntryActivity.setShareDescription(wxShareDescription);
			
			 api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WX_APP_ID", false);
			 api.registerApp("YOUR_WX_APP_ID");
			 req = new SendAuth.Req();
			 req.scope = "snsapi_userinfo";
			 req.state = "demo_state";
			 req.transaction = "wx_login";
			 api.sendReq(req);
			 break;
		default:
			break;
		}
	
	}

	
	
    
	/**
	 * Types used by callers: 1 account, 2 QQ, 3 Weibo, 4 WeChat; type 4 also sends "lgn2" built
	 * from the stored WeChat union id. The response handler gets what 0 with the result JSON, or
	 * what 1 on a network failure.
	 */
	private void login(final String uid,final String pwd,final int logintype){
		mapParams=new HashMap<String, String>();
		mapParams.put("lgn",uid.trim());
		mapParams.put("pd", Md5Code.Encryption(pwd.trim()));
		if(logintype==4){
			mapParams.put("lgn2","wx_"+WXAccessTokenKeeper.readUnionId(this));
		}
		// Showing a dialog on a finishing activity can fail, so the dialog is skipped in that
		// state.
		if(!isFinishing()){
		 loading.show();
		 }
		SendData.VolleySendPost(this, "http://api.example:8080/service/login", mapParams, new Handler()
		{
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					
					result=msg.getData().getString("result");
					// The same response is parsed twice: Gson for the typed fields, JSONObject for
					// the "msg" and "success" strings.
					UserLoginResultInfo userLoginResultInfo=GsonUtil.create().fromJson(result, UserLoginResultInfo.class);
					
                try {
					jsonObject=new JSONObject(result);
				
					if(userLoginResultInfo.isSuccess())
					{
						UseInfo.writeHasLogin(LoginActivity.this, true);
						UseInfo.writeIsOnline(LoginActivity.this, true);
						
						// Reloads the stored record and overwrites only the fields from this
						// login, so other stored fields survive; the password kept is the unhashed
						// pwd argument, which LogoAcitivity hashes again for auto-login.
						LoginActivity.userLoginResultInfo=LoginInfo.readUserInfo(LoginActivity.this);
						LoginActivity.userLoginResultInfo.setUserId(userLoginResultInfo.getUserId());
						LoginActivity.userLoginResultInfo.setTick(userLoginResultInfo.getTick());
						LoginActivity.userLoginResultInfo.setUserName(uid);
						LoginActivity.userLoginResultInfo.setUserPwd(pwd);
						LoginActivity.userLoginResultInfo.setLoginType(logintype);
						LoginActivity.userLoginResultInfo.setOcode(userLoginResultInfo.getOcode());
						Log.e("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@", userLoginResultInfo.getOcode());
						LoginInfo.writeUserInfo(LoginActivity.this, LoginActivity.userLoginResultInfo);
						// Kept in the field because the GetScore handler below reads it later to
						// start MainActivity.
						intent=new Intent(LoginActivity.this, MainActivity.class);
						if(RegFlag) {
							// After a registration, MainActivity starts only when this handler
							// runs, whatever msg.what is; a success with a score other than "0"
							// toasts the score, and any other "success" value toasts the server
							// message.
							new GetScore(LoginActivity.this,new Handler(){ // 去得下任务得分
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
										case 0: {
											try {
												String result = msg.getData().getString("result");
												JSONObject jsonObject = new JSONObject(result);
												String score = jsonObject.getString("score");
												if (jsonObject.getString("success").equals("true")){
													if (!score.equals("0"))
														ToastUtil.showToast(LoginActivity.this, getString(R.string.score) + jsonObject.getString("score"), true);
												}
												else {
													ToastUtil.showToast(LoginActivity.this,jsonObject.getString("msg"),true);
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
											break;
										}

										case 1:
											break;
										default:
											break;
									}
									if (LoginActivity.this.loading != null && LoginActivity.this.loading.isShowing()) {
										LoginActivity.this.loading.dismiss();
									}
									LoginActivity.this.startActivity(intent);
								}
							}).getScore(24);
						}
						else {
							if (LoginActivity.this.loading != null && LoginActivity.this.loading.isShowing()) {
								LoginActivity.this.loading.dismiss();
							}
							ToastUtil.showToast(LoginActivity.this,jsonObject.getString("msg"),true);
							LoginActivity.this.startActivity(intent);}
						// Reset right after the branch is chosen so later logins skip the score
						// fetch.
						RegFlag=false;
					}else{
							// An account login, or a response whose "success" string is "true",
							// only shows the message; otherwise RegistActivity opens with the uid,
							// the fixed password and the login type, and its result comes back
							// through onActivityResult.
							if(jsonObject.getString("success").toString().equals("true")||logintype==1){
						    ToastUtil.showToast(LoginActivity.this, jsonObject.getString("msg"));
							LoginActivity.this.loading.dismiss();
						}
						else{
							LoginActivity.this.loading.dismiss();
							intent=new Intent(LoginActivity.this, RegistActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("pwd", "111111");
							intent.putExtra("LoginType", logintype);
							startActivityForResult(intent, REG_REQUEST_CODE);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
					break;
				// What 1 is the network failure case, so the dialog is dismissed and a
				// check-network toast shown.
				case 1:
					 LoginActivity.this.loading.dismiss();
         			ToastUtil.showToast(LoginActivity.this, "请检查网络");
					break; 

				default:
					break;
				}
			
				
			}
		} );
			
	}
	
		 //微博返回
		private Handler sinaHandler=new Handler(){
	   		  // What 1 marks a finished Weibo authorization: the button is re-enabled and login
	   		  // runs with "si" plus the stored Weibo uid, the fixed password and type 3; -1 is
	   		  // ignored.
	   		  @Override
	   		public void handleMessage(android.os.Message msg) {
	   			 switch (msg.what) {
	   			case 1:
		         	 wb.setEnabled(true);
		         	 login("si"+SinaAccessTokenKeeper.readAccessToken(LoginActivity.this).getUid(),"111111",3);
					break;
                  case -1:
					break;
				default:
					break;
				}
	   		};
	   	  };

		 //******QQ返回
			private Handler qqHandler=new Handler(){
		   		  // Same as the Weibo handler, but with "qq_" plus the stored QQ open id and type
		   		  // 2.
		   		  @Override
		   		public void handleMessage(android.os.Message msg) {
		   			 switch (msg.what) {
		   			case 1:
		   				qq.setEnabled(true);  
			         	 login("qq_"+QQAccessTokenKeeper.readOpenID(LoginActivity.this),"111111",2);  // qq登录方法
						break;
	                 case -1:

						break;
					default:
						break;
					}
		   		};
		   	  };
			 

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Both SDKs get every result before the registration check, since their authorization flows
	// also return through this method.
	super.onActivityResult(requestCode, resultCode, data);
	qqAuthor.mTencent.onActivityResult(requestCode, resultCode, data);
	sinaAuthor.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	
   // Only RESULT_OK from the registration screen with RegSuccess true logs in, using the returned
   // lgn, pd and LoginType (default 1).
   if(requestCode==REG_REQUEST_CODE&&resultCode==RESULT_OK&&data.getBooleanExtra("RegSuccess", false)){
	   login(data.getStringExtra("lgn"), data.getStringExtra("pd"), data.getIntExtra("LoginType", 1));
	   // Set after login() returns but before its network response is handled, so the success
	   // branch still sees it as true.
	   RegFlag = true;
   }
	
}
@Override
protected void onResume() {
	super.onResume();
	
	// Returning from WeChat resumes this screen; if the flag is set, login runs with "wx_" plus
	// the stored open id and type 4, and clearing it stops a later resume from repeating the
	// login.
	if(WXEntryActivity.WX_CALL_BACK){
	     login("wx_"+WXAccessTokenKeeper.readOpenID(this),"111111",4);
	 }
    WXEntryActivity.WX_CALL_BACK=false;

}

}
