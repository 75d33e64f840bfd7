package com.bririnix.common.Param;

import com.bririnix.model.EverScore;

import java.util.List;

/**
 * Reply of jscore: the daily score records, under extInfo.list.
 */
public class MyAccourtScoreResultInfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private List<EverScore> list;
		
		public List<EverScore> getList() {
			return list;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
