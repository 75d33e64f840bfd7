/*
 * Shows one of five account record lists in a single ListView, picked by the integer "type" extra
 * of the starting Intent. Each loader shows the loading dialog and fills the inherited mapParams
 * with the user id and mapHeaders with the login tick from GlobalVarManager. It then posts them
 * with SendData.post along with a Handler it has just created. On what 0 that Handler parses the
 * "result" string with Gson, sorts the returned list and sets a fresh adapter on the list, and it
 * dismisses the dialog after every message. The answer-record loader also merges answers stored in
 * DatabaseManagerQuestion into the server list, and updates or deletes those local rows once the
 * server already lists them.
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
import com.Nk.cn.widget.MyAccount_ApplyAdapter;
import com.Nk.cn.widget.MyAccount_CatTaskAdapter;
import com.Nk.cn.widget.MyAccount_ConsumAdapter;
import com.Nk.cn.widget.MyAccount_CqusetionAdapter;
import com.Nk.cn.widget.MyAccount_questionAdapter;
import com.Nk.cn.widget.ProgressD;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.ApplyltsResultInfo;
import com.bririnix.common.Param.AwltsResultInfo;
import com.bririnix.common.Param.C_qusetionRecordExinfo;
import com.bririnix.common.Param.CatTaskRecordInfo;
import com.bririnix.common.Param.ConsumRecordExinfo;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.Award;
import com.bririnix.model.AwardApply;
import com.bririnix.model.C_questionnaireRecord;
import com.bririnix.model.CatTaskRecord;
import com.bririnix.model.ConsumeRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 用户 - 账户记录（答卷、瞄任务、发问卷、提现、消费）
 */
public class MyAccount_BonusActivity extends BaseActivity {
    /**
     * Record kind chosen in init: 1 answer records, 2 task records, 3 published questionnaires, 4
     * withdrawals, 5 consumption; it stays 0 when there is no Intent or no extra, and then nothing
     * is loaded.
     */
    private int type;
    private ListView myaccount_bonus_list;
    /**
     * One Handler per record kind, each created just before its request is posted; it handles the
     * response on the main thread, where onCreate created it, so it may update the ListView
     * directly.
     */
    private Handler handlerAwlts;
    private Handler handlerApply;
    private Handler handlerOrder;
    private Handler handlerCatTask;
    private Handler handlerqusetion;
    /**
     * Starts empty but is replaced by the server's award list on a successful answer-record
     * response, and local answers are then appended to that same list object.
     */
    private List<Award> awardList = new ArrayList<Award>();
    /**
     * Server lists for the other four kinds; each stays null until its response arrives and is
     * then sorted in place before being handed to its adapter.
     */
    private List<AwardApply> applys;
    private List<ConsumeRecord> consumeList;
    private List<CatTaskRecord> taskRecordList;
    private List<C_questionnaireRecord> c_qusetionList;
    private ApplyltsResultInfo applyltsResultInfo;//提现记录
    private AwltsResultInfo awltsResultInfo;//答卷记录
    /**
     * A new adapter of the matching kind is built and set on myaccount_bonus_list for each
     * successful response; init starts only one loader, so one kind is shown per activity
     * instance.
     */
    private MyAccount_questionAdapter questionAdapter;
    private MyAccount_ApplyAdapter applyadapter;
    private MyAccount_ConsumAdapter consumeAdapter;
    private MyAccount_CatTaskAdapter cattaskAdapter;
    private MyAccount_CqusetionAdapter c_qusetionAdapter;
    /**
     * Parsed responses of the task, consumption and published-questionnaire requests, whose lists
     * sit under getExtInfo, unlike the award and apply responses which expose their lists
     * directly.
     */
    private CatTaskRecordInfo cattaskRecordInfo;
    private ConsumRecordExinfo consumRecordExinfo;
    private C_qusetionRecordExinfo c_qusetionExinfo;
    /**
     * Local store of answers, queried by user id and updated or deleted by the answer-record
     * handler.
     */
    private DatabaseManagerQuestion databaseManagerQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_bonus);
        // init must run after setContentView, because it looks up the ListView in that layout.
        init();
    }

    private void init() {
        setBackBtn();
        // loading is inherited; every loader shows it and every handler dismisses it.
        loading = ProgressD.createLoadingDialog(this);
        myaccount_bonus_list = (ListView) findViewById(R.id.myaccount_bonus_list);
        databaseManagerQuestion = new DatabaseManagerQuestion(this);
        Intent intent = getIntent();
        // A missing extra leaves type at 0, which is also getIntExtra's default here; it falls to
        // the default branch and no request is made.
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        }
        // Sets the screen title and starts exactly one request for the chosen kind.
        switch (type) {
            case 1:
                setTitle("答卷记录");
                qusetionnaire();
                break;
            case 2:
                setTitle("瞄任务记录");
                cattask_record();
                break;
            case 3:
                setTitle("发问卷记录");
                relequestion_record();
                break;
            case 4:
                setTitle("提现记录");
                chargeAmount_record();
                break;
            case 5:
                setTitle("消费记录");
                consume_record();
                break;
            default:
                break;
        }
    }

    /**
     * Loads answer records: the user's server awards plus recent local answers the server does not
     * list yet, sorted for display.
     */
    private void qusetionnaire() {
        // Showing a dialog over an activity that is finishing can fail with a window token error,
        // so the dialog is shown only while the activity is still alive.
        if (!MyAccount_BonusActivity.this.isFinishing()) {
            loading.show();
        }
        // Id and tick of the logged-in user; for every request in this activity the uid goes in
        // the body and the tick in the headers.
        GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_BonusActivity.this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapParams.put("awardType", "1");
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);
        // 创建Handler
        handlerAwlts = new Handler() {
            // Only what 0 carries a response here; any other what value skips straight to
            // dismissing the dialog, with no toast.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        // Parses the JSON in the "result" extra; the success flag decides between
                        // building the list and toasting the server's message.
                        awltsResultInfo = GsonUtil.create().fromJson(result,
                                AwltsResultInfo.class);
                        if (awltsResultInfo.isSuccess()) {
                            // Server awards become the base list; matching local answers are
                            // appended to it below.
                            awardList = awltsResultInfo.getAwardList();
                            GlobalVarManager gvm = GlobalVarManager.getInstance(MyAccount_BonusActivity.this);
                            UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
                            long userId = userLoginResultInfo.getUserId();
                            // Every answer saved locally for this user; each is checked against
                            // the server awards by title.
                            List<AnswersInfo> list = databaseManagerQuestion.queryDataByUserId(userId);
                            Date today = new Date();
                            for (AnswersInfo ai : list) {
                                boolean isAdd = true;
                                int awardType = 0;
                                float unitNum = 0;
                                // Answers whose award type or amount is not a number, or whose
                                // award type is 0, are skipped and left untouched in the database.
                                try {
                                    awardType = Integer.valueOf(ai.getAwardType());
                                    unitNum = Float.valueOf(ai.getUnitNum());
                                    if (awardType == 0)
                                        continue;
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                String createTime = ai.getCreateTime();
                                Date createDate = DateUtils.strToDate(createTime);
                                // Only answers for which isMonthAgo reports false against today
                                // are matched or merged; older ones are neither shown nor updated.
                                boolean isOneMonthAgo = DateUtils.isMonthAgo(1, createDate, today);
                                if (!isOneMonthAgo) {
                                    // serverStatus is read as bit flags: bit 4 keeps the answer
                                    // out of the merged list, while bits 1 and 2 choose the
                                    // database action when the server already has the answer.
                                    int serverStatus = ai.getServerStatus();
                                    if ((4 & serverStatus) == 4) {
                                        isAdd = false;
                                    }
                                    // Matching is by exact title, and a match never adds a local
                                    // entry. If bits 1 and 2 are both clear the row is rewritten
                                    // with status 1, which replaces the whole value, so a stored 4
                                    // becomes 1. If bit 2 is set the row is deleted, and a status
                                    // of 1 alone leaves the row as it is.
                                    for (Award award : awardList) {
                                        if (award.getQuestionTitle().equals(ai.getTitle())) {
                                            if ((serverStatus & 3) == 0) {
                                                ai.setServerStatus(1);
                                                databaseManagerQuestion.updateData(ai);//更新该条答卷的上传状态
                                            } else if ((2 & serverStatus) == 2) {
                                                databaseManagerQuestion.deleteData(ai);//删除该条答卷
                                            }
                                            isAdd = false;
                                            break;
                                        }
                                    }
                                    // Unmatched answers whose unit name is 元 and whose status
                                    // lacks bit 4 are shown as pending awards with audit status
                                    // -1, which the sort below puts first.
                                    if (ai.getUnitTypeName().equals("元") && isAdd) {
                                        Award a = new Award();
                                        a.setQuestionTitle(ai.getTitle());
                                        a.setCreateTime(ai.getCreateTime());
                                        a.setAwardType(awardType);
                                        a.setUnitNum(unitNum);
                                        a.setUnitTypeName(ai.getUnitTypeName());
                                        a.setAuditStatus(-1);
                                        awardList.add(a);
                                    }
                                }
                            }
                            // Differing audit statuses put status 1 before 0 and otherwise the
                            // lower status first, so the list runs -1, 1, 0, 2, 3 and so on. Equal
                            // statuses put the newer createTime first. Example: a1 with status 0
                            // and a2 with status 1 compare as 3, placing the 0 after the 1;
                            // statuses -1 and 0 give -1, keeping the local entry first.
                            Collections.sort(awardList, new Comparator<Award>() {

                                @Override
                                public int compare(Award a1,
                                                   Award a2) {
                                    int cr = 0;
                                    int a = a1.getAuditStatus()
                                            - a2.getAuditStatus();
                                    Date date1 = DateUtils.strToDate(a1
                                            .getCreateTime());
                                    Date date2 = DateUtils.strToDate(a2
                                            .getCreateTime());
                                    if (a != 0) {
                                        if (a1.getAuditStatus() == 1 && a2.getAuditStatus() == 0) {
                                            cr = -2;
                                        } else if (a1.getAuditStatus() == 0
                                                && a2.getAuditStatus() == 1) {
                                            cr = 3;
                                        }else if (a > 0) {
                                            cr = 2;
                                        } else {
                                            cr = -1;
                                        }
                                    } else {
                                        // Reversed argument order sorts the newest createTime
                                        // first.
                                        cr = date2.compareTo(date1);
                                    }
                                    return cr;
                                }
                            });
                            // The adapter gets the sorted list, including any merged local
                            // entries.
                            questionAdapter = new MyAccount_questionAdapter(
                                    MyAccount_BonusActivity.this, awardList);
                            myaccount_bonus_list.setAdapter(questionAdapter);
                        } else {
                            ToastUtil.showToast(
                                    MyAccount_BonusActivity.this,
                                    awltsResultInfo.getMsg());
                        }
                        break;
                    default:
                        break;
                }
                // Dismissed after every message, whatever its what value or result.
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }

            ;
        };
        // The Handler exists before the request is sent, so the response always has a target.
        SendData.post("http://ptservicev2.example:8080/PTSERVICEV2/awlts", mapParams, mapHeaders, handlerAwlts);
    }

    /**
     * Loads withdrawal records with the same uid, awardType 1 and tick header as the answer
     * records.
     */
    private void chargeAmount_record() {
        if (!MyAccount_BonusActivity.this.isFinishing()) {
            loading.show();
        }
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapParams.put("awardType", "1");
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);
        // 创建Handler
        handlerApply = new Handler() {
            // Unlike the other handlers, a failed result shows no toast; the list stays as it was
            // and only the dialog is dismissed.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        applyltsResultInfo = GsonUtil.create().fromJson(result,
                                ApplyltsResultInfo.class);
                        if (applyltsResultInfo.isSuccess()) {
                            applys = applyltsResultInfo.getApplys();
                            // Lower applyStatus first, and the newer createTime first within one
                            // status. Only the sign of the result matters: statuses 2 and 0 give
                            // 2, placing the status-2 record after the other.
                            Collections.sort(applys, new Comparator<AwardApply>() {

                                @Override
                                public int compare(AwardApply a1,
                                                   AwardApply a2) {
                                    int cr = 0;
                                    int a = a1.getApplyStatus()
                                            - a2.getApplyStatus();
                                    Date date1 = DateUtils.strToDate(a1
                                            .getCreateTime());
                                    Date date2 = DateUtils.strToDate(a2
                                            .getCreateTime());
                                    if (a != 0) {
                                        if (a > 0) {
                                            cr = 2;
                                        } else {
                                            cr = -1;
                                        }
                                    } else {
                                        cr = date2.compareTo(date1);
                                    }
                                    return cr;
                                }
                            });
                            applyadapter = new MyAccount_ApplyAdapter(MyAccount_BonusActivity.this, applys);
                            myaccount_bonus_list.setAdapter(applyadapter);
                        }
                        break;
                    default:
                        break;
                }
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }

            ;
        };
        SendData.post("http://ptservicev2.example:8080/PTSERVICEV2/applylts", mapParams, mapHeaders, handlerApply);
    }

    /**
     * Loads task records; the list comes from getExtInfo().getMiaoTaskList() of the response.
     */
    private void cattask_record() {
        if (!MyAccount_BonusActivity.this.isFinishing()) {
            loading.show();
        }
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapParams.put("awardType", "1");
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);
        // 创建Handler
        handlerCatTask = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        cattaskRecordInfo = GsonUtil.create().fromJson(result,
                                CatTaskRecordInfo.class);
                        if (cattaskRecordInfo.isSuccess()) {
                            taskRecordList = cattaskRecordInfo.getExtInfo()
                                    .getMiaoTaskList();
                            // Lower audit value first, then the newer accepttime first within the
                            // same audit value.
                            Collections.sort(taskRecordList, new Comparator<CatTaskRecord>() {

                                @Override
                                public int compare(CatTaskRecord a1,
                                                   CatTaskRecord a2) {
                                    int cr = 0;
                                    int a = a1.getAudit()
                                            - a2.getAudit();
                                    Date date1 = DateUtils.strToDate(a1
                                            .getAccepttime());
                                    Date date2 = DateUtils.strToDate(a2
                                            .getAccepttime());
                                    if (a != 0) {
                                        if (a > 0) {
                                            cr = 2;
                                        } else {
                                            cr = -1;
                                        }
                                    } else {
                                        cr = date2.compareTo(date1);
                                    }
                                    return cr;
                                }
                            });
                            cattaskAdapter = new MyAccount_CatTaskAdapter(MyAccount_BonusActivity.this, taskRecordList);
                            myaccount_bonus_list.setAdapter(cattaskAdapter);

                        } else {
                            ToastUtil.showToast(
                                    MyAccount_BonusActivity.this,
                                    cattaskRecordInfo.getMsg());
                        }
                        break;
                    // what 1 is treated as a network failure and toasts a prompt to check the
                    // network; the answer and withdrawal handlers have no such case.
                    case 1:
                        ToastUtil.showToast(MyAccount_BonusActivity.this, "请检查网络");
                        break;
                    default:
                        break;
                }
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }

            ;
        };
        SendData.post("http://manage.example/DDZXTGLPT/getMiaoTaskList", mapParams,
                mapHeaders, handlerCatTask);
    }

    /**
     * Loads consumption orders; unlike the other loaders it sends the tick both in the body and in
     * the header.
     */
    private void consume_record() {
        if (!MyAccount_BonusActivity.this.isFinishing()) {
            loading.show();
        }
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());
        mapParams = new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapParams.put("awardType", "1");
        mapParams.put("tick", tick);
        mapHeaders = new HashMap<String, String>();
        mapHeaders.put("tick", tick);
        // 创建Handler
        handlerOrder = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        // Logs the raw response before parsing, at error level under the tag
                        // "result".
                        Log.e("result", "" + result);
                        consumRecordExinfo = GsonUtil.create().fromJson(result,
                                ConsumRecordExinfo.class);
                        if (consumRecordExinfo.isSuccess()) {
                            consumeList = consumRecordExinfo.getExtInfo()
                                    .getOrderList();
                            // Sorts by ConsumeRecord's own natural order and then reverses it, so
                            // the list shows that order descending.
                            Collections.sort(consumeList);
                            Collections.reverse(consumeList);
                            consumeAdapter = new MyAccount_ConsumAdapter(
                                    MyAccount_BonusActivity.this, consumeList);
                            myaccount_bonus_list.setAdapter(consumeAdapter);

                        } else {
                            ToastUtil.showToast(MyAccount_BonusActivity.this,
                                    consumRecordExinfo.getMsg());
                        }
                        break;
                    // Same network-failure toast as the task handler; the dialog is still
                    // dismissed below.
                    case 1:
                        ToastUtil.showToast(MyAccount_BonusActivity.this, "请检查网络");
                        break;
                    default:
                        break;
                }
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }

            ;
        };
        SendData.post("http://shop.example/APPMarket/getOrderList", mapParams, mapHeaders, handlerOrder);
    }

    /**
     * Loads questionnaires the user published; the body carries only uid, without awardType.
     */
    private void relequestion_record() {
        if (!MyAccount_BonusActivity.this.isFinishing()) {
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
        // 创建Handler
        handlerqusetion = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        c_qusetionExinfo = GsonUtil.create().fromJson(result,
                                C_qusetionRecordExinfo.class);
                        if (c_qusetionExinfo.isSuccess()) {
                            c_qusetionList = c_qusetionExinfo.getExtInfo()
                                    .getMQList();
                            // Uses C_questionnaireRecord's own natural order, reversed, so the
                            // list shows that order descending.
                            Collections.sort(c_qusetionList);
                            Collections.reverse(c_qusetionList);
                            c_qusetionAdapter = new MyAccount_CqusetionAdapter(
                                    MyAccount_BonusActivity.this, c_qusetionList);
                            // Replaces the list's adapter with one over the reversed list; a
                            // failed result leaves the list empty and shows the server message
                            // instead.
                            myaccount_bonus_list.setAdapter(c_qusetionAdapter);

                        } else {
                            ToastUtil.showToast(MyAccount_BonusActivity.this,
                                    c_qusetionExinfo.getMsg());
                        }
                        break;
                    case 1:
                        ToastUtil.showToast(MyAccount_BonusActivity.this, "请检查网络");
                        break;
                    default:
                        break;
                }
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }

            ;
        };
        SendData.post("http://csurvey.example:82/MemberQuestionnaire/getMQList", mapParams, mapHeaders, handlerqusetion);
    }

}
