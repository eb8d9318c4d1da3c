/*
 * Reads and writes the signed-in account and the cached user profiles in the app database. Account
 * state is one row in the account table; it is updated in place with no WHERE clause and cleared
 * by blanking its fields rather than by deleting it. Each user profile is stored as JSON under its
 * userId in the user table, and the target heart rate is stored as JSON in the same row's extInfo
 * column. getCurrentUser and the heart-rate methods first read the account's userId, so they find
 * nothing until a userId has been stored there.
 */
package cn.quateza.patient.daomodule.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.quateza.patient.domainlib.login.AccountDomain;

public class AppUserDBDAO {

    /**
     * Static and shared by all instances; the constructor stores the application context of
     * whatever context it is given.
     */
    private static Context context = null;
    private static AppUserDBDAO instance = null;

    public AppUserDBDAO(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public synchronized static AppUserDBDAO getInstance(Context context) {
        if (instance == null) {
            instance = new AppUserDBDAO(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Writes token, userId and isLogin only when the token is non-empty; otherwise nothing is
     * written and 0 is returned. The result is the number of account rows updated.
     */
    public long setAccount(AccountDomain accountDomain) {
        ContentValues cv = new ContentValues();
        if (!TextUtils.isEmpty(accountDomain.token)){
            cv.put("token", accountDomain.token);
            cv.put("userId", accountDomain.userId);
            cv.put("isLogin", accountDomain.isLogin);
        }

        if (cv.size() == 0) {
            return 0;
        }
        return AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.ACCOUNT_TABLE_NAME, cv, null, null);
    }

    /**
     * Sets the userId and the login flag but keeps the stored token.
     */
    public long setLoginInfo2Account(String userId, int isLogin) {
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("isLogin", isLogin);
        if (cv.size() == 0) {
            return 0;
        }
        return AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.ACCOUNT_TABLE_NAME, cv, null, null);
    }

    /**
     * Reads the flag from the first account row; any positive value counts as logged in, and a
     * missing row gives false.
     */
    public boolean getAccountIsLogin() {
        int countGet = 0;
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"isLogin"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                countGet = cursor.getInt(0);
            }
            cursor.close();
        }
        return countGet > 0 ? true : false;
    }

    /**
     * Falls back to "" when there is no account row; a NULL column comes back from the cursor as
     * null.
     */
    public String getToken() {
        String tokenGet = "";
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"token"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tokenGet = cursor.getString(0);
            }
            cursor.close();
        }
        return tokenGet;
    }

    public String getAccountUserId(){
        String userIdGet = "";
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"userId"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userIdGet = cursor.getString(0);
            }
            cursor.close();
        }
        return userIdGet;
    }

    /**
     * Runs the same query as getToken, but TextUtils.isEmpty makes both a NULL token and an empty
     * stored token give false.
     */
    public boolean hasToken() {
        String tempToken = "";
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"token"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tempToken = cursor.getString(0);
            }
            cursor.close();
        }
        return !TextUtils.isEmpty(tempToken);
    }


    /**
     * Blanks token, userId and isLogin while keeping the row, so later updates without a WHERE
     * clause still find it.
     */
    public long delAccount() {
        ContentValues cv = new ContentValues();
        cv.put("token", "");
        cv.put("userId", "");
        cv.put("isLogin", 0);
        return AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.ACCOUNT_TABLE_NAME, cv, null, null);
    }

    /**
     * Works like delAccount but leaves the token in place.
     */
    public long delAccountUser() {
        ContentValues cv = new ContentValues();
        cv.put("userId", "");
        cv.put("isLogin", 0);
        return AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.ACCOUNT_TABLE_NAME, cv, null, null);
    }

    /**
     * Never returns null: when there is no account row, a default AccountDomain is built instead.
     */
    public AccountDomain getAccount() {
        AccountDomain accountDomain = null;
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"token", "userId", "isLogin"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String token = cursor.getString(0);
                String userId = cursor.getString(1);
                int isLogin = cursor.getInt(2);
                accountDomain = new AccountDomain(token, userId, isLogin);
            }
            cursor.close();
        }
        if (null == accountDomain) {
            accountDomain = new AccountDomain();
        }

        return accountDomain;
    }


    /**
     * Replaces a stored profile by deleting the row with this id and inserting a new one. Only
     * userId and json_str are written, so an extInfo value stored for that user, such as the
     * target heart rate, is lost. Returns the new row id, or -1 for a null user or a failed
     * insert.
     */
    public long insertUser(UserDomain userDomain) {
        if (userDomain == null) {
            return -1;
        }

        UserDomain userDomainGet = getUserDomain(userDomain.id);

        if (userDomainGet != null) {
            delUserDomain(userDomain.id);
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", userDomain.id);
        cv.put("json_str", GsonUtil.toJson(userDomain));
        return AppDatabaseHelper.getDBInstance(context).insert(AppDatabaseHelper.USER_TABLE_NAME, null, cv);
    }

    /**
     * Tries an update by userId first and inserts a new row only when that update matches no row.
     * The result is the count of updated rows (for example 1), or the inserted row id, or -1. On
     * update, extInfo is left as it was.
     */
    public long setUser(UserDomain userDomain) {
        if (userDomain == null) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", userDomain.id);
        cv.put("json_str", GsonUtil.toJson(userDomain));

        long flag = -1;

        flag = AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.USER_TABLE_NAME, cv, "userId = ?", new String[]{userDomain.id});
        if (flag == 0) {
            flag = AppDatabaseHelper.getDBInstance(context).insert(AppDatabaseHelper.USER_TABLE_NAME, null, cv);
        }
        return flag;
    }

    /**
     * Writes the heart-rate JSON into extInfo of the current user's row. Returns -1 for a null
     * argument or when no current user can be read; otherwise it returns the number of rows
     * updated.
     */
    public long setTargetHeartRate(TargetHeartRateDomain heartRateDomain){
        long flag = -1;
        if (heartRateDomain!=null){
            ContentValues cv = new ContentValues();
            cv.put("extInfo", GsonUtil.toJson(heartRateDomain));
            UserDomain user = getCurrentUser();
            if (user!=null){
                flag = AppDatabaseHelper.getDBInstance(context).update(AppDatabaseHelper.USER_TABLE_NAME, cv, "userId = ?", new String[]{user.id});
            }
        }

        return flag;
    }

    public TargetHeartRateDomain getTargetHeartRate(){
        TargetHeartRateDomain targetHeartRateDomain = null;

        // The account's userId decides whose extInfo is read; without one the method returns null.
        String currentUserId = getAccountUserId();

        if (!TextUtils.isEmpty(currentUserId)) {
            Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"extInfo"}, "userId=?", new String[]{currentUserId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String jsonStr = cursor.getString(0);
                    // An empty extInfo, a missing row, or JSON that fails to parse all give null.
                    if (TextUtils.isEmpty(jsonStr)){
                        targetHeartRateDomain = null;
                    }else {
                        try {
                            if (!TextUtils.isEmpty(jsonStr)){
                                targetHeartRateDomain = GsonUtil.toDomain(jsonStr,TargetHeartRateDomain.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The cursor is closed here as well because this path returns before
                            // the close that follows the if block.
                            cursor.close();
                            return targetHeartRateDomain;
                        }
                    }
                }
                cursor.close();
            }
        }
        return targetHeartRateDomain;
    }

    /**
     * Looks up the profile for the account's userId. Returns null when no userId is stored, no row
     * matches, the row's userId is empty, the JSON is empty, or parsing throws.
     */
    public UserDomain getCurrentUser() {
        UserDomain userDomainGet = null;

        String currentUserId = getAccountUserId();

        if (TextUtils.isEmpty(currentUserId)){
            userDomainGet = null;
        }else {
            Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"userId", "json_str"}, "userId=?", new String[]{currentUserId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String tempId = cursor.getString(0);
                    String jsonStr = cursor.getString(1);

                    if (TextUtils.isEmpty(tempId)){
                        userDomainGet = null;
                    }else {
                        try {
                            if (!TextUtils.isEmpty(jsonStr)){
                                userDomainGet = GsonUtil.toDomain(jsonStr,UserDomain.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            cursor.close();
                            return null;
                        }
                    }
                }
                cursor.close();
            }
        }

        return userDomainGet;
    }

    /**
     * Does the same lookup as getCurrentUser, but for the given userId.
     */
    public UserDomain getUserDomain(String userId) {
        UserDomain userDomainGet = null;
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"userId", "json_str"}, "userId=?", new String[]{userId}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String tempId = cursor.getString(0);
                String jsonStr = cursor.getString(1);

                if (TextUtils.isEmpty(tempId)){
                    userDomainGet = null;
                }else {
                    try {
                        if (!TextUtils.isEmpty(jsonStr)){
                            userDomainGet = GsonUtil.toDomain(jsonStr,UserDomain.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        return null;
                    }
                }
            }
            cursor.close();
        }
        return userDomainGet;
    }

    /**
     * Takes the last row of a query on the user table that has no ORDER BY, so the profile
     * returned is whichever row SQLite yields last.
     */
    public UserDomain getLastUserDomain() {
        UserDomain userDomainGet = null;
        Cursor cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"userId", "json_str"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                String tempId = cursor.getString(0);
                String jsonStr = cursor.getString(1);

                if (TextUtils.isEmpty(tempId)){
                    userDomainGet = null;
                }else {
                    try {
                        if (!TextUtils.isEmpty(jsonStr)){
                            userDomainGet = GsonUtil.toDomain(jsonStr,UserDomain.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        return userDomainGet;
                    }
                }
            }
            cursor.close();
        }
        return userDomainGet;
    }

    /**
     * Returns the number of rows deleted, which is 0 when the id is not stored.
     */
    public long delUserDomain(String userId) {
        return AppDatabaseHelper.getDBInstance(context).delete(AppDatabaseHelper.USER_TABLE_NAME, "userId=?", new String[]{userId});
    }

}
