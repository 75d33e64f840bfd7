/*
 * Binds a daily points row: title, a plus-prefixed amount through format(scoreNum, 0) with 积分, and
 * the creation day, always in the booked colour.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.Nk.cn.util.StringUtils;
import com.bririnix.model.EverScore;

import java.util.List;

/**
 * 日常积分记录: points earned by sign-in, shares and the like.
 */
public class MyAccount_ScoreAdapter extends MyAccountRecordAdapter<EverScore> {

	public MyAccount_ScoreAdapter(Context context, List<EverScore> list) {
		super(context, list);
	}

	@Override
	protected void bind(EverScore score, ViewHolder holder) {
		holder.title.setText(score.getTitle());
		holder.money.setText("+" + StringUtils.format(score.getScoreNum(), 0) + "积分");
		holder.date.setText(day(score.getCreateTime()));
		// Applied after the base reset to black, so every row here uses the booked colour.
		setColor(holder, COLOR_DONE);
	}
}
