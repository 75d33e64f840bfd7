/*
 * Shows the signed-in user's account balances and two tabbed, grouped histories: reward records
 * and exchange (withdrawal) applications. upDateAll posts three requests that share the uid
 * parameter and tick header, and each response is handled by its own Handler. The reward-list
 * handler also merges answers stored in the local question database into the pending reward group.
 * Each handler splits the items into three status buckets, sorts them and binds them to an
 * ExpandableListView through an inner adapter that reads the fragment's shared lists. The created
 * and refreshing flags keep refreshList from starting work before the view exists or while a
 * refresh is already running.
 */
package com.Nk.cn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.db.LoginInfo;
import com.Nk.cn.util.SendData2;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.TimeUtils;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.ApplyltsResultInfo;
import com.bririnix.common.Param.AwltsResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.Award;
import com.bririnix.model.AwardApply;
import com.bririnix.model.UserAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
@SuppressLint({"HandlerLeak", "InflateParams"}) public class MyAccountActivity
		extends BaseFragmet implements View.OnClickListener {

	// Root view, inflated once and kept across onCreateView calls so the widgets and adapters
	// below stay bound to the same hierarchy.
	private View            view;
	private TextView        totalAmount;
	private TextView        chargeAmount;
	private TextView        chargedAmount;
	private TextView        awardR;
	private TextView        applyR;
	private TextView        auditAmount;
	private ExpandableListView applysView;
	private ExpandableListView awardsView;
	private ApplylstExpandableListAdapter applylstExpandableListAdapter;
	private AwardlstExpandableListAdapter awardlstExpandableListAdapter;
	private TextView changeInstructions;
	private Button   charge;
	private ImageView applyImg;
	private ImageView awardImg;
	private DatabaseManagerQuestion databaseManagerQuestion;

	private Intent           intent;
	private SendData2        sendDataAccInfo;
	private SendData2        sendDataAwalts;
	private SendData2        sendDataApplys;
	private Handler          handlerAccInfo;
	private Handler          handlerApply;
	private Handler          handlerAwlts;
	private UserAccount      userAccount;
	private ApplyltsResultInfo applyltsResultInfo;
	private AwltsResultInfo              awltsResultInfo;
	private List<AwardApply> applys;
	private List<Award>      awardList;
	// Shared loop counter for init and for the award and apply handlers; those handlers are
	// created on the calling thread's Looper, so they run one at a time and don't overlap on it.
	private int              index;
	// Apply group labels; their order must match the order in which handlerApply adds the applied,
	// applying and refused buckets to itemApplyList.
	private String[] groupsApplyLst = {"已入账", "审核中", "未通过"};
	private List<String>           groupApplyList  = null;
	// Outer list indexed by group position, inner list by child position; it is empty until the
	// apply response arrives, and the adapter checks for that.
	private List<List<AwardApply>> itemApplyList   = null;
	private List<AwardApply> itemApplyed;
	private List<AwardApply> itemApplying;
	private List<AwardApply> itemApplyRefuse;
	// Reward group labels, in the same order in which handlerAwlts adds the awarded, awarding and
	// refused buckets to itemAwardList.
	private String[]            groupsAwardsLst = {"已入账", "审核中", "不通过"};
	private List<String>        groupAwardLst   = null;
	private List<List<Award>> itemAwardList   = null;
	private List<Award> itemAwarding;
	private List<Award> itemAwarded;
	private List<Award> itemAwardRefuse;
	// True only between onActivityCreated and the next onCreateView or onDestroyView, so
	// refreshList does nothing while there is no live view to update.
	private boolean created    = false;
	// Set when upDateAll starts and cleared only by the apply-list handler, so a second refresh
	// cannot start while the three requests from the first are still in flight.
	private boolean refreshing = false;

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view may still be attached to the container from an earlier creation; Android
		// lets a view have only one parent, so it is detached before being returned again, and
		// init runs only on first inflation.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.my_account, container, false);
			init();
			initEvents();
		}
		// The flag is cleared here and set again in onActivityCreated after the first load, so
		// refreshList cannot run between view creation and that load.
		created = false;
		return view;
	}

	// The first load runs here, after the view is built, and the rewards tab is shown by default.
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		upDateAll();
		upDateView(true);
		created = true;
	}

	// Public entry for outside callers; it reloads everything and switches back to the rewards
	// tab.
	public void refreshList() {
		if (created && !refreshing) {
			upDateAll();
			upDateView(true);
		}
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		created = false;
	}

	// Reads the login info from local storage if the static copy is empty, then builds the request
	// helpers and binds widgets; getUserId and getTick below need that login info to be non-null.
	public void init() {
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo =
					LoginInfo.readUserInfo(getActivity());
		}
		databaseManagerQuestion = new DatabaseManagerQuestion(getActivity());
		sendDataAccInfo = new SendData2(getActivity());
		sendDataAwalts = new SendData2(getActivity());
		sendDataApplys = new SendData2(getActivity());
		loading = ProgressD.createLoadingDialog(getActivity());
		groupApplyList = new ArrayList<String>();
		// Copies the label arrays into lists, which back getGroup and getGroupCount, so each
		// adapter always reports three groups.
		for (index = 0; index < groupsApplyLst.length; index++) {
			groupApplyList.add(groupsApplyLst[index]);
		}
		groupAwardLst = new ArrayList<String>();
		for (index = 0; index < groupsAwardsLst.length; index++) {
			groupAwardLst.add(groupsAwardsLst[index]);
		}
		totalAmount = (TextView) view.findViewById(R.id.totalAmount);
		chargeAmount = (TextView) view.findViewById(R.id.chargeAmount);
		chargedAmount = (TextView) view.findViewById(R.id.chargedAmount);
		awardR = (TextView) view.findViewById(R.id.awardR);
		applyR = (TextView) view.findViewById(R.id.applyR);
		auditAmount = (TextView) view.findViewById(R.id.auditAmount);
		applysView = (ExpandableListView) view.findViewById(R.id.applysView);
		awardsView = (ExpandableListView) view.findViewById(R.id.awardsView);
		awardImg = (ImageView) view.findViewById(R.id.awardImg);
		applyImg = (ImageView) view.findViewById(R.id.applyImg);
		charge = (Button) view.findViewById(R.id.charge);
		changeInstructions = (TextView) view.findViewById(R.id.changeInstructions);
		changeInstructions.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Removes the default expand arrow, since getGroupView draws its own status icon.
		applysView.setGroupIndicator(null);
		awardsView.setGroupIndicator(null);
		setTitle(view, "我的账户");
		String userId =
				String.valueOf(LoginActivity.userLoginResultInfo.getUserId());
		String tick =
				String.valueOf(LoginActivity.userLoginResultInfo.getTick());
		// mapParams and mapHeaders are inherited fields built once here and reused by all three
		// requests in upDateAll.
		mapParams = new HashMap<String, String>();
		mapParams.put("uid", userId);
		mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", tick);
	}

	/**
	 * @Description 事件初始化
	 */
	public void initEvents() {
		changeInstructions.setOnClickListener(this);
		charge.setOnClickListener(this);
		applyR.setOnClickListener(this);
		awardR.setOnClickListener(this);
	}

	// Handles the links and the exchange button; awardR and applyR switch tabs without reloading
	// data.
	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.changeInstructions:
				intent = new Intent();
				intent.setClass(getActivity(), ComonProblemsActivity.class);
				startActivity(intent);
				break;
			case R.id.charge:
				// userAccount stays null until the account-info response has been parsed, so the
				// exchange button is refused before that.
				if (MainActivity.sysInfoResultInfo.getVerInfo() == null || userAccount == null) {
					ToastUtil.showToast(getActivity(), "参数错误!");
					return;
				}
				// Compares the exchangeable amount with the server minimum, e.g. chargeAmount 8
				// with exchangeMin 10 shows the "not reached yet" toast and does not open
				// ChargeActivity.
				if (userAccount.getChargeAmount() < MainActivity.sysInfoResultInfo.getVerInfo().getExchangeMin()) {
					ToastUtil.showToast(getActivity(), "可兑换金额还没到"+MainActivity.sysInfoResultInfo.getVerInfo().getExchangeMin()+"元，加油吧！");
					return;
				}
				intent = new Intent(getActivity(), ChargeActivity.class);
				intent.putExtra("userAccount", userAccount);
				// The result comes back through onActivityResult with this request code, which
				// reloads the balances and lists.
				startActivityForResult(intent, CHARGE_REQUEST_CODE);
				break;
			case R.id.awardR:
				upDateView(true);
				break;
			case R.id.applyR:
				upDateView(false);
				break;
			default:
				break;
		}
	}

	/**
	 * 切换显示奖励列表(true)或申请列表(false)
	 */
	private void upDateView(boolean mark) {
		// The arrow image under the active tab is made INVISIBLE rather than GONE for the other
		// tab, so the tab layout keeps its size.
		if (mark) {
			awardsView.setVisibility(View.VISIBLE);
			applysView.setVisibility(View.GONE);
			applyImg.setVisibility(View.INVISIBLE);
			awardImg.setVisibility(View.VISIBLE);
		} else {
			awardsView.setVisibility(View.GONE);
			applysView.setVisibility(View.VISIBLE);
			applyImg.setVisibility(View.VISIBLE);
			awardImg.setVisibility(View.INVISIBLE);
		}
	}

	// Starts three independent POST requests whose responses may arrive in any order; the bucket
	// lists are recreated first so each reload starts empty.
	@SuppressWarnings("unchecked") public void upDateAll() {
		// Re-entry guard; refreshList, the charge result and onActivityCreated all lead here.
		if (refreshing) return;
		refreshing = true;
		if (!getActivity().isFinishing()) {
			loading.show();
		}
		// Replacing these lists makes an adapter that is still bound report zero children until
		// the new response rebuilds them, because getChildrenCount checks for an empty outer list.
		itemApplyList = new ArrayList<List<AwardApply>>();
		itemApplyRefuse = new ArrayList<AwardApply>();
		itemApplying = new ArrayList<AwardApply>();
		itemApplyed = new ArrayList<AwardApply>();
		itemAwardList = new ArrayList<List<Award>>();
		itemAwardRefuse = new ArrayList<Award>();
		itemAwarding = new ArrayList<Award>();
		itemAwarded = new ArrayList<Award>();
		// Each Handler() is bound to the Looper of the thread calling upDateAll, so handleMessage
		// can touch the views directly; what 0 carries the response body and what 1 is treated as
		// a network failure.
		handlerAccInfo = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// result and jsonObject are inherited fields shared by all three handlers;
						// the body is parsed both into UserAccount and as raw JSON so the success
						// flag and msg can be read.
						result = msg.getData().getString("result");
						userAccount =
								GsonUtil.create().fromJson(result, UserAccount.class);
						try {
							jsonObject = new JSONObject(result);
							// The "success" value is compared as a string, so any value other than
							// "true" shows the server's msg in a toast instead of the balances.
							if (jsonObject.getString("success").equals("true")) {
								totalAmount.setText(
										"¥" + StringUtils.format(userAccount.getAllAmount())
								);
								chargeAmount.setText("可兑换\n¥" + StringUtils.format(
										userAccount.getChargeAmount()));
								chargedAmount.setText(
										"已提现\n¥" + StringUtils.format(userAccount.getChargedAmount())
								);
								auditAmount.setText("审核中\n¥" + StringUtils.format(
										userAccount.getAuditAmount()));
							} else {
								ToastUtil.showToast(getActivity(), jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						ToastUtil.showToast(getActivity(), "请检查网络");
						break;
					default:
						break;
				}
			}
		};
		//获取账户信息
		sendDataAccInfo.VolleySendPostAddHeader("http://ptservice.example:8080/PTSERVICEV2/accinfo", mapParams, mapHeaders,
				handlerAccInfo);

		// Builds the reward buckets: server awards are sorted by auditStatus, and local answers
		// with no matching server award are added as pending items.
		handlerAwlts = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						result = msg.getData().getString("result");
						awltsResultInfo =
								GsonUtil.create().fromJson(result, AwltsResultInfo.class);
						// A failed response, or any message other than what 0, leaves the reward
						// list unchanged.
						if (awltsResultInfo.isSuccess()) {
							awardList = awltsResultInfo.getAwardList();
							if (awardList != null) {
								// Maps auditStatus -1 to the second (pending) bucket, 0 to the
								// third and 1 to the first; any other value is left out of every
								// group.
								for (index = 0; index < awardList.size(); index++) {
									if (awardList.get(index).getAuditStatus() == -1) {
										itemAwarding.add(awardList.get(index));
									} else if (awardList.get(index).getAuditStatus() == 0) {
										itemAwardRefuse.add(awardList.get(index));
									} else if (awardList.get(index).getAuditStatus() == 1) {
										itemAwarded.add(awardList.get(index));
									}
								}
							}
							// The local merge runs even when the server returned no award list; in
							// that case every answer that passes the checks below becomes a
							// pending item.
							long userId = LoginActivity.userLoginResultInfo.getUserId();
							List<AnswersInfo> list =
									databaseManagerQuestion.queryDataByUserId(userId);
							// Each local answer is matched to a server award by question title
							// only.
							for (AnswersInfo answersInfo : list) {
								final int value ;
								final float unitNum;
								try {
									// Both fields must parse as numbers; an answer whose award
									// type is 0 or that fails parsing is skipped.
									value = Integer.valueOf(answersInfo.getAwardType());
									unitNum = Float.valueOf(answersInfo.getUnitNum());
									if (value == 0) {
										continue;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
									continue;
								}
								final int status = answersInfo.getServerStatus();
								// Bit value 4 of the stored status stops a local pending item from
								// being created even when no server award matches.
								boolean createItemFlag = 4 != (status & 4);
								if (awardList != null) {
									for (Award award : awardList) {
										if (!award.getQuestionTitle()
												.equals(answersInfo.getTitle())) {
											continue;
										}
										// When a server award matches: if neither bit 1 nor bit 2
										// is set, the status is stored as 1; if bit 2 is set, the
										// local row is deleted. For example status 0 becomes 1,
										// status 2 is deleted and status 1 is left alone.
										if (0 == ((status & 1) | (status & 2))) {
											answersInfo.setServerStatus(1);
											databaseManagerQuestion.updateData(answersInfo);
										} else if (2 == (status & 2)) {
											databaseManagerQuestion.deleteData(answersInfo);
										}
										// A title match always suppresses the local item, so the
										// same answer never appears twice in the list.
										createItemFlag = false;
										break;
									}
								}
								// The placeholder copies title, time, type, amount and unit so the
								// child row can format it like a server award; auditStatus is not
								// set because the list position already places it under pending.
								if (createItemFlag) {
									Award one = new Award();
									one.setQuestionTitle(answersInfo.getTitle());
									one.setCreateTime(answersInfo.getCreateTime());
									one.setAwardType(value);
									one.setUnitNum(unitNum);
									one.setUnitTypeName(answersInfo.getUnitTypeName());
									itemAwarding.add(one);
								}
							}
							// Each bucket is sorted by the element type's natural order and then
							// reversed to get descending order; the local placeholders are sorted
							// together with the server items.
							if (itemAwarded != null) {
								Collections.sort(itemAwarded);
								Collections.reverse(itemAwarded);
								itemAwardList.add(itemAwarded);
							}
							if (itemAwarding != null) {
								Collections.sort(itemAwarding);
								Collections.reverse(itemAwarding);
								itemAwardList.add(itemAwarding);
							}
							if (itemAwardRefuse != null) {
								Collections.sort(itemAwardRefuse);
								Collections.reverse(itemAwardRefuse);
								itemAwardList.add(itemAwardRefuse);
							}
							// A new adapter is bound on every load so the ExpandableListView
							// rebuilds its groups from the new lists.
							awardlstExpandableListAdapter = new AwardlstExpandableListAdapter();
							awardsView.setAdapter(awardlstExpandableListAdapter);
							awardlstExpandableListAdapter.notifyDataSetChanged();
						}
						break;
				}
			}
		};
		//获取奖励列表
		sendDataAwalts.VolleySendPostAddHeader("http://ptservice.example:8080/PTSERVICEV2/awlts", mapParams, mapHeaders,
				handlerAwlts);

		// Builds the application buckets; this response also ends the refresh cycle for all three
		// requests.
		handlerApply = new Handler() {
			public void handleMessage(Message msg) {
				// These run before the what check, so a failed request also clears the guard and
				// the loading dialog.
				refreshing = false;
				loading.dismiss();
				switch (msg.what) {
					case 0:
						result = msg.getData().getString("result");
						applyltsResultInfo =
								GsonUtil.create().fromJson(result, ApplyltsResultInfo.class);
						// A failed response keeps itemApplyList empty, so the adapter shows three
						// groups with no children.
						if (applyltsResultInfo.isSuccess()) {
							applys = applyltsResultInfo.getApplys();
							if (applys != null) {
								// Maps applyStatus 2 to the first bucket, 0 or 1 to the second,
								// and -1 to the third; other values are dropped.
								for (index = 0; index < applys.size(); index++) {
									if (applys.get(index).getApplyStatus() == -1) {
										itemApplyRefuse.add(applys.get(index));
									} else if (applys.get(index).getApplyStatus() == 1
											|| applys.get(index).getApplyStatus()
											== 0) {
										itemApplying.add(applys.get(index));
									} else if (applys.get(index).getApplyStatus() == 2) {
										itemApplyed.add(applys.get(index));
									}
								}
							}
							// Sorted in reverse natural order, then added in the order that
							// groupsApplyLst expects.
							if (itemApplyed != null) {
								Collections.sort(itemApplyed);
								Collections.reverse(itemApplyed);
								itemApplyList.add(itemApplyed);
							}
							if (itemApplying != null) {
								Collections.sort(itemApplying);
								Collections.reverse(itemApplying);
								itemApplyList.add(itemApplying);
							}
							if (itemApplyRefuse != null) {
								Collections.sort(itemApplyRefuse);
								Collections.reverse(itemApplyRefuse);
								itemApplyList.add(itemApplyRefuse);
							}
							// New adapter for every load, as in the reward handler.
							applylstExpandableListAdapter = new ApplylstExpandableListAdapter();
							applysView.setAdapter(applylstExpandableListAdapter);
							applylstExpandableListAdapter.notifyDataSetChanged();
						}
						break;
				}
			}
		};
		//获取申请列表
		sendDataApplys.VolleySendPostAddHeader("http://ptservice.example:8080/PTSERVICEV2/applylts", mapParams, mapHeaders,
				handlerApply);
	}

	// Any result code for the charge request, including a cancel, reloads the data; the visible
	// tab is left as it was.
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CHARGE_REQUEST_CODE:
				upDateAll();
				break;
		}
	}

	/**
	 * 多层列表适配器(兑换申请列表)
	 */
	public class ApplylstExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Groups are application statuses and children are AwardApply rows read from the outer
		 * itemApplyList field; rows are inflated fresh on every call and the convertView argument
		 * is not reused.
		 */
		private LayoutInflater mInflater;
		private LayoutInflater mInflaterItem;
		private AwardApply apply;
		private TextView applyNo;
		private TextView text;
		private View v;
		private View vItem;
		private String type;
		private ImageView applyTag;
		private TextView  applyTxt;


		/**
		 * Throws if called before itemApplyList has the requested group; the list view asks only
		 * for positions below getChildrenCount.
		 */
		@Override public Object getChild(int groupPosition, int position) {
			return itemApplyList.get(groupPosition).get(position);
		}

		@Override public long getChildId(int groupPosition, int position) {
			return position;
		}

		@SuppressWarnings("deprecation") @SuppressLint("ResourceAsColor") @Override
		public View getChildView(
				int groupPosition,
				int childPosition,
				boolean isLastChild,
				View view,
				ViewGroup parent
		) {
			// The child layout is shared with the rewards list; the application number is made
			// visible because this layout is used for applications.
			mInflaterItem = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			vItem = mInflaterItem.inflate(R.layout.group_item_adapter, null);
			applyNo = (TextView) vItem.findViewById(R.id.applyNo);
			text = (TextView) vItem.findViewById(R.id.applyTitle);
			apply = itemApplyList.get(groupPosition).get(childPosition);
			if (groupPosition == 0) {
				text.setTextColor(Color.parseColor("#EB7C6A"));
			} else if (groupPosition == 1) {
				text.setTextColor(Color.parseColor("#2892EC"));
			} else if (groupPosition == 2) {
				text.setTextColor(Color.parseColor("#000000"));
			}
			applyNo.setVisibility(View.VISIBLE);
			applyNo.setText("申请编号：" + apply.getApplyNo());
			// The group label is appended to the sentence, so the wording follows the status of
			// the row.
			type = groupsApplyLst[groupPosition];
			if (groupPosition == 0 || groupPosition == 1) {
				// substring(0, 10) keeps the first ten characters of the formatted creation time,
				// which needs a string at least ten characters long.
				text.setText("您于" + TimeUtils.changeFrom(
						apply.getCreateTime()).substring(0, 10) + "申请兑换" + apply
						.getSumUnitNum() + apply.getUnitTypeName() + type);
			} else {
				// Third-group rows also say the amount was returned to the account; with no
				// reason, the text ends after the reason label.
				if (apply.getReason() != null) {
					text.setText("您于" + TimeUtils.changeFrom(
							apply.getCreateTime())
							.substring(0, 10) + "申请兑换" + apply.getSumUnitNum() + apply
							.getUnitTypeName() + type + ",金额已返还\"我的账户\"中.\n失败原因：" + apply
							.getReason());
				} else {
					text.setText("您于" + TimeUtils.changeFrom(
							apply.getCreateTime())
							.substring(0, 10) + "申请兑换" + apply.getSumUnitNum() + apply
							.getUnitTypeName() + type + ",金额已返还\"我的账户\"中.\n失败原因：");
				}
			}
			return vItem;
		}

		@Override public int getChildrenCount(int groupPosition) {
			// Returns 0 for every group while the outer list is empty, i.e. before the apply
			// response has filled it or after it failed.
			return itemApplyList.size() == 0 ? 0 : itemApplyList.get(groupPosition).size();
		}

		@Override public Object getGroup(int groupPosition) {
			return groupApplyList.get(groupPosition);
		}

		@Override public int getGroupCount() {
			return groupApplyList.size();
		}

		@Override public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressWarnings("deprecation") @Override
		public View getGroupView(
				int groupPosition,
				boolean isExpanded,
				View convertView,
				ViewGroup parent
		) {
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.group_adapter, null);
			applyTag = (ImageView) v.findViewById(R.id.applyTag);
			applyTxt = (TextView) v.findViewById(R.id.applyTxt);
			if (groupPosition == 0) {
				applyTag.setImageResource(R.drawable.applyed);
			} else if (groupPosition == 1) {
				applyTag.setImageResource(R.drawable.applying);
			} else if (groupPosition == 2) {
				applyTag.setImageResource(R.drawable.applness);
			}
			// Without this check, opening the tab before the buckets exist would throw; the group
			// keeps its layout text until data arrives.
			if (itemApplyList.size() > groupPosition) {
				applyTxt.setText(
						groupsApplyLst[groupPosition] + " [ " + itemApplyList.get(groupPosition)
								.size() + " ] ");
			}

			return v;
		}

		@Override public boolean hasStableIds() {
			return false;
		}

		@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	/**
	 * 多层列表适配器(奖励列表)
	 */
	public class AwardlstExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Adapter for the rewards tab, built the same way as the application adapter but reading
		 * Award rows from itemAwardList.
		 */
		private LayoutInflater mInflater;
		private Award award;
		private TextView applyMoney;
		private TextView applyTitle;
		private TextView applyDate;
		private View v;
		private ImageView applyTag;
		private TextView  applyTxt;

		@Override public Object getChild(int groupPosition, int position) {
			return itemAwardList.get(groupPosition).get(position);
		}

		@Override public long getChildId(int groupPosition, int position) {
			return position;
		}

		@SuppressWarnings("deprecation") @SuppressLint({"ResourceAsColor"}) @Override
		public View getChildView(
				int groupPosition,
				int childPosition,
				boolean isLastChild,
				View view,
				ViewGroup parent
		) {
			// Amount and date views are shown only here, in the rewards rows; the application rows
			// use the application number instead.
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.group_item_adapter, null);
			applyTitle = (TextView) v.findViewById(R.id.applyTitle);
			applyMoney = (TextView) v.findViewById(R.id.applyMoney);
			applyMoney.setVisibility(View.VISIBLE);
			applyDate = (TextView) v.findViewById(R.id.applyDate);
			applyDate.setVisibility(View.VISIBLE);
			award = itemAwardList.get(groupPosition).get(childPosition);
			if (groupPosition == 0) {
				applyTitle.setTextColor(Color.parseColor("#EB7C6A"));
				applyMoney.setTextColor(Color.parseColor("#EB7C6A"));
				applyDate.setTextColor(Color.parseColor("#EB7C6A"));
			} else if (groupPosition == 1) {
				applyTitle.setTextColor(Color.parseColor("#2892EC"));
				applyMoney.setTextColor(Color.parseColor("#2892EC"));
				applyDate.setTextColor(Color.parseColor("#2892EC"));
			} else if (groupPosition == 2) {
				applyTitle.setTextColor(Color.BLACK);
				applyMoney.setTextColor(Color.BLACK);
				applyDate.setTextColor(Color.BLACK);
			}
			// Types 1 and 2 format unitNum with different StringUtils overloads before the unit
			// name; type 3 shows a fixed label, and any other type leaves the amount field as in
			// the layout.
			if (award.getAwardType() == 1) {
				applyMoney.setText(StringUtils.format(award.getUnitNum()) + award.getUnitTypeName());
			} else if (award.getAwardType() == 2) {
				applyMoney.setText(StringUtils.format(award.getUnitNum(), 0) + award.getUnitTypeName());
			} else if (award.getAwardType() == 3) {
				applyMoney.setText("实物");
			}
			// Same ten-character date cut as in the application rows, so createTime must format to
			// at least ten characters, including for local placeholders.
			applyDate.setText(TimeUtils.changeFrom(award.getCreateTime()).substring(0, 10));
			applyTitle.setText(award.getQuestionTitle());
			return v;
		}

		@Override public int getChildrenCount(int groupPosition) {
			// Same empty guard as the application adapter; it also prevents errors in the window
			// after upDateAll has recreated the lists.
			return itemAwardList.size() == 0 ? 0 : itemAwardList.get(groupPosition).size();
		}

		@Override public Object getGroup(int groupPosition) {
			return groupAwardLst.get(groupPosition);
		}

		@Override public int getGroupCount() {
			return groupAwardLst.size();
		}

		@Override public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressWarnings("deprecation") @SuppressLint({"ResourceAsColor"}) @Override
		public View getGroupView(
				int groupPosition,
				boolean isExpanded,
				View convertView,
				ViewGroup parent
		) {
			mInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.group_adapter, null);
			applyTag = (ImageView) v.findViewById(R.id.applyTag);
			applyTxt = (TextView) v.findViewById(R.id.applyTxt);
			if (groupPosition == 0) {
				applyTag.setImageResource(R.drawable.applyed);
			} else if (groupPosition == 1) {
				applyTag.setImageResource(R.drawable.applying);
			} else if (groupPosition == 2) {
				applyTag.setImageResource(R.drawable.applness);
			}
			// The count is shown only once the reward handler has added the three buckets.
			if (itemAwardList.size() > groupPosition) {
				applyTxt.setText(groupsAwardsLst[groupPosition] + " [ "
						+ itemAwardList.get(groupPosition).size() + " ] ");
			}
			return v;
		}

		/**
		 * Ids are positions in lists that are rebuilt on every load, so they are reported as
		 * unstable.
		 */
		@Override public boolean hasStableIds() {
			return false;
		}

		@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

	}

	// Request code passed to startActivityForResult for ChargeActivity and checked in
	// onActivityResult.
	public static final int CHARGE_REQUEST_CODE = 1;
}
