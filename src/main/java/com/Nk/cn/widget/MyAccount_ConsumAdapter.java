/*
 * Binds a cash consumption row: title, amount with a leading minus and 元, and the creation day;
 * the colour stays black and the state line stays hidden.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.Nk.cn.util.StringUtils;
import com.bririnix.model.ConsumeRecord;

import java.util.List;

/**
 * 消费记录 (现金): orders paid from the cash balance.
 */
public class MyAccount_ConsumAdapter extends MyAccountRecordAdapter<ConsumeRecord> {

	public MyAccount_ConsumAdapter(Context context, List<ConsumeRecord> list) {
		super(context, list);
	}

	@Override
	protected void bind(ConsumeRecord record, ViewHolder holder) {
		holder.title.setText(record.getTitle());
		holder.money.setText("-" + StringUtils.format(record.getAmount()) + "元");
		holder.date.setText(day(record.getCreateTime()));
	}
}
