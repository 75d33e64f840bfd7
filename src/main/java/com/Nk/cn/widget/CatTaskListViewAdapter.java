/*
 * Turns a list of CatTask objects into rows of the item_cat_task layout. getView reuses recycled
 * rows through a ViewHolder kept in the view tag, then fills each row in a fixed order: the
 * background and typeface from the clicked flag, a relative label from the start time, a reward
 * label from the award and unit types, and last either a delisted look or a remaining-count look,
 * each with its own task-type icon. The list is held by reference, so getCount and getView show
 * whatever the caller's list holds at the time of the call.
 */
package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.StringUtils;
import com.zenrelor.surveyapp.R;
import com.bririnix.model.CatTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CatTaskListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CatTask> catTasksList;
	private Context context;
	
	/**
	 * These three limits are in seconds because getView compares them with a difference of epoch
	 * seconds, found by dividing System.currentTimeMillis() by 1000.
	 */
	private long tenMinutes = 10*60;// 10分钟
	private long oneHour = 60 * 60;// 1小时
	private long oneDay = 60 * 60 * 24;// 24小时
	
	public CatTaskListViewAdapter(Context context, List<CatTask> catTasksList) {
		this.context = context;
		this.catTasksList = catTasksList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return catTasksList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means the ListView has no recycled row to offer, so a new row is
		// inflated and its child views are looked up once and cached in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_cat_task, parent, false);
			// The inflated root is cast directly, so the root element of item_cat_task must be a
			// RelativeLayout.
			viewHolder.rl = (RelativeLayout)convertView;
			viewHolder.iv_task_type = (ImageView) convertView.findViewById(R.id.iv_task_type);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.quota = (TextView) convertView.findViewById(R.id.count);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.unitnum = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 绑定数据
		CatTask catTask = catTasksList.get(position);
		if (catTask != null) {
			if(catTask.isClicked()){
				viewHolder.rl.setBackgroundColor(Color.parseColor("#F9DFDC"));
				viewHolder.name.setTypeface(null, Typeface.NORMAL); 
				viewHolder.date.setTypeface(null, Typeface.NORMAL); 
				viewHolder.quota.setTypeface(null, Typeface.NORMAL); 
				viewHolder.unitnum.setTypeface(null, Typeface.NORMAL); 
			}else{
				viewHolder.rl.setBackgroundColor(Color.parseColor("#F9F2F1"));
			}
			
			int tasktype = catTask.getMiaotasktype();
			String name = catTask.getTitle();
			String date = catTask.getBegintime();
			
			viewHolder.name.setText(name);
			
			// Only a start time of exactly DateUtils.DATE_TIME_LENGTH characters is parsed; a null
			// value or any other length shows "--".
			if(date != null && date.length() == DateUtils.DATE_TIME_LENGTH){
				try {
					long currentTime = System.currentTimeMillis()/1000;
					// SimpleDateFormat parses in the device's default time zone, so the elapsed
					// time is only correct if begintime was written in that zone.
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    Date da = dateFormat.parse(date);
				    long times = da.getTime() /1000;
				    System.out.print("Format To times:" + da.getTime());
				    // Example: an age of 1500 s falls in the 600..3600 band, and 1500/60 = 25
				    // gives "25分钟前". A start time in the future gives a negative age, which lands
				    // in the "刚刚" branch.
				    if((currentTime-times)<tenMinutes){
				    	viewHolder.date.setText("刚刚");
				    }else if(tenMinutes<=(currentTime-times) && (currentTime-times) <=oneHour){
				    	// The integer division already floors the value before Math.round sees it,
				    	// so 659 s shows 10 minutes, not 11.
				    	viewHolder.date.setText((Math.round((currentTime-times)/60))+"分钟前");
				    }else if(oneHour<(currentTime-times) && (currentTime-times) <=oneDay){
				         // Example: 9000 s / 60 = 150 minutes, and 150 / 60 = 2 hours, so the
				         // label reads "2小时前".
				         long hour=Math.round(((currentTime-times)/60)/60);
				    	viewHolder.date.setText(hour+"小时前");
				    }else if((currentTime-times)>oneDay){
				    	// For anything older than a day, the last nine characters are cut off. For
				    	// the parsed pattern these are the space and HH:mm:ss, which leaves
				    	// yyyy-MM-dd.
				    	viewHolder.date.setText(date.substring(0, DateUtils.DATE_TIME_LENGTH-9));
				    }
				} catch (ParseException e) {
				    e.printStackTrace();
				}
			}else{
				viewHolder.date.setText("--");
			}
			
			// An award type of 0 means no reward. Otherwise unittype chooses the suffix, and a
			// unit type outside 1 to 4 leaves the text as it was.
			if(catTask.getAwardtype() == 0){
				viewHolder.unitnum.setText("奖励：无");
			}else{
				Double unitNum = catTask.getUnitnum();
				Long unitType = catTask.getUnittype();
				if(unitType.longValue() == 1){
					viewHolder.unitnum.setText(StringUtils.format(unitNum.doubleValue())+"元");  // 单位为人民币
				}else if(unitType.longValue() == 2){
					viewHolder.unitnum.setText(StringUtils.format(unitNum.doubleValue(), 
							0)+"优点币");
				}else if(unitType.longValue() == 3){
					viewHolder.unitnum.setText(StringUtils.format(unitNum.doubleValue())+"个");
				}else if(unitType.longValue() == 4){
					viewHolder.unitnum.setText(StringUtils.format(unitNum.doubleValue())+"积分");
				}
			}

			// This step runs after the clicked-state background is set, so a delisted task (status
			// 3) always gets the darker background, whether it was clicked or not.
			if(catTask.getStatus() == 3){
				viewHolder.rl.setBackgroundColor(Color.parseColor("#CEA9A3"));
				viewHolder.quota.setText("已下架");
				viewHolder.quota.setTextColor(Color.parseColor("#996862"));
				viewHolder.date.setTextColor(Color.parseColor("#996862"));
				viewHolder.unitnum.setTextColor(Color.parseColor("#996862"));
				switch (tasktype) {
				case 1:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_other_invalid)); // 其它任务
					break;
				case 2:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_register_invalid)); // 注册任务
					break;
				case 3:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_download_invalid)); // 下载任务
					break;
				case 4:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_image_invalid)); // 上传图片任务
				break;
				}
			}else{
				viewHolder.quota.setTextColor(Color.parseColor("#888888"));
				viewHolder.date.setTextColor(Color.parseColor("#888888"));
				viewHolder.unitnum.setTextColor(Color.parseColor("#E94E33"));
				int count,other;
				// Example: quota 100, accepted 30 and invalid 5 give 100 - 30 + 5 = 75, so the
				// label reads "剩余75".
				count = catTask.getQuota() - catTask.getAcceptcount();
				other = catTask.getInvalidcount();
				count = count+other;
				// The condition is the same as count < 0, so a negative remainder is shown as 0.
				if(count<=0&&count!=0){
					viewHolder.quota.setText("剩余0");
				}else{
					viewHolder.quota.setText("剩余"+count);
				}
				
				switch (tasktype) {
				case 1:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_other)); // 其它任务
					break;
				case 2:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_register)); // 注册任务
					break;
				case 3:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_download)); // 下载任务
					break;
				case 4:
					viewHolder.iv_task_type.setImageDrawable(context.getResources().getDrawable(R.drawable.task_type_image)); // 上传图片任务
				break;
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views found when a row is inflated, so a recycled row can be bound again
	 * without calling findViewById.
	 */
	private static class ViewHolder {
		private RelativeLayout rl;
		private ImageView iv_task_type;
		private TextView name;
		private TextView quota;
		private TextView date;
		private TextView unitnum;
	}
}
