package com.bririnix.common.Param;

import com.bririnix.model.Award;

import java.util.List;

/**
 * Reply of awlts: the user's questionnaire awards.
 */
public class AwltsResultInfo extends BaseResultInfo {
	private List<Award> awardList;
	
	public List<Award> getAwardList() {
		return awardList;
	}
}
