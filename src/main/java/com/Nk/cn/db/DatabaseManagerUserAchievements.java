/*
 * Caches achievements for each pair of viewed user and owner, as JSON text plus the obtained date.
 * Saving writes one row per achievement and never removes old rows, so replacing a cached set
 * means calling clearUserAchievements(uid, ownerId) first. Loading rebuilds the objects ordered by
 * id. Every method opens and closes the database under a lock on its own helper and shows a coded
 * toast on failure.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.Achievement;
import com.bririnix.model.UserAchievement;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * USER_ACHIEVEMENTS: 缓存用户 (uid) 获得的成就, ownerId 为缓存它的登录用户 (错误代码 1009...)
 */
public class DatabaseManagerUserAchievements {
	private DatabaseHelper dbHelper;
	private Context context;

	public DatabaseManagerUserAchievements(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	public void clearUserAchievements() {
		// A null where clause deletes every row in the table, for all users and owners.
		delete(null, null, "1009001001");
	}

	public void clearUserAchievements(long uid, long ownerId) {
		delete("uid = ? AND ownerId = ?", new String[] { String.valueOf(uid), String.valueOf(ownerId) },
				"1009002001");
	}

	public void saveUserAchievements(long uid, long ownerId, ArrayList<UserAchievement> userAchievements) {
		// null leaves the cache untouched; an empty list writes nothing.
		if (userAchievements == null) {
			return;
		}
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					for (UserAchievement ua : userAchievements) {
						JSONObject json = new JSONObject();
						// Only these fields go into the JSON. loadUserAchievements passes it back
						// to the Achievement JSON constructor, so both sides must agree on the
						// keys.
						json.put("aid", ua.getAid()).put("code", ua.getCode()).put("type", ua.getType())
								.put("value", ua.getValue()).put("hidden", ua.isHidden()).put("name", ua.getName())
								.put("imageURI", ua.getImageURI()).put("descr", ua.getDescr());
						ContentValues values = new ContentValues();
						values.put("uid", String.valueOf(uid));
						values.put("ownerId", String.valueOf(ownerId));
						values.put("achievement", json.toString());
						// obtainedDate may be null, in which case the column stores SQL NULL.
						values.put("obtainedDate", ua.getObtainedDate());
						// Each insert commits on its own, so an exception midway leaves the
						// earlier rows saved.
						db.insert(DatabaseHelper.TABLE_NAME_USER_ACHIEVEMENTS, null, values);
					}
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1009003001");
			}
		}
	}

	/** 缓存的成就, 出错时为null */
	public ArrayList<UserAchievement> loadUserAchievements(long uid, long ownerId) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				try {
					Cursor cursor = db.query(DatabaseHelper.TABLE_NAME_USER_ACHIEVEMENTS,
							new String[] { "achievement", "obtainedDate" }, "uid = ? AND ownerId = ?",
							new String[] { String.valueOf(uid), String.valueOf(ownerId) }, null, null, "id");
					ArrayList<UserAchievement> list = new ArrayList<UserAchievement>();
					while (cursor.moveToNext()) {
						Achievement achievement = new Achievement(new JSONObject(cursor.getString(0)));
						// uid here is the cached user, not ownerId.
						list.add(new UserAchievement(achievement, uid, cursor.getString(1)));
					}
					cursor.close();
					return list;
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1009004001");
				// A malformed JSON row also lands here, so one bad row makes the whole load return
				// null.
				return null;
			}
		}
	}

	private void delete(String where, String[] args, String errorCode) {
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				try {
					db.delete(DatabaseHelper.TABLE_NAME_USER_ACHIEVEMENTS, where, args);
				} finally {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + errorCode);
			}
		}
	}
}
