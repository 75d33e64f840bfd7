/*
 * Serializable bean for one kind of score entry: its id, title, gain type code, score amount,
 * memo, validity flag and a separate numeric type number.
 */
package com.bririnix.model;

import java.io.Serializable;

public class ScoreType implements Serializable {
	private static final long serialVersionUID = -1630920825880332619L;
	private long scoreTypeId;
	private String title;
	private int gainType;
	private int scoreNum;
	private String Memo;
	private int isValid;
	private long scoreTypeNo;
	
	public long getScoreTypeId() {
		return scoreTypeId;
	}
	public void setScoreTypeId(long scoreTypeId) {
		this.scoreTypeId = scoreTypeId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getGainType() {
		return gainType;
	}
	public void setGainType(int gainType) {
		this.gainType = gainType;
	}
	public int getScoreNum() {
		return scoreNum;
	}
	public void setScoreNum(int scoreNum) {
		this.scoreNum = scoreNum;
	}
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		// The field is named Memo with a capital M, so the parameter memo does not shadow it and
		// the assignment needs no this qualifier.
		Memo = memo;
	}
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	public long getScoreTypeNo() {
		return scoreTypeNo;
	}
	public void setScoreTypeNo(long scoreTypeNo) {
		this.scoreTypeNo = scoreTypeNo;
	}
}
