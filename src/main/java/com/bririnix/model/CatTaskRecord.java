package com.bririnix.model;

/**
 * A cat task the user took (getMiaoTaskList item). audit: 0 evidence owed, 1 under review,
 * 2 passed, 3 rejected, 4 timed out; accepttime "yyyy-MM-dd HH:mm:ss".
 */
public class CatTaskRecord {
	private String title;
	private int audit;
	private String accepttime;
	private double unitnum;
	private long unittype;
	
	public String getTitle() {
		return title;
	}
	public int getAudit() {
		return audit;
	}
	public String getAccepttime() {
		return accepttime;
	}
	public double getUnitnum() {
		return unitnum;
	}
	public long getUnittype() {
		return unittype;
	}
}
