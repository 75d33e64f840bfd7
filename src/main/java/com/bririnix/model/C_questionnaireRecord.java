package com.bririnix.model;

/**
 * A questionnaire the user published (getMQList item): its title, what it cost, and when.
 */
public class C_questionnaireRecord implements Comparable<C_questionnaireRecord> {
	private String title;
	private double amount;
	private String createTime;
	
	public String getTitle() {
		return title;
	}
	public double getAmount() {
		return amount;
	}
	public String getCreateTime() {
		return createTime;
	}
	
	/**
	 * Oldest first by createTime text; callers sort and reverse to show the newest first.
	 */
	@Override
	public int compareTo(C_questionnaireRecord another) {
		return createTime.compareTo(another.getCreateTime());
	}
}
