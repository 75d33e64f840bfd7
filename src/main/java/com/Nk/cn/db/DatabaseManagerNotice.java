/*
 * Stores and reads notice records, each holding an id and a creation time, in the NOTICE table of
 * the SQLite database reached through DatabaseHelper. Every public method locks on the helper
 * instance, opens the database, runs its statement inside a transaction, then ends the transaction
 * and closes the database in a finally block. Errors from opening or running are printed and shown
 * to the user as a toast with a distinct code, after which the method returns its default value.
 * queryData and queryDataCount share buildWhere, which turns a map into an OR-joined where clause
 * with bound values.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.BaseBean;
import com.bririnix.model.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description: 数据库管理类的消息实现
 * @detail: 增查改
 */
public class DatabaseManagerNotice {
    /**
     * Each manager creates its own helper and also uses it as the lock, so calls are serialized
     * per manager instance, not across separate managers.
     */
    private DatabaseHelper dbHelper = null;//数据库帮助类实例
    /**
     * Used only to show error toasts.
     */
    private Context context = null;//上下文内容

    /**
     * 功能描述: 新建实例时，同时创建数据库帮助类实例
     *
     * @param context 上下文内容
     */
    public DatabaseManagerNotice(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * 功能描述: 数据库插入实现
     *
     * @param data 数据内容
     * @return long
     */
    public long insertData(BaseBean data) {
        // Stays 0 when the database can't be opened or the insert throws; db.insert itself returns
        // -1 on a rejected row without throwing, so callers see 0 or -1 on failure and the new
        // rowid otherwise.
        long rowId = 0;
        ContentValues values = new ContentValues();
        // The cast throws ClassCastException for any BaseBean that is not a Notice, before any
        // database work and outside every try block.
        Notice notice = (Notice) data;
        //存入表列信息的内容
        values.put("noticeId", Long.valueOf(notice.getNoticeId()));//消息ID
        values.put("createTime", notice.getCreateTime());//消息创建时间
        // Holding the lock across open, transaction and close keeps another thread using this
        // manager from closing the database mid-statement.
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                //获取可写数据库的对象
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003001001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003001002");
            }

            // A null db means opening failed and a toast has already been shown, so nothing is
            // written and 0 is returned.
            if (db != null) {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in the
                // finally block rolls the transaction back.
                try {
                    //创建事务
                    db.beginTransaction();
                    //插入数据
                    rowId = db.insert("NOTICE", null, values);
                    //设置事务标志为成功，不设置会自动回滚不提交
                    db.setTransactionSuccessful();
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003001003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003001004");
                } finally {
                    if (db != null) {
                        //结束事务
                        db.endTransaction();
                        // The database is closed after every call, so the next call opens it
                        // again.
                        db.close();
                    }
                }
            }
        }
        return rowId;
    }


    /**
     * 功能描述: 数据库更新实现
     *
     * @param data 数据内容
     */
    public void updateData(BaseBean data) {
        Notice notice = (Notice) data;
        ContentValues values = new ContentValues();
        //存入表列信息的内容
        values.put("noticeId", Long.valueOf(notice.getNoticeId()));//消息ID
        values.put("createTime", notice.getCreateTime());//消息创建时间
        //更新所要符合的条件内容
        String[] whereArgs = {String.valueOf(notice.getNoticeId())};

        // Rows are matched by the notice's own id and the same id is written back, so in effect
        // only createTime changes; matching zero rows is not an error and inserts nothing.
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                //获取可写数据库的对象
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003002001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003002002");
            }

            if (db != null) {
                try {
                    //创建事务
                    db.beginTransaction();
                    //更新数据
                    db.update("NOTICE", values, "noticeId=?", whereArgs);
                    //设置事务标志为成功，不设置会自动回滚不提交
                    db.setTransactionSuccessful();
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003002003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003002004");
                } finally {
                    if (db != null) {
                        //结束事务
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }


    /**
     * 功能描述: 数据库查询实现
     *
     * @param map 数据内容
     * @return List<Notice> 数据集
     */
    public List<Notice> queryData(Map<String, String> map) {
        Cursor cursor = null;
        // Stays null if the database can't be opened or the query fails before the list is
        // created; if a later row fails to parse, the rows read so far are returned.
        List<Notice> list = null;
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003003001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003003002");
            }

            if (db != null) {
                try {
                    List<String> args = new ArrayList<>();
                    String sql = buildWhere(map, args);
                    // Example: map {"5" → "noticeId"} gives select * from NOTICE where (
                    // "noticeId" = ? ) with args ["5"]; an empty map selects every row.
                    sql = sql != null && sql.length() > 0 ? "select * from NOTICE where ( " + sql + " )" : "select * from NOTICE";
                    // The transaction is never marked successful, so endTransaction rolls it back;
                    // this has no effect because nothing is written.
                    db.beginTransaction();
                    cursor = db.rawQuery(sql, args.toArray(new String[0]));
                    list = new ArrayList<>();
                    while (cursor != null && cursor.moveToNext()) {
                        Notice notice = new Notice();
                        String noticeId = cursor.getString(cursor.getColumnIndex("noticeId"));
                        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                        // The id is read as text and parsed as an int; a non-numeric or
                        // out-of-range value throws NumberFormatException, which the generic
                        // handler catches, stopping the loop.
                        notice.setNoticeId(Integer.parseInt(noticeId));
                        notice.setCreateTime(createTime);
                        list.add(notice);
                    }
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003003003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003003004");
                } finally {
                    // The cursor is closed before the transaction ends and the database closes.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        //结束事务
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
        return list;
    }

    /**
     * 功能描述: 数据库查询实现
     *
     * @param map 数据内容
     * @return long 数据集的长度
     */
    public long queryDataCount(Map<String, String> map) {
        Cursor cursor = null;
        // Stays 0 on any failure, so a failure looks the same as no matching rows to the caller.
        long countNum = 0;
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003004001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1003004002");
            }

            if (db != null) {
                try {
                    List<String> args = new ArrayList<>();
                    String sql = buildWhere(map, args);
                    // Uses the same where clause as queryData; count(*) always yields exactly one
                    // row, which moveToFirst and getLong(0) then read.
                    sql = sql != null && sql.length() > 0 ? "select count ( * ) from NOTICE where ( " + sql + " )" : "select count ( * ) from NOTICE";
                    db.beginTransaction();
                    cursor = db.rawQuery(sql, args.toArray(new String[0]));
                    cursor.moveToFirst();
                    countNum = cursor.getLong(0);
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003004003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1003004004");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        //结束事务
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
        return countNum;
    }

    /**
     * 功能描述: 拼接查询条件，条件值以参数形式传入
     *
     * @param map  数据内容（键为字段值，值为字段名）
     * @param args 参数列表
     * @return String 查询条件
     */
    private String buildWhere(Map<String, String> map, List<String> args) {
        // Each entry becomes a quoted column compared with a bound value, joined with " or ", so a
        // row matches when any pair matches; the map value is the column name and the key is the
        // value. Example: {"7" → "noticeId", "x" → "createTime"} gives "noticeId" = ? or
        // "createTime" = ?, with args ["7", "x"], in map iteration order. An empty map returns "".
        StringBuilder where = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (where.length() > 0) {
                where.append(" or ");
            }
            where.append('"').append(entry.getValue().replace("\"", "\"\"")).append('"').append(" = ?");
            // Adds exactly one arg per placeholder, in the same order, which is the order rawQuery
            // binds them.
            args.add(entry.getKey());
        }
        return where.toString();
    }

}
