/*
 * Keeps three wheel indexes in step with a calendar date. The year index is the year minus
 * MIN_YEAR, the month index is the zero-based Calendar month, and the day index is the day minus
 * one. setDate moves the wheels to a Calendar, and updateDays rebuilds the day wheel when the year
 * or month changes. onClick turns the indexes back into text, and showAtLocation reloads the date
 * from that text before each opening.
 */
package com.Nk.cn.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 生日选择: a bottom popup with year / month / day wheels. It opens on the date the TextView
 * holds ("yyyy-MM-dd", else today) and submit writes the chosen date back in that form.
 */
@SuppressLint("ViewConstructor")
public class SelectBirthday extends PopupWindow implements View.OnClickListener {

	private static final int MIN_YEAR = 1900;

	private Context context;
	private View view;
	private WheelView year, month, day;
	private TextView btn_submit, btn_cancel;
	private TextView text;
	private int maxYear;

	public SelectBirthday(Context context, TextView text) {
		super(context);
		this.context = context;
		this.text = text;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.birthday, null);
		year = (WheelView) view.findViewById(R.id.year);
		month = (WheelView) view.findViewById(R.id.month);
		day = (WheelView) view.findViewById(R.id.day);
		btn_submit = (TextView) view.findViewById(R.id.submit);
		btn_cancel = (TextView) view.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

		// Years run from MIN_YEAR to the current year; later years are not offered.
		maxYear = Calendar.getInstance().get(Calendar.YEAR);
		year.setViewAdapter(new DateNumericAdapter(context, MIN_YEAR, maxYear));
		month.setViewAdapter(new DateNumericAdapter(context, 1, 12));

		// 年、月改变时更新当月天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		year.addChangingListener(listener);
		month.addChangingListener(listener);
		setDate(Calendar.getInstance());

		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		update();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A parse failure leaves the calendar at today; a lenient parse rolls text such as
			// 2001-13-01 over to 2002-01-01.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.parse(text.getText().toString()));
		} catch (ParseException e) {
			// not a date yet: today
		}
		setDate(calendar);
		super.showAtLocation(parent, gravity, x, y);
	}

	private void setDate(Calendar calendar) {
		// Clamps the year into the wheel's range, e.g. 1850 shows as 1900.
		int y = Math.min(Math.max(calendar.get(Calendar.YEAR), MIN_YEAR), maxYear);
		year.setCurrentItem(y - MIN_YEAR);
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day wheel is rebuilt first, so its day count matches the month being set.
		updateDays();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/**
	 * 天数随年月变化, 已选的日超出时取当月最后一天
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// Day 1 is set before the year and month, so a current day such as the 31st cannot roll
		// February over into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, MIN_YEAR + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Example: 31 selected, then April (30 days) gives 30; February 2001 gives 28.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays));
		day.setCurrentItem(curDay - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.submit:
			// Year index 100 is 2000, month index 0 is 01, day index 4 is 05, so the text reads
			// 2000-01-05 and parses again in showAtLocation.
			text.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", MIN_YEAR
					+ year.getCurrentItem(), month.getCurrentItem() + 1,
					day.getCurrentItem() + 1));
			dismiss();
			break;
		default:
			break;
		}
	}

	public class DateNumericAdapter extends NumericWheelAdapter {

		public DateNumericAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
			setTextSize(20);
		}
	}
}
