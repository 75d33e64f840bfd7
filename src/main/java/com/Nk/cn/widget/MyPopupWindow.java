/*
 * Popup windows that span the full width, take focus, use the AnimBottom animation style and have
 * a transparent background. One constructor wraps a caller's view. One also fixes the height. The
 * third inflates msg_view and fills in a title, content text, icon and button label; that button
 * closes the popup. Callers show it with the usual PopupWindow show methods.
 */
package com.Nk.cn.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

/**
 * 自定义PopupWindow
 * 
 */
@SuppressLint("ViewConstructor")
public class MyPopupWindow extends PopupWindow {
	/**
	 * Root view of the popup; every constructor assigns it before passing it to setContentView.
	 */
	private View mMenuView;

	/**
	 * 
	 * @param contentView
	 *            弹出窗口的内容View
	 */
	public MyPopupWindow(final View contentView) {
		mMenuView = contentView;
		// 设置弹出窗口的View
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 设置弹出窗口动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
	}

	/**
	 * 
	 * @param contentView
	 *            弹出窗口的内容View
	 * @param height
	 *            弹出窗口的高
	 */
	public MyPopupWindow(final View contentView, final int height) {
		mMenuView = contentView;
		// 设置弹出窗口的View
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 设置弹出窗口动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		// This call replaces the WRAP_CONTENT set above, so the popup gets the fixed height passed
		// in. For example, 600 gives a 600-pixel popup whatever the content's size.
		this.setHeight(height);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * title, content and bnt go straight into TextView.setText, and isSuccess picks the icon
	 * branch. The popup offers no callback besides closing.
	 */
	public MyPopupWindow(final Context context, final String title, String content, boolean isSuccess,
			String bnt) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's layout_ attributes have no parent to apply
		// to; the size comes from setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.msg_view, null);
		
		ImageView isSuccessView = (ImageView) mMenuView.findViewById(R.id.isSuccess);
		TextView contentView = (TextView) mMenuView.findViewById(R.id.content);
		TextView titleView = (TextView) mMenuView.findViewById(R.id.title);
		titleView.setText(title);
		Button cancleBtn = (Button) mMenuView.findViewById(R.id.cancle);
		
		cancleBtn.setText(bnt);
		if(isSuccess){
			isSuccessView.setImageResource(R.drawable.logo2);
		}else{
			isSuccessView.setImageResource(R.drawable.logo2);
		}
		contentView.setText(content);
		this.setContentView(mMenuView);
		
		// 设置弹出窗口的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获得焦点
		this.setFocusable(true);
		// 设置弹出窗口动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
		// The button's only action is closing this popup; callers that need a reaction must listen
		// for dismissal themselves.
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyPopupWindow.this.dismiss();
			}
		});
	}
}
