/*
 * Shows one of four account-history lists in a single ListView, chosen by the "type" intent extra:
 * answer records, daily score, CatTask records or consume records. Each loader shows the loading
 * dialog and builds "uid" params and a "tick" header from the logged-in user. It then posts
 * through SendData with its own Handler. On what 0 the handler parses the "result" JSON with Gson,
 * sorts the list and installs a fresh adapter; on what 1 it toasts a network error; the dialog is
 * dismissed either way. The answer-record path also merges and updates locally stored answers.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.Nk.cn.db.DatabaseManagerQuestion;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.MyAccount_CatTaskAdapter;
import com.Nk.cn.widget.MyAccount_ConsumScoreAdapter;
import com.Nk.cn.widget.MyAccount_ScoreAdapter;
import com.Nk.cn.widget.MyAccount_questionAdapter;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.AwltsResultInfo;
import com.bririnix.common.Param.CatTaskRecordInfo;
import com.bririnix.common.Param.ConsumRecordExinfo;
import com.bririnix.common.Param.MyAccourtScoreResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.Award;
import com.bririnix.model.CatTaskRecord;
import com.bririnix.model.ConsumeRecord;
import com.bririnix.model.EverScore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * loading, mapParams, mapHeaders and result are not declared here, so they come from BaseActivity.
 * Each loader reassigns mapParams and mapHeaders before posting, which is safe here only because
 * init starts exactly one loader.
 */
public class MyAccount_scoreActivity extends BaseActivity {

	private ListView myaccount_toatl_list;//答卷、积分、喵任务、消费记录的listView
	private AwltsResultInfo awltsResultInfo;//接收任务记录的Entity
	private CatTaskRecordInfo cattaskRecordInfo;//接收喵任务的Entity
	private ConsumRecordExinfo consumRecordExinfo;//接收消费兑换的Entity
	private DatabaseManagerQuestion databaseManagerQuestion;//本地答卷数据库，用来查询、更新和删除答卷数据
	private MyAccourtScoreResultInfo scoreResultInfo;//接收每日积分的Entity
	private MyAccount_questionAdapter questionAdapter;//任务记录的Adapter
	private MyAccount_ScoreAdapter scoreAdapter;//每日积分的Adapter
	private MyAccount_CatTaskAdapter cattaskAdapter;//喵任务的Adapter
	private MyAccount_ConsumScoreAdapter consumeAdapter;
	/**
	 * Only 1 to 4 start a request; a missing extra leaves 0, and 0 or any other value shows an
	 * empty list with no title change.
	 */
	private int type;//切换不同的模块所用
	private Handler handlerAwlts;//任务记录的Handler    Awlts=任务记录     
	private Handler handlerScore;//每日积分的Handler
	private Handler handlerCatTask;//喵任务的Handler
	private Handler handlerOrder;//消费兑换的Hanler
	private List<EverScore> everscoreList = new ArrayList<EverScore>();
    private List<CatTaskRecord> taskRecordList;
	private List<ConsumeRecord> consumeList;
    /**
     * Starts empty but is replaced by the server list on success, and local answers are then
     * appended to that same list, so the server list must be mutable.
     */
    private List<Award> awardList = new ArrayList<Award>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_total);
		init();
	}
	
	 private void init(){
		 setBackBtn();
			loading = ProgressD.createLoadingDialog(this);
          /*获取控件*/
		 myaccount_toatl_list = (ListView) findViewById(R.id.myaccount_toatl_list);
			databaseManagerQuestion = new DatabaseManagerQuestion(MyAccount_scoreActivity.this);
			Intent intent = getIntent();
	        if (intent != null) {
	        	/*获取type*/
	        	type = intent.getIntExtra("type", 0);
	        }
	        // The title is set before the request so it is visible while the loading dialog spins.
	        switch(type){
	        case 1:
	        	/*答卷记录*/
	        	setTitle("答卷记录");
	        	qusetionnaire();
	        	break;
	        case 2:
	        	/*积分*/
	        	setTitle("日常积分记录");
	        	score();
	        	break;
	        case 3:
	        	/*喵任务*/
	        	setTitle("瞄任务记录");
	        	cattask_total();
	        	break;
	        case 4:
	        	/*兑换*/
	        	setTitle("消费记录");
	        	consume_total();
	        	break;
	        	default:
	        		break;
	        }
	 }	
	  
	 private void qusetionnaire(){
		 /*任务记录*/
			if (!isFinishing()) {
				loading.show();
			}
			// Reads the cached login info; the request assumes a user is already logged in, since
			// its id and tick are read without checks.
			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
			String userId = String.valueOf(userLoginResultInfo.getUserId());
			String tick = String.valueOf(userLoginResultInfo.getTick());
			mapParams = new HashMap<String, String>();
			mapParams.put("uid", userId);
			mapParams.put("awardType", "2");
			mapHeaders = new HashMap<String, String>();        			
			mapHeaders.put("tick", tick);
			// Created on the main thread during onCreate, so handleMessage runs on the UI thread
			// and may touch the ListView directly.
			handlerAwlts = new Handler() {
				public void handleMessage(Message msg) {
					/*处理handler的What*/
					switch (msg.what) {
					case 0:
					{
						
						result = msg.getData().getString("result");
						Log.e("result",""+result);
						awltsResultInfo = GsonUtil.create().fromJson(result, AwltsResultInfo.class);
						// On failure the server's own message is toasted and the list stays empty.
						if (awltsResultInfo.isSuccess()) {
							awardList = awltsResultInfo.getAwardList();
							/*更新数据库*/
							GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_scoreActivity.this);
							UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
							long userId = userLoginResultInfo.getUserId();
							// Local answers for this user are merged with the server awards below;
							// rows may be updated or deleted while iterating, through the database
							// rather than this list.
							List<AnswersInfo> list =  databaseManagerQuestion.queryDataByUserId(userId);
							Date today = new Date();
							for (AnswersInfo ai : list) {
								int awardType = 0; 
								float unitNum = 0;
								// An unparsable awardType or unitNum prints the stack trace and
								// skips the row. A parsed awardType of 0 also skips it, e.g. "0"
								// is dropped while "3" continues.
								try {
									awardType = Integer.valueOf(ai.getAwardType());
									unitNum = Float.valueOf(ai.getUnitNum());
									if (awardType == 0) {
										continue;
									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
									continue;
								}
								String createTime = ai.getCreateTime();
								Date createDate = DateUtils.strToDate(createTime);
								// Rows created more than one month before now are neither shown
								// nor touched in the database.
								boolean isOneMonthAgo = DateUtils.isMonthAgo(1,createDate ,today);
								if (isOneMonthAgo) {
									/*创建时间在一个月前的不显示*/
									continue;
								} 
								/*判断状态*/
								boolean isCheckedOnServer = true;
								int serverStatus  = ai.getServerStatus();
								if ((0x4 == (serverStatus & 0x4))) {
									/*是否已经审核过了，和server交互过*/
									isCheckedOnServer = false;
								}
								// Matching is by exact title equality with a server award, and
								// only the first match counts.
								for (Award award : awardList) {
									if(!award.getQuestionTitle().equals(ai.getTitle())){
										continue;
									} 
									// Neither 0x1 nor 0x2 set: the whole status is overwritten
									// with 0x1 and saved, so status 0 becomes 1 and 4 also becomes
									// 1. If 0x2 is set (2, 3, 6…) the local row is deleted. Status
									// 1 is left as is; a matched answer is never appended.
									int allStatus = 0x1 | 0x2;
									if ((serverStatus & allStatus) == 0 ) {
										ai.setServerStatus(0x1);
										databaseManagerQuestion.updateData(ai);
									} else if(0x2 == (serverStatus & 0x2)) {
										databaseManagerQuestion.deleteData(ai);
									}
									isCheckedOnServer = false;
									break;
								}
								//增加点点币、优点币、积分
								if (ai.getUnitTypeName().equals("点点币")||ai.getUnitTypeName().equals("积分")||ai.getUnitTypeName().equals("优点币")) {
									if (isCheckedOnServer) {
										Award a = new Award();
										a.setQuestionTitle(ai.getTitle());
										a.setCreateTime(ai.getCreateTime());
										a.setAwardType(awardType);
										a.setUnitNum(unitNum);
										a.setUnitTypeName(ai.getUnitTypeName());
										// -1 marks a local-only entry so the sort below places it
										// first.
										a.setAuditStatus(-1);
										awardList.add(a);
									}
								}
							}
							/*排序*/
							Collections.sort(awardList, new Comparator<Award>(){
								// Differing statuses: 1 sorts before 0, otherwise lower status
								// first; ties fall back to createTime, newest first. Example:
								// statuses -1, 0, 1 end up ordered -1, 1, 0. The returned
								// magnitudes (-2, 3, 2, -1) only matter by sign.
								public int compare(Award a1, Award a2) {
									int a = a1.getAuditStatus() - a2.getAuditStatus();
									Date date1 = DateUtils.strToDate(a1.getCreateTime());
									Date date2 = DateUtils.strToDate(a2.getCreateTime());
									int cr = -1;
									if(a != 0){
										if (a1.getAuditStatus() == 1 && a2.getAuditStatus() == 0) {
											cr = -2;
										} else if(a1.getAuditStatus() == 0 && a2.getAuditStatus() == 1) {
											cr = 3;
										} else if(a > 0){
											cr = 2;
										} 
									}else {
										cr = date2.compareTo(date1);
									}
									return cr;
								}
							});
							// A new adapter is built per response rather than refreshing an
							// existing one.
							questionAdapter=new MyAccount_questionAdapter(MyAccount_scoreActivity.this, awardList);
							myaccount_toatl_list.setAdapter(questionAdapter);
						} else {
							ToastUtil.showToast(MyAccount_scoreActivity.this, awltsResultInfo.getMsg());
						}
					}
						break;
					case 1:
						ToastUtil.showToast(MyAccount_scoreActivity.this, "请检查网络");
						break;
					default:
						break;
					}	
					// Runs after every message, so the dialog closes on success, server failure
					// and network error alike.
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
				}
			};
			// The handler expects what 0 with the response string under "result" in the data
			// bundle, or what 1 for a network failure.
			SendData.post("http://service.example:8080/PTSERVICEV2/awlts", mapParams, mapHeaders, handlerAwlts);
	 }
	 
	 private void score(){
		 /*每日积分*/
			if (!isFinishing()) {
				loading.show();
			}
			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
			String userId = String.valueOf(userLoginResultInfo.getUserId());
			String tick = String.valueOf(userLoginResultInfo.getTick());
			mapParams = new HashMap<String, String>();
			mapParams.put("uid", userId);
			mapHeaders = new HashMap<String, String>();        			
			mapHeaders.put("tick", tick);
			handlerScore = new Handler() {
				public void handleMessage(Message msg) {
					/*处理handler的What*/
					switch (msg.what) {
					case 0:					
						result = msg.getData().getString("result");
						scoreResultInfo = GsonUtil.create().fromJson(result, MyAccourtScoreResultInfo.class);
						if (scoreResultInfo.isSuccess()) {	
							// Sorting by EverScore's own ordering then reversing gives the
							// opposite of its natural order.
							everscoreList = scoreResultInfo.getExtInfo().getList();
							/*排序*/
							Collections.sort(everscoreList);
							Collections.reverse(everscoreList);
							scoreAdapter = new MyAccount_ScoreAdapter(MyAccount_scoreActivity.this, everscoreList);	
							myaccount_toatl_list.setAdapter(scoreAdapter);

						} else {
							ToastUtil.showToast(MyAccount_scoreActivity.this, scoreResultInfo.getMsg());
						}						
						break;
					case 1:
						ToastUtil.showToast(MyAccount_scoreActivity.this, "请检查网络");
						break;
					default:
						break;
					}	
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
				}
			};
			SendData.post("http://service.example:8080/PTSERVICEV2/jscore", mapParams, mapHeaders, handlerScore);
	 }
	 
	 private void cattask_total(){
		// 喵任务//
			if (!isFinishing()) {
				loading.show();
			}
			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
			String userId = String.valueOf(userLoginResultInfo.getUserId());
			String tick = String.valueOf(userLoginResultInfo.getTick());
			mapParams = new HashMap<String, String>();
			mapParams.put("uid", userId);
			mapParams.put("awardType","2");
			mapHeaders = new HashMap<String, String>();        			
			mapHeaders.put("tick", tick);
			handlerCatTask = new Handler() {
				public void handleMessage(Message msg) {
					/*处理handler的What*/
					switch (msg.what) {
					case 0:

						result =msg.getData().getString("result");
						cattaskRecordInfo = GsonUtil.create().fromJson(result, CatTaskRecordInfo.class);
						if (cattaskRecordInfo.isSuccess()) {

							taskRecordList = cattaskRecordInfo.getExtInfo().getMiaoTaskList();
							/*按审核状态和日期排序*/
							Collections.sort(taskRecordList, new Comparator<CatTaskRecord>(){
								// Lower audit value first (0 before 1), and equal audit values
								// show the newest accepttime first. The asymmetric returns (2 or
								// -1) only matter by sign.
								public int compare(CatTaskRecord a1, CatTaskRecord a2) {
									int a = a1.getAudit() - a2.getAudit();
									Date date1 = DateUtils.strToDate(a1.getAccepttime());
									Date date2 = DateUtils.strToDate(a2.getAccepttime());
									int cr = -1;
									if(a != 0){
										if(a > 0){
											cr = 2;
										} 
									}else {
										// Dates are compared second-argument first to get
										// descending order.
										cr = date2.compareTo(date1);
									}
									return cr;
								}
							});

							// The adapter receives the sorted list itself, so later changes to
							// taskRecordList would show after a refresh.
							cattaskAdapter = new MyAccount_CatTaskAdapter(MyAccount_scoreActivity.this, taskRecordList);	
							myaccount_toatl_list.setAdapter(cattaskAdapter);

						} else {
							ToastUtil.showToast(MyAccount_scoreActivity.this, cattaskRecordInfo.getMsg());
						}
						break;
					case 1:
						ToastUtil.showToast(MyAccount_scoreActivity.this, "请检查网络");
						break;
					default:
						break;
					}	
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
				}
			};
			SendData.post("http://manage.example/ADMINPT/getMiaoTaskList", mapParams, mapHeaders, handlerCatTask);
			
	 }
	 
	 private void consume_total(){
		 /*消费记录*/
			if (!isFinishing()) {
				loading.show();
			}
			GlobalVarManager gvm = GlobalVarManager.getInstance(this);
			UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
			String userId = String.valueOf(userLoginResultInfo.getUserId());
			String tick = String.valueOf(userLoginResultInfo.getTick());
			mapParams = new HashMap<String, String>();
			mapParams.put("uid", userId);
			mapParams.put("awardType", "2");
			// Unlike the other loaders, the tick is sent both as a form parameter and as a header.
			mapParams.put("tick", tick);
			mapHeaders = new HashMap<String, String>();        			
			mapHeaders.put("tick", tick);
			handlerOrder = new Handler() {
				public void handleMessage(Message msg) {
					/*处理handler的What*/
					switch (msg.what) {
					case 0:
						result = msg.getData().getString("result");
						Log.e("result",""+result);
						consumRecordExinfo = GsonUtil.create().fromJson(result, ConsumRecordExinfo.class);
						if (consumRecordExinfo.isSuccess()) {
							// The order list lives under extInfo, as do the score and CatTask
							// lists, while awards are read from the top level.
							consumeList = consumRecordExinfo.getExtInfo().getOrderList();
							/*排序*/
							Collections.sort(consumeList);
							Collections.reverse(consumeList);
							consumeAdapter = new MyAccount_ConsumScoreAdapter(MyAccount_scoreActivity.this, consumeList);	
							myaccount_toatl_list.setAdapter(consumeAdapter);
						} else {
							ToastUtil.showToast(MyAccount_scoreActivity.this, consumRecordExinfo.getMsg());
						}
						break;
					case 1:
						ToastUtil.showToast(MyAccount_scoreActivity.this, "请检查网络");
						break;
					default:
						break;
					}	
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
				}
			};
			// The order list is fetched from a different host than the award and score requests,
			// with the same handler contract.
			SendData.post("http://shop.example/APPMarket/getOrderList", mapParams, mapHeaders, handlerOrder);
	 }
	 
}
