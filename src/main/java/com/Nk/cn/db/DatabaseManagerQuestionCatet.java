/*
 * Keeps questionnaire category rows (category id, name and user id) in a SQLite table whose name
 * the caller passes to every method. insertData writes a whole list in one transaction, clearData
 * deletes every row of the table, and queryData returns how many rows belong to one user. Each
 * method locks on its own DatabaseHelper, opens the database, works inside a transaction, and ends
 * the transaction and closes the database in a finally block. Failures are printed and shown as a
 * toast with a distinct code, and no exception reaches the caller from inside the try blocks.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.survey.Category;

import java.util.List;

/**
 * @description: 数据库管理类的问卷分类信息表实现
 * @detail: 增删查
 */
public class DatabaseManagerQuestionCatet {
    /**
     * Serves as both database access and the lock, one per manager instance.
     */
    private DatabaseHelper dbHelper = null;//数据库帮助类实例
    private Context context = null;//上下文内容

    /**
     * 功能描述: 新建实例时，同时创建数据库帮助类实例
     *
     * @param context 上下文内容
     */
    public DatabaseManagerQuestionCatet(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * 功能描述: 问卷分类信息表数据插入实现
     *
     * @param tableName 表名
     * @param data 数据内容
     */
    public void insertData(String tableName, List<Category> data) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                //获取可写数据库的对象
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1004001001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1004001002");
            }

            if (db != null) {
                try {
                    //创建事务
                    db.beginTransaction();
                    // All categories go into a single transaction, so an exception partway through
                    // rolls back the rows this call already inserted. A null list throws inside
                    // the try block and is caught there. A row that insert rejects returns -1
                    // without throwing and does not stop the loop. An empty list commits nothing.
                    for (Category category : data) {
                        ContentValues values = new ContentValues();
                        //存入表列信息的内容
                        values.put("categoryId", category.getCategoryId());//问卷分类ID
                        values.put("categoryName", category.getCategoryName());//问卷分类名称
                        // Stored under the uid column, which queryData filters on.
                        values.put("uid", category.getUserId());//用户ID
                        //插入数据
                        db.insert(tableName, null, values);
                    }
                    //设置事务标志为成功，不设置会自动回滚不提交
                    db.setTransactionSuccessful();
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1004001003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1004001004");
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
     * 功能描述: 问卷分类信息表数据清空
     *
     * @param tableName 表名
     */
    public void clearData(String tableName) {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                //获取可写数据库的对象
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1004002001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1004002002");
            }

            if (db != null) {
                try {
                    // The table name is placed directly into the statement; a name that doesn't
                    // exist makes execSQL throw SQLiteException, which is caught below and nothing
                    // is deleted.
                    String mSql = "delete from " + tableName;
                    //创建事务
                    db.beginTransaction();
                    // Removes all rows in the table, whatever their uid.
                    db.execSQL(mSql);
                    //设置事务标志为成功，不设置会自动回滚不提交
                    db.setTransactionSuccessful();
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1004002003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1004002004");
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
     * @param tableName 表名
     * @param uid 用户ID
     * @return long 数据集的长度
     */
    public long queryData(String tableName, long uid) {
        Cursor cursor = null;
        // Stays 0 when opening or querying fails, the same value as a user with no rows.
        long countNum = 0;
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
            } catch (SQLiteException se) {
                se.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1004003001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1004003002");
            }

            if (db != null) {
                try {
                    // The uid is written as a numeric literal, and the result is the count of that
                    // user's rows, not the rows themselves.
                    String sql = "select count ( * ) from " + tableName + " where uid = " + uid;
                    db.beginTransaction();
                    // Takes no selection args because the statement has no placeholders.
                    cursor = db.rawQuery(sql, null);
                    // A count query always returns exactly one row, so reading column 0 of the
                    // first row gives the count.
                    cursor.moveToFirst();
                    countNum = cursor.getLong(0);
                } catch (SQLiteException se) {
                    se.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1004003003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1004003004");
                } finally {
                    // The cursor is closed before the transaction is rolled back and the database
                    // closed, since this read never marks the transaction successful.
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

}
