package com.bririnix.common.Param;

import java.io.Serializable;

/**
 * Fields every server reply carries: the success flag and the message.
 * Gson fills them from the JSON keys "success" and "msg". Serializable, so a subclass
 * (e.g. UserAccount) can travel in an Intent.
 */
public class BaseResultInfo implements Serializable {
	private static final long serialVersionUID = 6504171602254695208L;
	private boolean success;
	private String msg;
	
	public boolean isSuccess() {
		return success;
	}
	public String getMsg() {
		return msg;
	}
}
