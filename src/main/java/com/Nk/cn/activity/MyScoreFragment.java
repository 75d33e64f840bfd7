/*
 * Shows the logged-in user's score totals on one page of the account pager and sends taps on its
 * task and prize rows elsewhere. onCreateView inflates the layout, binds the views, and builds the
 * request parameters (uid) and headers (tick) from the stored login result. upDateAll posts those
 * to the account-info service, and a Handler fills the total, usable and used score fields from
 * the JSON reply, then passes totals to the main activity's achievement check. Visibility changes
 * broadcast a lotteryCode of 6 or 7 to the account screen, and the gift and lottery buttons move
 * its pager to page 3.
 */
package com.Nk.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.util.StringUtils;
import com.Nk.cn.util.network.SendData;
import com.Nk.cn.widget.ToastUtil;
import com.androidframework.GsonUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;
import com.bririnix.model.UserAccount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreFragment extends BaseFragmet implements View.OnClickListener{

    /**
     * Replaced each time a what-0 reply arrives, whether or not the reply reports success; its
     * fields are read only on success.
     */
    private UserAccount userAccount;
    /**
     * Copied from MyAccountActivity's static field when the view is created; it can be null, so
     * upDateAll checks it before the achievement call.
     */
    private MainActivity mainActivity = null;
    private View view;
    private LinearLayout every_total;//每日任务
    private LinearLayout AnsQusetion_total;//答题任务
    private LinearLayout cattask_total;//猫咪任务
    private LinearLayout consume_total;//消费任务
    private TextView totalscore;//积分总数
    private TextView currentscore;//可使用积分
    private TextView intergAmounted;//已使用积分
    /**
     * Shared by onClick and setUserVisibleHint; each use builds a fresh Intent first, so extras
     * never carry over.
     */
    private Intent intent;
    private Button gift;//领取奖品
    private Button Lottery;//抽奖
    /**
     * A new Handler is made on every upDateAll call, so each request gets its own callback.
     */
    private Handler handlerAccInfo;//用户账号信息

    /**
     * The section number is stored in the arguments under "sectionNumber"; nothing in this file
     * reads it back.
     */
    public static MyScoreFragment newInstance(int sectionNumber) {
        MyScoreFragment fragment = new MyScoreFragment();
        Bundle args = new Bundle();
        args.putInt("sectionNumber", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_total,container,false);
        mainActivity = MyAccountActivity.mainActivity;
        // init must run before initEvent, because initEvent attaches listeners to the views that
        // init looks up.
        init();
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches once the host activity exists; setUserVisibleHint can fetch again, so a page may
        // send more than one request.
        upDateAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible: refresh the scores, then broadcast lotteryCode 6 to the account screen; hidden:
        // broadcast 7 and skip the fetch.
        if (isVisibleToUser) {
            upDateAll();
            intent = new Intent("MyAccountActivityOnActivityResult");
            intent.putExtra("lotteryCode", 6);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }else {
            intent = new Intent("MyAccountActivityOnActivityResult");
            intent.putExtra("lotteryCode", 7);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    private void init(){
        GlobalVarManager gvm = GlobalVarManager.getInstance(getContext());
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();

        every_total=(LinearLayout) view.findViewById(R.id.every_total);
        AnsQusetion_total=(LinearLayout) view.findViewById(R.id.AnsQusetion_total);
        cattask_total=(LinearLayout) view.findViewById(R.id.cattask_total);
        consume_total=(LinearLayout) view.findViewById(R.id.consume_total);

        totalscore=(TextView) view.findViewById(R.id.totalscore);
        currentscore=(TextView) view.findViewById(R.id.currentscore);
        intergAmounted=(TextView) view.findViewById(R.id.intergAmounted);
        gift= (Button) view.findViewById(R.id.gift);
        Lottery=(Button) view.findViewById(R.id.Lottery);

        // Needs a stored login result. The id goes out as the "uid" parameter and the tick as a
        // "tick" header, both as strings.
        String userId = String.valueOf(userLoginResultInfo.getUserId());
        String tick = String.valueOf(userLoginResultInfo.getTick());
        mapParams=new HashMap<String, String>();
        mapParams.put("uid", userId);
        mapHeaders=new HashMap<String, String>();
        mapHeaders.put("tick", tick);


    }

    private void initEvent() {
        every_total.setOnClickListener(this);
        AnsQusetion_total.setOnClickListener(this);
        cattask_total.setOnClickListener(this);
        consume_total.setOnClickListener(this);
        gift.setOnClickListener(this);
        Lottery.setOnClickListener(this);
    }

    /**
     * Gift and Lottery both switch the account pager to page 3; Lottery first broadcasts
     * lotteryCode 5 on a different action. The four rows open the score detail screen with type 2
     * for daily, 1 for answering, 3 for cat and 4 for consumption tasks.
     */
    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
            case R.id.gift:
                    MyAccountActivity.mainActivity.updateView(3);
                    MyAccountActivity.mainActivity.myViewPager.setCurrentItem(3);
                break;
            case R.id.Lottery:
                intent = new Intent("IntegralMallActivityOnActivityResult");
                intent.putExtra("lotteryCode", 5);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                MyAccountActivity.mainActivity.updateView(3);
                MyAccountActivity.mainActivity.myViewPager.setCurrentItem(3);

                break;
            case R.id.every_total:
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.AnsQusetion_total:
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.cattask_total:
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.consume_total:
                intent.setClass(getActivity(), MyAccount_scoreActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }
    }

    /**
     * The Handler reads msg.what: 0 carries the reply string under "result" in the bundle, and 1
     * means the request failed, which shows a network toast.
     */
    public void upDateAll(){
        handlerAccInfo = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        result = msg.getData().getString("result");
                        // Parsed before the success check, so the account object exists even for a
                        // failure reply.
                        userAccount = GsonUtil.create().fromJson(result, UserAccount.class);
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json != null) {
                                String success = json.optString("success");
                                // optString gives an empty string for a missing key, so a reply
                                // with no "success" field takes the failure branch.
                                if(success != null && success.equals("true")){
                                    //显示用户积分信息
                                    totalscore.setText(StringUtils.formatl(userAccount.getTotalScore()));
                                    currentscore.setText("可使用\n" + (userAccount.getCurrentScore()));
                                    // Used score is total minus usable: total 120 and usable 80
                                    // show "已使用\n40".
                                    intergAmounted.setText("已使用\n" + ((userAccount.getTotalScore()) - (userAccount.getCurrentScore())));

                                    if (mainActivity != null) {
                                        float totalScore = userAccount.getTotalScore();
                                        float chargedAmount = userAccount.getChargedAmount();
                                        mainActivity.checkAchievements(true,totalScore,chargedAmount);
                                    }

                                }else {
                                    // The null fallback plus the isEmpty check means a toast
                                    // appears only when the reply carries a non-empty message.
                                    String message = json.optString("msg",null);
                                    if(message != null && !message.isEmpty()){
                                        ToastUtil.showToast(getActivity(), message);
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

        // The handler built above is passed in, and SendData's messages drive the switch above.
        SendData.post("http://api.example:8080/service/accinfo", mapParams, mapHeaders, handlerAccInfo);

    }

}
