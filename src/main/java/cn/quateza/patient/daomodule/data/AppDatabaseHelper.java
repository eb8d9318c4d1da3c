/*
 * Opens the app's SQLite database and defines its four tables, keeping one helper and one writable
 * database handle in static fields. Callers reach the database through getDBInstance, which opens
 * it on first use and returns the same handle afterwards. _onCreate builds all four tables, and
 * _onUpgrade adds the extInfo column and the sensordata table when moving to version 2.
 */
package cn.quateza.patient.daomodule.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.quateza.patient.resource.utils.LogUtils;

public class AppDatabaseHelper extends DatabaseHelper {


    public final static String DATABASE_NAME = "mets.db";
    private static final int DATABASE_VERSION = 2;
    private static AppDatabaseHelper singleton;

    public static String ACCOUNT_TABLE_NAME = "account_table";
    public static String USER_TABLE_NAME = "user_table";
    public static String PUBLIC_ACTION_TABLE_NAME = "public_action_table";
    public static String DATA_TABLE = "sensordata";


    private static final String CREATE_ACCOUNT_TABLE = "create table " + ACCOUNT_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, token text, userId text,isLogin integer)";
    public static final String CREATE_PUBLIC_ACTION_TABLE = "create table " + PUBLIC_ACTION_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, rel text NOT NULL UNIQUE,href text, _text text,method text,params text )";
    private static final String CREATE_USER_TABLE = "create table " + USER_TABLE_NAME + " (_id text PRIMARY KEY, userId text, json_str text, extInfo text )";
    private static final String CREATE_DATA_TABLE = "create table " + DATA_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId text, data_json text, type integer, beginTime long, sportId text)";

    /**
     * Shared handle returned by getDBInstance; once set, this class reuses it and does not reopen
     * it.
     */
    protected static SQLiteDatabase dbInstance = null;

    /**
     * private Singleton constructor
     */
    private AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (singleton == null) {
            singleton = new AppDatabaseHelper(context.getApplicationContext());
        }
        return singleton;
    }

    /**
     * Opens the database ahead of first use; it does nothing once the handle exists.
     */
    public static void init(Context context) {
        if (dbInstance == null) {
            dbInstance = getDBInstance(context);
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
        LogUtils.d("metsDB","_onCreate");
        db.execSQL(CREATE_ACCOUNT_TABLE);
        // Seeds the account table with a single row whose token is empty. The account methods in
        // AppUserDBDAO update without a WHERE clause, so they act on this row.
        db.execSQL("INSERT INTO " + ACCOUNT_TABLE_NAME + " (token)  VALUES ('');");
        db.execSQL(CREATE_PUBLIC_ACTION_TABLE);
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_DATA_TABLE);
    }

    @Override
    public void _onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.d("metsDB","_onUpgrade");
        // Only the step to version 2 is handled: from version 1, the user table gains extInfo and
        // the sensordata table is created. Any other target version changes nothing here.
        if (newVersion > oldVersion) {
            if (newVersion == 2) {//升级到版本2的时候执行的sql语句
                db.execSQL("ALTER TABLE " + USER_TABLE_NAME + " ADD  extInfo text;");
                db.execSQL(CREATE_DATA_TABLE);
            }
        }
    }
}
