package com.bririnix.common.Param;

import com.bririnix.model.CatTask;

/**
 * Reply of task/tinfo: one task with the user's state of it (server time, time taken,
 * recovery id, audit state) under extInfo.
 */
public class TaskResultInfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private CatTask task;
		private String systime;
		private String accepttime;
		private String recoveryid;
		private int audit;
		
		public CatTask getTask() {
			return task;
		}
		public String getSystime() {
			return systime;
		}
		public String getAccepttime() {
			return accepttime;
		}
		public String getRecoveryid() {
			return recoveryid;
		}
		public int getAudit() {
			return audit;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
