/*
 * Callback with no-op defaults. The list overload forwards to complete(success), so overriding
 * only the single-argument form catches both.
 */
package com.Nk.cn.util;

import com.bririnix.model.UserAchievement;

import java.util.ArrayList;

/**
 * 成就加载的回调
 */
public class AchievementsManagerHandler {

	public void complete(boolean success) {
	}

	public void complete(boolean success, ArrayList<UserAchievement> userAchievements) {
		complete(success);
	}
}
