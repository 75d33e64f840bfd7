/*
 * Shows the common problems page with the user's ocode appended. If the static login result is
 * null, saved login info is read first.
 */
package com.Nk.cn.activity;

import android.os.Bundle;

import com.Nk.cn.db.LoginInfo;

/**
 * 常见问题（侧边菜单与我的账户中的兑换说明打开）
 */
public class ComonProblemsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
		showWebPage("常见问题", "http://www.app-host.example/html5/other/problems.aspx?ocode="
				+ LoginActivity.userLoginResultInfo.getOcode());
	}
}
