package com.Nk.cn.util.network;

import android.os.Handler;

import com.Nk.cn.util.UDZApplication;

import java.util.Map;

/**
 * 不需要Context的网络请求, 与 com.Nk.cn.util.SendData 相同: what 0 + "result" 为返回内容, what 1 为网络错误
 */
public class SendData {

	public static void post(String url, Map<String, String> mapParams, Map<String, String> mapHeaders,
			Handler handler) {
		com.Nk.cn.util.SendData.VolleySendPostAddHeader(UDZApplication.getInstance(), url, mapParams,
				mapHeaders, handler);
	}
}
