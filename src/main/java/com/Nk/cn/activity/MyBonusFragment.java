/*
 * Shows the user's wallet: account amounts, the charge button and links to the record lists,
 * filled in from three network requests. init must run first, since it binds the views and builds
 * the uid and tick params and tick header that every request reuses. upDateAll requests the
 * account figures and the mall consumption together. When the mall request succeeds it calls
 * summq, which requests the VIP consumption and shows the two sums added together. Each response
 * arrives in a Handler whose message what is 0 for a result string and 1 for a network failure.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.UserAccount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyBonusFragment extends BaseFragmet implements View.OnClickListener {

	/**
	 * Request code passed to startActivityForResult for the charge screen; onActivityResult
	 * matches it to refresh all amounts after that screen returns.
	 */
	public static final int CHARGE_REQUEST_CODE = 1;

	private TextView totalAmount;// 总金额
	private LinearLayout chargeAmount_record;// 可使用的记录
	private TextView chargeAmount;// 可使用
	private TextView chargedAmount;// 已提现
	private TextView auditAmount;// 审核中
	private LinearLayout cattask_record;// 置顶任务记录
	private LinearLayout AnsQusetion_record;// 答问卷记录
	private LinearLayout relequestion_record;// 发布问卷记录
	private LinearLayout consume_record;//金额消费记录
	private TextView consume;//总消费

	/**
	 * Mall consumption from the shop service; set to 0 when its sum field is missing or
	 * unparsable, then handed to summq to be added to cd.
	 */
	private double cs = 0;//商城总消费
	private double cd = 0;//VIP总消费

	/**
	 * Each handler is recreated on every upDateAll or summq call, so a refresh always replaces the
	 * previous callback.
	 */
	private Handler handlerAccInfo;
	private Handler handlerconsume;
	private Handler handlerconsumq;

	private UserAccount userAccount;
	private Button charge;
	private Intent intent;
	private View view;

	private MainActivity mainActivity = null;


	/** Returns a new instance of this fragment for the given section number. */
	public static MyBonusFragment newInstance(int sectionNumber) {
		MyBonusFragment fragment = new MyBonusFragment();
		Bundle args = new Bundle();
		args.putInt("sectionNumber", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls; when it is reused it is first
		// detached from its old parent, since a view can have only one parent, and init is not run
		// again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.my_bonus, container, false);
			init();
			initEvents();
		}

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load of the account and consumption figures once the host activity exists.
		upDateAll();
	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Refreshes each time the fragment becomes the visible page, for example when the user
		// pages back to it.
		if (isVisibleToUser) {
			upDateAll();
		}
	}

	public void init() {
		GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
		UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
		// Falls back to the login info stored by LoginInfo when the in-memory copy is absent, and
		// caches it back into GlobalVarManager.
		if (userLoginResultInfo == null) {
			userLoginResultInfo = LoginInfo.readUserInfo(getActivity());
			gvm.setUserLoginResultInfo(userLoginResultInfo);
		}

		totalAmount = (TextView) view.findViewById(R.id.totalAmount);
		chargeAmount = (TextView) view.findViewById(R.id.chargeAmount);
		chargedAmount = (TextView) view.findViewById(R.id.chargedAmount);
		auditAmount = (TextView) view.findViewById(R.id.auditAmount);
		consume = (TextView) view.findViewById(R.id.consume);

		AnsQusetion_record = (LinearLayout) view
				.findViewById(R.id.AnsQusetion_record);// 答问卷记录
		chargeAmount_record = (LinearLayout) view
				.findViewById(R.id.chargeAmount_record);// 可使用的记录
		cattask_record = (LinearLayout) view.findViewById(R.id.cattask_record);// 置顶任务记录
		relequestion_record = (LinearLayout) view
				.findViewById(R.id.relequestion_record);// 发布问卷记录
		consume_record = (LinearLayout)view.findViewById(R.id.consume_record);//金额消费记录
		charge = (Button) view.findViewById(R.id.charge);

		String userId = String.valueOf(userLoginResultInfo.getUserId());
		String tick = String.valueOf(userLoginResultInfo.getTick());

		// These maps are shared by all three requests sent from upDateAll and summq, so any
		// refresh depends on init having built them.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapParams.put("tick", tick);

		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", tick);
	}

	private void initEvents() {
		AnsQusetion_record.setOnClickListener(this);
		chargeAmount_record.setOnClickListener(this);
		cattask_record.setOnClickListener(this);
		consume_record.setOnClickListener(this);
		relequestion_record.setOnClickListener(this);
		charge.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent for each click; the record cases set MyAccount_BonusActivity as the
		// target with a type value from 1 to 5 that selects which record list it shows.
		intent = new Intent();
		switch (v.getId()) {
			case R.id.charge:
				GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
				SysInfoResultInfo sysInfoResultInfo = gvm.getSysInfoResultInfo();
				// Needs both the server version info and a loaded account; before the account
				// response arrives userAccount is null and only the error toast appears.
				if (sysInfoResultInfo.getVerInfo() != null && userAccount != null) {
					// Example: with exchangeMin 10 and a chargeable amount of 8.5 the toast names
					// 10 as the target; at 10 or more ChargeActivity opens with the account
					// attached.
					if (userAccount.getChargeAmount() < sysInfoResultInfo.getVerInfo().getExchangeMin()) {
						ToastUtil.showToast(getActivity(), "可兑换金额还没到"
								+ sysInfoResultInfo.getVerInfo().getExchangeMin() + "元，加油吧！");
					} else {
						intent = new Intent(getActivity(), ChargeActivity.class);
						intent.putExtra("userAccount", userAccount);
						startActivityForResult(intent, CHARGE_REQUEST_CODE);
					}
				} else {
					ToastUtil.showToast(getActivity(), "参数错误!");
				}

				break;
			case R.id.AnsQusetion_record:// 答题记录
				intent.setClass(getActivity(), MyAccount_BonusActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case R.id.cattask_record:// 置顶任务记录
				intent.setClass(getActivity(), MyAccount_BonusActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				break;
			case R.id.relequestion_record:// 发布问卷记录
				intent.setClass(getActivity(), MyAccount_BonusActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				break;
			case R.id.chargeAmount_record:// 可使用的记录
				intent.setClass(getActivity(), MyAccount_BonusActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
				break;
			case R.id.consume_record:
				intent.setClass(getActivity(), MyAccount_BonusActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
				break;
		}

	}


	@SuppressWarnings("deprecation")
	public void upDateAll() {

		/** 发送获取账号接口 */
		handlerAccInfo = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// The account is parsed from the raw result before the success flag is
						// checked, so userAccount is replaced even when the response reports
						// failure.
						result = msg.getData().getString("result");
						userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
						try {
							JSONObject json = new JSONObject(result);
							if (json != null) {
								String success = json.optString("success");
								// Amounts are shown only when success is the string true;
								// optString returns an empty string for a missing key, and that
								// case is skipped.
								if (success != null && success.equals("true")) {
									totalAmount.setText("￥" + StringUtils.format(userAccount.getAllAmount()));
									chargeAmount.setText("可使用\n￥" + StringUtils.format(userAccount.getChargeAmount()));
									chargedAmount.setText("已提现\n￥" + StringUtils.format(userAccount.getChargedAmount()));
									auditAmount.setText("审核中\n￥" + StringUtils.format(userAccount.getAuditAmount()));

									// 成就系统判定
									if (mainActivity != null) {
										float totalScore = userAccount.getTotalScore();
										float chargedAmount = userAccount.getChargedAmount();
										mainActivity.checkAchievements(true, totalScore, chargedAmount);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						ToastUtil.showToast(getActivity(), "请检查网络");
						break;
				}
			}
		};

		/**获取用户账户**/
		SendData.post("http://api.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders, handlerAccInfo);

		/**获取商城金额消费**/
		handlerconsume = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						result = msg.getData().getString("result");
						try {
							JSONObject json = new JSONObject(result);
							// getString throws JSONException when success is missing, which skips
							// the total and only prints the trace.
							String success = json.getString("success");
							if (success.equals("true")){
								try {
									// Any failure reading extInfo.sum, whether a missing object,
									// key or number, counts the mall total as 0 instead of
									// aborting.
									cs = Double.valueOf(json.getJSONObject("extInfo").getString("sum"));
								} catch (Exception e) {
									cs = 0;
								}
								// The VIP request is sent only after a successful mall response,
								// so the consumption label is not updated when that first request
								// fails.
								summq(cs);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						ToastUtil.showToast(getActivity(), "请检查网络");
						break;
				}
			}
		};
		// Sent right after the account request; the two responses update different views and may
		// arrive in either order.
		SendData.post("http://shop.example/APPMarket/getSumOrder", mapParams, mapHeaders , handlerconsume);
	}

	/**
	 * cs is taken as a parameter, so the handler adds the value passed in rather than reading the
	 * field later.
	 */
	private void summq(final double cs) {
		/** VIP总消费金额 */

		handlerconsumq = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						result = msg.getData().getString("result");
						try {
							JSONObject json = new JSONObject(result);
							String success = json.getString("success");
							if (success.equals("true")){
								try {
									// SumMQ falls back to 0 on any parse problem, the same as the
									// mall sum.
									cd = Double.valueOf(json.getJSONObject("extInfo").getString("SumMQ"));
								} catch (Exception e) {
									cd = 0;
								}
							} else {
								// On failure cd keeps its previous value, which is still added
								// below; the server message is toasted only when it is non-empty.
								String message = json.optString("msg", null);
								if ( (message != null) && (!message.isEmpty())) {
									ToastUtil.showToast(getActivity(), message);
								}
							}
							// Example: a mall total of 12.5 and a VIP total of 30 give 42.5, shown
							// on a new line after 已消费.
							double d = cs+ cd;
							consume.setText("已消费\n￥" + StringUtils.format(d));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						ToastUtil.showToast(getActivity(), "请检查网络");
						break;
				}
			}
		};
		SendData.post("http://survey.example:82/MemberQuestionnaire/getSumMQ", mapParams, mapHeaders,	handlerconsumq );
	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CHARGE_REQUEST_CODE:
				// Refreshes after the charge screen returns, whatever its result code; the case
				// falls through into the empty default.
				upDateAll();
			default:
				break;
		}
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	/**
	 * The host calls this to enable the achievement check in the account response handler.
	 */
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
