/*
 * Stores and reads action links (rel, href, text, method, params) in the public action table of
 * the app database. Every method goes through the writable database cached by AppDatabaseHelper,
 * using one application context held in a static field that the constructor sets. A list is
 * written inside one transaction, a single action is looked up by its unique rel, and
 * delActionDomain empties the table by dropping and recreating it.
 */
package cn.quateza.patient.daomodule.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.util.ArrayList;
import java.util.List;

public class AppActionDBDAO {

    /**
     * Static, so the context given to the most recent constructor call is what every instance
     * uses; only the application context is stored.
     */
    private static Context context = null;
    private static AppActionDBDAO instance = null;

    public AppActionDBDAO(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public synchronized static AppActionDBDAO getInstance(Context context) {
        if (instance == null) {
            instance = new AppActionDBDAO(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Returns the sum of the values insert returns, which are new row ids or -1 for a failed row.
     * For example, three rows inserted into a freshly created table as ids 1, 2 and 3 give 6. A
     * null list writes nothing and returns 0.
     */
    public long setActionDomainList(List<ActionDomain> actionDomains) {
        long success = 0;
        if (actionDomains != null) {
            AppDatabaseHelper.getDBInstance(context).beginTransaction();
            for (ActionDomain actionDomain : actionDomains) {
                success += insertActionDomain(actionDomain);
            }
            // Marking success before endTransaction commits all inserts together; without it,
            // endTransaction would roll them back.
            AppDatabaseHelper.getDBInstance(context).setTransactionSuccessful();
            AppDatabaseHelper.getDBInstance(context).endTransaction();
        }
        return success;
    }

    /**
     * rel is NOT NULL UNIQUE in the table, so inserting a rel that is already stored, or a null
     * rel, fails and returns -1 instead of replacing the row.
     */
    public long insertActionDomain(ActionDomain actionDomain) {
        ContentValues cv = new ContentValues();
        cv.put("rel", actionDomain.rel);
        cv.put("href", actionDomain.href);
        cv.put("_text", actionDomain.text);
        cv.put("method", actionDomain.method);
        cv.put("params", actionDomain.params);
        return AppDatabaseHelper.getDBInstance(context).insert(AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME, null, cv);
    }


    /**
     * Dropping and recreating the table removes every stored action in two statements.
     */
    public void delActionDomain() {
        AppDatabaseHelper.getDBInstance(context).execSQL("DROP TABLE IF EXISTS " + AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME);
        AppDatabaseHelper.getDBInstance(context).execSQL(AppDatabaseHelper.CREATE_PUBLIC_ACTION_TABLE);
    }


    public List<ActionDomain> getActionDomains() {
        List<ActionDomain> actionDomains = new ArrayList<ActionDomain>();
        // The cursor indices below follow this projection order, not the table's column order, so
        // the two must change together.
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME, new String[]{"href", "_text", "method", "params", "rel"}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String href = cursor.getString(0);
                String text = cursor.getString(1);
                String method = cursor.getString(2);
                String params = cursor.getString(3);
                String rel = cursor.getString(4);
                ActionDomain actionDomain = new ActionDomain(rel, href, text, method, params);
                actionDomains.add(actionDomain);
            }
            cursor.close();
        }
        return actionDomains;
    }

    public ActionDomain getActionDomainByRel(String tempRel) {
        ActionDomain actionDomain = null;

        // rel is unique, so at most one row matches; null is returned when none does.
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.PUBLIC_ACTION_TABLE_NAME, new String[]{"href", "_text", "method", "params"}, "rel = ?", new String[]{tempRel}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String href = cursor.getString(0);
                String text = cursor.getString(1);
                String method = cursor.getString(2);
                String params = cursor.getString(3);
                actionDomain = new ActionDomain(tempRel, href, text, method, params);
            }
            cursor.close();
        }
        return actionDomain;
    }

}
