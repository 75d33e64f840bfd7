/*
 * Sends one POST with form params and headers through a RequestQueue owned by this instance. The
 * reply reaches a Handler either as SUCCESS with the body under RESULT or as EXCEPTION. The
 * constructor creates the queue from the application Context. Each call replaces the stringRequest
 * field with the new request, and a successful reply clears it. Successful bodies are also written
 * to the debug log in 2000-character slices.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class SendData2 {
	/**
	 * Same values as SendData's constants, so a Handler can switch on either set.
	 */
	public static final int SUCCESS = 0;
	public static final int EXCEPTION = 1;
	public static final String RESULT = "result";
	
	private StringRequest stringRequest;
	/**
	 * One queue per instance; each new SendData2 starts its own queue.
	 */
	private RequestQueue requestQueue;
	
	public SendData2(Context context) {
		super();
		requestQueue = Volley.newRequestQueue(context
				.getApplicationContext()); // 联网请求队列
	}

	public void VolleySendPostAddHeader(final String url, final Map mapParams,
			final Map mapHeaders, final Handler handler){

		stringRequest = new StringRequest(Request.Method.POST, url,
		new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (handler != null) {
					Bundle bundle = new Bundle();
					bundle.putString(RESULT, result);
					
					Message message = handler.obtainMessage();
					message.what = SUCCESS;
					message.setData(bundle);
					handler.sendMessage(message);
				}
				// Cleared only on success; after an error the field still points at the finished
				// request until the next call overwrites it.
				stringRequest = null;
				
				/** 打印log **/
				Log.d("result==", "response -> "
						+ url.substring(url.lastIndexOf("/") + 1, url.length()));
				int maxLogSize = 2000;
				int strLength = result.length();
				if (strLength <= maxLogSize) {
					Log.d("result==", result);
				} else {
					for (int start = 0; start < strLength; start += maxLogSize) {
						int end = start + maxLogSize;
						end = end > strLength ? strLength
								: end;
						Log.d("result==", result.substring(start, end));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (handler != null) {
					Message message = handler.obtainMessage();
					message.what = EXCEPTION;
					handler.sendMessage(message);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return mapParams;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return mapHeaders;
			}
		};
		requestQueue.add(stringRequest);
	}
}
