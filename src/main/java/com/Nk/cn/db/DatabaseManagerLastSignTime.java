/*
 * Reads and writes per-user sign-in time records (user id, tick, last_sign) in the LAST_SIGN_TIME
 * table. Each method locks on the shared helper instance and opens the database. It does its work
 * inside a transaction, then ends the transaction and closes the database in a finally block, so
 * every call stands alone. Errors are not thrown: they are printed, shown as a toast with a
 * numeric code unique to the method and step, and the method falls back to a default result.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.BaseBean;
import com.bririnix.model.LastSignTime;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerLastSignTime {
	// 存的是签到的时间戳
	private DatabaseHelper dbHelper;
	/**
	 * Used only to show the error toasts.
	 */
	private Context context;

	public DatabaseManagerLastSignTime(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	public long insertData(BaseBean p) {
		// Stays 0 when the database cannot be opened; otherwise it takes the return value of
		// insert, which is the new row id or -1 on failure.
		long l = 0;
		ContentValues values = new ContentValues();
		// The cast is outside every try block, so a bean that is not a LastSignTime throws to the
		// caller.
		LastSignTime lastsigntime = (LastSignTime) p;
		values.put("userId", lastsigntime.getUserId());
		values.put("tick", lastsigntime.getTick());
		values.put("last_sign", lastsigntime.getLast_sign());
		// Synchronizing on the helper serializes insert, update and query within this instance so
		// they do not close each other's database handle.
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1002001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1002001002");
			}
			if (db != null) {
				try {
					db.beginTransaction();
					l = db.insert(DatabaseHelper.TABLE_NAME_LAST_SIGN_TIME,
							null, values);
					// Without this mark, endTransaction in the finally block would roll back the
					// insert.
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1002001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1002001004");
				} finally {
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
			return l;
		}
	}

	// 更新签到时间
	public void updateData(BaseBean p) {
		ContentValues values = new ContentValues();
		LastSignTime lastsigntime = (LastSignTime) p;
		values.put("userId", lastsigntime.getUserId());
		values.put("tick", lastsigntime.getTick());
		values.put("last_sign", lastsigntime.getLast_sign());
		String[] str = new String[1];
		// Every row whose userId equals this value is overwritten; if none matches, nothing is
		// inserted.
		str[0] = String.valueOf(lastsigntime.getUserId());
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1002002001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1002002002");
			}
			if (db != null) {
				try {
					db.beginTransaction();
					db.update(DatabaseHelper.TABLE_NAME_LAST_SIGN_TIME, values,
							"userId=?", str);
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1002002003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1002002004");
				} finally {
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	public List<LastSignTime> queryData(String uid) {
		List<LastSignTime> getlist = null;
		Cursor cursor = null;
		// Returns null when the database cannot be opened or the query throws before the list is
		// created, and an empty list when no row matches.
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1002003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1002003002");
			}
			if (db != null) {
				try {
					// bind the user id instead of splicing it into the SQL
					String where = uid == null ? "userId is null" : "userId = ?";
					String[] args = uid == null ? null : new String[] { uid };
					String sql = "select * from "
							+ DatabaseHelper.TABLE_NAME_LAST_SIGN_TIME
							+ " where ( " + where + " )";
					// The transaction is never marked successful; ending it only undoes work, and
					// this block only reads.
					db.beginTransaction();
					cursor = db.rawQuery(sql, args);
					getlist = new ArrayList<LastSignTime>();
					while (null != cursor && cursor.moveToNext()) {
						LastSignTime lastSignTime = new LastSignTime();
						String userId = cursor.getString(cursor
								.getColumnIndex("userId"));
						String tick = cursor.getString(cursor
								.getColumnIndex("tick"));
						String last_sign = cursor.getString(cursor
								.getColumnIndex("last_sign"));
						lastSignTime.setUserId(userId);
						lastSignTime.setTick(tick);
						lastSignTime.setLast_sign(last_sign);
						getlist.add(lastSignTime);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1002003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1002003004");
				} finally {
					// The cursor is closed before the database so that it does not outlive its
					// connection.
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		return getlist;
	}
}
