package com.Nk.cn.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrelor.surveyapp.R;

/**
 * 加载中对话框
 */
public class ProgressD {

	/**
	 * Builds (does not show) a loading dialog with the loading_dialog theme. Callers show and
	 * dismiss it around their requests; the back key closes it, a tap outside does not.
	 */
	public static Dialog createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
