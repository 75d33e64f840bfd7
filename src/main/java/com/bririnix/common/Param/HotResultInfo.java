package com.bririnix.common.Param;

import com.bririnix.model.Hp;

import java.util.List;

/**
 * Reply of hotlist / fphotlist: the banner list.
 */
public class HotResultInfo extends BaseResultInfo {
	private List<Hp> hplts;
	
	public List<Hp> getHplts() {
		return hplts;
	}
}
