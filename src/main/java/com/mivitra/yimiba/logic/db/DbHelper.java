/*
 * Keeps one SQLiteOpenHelper, built lazily from YiMiBaApliction's instance, and one writable
 * connection that open() reopens whenever it is missing or closed. When the database file is first
 * created, it runs the create SQL of the login-user and user table classes.
 */
package com.mivitra.yimiba.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivitra.yimiba.common.YiMiBaApliction;

/**
 * The app's database: the login_user and user tables.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "yimiba.db";
	private static final int DB_VERSION = 1;
	private static DbHelper instance;
	private SQLiteDatabase db;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls share one helper instead of each building their
	 * own.
	 */
	public static synchronized DbHelper getInstance() {
		if (instance == null) {
			instance = new DbHelper(YiMiBaApliction.getInstance());
		}
		return instance;
	}

	public synchronized void open() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
	}

	public SQLiteDatabase getSQLiteDatabase() {
		open();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created, so an existing database keeps the tables it
		// was made with.
		db.execSQL(LoginUserDb.CREATE_TABLE_SQL);
		db.execSQL(UserDb.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
