/*
 * Owns the SQLite file that holds the saved-device table and hands out one writable connection for
 * the whole process. getInstance builds the helper once with the application context. init and
 * getDBInstance both open the database on first use and cache it in dbInstance, so later calls
 * return the same handle. onCreate builds the table when the file is first created.
 */
package cn.quateza.bleservice.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.quateza.patient.resource.utils.LogHelper;

public class BLEDatabaseHelper extends SQLiteOpenHelper {
    private static BLEDatabaseHelper singleton;
    protected static SQLiteDatabase dbInstance = null;

    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "ble.db";

    /**
     * CREATE_DEVICE_TABLE and the DAO queries both take the table name from here.
     */
    public static String DEVICE_TABLE = "bledevice";

    /**
     * Only _id is a key; deviceAddress has no unique constraint, so keeping one row per address
     * relies on the DAO looking up before it inserts.
     */
    private static final String CREATE_DEVICE_TABLE = "create table " + BLEDatabaseHelper.DEVICE_TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId text, deviceName text, deviceAddress text, customName text, type text )";
    private BLEDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized BLEDatabaseHelper getInstance(Context ctx) {
        if (singleton == null) {
            singleton = new BLEDatabaseHelper(ctx.getApplicationContext());
        }
        return singleton;
    }

    public static void init(Context ctx) {
        if (dbInstance == null) {
            dbInstance = getInstance(ctx).getWritableDatabase();
        }
    }

    public static SQLiteDatabase getDBInstance(Context ctx) {
        if (dbInstance == null) {
            dbInstance = getInstance(ctx).getWritableDatabase();
        }
        return dbInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogHelper.d("metsDB", "_onCreate_ble");
        db.execSQL(CREATE_DEVICE_TABLE);
    }

    /**
     * Changes no schema, so raising DATABASE_VERSION alone leaves the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.d("metsDB", "_onUpgrade_ble");
    }
}
