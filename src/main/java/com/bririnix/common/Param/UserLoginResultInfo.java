package com.bririnix.common.Param;

/**
 * Login reply (keys success, msg, userId, tick, ocode) and the signed-in user that
 * LoginInfo keeps: the name, the plain password and the login type are set locally.
 */
public class UserLoginResultInfo extends BaseResultInfo {
	private long userId;
	private long tick;
	private String userName;
	private String userPwd;
	private int loginType;
	private String ocode;
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getTick() {
		return tick;
	}
	public void setTick(long tick) {
		this.tick = tick;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public String getOcode() {
		return ocode;
	}
	public void setOcode(String ocode) {
		this.ocode = ocode;
	}
}
