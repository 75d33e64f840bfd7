package com.bririnix.model;

/**
 * A daily score record (jscore item): what the score was for, how many points, and when.
 */
public class EverScore implements Comparable<EverScore> {
	private String title;
	private int scoreNum;
	private String createTime;
	
	public String getTitle() {
		return title;
	}
	public int getScoreNum() {
		return scoreNum;
	}
	public String getCreateTime() {
		return createTime;
	}
	
	/**
	 * Oldest first by createTime text; callers sort and reverse to show the newest first.
	 */
	@Override
	public int compareTo(EverScore another) {
		return createTime.compareTo(another.getCreateTime());
	}
}
