/*
 * Serializable bean holding one award application: identifiers, payee details, status and export
 * codes, unit totals and time stamps kept as strings. Its fields are protected, so subclasses can
 * set them directly. Its natural ordering through Comparable compares only the createTime strings.
 */
package com.bririnix.model;

import android.annotation.SuppressLint;

import java.io.Serializable;

@SuppressLint("SimpleDateFormat")
public class AwardApply implements Serializable,Comparable<AwardApply> {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 4482079195158093120L;
	protected long applyId;
	protected long userId;
    protected String applyNo;
    protected String realName;
    protected String payAccount;
    protected String mobileNo;
    /**
     * applyStatus, isExported and unitType are raw int codes, and nothing here checks or maps
     * their values.
     */
    protected int applyStatus;
    protected int isExported;
    protected String exportedPerson;
    protected String exportedTime;
    protected String createTime;
    protected String updateTime;
    protected String reason;
    protected int sumUnitNum;
    protected int unitType;
	protected String unitTypeName;
	
	public long getApplyId() {
		return applyId;
	}
	public void setApplyId(long applyId) {
		this.applyId = applyId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getApplyNo() {
		return applyNo;
	}
	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPayAccount() {
		return payAccount;
	}
	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public int getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}
	public String getExportedPerson() {
		return exportedPerson;
	}
	public void setExportedPerson(String exportedPerson) {
		this.exportedPerson = exportedPerson;
	}
	public int getIsExported() {
		return isExported;
	}
	public void setIsExported(int isExported) {
		this.isExported = isExported;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getSumUnitNum() {
		return sumUnitNum;
	}
	public void setSumUnitNum(int sumUnitNum) {
		this.sumUnitNum = sumUnitNum;
	}
	public int getUnitType() {
		return unitType;
	}
	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}
	public String getExportedTime() {
		return exportedTime;
	}
	public void setExportedTime(String exportedTime) {
		this.exportedTime = exportedTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUnitTypeName() {
		return unitTypeName;
	}
	public void setUnitTypeName(String unitTypeName) {
		this.unitTypeName = unitTypeName;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public int compareTo(AwardApply another) {
		// Orders by plain lexicographic String comparison of createTime, so the result follows
		// time only when every value shares one zero-padded layout: "9:00" sorts after "10:00"
		// because '9' exceeds '1'. A null createTime on this object, or a null from
		// another.getCreateTime(), throws NullPointerException.
		return this.createTime.compareTo(another.getCreateTime());
	}
}
