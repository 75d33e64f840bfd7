/*
 * Shows a prompt that touching outside cannot dismiss, with three choices. One opens this app's
 * store page. The other two save the current time in seconds and a duration into the
 * "showDialogTime" preferences, then close.
 */
package com.Nk.cn.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.Nk.cn.widget.ToastUtil;
import com.zenrelor.surveyapp.R;

public class CommActivity extends BaseActivity {

	private LinearLayout mXz;
	private LinearLayout mMm;
	private LinearLayout mHx;
	
	/**
	 * 15 × 24 × 60 × 60 = 1,296,000 seconds.
	 */
	private final long SECONDS_IN_15_DAYS = 15 * 24 * 60 * 60L;
	private SharedPreferences shPreferences;
	private String SHARE_FIRST = "showDialogTime";
	private SharedPreferences.Editor editor;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm);
		mContext = this;
		shPreferences = mContext.getSharedPreferences(SHARE_FIRST, Context.MODE_PRIVATE);
		setFinishOnTouchOutside(false);
		initFind();
		initData();
	}

	private void initFind() {
		mXz = (LinearLayout) findViewById(R.id.xz);
		mMm = (LinearLayout) findViewById(R.id.mm);
		mHx = (LinearLayout) findViewById(R.id.hx);
	}

	private void initData() {

		mXz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
				// Opening the market link throws when no app handles it; the catch shows a toast
				// saying no app market is installed.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
				} catch (Exception e) {
					ToastUtil
							.showToast(CommActivity.this, "您的手机上没有安装应用市场");
					e.printStackTrace();
				}
			}
		});

		mMm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录当前时间(s)
				long l = System.currentTimeMillis() / 1000;
				// "time" is in seconds, and "tm" holds the 15-day span, also in seconds.
				editor = shPreferences.edit();
				editor.putLong("time", l);
				editor.putLong("tm", SECONDS_IN_15_DAYS);
				// commit writes synchronously, so the values are saved before finish.
				editor.commit();
				finish();

			}
		});

		mHx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录当前时间(s)
				long l = System.currentTimeMillis() / 1000;
				editor = shPreferences.edit();
				editor.putLong("time", l);
				// Same as the previous choice, but stores this fixed value as "tm" in place of the
				// 15-day span.
				editor.putLong("tm", 23038732800000L);
				editor.commit();
				finish();

			}
		});
	}
}
