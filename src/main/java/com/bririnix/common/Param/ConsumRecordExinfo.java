package com.bririnix.common.Param;

import com.bririnix.model.ConsumeRecord;

import java.util.List;

/**
 * Reply of getOrderList: the user's orders in the points mall, under extInfo.orderList.
 */
public class ConsumRecordExinfo extends BaseResultInfo {
	private ExtInfo extInfo;
	
	public static class ExtInfo {
		private List<ConsumeRecord> orderList;
		
		public List<ConsumeRecord> getOrderList() {
			return orderList;
		}
	}
	
	public ExtInfo getExtInfo() {
		return extInfo;
	}
}
