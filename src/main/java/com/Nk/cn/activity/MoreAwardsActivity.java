/*
 * Shows the invitation rewards page with the user's ocode appended. If the static login result is
 * null, saved login info is read first.
 */
package com.Nk.cn.activity;

import android.os.Bundle;

import com.Nk.cn.db.LoginInfo;

/**
 * 邀请奖励规则（我的邀请码中的查看更多奖项打开）
 */
public class MoreAwardsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(this);
		}
		showWebPage("邀请奖励", "http://www.app-host.example/html5/other/awards.aspx?ocode="
				+ LoginActivity.userLoginResultInfo.getOcode());
	}
}
