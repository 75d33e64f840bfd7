/*
 * Extends the BaseResultInfo result payload with a VerInfo and a survey engine URL string, each
 * held through a plain getter and setter.
 */
package com.bririnix.common.Param;

import com.bririnix.model.VerInfo;

public class SysInfoResultInfo extends BaseResultInfo {
	private VerInfo verInfo;
	private String surveyEngineUrl;
	
	public VerInfo getVerInfo() {
		return verInfo;
	}
	public void setVerInfo(VerInfo verInfo) {
		this.verInfo = verInfo;
	}
	
	public String getSurveyEngineUrl() {
		return surveyEngineUrl;
	}
	public void setSurveyEngineUrl(String surveyEngineUrl) {
		this.surveyEngineUrl = surveyEngineUrl;
	}	
}
