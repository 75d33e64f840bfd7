package com.bririnix.common.Param;

import com.bririnix.model.Notice;

import java.util.List;

/**
 * Reply of ntlist: the notice list.
 */
public class NoticeResultInfo extends BaseResultInfo {
	private List<Notice> noticeList;
	
	public List<Notice> getNoticeList() {
		return noticeList;
	}
}
