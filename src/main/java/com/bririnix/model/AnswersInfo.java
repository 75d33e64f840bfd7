package com.bririnix.model;

/**
 * A questionnaire the user finished, as kept in the QUESTIONS table (and, for questionId and
 * checkDatetime only, in QUESTION_DOWN_LOAD). Every column is text except serverStatus, a bit
 * set: 1 = seen in the server's award list, 2 = seen as answered in the list, 4 = no award.
 */
public class AnswersInfo extends BaseBean {
	private static final long serialVersionUID = 5591745739087641130L;
	private String questionId;
	private String checkDatetime;
	private String uid;
	private String createTime;
	private String title;
	private String awardType;
	private String unitNum;
	private String unitTypeName;
	private int serverStatus;
	
	public String getQuestionId() {
		return questionId;
	}
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}
	public String getCheckDatetime() {
		return checkDatetime;
	}
	public void setCheckDatetime(String checkDatetime) {
		this.checkDatetime = checkDatetime;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAwardType() {
		return awardType;
	}
	public void setAwardType(String awardType) {
		this.awardType = awardType;
	}
	public String getUnitNum() {
		return unitNum;
	}
	public void setUnitNum(String unitNum) {
		this.unitNum = unitNum;
	}
	public String getUnitTypeName() {
		return unitTypeName;
	}
	public void setUnitTypeName(String unitTypeName) {
		this.unitTypeName = unitTypeName;
	}
	public int getServerStatus() {
		return serverStatus;
	}
	public void setServerStatus(int serverStatus) {
		this.serverStatus = serverStatus;
	}
}
