/*
 * Account summary for one user, with money totals as doubles, score counters as longs, lock and
 * update metadata, and a rank name. It extends BaseResultInfo, so a single object carries both the
 * shared result fields and the account data, and it adds Serializable on top.
 */
package com.bririnix.model;

import com.bririnix.common.Param.BaseResultInfo;

import java.io.Serializable;
import java.util.Date;

public class UserAccount extends BaseResultInfo implements Serializable {
	private static final long serialVersionUID = 6077119721609924221L;
	
	protected long userId;
    /**
     * Money amounts are double, so sums and comparisons carry binary floating-point rounding: for
     * example, 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
     */
    protected double totalAmount;
    /**
     * Unlike the string time stamps in AwardApply, this update time is a java.util.Date.
     */
    protected Date updateTime;
    protected int updateUserId;
    protected String updateUserName;
    /**
     * isLocked is an int flag, and no value range is enforced here.
     */
    protected int isLocked;
    protected long tick;
    protected long currentScore;
    protected long totalScore;
    protected double chargeAmount;
    protected double allAmount;
    protected double auditAmount;
    protected double chargedAmount;
    protected String rankName;
	
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public int getUpdateUserId() {
		return updateUserId;
	}
	public void setUpdateUserId(int updateUserId) {
		this.updateUserId = updateUserId;
	}
	public String getUpdateUserName() {
		return updateUserName;
	}
	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}
	public int getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	public long getTick() {
		return tick;
	}
	public void setTick(long tick) {
		this.tick = tick;
	}
	public long getCurrentScore() {
		return currentScore;
	}
	public void setCurrentScore(long currentScore) {
		this.currentScore = currentScore;
	}
	public long getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(long totalScore) {
		this.totalScore = totalScore;
	}
	public double getChargeAmount() {
		return chargeAmount;
	}
	public void setChargeAmount(double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
	public double getAllAmount() {
		return allAmount;
	}
	public void setAllAmount(double allAmount) {
		this.allAmount = allAmount;
	}
	public double getAuditAmount() {
		return auditAmount;
	}
	public void setAuditAmount(double auditAmount) {
		this.auditAmount = auditAmount;
	}
	public double getChargedAmount() {
		return chargedAmount;
	}
	public void setChargedAmount(double chargedAmount) {
		this.chargedAmount = chargedAmount;
	}
	/**
	 * Static accessor that returns the serialVersionUID constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getRankName() {
		return rankName;
	}
	public void setRankName(String rankName) {
		this.rankName = rankName;
	}
	
}
