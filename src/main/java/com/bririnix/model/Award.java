package com.bririnix.model;

/**
 * A questionnaire award (awlts item), or a local one made from an answered questionnaire the
 * server has not listed yet. auditStatus: 1 credited, -1 under review, 0 rejected. awardType:
 * 1 money, 2 points, 3 a prize.
 */
public class Award implements Comparable<Award> {
	private String questionTitle;
	private String createTime;
	private int awardType;
	private float unitNum;
	private String unitTypeName;
	private int auditStatus;
	
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getAwardType() {
		return awardType;
	}
	public void setAwardType(int awardType) {
		this.awardType = awardType;
	}
	public float getUnitNum() {
		return unitNum;
	}
	public void setUnitNum(float unitNum) {
		this.unitNum = unitNum;
	}
	public String getUnitTypeName() {
		return unitTypeName;
	}
	public void setUnitTypeName(String unitTypeName) {
		this.unitTypeName = unitTypeName;
	}
	public int getAuditStatus() {
		return auditStatus;
	}
	public void setAuditStatus(int auditStatus) {
		this.auditStatus = auditStatus;
	}
	
	/**
	 * Oldest first by createTime text ("yyyy-MM-dd HH:mm:ss"); callers sort and reverse to show
	 * the newest first.
	 */
	@Override
	public int compareTo(Award another) {
		return createTime.compareTo(another.getCreateTime());
	}
}
