/*
 * Binds an accepted task record: title, reward formatted by unit type, the accept day as date, and
 * the audit state on the state line with its colour.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.Nk.cn.util.StringUtils;
import com.bririnix.model.CatTaskRecord;

import java.util.List;

/**
 * 喵任务记录: accepted tasks with their reward and audit state (0 进行中, 1 审核中, 2 审核通过, else
 * 已结束).
 */
public class MyAccount_CatTaskAdapter extends MyAccountRecordAdapter<CatTaskRecord> {

	public MyAccount_CatTaskAdapter(Context context, List<CatTaskRecord> list) {
		super(context, list);
	}

	@Override
	protected void bind(CatTaskRecord record, ViewHolder holder) {
		holder.title.setText(record.getTitle());
		double unitNum = record.getUnitnum();
		long unitType = record.getUnittype();
		// Types 1 and 3 use the one-argument StringUtils.format, types 2 and 4 use format(unitNum,
		// 0).
		if (unitType == 1) {
			holder.money.setText(StringUtils.format(unitNum) + "元");
		} else if (unitType == 2) {
			holder.money.setText(StringUtils.format(unitNum, 0) + "优点币");
		} else if (unitType == 3) {
			holder.money.setText(StringUtils.format(unitNum) + "个");
		} else if (unitType == 4) {
			holder.money.setText(StringUtils.format(unitNum, 0) + "积分");
		} else {
			// An unknown unit type clears the text, so a recycled row shows no old amount.
			holder.money.setText("");
		}
		holder.date.setText(day(record.getAccepttime()));
		switch (record.getAudit()) {
		case 0:
			// No colour is set here, so the row keeps the black set by the base getView.
			setNo(holder, "进行中");
			break;
		case 1:
			setColor(holder, COLOR_AUDIT);
			setNo(holder, "审核中");
			break;
		case 2:
			setColor(holder, COLOR_DONE);
			setNo(holder, "审核通过");
			break;
		// Any value other than 0, 1 or 2, negatives included, is shown as finished.
		default:
			setColor(holder, COLOR_FAILED);
			setNo(holder, "已结束");
			break;
		}
	}
}
