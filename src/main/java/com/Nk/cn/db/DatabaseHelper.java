/*
 * Defines and migrates the app's local SQLite schema: one place for the table names that other
 * classes use, plus the DDL that builds every table. The platform's SQLiteOpenHelper calls
 * onCreate for a fresh database, which builds all tables, the version 4 ones included. It calls
 * onUpgrade when the stored version is below VERSION. The independent if-blocks there apply each
 * missing migration step in turn, so any older database reaches the same schema as a fresh one.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//数据库helper
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "DDZHUAN_DB";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade with the stored version; each new
	 * step must be added there and, for new installs, in onCreate.
	 */
	private static final int VERSION = 4;
	public static final String TABLE_NAME_QUESTIONS = "QUESTIONS";
	public static final String TABLE_NAME_NOTICE = "NOTICE";
	public static final String TABLE_NAME_LAST_SIGN_TIME = "LAST_SIGN_TIME";
	/**
	 * The six cate tables share an identical schema and differ only by name.
	 */
	public static final String TABLE_NAME_CATE1 = "cate1";
	public static final String TABLE_NAME_CATE2 = "cate2";
	public static final String TABLE_NAME_CATE3 = "cate3";
	public static final String TABLE_NAME_CATE4 = "cate4";
	public static final String TABLE_NAME_CATE5 = "cate5";
	public static final String TABLE_NAME_CATE6 = "cate6";
	
	public static final String TABLE_NAME_QUESTION_DOWN = "QUESTION_DOWN_LOAD";
	public static final String TABLE_NAME_CLICKED_TASK = "CLICKED_TASK";
	public static final String TABLE_NAME_SCORE_RECORD = "SCORE_RECORD";
	public static final String TABLE_NAME_CATEGORY_QUESTIONS = "CATEGORY_QUESTIONS";
	public static final String TABLE_NAME_USER_ACHIEVEMENTS = "USER_ACHIEVEMENTS";
	
	public DatabaseHelper(Context context) {
		// No cursor factory is passed, so the default cursors are used.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(DB_NAME, "create a Database");
		// 创建表格
		String stringQuestion = "create table " + TABLE_NAME_QUESTIONS + " ("
				+ "id INTEGER PRIMARY KEY autoincrement, " + "uid TEXT, "
				+ "questionId TEXT, " + "checkDatetime TEXT," + "title TEXT, "
				+ "createTime TEXT, " + "awardType TEXT, " + "unitNum TEXT , "
				+ "unitTypeName TEXT, " + "serverStatus INTEGER"+")";
		db.execSQL(stringQuestion);
		// notice table
		String stringNotice = "create table " + TABLE_NAME_NOTICE + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "noticeId  TEXT , "
				+ "createTime  TEXT" + ") ";
		db.execSQL(stringNotice);
		// last sign time table
		
		String stringLastSign = "create table " + TABLE_NAME_LAST_SIGN_TIME + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "userId  TEXT , "
				+ "tick  TEXT, " + "last_sign  TEXT" + ") ";
		db.execSQL(stringLastSign);
		
		String stringCate1 = "create table " + TABLE_NAME_CATE1 + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "uid TEXT , "
				+ "categoryId  TEXT , " + "categoryName  TEXT " + ") ";
		db.execSQL(stringCate1);
		
		String stringCate2 = "create table " + TABLE_NAME_CATE2 + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "uid TEXT , "
				+ "categoryId  TEXT , " + "categoryName  TEXT " + ") ";
		db.execSQL(stringCate2);
		
		String stringCate3 = "create table " + TABLE_NAME_CATE3 + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "uid TEXT , "
				+ "categoryId  TEXT , " + "categoryName  TEXT " + ") ";
		db.execSQL(stringCate3);
		
		String stringCate4 = "create table " + TABLE_NAME_CATE4 + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "uid TEXT , "
				+ "categoryId  TEXT , " + "categoryName  TEXT " + ") ";
		db.execSQL(stringCate4);
		
		String stringCate5 = "create table " + TABLE_NAME_CATE5 + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "uid TEXT , "
				+ "categoryId  TEXT , " + "categoryName  TEXT " + ") ";
		db.execSQL(stringCate5);
	
		String stringCate6 = "create table " + TABLE_NAME_CATE6 + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement, " + "uid TEXT , "
				+ "categoryId  TEXT , " + "categoryName  TEXT " + ") ";
		db.execSQL(stringCate6);
		
		String stringQuestionDown = "create table " + TABLE_NAME_QUESTION_DOWN + " ( "
				+ "id INTEGER  PRIMARY KEY autoincrement , " + "questionId  TEXT , "
				+ "checkDatetime  TEXT " + ") ";
		db.execSQL(stringQuestionDown);
		// Called here as well as from onUpgrade, so fresh installs and upgraded databases end up
		// with the same four extra tables.
		createVersion4Tables(db);
	}

	// Version 4: opened tasks, credited scores, read categories and achievements.
	private void createVersion4Tables(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME_CLICKED_TASK + " (id INTEGER PRIMARY KEY autoincrement, "
				+ "uid TEXT, taskId INTEGER)");
		db.execSQL("create table " + TABLE_NAME_SCORE_RECORD + " (id INTEGER PRIMARY KEY autoincrement, "
				+ "uid TEXT, scoreTypeNo INTEGER, createDate TEXT)");
		db.execSQL("create table " + TABLE_NAME_CATEGORY_QUESTIONS + " (id INTEGER PRIMARY KEY autoincrement, "
				+ "uid TEXT, categoryId INTEGER, hasRead INTEGER)");
		db.execSQL("create table " + TABLE_NAME_USER_ACHIEVEMENTS + " (id INTEGER PRIMARY KEY autoincrement, "
				+ "uid TEXT, ownerId TEXT, achievement TEXT, obtainedDate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(DB_NAME, "update a Database, old version: " + oldVersion
				+ ", new version: " + newVersion);
		if (oldVersion == 1) {
			// SQLite table names are case-insensitive, so "questions" refers to the QUESTIONS
			// table created in onCreate.
			db.execSQL("ALTER TABLE questions ADD title TEXT");
			db.execSQL("ALTER TABLE questions ADD createTime TEXT");
			db.execSQL("ALTER TABLE questions ADD awardType TEXT");
			db.execSQL("ALTER TABLE questions ADD unitNum TEXT");
			db.execSQL("ALTER TABLE questions ADD unitTypeName TEXT");
		}
		// Upgrading from 1 or 2 adds serverStatus; a database at version 3 already has it.
		if(oldVersion >= 1&&oldVersion <= 2){
			db.execSQL("ALTER TABLE questions ADD serverStatus INTEGER");
		}
		// Not an else-branch, so a database at version 1 runs all three steps; for example 2 to 4
		// adds serverStatus and then the version 4 tables.
		if (oldVersion <= 3) {
			createVersion4Tables(db);
		}
	}

}
