/*
 * Creates and hands out one SQLite helper for the chatuidemo.db file per application context.
 * onCreate runs only when the file is first created. It builds the contact table, keyed by
 * UserDao's id column, and the one-row settings table, and every column is TEXT.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友表 friendlist 与设置表 pref（一行）的数据库，供 UserDao 使用
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;
	private final Context context;

	private DbOpenHelper(Context context) {
		super(context, "chatuidemo.db", null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Any context is reduced to its application context; a new helper replaces the old one
		// only when that context changes, e.g. for a new Application instance.
		if (instance == null || instance.context != app) {
			instance = new DbOpenHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " ("
				+ UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, "
				+ UserDao.COLUMN_NAME_AVATAR + " TEXT, "
				+ UserDao.COLUMN_NAME_BIRTHDAY + " TEXT, "
				+ UserDao.COLUMN_NAME_NICKNAME + " TEXT, "
				+ UserDao.COLUMN_NAME_SEX + " TEXT, "
				+ UserDao.COLUMN_NAME_IMAGEPATH + " TEXT, "
				+ UserDao.COLUMN_NAME_REMARKS + " TEXT, "
				+ UserDao.COLUMU_NAME_SIGN + " TEXT, "
				+ UserDao.COLUMN_NAME_ISFRIEND + " TEXT, "
				+ UserDao.COLUMN_NAME_ROLEID + " TEXT);");
		db.execSQL("CREATE TABLE " + UserDao.PREF_TABLE_NAME + " ("
				+ UserDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
				+ UserDao.COLUMN_NAME_DISABLED_IDS + " TEXT);");
		// Inserts the single settings row with both columns NULL, so the table is never empty.
		db.execSQL("INSERT INTO " + UserDao.PREF_TABLE_NAME + " VALUES (NULL, NULL);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
