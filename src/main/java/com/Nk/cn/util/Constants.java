package com.Nk.cn.util;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {
	/** 存储根目录 (外部存储) */
	public static String SD = Environment.getExternalStorageDirectory().getPath();
}
