package com.bririnix.model;

/**
 * A system notice (ntlist item). status 1 means published; content is the page to show
 * (a URL, or a file name under the notice folder). The NOTICE table keeps only noticeId and
 * createTime of the notices the user opened.
 */
public class Notice extends BaseBean implements Comparable<Notice> {
	private static final long serialVersionUID = -3356882376852322718L;
	private int noticeId;
	private String title;
	private String content;
	private String createTime;
	private int status;
	
	public int getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getStatus() {
		return status;
	}
	
	/**
	 * Oldest first: by createTime ("yyyy-MM-dd HH:mm:ss" text, so text order is time order),
	 * then by noticeId. Callers sort and reverse to show the newest first.
	 */
	@Override
	public int compareTo(Notice another) {
		int c = createTime.compareTo(another.getCreateTime());
		if (c != 0) {
			return c;
		}
		return noticeId < another.getNoticeId() ? -1 : (noticeId == another.getNoticeId() ? 0 : 1);
	}
}
