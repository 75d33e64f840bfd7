/*
 * Stores question id and check datetime pairs in the QUESTION_DOWN_LOAD SQLite table: one row can
 * be inserted, rows can be rewritten by questionId, and rows can be listed by questionId. Each
 * method synchronizes on the helper, opens a database, runs its statement inside a transaction,
 * then ends the transaction and closes the database in finally. Calls on one instance therefore
 * run one at a time. Database failures are not thrown to the caller; they are printed, shown as a
 * toast with a numeric code, and the method returns normally.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerQuestionDownLoad {

	/**
	 * Also the lock object for all three methods. Each constructor call makes its own helper, so
	 * two instances of this class do not block each other.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Used only to show the error toasts.
	 */
	private Context context = null;

	public DatabaseManagerQuestionDownLoad(Context context) {
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	public void insertData(BaseBean object) {
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			ContentValues values = new ContentValues();
			// The cast sits outside every try block, so a BaseBean that is not an AnswersInfo
			// throws ClassCastException straight to the caller.
			AnswersInfo info = (AnswersInfo) object;
			values.put("questionId", info.getQuestionId());
			values.put("checkDatetime", info.getCheckDatetime());
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1005001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1005001002");
			}
			// db is still null when opening failed; the toast has already been shown and nothing
			// is inserted.
			if (null != db) {
				try {
					// 开始事务
					db.beginTransaction();
					// insert reports a failed row by returning -1 instead of throwing, so that
					// case reaches neither catch and the transaction is still marked successful.
					db.insert("QUESTION_DOWN_LOAD", null, values);
					// 设置事务标志为成功，当结束事务时就会提交事务
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1005001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1005001003");
				} finally {
					// 结束事务
					if (null != db) {
						// endTransaction commits only if setTransactionSuccessful was reached and
						// otherwise rolls back. Closing here means the next call opens the
						// database again.
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	public void updateData(BaseBean object) {
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			AnswersInfo info = (AnswersInfo) object;
			ContentValues values = new ContentValues();
			values.put("questionId", info.getQuestionId());
			values.put("checkDatetime", info.getCheckDatetime());
			// 更新语句的where条件
			String where = "questionId=?";
			String[] params = new String[1];
			// Every row whose questionId equals this id is rewritten, with the same questionId
			// written back. If no row matches, nothing changes and no row is added.
			params[0] = info.getQuestionId();
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1005002001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1005002002");
			}
			if (null != db) {
				try {
					// 开始事务
					db.beginTransaction();
					db.update("QUESTION_DOWN_LOAD",values, where, params);
					// 设置事务标志为成功，当结束事务时就会提交事务
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1005002003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1005002004");
				} finally {
					// 结束事务
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	public List<AnswersInfo> queryData(String questionid) {
		synchronized (dbHelper) {
			List<AnswersInfo> list = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1005003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1005003002");
			}
			if (null != db) {
				Cursor c = null;
				try {
					// 构建查询语句的where条件及参数
					StringBuilder whereStr = new StringBuilder();
					// 命令字
					whereStr.append("questionId").append("=?");

					// SQL字符串
					String sql = "select * from QUESTION_DOWN_LOAD where "+ whereStr.toString();
					// where参数值
					String[] params = new String[1];
					// The id is bound as a query argument rather than pasted into the SQL text.
					params[0] = questionid;
					db.beginTransaction();
					// 查询下载记录
					c = db.rawQuery(sql, params);
					// The list is created only after rawQuery succeeds. The method therefore
					// returns null if the database or query failed, an empty list if nothing
					// matched, and only the rows read so far if reading stops with an exception.
					list = new ArrayList<AnswersInfo>();
					while (null != c && c.moveToNext()) {
						AnswersInfo info = new AnswersInfo();
						String questionId = c.getString(c.getColumnIndex("questionId"));
						String checkDatetime = c.getString(c.getColumnIndex("checkDatetime"));
						info.setCheckDatetime(checkDatetime);
						info.setQuestionId(questionId);
						list.add(info);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1005003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1005003004");
				} finally {
					// 关闭游标
					if (null != c) {
						// The cursor is closed before the database it reads from.
						c.close();
					}
					// 结束事务
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}
			// Returned inside the lock, after the database has been closed in finally.
			return list;
		}
	}

}
