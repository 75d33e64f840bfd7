package com.bririnix.model;

/**
 * A task the user took (task/recolist item): the task itself and the user's state of it.
 */
public class MyCatTask {
	private CatTask miaotask;
	private String recoveryid;
	private int audit;
	private String accepttime;
	
	public CatTask getMiaotask() {
		return miaotask;
	}
	public String getRecoveryid() {
		return recoveryid;
	}
	public int getAudit() {
		return audit;
	}
	public void setAudit(int audit) {
		this.audit = audit;
	}
	public String getAccepttime() {
		return accepttime;
	}
}
