/*
 * Stores and reads ActionDomain records (rel, href, text, method, params) in the public action
 * table through the shared writable database that AppDatabaseHelper caches. A list is written in
 * one transaction by repeated single inserts. Rows are read back either all at once or by rel, and
 * clearing works by dropping and recreating the table. The context is held statically as the
 * application context and passed to each database lookup.
 */
package cn.quateza.patient.commonlib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.util.ArrayList;
import java.util.List;

public class AppActionDBDAO {
    /**
     * Static and set by every constructor call, so the most recent instance's application context
     * is the one all instances use.
     */
    private static Context context;
    private static AppActionDBDAO instance = null;

    public AppActionDBDAO(Context context) {
        AppActionDBDAO.context = context.getApplicationContext();
    }

    public static synchronized AppActionDBDAO getInstance(Context context) {
        if (instance == null) {
            instance = new AppActionDBDAO(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The result adds up the row ids returned by each insert and is not a count: three new rows
     * with ids 1, 2 and 3 give 6, and each failed insert adds -1. A null list returns 0 without
     * opening a transaction.
     */
    public long setActionDomainList(List<ActionDomain> actionDomainList ){

        long i = 0;
        if (actionDomainList != null) {
            AppDatabaseHelper
                    .getDBInstance(context).beginTransaction();
            for (ActionDomain actionDomain : actionDomainList) {
                i = i + insertActionDomain(actionDomain);
            }
            AppDatabaseHelper
                    .getDBInstance(context).setTransactionSuccessful();
            AppDatabaseHelper
                    .getDBInstance(context).endTransaction();
        }
        return i;
    }
    /**
     * rel is NOT NULL UNIQUE in the table, so a second insert with the same rel fails, and
     * SQLiteDatabase.insert returns -1 instead of throwing.
     */
    public long insertActionDomain(ActionDomain actionDomain) {
        ContentValues values = new ContentValues();
        values.put("rel", actionDomain.rel);
        values.put("href", actionDomain.href);
        values.put("_text", actionDomain.text);
        values.put("method", actionDomain.method);
        values.put("params", actionDomain.params);

        long row = AppDatabaseHelper.getDBInstance(context)
                .insert(AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME, null, values);

        return row;
    }

    /**
     * The drop must come before the create, which would fail while the old table still exists;
     * together they leave an empty table with the same schema.
     */
    public void delActionDomain() {
        AppDatabaseHelper.getDBInstance(context).execSQL("DROP TABLE IF EXISTS " + AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME);
        AppDatabaseHelper.getDBInstance(context).execSQL(AppDatabaseHelper.CREATE_PUBLIC_ACTION_TABLE);
    }

    public List<ActionDomain> getActionDomains() {
        List<ActionDomain> actionDomainList = new ArrayList<>();

        Cursor cursor = null;
        // The getString indexes below follow this projection's order, with rel last at index 4.
        cursor = AppDatabaseHelper.getDBInstance(context)
                .query(AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME,
                        new String[]{"href", "_text", "method", "params", "rel"},
                        null, null, null, null, null);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                String href = cursor.getString(0);
                String text = cursor.getString(1);
                String method = cursor.getString(2);
                String params = cursor.getString(3);
                String rel = cursor.getString(4);
                ActionDomain actionDomain = new ActionDomain(rel, href, text, method, params);
                actionDomainList.add(actionDomain);
            }
            cursor.close();
        }

        return actionDomainList;
    }

    public ActionDomain getActionDomainByRel(String rel) {
        ActionDomain actionDomain = null;
        Cursor cursor = null;
        // rel is unique, so at most one row matches. rel is not selected, so the argument is
        // reused, and the result is null when no row matches.
        cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME,
                new String[]{"href", "_text", "method", "params"},
                "rel = ?", new String[]{rel}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String href = cursor.getString(0);
                String text = cursor.getString(1);
                String method = cursor.getString(2);
                String params = cursor.getString(3);
                actionDomain = new ActionDomain(rel, href, text, method, params);
            }
            cursor.close();
        }

        return actionDomain;
    }
}
