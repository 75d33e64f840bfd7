/*
 * Stores AnswersInfo records in the SQLite table QUESTIONS and reads them back as lists, using one
 * DatabaseHelper per instance. Every method follows the same path: lock on the helper, open a
 * database, run one statement inside a transaction, then end the transaction and close the
 * database in a finally block, so no handle stays open between calls. Database errors are not
 * thrown to callers; each one is printed, and a toast with a code that no other catch in the class
 * uses is shown. After such an error, writes change nothing, and reads return null or the rows
 * gathered before the failure. Writes store nine columns, and reads copy those same nine columns
 * into new AnswersInfo objects.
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

/**
 * Instances do not share a lock, because each constructor call makes its own DatabaseHelper and
 * the synchronized blocks lock on that object, so two DatabaseManagerQuestion objects can run
 * statements at the same time.
 */
public class DatabaseManagerQuestion {

    /**
     * Supplies database handles and is the monitor every method synchronizes on; it is set once in
     * the constructor.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Used only to pass to ToastUtil.showToast when an error is reported.
     */
    private Context context = null;

    /**
     * These are values for the serverStatus column. In this class only SERVER_STATUS_NO_AWARD is
     * used, by clearLocalInReviews, and clearTable tests the value 3, which has no constant here.
     */
    public static final int SERVER_STATUS_NONE = 0;
    public static final int SERVER_STATUS_AWARD = 1;
    public static final int SERVER_STATUS_QUESTIONNAIRE = 2;
    public static final int SERVER_STATUS_NO_AWARD = 4;


    public DatabaseManagerQuestion(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * 插入数据
     */
    public void insertData(BaseBean baseBean) {
        // The lock spans the open, insert and close steps, so another call on this instance cannot
        // close the database while the insert runs.
        synchronized (dbHelper) {
            ContentValues initialValues = new ContentValues();
            // The cast throws ClassCastException for a BaseBean that is not an AnswersInfo. It
            // sits outside every try, so that exception reaches the caller instead of producing a
            // toast.
            AnswersInfo info = (AnswersInfo) baseBean;

            // All nine columns are copied, and the names must match the ones the query methods
            // read back by name.
            initialValues.put("questionId", info.getQuestionId());
            initialValues.put("checkDatetime", info.getCheckDatetime());
            initialValues.put("uid", info.getUid());
            initialValues.put("createTime", info.getCreateTime());
            initialValues.put("title", info.getTitle());
            initialValues.put("awardType", info.getAwardType());
            initialValues.put("unitNum", info.getUnitNum());
            initialValues.put("unitTypeName", info.getUnitTypeName());
            initialValues.put("serverStatus", info.getServerStatus());

            // db stays null when opening fails; the null check below then skips the insert, so a
            // failed open leaves the table untouched apart from the toast.
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001001001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001001002");
            }

            if (db != null) {
                try {
                    // setTransactionSuccessful runs only when insert returns normally; if anything
                    // throws first, endTransaction in the finally block rolls the transaction
                    // back.
                    db.beginTransaction();
                    // insert reports a rejected row by returning -1 rather than throwing, so such
                    // a row shows no toast and the method returns as usual.
                    db.insert("QUESTIONS", null, initialValues);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001001003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001001004");
                } finally {
                    if (db != null) {
                        // endTransaction must come before close. The database is closed after
                        // every call and reopened by the next one.
                        db.endTransaction();
                        db.close();
                    }
                }
            }

        }
    }

    /**
     * 更新数据
     */
    public void updateData(BaseBean baseBean) {
        // The values and selection are built before the lock is taken, so a failed cast here also
        // escapes to the caller.
        AnswersInfo info = (AnswersInfo) baseBean;
        ContentValues updateValues = new ContentValues();

        // questionId is written back with the same value used in the where clause, so the key of a
        // matched row does not change.
        updateValues.put("questionId", info.getQuestionId());
        updateValues.put("checkDatetime", info.getCheckDatetime());
        updateValues.put("uid", info.getUid());
        updateValues.put("createTime", info.getCreateTime());
        updateValues.put("title", info.getTitle());
        updateValues.put("awardType", info.getAwardType());
        updateValues.put("unitNum", info.getUnitNum());
        updateValues.put("unitTypeName", info.getUnitTypeName());
        updateValues.put("serverStatus", info.getServerStatus());

        // Every row whose questionId equals the bean's is overwritten. If none matches, update
        // changes nothing and no error is shown.
        String where = "questionId=?";
        String ids[] = {info.getQuestionId()};

        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001002001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001002002");
            }

            if (db != null) {
                try {
                    // Uses the same commit-or-roll-back sequence as insertData.
                    db.beginTransaction();
                    db.update("QUESTIONS", updateValues, where, ids);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001002003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001002004");
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * 根据用户Id 查询数据
     *
     * @param id 用户Id
     * @return 查询结果，数据库不可用时为 null
     */
    public List<AnswersInfo> queryDataByUserId(long id) {
        // resultList stays null unless the query itself runs. This lets callers tell a database
        // that could not be opened (null) from a user with no rows (an empty list).
        synchronized (dbHelper) {
            List<AnswersInfo> resultList = null;
            SQLiteDatabase db = null;

            try {
                db = this.dbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001003001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001003002");
            }

            Cursor cursor = null;
            if (db != null) {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("select ");
                    sb.append(" * ");
                    sb.append(" from ");
                    sb.append("QUESTIONS");
                    sb.append(" where ");
                    // id is a long, so concatenating it adds only digits and possibly a minus
                    // sign; for example, id 42 gives the clause uid = 42, compared as a number.
                    sb.append("uid = " + id);

                    // The read transaction is never marked successful, so endTransaction rolls it
                    // back. Because the statement only reads, the returned rows are not affected.
                    db.beginTransaction();
                    cursor = db.rawQuery(sb.toString(), null);
                    // The list is created after rawQuery returns, so a failing query leaves the
                    // result null, while a failure inside the loop returns the rows read so far.
                    resultList = new ArrayList<AnswersInfo>();
                    while (cursor != null && cursor.moveToNext()) {
                        AnswersInfo info = new AnswersInfo();

                        // Columns are looked up by name. getColumnIndex gives -1 for a missing
                        // column, reading at -1 throws, and the generic catch below turns that
                        // into a toast.
                        String question_id = cursor.getString(cursor.getColumnIndex("questionId"));
                        String checkDatetime = cursor.getString(cursor.getColumnIndex("checkDatetime"));
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));

                        info.setCheckDatetime(checkDatetime);
                        info.setQuestionId(question_id);
                        info.setUid(uid);

                        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String awardType = cursor.getString(cursor.getColumnIndex("awardType"));
                        String unitNum = cursor.getString(cursor.getColumnIndex("unitNum"));
                        String unitTypeName = cursor.getString(cursor.getColumnIndex("unitTypeName"));

                        info.setCreateTime(createTime);
                        info.setTitle(title);
                        info.setAwardType(awardType);
                        info.setUnitNum(unitNum);
                        info.setUnitTypeName(unitTypeName);
                        // serverStatus is read as an int to match the int constants; every other
                        // column comes back as a string.
                        info.setServerStatus(cursor.getInt(cursor.getColumnIndex("serverStatus")));

                        resultList.add(info);
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001003003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001003004");
                } finally {
                    // The cursor is closed before the database, so no cursor outlives its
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
            return resultList;
        }
    }

    /**
     * 通过用户Id和Title查询Question
     *
     * @param uid 用户Id
     * @param key Title
     * @return 查询结果，数据库不可用时为 null
     */
    public List<AnswersInfo> queryQuestionByTitle(String uid, String key) {
        // Uses the same contract as queryDataByUserId: null when the database cannot be opened,
        // otherwise a list that may be empty.
        synchronized (dbHelper) {
            List<AnswersInfo> resultList = null;
            SQLiteDatabase db = null;

            try {
                db = this.dbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001005001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001005002");
            }

            Cursor cursor = null;
            if (db != null) {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("select ");
                    sb.append(" * ");
                    sb.append(" from ");
                    sb.append("QUESTIONS");
                    sb.append(" where ");
                    // Both values are bound as parameters, so a title containing quotes is matched
                    // as plain text rather than becoming part of the SQL.
                    sb.append("uid = ?");
                    sb.append(" and ");
                    sb.append("title = ?");

                    db.beginTransaction();
                    // String.valueOf on a null String goes to the Object overload and returns the
                    // text "null", so a null uid or key searches for that word instead of failing
                    // at binding.
                    cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(uid), String.valueOf(key)});
                    resultList = new ArrayList<AnswersInfo>();
                    while (cursor != null && cursor.moveToNext()) {
                        AnswersInfo info = new AnswersInfo();

                        String question_id = cursor.getString(cursor.getColumnIndex("questionId"));
                        String checkDatetime = cursor.getString(cursor.getColumnIndex("checkDatetime"));
                        // Named rowUid because a local called uid would clash with the method's
                        // parameter of that name.
                        String rowUid = cursor.getString(cursor.getColumnIndex("uid"));

                        info.setCheckDatetime(checkDatetime);
                        info.setQuestionId(question_id);
                        info.setUid(rowUid);

                        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String awardType = cursor.getString(cursor.getColumnIndex("awardType"));
                        String unitNum = cursor.getString(cursor.getColumnIndex("unitNum"));
                        String unitTypeName = cursor.getString(cursor.getColumnIndex("unitTypeName"));

                        info.setCreateTime(createTime);
                        info.setTitle(title);
                        info.setAwardType(awardType);
                        info.setUnitNum(unitNum);
                        info.setUnitTypeName(unitTypeName);
                        info.setServerStatus(cursor.getInt(cursor.getColumnIndex("serverStatus")));
                        resultList.add(info);
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001005003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001005004");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
            return resultList;
        }
    }


    /**
     * 通过Id查询Question
     *
     * @param key questionId
     * @return 查询结果，数据库不可用时为 null
     */
    public List<AnswersInfo> queryData(String key) {
        // Matches on questionId alone, so if the table holds more than one row with this
        // questionId, all of them are returned.
        synchronized (dbHelper) {
            List<AnswersInfo> resultList = null;
            SQLiteDatabase db = null;

            try {
                db = this.dbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001006001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001006002");
            }

            Cursor cursor = null;
            if (db != null) {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("select ");
                    sb.append(" * ");
                    sb.append(" from ");
                    sb.append("QUESTIONS");
                    sb.append(" where ");
                    sb.append("questionId = ?");

                    db.beginTransaction();
                    // Same conversion as in queryQuestionByTitle: a null key becomes the text
                    // "null".
                    cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(key)});
                    // The list is created only after rawQuery succeeds, so a failed query returns
                    // null and a failure while reading rows returns a partial list.
                    resultList = new ArrayList<AnswersInfo>();
                    while (cursor != null && cursor.moveToNext()) {
                        AnswersInfo info = new AnswersInfo();

                        String question_id = cursor.getString(cursor.getColumnIndex("questionId"));
                        String checkDatetime = cursor.getString(cursor.getColumnIndex("checkDatetime"));
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));

                        info.setCheckDatetime(checkDatetime);
                        info.setQuestionId(question_id);
                        info.setUid(uid);

                        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String awardType = cursor.getString(cursor.getColumnIndex("awardType"));
                        String unitNum = cursor.getString(cursor.getColumnIndex("unitNum"));
                        String unitTypeName = cursor.getString(cursor.getColumnIndex("unitTypeName"));

                        info.setCreateTime(createTime);
                        info.setTitle(title);
                        info.setAwardType(awardType);
                        info.setUnitNum(unitNum);
                        info.setUnitTypeName(unitTypeName);
                        info.setServerStatus(cursor.getInt(cursor.getColumnIndex("serverStatus")));
                        resultList.add(info);
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001006003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001006004");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
            // Returns null only when the database could not be opened or the query itself threw.
            return resultList;
        }
    }

    /**
     * 通过Id,datetime查询Question
     *
     * @param key      questionId
     * @param datetime checkDatetime
     * @return 查询结果，数据库不可用时为 null
     */
    public List<AnswersInfo> queryData(String key, String datetime) {
        // Narrows the questionId lookup to one check time and returns the same row mapping as the
        // other queries.
        synchronized (dbHelper) {
            List<AnswersInfo> resultList = null;
            SQLiteDatabase db = null;

            try {
                db = this.dbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001004001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001004002");
            }

            Cursor cursor = null;
            if (db != null) {
                try {
                    StringBuffer sb = new StringBuffer();
                    sb.append("select ");
                    sb.append(" * ");
                    sb.append(" from ");
                    sb.append("QUESTIONS");
                    sb.append(" where ");
                    sb.append("questionId = ?");
                    sb.append(" and ");
                    // SQLite's datetime() rewrites the bound text into the form YYYY-MM-DD
                    // HH:MM:SS, so a stored checkDatetime matches only if it was saved in exactly
                    // that form. Text that datetime() cannot parse yields NULL, which equals
                    // nothing, so the result is an empty list.
                    sb.append("checkDatetime = datetime(?)");

                    db.beginTransaction();
                    cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(key), String.valueOf(datetime)});
                    resultList = new ArrayList<AnswersInfo>();
                    while (cursor != null && cursor.moveToNext()) {
                        AnswersInfo info = new AnswersInfo();

                        String question_id = cursor.getString(cursor.getColumnIndex("questionId"));
                        // checkDatetime is returned as stored; the datetime() rewrite applies only
                        // to the search argument.
                        String checkDatetime = cursor.getString(cursor.getColumnIndex("checkDatetime"));
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));

                        info.setCheckDatetime(checkDatetime);
                        info.setQuestionId(question_id);
                        info.setUid(uid);

                        String createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String awardType = cursor.getString(cursor.getColumnIndex("awardType"));
                        String unitNum = cursor.getString(cursor.getColumnIndex("unitNum"));
                        String unitTypeName = cursor.getString(cursor.getColumnIndex("unitTypeName"));

                        info.setCreateTime(createTime);
                        info.setTitle(title);
                        info.setAwardType(awardType);
                        info.setUnitNum(unitNum);
                        info.setUnitTypeName(unitTypeName);
                        info.setServerStatus(cursor.getInt(cursor.getColumnIndex("serverStatus")));
                        resultList.add(info);
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001004003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001004004");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
            return resultList;
        }
    }

    /**
     * 删除数据
     *
     * @param info 按其 uid 和 title 删除
     */
    public void deleteData(AnswersInfo info) {
        // Rows are chosen by uid and title rather than questionId, so every row of this user with
        // the same title is removed together.
        String where = "uid=?" + " AND " + "title=?";
        // The getter values are bound directly here, without the String.valueOf conversion the
        // queries apply.
        String ids[] = {info.getUid(), info.getTitle()};

        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001007001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001007002");
            }

            if (db != null) {
                try {
                    db.beginTransaction();
                    // The count of removed rows is not used, so matching zero rows is not treated
                    // as an error.
                    db.delete("QUESTIONS", where, ids);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001007003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001007004");
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * 清空表
     *
     * @param flag true 清空所有 false 只删除 awardType 为 '0' 或 serverStatus 为 3 的记录
     */
    public void clearTable(boolean flag) {
        // Built only from literals, the condition reads WHERE awardType = '0' OR serverStatus = 3.
        // awardType is compared with the text '0' and serverStatus with the number 3.
        String condition = "WHERE " + "awardType" + " = '" + "0"
                + "'" + " OR " + "serverStatus" + " = " + 3;
        String sql = "delete from " + "QUESTIONS";
        // With flag true the statement stays delete from QUESTIONS and removes every row; with
        // false the condition is appended and only matching rows are removed.
        if (!flag) {
            sql = sql + " " + condition;
        }
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001008001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001008002");
            }

            if (db != null) {
                try {
                    db.beginTransaction();
                    // execSQL returns nothing, so the number of deleted rows is not known here.
                    db.execSQL(sql);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001008003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001008004");
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * 将所有记录的 serverStatus 设为 SERVER_STATUS_NO_AWARD
     */
    public void clearLocalInReviews() {
        // Only serverStatus is in the values, so every other column of each row keeps its
        // contents.
        ContentValues updateValues = new ContentValues();
        updateValues.put("serverStatus", SERVER_STATUS_NO_AWARD);

        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001009001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001009002");
            }

            if (db != null) {
                try {
                    db.beginTransaction();
                    // A null where clause and null arguments make the update apply to every row;
                    // for example, rows with statuses 0, 1 and 2 all end with 4.
                    db.update("QUESTIONS", updateValues, null, null);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001009003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001009004");
                } finally {
                    // As in the other writers, ending the transaction here commits only if
                    // setTransactionSuccessful was reached, and then the database is closed.
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
    }
}
