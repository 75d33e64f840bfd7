/*
 * Binds a questionnaire award row: title, the reward by award type, the creation day, and the
 * audit state with its colour on the state line.
 */
package com.Nk.cn.widget;

import android.content.Context;

import com.Nk.cn.util.StringUtils;
import com.bririnix.model.Award;

import java.util.List;

/**
 * 答卷记录: questionnaire awards with their audit state (1 已入账, -1 审核中, 0 不通过).
 */
public class MyAccount_questionAdapter extends MyAccountRecordAdapter<Award> {

	public MyAccount_questionAdapter(Context context, List<Award> list) {
		super(context, list);
	}

	@Override
	protected void bind(Award award, ViewHolder holder) {
		holder.title.setText(award.getQuestionTitle());
		// Type 1 uses the one-argument format, type 2 format(unitNum, 0), type 3 a fixed label;
		// other types clear the amount.
		if (award.getAwardType() == 1) {
			holder.money.setText(StringUtils.format(award.getUnitNum()) + award.getUnitTypeName());
		} else if (award.getAwardType() == 2) {
			holder.money.setText(StringUtils.format(award.getUnitNum(), 0) + award.getUnitTypeName());
		} else if (award.getAwardType() == 3) {
			holder.money.setText("实物");
		} else {
			holder.money.setText("");
		}
		holder.date.setText(day(award.getCreateTime()));
		// A status other than 1, -1 or 0 sets nothing, leaving the state line hidden and the row
		// black as the base getView left it.
		if (award.getAuditStatus() == 1) {
			setColor(holder, COLOR_DONE);
			setNo(holder, "已入账");
		} else if (award.getAuditStatus() == -1) {
			setColor(holder, COLOR_AUDIT);
			setNo(holder, "审核中");
		} else if (award.getAuditStatus() == 0) {
			setColor(holder, COLOR_FAILED);
			setNo(holder, "不通过");
		}
	}
}
