/*
 * Binds a published questionnaire row: title, its cost with a leading minus and 元, and the
 * creation day; colour stays black and no state line is shown.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.Nk.cn.util.StringUtils;
import com.bririnix.model.C_questionnaireRecord;

import java.util.List;

/**
 * 发问卷记录: questionnaires the user published, with what they cost.
 */
public class MyAccount_CqusetionAdapter extends MyAccountRecordAdapter<C_questionnaireRecord> {

	public MyAccount_CqusetionAdapter(Context context, List<C_questionnaireRecord> list) {
		super(context, list);
	}

	@Override
	protected void bind(C_questionnaireRecord record, ViewHolder holder) {
		holder.title.setText(record.getTitle());
		holder.money.setText("-" + StringUtils.format(record.getAmount()) + "元");
		holder.date.setText(day(record.getCreateTime()));
	}
}
