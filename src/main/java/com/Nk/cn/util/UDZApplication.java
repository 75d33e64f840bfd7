/*
 * Runs once per process: it stores itself for static access, builds the shared crash handler
 * tagged with a fixed market tag, app version, device and OS version, and initialises the global
 * image loader with default settings.
 */
package com.Nk.cn.util;

import android.app.Application;

import com.androidframework.AppUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用: 安装异常处理, 初始化图片加载
 */
public class UDZApplication extends Application {
	public static UDZExceptionHandler udzExceptionHandler;
	private static UDZApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance() is non-null for everything after it; before onCreate it
		// returns null.
		instance = this;
		udzExceptionHandler = new UDZExceptionHandler();
		udzExceptionHandler.setMarket("baidu-zenrelor");
		udzExceptionHandler.setVersion(AppUtil.getVersionName(this));
		udzExceptionHandler.setDevice(AppUtil.getPhoneType());
		udzExceptionHandler.setSystem(AppUtil.getOSVersion());
		// Code that calls ImageLoader.getInstance().displayImage without initialising relies on
		// this call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static UDZApplication getInstance() {
		return instance;
	}
}
