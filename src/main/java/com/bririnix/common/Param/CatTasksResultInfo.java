package com.bririnix.common.Param;

import com.bririnix.model.CatTask;

import java.util.List;

/**
 * Reply of task/tlist: one page of the cat-task market, under extInfo.tlist.
 */
public class CatTasksResultInfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private List<CatTask> tlist;
		
		public List<CatTask> getTlist() {
			return tlist;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
