package com.bririnix.common.Param;

import com.bririnix.model.C_questionnaireRecord;

import java.util.List;

/**
 * Reply of getMQList: the questionnaires the user published, under extInfo.MQList.
 */
public class C_qusetionRecordExinfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private List<C_questionnaireRecord> MQList;
		
		public List<C_questionnaireRecord> getMQList() {
			return MQList;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
