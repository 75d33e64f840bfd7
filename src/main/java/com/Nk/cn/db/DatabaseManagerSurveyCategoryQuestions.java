/*
 * Stores, per user and survey category, whether the new surveys were read. It works as an upsert:
 * update the matching row, or insert one when none matched.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.Nk.cn.widget.ToastUtil;

/**
 * CATEGORY_QUESTIONS: 用户是否看过某类问卷的新问卷 (错误代码 1008...)
 */
public class DatabaseManagerSurveyCategoryQuestions {
	private DatabaseHelper dbHelper;
	private Context context;

	public DatabaseManagerSurveyCategoryQuestions(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/** 记录阅读状态, 成功返回true */
	public boolean updateCategoryQuestionHasRead(long userId, int categoryId, boolean hasRead) {
		ContentValues values = new ContentValues();
		values.put("uid", String.valueOf(userId));
		values.put("categoryId", categoryId);
		values.put("hasRead", hasRead ? 1 : 0);
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					if (db.update(DatabaseHelper.TABLE_NAME_CATEGORY_QUESTIONS, values, "uid = ? AND categoryId = ?",
							new String[] { String.valueOf(userId), String.valueOf(categoryId) }) == 0) {
						db.insert(DatabaseHelper.TABLE_NAME_CATEGORY_QUESTIONS, null, values);
					}
					return true;
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1008001001");
				return false;
			}
		}
	}
}
