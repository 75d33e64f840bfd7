/*
 * Daily sign-in screen where the user drags an image over to the cat image to sign in. On creation
 * it reads the screen width, binds views and looks up a local score record of type 1 for the
 * current user; if one exists it switches to the signed-in look. The touch handler keeps the
 * dragged view between the left edge and the cat, and inside a vertical band centred in lin_Task.
 * On release it either snaps the view back or, if it reached the cat, shows the signed look and
 * calls sign. sign asks GetScore for score type 1, and its Handler saves the sign-in locally and
 * animates the points gained.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.db.DatabaseManagerScoreRecord;
import com.Nk.cn.util.GetScore;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;
import com.bririnix.common.Param.UserLoginResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskActivity extends BaseActivity {

    private ImageView tin;
    private ImageView e_tin;
    private ImageView cat;
    private LinearLayout desc;
    private TextView ts;
    /**
     * Raw screen coordinates of the previous touch event. They are reset after each move, so dx
     * and dy are deltas from the last event, not from the touch-down point.
     */
    private int lastX, lastY;//拖动
    private int screenWidth;
    private Animation animation;
    private TextView signScore;//每日签到获取的积分动画
    private RelativeLayout lin_Task;

    private int left;
    /**
     * The move handler writes right to this field while left, top and bottom stay local, because
     * ACTION_UP reads right to decide whether the drag reached the cat.
     */
    private int right;// 拖动中view的右边位置
    private int top;
    private int bottom;

    private int dx;
    private int dy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_task);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Used as the right-hand drag limit, minus the cat's width.
        screenWidth = dm.widthPixels;//屏幕宽度
        initFind();
        initEvent();
    }

    private void initFind() {
        tin=(ImageView) findViewById(R.id.tin);
        e_tin=(ImageView) findViewById(R.id.e_tin);
        cat=(ImageView) findViewById(R.id.cat);
        desc=(LinearLayout) findViewById(R.id.desc);
        ts=(TextView) findViewById(R.id.ts);
        lin_Task = (RelativeLayout) findViewById(R.id.lin_Task);
        signScore = (TextView) findViewById(R.id.signScore);
        setTitle("我的任务");
        setBackBtn();
        checkHasSigned();
        animation= AnimationUtils.loadAnimation(this, R.anim.nn);//每日签到获得积分时的渐变消失动画
    }

    private void checkHasSigned() {
        GlobalVarManager gvm = GlobalVarManager.getInstance(this);
        UserLoginResultInfo userLoginResultInfo = gvm.getUserLoginResultInfo();
        long uid = userLoginResultInfo.getUserId();
        // Type 1 is the same code passed to getScore and insertData, so this finds today's sign-in
        // recorded by the sign handler.
        boolean hasSign = new DatabaseManagerScoreRecord(this).didGetScore(1, uid);
        upDateSignView(hasSign);
    }

    /**
     * 更新签到视图
     *
     * @param hasSignin 是否已经签过到
     */
    public void upDateSignView(boolean hasSignin) {

        // Only switches to the signed look; false leaves the layout as it was inflated.
        if (hasSignin) {
            e_tin.setImageDrawable(getResources().getDrawable(R.drawable.tin));
            cat.setImageDrawable(getResources().getDrawable(R.drawable.task_cat2));
            tin.setVisibility(View.INVISIBLE);
            ts.setText("今日已签到");
            desc.setVisibility(View.INVISIBLE);
        }
    }

    private void sign() {

        // msg.what 0 is a server reply, 1 a network failure and 2 a sign-in already made.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            String string =msg.getData().getString("result");
                            JSONObject jsonObject =new JSONObject(string);

                            // getString throws JSONException when "success" is missing, and the
                            // catch below handles it; only the exact string "true" counts as
                            // success.
                            if (jsonObject.getString("success").equals("true")) {
                                // Recorded locally so checkHasSigned shows the signed look next
                                // time the screen opens.
                                new DatabaseManagerScoreRecord(MyTaskActivity.this).insertData(1, GlobalVarManager.getInstance(MyTaskActivity.this).getUserLoginResultInfo().getUserId());
                                signScore.setVisibility(View.VISIBLE);
                                signScore.startAnimation(animation);//每日签到获得积分时的渐变消失动画
                                signScore.setText("+" + jsonObject.getString("score"));
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        signScore.setVisibility(View.GONE);
                                    }
                                };
                                // Hides the "+score" label 1000 ms after it appears.
                                new Handler().postDelayed(r, 1000);
                            } else {
                                String message = jsonObject.getString("msg");
                                ToastUtil.showToast(MyTaskActivity.this,message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after any what-0 reply, including a failed or unparseable one, so
                        // the drag target stays hidden.
                        upDateSignView(true);
                        break;
                    case 1:
                        ToastUtil.showToast(MyTaskActivity.this, "请检查网络");
                        break;
                    case 2://用户已经签过到了
                        upDateSignView(true);
                        String msgSigned = "您今天已经签过到了喵～";
                        ToastUtil.showToast(MyTaskActivity.this,msgSigned);
                        break;
                }
                super.handleMessage(msg);
            }
        };

        new GetScore(this, handler).getScore(1);
    }

    private void initEvent() {
        tin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Half the vertical space left around the dragged view: with lin_Task 300 px and
                // tin 100 px, heig is 100, so top is held at 100 and bottom at 200.
                int heig = (lin_Task.getHeight()- tin.getHeight())/2;
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;

                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        // Each clamp moves the opposite edge with it, so the view keeps its width
                        // and height.
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }

                        // The view may not pass the cat's left edge: with a 1080 px screen and a
                        // 200 px cat, right stops at 880.
                        if (right > screenWidth-cat.getWidth()) {
                            right = screenWidth-cat.getWidth();
                            left = right - v.getWidth();
                        }
                        if (top < heig) {
                            top =heig;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > lin_Task.getHeight() -heig) {
                            bottom = lin_Task.getHeight() -heig;
                            top = bottom - v.getHeight();
                        }

                        v.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release counts as a sign-in only if right got within the view's width of
                        // the cat edge: with the limit 880 and tin 100 px, any right below 780
                        // snaps back to x 5.
                        if (right < screenWidth-cat.getWidth() - tin.getWidth()){
                            v.layout(5, heig, tin.getWidth(), lin_Task.getHeight() - heig);
                        } else {
                            e_tin.setImageDrawable(getResources().getDrawable(R.drawable.tin));
                            cat.setImageDrawable(getResources().getDrawable(R.drawable.task_cat2));
                            tin.setVisibility(View.INVISIBLE);
                            ts.setText("今日已签到");
                            desc.setVisibility(View.INVISIBLE);
                            // The signed look is set before sign(), so it shows before the server
                            // replies.
                            sign();
                        }
                        break;
                }
                // Returning true consumes every event, so this listener keeps receiving MOVE and
                // UP after DOWN.
                return true;
            }
        });
    }

}
