/*
 * Keeps the signed-in account and cached user profiles in the shared database. The account table
 * is treated as one row of token, userId and isLogin: every account method reads or updates it
 * with no where clause, relying on the row seeded when the database was created. Users are stored
 * as JSON strings made by GsonUtil, keyed by userId, and parsed back on read. getCurrentUser links
 * the two by taking the account's userId and looking that user up.
 */
package cn.quateza.patient.commonlib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.quateza.patient.resource.domain.AccountDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

public class AppUserDBDAO {
    /**
     * Static and overwritten by each constructor call, so every instance shares the latest
     * application context.
     */
    private static Context context;
    private static AppUserDBDAO instance = null;

    public AppUserDBDAO(Context context) {
        AppUserDBDAO.context = context.getApplicationContext();
    }

    public static synchronized AppUserDBDAO getInstance(Context context) {
        if (instance == null) {
            instance = new AppUserDBDAO(context.getApplicationContext());
        }
        return instance;
    }

    // 设置accountDomain
    public long setAccount(AccountDomain accountDomain) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(accountDomain.token)) {
            values.put("token", accountDomain.token);
            values.put("userId", accountDomain.userId);
            values.put("isLogin", accountDomain.isLogin);
        }

        long i = values.size() == 0 ? 0
                : AppDatabaseHelper.getDBInstance(context).update(
                AppDatabaseHelper.ACCOUNT_TABLE_NAME, values, null,
                null);

        return i;
    }

    // 设置登录信息到账户
    public long setLoginInfo2Account(String userId, int islogin) {
        ContentValues values = new ContentValues();

        values.put("userId", userId);
        values.put("isLogin", islogin);
        long i = values.size() == 0 ? 0
                : AppDatabaseHelper.getDBInstance(context).update(
                AppDatabaseHelper.ACCOUNT_TABLE_NAME, values, null,
                null);

        return i;
    }

    // 获取账户是否登陆
    public boolean getAccountIsLogin() {
        int islogin = 0;
        Cursor cursor = null;
        cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"isLogin"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                islogin = cursor.getInt(0);
            }
            cursor.close();
        }
        return islogin > 0;
    }

    // 获取账户token
    public String getToken() {

        String token = "";
        Cursor cursor = null;
        cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"token"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                token = cursor.getString(0);
            }
            cursor.close();
        }

        return token;

    }

    // 获取账户userId
    public String getAccountUserId() {

        String userId = "";
        Cursor cursor = null;
        cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"userId"}, null, null, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                userId = cursor.getString(0);
            }
            cursor.close();
        }

        return userId;

    }

    // 是否有token
    public boolean hasToken() {
        String token = "";
        Cursor cursor = null;
        cursor = AppDatabaseHelper.getDBInstance(context).query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"token"}, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                token = cursor.getString(0);
            }
            cursor.close();
        }
        return !TextUtils.isEmpty(token);
    }

    // 删除账户
    public long delAccount() {

        ContentValues values = new ContentValues();
        values.put("token", "");
        values.put("userId", "");
        values.put("isLogin", 0);

        long i = AppDatabaseHelper.getDBInstance(context).update(
                AppDatabaseHelper.ACCOUNT_TABLE_NAME, values, null, null);

        return i;
    }
    // 删除账户用户
    public long delAccountUser() {

        ContentValues values = new ContentValues();
        values.put("userId", "");
        values.put("isLogin", 0);

        long i = AppDatabaseHelper.getDBInstance(context).update(
                AppDatabaseHelper.ACCOUNT_TABLE_NAME, values, null, null);

        return i;
    }

    // 获取账户
    public AccountDomain getAccount() {

        AccountDomain accountDomain = null;
        Cursor cursor = null;

        cursor = AppDatabaseHelper.getDBInstance(context)
                .query(AppDatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{"token", "userId", "isLogin"}, null, null,
                        null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String token = cursor.getString(0);
                String userId = cursor.getString(1);
                int isLogin = cursor.getInt(2);

                accountDomain = new AccountDomain(token,userId,isLogin);
            }
            cursor.close();
        }
        if (accountDomain == null) {
            accountDomain = new AccountDomain();
        }
        return accountDomain;
    }

    // 插入用户
    public long insertUser(UserDomain userDomain) {

        if (userDomain == null) {
            return -1;
        }
        if (getUserDomain(userDomain.id) != null) {
            delUserDomain(userDomain.id);
        }

        long row = 0;
        ContentValues values = new ContentValues();
        values.put("userId", userDomain.id);

        values.put("json_str", GsonUtil.toJson(userDomain));

        row = AppDatabaseHelper.getDBInstance(context).insert(AppDatabaseHelper.USER_TABLE_NAME, null, values);

        return row;
    }

    // 更新或插入
    public long setUser(UserDomain userDomain) {

        if (userDomain == null) {
            return -1;
        }

        long row = 0;

        ContentValues values = new ContentValues();
        values.put("userId", userDomain.id);
        values.put("json_str", GsonUtil.toJson(userDomain));

        // Updates any stored row for the user in place; a new row is inserted only when none exists.
        row = AppDatabaseHelper
                .getDBInstance(context).update(
                        AppDatabaseHelper.USER_TABLE_NAME, values, "userId=?",
                        new String[]{userDomain.id});
        if (row == 0) {
            row = AppDatabaseHelper.getDBInstance(context).insert(AppDatabaseHelper.USER_TABLE_NAME, null, values);
        }

        return row;
    }

    // 获取当前登陆账号
    public UserDomain getCurrentUser() {

        String accountUserId = getAccountUserId();
        if (TextUtils.isEmpty(accountUserId)) {
            return null;
        }

        UserDomain userDomain = null;
        Cursor cursor = null;

        cursor = AppDatabaseHelper.getDBInstance(context)
                .query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"userId", "json_str"}, "userId=?",
                        new String[]{accountUserId}, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                String userId = cursor.getString(0);
                String json = cursor.getString(1);

                if (TextUtils.isEmpty(userId)) {
                    cursor.close();
                    return null;
                }
                if (!TextUtils.isEmpty(json)) {
                    try {
                        userDomain = GsonUtil.toDomain(json,
                                UserDomain.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        return null;
                    }
                }

            }
            cursor.close();
        }

        return userDomain;
    }

    // 获取某个用户的信息
    public UserDomain getUserDomain(String userId) {

        UserDomain user = null;
        Cursor cursor = null;

        cursor = AppDatabaseHelper.getDBInstance(context)
                .query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"userId", "json_str"}, "userId=?",
                        new String[]{userId}, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {

                String storedUserId = cursor.getString(0);
                String json = cursor.getString(1);

                if (TextUtils.isEmpty(storedUserId)) {
                    cursor.close();
                    return null;
                }
                if (!TextUtils.isEmpty(json)) {
                    try {
                        user = GsonUtil.toDomain(json,
                                UserDomain.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        return null;
                    }
                }

            }
            cursor.close();
        }

        return user;
    }

    // 获取用户表中最后一条用户信息
    public UserDomain getLastUserDomain() {

        UserDomain user = null;
        Cursor cursor = null;

        cursor = AppDatabaseHelper.getDBInstance(context)
                .query(AppDatabaseHelper.USER_TABLE_NAME, new String[]{"userId", "json_str"}, null,
                        null, null, null, null);

        if (cursor != null) {

            if (cursor.moveToLast()) {

                String userId = cursor.getString(0);
                String json = cursor.getString(1);

                if (TextUtils.isEmpty(userId)) {
                    cursor.close();
                    return null;
                }
                if (!TextUtils.isEmpty(json)) {
                    try {
                        user = GsonUtil.toDomain(json,
                                UserDomain.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cursor.close();
                        return null;
                    }
                }

            }
            cursor.close();
        }

        return user;
    }

    // 删掉某个用户的信息
    public long delUserDomain(String userId) {

        return AppDatabaseHelper.getDBInstance(context)
                .delete(AppDatabaseHelper.USER_TABLE_NAME, "userId=?",
                        new String[]{userId});
    }
}
