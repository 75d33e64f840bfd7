/*
 * Fragment activity base with the same title and back button helpers as BaseActivity. Both look up
 * the ids title and back, so the content view must be set before calling them.
 */
package com.Nk.cn.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrelor.surveyapp.R;

/**
 * 含Fragment并带顶部导航栏（title、back）的界面基类
 */
public class BaseFragmentActivityNew extends FragmentActivity {

	public void setTitle(String titles) {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titles);
	}

	public void setBackBtn() {
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
