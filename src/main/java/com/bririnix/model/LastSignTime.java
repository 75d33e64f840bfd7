package com.bririnix.model;

/**
 * The user's last daily sign-in, as kept in the LAST_SIGN_TIME table; all columns are text.
 */
public class LastSignTime extends BaseBean {
	private static final long serialVersionUID = -8290380376414337768L;
	private String userId;
	private String tick;
	private String last_sign;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTick() {
		return tick;
	}
	public void setTick(String tick) {
		this.tick = tick;
	}
	public String getLast_sign() {
		return last_sign;
	}
	public void setLast_sign(String last_sign) {
		this.last_sign = last_sign;
	}
}
