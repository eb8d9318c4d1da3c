package com.torsavel.postop.paitent.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.quateza.patient.daomodule.data.AppActionDBDAO;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.heartrate.HRDeviceConnectionStatusDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CommDBDAO {
    SQLiteDatabase dbInstance = null;
    DatabaseHelper DBHelper;
    Context context;


    /**
     * getInstance is static and is reached through the DBHelper field, which is still null here.
     * The annotation silences that warning.
     */
    @SuppressWarnings("static-access")
    public CommDBDAO(Context context) {
        // Only the application context is kept, so the process-wide singleton holds no Activity.
        this.context = context.getApplicationContext();
        this.DBHelper = DBHelper.getInstance();
        // Opened once and held for the object's lifetime. Every method below uses this handle.
        dbInstance = this.DBHelper.getWritableDatabase();
    }


    private static CommDBDAO instance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static CommDBDAO getInstance() {
        if (instance == null) {

            instance = new CommDBDAO(BaseApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Rebuilds the session and message tables with the schemas below and copies their existing
     * rows across.
     */
    public void replaceAllUserId() {
        String txSessions = "Id integer PRIMARY KEY AUTOINCREMENT,UserId text, Peer varchar(20) NOT NULL ,Identifer varchar(50) ,Snippet varchar(100) ,UnreadCount integer ,LastMessage varchar(600) ,Date bigint ,BoxType integer ,ConversationType integer ,Name varchar(50) ,TXConversationType integer ,ConversationData varchar(600) ,Status integer ,OrderDate bigint";
        String txSessionsColumn = "Id,UserId, Peer,Identifer,Snippet,UnreadCount ,LastMessage,Date,BoxType,ConversationType,Name,TXConversationType,ConversationData,Status,OrderDate";
        String txMessageColumn = "_id, UserId, MessageId, uniqueMsgId,Peer,Date,Sender,IsSelf,Text,UserData,FileUrl,FilePath,ImageList,FileIsDownload,SendStatus,MessageType,Duration,VoiceSize,MessageStatus,IsRead";
        String txMessage = "_id integer PRIMARY KEY AUTOINCREMENT, UserId text, MessageId text NOT NULL, uniqueMsgId text,Peer varchar ,Date bigint ,Sender varchar(20) ,IsSelf integer ,Text varchar(600) ,UserData text ,FileUrl varchar(300) ,FilePath varchar(300) ,ImageList text ,FileIsDownload integer ,SendStatus integer ,MessageType integer ,Duration bigint ,VoiceSize bigint ,MessageStatus integer ,IsRead integer ";
        // All rename, create, copy and drop steps for both tables commit together in this one
        // transaction.
        dbInstance.beginTransaction();
        // The rename, the import and the drop that follow must all use this same temporary name.
        renameTable(dbInstance, DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, "_temp_" + DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME + "20170414");
        createTable(dbInstance, DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, txSessions);
        // SELECT * copies by position, so the old table must have exactly as many columns as
        // txSessionsColumn, in the same order.
        importTable(dbInstance, DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, txSessionsColumn, "_temp_" + DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME + "20170414", "*");
        dropTable(dbInstance, "_temp_" + DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME + "20170414");
        renameTable(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "_temp_" + DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 + "20170414");
        createTable(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, txMessage);
        // Same positional copy: the old message table's columns must line up one-for-one with
        // txMessageColumn.
        importTable(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, txMessageColumn, "_temp_" + DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 + "20170414", "*");
        dropTable(dbInstance, "_temp_" + DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 + "20170414");
        dbInstance.setTransactionSuccessful();
        dbInstance.endTransaction();

    }

    /**
     * Names are spliced into the statement unquoted, so callers pass table-name constants.
     */
    private void renameTable(SQLiteDatabase db, String talbeName, String newTalbeName) {
        String sql = "ALTER TABLE " + talbeName + " RENAME TO " + newTalbeName;
        db.execSQL(sql);
    }


    private void createTable(SQLiteDatabase db, String talbeName, String column) {
        String sql = "create table " + talbeName + " (" + column + ")";
        db.execSQL(sql);
    }

    private void importTable(SQLiteDatabase db, String talbeName, String column, String fromTable,
                             String origin_column) {
        String sql = "INSERT INTO " + talbeName + " (" + column + ") SELECT " + origin_column + " FROM " + fromTable;  //导入数据语句
        db.execSQL(sql);
    }

    private void dropTable(SQLiteDatabase db, String talbeName) {
        // With IF EXISTS, dropping an absent table is a no-op rather than an error.
        db.execSQL("DROP TABLE IF EXISTS " + talbeName);
    }


    public long delAccount() {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).delAccount();
    }

    public long setUser(UserDomain user) {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).setUser(user);
    }

    public UserDomain getUserDomain() {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getCurrentUser();
    }

    public long delUserDomain() {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).delAccountUser();
    }

    public ActionDomain getActionDomainByRel(String rel) {
        return AppActionDBDAO.getInstance(BaseApplication.getAppContext()).getActionDomainByRel(rel);
    }


    /**
     * Writes nothing and always returns -1.
     */
    public long setUserPoint(double point) {
        return -1;
    }

    /**
     * @param relatedResourse 可以为空代表不更新resourse字段
     */
    public long updataTrainingClassDetailWithRelatedResource(RehealthyTrainingDetailDomain domain, String relatedResourse, String userId) {
        // Returns 0 without a course id or a logged-in user. Otherwise it returns the insert row
        // id (-1 on failure) or the number of updated rows.
        long table_id = 0;
        if (domain != null && domain.id != null && MyViewTool.getUser() != null) {
            ContentValues values = new ContentValues();
            values.put("courseId", domain.id);
            String json = GsonUtil.toJson(domain);
            values.put("json_str", json);
            // Omitting relatedResourse keeps the stored value on update and leaves the column
            // unset on insert.
            if (!TextUtils.isEmpty(relatedResourse))
                values.put("relatedResourse", relatedResourse);
            // An empty userId falls back to the current user's id.
            values.put("userId", TextUtils.isEmpty(userId) && MyViewTool.getUser() != null ? MyViewTool.getUser().id : userId);
            Cursor c = null;
            // Without a userId the lookup matches courseId alone, across all users. Otherwise it
            // also matches the current user's id, not the argument.
            if (TextUtils.isEmpty(userId))
                c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"courseId"}, "courseId = ?", new String[]{"" + domain.id}, null, null, null);
            else
                c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"courseId"}, "courseId = ? and UserId= ?", new String[]{"" + domain.id, "" + MyViewTool.getUser().id}, null, null, null);
            int id = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    // A found row is recognised by a non-zero courseId; a value read as 0 leads to
                    // an insert.
                    id = c.getInt(0);
                }
                c.close();
            }
            if (id == 0) {
                table_id = dbInstance.insert(
                        DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, null,
                        values);
            } else {
                // Matches on courseId alone, so every row for this course receives these values.
                table_id = dbInstance.update(
                        DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, values, "courseId = ?",
                        new String[]{"" + domain.id});
            }
        }
        return table_id;
    }

    public long updataTrainingClassDetail(RehealthyTrainingDetailDomain domain) {
        // Same upsert, keyed on courseId plus the current user's id. Returns 0 without a course id
        // or a user.
        long table_id = 0;
        if (domain != null && domain.id != null && MyViewTool.getUser() != null) {
            ContentValues values = new ContentValues();
            values.put("courseId", domain.id);
            String json = GsonUtil.toJson(domain);
            values.put("json_str", json);
            values.put("userId", MyViewTool.getUser() != null ? MyViewTool.getUser().id : "");

            Cursor c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"courseId"}, "courseId = ? and userId= ?", new String[]{"" + domain.id, "" + MyViewTool.getUser().id}, null, null, null);
            int id = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getInt(0);
                }
                c.close();
            }
            if (id == 0) {
                table_id = dbInstance.insert(
                        DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, null,
                        values);
            } else {
                table_id = dbInstance.update(
                        DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, values, "courseId = ?",
                        new String[]{"" + domain.id});
            }
        }
        return table_id;
    }

    /**
     * Needs a logged-in user, because getUser() is dereferenced here without a check.
     */
    public long updataHRConnectionStatus(@NonNull HRDeviceConnectionStatusDomain domain) {
        // Stays empty when no row matches and also when the matched row has an empty bleAddress;
        // either case leads to an insert.
        String dataOld = "";
        Cursor c = dbInstance.query(DatabaseHelper.HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME, new String[]{"bleAddress"},
                "userId=? and timestamp=?", new String[]{MyViewTool.getUser().id + "", domain.timeStamp}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                dataOld = c.getString(0);
            }
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("userId", MyViewTool.getUser().id);
        values.put("bleName", domain.deviceName);
        values.put("bleAddress", domain.deviceAddress);
        values.put("timestamp", domain.timeStamp);
        values.put("connectionStatus", domain.connectionStatus);
        values.put("uuid", MyViewTool.getDeviceInfo().uuid);
        values.put("mobileOs", MyViewTool.getDeviceInfo().mobileOsVersion);
        values.put("appVersion", MyViewTool.getDeviceInfo().appVersion);
        values.put("mobleModel", MyViewTool.getDeviceInfo().deviceModel);
        values.put("additional", domain.additional);
        if (TextUtils.isEmpty(dataOld)) {
            return dbInstance.insert(DatabaseHelper.HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME, null,
                    values);
        } else {
            // The existence check matches userId and timestamp, but this update matches timestamp
            // alone.
            return dbInstance.update(
                    DatabaseHelper.HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME, values, "timeStamp= ?",
                    new String[]{"" + domain.timeStamp});
        }
    }

    public long updataHeartRate(@NonNull HeartRateUnitDomain domain,
                                String courseId, String periodId, String userId) {
        // Stays -1, and nothing is written, when userId is empty.
        long table_id = -1;

        if (!TextUtils.isEmpty(userId)) {
            ContentValues values = new ContentValues();
            // A missing courseId is stored as an empty string rather than left unset.
            if (!TextUtils.isEmpty(courseId))
                values.put("courseId", courseId + "");
            else
                values.put("courseId", "");
            // periodId, actionId and periodProgress are only written when present, so an update
            // keeps their earlier values.
            if (!TextUtils.isEmpty(periodId))
                values.put("periodId", periodId + "");
            values.put("heartRateTime", domain.time + "");
            if (!TextUtils.isEmpty(domain.actionId))
                values.put("actionId", domain.actionId + "");
            values.put("heartRateValue", domain.heartRateValue + "");
            // A progress of 0 is treated as absent and is not written.
            if (domain.periodProgress != 0)
                values.put("periodProgress", domain.periodProgress + "");
            values.put("userId", userId);
            // Existence is checked with the current user's id, while the row is written with the
            // userId argument.
            Cursor c = dbInstance.query(DatabaseHelper.HEART_RATE_CACHE_TABLE_NAME, new String[]{"heartRateTime"}, "heartRateTime = ? and userId= ?", new String[]{"" + domain.time, "" + MyViewTool.getUser().id}, null, null, null);
            String id = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getString(0);
                }
                c.close();
            }
            if (TextUtils.isEmpty(id)) {
                table_id = dbInstance.insert(
                        DatabaseHelper.HEART_RATE_CACHE_TABLE_NAME, null,
                        values);
            } else {
                // Matches on time alone, without the user.
                table_id = dbInstance.update(
                        DatabaseHelper.HEART_RATE_CACHE_TABLE_NAME, values, "heartRateTime = ?",
                        new String[]{"" + domain.time});
            }
        }

        return table_id;
    }


    /**
     * Upserts the file-to-courses mapping. It returns 0 for an empty path or a courseId of 0.
     */
    public long updataResourceRelationTable(String resourseFilePath, int courseId, AudioUnitDomain audioDomain) {
        long table_id = 0;
        if (!TextUtils.isEmpty(resourseFilePath) && 0 != courseId) {
            Cursor c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME,
                    new String[]{"resourceName", "json_str"}, "resourceName =?", new String[]{resourseFilePath},
                    null, null, null);
            String resourceName = null;
            String json_str = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    resourceName = c.getString(0);
                    json_str = c.getString(1);
                }
                c.close();
            }
            // A row whose resourceName is empty counts as absent and leads to an insert.
            if (TextUtils.isEmpty(resourceName)) {
                table_id = insertResourceRelation(resourseFilePath, courseId, audioDomain);
            } else {
                table_id = updataResourceRelation(resourseFilePath, courseId, audioDomain, json_str);
            }
        }

        return table_id;
    }

    /**
     * Returns null for an empty name, for no matching row, or for an empty stored domain.
     */
    public AudioUnitDomain getResourceDomainByFileName(@NonNull String resourceName) {
        AudioUnitDomain domain = null;
        if (!TextUtils.isEmpty(resourceName)) {
            Cursor c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME,
                    new String[]{"resourceDomain_str"}, "resourceName =?", new String[]{resourceName},
                    null, null, null);
            String domain_str = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    domain_str = c.getString(0);
                }
                c.close();
            }
            if (!TextUtils.isEmpty(domain_str)) {
                domain = GsonUtil.toDomain(domain_str, AudioUnitDomain.class);
            }
        }

        return domain;
    }

    /**
     * Here json_str holds a comma-separated course id list, not JSON, so a new row starts with one
     * id, e.g. "42".
     */
    private long insertResourceRelation(String resourseFilePath, int courseId, AudioUnitDomain domain) {
        long table_id = 0;
        if (TextUtils.isEmpty(resourseFilePath))
            return table_id;
        ContentValues values = new ContentValues();
        values.put("resourceName", resourseFilePath);
        if (domain != null)
            values.put("resourceDomain_str", GsonUtil.toJson(domain));
        values.put("json_str", courseId + "");
        table_id = dbInstance.insert(DatabaseHelper.REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME,
                null, values);
        return table_id;

    }

    /**
     * 将courseId合并到已有的逗号分隔课程ID列表中
     */
    private long updataResourceRelation(String resourceName, int courseId, AudioUnitDomain domain,
                                        @Nullable String json_str) {
        long table_id = 0;
        if (TextUtils.isEmpty(resourceName))
            return table_id;
        ContentValues values = new ContentValues();
        values.put("resourceName", resourceName);
        // Without a domain, the stored resourceDomain_str keeps its earlier value.
        if (domain != null)
            values.put("resourceDomain_str", GsonUtil.toJson(domain));

        String course_str = null;
        String[] ids = null;
        if (!TextUtils.isEmpty(json_str))
            ids = json_str.split(",");
        // HashSet order is unspecified, so the rewritten list may come back reordered. For
        // example, "12,5" plus 5 gives "12,5" or "5,12", and plus 7 adds one entry.
        Set<String> idSets = new HashSet<>();
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                idSets.add(id);
            }
        }
        // After this the set is never empty, so course_str always ends in a comma before trimming.
        idSets.add(courseId + "");
        course_str = "";
        for (String id : idSets) {
            course_str += id + ",";
        }
        // Drops the trailing comma, so "12,5," becomes "12,5".
        if (!TextUtils.isEmpty(course_str) && course_str.endsWith(","))
            course_str = course_str.substring(0, course_str.length() - 1);

        values.put("json_str", course_str + "");
        table_id = dbInstance.update(DatabaseHelper.REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME,
                values, "resourceName = ?", new String[]{resourceName});
        return table_id;

    }


    /**
     * Returns json_str from every row of the course table, for all users, nulls included.
     */
    public ArrayList<String> getCoursesOriginData() {
        ArrayList<String> listOriginData = new ArrayList<>();
        String sql = "select * from " + DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME;
        Cursor c = dbInstance.rawQuery(sql, null);
        // On an empty table isAfterLast is already true after moveToFirst, so an empty list comes
        // back.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            listOriginData.add(c.getString(c.getColumnIndex("json_str")));
            c.moveToNext();
        }
        c.close();
        return listOriginData;
    }

    public RehealthyTrainingDetailDomain getTrainingClassDetailDomain(int courseId, String userId) {
        RehealthyTrainingDetailDomain domain = null;
        if (courseId == 0) {
            return null;
        }
        if (MyViewTool.getUser() == null) {
            return null;
        }
        // The user check above only gates the call; the query itself filters by the userId
        // argument.
        Cursor c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"courseId", "json_str", "relatedResourse"}, "courseId = ? and UserId= ?", new String[]{"" + courseId, "" + userId}, null, null, null);
        int id = 0;
        String json_str = "";
        String json_res = "";
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getInt(0);
                json_str = c.getString(1);
                json_res = c.getString(2);
            }
            c.close();
        }

        // Returns null when no row matches or when the stored courseId reads as 0.
        if (id == 0)
            return domain;

        if (!TextUtils.isEmpty(json_str))
            domain = GsonUtil.toDomain(json_str, RehealthyTrainingDetailDomain.class);
        // A non-empty relatedResourse column overrides the field parsed from the stored JSON.
        if (domain != null && !TextUtils.isEmpty(json_res))
            domain.relatedResourse = json_res;
        return domain;
    }

    public String getClassResource(int courseId, String userId) {

        String json_res = null;
        // Returns null without a logged-in user or without a matching row.
        if (MyViewTool.getUser() == null)
            return json_res;
        Cursor c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"relatedResourse"}, "courseId = ? and UserId= ?", new String[]{"" + courseId, "" + userId}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                json_res = c.getString(0);
            }
            c.close();
        }
        return json_res;
    }


    /**
     * Columns are looked up by name, so the column order of the area table does not matter.
     */
    public ArrayList<Address> getAddressList() {
        ArrayList<Address> listOriginData = new ArrayList<>();
        String sql = "select * from " + DatabaseHelper.AREA_STORAGE_TABLE_NAME;
        Cursor c = dbInstance.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Address addr = new Address();
            addr.id = c.getInt(c.getColumnIndex("id"));
            addr.code = c.getString(c.getColumnIndex("code"));
            addr.name = c.getString(c.getColumnIndex("name"));
            addr.firstLetter = c.getString(c.getColumnIndex("firstLetter"));
            addr.fullLetter = c.getString(c.getColumnIndex("fullLetter"));
            listOriginData.add(addr);
            c.moveToNext();
        }
        c.close();
        return listOriginData;

    }

    public long savaAddress2DB(Address address) {
        if (address == null)
            return -1;
        ContentValues values = new ContentValues();
        values.put("id", address.id);
        values.put("code", address.code);
        values.put("name", address.name);
        values.put("firstLetter", address.firstLetter);
        values.put("fullLetter", address.fullLetter);
        String name = null;

        // Rows are keyed by code. A matching row with an empty name counts as absent, and another
        // row is inserted.
        Cursor c = dbInstance.query(DatabaseHelper.AREA_STORAGE_TABLE_NAME, new String[]{"name"}, "code = ?", new String[]{"" + address.code}, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                name = c.getString(0);
            }
            c.close();
        }
        if (TextUtils.isEmpty(name)) {
            return dbInstance.insert(DatabaseHelper.AREA_STORAGE_TABLE_NAME, null, values);
        } else {
            return dbInstance.update(DatabaseHelper.AREA_STORAGE_TABLE_NAME, values, "code = ?", new String[]{"" + address.code});

        }
    }

    public Address getAddressByName(String cityName){
        Address addr = null;
        if (!TextUtils.isEmpty(cityName)) {
            // Returns only the first row with this name, or null for an empty name or no match.
            Cursor c = dbInstance.query(DatabaseHelper.AREA_STORAGE_TABLE_NAME, new String[]{"id", "code", "name", "firstLetter", "fullLetter"}, "name = ?", new String[]{cityName}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    addr = new Address();
                    addr.id = c.getInt(0);
                    addr.code = c.getString(1);
                    addr.name = c.getString(2);
                    addr.firstLetter = c.getString(3);
                    addr.fullLetter = c.getString(4);
                }
                c.close();
            }
        }

        return  addr;
    }

}
