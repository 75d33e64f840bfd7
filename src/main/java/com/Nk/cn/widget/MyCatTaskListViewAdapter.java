/*
 * Lists CatTask objects in the item_cat_task row, recycled through a ViewHolder. Each row shows
 * the title, the accept day, the reward chosen by award and unit type, the audit state and an icon
 * picked by task type. The icon switches to its invalid variant when the task status is 3.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.StringUtils;
import com.bririnix.model.CatTask;
import com.zenrelor.surveyapp.R;

import java.util.List;

/**
 * 我的任务列表适配器: the user's accepted tasks in the row of CatTaskListViewAdapter (item_cat_task),
 * showing the accept date and the audit state in place of the remaining quota.
 */
public class MyCatTaskListViewAdapter extends BaseAdapter {

	private Context context;
	private List<CatTask> catTasksList;

	public MyCatTaskListViewAdapter(Context context, List<CatTask> catTasksList) {
		this.context = context;
		this.catTasksList = catTasksList;
	}

	@Override
	public int getCount() {
		return catTasksList.size();
	}

	@Override
	public Object getItem(int position) {
		return catTasksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cat_task,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_task_type = (ImageView) convertView.findViewById(R.id.iv_task_type);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			// The audit text goes into the count view and the reward into the money view of the
			// shared layout.
			viewHolder.audit = (TextView) convertView.findViewById(R.id.count);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.unitnum = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CatTask catTask = catTasksList.get(position);
		viewHolder.name.setText(catTask.getTitle());

		// 领取日期
		String date = catTask.getAccepttime();
		// Only a full-length value is cut; all but the last 9 characters are kept, so a
		// 19-character "2015-06-01 12:00:00" gives "2015-06-01".
		if (date != null && date.length() == DateUtils.DATE_TIME_LENGTH) {
			viewHolder.date.setText(date.substring(0, DateUtils.DATE_TIME_LENGTH - 9));
		} else {
			// Null or any other length shows "--".
			viewHolder.date.setText("--");
		}

		// 奖励
		if (catTask.getAwardtype() == 0) {
			viewHolder.unitnum.setText("奖励：无");
		} else {
			double unitNum = catTask.getUnitnum();
			long unitType = catTask.getUnittype();
			// Types 1 to 4 each set a suffix; here type 4 uses the one-argument format. Other unit
			// types set no text, so the view keeps what it last showed.
			if (unitType == 1) {
				viewHolder.unitnum.setText(StringUtils.format(unitNum) + "元");
			} else if (unitType == 2) {
				viewHolder.unitnum.setText(StringUtils.format(unitNum, 0) + "优点币");
			} else if (unitType == 3) {
				viewHolder.unitnum.setText(StringUtils.format(unitNum) + "个");
			} else if (unitType == 4) {
				viewHolder.unitnum.setText(StringUtils.format(unitNum) + "积分");
			}
		}

		// 审核状态 (0 进行中, 1 审核中, 2 通过, 3/4 结束)
		switch (catTask.getAudit()) {
		// Each case writes the text, so a recycled row never keeps an old state.
		case 0:
			viewHolder.audit.setText("进行中");
			break;
		case 1:
			viewHolder.audit.setText("审核中");
			break;
		case 2:
			viewHolder.audit.setText("审核通过");
			break;
		// Catches 3, 4 and any other value.
		default:
			viewHolder.audit.setText("已结束");
			break;
		}

		// Status 3 selects the invalid icon for every task type.
		boolean invalid = catTask.getStatus() == 3;
		// Only types 1 to 4 set an icon; other types leave the image the recycled view last
		// showed.
		switch (catTask.getMiaotasktype()) {
		case 1:
			viewHolder.iv_task_type.setImageResource(invalid ? R.drawable.task_type_other_invalid
					: R.drawable.task_type_other);
			break;
		case 2:
			viewHolder.iv_task_type.setImageResource(invalid ? R.drawable.task_type_register_invalid
					: R.drawable.task_type_register);
			break;
		case 3:
			viewHolder.iv_task_type.setImageResource(invalid ? R.drawable.task_type_download_invalid
					: R.drawable.task_type_download);
			break;
		case 4:
			viewHolder.iv_task_type.setImageResource(invalid ? R.drawable.task_type_image_invalid
					: R.drawable.task_type_image);
			break;
		}
		return convertView;
	}

	/**
	 * Holds one row's views, stored as the row's tag so findViewById runs only once per inflated
	 * row.
	 */
	private static class ViewHolder {
		private ImageView iv_task_type;
		private TextView name;
		private TextView audit;
		private TextView date;
		private TextView unitnum;
	}
}
