/*
 * Shows a dialog with a message line and a progress bar, built from the toast_view layout. Both
 * constructors call init, which blocks user cancelling and then inflates and resets the views, so
 * the setters can be used right after construction. createLoadingDialog builds one with the
 * loading_dialog style.
 */
package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

public class DDZProgressDialog extends Dialog {

	/**
	 * Stays null until initView runs; the setters below dereference these fields without checks.
	 */
	private TextView message = null;// 消息
	private ProgressBar progress = null;// 进度条

	public DDZProgressDialog(Context context) {
		super(context);
		init();
	}

	public DDZProgressDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public static DDZProgressDialog createLoadingDialog(Context context) {
		DDZProgressDialog dialog = new DDZProgressDialog(context,
				R.style.loading_dialog);

		return dialog;
	}

	/**
	 * The user cannot close the dialog with the back key or by touching outside it, so code must
	 * call dismiss, hide or cancel.
	 */
	public void init() {

		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

		this.initView();
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// The content view must be set before findViewById, otherwise both lookups find nothing
		// and the next lines throw.
		this.setContentView(R.layout.toast_view);
		this.message = (TextView) this.findViewById(R.id.toast_txt);
		this.progress = (ProgressBar) this.findViewById(R.id.toast_progress);
		this.message.setText("");
		this.progress.setProgress(0);
		this.progress.setVisibility(View.VISIBLE);
	}

	/**
	 * 进度条是否显示
	 * 
	 * @param v
	 */
	public void setProgressVisible(boolean v) {
		// GONE, not INVISIBLE, so the hidden bar gives up its layout space and the message can use
		// it.
		this.progress.setVisibility(v == true ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置对话框中的消息
	 * 
	 * @param msg
	 */
	public void setMessage(String msg) {
		this.message.setText(msg);
	}

	/**
	 * 设置进度
	 * 
	 * @param pos
	 */
	public void setProgress(int pos) {
		this.progress.setProgress(pos);
	}

	public void cancel() {
		super.cancel();
	}

	public void dismiss() {
		super.dismiss();
	}

	public void hide() {
		super.hide();
	}

	public void show() {
		super.show();
	}
}
