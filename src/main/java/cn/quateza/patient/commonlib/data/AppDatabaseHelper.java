/*
 * Defines the schema of a version 1 database and hands out one shared writable SQLiteDatabase. A
 * singleton helper is built from the application context, and getDBInstance or init opens the
 * database once and caches it for the DAOs. Creating the database builds the account, public
 * action and user tables and seeds the account table; an upgrade only logs.
 */
package cn.quateza.patient.commonlib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.quateza.patient.resource.utils.LogUtils;

public class AppDatabaseHelper extends DatabaseHelper {
	public static final String DATABASE_NAME = "mets.db";
	/**
	 * _onUpgrade changes no tables, so raising this version alters no schema on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;
	public static String ACCOUNT_TABLE_NAME = "account_table";
	public static String USER_TABLE_NAME = "user_table";
	public static String PUBLIC_ACTION_TABLE_NAME = "public_action_table";

	private static AppDatabaseHelper singleton;
	/**
	 * No DAO inserts into this table; they update it with no where clause, so they depend on the
	 * row seeded in _onCreate.
	 */
	private static final String CREATE_ACCOUNT_TABLE = "create table " + ACCOUNT_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "token text, " + "userId text,"
			+ "isLogin integer" + ")";
	private static final String CREATE_USER_TABLE = "create table " + USER_TABLE_NAME
			+ " (_id text PRIMARY KEY, " + "userId text, " + "json_str text )";

	/**
	 * Public so that AppActionDBDAO can recreate the table after dropping it.
	 */
	public static final String CREATE_PUBLIC_ACTION_TABLE = "create table "
			+ PUBLIC_ACTION_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "rel text NOT NULL UNIQUE," + "href text, " + "_text text,"
			+ "method text," + "params text" + " )";


	/**
	 * Filled lazily by init or getDBInstance, whichever runs first, and reused afterwards.
	 */
	protected static SQLiteDatabase dbInstance = null;

	private AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);

	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (singleton == null) {
			singleton = new AppDatabaseHelper(context.getApplicationContext());
		}
		return singleton;
	}

	public static void init(Context context) {
		if (dbInstance == null) {
			dbInstance = getInstance(context).getWritableDatabase();
		}
	}

	public static SQLiteDatabase getDBInstance(Context context) {
		if (dbInstance == null) {
			dbInstance = getInstance(context).getWritableDatabase();
		}
		return dbInstance;
	}

	@Override
	public void _onCreate(SQLiteDatabase db) {
		LogUtils.d("metsDB", "_onCreate");
		// The table must exist before the seed insert that follows.
		db.execSQL(CREATE_ACCOUNT_TABLE);
		// the account table always holds a single row
		db.execSQL("INSERT INTO " + ACCOUNT_TABLE_NAME + " (token)  VALUES " + "('');");
		db.execSQL(CREATE_PUBLIC_ACTION_TABLE);
		db.execSQL(CREATE_USER_TABLE);
	}

	@Override
	public void _onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		LogUtils.d("metsDB", "_onUpgrade");
	}

}
