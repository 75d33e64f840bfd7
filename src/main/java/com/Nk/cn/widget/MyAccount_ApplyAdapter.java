/*
 * Binds a withdrawal row: amount as the number joined to the unit name, the creation day as date,
 * title and colour from the apply status, and the application number on the state line.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.bririnix.model.AwardApply;

import java.util.List;

/**
 * 提现记录: withdrawal applications with their state (2 已入账, 0/1 审核中, -1 未通过).
 */
public class MyAccount_ApplyAdapter extends MyAccountRecordAdapter<AwardApply> {

	public MyAccount_ApplyAdapter(Context context, List<AwardApply> list) {
		super(context, list);
	}

	@Override
	protected void bind(AwardApply apply, ViewHolder holder) {
		holder.money.setText(apply.getSumUnitNum() + apply.getUnitTypeName());
		holder.date.setText(day(apply.getCreateTime()));
		String state;
		// Status 2 is booked; 0 and 1 are under review; every other value falls to the last
		// branch.
		if (apply.getApplyStatus() == 2) {
			state = "已入账";
			setColor(holder, COLOR_DONE);
		} else if (apply.getApplyStatus() == 1 || apply.getApplyStatus() == 0) {
			state = "审核中";
			setColor(holder, COLOR_AUDIT);
		} else {
			state = "未通过";
			setColor(holder, COLOR_FAILED);
		}
		// Only -1 adds the refund note and reason; any other unknown status gets the plain title.
		if (apply.getApplyStatus() == -1) {
			holder.title.setText("申请兑换" + apply.getSumUnitNum() + apply.getUnitTypeName()
					+ state + ",金额已返还\"我的账户\"中.\n失败原因："
					+ (apply.getReason() != null ? apply.getReason() : ""));
		} else {
			holder.title.setText("申请兑换" + apply.getSumUnitNum() + apply.getUnitTypeName()
					+ state);
		}
		// The state line is shown for every application, with its number.
		setNo(holder, "申请编号：" + apply.getApplyNo());
	}
}
