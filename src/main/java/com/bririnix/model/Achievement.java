package com.bririnix.model;

import org.json.JSONObject;

/**
 * An achievement of the catalog (achelts item). type groups the achievements (1 score,
 * 2 money: the achievement is reached when the user's total reaches value); code is the
 * encoded code the server knows it by; imageURI is the drawable name prefix; a hidden
 * achievement shows neither name nor picture until obtained.
 */
public class Achievement {
	private long aid;
	private String code;
	private int type;
	private double value;
	private boolean hidden;
	private String name;
	private String imageURI;
	private String descr;
	
	public Achievement(JSONObject json) {
		aid = json.optLong("aid");
		code = json.optString("code");
		type = json.optInt("type");
		value = json.optDouble("value", 0);
		hidden = json.optBoolean("hidden");
		name = json.optString("name");
		imageURI = json.optString("imageURI");
		descr = json.optString("descr");
	}
	
	protected Achievement(Achievement achievement) {
		aid = achievement.aid;
		code = achievement.code;
		type = achievement.type;
		value = achievement.value;
		hidden = achievement.hidden;
		name = achievement.name;
		imageURI = achievement.imageURI;
		descr = achievement.descr;
	}
	
	public long getAid() {
		return aid;
	}
	public String getCode() {
		return code;
	}
	public int getType() {
		return type;
	}
	public double getValue() {
		return value;
	}
	public boolean isHidden() {
		return hidden;
	}
	public String getName() {
		return name;
	}
	public String getImageURI() {
		return imageURI;
	}
	public String getDescr() {
		return descr;
	}
}
