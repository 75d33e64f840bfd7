// Replacement for com.androidframework.GsonUtil (outside library, not available here):
// a Gson that reads and writes the server's dates ("yyyy-MM-dd HH:mm:ss").
package com.androidframework;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Gson create() {
		return new GsonBuilder().setDateFormat(DATE_FORMAT).create();
	}
}
