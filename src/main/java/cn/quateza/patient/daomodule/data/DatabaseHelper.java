package cn.quateza.patient.daomodule.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the module's database helpers: creation and upgrade go to _onCreate / _onUpgrade.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        _onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        _onUpgrade(db, oldVersion, newVersion);
    }

    public abstract void _onCreate(SQLiteDatabase db);

    public abstract void _onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
