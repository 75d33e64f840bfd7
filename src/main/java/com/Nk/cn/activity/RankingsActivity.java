package com.Nk.cn.activity;

/**
 * 排行榜（RAActivity 的排行榜页）。本版本没有排行榜数据接口，只有 RAActivity 使用的构造方法。
 */
public class RankingsActivity {

	public RankingsActivity(RAActivity activity) {
	}
}
