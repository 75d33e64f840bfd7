/*
 * Reports a share action to the server and offers two helpers for sharing: a check for the Weibo
 * client and bitmap scaling. Both shareUrl overloads go through share. share posts uid, share
 * type, destination, content and an optional reportId, with the tick header, via
 * SendData.VolleySendPostAddHeader. It reads LoginActivity.userLoginResultInfo directly, so the
 * login info must already be loaded before a share is reported.
 */
package com.Nk.cn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.Nk.cn.activity.LoginActivity;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享报表
 */
@SuppressLint("HandlerLeak")
public class ShareUtil {

	public static void shareUrl(Context context, int shareType, int shareDestination, String content) {
		share(context, shareType, shareDestination, content, null);
	}

	public static void shareUrl(Context context, int shareType, int shareDestination,
			String content, String reportId) {
		share(context, shareType, shareDestination, content, reportId);
	}

	private static void share(Context context, int shareType, int shareDestination,
			String content, String reportId) {
		Map<String, String> mapParams = new HashMap<String, String>();
		// Unlike GetScore, nothing reloads the login here, so a null userLoginResultInfo throws.
		mapParams.put("uid", String.valueOf(LoginActivity.userLoginResultInfo
				.getUserId()));
		mapParams.put("shareType", String.valueOf(shareType));
		mapParams.put("shareDestination", String.valueOf(shareDestination));
		mapParams.put("content", content);
		// When no report is given, the key is left out entirely rather than sent empty.
		if (reportId != null) {
			mapParams.put("reportId", reportId);
		}

		Map<String, String> mapHeaders = new HashMap<String, String>();
		mapHeaders.put("tick", String
				.valueOf(LoginActivity.userLoginResultInfo.getTick()));

		SendData.VolleySendPostAddHeader(context,
				"http://service.example:8080/PTSERVICEV2/share", mapParams,
				mapHeaders, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case SendData.SUCCESS:
							String result = msg.getData().getString(
									SendData.RESULT);
							JSONObject dataObject;
							try {
								dataObject = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case SendData.EXCEPTION:
							break;
						}
					}
				});
	}

	/** 是否安装了新浪微博客户端 */
	public static boolean isSinaWeiboInstalled(Context context) {
		// Builds a new Weibo API object on every call just to ask whether the client app is
		// installed.
		return WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY").isWeiboAppInstalled();
	}

	/** 缩放图片到 width x height */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean recycle) {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the source bitmap itself when the size already matches;
		// recycling it in that case would hand the caller a recycled bitmap.
		if (recycle && scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
