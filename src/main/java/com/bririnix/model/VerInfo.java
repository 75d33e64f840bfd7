package com.bririnix.model;

import java.io.Serializable;

/**
 * Version info of the sysinfo reply: the latest app version code (verNum, text) and its APK
 * (filePath), the survey engine version, and the smallest amount that can be withdrawn.
 */
public class VerInfo implements Serializable {
	private static final long serialVersionUID = -6748776638413945591L;
	private String verNum;
	private String filePath;
	private int surveyEngineVer;
	private int exchangeMin;
	
	public String getVerNum() {
		return verNum;
	}
	public String getFilePath() {
		return filePath;
	}
	public int getSurveyEngineVer() {
		return surveyEngineVer;
	}
	public int getExchangeMin() {
		return exchangeMin;
	}
}
