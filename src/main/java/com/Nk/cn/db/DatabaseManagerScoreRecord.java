/*
 * Records and checks, per user and local date, which score types were awarded, so callers can tell
 * whether a type was already granted today. Each call opens and closes the database under a lock
 * on its own helper and reports failures with a coded toast.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.widget.ToastUtil;

/**
 * SCORE_RECORD: 用户某天获得过的积分类型 (错误代码 1007...)
 */
public class DatabaseManagerScoreRecord {
	private DatabaseHelper dbHelper;
	private Context context;

	public DatabaseManagerScoreRecord(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/** 记下用户今天获得了该类积分 */
	public void insertData(int scoreTypeNo, long uid) {
		ContentValues values = new ContentValues();
		values.put("uid", String.valueOf(uid));
		values.put("scoreTypeNo", scoreTypeNo);
		// The date is stored as yyyy-MM-dd text in the device's default time zone; didGetScore
		// formats it the same way, which is what makes rows match.
		values.put("createDate", DateUtils.getTodayDate("yyyy-MM-dd"));
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					db.insert(DatabaseHelper.TABLE_NAME_SCORE_RECORD, null, values);
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1007001002");
			}
		}
	}

	/** 用户今天是否已获得过该类积分 */
	public boolean didGetScore(int scoreTypeNo, long uid) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				try {
					// Counts rows matching user, type and today's date, so repeated inserts still
					// just give true.
					return DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_NAME_SCORE_RECORD,
							"uid = ? AND scoreTypeNo = ? AND createDate = ?", new String[] { String.valueOf(uid),
									String.valueOf(scoreTypeNo), DateUtils.getTodayDate("yyyy-MM-dd") }) > 0;
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1007001001");
				// An error reads as not yet obtained.
				return false;
			}
		}
	}
}
