/*
 * Shows the user agreement page in a web view via showWebPage, with a title bar and a back button.
 */
package com.Nk.cn.activity;

import android.os.Bundle;

/**
 * 用户协议（注册界面打开）
 */
public class AggreetmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册前打开，尚无登录信息
		showWebPage("用户协议", "http://www.app-host.example/html5/other/agreement.aspx");
	}
}
