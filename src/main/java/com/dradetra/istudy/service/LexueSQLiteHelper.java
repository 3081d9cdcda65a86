/*
 * Opens the app's local SQLite database through one shared helper and creates three tables on
 * first use: institutions keyed by school_addr_id, course classes keyed by class_id, and a
 * one-column user_love table. Every column is TEXT, so numbers such as counts and charges are
 * stored as strings. The helper is built lazily from the application context, so it does not keep
 * an Activity alive.
 */
package com.dradetra.istudy.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LexueSQLiteHelper extends SQLiteOpenHelper {

	private static LexueSQLiteHelper instance;
	
	// 数据库版本
	private static final int DATABASE_VERSION = 1;
	
	// 创建机构收藏TableBuilder
	private static final String FAVOR_ITUN_TABLE_CREATE = "CREATE TABLE institution ("
      + "school_id TEXT, " + "school_logo_url TEXT, " + "school_name TEXT, "
      + "school_dist TEXT, " + "school_curr TEXT, "
      + "school_addr TEXT, " + "school_addr_id TEXT PRIMARY KEY);";
	
	// 创建课程收藏TableBuilder
	private static final String FAVOR_CLASS_TABLE_CREATE = "CREATE TABLE course_class ("
			+ "class_name TEXT, " + "school_id TEXT, "
			+ "school_addr_id TEXT, " + "school_name TEXT, " + "teacher_id TEXT, "
			+ "teacher_name TEXT, " + "teacher_img_url TEXT, " + "class_obj TEXT, "
			+ "class_schedule TEXT, " + "class_charge TEXT, "
			+ "course_cnt TEXT, " + "kids_cnt TEXT, "
			+ "class_size TEXT, " + "class_desc TEXT, " + "class_id TEXT PRIMARY KEY); ";
	
	// 创建用户爱好TableBuilder
  	private static final String ITUN_USER_LOVE_TABLE_CREATE = 
  			"CREATE TABLE user_love (" + "user_love_id TEXT PRIMARY KEY);";

	private LexueSQLiteHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}
	
	// 单例设计模式
	public static LexueSQLiteHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LexueSQLiteHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private static String getUserDatabaseName() {
		return "lx_istudy_p1.db";
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ITUN_USER_LOVE_TABLE_CREATE);
		db.execSQL(FAVOR_ITUN_TABLE_CREATE);
		db.execSQL(FAVOR_CLASS_TABLE_CREATE);
	}

	/**
	 * Empty, so raising DATABASE_VERSION leaves an existing database's tables unchanged; only a
	 * database created from scratch runs onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Closes the database and drops the shared instance, so the next getInstance builds a new
	 * helper. A failure to open the database is printed, and the instance is still cleared.
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			instance = null;
		}
	}
	
}
