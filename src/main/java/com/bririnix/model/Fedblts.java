package com.bririnix.model;

/**
 * One of the user's earlier feedback messages (fedblts item) with the reply resultMemo.
 */
public class Fedblts {
	private String createTime;
	private String content;
	private String resultMemo;
	
	public String getCreateTime() {
		return createTime;
	}
	public String getContent() {
		return content;
	}
	public String getResultMemo() {
		return resultMemo;
	}
}
