package com.bririnix.model;

/**
 * An achievement as one user has it: the catalog entry, the user, and the date the user
 * obtained it ("yyyy-MM-dd HH:mm:ss"; empty or null while not obtained).
 */
public class UserAchievement extends Achievement {
	private long userId;
	private String obtainedDate;
	
	public UserAchievement(Achievement achievement, long userId, String obtainedDate) {
		super(achievement);
		this.userId = userId;
		this.obtainedDate = obtainedDate;
	}
	
	public long getUserId() {
		return userId;
	}
	public String getObtainedDate() {
		return obtainedDate;
	}
	public boolean isObtained() {
		return obtainedDate != null && obtainedDate.length() > 0;
	}
}
