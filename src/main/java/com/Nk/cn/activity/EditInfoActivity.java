/*
 * Lets a signed-in user edit their profile (avatar, nickname, real name, gender, birthday, payment
 * account, email, mobile) and save it with an SMS code. onCreate runs init, initEvents and
 * initTime in order. init loads the shared LoginActivity profile statics and copies them into the
 * form. initTime shows two dates derived from stored update times. Saving checks the form, posts
 * it, then fetches the profile again into LoginActivity.userDetailResultInfo and closes the
 * screen. Network replies arrive through Handler callbacks that set the inherited result,
 * jsonObject and loading fields.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.db.UserDetail;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.UpDateSendMsg;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.SelectBirthday;
import com.Nk.cn.widget.SelectGender;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserDetailResultInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Handler below is an anonymous inner class that uses this activity's fields and dialogs, so
 * it keeps a reference to the activity until its message is handled.
 */
@SuppressLint("HandlerLeak")
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

	//头像
	private GridView heads;
	//图片资源索引
	private int portraitPhotoIndex;
	//图标
	private ImageView portraitPhoto;
	//性别的pop，生日的pop,头像选择pop
	private MyPopupWindow headsWindow;
	private SelectBirthday selectBirth;
	private SelectGender selectGender;
	private EditText realName, displayName, payAccount, mobil, email, phCode;
	private Button getVerificationCode, cancle;
	private TextView birth, sex, alterTimePay, alterTimePhone;
	private WindowManager wm;
	private View view;
	private LayoutInflater inflater;
	private Context context;
	private long UPDATE_TIME1 = 1000 * 60 * 60 * 24 * 20;
	private long UPDATE_TIME2 = 1000 * 60 * 60 * 24 * 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info);
		context = EditInfoActivity.this;
		init();
		initEvents();
		initTime();
	}

	/**
	 * Must run before any profile field is read. It reloads both LoginActivity statics from
	 * storage when they are null. It also replaces null profile fields with defaults so the form
	 * and the later save never see null for them.
	 */
	public void init() {
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo
					.readUserInfo(EditInfoActivity.this);
		}
		if (LoginActivity.userDetailResultInfo == null) {
			LoginActivity.userDetailResultInfo = UserDetail
					.readUserDetail(EditInfoActivity.this);
		}
		loading = ProgressD.createLoadingDialog(EditInfoActivity.this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.heads, null);
		heads = (GridView) view.findViewById(R.id.heads);
		cancle = (Button) view.findViewById(R.id.cancle);
		birth = (TextView) findViewById(R.id.birth);
		sex = (TextView) findViewById(R.id.sex);
		phCode = (EditText) findViewById(R.id.phCode);
		displayName = (EditText) findViewById(R.id.displayName);
		realName = (EditText) findViewById(R.id.realName);
		payAccount = (EditText) findViewById(R.id.payAccount);
		mobil = (EditText) findViewById(R.id.mobil);
		email = (EditText) findViewById(R.id.email);
		portraitPhoto = (ImageView) findViewById(R.id.portraitPhoto);
		getVerificationCode = (Button) findViewById(R.id.getCode);
		alterTimePay = (TextView) findViewById(R.id.alterTimePay);
		alterTimePhone = (TextView) findViewById(R.id.alterTimePhone);

		selectBirth = new SelectBirthday(EditInfoActivity.this, birth);
		selectGender = new SelectGender(EditInfoActivity.this, sex);
		setTitle("编辑资料");
		setRightBtnTxt("保存");
		setBackBtn();

		wm = this.getWindowManager();
		// The avatar grid popup is two thirds of the screen height, for example 1280 px on a 1920
		// px tall display.
		headsWindow = new MyPopupWindow(view, wm.getDefaultDisplay().getHeight() * 2 / 3);

		// Avatars are stored as a one-based string, where 0 means none chosen. For example "3"
		// gives portraitPhotoIndex 2 and portraitPhotoInt[2]. With "0" the index keeps its default
		// of 0, so a save without a pick sends 1.
		if (LoginActivity.userDetailResultInfo.getPortraitPhoto() == null) {
			LoginActivity.userDetailResultInfo.setPortraitPhoto("0");
		}
		if (Integer.valueOf(LoginActivity.userDetailResultInfo
				.getPortraitPhoto()) > 0) {
			portraitPhotoIndex = Integer.valueOf(LoginActivity.userDetailResultInfo.getPortraitPhoto()) - 1;
			portraitPhoto
					.setImageResource(MenuRightFragment.portraitPhotoInt[Integer
							.valueOf(LoginActivity.userDetailResultInfo
									.getPortraitPhoto()) - 1]);
		}
		if (LoginActivity.userDetailResultInfo.getDisplayName() == null) {
			LoginActivity.userDetailResultInfo.setDisplayName("");
		}
		displayName.setText(LoginActivity.userDetailResultInfo.getDisplayName());
		if (LoginActivity.userDetailResultInfo.getRealName() == null) {
			LoginActivity.userDetailResultInfo.setRealName("");
		}
		realName.setText(LoginActivity.userDetailResultInfo.getRealName());

		// Gender code "2" shows 女, and any other value shows 男. Saving reverses this mapping.
		if (LoginActivity.userDetailResultInfo.getSex().equals("2")) {
			sex.setText("女");
		} else {
			sex.setText("男");
		}
		//添加默认的出生日期
		if (LoginActivity.userDetailResultInfo.getBirthday() == null) {
			LoginActivity.userDetailResultInfo.setBirthday("2015-01-01");
		}
		birth.setText(LoginActivity.userDetailResultInfo.getBirthday());
		if (LoginActivity.userDetailResultInfo.getPayAccount() == null) {
			LoginActivity.userDetailResultInfo.setPayAccount("");
		}
		payAccount.setText(LoginActivity.userDetailResultInfo.getPayAccount());
		if (LoginActivity.userDetailResultInfo.getEmail() == null) {
			LoginActivity.userDetailResultInfo.setEmail("");
		}
		email.setText(LoginActivity.userDetailResultInfo.getEmail());
		// Unlike the other fields, mobile gets no null default here.
		mobil.setText(LoginActivity.userDetailResultInfo.getMobile());

		// Passes the code button to UpDateSendMsg.upDateSend when the screen opens, as the getCode
		// branch also does right after it records a send time.
		UpDateSendMsg.upDateSend(this, getVerificationCode);
	}

	/**
	 * Reads the profile straight from storage rather than from the static. It parses the general
	 * modified time and the payment-account update time as yyyy-MM-dd, and shows each one shifted
	 * by 31 days.
	 */
	private void initTime() {
		UserDetailResultInfo info = UserDetail.readUserDetail(context);
		String time1 = info.getModiFiedTime();
		String time2 = info.getPayAccountUpdateTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date date1 = sf.parse(time1);
			Date date2 = sf.parse(time2);
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar1.setTime(date1);
			calendar2.setTime(date2);

			// Adds 31 days to each parsed date. For example, a stored day D is shown as D plus 31
			// days, formatted back to yyyy-MM-dd.
			long t1 = calendar1.getTimeInMillis() + UPDATE_TIME1 + UPDATE_TIME2;
			long t2 = calendar2.getTimeInMillis() + UPDATE_TIME1 + UPDATE_TIME2;

			Log.e("-------", "!!!!!!!!!" + t1);
			if (t1 != 0) {
				SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
				String newTime1 = sFormat.format(new Date(t1));
				String newTime2 = sFormat.format(new Date(t2));
				Log.e("========", "~~~~~~~~" + newTime1);
				alterTimePay.setText(newTime1);
				alterTimePhone.setText(newTime2);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	public void initEvents() {
		birth.setOnClickListener(this);
		sex.setOnClickListener(this);
		getVerificationCode.setOnClickListener(this);
		right_txt.setOnClickListener(this);
		// The grid has one cell per entry in MenuRightFragment.portraitPhotoInt.
		heads.setAdapter(new adapter());
		cancle.setOnClickListener(this);
		heads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a cell only updates the local index and the preview. Nothing is sent
				// until the save button is pressed.
				portraitPhotoIndex = position;
				portraitPhoto
						.setImageResource(MenuRightFragment.portraitPhotoInt[position]);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.portraitPhoto:
			headsWindow.showAtLocation(findViewById(R.id.edit_ll),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.sex:
			selectGender.showAtLocation(findViewById(R.id.edit_ll),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.birth:
			selectBirth.showAtLocation(findViewById(R.id.edit_ll),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.cancle:
			if (null != headsWindow && headsWindow.isShowing()) {
				headsWindow.dismiss();
			}
			break;
		// The button is disabled before validation so repeated taps do nothing. It is enabled
		// again only when the number is rejected.
		case R.id.getCode:
			getVerificationCode.setEnabled(false);
			if (!StringUtils.isPhone(mobil.getText().toString())) {
				ToastUtil.showToast(EditInfoActivity.this, "请输入正确的手机号！");
				getVerificationCode.setEnabled(true);
			} else {
				// The send time is stored before the request goes out, so it is recorded even if
				// the request fails.
				LoginInfo.writeLastSendMsg(EditInfoActivity.this,
						System.currentTimeMillis());
				UpDateSendMsg.upDateSend(this, getVerificationCode);
				mapParams = new HashMap<String, String>();
				mapParams.put("mobiles", mobil.getText().toString());
				mapParams.put("t", "1003");
				mapParams.put("uid",
						String.valueOf(LoginActivity.userLoginResultInfo
								.getUserId()));
				mapParams.put("ocode",
						LoginActivity.userLoginResultInfo.getOcode());
				mapHeaders = new HashMap<String, String>();
				SendData.VolleySendPostAddHeader(EditInfoActivity.this,
						"http://api.example:8080/PTSERVICEV2/t/phcode", mapParams, mapHeaders,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Reply contract for SendData: what 0 carries the response body
								// under the key "result", and what 1 means a network failure.
								switch (msg.what) {
								case 0:
									result = msg.getData().getString("result");
									try {
										jsonObject = new JSONObject(result);
										loading.dismiss();
										ToastUtil
												.showToast(
														EditInfoActivity.this,
														jsonObject
																.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								case 1:
									loading.dismiss();
									ToastUtil.showToast(EditInfoActivity.this,
											"请检查网络");
									break;
								}
							}
						});
			}
			break;
		case R.id.right_txt:
			// The fields are checked in order: nickname, real name, email, payment account (must
			// be a phone number or an email), then the SMS code. The first failure shows a toast
			// and leaves the switch without sending.
			if (displayName.getText().toString().trim().equals("")) {
				ToastUtil.showToast(EditInfoActivity.this, "请输入昵称！");
				break;
			} else if (realName.getText().toString().trim().equals("")) {
				ToastUtil.showToast(EditInfoActivity.this, "请输入姓名！");
				break;
			} else if (!StringUtils.isEmail(email.getText().toString().trim())) {
				ToastUtil.showToast(EditInfoActivity.this, "请输入正确的邮箱!");
				break;
			} else if (!StringUtils.isPhone(payAccount.getText().toString()
					.trim())
					&& !StringUtils.isEmail(payAccount.getText().toString()
							.trim())) {
				ToastUtil.showToast(EditInfoActivity.this, "支付宝账号只能为邮箱或者手机号！");
				break;
			} else if (phCode.getText().toString().trim().equals("")){
				ToastUtil.showToast(EditInfoActivity.this, "请输入验证码");
				break;
			} else {
				mapParams = new HashMap<String, String>();
				mapParams.put("uid",
						String.valueOf(LoginActivity.userLoginResultInfo
								.getUserId()));
				// Converts back to the one-based avatar value the profile stores.
				mapParams.put("portraitPhoto", String.valueOf(portraitPhotoIndex + 1));
				mapParams.put("displayName", displayName.getText().toString());
				mapParams.put("realName", realName.getText().toString());
				// The same mobile number is sent under two keys, mobile and mobi.
				mapParams.put("mobile", mobil.getText().toString());
				mapParams.put("mobi", mobil.getText().toString());
				mapParams.put("payAccount", payAccount.getText().toString());
				mapParams.put("birthday", birth.getText().toString());
				mapParams.put("phcode", phCode.getText().toString());
				mapParams.put("email", email.getText().toString());
				mapParams.put("lgn",
						LoginActivity.userLoginResultInfo.getUserName());
				if (sex.getText().toString().equals("男")) {
					mapParams.put("sex", "1");
				} else {
					mapParams.put("sex", "2");
				}
				mapHeaders = new HashMap<String, String>();
				// The login tick goes in a request header rather than in the form parameters.
				mapHeaders
						.put("tick",
								String.valueOf(LoginActivity.userLoginResultInfo
										.getTick()));
				// The loading dialog is shown only while the activity is not finishing.
				if (!isFinishing()) {
					loading.show();
				}
				SendData.VolleySendPostAddHeader(EditInfoActivity.this,
						"http://api.example:8080/PTSERVICEV2/muinfo", mapParams, mapHeaders,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// The dialog is dismissed for every reply, before its outcome is
								// checked.
								loading.dismiss();
								switch (msg.what) {
								case 0:
									result = msg.getData().getString("result");
									try {
										jsonObject = new JSONObject(result);
										if (jsonObject.get("success").toString()
												.equals("true")) {
											// On success the screen stays open until
											// upDateUserInfo's own reply arrives.
											upDateUserInfo();
										} else {
											ToastUtil.showToast(
													EditInfoActivity.this,
													jsonObject.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									break;
								case 1:
									ToastUtil.showToast(EditInfoActivity.this,
											"请检查网络");
									break;
								}
							}
						});
			}
			break;
		}

	}

	/**
	 * Fetches the full profile with the uid and tick. On a success reply it replaces
	 * LoginActivity.userDetailResultInfo with the whole response parsed by Gson. It then finishes
	 * the activity whatever the outcome.
	 */
	private void upDateUserInfo() {
		mapParams = new HashMap<String, String>();
		mapParams.put("uid",
				String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick",
				String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		SendData.VolleySendPostAddHeader(EditInfoActivity.this,
				"http://api.example:8080/PTSERVICEV2/uinfo", mapParams, mapHeaders, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						loading.dismiss();
						switch (msg.what) {
						case 0:
							result = msg.getData().getString("result");
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("success").equals(
										"true")) {
									LoginActivity.userDetailResultInfo = GsonUtil
											.create()
											.fromJson(
													result,
													UserDetailResultInfo.class);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
						// This runs for any message code and after a JSON error, so the screen
						// always closes once the reply arrives.
						finish();
					}
				});
	}

	/**
	 * Feeds the avatar grid. Each item and id is simply its position.
	 */
	public class adapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ImageView image;
		ViewHolder viewHolder = null;

		public class ViewHolder { // 加快GridView加载效率
			private ImageView image;
		}

		@Override
		public int getCount() {
			return MenuRightFragment.portraitPhotoInt.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = (LayoutInflater) EditInfoActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The holder is reset on each call and then either created with a new cell or taken
			// from the recycled cell's tag.
			viewHolder = null;
			// A null convertView means there is no recycled cell, so a new one is inflated and its
			// ImageView is cached in the tag.
			if (convertView == null) { // 判断缓存中是否可用
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.imgadapter, null);
				image = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.image = image;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.image
					.setImageResource(MenuRightFragment.portraitPhotoInt[position]);

			return convertView;
		}

	}
}
