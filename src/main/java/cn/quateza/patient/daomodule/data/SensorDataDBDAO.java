/*
 * Keeps one sensor record per sportId and type pair in a local table. setData calls getData to
 * check whether a row exists, then inserts or updates it; the list overload runs those calls
 * inside one transaction. Readers return the JSON payload, the begin time or a whole record, and
 * deleteSensorData empties the table.
 */
package cn.quateza.patient.daomodule.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;

import java.util.List;

public class SensorDataDBDAO {
    private static final String TAG = SensorDataDBDAO.class.getSimpleName();
    /**
     * Sentinel that getData returns when no row matches; setData compares against it to choose
     * insert or update.
     */
    public static final String NO_VALUE = "noValue";

    /**
     * Static, so every constructor call, not just the one in getInstance, replaces the context
     * used by all instances.
     */
    private static Context context = null;
    private static SensorDataDBDAO instance = null;

    public SensorDataDBDAO(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the shared instance lazily under the class lock; once it exists, the context passed
     * on later calls is ignored.
     */
    public static synchronized SensorDataDBDAO getInstance(Context context) {
        if (instance == null) {
            instance = new SensorDataDBDAO(context.getApplicationContext());
        }
        return instance;
    }

    public long setData(BaseDataDomain data) {
        if (data == null) return -1;
        ContentValues values = new ContentValues();
        values.put("type", data.type);
        values.put("userId", data.userId);
        values.put("data_json", data.value);
        values.put("beginTime", data.beginTime);
        values.put("sportId", data.sportId);
        // A row whose data_json is null reads back as null, not NO_VALUE, so it counts as existing
        // and is updated. The returned number is whatever the chosen insert or update returns.
        if (NO_VALUE.equals(getData(data.sportId, data.type))) {
            return AppDatabaseHelper.getDBInstance(context).insert(AppDatabaseHelper.DATA_TABLE, null, values);
        } else {
            return AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.DATA_TABLE, values, "sportId = ? and type=?", new String[]{data.sportId, data.type + ""});
        }

    }

    public long setData(List<BaseDataDomain> datas) {
        if (datas == null) return -1;
        long result = 0;
        // One transaction covers every per-item lookup and write, and the result is the sum of the
        // items' return values, e.g. 5 and 6 give 11. If an item throws, setTransactionSuccessful
        // is skipped, and endTransaction in finally closes the transaction without marking it
        // successful.
        AppDatabaseHelper.getDBInstance(context).beginTransaction();
        try {
            for (BaseDataDomain data : datas) {
                result += setData(data);
            }
            AppDatabaseHelper.getDBInstance(context).setTransactionSuccessful();
        } finally {
            AppDatabaseHelper.getDBInstance(context).endTransaction();
        }
        return result;
    }

    public String getData(String sportId, int finalType) {
        String data = NO_VALUE;
        // The type is bound as text, e.g. 2 becomes "2"; only the first matching row is read.
        Cursor mCursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.DATA_TABLE, new String[]{"data_json"}, "sportId = ? and type=?", new String[]{sportId, finalType + ""}, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                data = mCursor.getString(0);
            }
            mCursor.close();
        }
        return data;
    }

    /**
     * Reads beginTime from this sportId's row of one fixed type, or returns -1 when there is none.
     */
    public long getBeginTime(String sportId) {
        long data = -1;
        Cursor mCursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.DATA_TABLE, new String[]{"beginTime"}, "sportId = ? and type=?", new String[]{sportId, "3"}, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                data = mCursor.getLong(0);
            }
            mCursor.close();
        }
        return data;
    }

    public BaseDataDomain getCompleteData(String sportId, int finalType) {
        BaseDataDomain baseDataDomain = null;
        // Returns null when nothing matches; getter indexes 0 to 4 follow this projection's column
        // order.
        Cursor mCursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.DATA_TABLE, new String[]{"userId", "data_json", "type", "sportId", "beginTime"}, "sportId =? and type=?", new String[]{sportId, finalType + ""}, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                baseDataDomain = new BaseDataDomain();
                baseDataDomain.userId = mCursor.getString(0);
                baseDataDomain.value = mCursor.getString(1);
                baseDataDomain.type = mCursor.getInt(2);
                baseDataDomain.sportId = mCursor.getString(3);
                baseDataDomain.beginTime = mCursor.getLong(4);
            }
            mCursor.close();
        }
        return baseDataDomain;

    }

    public void deleteSensorData() {
        // Deletes every row (null where clause) through the application context from
        // BaseApplication.
        AppDatabaseHelper.getDBInstance(BaseApplication.getAppContext()).delete(AppDatabaseHelper.DATA_TABLE, null, null);
    }

}
