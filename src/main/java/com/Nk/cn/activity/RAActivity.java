/*
 * Screen with two radio tabs, rankings and achievements, each showing one of two layouts.
 * initViews checks the rankings tab, which fires onCheckedChanged and shows rankings first. Each
 * tab creates its helper (RankingsActivity or AchievementsActivity, given this activity) the first
 * time it is shown and keeps it for later switches.
 */
package com.Nk.cn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.zenrelor.surveyapp.R;

public class RAActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private RadioButton btnAchievement = null; //成就
    private RadioButton btnRankings = null; //排行榜
    private RelativeLayout achievementLayout = null; //成就
    private RelativeLayout rankingsLayout = null; //排行榜
    private RankingsActivity rankingsActivity = null;
    private AchievementsActivity achievementsActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ra);
        init();
        initViews();
    }

    private void init() {
        setTitle("排行榜与成就");
        setBackBtn();
    }

    private void initViews() {
        btnRankings = (RadioButton)findViewById(R.id.btnRankings);
        btnRankings.setOnCheckedChangeListener(this);

        btnAchievement = (RadioButton)findViewById(R.id.btnAchievement);
        btnAchievement.setOnCheckedChangeListener(this);

        rankingsLayout = (RelativeLayout)findViewById(R.id.rankingsLayout);
        achievementLayout = (RelativeLayout)findViewById(R.id.achievementLayout);

        // The listener fires at once, so both listeners and both layouts must be set up before
        // this line.
        btnRankings.setChecked(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btnRankings:
                // The visibility check ignores isChecked. When setChecked(false) on the other
                // button calls back into this method, that button's layout is still visible, so
                // the call does nothing and cannot recurse.
                if (rankingsLayout.getVisibility() != View.VISIBLE) {
                    btnAchievement.setChecked(false);
                    btnAchievement.setSelected(false);
                    btnRankings.setSelected(true);

                    achievementLayout.setVisibility(View.GONE);
                    rankingsLayout.setVisibility(View.VISIBLE);
                    if (rankingsActivity == null) {
                        rankingsActivity = new RankingsActivity(RAActivity.this);
                    }
                }
                break;
            case R.id.btnAchievement:
                if (achievementLayout.getVisibility() != View.VISIBLE) {
                    btnRankings.setChecked(false);
                    btnAchievement.setSelected(true);
                    btnRankings.setSelected(false);

                    achievementLayout.setVisibility(View.VISIBLE);
                    rankingsLayout.setVisibility(View.GONE);
                    if (achievementsActivity == null) {
                        achievementsActivity = new AchievementsActivity(RAActivity.this);
                    }
                }
                break;
        }
    }
}
