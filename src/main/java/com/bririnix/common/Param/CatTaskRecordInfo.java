package com.bririnix.common.Param;

import com.bririnix.model.CatTaskRecord;

import java.util.List;

/**
 * Reply of getMiaoTaskList: the user's cat-task records, under extInfo.miaoTaskList.
 */
public class CatTaskRecordInfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private List<CatTaskRecord> miaoTaskList;
		
		public List<CatTaskRecord> getMiaoTaskList() {
			return miaoTaskList;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
