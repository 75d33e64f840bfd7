package com.Nk.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Nk.cn.util.TimeUtils;
import com.zenrelor.surveyapp.R;

import java.util.List;

/**
 * 账户记录适配器 (base of the MyAccount_*Adapter lists): one record per row in the row layout
 * group_item_adapter - title (applyTitle), amount (applyMoney), date (applyDate) and a line for
 * the state or number (applyNo, hidden when a record has none).
 */
public abstract class MyAccountRecordAdapter<T> extends BaseAdapter {

	/** Colours of the account screen: booked, under review, refused. */
	protected static final int COLOR_DONE = Color.parseColor("#EB7C6A");
	protected static final int COLOR_AUDIT = Color.parseColor("#2892EC");
	protected static final int COLOR_FAILED = Color.BLACK;

	protected Context context;
	protected List<T> list;

	public MyAccountRecordAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item_adapter, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.applyTitle);
			holder.money = (TextView) convertView.findViewById(R.id.applyMoney);
			holder.date = (TextView) convertView.findViewById(R.id.applyDate);
			holder.no = (TextView) convertView.findViewById(R.id.applyNo);
			holder.money.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.no.setVisibility(View.GONE);
		setColor(holder, Color.BLACK);
		bind(list.get(position), holder);
		return convertView;
	}

	/** Fills the row's views from the record. */
	protected abstract void bind(T item, ViewHolder holder);

	protected static void setColor(ViewHolder holder, int color) {
		holder.title.setTextColor(color);
		holder.money.setTextColor(color);
		holder.date.setTextColor(color);
		holder.no.setTextColor(color);
	}

	/** Shows text in the state / number line. */
	protected static void setNo(ViewHolder holder, String text) {
		holder.no.setVisibility(View.VISIBLE);
		holder.no.setText(text);
	}

	/** yyyy-MM-dd of a server time, as the account screen shows it. */
	protected static String day(String time) {
		return TimeUtils.changeFrom(time).substring(0, 10);
	}

	protected static class ViewHolder {
		public TextView title;
		public TextView money;
		public TextView date;
		public TextView no;
	}
}
