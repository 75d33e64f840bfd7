/*
 * Binds a points consumption row: title, amount with a leading minus through format(amount, 0) and
 * 积分, and the creation day; colour and state line keep the base defaults.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.Nk.cn.util.StringUtils;
import com.bririnix.model.ConsumeRecord;

import java.util.List;

/**
 * 消费记录 (积分): orders paid with points.
 */
public class MyAccount_ConsumScoreAdapter extends MyAccountRecordAdapter<ConsumeRecord> {

	public MyAccount_ConsumScoreAdapter(Context context, List<ConsumeRecord> list) {
		super(context, list);
	}

	@Override
	protected void bind(ConsumeRecord record, ViewHolder holder) {
		holder.title.setText(record.getTitle());
		holder.money.setText("-" + StringUtils.format(record.getAmount(), 0) + "积分");
		holder.date.setText(day(record.getCreateTime()));
	}
}
