package com.bririnix.common.Param;

import com.bririnix.model.MyCatTask;

import java.util.List;

/**
 * Reply of task/recolist: the tasks the user took, under extInfo.list.
 */
public class MyCatTasksResultInfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private List<MyCatTask> list;
		
		public List<MyCatTask> getList() {
			return list;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
