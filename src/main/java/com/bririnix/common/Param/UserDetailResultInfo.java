/*
 * Plain holder of ten profile strings, each with a getter and a setter, on top of the inherited
 * success flag and message. Fields missing from the reply stay null, and the setters let local
 * code overwrite any of them.
 */
package com.bririnix.common.Param;

/**
 * User profile reply of uinfo; UserDetail keeps a copy in the preferences.
 */
public class UserDetailResultInfo extends BaseResultInfo {
	private String portraitPhoto;
	private String sex;
	private String displayName;
	private String realName;
	/**
	 * Kept as text; no date format is checked here.
	 */
	private String birthday;
	private String mobile;
	/**
	 * The setters only assign, so a value set locally replaces the one from the reply without
	 * checks.
	 */
	private String payAccount;
	private String email;
	/**
	 * Both time fields stay as text; nothing here parses or orders them.
	 */
	private String modiFiedTime;
	private String payAccountUpdateTime;
	
	public String getPortraitPhoto() {
		return portraitPhoto;
	}
	public void setPortraitPhoto(String portraitPhoto) {
		this.portraitPhoto = portraitPhoto;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getModiFiedTime() {
		return modiFiedTime;
	}
	public void setModiFiedTime(String modiFiedTime) {
		this.modiFiedTime = modiFiedTime;
	}
	public String getPayAccountUpdateTime() {
		return payAccountUpdateTime;
	}
	public void setPayAccountUpdateTime(String payAccountUpdateTime) {
		this.payAccountUpdateTime = payAccountUpdateTime;
	}
}
