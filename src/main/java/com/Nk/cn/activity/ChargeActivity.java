/*
 * Lets a logged-in user exchange their reward balance. It shows the charge amount from the passed
 * UserAccount along with the profile's mobile, pay account and real name, requests an SMS
 * verification code, checks the entered amount and posts a charge request. onCreate runs init
 * before initEvents, and init first loads LoginActivity's static login and detail info from
 * storage when they are null, because later code reads them. A successful charge opens a bottom
 * share popup and calls getAccount to refresh the shown amount. The share buttons build a text
 * from the account total and the entered amount and pass it to Sina, QQ or WeChat sharing.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.SendData2;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.zenrelor.surveyapp.wxapi.WXEntryActivity;
import com.bririnix.model.UserAccount;
import com.bririnix.model.WxShareDescrition;
import com.vellarex.QzShare;
import com.vellarex.SinaShareActivity;
import com.vellarex.WxShare;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChargeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Reused by every click branch that starts another activity.
	 */
	private  Intent intent;
	
	private EditText mobil;
	private Button getCode;
	private EditText phcode;
	private EditText unitNum;
	private TextView chargeMoney;
	private TextView zfbAccount;
	private TextView zfbName;
	private Button cancle;
	
	
	/**
	 * Comes from the launching intent's "userAccount" extra and must be present, since init reads
	 * it right away; getAccount later replaces it with the parsed response.
	 */
	private UserAccount userAccount;
	/**
	 * Charge amount cast to int, shown in chargeMoney.
	 */
	private int amount;
	/**
	 * Parsed exchange amount, checked against the minimum and the multiple-of-10 rule before a
	 * charge is sent.
	 */
	private int unitNumData;
	
	/**
	 * Each request has its own sender and handler, so a refresh and a charge do not reuse each
	 * other's objects.
	 */
	private SendData2 sendDataCharge;
	private Handler handlerCharge;
	private SendData2 sendDataAccInfo;
	private Handler handlerAccInfo;
	
	//分享相关
	private QzShare qzShare;
	
	private WxShareDescrition wxShareType;
	private WxShare weixinShare;
	
	private LayoutInflater inflater;
	private MyPopupWindow shareWindow;
	private View shareView;
	// 微信分享
	private LinearLayout wxShare;
	// 朋友圈分享
	private LinearLayout wexFriendsShare;
	// QQ分享
	private LinearLayout qqShare;
	// 新浪微博分享
	private LinearLayout sinaShare;
	
	private InputMethodManager imm;
	/**
	 * Tags the EditInfoActivity launch so onActivityResult can tell it apart.
	 */
	private int REQUEST_CODE = 1;
	
	
	/**
	 * Static so the static handler below can reach it; init sets it to the newest instance.
	 */
	private static Context context;
	/**
	 * Static handler: what 0 shows the "result" string from the message data as a toast, and what
	 * 1 shows the network-check toast.
	 */
	public static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showToast(context, msg.getData().getString("result"));
				break;
			case 1:
				ToastUtil.showToast(context, "请检查网络");
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initEvents, because initEvents reads views that init looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge);
		init();
		initEvents();
	}
	
	private void init() {
		// Fills the shared static login and detail info from storage when it is null, because the
		// mobile field and updateInfo read it.
		if(LoginActivity.userLoginResultInfo==null){
			LoginActivity.userLoginResultInfo=LoginInfo.readUserInfo(this);
		}
		if(LoginActivity.userDetailResultInfo==null){
			LoginActivity.userDetailResultInfo=UserDetail.readUserDetail(this);
		}
				loading = ProgressD.createLoadingDialog(this);
				sendDataAccInfo = new SendData2(this);
				sendDataCharge = new SendData2(this);
				context = this;
				qzShare=new QzShare(this);
				
				
				// If this extra is missing, the getChargeAmount call below throws.
				userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
				
				mobil = (EditText) findViewById(R.id.mobil);
				getCode = (Button) findViewById(R.id.getCode);
				phcode = (EditText) findViewById(R.id.phCode);
				unitNum = (EditText) findViewById(R.id.unitNum);
				chargeMoney = (TextView) findViewById(R.id.chargeMoney);
				zfbAccount = (TextView) findViewById(R.id.zfbAccount);
				zfbName = (TextView) findViewById(R.id.zfbName);
				
				inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The share popup is inflated once with no parent, so its buttons are looked up in
				// shareView and not in the activity layout.
				shareView = inflater.inflate(R.layout.share_view, null);
				shareWindow = new MyPopupWindow(shareView);
				sinaShare = (LinearLayout) shareView.findViewById(R.id.sinaShare);
				qqShare = (LinearLayout) shareView.findViewById(R.id.qqShare);
				wxShare = (LinearLayout) shareView.findViewById(R.id.wxShare);
				wexFriendsShare= (LinearLayout) shareView.findViewById(R.id.wexFriendsShare);
				cancle = (Button) shareView.findViewById(R.id.cancle);
				
				amount = (int) userAccount.getChargeAmount();
				chargeMoney.setText("￥"+amount);
				mobil.setText(LoginActivity.userDetailResultInfo.getMobile());
				// The mobile field is filled from the profile and then disabled, so the code
				// request always uses the stored number.
				updateInfo();
				mobil.setEnabled(false);
				// Hands the code button to UpDateSendMsg; the getCode branch calls it again right
				// after it saves a send time.
				UpDateSendMsg.upDateSend(this,getCode);
				setTitle("奖金兑换");
				setBackBtn();
				// The right title button is the submit button; its clicks reach the right_txt case
				// in onClick.
				setRightBtnTxt("兑换");
	}

	/**
	 * Every click, including those in the share popup, goes to onClick, which switches on the view
	 * id.
	 */
	private void initEvents() {
		right_txt.setOnClickListener(this);
		getCode.setOnClickListener(this);
		sinaShare.setOnClickListener(this);
		qqShare.setOnClickListener(this);
		wxShare.setOnClickListener(this);
		wexFriendsShare.setOnClickListener(this);
		unitNum.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}
	
	
	
	
	//更新账户信息
	private void getAccount() {
		// Posts uid as a parameter and tick as a header. The handler only reacts to what 0, and it
		// parses the body twice: with Gson into UserAccount and as a JSONObject for the success
		// flag.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid",
				String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",
				String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		handlerAccInfo = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 0:
					result = msg.getData().getString("result");
					
					// userAccount is replaced before the success check, so a failed response also
					// overwrites it.
					userAccount = GsonUtil.create().fromJson(result, UserAccount.class);

					try {
						jsonObject = new JSONObject(result);
						// A missing "success" key throws JSONException, which is caught below and
						// leaves the label unchanged.
						if (jsonObject.getString("success").equals("true")) {
							amount = (int) userAccount.getChargeAmount();
							chargeMoney.setText("¥" + amount);
						} else {
							chargeMoney.setText("--");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				}
			};

		};
		sendDataAccInfo.VolleySendPostAddHeader("http://api.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders,
				handlerAccInfo);
	}
	
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		
		// Tapping the amount field opens EditInfoActivity and hides the keyboard when the mobile
		// is null or the pay account or real name is null or empty. Otherwise it shows the
		// keyboard.
		case R.id.unitNum:
			 imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
				 if (LoginActivity.userDetailResultInfo.getMobile()==null 
						 || LoginActivity.userDetailResultInfo.getPayAccount()==null 
						 || LoginActivity.userDetailResultInfo.getPayAccount().equals("")
						 || LoginActivity.userDetailResultInfo.getRealName()==null
						 || LoginActivity.userDetailResultInfo.getRealName().equals("")){
					 intent = new Intent(this,EditInfoActivity.class);
				     startActivityForResult(intent,REQUEST_CODE);
				     imm.hideSoftInputFromWindow(unitNum.getWindowToken(), 0);
				 }else{
					imm.showSoftInput(unitNum, 0);
				 }
			
			
			break;
		case R.id.getCode:
			// Disabled at once so the request cannot be sent twice; in this branch it is
			// re-enabled only when the phone check fails.
			getCode.setEnabled(false);
			if (!StringUtils.isPhone(mobil.getText().toString())) {
				ToastUtil.showToast(this, "请填写正确手机号！");
				getCode.setEnabled(true);
				break;
			}

			// Body carries the number, the type code "1004", uid and ocode; the header map stays
			// empty.
			mapParams = new HashMap<String, String>();

			mapParams.put("mobiles", mobil.getText().toString());
			mapParams.put("t", "1004");
			mapParams.put("uid",
					String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
			mapParams.put("ocode", LoginActivity.userLoginResultInfo.getOcode());

			mapHeaders = new HashMap<String, String>();
			// The send time is stored before the request goes out.
			LoginInfo.writeLastSendMsg(this,System.currentTimeMillis());
			UpDateSendMsg.upDateSend(this,getCode);
			// On what 0 the server's "msg" is shown as a toast; on what 1 the network-check
			// message is shown.
			SendData.VolleySendPostAddHeader(this,
					"http://api.example:8080/PTSERVICEV2/t/phcode", mapParams, mapHeaders,
					new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 0:
										result = msg.getData().getString(
												"result");
										try {
											jsonObject = new JSONObject(result);
											ToastUtil.showToast(ChargeActivity.this, jsonObject.getString("msg"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
										break;
									case 1:
										ToastUtil.showToast(ChargeActivity.this,
												"请检查网络");
										break;
									}
								};

							});
			break;
		case R.id.cancle:
			if (shareWindow != null && shareWindow.isShowing()) {
				shareWindow.dismiss();
			}
			break;
		// Each share link carries the user's ocode. The text fills charge_share with full-width
		// forms of the account total and the typed amount. Sina sharing runs in its own activity,
		// which gets the link, text, score type 19, destination 2 and this class name.
		case R.id.sinaShare:
			String urls = "http://www.share.example/dl.aspx?source=android&ocode="
					+ LoginActivity.userLoginResultInfo.getOcode();
			String text=String.format(getString(R.string.charge_share
					), StringUtils.convertNumberFromHalfWidthToFullWidth(userAccount.getAllAmount()),
					StringUtils.convertNumberFromHalfWidthToFullWidth(unitNum.getText().toString()));
			intent = new Intent(this,
					SinaShareActivity.class);
			intent.putExtra("url", urls);
			intent.putExtra("text", text);
			intent.putExtra("scoreTypeNo", 19);
			intent.putExtra("shareDestination", 2);
			intent.putExtra("className", getClass().getSimpleName());
			startActivity(intent);
			break;

		// QQ sharing uses the same link and text, passed straight to QzShare.
		case R.id.qqShare:
			urls = "http://www.share.example/dl.aspx?source=android&ocode="
								+ LoginActivity.userLoginResultInfo.getOcode();
			String texts=String.format(getString(R.string.charge_share
							), StringUtils.convertNumberFromHalfWidthToFullWidth(userAccount.getAllAmount()),
							StringUtils.convertNumberFromHalfWidthToFullWidth(unitNum.getText().toString()));
			qzShare.sharePage(urls, texts,1,2,3);
			break;
			
			
			
		// Both WeChat branches set the description on WXEntryActivity before sharing. This one
		// uses WxShare mode 0 with score type 9 and share type 2; the next uses mode 1, 14 and 4.
		case R.id.wxShare:
			
			urls = "http://www.share.example/dl.aspx?source=android&ocode="
					+ LoginActivity.userLoginResultInfo.getOcode();
			text=String.format(getString(R.string.charge_share
					), StringUtils.convertNumberFromHalfWidthToFullWidth(userAccount.getAllAmount()),
					StringUtils.convertNumberFromHalfWidthToFullWidth(unitNum.getText().toString()));
			
			wxShareType = new WxShareDescrition();
			wxShareType.setClassName(this.getClass().getSimpleName());
			wxShareType.setScoreTypeNo(9);
			wxShareType.setContent(text);
			wxShareType.setShareDestination(2);
			wxShareType.setShareType(2);

			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(this, 0);
			weixinShare.share(wxShareType.getContent(), urls);
			break;
			
			
		case R.id.wexFriendsShare:
			urls = "http://www.share.example/dl.aspx?source=android&ocode="
					+ LoginActivity.userLoginResultInfo.getOcode();
			text=String.format(getString(R.string.charge_share
					), StringUtils.convertNumberFromHalfWidthToFullWidth(userAccount.getAllAmount()),
					StringUtils.convertNumberFromHalfWidthToFullWidth(unitNum.getText().toString()));

			wxShareType = new WxShareDescrition();
			wxShareType.setClassName(this.getClass().getSimpleName());
			wxShareType.setScoreTypeNo(14);
			wxShareType.setContent(text);
			wxShareType.setShareDestination(2);
			wxShareType.setShareType(4);

			WXEntryActivity.setShareDescription(wxShareType);
			weixinShare = new WxShare(this, 1);
			weixinShare.share(wxShareType.getContent(), urls);
			break;
			
		// Checks run in order: empty amount, empty code, integer parse, server minimum, multiple
		// of 10. For example, "25" passes the parse and fails the multiple check, and text that
		// will not parse, such as "abc", gets the same message as an empty field.
		case R.id.right_txt:
			if(unitNum.getText().toString().trim().equals("")){
				ToastUtil.showToast(this, "请输入兑换金额！");
				break;
			}
			if(phcode.getText().toString().trim().equals("")){
				ToastUtil.showToast(this, "请输入验证码！");
				break;
			}
			
			try {
				unitNumData = Integer.parseInt(unitNum.getText().toString().trim());
			} catch (NumberFormatException e) {
				ToastUtil.showToast(this, "请输入兑换金额！");
				break;
			}
			
			if (unitNumData < MainActivity.sysInfoResultInfo.getVerInfo().getExchangeMin()) {
				ToastUtil.showToast(this, "最小金额为"+MainActivity.sysInfoResultInfo.getVerInfo().getExchangeMin());
				break;
			}
			if(unitNumData%10 != 0){
				ToastUtil.showToast(this, "兑换金额必须为10的整数倍");
				break;
			}
			
			// Stays disabled until the handler gets any message, which re-enables it first.
			right_txt.setEnabled(false);
			
				mapParams = new HashMap<String, String>();
				mapParams.put("uid",
						String.valueOf(LoginActivity.userLoginResultInfo
								.getUserId()));
				mapParams.put("unitNum", unitNum.getText().toString());

				mapParams.put("awardType", "1");
				mapParams.put("mobi", mobil.getText().toString());
				mapParams.put("phcode", phcode.getText().toString());
				// appTick is the current time in milliseconds.
				Date date=new Date();
				long time=date.getTime();
				mapParams.put("appTick", String.valueOf(time));

				mapHeaders = new HashMap<String, String>();
				mapHeaders.put("tick", String
						.valueOf(LoginActivity.userLoginResultInfo.getTick()));
			// On any reply this re-enables the button and closes the dialog. On success it also
			// opens the share popup at the bottom of charge_ll, clears the code and refreshes the
			// account. The server's "msg" is shown as a toast on success and on failure.
			handlerCharge = new Handler(){
				
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						right_txt.setEnabled(true);
						loading.dismiss();
						switch (msg.what) {
						case 0:
							result = msg.getData().getString("result");
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("success").equals("true")) {
									shareWindow.showAtLocation(findViewById(R.id.charge_ll),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									phcode.setText("");
									getAccount();
								}
								ToastUtil.showToast(ChargeActivity.this, jsonObject.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						

							break;
						case 1:
							ToastUtil.showToast(ChargeActivity.this, "请检查网络");
							break;

						}
					};

				};
			// 显示加载狂
			
			if(!isFinishing()){
				// Shown only while the activity is not finishing, since showing a dialog for a
				// finishing activity's window can throw.
				loading.show();
			}
				
				
				sendDataCharge.VolleySendPostAddHeader("http://api.example:8080/PTSERVICEV2/charge", mapParams,
								mapHeaders, handlerCharge);
			break;
		
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a cancelled edit also refreshes the fields from the static
		// detail info.
		if(requestCode==REQUEST_CODE){
			updateInfo();
		}
	}
	
	private void updateInfo (){
		zfbAccount.setText(LoginActivity.userDetailResultInfo.getPayAccount());
		zfbName.setText(LoginActivity.userDetailResultInfo.getRealName());
		mobil.setText(LoginActivity.userDetailResultInfo.getMobile());
	}
	
	
	
}
