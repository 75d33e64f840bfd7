package com.bririnix.model;

import java.io.Serializable;

/**
 * A questionnaire of the qlts list. questionnaireId > 0: open; <= 0: already answered (a
 * negative id shows memo). awardType 1 = money, 2 = points, 3 = the prize awardName.
 * maxCount 0 = no quota. Serializable, since it is passed on as the extra "question".
 */
public class QuestionNaire implements Serializable, Comparable<QuestionNaire> {
	private static final long serialVersionUID = 1795111495552598516L;
	private long questionnaireId;
	private String title;
	private float difficulty;
	private String checkDateTime;
	private String dueDate;
	private double unitNum;
	private int awardType;
	private String unitTypeName;
	private String awardName;
	private int maxCount;
	private int restAnswerNum;
	private String memo;
	private int isPC;
	private int isThirdParty;
	private int questionCount;
	
	public long getQuestionnaireId() {
		return questionnaireId;
	}
	public String getTitle() {
		return title;
	}
	public float getDifficulty() {
		return difficulty;
	}
	public String getCheckDateTime() {
		return checkDateTime;
	}
	public String getDueDate() {
		return dueDate;
	}
	public double getUnitNum() {
		return unitNum;
	}
	public int getAwardType() {
		return awardType;
	}
	public String getUnitTypeName() {
		return unitTypeName;
	}
	public String getAwardName() {
		return awardName;
	}
	public int getMaxCount() {
		return maxCount;
	}
	public int getRestAnswerNum() {
		return restAnswerNum;
	}
	public String getMemo() {
		return memo;
	}
	public int getIsPC() {
		return isPC;
	}
	public int getIsThirdParty() {
		return isThirdParty;
	}
	public int getQuestionCount() {
		return questionCount;
	}
	
	/**
	 * Oldest first by publish time (checkDateTime, "yyyy-MM-dd HH:mm:ss" text; a missing one
	 * counts as oldest), then by questionnaireId. TswjActivity sorts and reverses, so the newest
	 * questionnaire comes first.
	 */
	@Override
	public int compareTo(QuestionNaire another) {
		String t1 = checkDateTime == null ? "" : checkDateTime;
		String t2 = another.getCheckDateTime() == null ? "" : another.getCheckDateTime();
		int c = t1.compareTo(t2);
		if (c != 0) {
			return c;
		}
		long id = another.getQuestionnaireId();
		return questionnaireId < id ? -1 : (questionnaireId == id ? 0 : 1);
	}
}
