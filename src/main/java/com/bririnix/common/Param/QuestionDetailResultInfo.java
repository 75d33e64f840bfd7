package com.bririnix.common.Param;

/**
 * Reply of qinfo: the questionnaire's description (HTML, or the URL prefix of a
 * third-party questionnaire).
 */
public class QuestionDetailResultInfo extends BaseResultInfo {
	private String description;
	
	public String getDescription() {
		return description;
	}
}
