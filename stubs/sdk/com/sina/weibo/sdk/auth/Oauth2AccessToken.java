// Stand-in for the Sina Weibo SDK (not available here): a Weibo access token (uid, token and
// the time it expires, in ms since the epoch).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	public Oauth2AccessToken() {
	}

	/** Reads "uid", "access_token" and "expires_in" (seconds from now) from an auth answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		accessToken.setUid(bundle.getString("uid", ""));
		accessToken.setToken(bundle.getString("access_token", ""));
		String expiresIn = bundle.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
			accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
