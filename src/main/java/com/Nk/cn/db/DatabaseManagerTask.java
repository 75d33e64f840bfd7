/*
 * Keeps the ids of tasks each user opened in a local table and reads them back as CatTask objects
 * that hold only the id. Each method opens and closes the database under a lock on its helper and
 * shows a coded toast on failure.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.CatTask;

import java.util.ArrayList;
import java.util.List;

/**
 * CLICKED_TASK: 用户点开过的喵任务 (错误代码 1006...)
 */
public class DatabaseManagerTask {
	private DatabaseHelper dbHelper;
	private Context context;

	public DatabaseManagerTask(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	public void insertData(long uid, CatTask catTask) {
		ContentValues values = new ContentValues();
		values.put("uid", String.valueOf(uid));
		values.put("taskId", catTask.getMiaotaskid());
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					db.insert(DatabaseHelper.TABLE_NAME_CLICKED_TASK, null, values);
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1006001001");
			}
		}
	}

	/** 用户点开过的任务 (只有任务id), 出错时为null */
	public List<CatTask> queryDataByUserId(long uid) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				try {
					Cursor cursor = db.query(DatabaseHelper.TABLE_NAME_CLICKED_TASK, new String[] { "taskId" },
							"uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
					List<CatTask> list = new ArrayList<CatTask>();
					while (cursor.moveToNext()) {
						CatTask catTask = new CatTask();
						// Only the id is filled in; every other CatTask field keeps its default.
						catTask.setMiaotaskid(cursor.getInt(0));
						list.add(catTask);
					}
					cursor.close();
					return list;
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1006002001");
				// null on error, unlike the empty list returned when the user has no rows, so
				// callers can tell the two cases apart.
				return null;
			}
		}
	}
}
