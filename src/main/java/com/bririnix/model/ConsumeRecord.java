package com.bririnix.model;

/**
 * An order of the points mall (getOrderList item): the goods, what they cost, and when.
 */
public class ConsumeRecord implements Comparable<ConsumeRecord> {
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
	public int compareTo(ConsumeRecord another) {
		return createTime.compareTo(another.getCreateTime());
	}
}
