/*
 * Base for fragment-hosting activities; it adds only the shared request parameter and header maps.
 */
package com.Nk.cn.activity;

import android.support.v4.app.FragmentActivity;

import java.util.Map;

/**
 * 含Fragment界面的基类（MainActivity）；onActivityResult 由 FragmentActivity 转给各Fragment
 */
public class BaseFragmentActivity extends FragmentActivity {
	public Map<String, String> mapParams;
	public Map<String, String> mapHeaders;
}
