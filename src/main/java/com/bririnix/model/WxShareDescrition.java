package com.bririnix.model;

/**
 * What a WeChat share is about, handed to WXEntryActivity before the share: the screen whose
 * handler gets the result (className), the score type to credit, and the share report's
 * type, destination, content and report id.
 */
public class WxShareDescrition {
	private String className;
	private int scoreTypeNo;
	private String content;
	private int shareDestination;
	private int shareType;
	private String reportId;
	private String title;
	
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public int getScoreTypeNo() {
		return scoreTypeNo;
	}
	public void setScoreTypeNo(int scoreTypeNo) {
		this.scoreTypeNo = scoreTypeNo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getShareDestination() {
		return shareDestination;
	}
	public void setShareDestination(int shareDestination) {
		this.shareDestination = shareDestination;
	}
	public int getShareType() {
		return shareType;
	}
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
