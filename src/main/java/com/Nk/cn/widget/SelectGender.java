/*
 * Lets the user pick one of two gender labels on a wheel inside a popup. On submit it writes the
 * chosen label into the TextView given to the constructor and closes; cancel closes and leaves the
 * text alone. The wheel's items come from strs through a nested adapter that sets the text size.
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

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 性别选择
 */
@SuppressLint("ViewConstructor")
public class SelectGender extends PopupWindow implements View.OnClickListener {

	private View view;
	private WheelView sex;
	private TextView btn_submit, btn_cancel;
	/**
	 * Caller's TextView that receives the chosen label on submit; it is written only then.
	 */
	private TextView text;
	private LayoutInflater inflater;
	private GenderAdapterWheel genderAdapter;
	/**
	 * Array order sets the wheel indices: index 0 is the first label and index 1 the second.
	 */
	private String[] strs = new String[]{"男","女"};
	private OnWheelChangedListener listener;

	public SelectGender(Context context, TextView text) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.gender, null);
		sex = (WheelView) view.findViewById(R.id.sex);

		this.text = text;
		btn_submit = (TextView) view.findViewById(R.id.submit);
		btn_cancel = (TextView) view.findViewById(R.id.cancel);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		genderAdapter = new GenderAdapterWheel(context, strs);
		
		sex.setViewAdapter(genderAdapter);

		// Empty body, so turning the wheel changes nothing; the selection is read only when submit
		// is pressed.
		listener = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
			}
		};
		sex.addChangingListener(listener);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.submit:
			// Turns the wheel's current index into its label, e.g. index 1 gives strs[1], the
			// second label, which then replaces the TextView's text.
			text.setText(genderAdapter.getItemText(sex.getCurrentItem()));
			dismiss();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Inner, not static, class, so each instance belongs to a SelectGender; it only adds a fixed
	 * text size of 25 to ArrayWheelAdapter.
	 */
	public class GenderAdapterWheel extends ArrayWheelAdapter {
		
	    public GenderAdapterWheel(Context context, Object[] items) {
	        super(context, items);
	        setTextSize(25);
	    }
	}

}
