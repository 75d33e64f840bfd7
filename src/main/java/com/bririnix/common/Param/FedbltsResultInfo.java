package com.bririnix.common.Param;

import com.bririnix.model.Fedblts;

import java.util.List;

/**
 * Reply of fedblts: the user's earlier feedback with the replies.
 */
public class FedbltsResultInfo extends BaseResultInfo {
	private List<Fedblts> fedlts;
	
	public List<Fedblts> getFedlts() {
		return fedlts;
	}
}
