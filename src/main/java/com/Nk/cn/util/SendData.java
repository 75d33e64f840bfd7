/*
 * Wraps Volley so callers can send GET or POST form requests and receive the reply as a Handler
 * Message. A success arrives with what SUCCESS (0) and the body under RESULT; a failure arrives as
 * EXCEPTION (1) with no data. All public methods share one lazily created static RequestQueue
 * built from the application Context. VolleySendPost and VolleySendGet both go through VolleySend,
 * with GET first folding the parameters into the URL. VolleySendPostAddHeader builds its own
 * request so it can supply headers and log the response body.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.net.Uri;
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
import java.util.Map.Entry;

public class SendData {
	public static final int SUCCESS = 0;
	public static final int EXCEPTION = 1;
	public static final String RESULT = "result";

	/**
	 * Built from the application Context on first use, so it does not keep a reference to the
	 * Activity that made the first call.
	 */
	private static RequestQueue mQueue; // 联网请求队列，所有请求共用

	/**
	 * 使用volley异步post访问网络
	 * 
	 * @param context
	 * @param url
	 * @param mapParams
	 * @param handler
	 */
	public static void VolleySendPost(Context context, String url,
			final Map<String, String> mapParams, final Handler handler) {
		VolleySend(context, url, mapParams, handler, Request.Method.POST);
	}

	/**
	 * 使用volley异步get访问网络
	 * 
	 * @param context
	 * @param url
	 * @param mapParams
	 * @param handler
	 */
	public static void VolleySendGet(Context context, String url,
			final Map<String, String> mapParams, final Handler handler) {
		String httpURL = "";
		for (Entry<String, String> entry : mapParams.entrySet()) {
			httpURL += entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
		}
		httpURL = url + httpURL;
		// Null params because all values are already in the URL.
		VolleySend(context, httpURL, null, handler, Request.Method.GET);
	}

	private static void VolleySend(Context context, final String url,
			final Map<String, String> mapParams, final Handler handler,
			int method) {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		switch (method) {
			case Request.Method.GET :
				method = Request.Method.GET;
				break;
			case Request.Method.POST :
				method = Request.Method.POST;
				break;
		}
		StringRequest stringRequest = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// With a null handler the request is fire-and-forget and the reply is
						// dropped.
						if (handler != null) {
							Bundle bundle = new Bundle();
							bundle.putString(RESULT, result);

							// obtainMessage takes a pooled Message that already targets this
							// handler.
							Message message = handler.obtainMessage();
							message.what = SUCCESS;
							message.setData(bundle);
							handler.sendMessage(message);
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
				// Volley reads this map to build the form-encoded POST body.
				return mapParams;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 访问网络时加上了head
	 * 
	 * @param context
	 * @param url
	 * @param mapParams
	 * @param mapHeaders
	 * @param handler
	 */
	public static void VolleySendPostAddHeader(Context context,
			final String url, final Map mapParams, final Map mapHeaders,
			final Handler handler) {
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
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

						/** 打印log **/
						Log.d("result==", "response -> "
								+ url.substring(url.lastIndexOf("/") + 1, url.length()));
						// Logcat cuts off very long entries, so the body is logged in slices of at
						// most 2000 characters; 4500 characters log as 0-2000, 2000-4000 and
						// 4000-4500. The line above logs only the URL text after the last "/", for
						// example "charge".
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
				// The map is returned as given, so its keys and values must be Strings because
				// Volley writes them out as HTTP headers.
				return mapHeaders;
			}
		};
		mQueue.add(stringRequest);
	}
}
