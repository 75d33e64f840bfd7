/*
 * Gives app-wide access to the logged-in user's info and the system info, which live in static
 * fields of LoginActivity and MainActivity rather than in this object. One instance is created
 * lazily; the user getter reloads the saved login through LoginInfo when the static field is null.
 */
package com.Nk.cn.util;

import android.content.Context;

import com.Nk.cn.activity.LoginActivity;
import com.Nk.cn.activity.MainActivity;
import com.Nk.cn.db.LoginInfo;
import com.bririnix.common.Param.SysInfoResultInfo;
import com.bririnix.common.Param.UserLoginResultInfo;

/**
 * 全局变量: 登录信息与系统信息, 与 LoginActivity、MainActivity 的静态变量为同一份
 */
public class GlobalVarManager {
	private static GlobalVarManager instance;
	private Context context;

	private GlobalVarManager(Context context) {
		// Keeps the application context, not the caller's, so the singleton does not hold an
		// Activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Synchronized so concurrent first calls build one instance; later calls ignore their context
	 * argument.
	 */
	public static synchronized GlobalVarManager getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalVarManager(context);
		}
		return instance;
	}

	public UserLoginResultInfo getUserLoginResultInfo() {
		if (LoginActivity.userLoginResultInfo == null) {
			LoginActivity.userLoginResultInfo = LoginInfo.readUserInfo(context);
		}
		return LoginActivity.userLoginResultInfo;
	}

	public void setUserLoginResultInfo(UserLoginResultInfo userLoginResultInfo) {
		LoginActivity.userLoginResultInfo = userLoginResultInfo;
	}

	/**
	 * No fallback here: the result is null until MainActivity assigns its field.
	 */
	public SysInfoResultInfo getSysInfoResultInfo() {
		return MainActivity.sysInfoResultInfo;
	}
}
