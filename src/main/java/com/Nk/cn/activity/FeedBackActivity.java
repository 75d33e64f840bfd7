/*
 * Shows the user's earlier feedback in a list and sends new feedback to the feedback service. On
 * creation, init wires the views and immediately requests the feedback list, while initEvens
 * attaches the listeners. The three category buttons set the shared type field and unlock the text
 * box. The title bar's right button triggers onClick, which posts the text together with that
 * type. After a successful send, the same list request runs again, so the list and the loading
 * dialog are refreshed in one place: getList's handler.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData;
import com.Nk.cn.util.TimeUtils;
import com.Nk.cn.widget.MyPopupWindow;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.FedbltsResultInfo;
import com.bririnix.model.Fedblts;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint warning for the anonymous Handler subclasses below, which hold
 * a reference to the activity while a request is pending.
 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView leftTxt;
	private TextView rightTxt;
	private ListView fedblts;
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private LinearLayout yijian;
	private LinearLayout jianyi;
	private LinearLayout cuowu;
	private EditText sendContent;
	private FedbltsResultInfo fedbltsResultInfo;
	/**
	 * Null until the first successful list response; the adapter reads this field directly rather
	 * than keeping its own copy.
	 */
	private List<Fedblts> fedbltsData;
	private adapter adapter;
	private MyPopupWindow myPopupWindow;
	/**
	 * Category sent as the "type" parameter: it is 0 until a category is picked, then 1, 2 or 3
	 * from button1, button2 or button3.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		init();
		initEvens();
	}

	/**
	 * Login info must be restored before getList runs, because both request methods dereference
	 * LoginActivity.userLoginResultInfo for the uid and the tick header.
	 */
	public void init() {
		// 登录信息为空时从本地存储读取
		if(LoginActivity.userLoginResultInfo == null){
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		} 
		loading = ProgressD.createLoadingDialog(this);
		fedbltsResultInfo = new FedbltsResultInfo();
		leftTxt = (TextView) findViewById(R.id.gray_leftTxt);
		rightTxt = (TextView) findViewById(R.id.gray_rightTxt);
		sendContent = (EditText) findViewById(R.id.sendContent);
		sendContent.clearFocus();
		fedblts = (ListView) findViewById(R.id.fedblts);
		button1 = (RadioButton) findViewById(R.id.Button1);
		button2 = (RadioButton) findViewById(R.id.Button2);
		button3 = (RadioButton) findViewById(R.id.Button3);
		yijian = (LinearLayout) findViewById(R.id.yijian);
		jianyi = (LinearLayout) findViewById(R.id.jianyi);
		cuowu = (LinearLayout) findViewById(R.id.cuowu);
		rightTxt.setText("0 / 200");
		leftTxt.setText("反馈列表");
		setTitle("意见反馈");
		setRightBtnTxt("发送");
		setBackBtn();
		// The adapter must exist before getList, since the list response handler attaches it to
		// the ListView.
		adapter = new adapter();
		getList();
		// The type field is still 0 at this point, so the text box stays disabled until one of the
		// category buttons enables it.
		if(type==0){
			sendContent.setEnabled(false);
		}
	}

	public void initEvens() {
		// The activity registers itself only on right_txt, so its onClick acts purely as the send
		// action.
		right_txt.setOnClickListener(this);
		sendContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only shows the current length against 200; the length is not capped here.
				rightTxt.setText(sendContent.getText().toString().length()
						+ " / 200");

			}
		});

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picked category gets red text and a gray row, the other two are reset to
				// blue text and a white row, and then type is set to this button's number.
				button1.setTextColor(Color.parseColor("#E94E33"));
				button2.setTextColor(Color.parseColor("#75B8DF"));
				button3.setTextColor(Color.parseColor("#75B8DF"));

				yijian.setBackgroundColor(Color.parseColor("#cccccc"));
				jianyi.setBackgroundColor(Color.parseColor("#ffffff"));
				cuowu.setBackgroundColor(Color.parseColor("#ffffff"));
				type = 1;
				sendContent.setEnabled(true);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button2.setTextColor(Color.parseColor("#E94E33"));
				button1.setTextColor(Color.parseColor("#75B8DF"));
				button3.setTextColor(Color.parseColor("#75B8DF"));
				jianyi.setBackgroundColor(Color.parseColor("#cccccc"));
				yijian.setBackgroundColor(Color.parseColor("#ffffff"));
				cuowu.setBackgroundColor(Color.parseColor("#ffffff"));
				sendContent.setEnabled(true);
				type = 2;
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button3.setTextColor(Color.parseColor("#E94E33"));
				button2.setTextColor(Color.parseColor("#75B8DF"));
				button1.setTextColor(Color.parseColor("#75B8DF"));
				cuowu.setBackgroundColor(Color.parseColor("#cccccc"));
				yijian.setBackgroundColor(Color.parseColor("#ffffff"));
				jianyi.setBackgroundColor(Color.parseColor("#ffffff"));
				sendContent.setEnabled(true);
				type = 3;
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only exactly empty text is rejected; text made up only of whitespace is still sent.
		if(sendContent.getText().toString().equals("")){
			ToastUtil.showToast(FeedBackActivity.this, "发送的信息不能为空!");
		}else{
		// A fresh map is built for each request, so this request does not change the maps already
		// handed to an earlier getList call.
		mapParams = new HashMap<>();
		mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapParams.put("content", sendContent.getText().toString());
		mapParams.put("type",String.valueOf(type));
		mapHeaders = new HashMap<>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		// Showing a dialog on a finishing activity is avoided; the dialog is dismissed later by
		// whichever response branch ends the request.
		if (!FeedBackActivity.this.isFinishing()) {
			loading.show();
		}
		SendData.VolleySendPostAddHeader(FeedBackActivity.this, "http://service.example:8080/PTSERVICEV2/fedb", mapParams, mapHeaders, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// A what of 0 carries the response body under "result"; a what of 1 is
						// treated as a network failure.
						case 0:
							result = msg.getData().getString("result");
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.getString("success").equals("true")) {
									sendContent.setText("");
									myPopupWindow = new MyPopupWindow(FeedBackActivity.this, "发送成功", "示例应用已成功收到您的反馈意见，会尽快给您回复，谢谢！", true, "我知道了");
									myPopupWindow.showAtLocation(findViewById(R.id.feed_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									// The loading dialog is left up on success: this refresh's
									// handler dismisses it when the new list arrives.
									getList();
								}else{
									myPopupWindow = new MyPopupWindow(FeedBackActivity.this, "发送失败",jsonObject.getString("msg"), false, "我知道了");
									myPopupWindow.showAtLocation(findViewById(R.id.feed_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									loading.dismiss();
								}
								} catch (JSONException e) {
									e.printStackTrace();
									} 
							break;
						case 1:
							loading.dismiss();
							myPopupWindow = new MyPopupWindow(FeedBackActivity.this, "发送失败", "可能由于网络原因，示例助手没有收到您的反馈意见，请再次尝试发送，谢谢！", false, "我知道了");
							myPopupWindow.showAtLocation(findViewById(R.id.feed_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							break;
						}
					}
				});
	}
}

	/**
	 * Posts the user id with the tick header and, on success, replaces fedbltsData with the
	 * returned entries sorted by creation time. The list view is then (re)bound.
	 */
	private void getList() {
		mapParams = new HashMap<>();
		mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo.getUserId()));
		mapHeaders = new HashMap<>();
		mapHeaders.put("tick", String.valueOf(LoginActivity.userLoginResultInfo.getTick()));
		SendData.VolleySendPostAddHeader(FeedBackActivity.this, "http://service.example:8080/PTSERVICEV2/fedblts", mapParams, mapHeaders,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// The dialog is dismissed first, so it closes on both success and network
						// failure, including when it was opened by a send.
						loading.dismiss();
						switch (msg.what) {
						case 0:
							result = msg.getData().getString("result");
							fedbltsResultInfo = GsonUtil
									.create().fromJson(
											result,
											FedbltsResultInfo.class);
							// A response without success leaves the previous list and adapter
							// untouched.
							if (fedbltsResultInfo.isSuccess()) {
								fedbltsData = fedbltsResultInfo.getFedlts();
								// The comparator returns 1 when lhs is later and otherwise falls
								// back to compareTo. An earlier lhs gives -1 and an equal time
								// gives 0, so entries end up oldest first.
								Collections.sort(fedbltsData,new Comparator<Fedblts>() {
									@Override
									public int compare(Fedblts lhs,
													   Fedblts rhs) {
										if (TimeUtils
												.strToDate(lhs.getCreateTime()).after(
														TimeUtils
														.strToDate(rhs.getCreateTime()))) {
											return 1;
										} else {
											return TimeUtils.strToDate(lhs.getCreateTime()).compareTo(
													TimeUtils.strToDate(rhs.getCreateTime()));
										}
									}
								});
								// The adapter is bound only after fedbltsData has been assigned,
								// because getCount calls size() on it.
								fedblts.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
							break;
						case 1:
							ToastUtil.showToast(FeedBackActivity.this,
									"请检查网络");
							break;
						}
					}
				});
	}

	/**
	 * Builds one row per feedback entry from the activity's fedbltsData. Each row shows the date,
	 * the content and the result memo.
	 */
	public class adapter extends BaseAdapter {
		private TextView date;
		private TextView fedTitle;
		private TextView memo;
		private View v;
		private LayoutInflater mInflater;

		@Override
		public int getCount() {
			return fedbltsData.size();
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
			mInflater = (LayoutInflater) FeedBackActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.fedblts_adapter, null);
			date = (TextView) v.findViewById(R.id.date);
			fedTitle = (TextView) v.findViewById(R.id.fedTitle);
			memo = (TextView) v.findViewById(R.id.memo);
			// Only the first ten characters of the creation time are shown, so that string must be
			// at least ten characters long.
			date.setText("提交日期： "
					+ fedbltsData.get(position).getCreateTime().substring(0, 10));
			fedTitle.setText(fedbltsData.get(position).getContent());
			memo.setText(fedbltsData.get(position).getResultMemo());
			return v;
		}
	}
}
