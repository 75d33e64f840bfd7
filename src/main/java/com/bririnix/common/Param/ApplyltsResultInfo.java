package com.bririnix.common.Param;

import com.bririnix.model.AwardApply;

import java.util.List;

/**
 * Reply of applylts: the user's withdrawal applications.
 */
public class ApplyltsResultInfo extends BaseResultInfo {
	private List<AwardApply> applys;
	
	public List<AwardApply> getApplys() {
		return applys;
	}
}
