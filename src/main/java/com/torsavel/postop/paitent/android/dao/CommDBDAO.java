/*
 * Provides the app's local SQLite storage for several kinds of data: a per-user course-detail
 * cache, heart-rate samples, a heart-rate device connection log, resource-to-course links, a city
 * list, and session and message tables for an ECMessage-based chat and a TIMMessage-based chat.
 * One writable database handle is opened through DatabaseHelper when the instance is built, and
 * the storage methods below run their SQL on it. Many writes follow one pattern: look for an
 * existing row by a key, then insert when none is found or update by the same key. Most chat
 * queries filter on the logged-in user's id from currentUserId(), so an account must be present
 * before they are called. Account, user and action lookups are forwarded to AppUserDBDAO and
 * AppActionDBDAO.
 */
package com.torsavel.postop.paitent.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.quateza.patient.daomodule.data.AppActionDBDAO;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.login.AccountDomain;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.heartrate.HRDeviceConnectionStatusDomain;
import com.torsavel.postop.paitent.android.domain.home.AudioUnitDomain;
import com.torsavel.postop.paitent.android.domain.photo.PhotoInfo;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.paitent.android.txim.model.conversation.ConversationDomain;
import com.torsavel.postop.paitent.android.txim.model.message.TXChatMessageDomain;
import com.torsavel.postop.paitent.android.txim.model.message.TXImageDomain;
import com.yuntongxun.ecsdk.ECMessage;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one open writable database for its whole life, and no method here closes it; getInstance()
 * is the path that reuses one instance and so one handle.
 */
public class CommDBDAO {
    /**
     * Writable handle taken once in the constructor; the queries, inserts, updates and
     * transactions below all run on it.
     */
    SQLiteDatabase dbInstance = null;
    /**
     * Obtained through DatabaseHelper.getInstance() rather than built from the context.
     */
    DatabaseHelper DBHelper;
    /**
     * Stored as the application context, so keeping it in the long-lived singleton does not hold
     * on to an activity.
     */
    Context context;


    /**
     * The static getInstance() is called through the DBHelper field while that field is still
     * null, which Java allows for static calls; this is what the warning suppression covers.
     */
    @SuppressWarnings("static-access")
    public CommDBDAO(Context context) {
        this.context = context.getApplicationContext();
        this.DBHelper = DBHelper.getInstance();
        dbInstance = this.DBHelper.getWritableDatabase();
    }


    /**
     * Created lazily by getInstance() and then kept for the process; nothing resets it, so it
     * stays bound to the first handle it opened.
     */
    private static CommDBDAO instance = null;

    /**
     * Synchronized so that two threads calling at the same moment cannot build two instances and
     * open two handles; later calls return the cached instance.
     */
    public synchronized static CommDBDAO getInstance() {
        if (instance == null) {

            instance = new CommDBDAO(BaseApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Rebuilds the two TX chat tables under the schemas written below while keeping their rows.
     * Each table is renamed to a temporary name, recreated under its original name, refilled from
     * the temporary copy, and then the copy is dropped. The temporary name is the table name with
     * a fixed prefix and suffix.
     */
    public void replaceAllUserId() {
        // New session schema of 15 columns, with UserId as the second column; its column order
        // must match txSessionsColumn.
        String txSessions = "Id integer PRIMARY KEY AUTOINCREMENT,UserId text, Peer varchar(20) NOT NULL ,Identifer varchar(50) ,Snippet varchar(100) ,UnreadCount integer ,LastMessage varchar(600) ,Date bigint ,BoxType integer ,ConversationType integer ,Name varchar(50) ,TXConversationType integer ,ConversationData varchar(600) ,Status integer ,OrderDate bigint";
        String txSessionsColumn = "Id,UserId, Peer,Identifer,Snippet,UnreadCount ,LastMessage,Date,BoxType,ConversationType,Name,TXConversationType,ConversationData,Status,OrderDate";
        // Twenty target columns. The import fills them by position from SELECT *, so the old table
        // must already have twenty columns in this same order, or SQLite rejects the insert.
        String txMessageColumn = "_id, UserId, MessageId, uniqueMsgId,Peer,Date,Sender,IsSelf,Text,UserData,FileUrl,FilePath,ImageList,FileIsDownload,SendStatus,MessageType,Duration,VoiceSize,MessageStatus,IsRead";
        String txMessage = "_id integer PRIMARY KEY AUTOINCREMENT, UserId text, MessageId text NOT NULL, uniqueMsgId text,Peer varchar ,Date bigint ,Sender varchar(20) ,IsSelf integer ,Text varchar(600) ,UserData text ,FileUrl varchar(300) ,FilePath varchar(300) ,ImageList text ,FileIsDownload integer ,SendStatus integer ,MessageType integer ,Duration bigint ,VoiceSize bigint ,MessageStatus integer ,IsRead integer ";
        // One transaction wraps both rebuilds. setTransactionSuccessful is reached only after all
        // eight statements have run, so endTransaction commits them together.
        dbInstance.beginTransaction();
        renameTable(dbInstance, DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, "_temp_" + DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME + "20170414");
        createTable(dbInstance, DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, txSessions);
        // Copying the rows before the drop is what keeps the data; running the drop first would
        // lose every stored session.
        importTable(dbInstance, DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, txSessionsColumn, "_temp_" + DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME + "20170414", "*");
        dropTable(dbInstance, "_temp_" + DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME + "20170414");
        renameTable(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "_temp_" + DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 + "20170414");
        createTable(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, txMessage);
        importTable(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, txMessageColumn, "_temp_" + DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 + "20170414", "*");
        dropTable(dbInstance, "_temp_" + DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 + "20170414");
        dbInstance.setTransactionSuccessful();
        dbInstance.endTransaction();

    }

    /**
     * Table names are concatenated into the SQL text because SQLite cannot bind identifiers as
     * parameters; the callers pass DatabaseHelper constants or names built from them.
     */
    private void renameTable(SQLiteDatabase db, String talbeName, String newTalbeName) {
        String sql = "ALTER TABLE " + talbeName + " RENAME TO " + newTalbeName;
        db.execSQL(sql);
    }


    /**
     * column is a full column-definition list, like txSessions, placed inside the parentheses.
     * Without IF NOT EXISTS this fails when the table already exists, which is why the rename
     * comes first.
     */
    private void createTable(SQLiteDatabase db, String talbeName, String column) {
        String sql = "create table " + talbeName + " (" + column + ")";
        db.execSQL(sql);
    }

    /**
     * column lists the target columns and origin_column the selected source expression. SQLite
     * pairs them by position, so with "*" the source table's column count and order must match
     * column.
     */
    private void importTable(SQLiteDatabase db, String talbeName, String column, String fromTable,
                             String origin_column) {
        String sql = "INSERT INTO " + talbeName + " (" + column + ") SELECT " + origin_column + " FROM " + fromTable;  //导入数据语句
        db.execSQL(sql);
    }

    /**
     * IF EXISTS turns the drop into a no-op when the table is already gone, so a missing table
     * does not make this throw.
     */
    private void dropTable(SQLiteDatabase db, String talbeName) {
        db.execSQL("DROP TABLE IF EXISTS " + talbeName);
    }


    /**
     * The account, user and action methods from here to getActionDomainByRel forward to the
     * AppUserDBDAO or AppActionDBDAO singletons, built from the application context, and return
     * their results unchanged.
     */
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


    public long setUserPoint(double point) {
        return -1;
    }

    /**
     * @param relatedResourse 可以为空代表不更新resourse字段
     */
    public long updataTrainingClassDetailWithRelatedResource(RehealthyTrainingDetailDomain domain, String relatedResourse, String userId) {
        // Upserts one course's JSON for a user. Returns 0 when the domain, its id or the logged-in
        // user is missing. Otherwise it returns the new row id (-1 if the insert fails) or the
        // number of rows updated.
        long table_id = 0;
        if (domain != null && domain.id != null && MyViewTool.getUser() != null) {
            ContentValues values = new ContentValues();
            values.put("courseId", domain.id);
            String json = GsonUtil.toJson(domain);
            values.put("json_str", json);
            if (!TextUtils.isEmpty(relatedResourse))
                values.put("relatedResourse", relatedResourse);
            // An empty userId stores the logged-in user's id; any other value is stored as given.
            // Example: with userId "" and logged-in id 42, the row gets 42; with userId "7", it
            // gets "7".
            values.put("userId", TextUtils.isEmpty(userId) && MyViewTool.getUser() != null ? MyViewTool.getUser().id : userId);
            Cursor c = null;
            // With no userId, the lookup matches courseId alone, so a row of any user counts as
            // existing. With a userId, the lookup uses the logged-in user's id rather than the one
            // passed in.
            if (TextUtils.isEmpty(userId))
                c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"courseId"}, "courseId = ?", new String[]{"" + domain.id}, null, null, null);
            else
                c = dbInstance.query(DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, new String[]{"courseId"}, "courseId = ? and UserId= ?", new String[]{"" + domain.id, "" + MyViewTool.getUser().id}, null, null, null);
            // id is the courseId column read back, so 0 means that no matching row was found; the
            // row's own key is never read.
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
                // Matches on courseId and the current user's id, so only that user's row receives these values.
                table_id = dbInstance.update(
                        DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, values, "courseId = ? and userId = ?",
                        new String[]{"" + domain.id, "" + MyViewTool.getUser().id});
            }
        }
        return table_id;
    }

    public long updataTrainingClassDetail(RehealthyTrainingDetailDomain domain) {
        // Same upsert as the method above, keyed on courseId and the logged-in user.
        // relatedResourse is never written here, so an update keeps the stored resource and an
        // insert leaves the column at its default.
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
                        DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME, values, "courseId = ? and userId = ?",
                        new String[]{"" + domain.id, "" + MyViewTool.getUser().id});
            }
        }
        return table_id;
    }

    public long updataHRConnectionStatus(@NonNull HRDeviceConnectionStatusDomain domain) {
        // dataOld receives the stored bleAddress of the row for this user and timestamp. An empty
        // or null address counts as no row, which sends the call to insert.
        String dataOld = "";
        // MyViewTool.getUser() is dereferenced here and below without a null check, so a logged-in
        // user is required.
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
        // The device fields come from MyViewTool.getDeviceInfo() at the time of writing, not from
        // the domain.
        values.put("uuid", MyViewTool.getDeviceInfo().uuid);
        values.put("mobileOs", MyViewTool.getDeviceInfo().mobileOsVersion);
        values.put("appVersion", MyViewTool.getDeviceInfo().appVersion);
        values.put("mobleModel", MyViewTool.getDeviceInfo().deviceModel);
        values.put("additional", domain.additional);
        if (TextUtils.isEmpty(dataOld)) {
            return dbInstance.insert(DatabaseHelper.HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME, null,
                    values);
        } else {
            // The update matches userId and timestamp, as the existence check does.
            return dbInstance.update(
                    DatabaseHelper.HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME, values, "userId= ? and timeStamp= ?",
                    new String[]{MyViewTool.getUser().id + "", "" + domain.timeStamp});
        }
    }

    public long updataHeartRate(@NonNull HeartRateUnitDomain domain,
                                String courseId, String periodId, String userId) {
        // Returns -1 when userId is empty, and nothing is written in that case. Otherwise it
        // returns the insert row id or the update count.
        long table_id = -1;

        if (!TextUtils.isEmpty(userId)) {
            ContentValues values = new ContentValues();
            // courseId is always written, as "" when it is missing. periodId, actionId and a
            // periodProgress of 0 are left out, so an update keeps their stored values.
            if (!TextUtils.isEmpty(courseId))
                values.put("courseId", courseId + "");
            else
                values.put("courseId", "");
            if (!TextUtils.isEmpty(periodId))
                values.put("periodId", periodId + "");
            // Values are stored as strings. heartRateTime is also the lookup key, so two samples
            // with the same time and user share one row.
            values.put("heartRateTime", domain.time + "");
            if (!TextUtils.isEmpty(domain.actionId))
                values.put("actionId", domain.actionId + "");
            values.put("heartRateValue", domain.heartRateValue + "");
            if (domain.periodProgress != 0)
                values.put("periodProgress", domain.periodProgress + "");
            values.put("userId", userId);
            // The lookup and the update use the logged-in user's id, while the stored userId
            // column is the argument.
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
                // Matches on time and the current user's id, as the existence check does.
                table_id = dbInstance.update(
                        DatabaseHelper.HEART_RATE_CACHE_TABLE_NAME, values, "heartRateTime = ? and userId= ?",
                        new String[]{"" + domain.time, "" + MyViewTool.getUser().id});
            }
        }

        return table_id;
    }


    /**
     * Records that a resource file is used by a course. Returns 0 when the path is empty or
     * courseId is 0; otherwise the result comes from the insert or the merge.
     */
    public long updataResourceRelationTable(String resourseFilePath, int courseId, AudioUnitDomain audioDomain) {
        long table_id = 0;
        if (!TextUtils.isEmpty(resourseFilePath) && 0 != courseId) {
            // json_str is read along with the name because it holds the comma-separated course ids
            // that the merge extends.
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
            // A matching row returns the non-empty path as resourceName, so an empty value here
            // means no row exists.
            if (TextUtils.isEmpty(resourceName)) {
                table_id = insertResourceRelation(resourseFilePath, courseId, audioDomain);
            } else {
                table_id = updataResourceRelation(resourseFilePath, courseId, audioDomain, json_str);
            }
        }

        return table_id;
    }

    /**
     * Returns the AudioUnitDomain parsed from the stored resourceDomain_str JSON. Returns null
     * when the name is empty, no row exists or that column is empty.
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
     * json_str starts as the single course id, e.g. courseId 12 gives "12"; resourceDomain_str is
     * set only when a domain is given.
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
        // When domain is null, the stored resourceDomain_str is kept, because the column is not
        // part of the update.
        if (domain != null)
            values.put("resourceDomain_str", GsonUtil.toJson(domain));

        // Example: stored "3,7" and courseId 5 are split into {"3","7"}, gain "5", and are joined
        // back with commas. A courseId already in the list, such as 7, leaves the set unchanged.
        // HashSet order is unspecified, so the stored order can change on each merge.
        String course_str = null;
        String[] ids = null;
        if (!TextUtils.isEmpty(json_str))
            ids = json_str.split(",");
        Set<String> idSets = new HashSet<>();
        if (ids != null && ids.length > 0) {
            for (String id : ids) {
                idSets.add(id);
            }
        }
        idSets.add(courseId + "");
        course_str = "";
        for (String id : idSets) {
            course_str += id + ",";
        }
        // Strips the trailing comma left by the join loop. course_str cannot be empty here,
        // because courseId has just been added.
        if (!TextUtils.isEmpty(course_str) && course_str.endsWith(","))
            course_str = course_str.substring(0, course_str.length() - 1);

        values.put("json_str", course_str + "");
        table_id = dbInstance.update(DatabaseHelper.REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME,
                values, "resourceName = ?", new String[]{resourceName});
        return table_id;

    }


    /**
     * Returns json_str from every cached course row, for all users, in the order SQLite returns
     * them. An empty table gives an empty list, because isAfterLast is true on an empty cursor.
     */
    public ArrayList<String> getCoursesOriginData() {
        ArrayList<String> listOriginData = new ArrayList<>();
        String sql = "select * from " + DatabaseHelper.REHEALTHY_TRAINCOURSE_TABLE_NAME;
        Cursor c = dbInstance.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            listOriginData.add(c.getString(c.getColumnIndex("json_str")));
            c.moveToNext();
        }
        c.close();
        return listOriginData;
    }

    /**
     * Returns null for courseId 0, when no user is logged in, or when no row matches this courseId
     * and userId. A non-empty stored relatedResourse replaces the value inside the parsed JSON.
     */
    public RehealthyTrainingDetailDomain getTrainingClassDetailDomain(int courseId, String userId) {
        RehealthyTrainingDetailDomain domain = null;
        if (courseId == 0) {
            return null;
        }
        if (MyViewTool.getUser() == null) {
            return null;
        }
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

        // id is the courseId read back, so 0 here means that no row was found.
        if (id == 0)
            return domain;

        if (!TextUtils.isEmpty(json_str))
            domain = GsonUtil.toDomain(json_str, RehealthyTrainingDetailDomain.class);
        if (domain != null && !TextUtils.isEmpty(json_res))
            domain.relatedResourse = json_res;
        return domain;
    }

    /**
     * Reads only relatedResourse for this course and user. Returns null when no user is logged in,
     * no row matches or the column is null.
     */
    public String getClassResource(int courseId, String userId) {

        String json_res = null;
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
     * Loads every row of the area table into Address objects, looking up columns by name so the
     * table's column order does not matter.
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

    /**
     * Upserts an address keyed on code. Returns -1 for a null address, otherwise the insert row id
     * or the update count. A row found with an empty name is treated as absent and leads to an
     * insert.
     */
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

    /**
     * Returns the first area row whose name equals cityName exactly, or null when cityName is
     * empty or nothing matches.
     */
    public Address getAddressByName(String cityName){
        Address addr = null;
        if (!TextUtils.isEmpty(cityName)) {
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

    //======= 账户：当前的账户表（daomodule） =======//

    public AccountDomain getAccount() {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccount();
    }

    public long setAccount(AccountDomain accountDomain) {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).setAccount(accountDomain);
    }

    public long insertUser(UserDomain user) {
        return AppUserDBDAO.getInstance(BaseApplication.getAppContext()).insertUser(user);
    }

    /**
     * The logged-in user's id; every session and message row carries it.
     */
    private String currentUserId() {
        // getAccount() must return an account. A null userId becomes "", and queries then match
        // rows stored with an empty UserId.
        String userId = getAccount().userId;
        return userId == null ? "" : userId;
    }

    //======= 容联云通讯：会话（SessionStorage）与消息（MessageStorage） =======//

    private static final String[] MSG_COLUMNS = {"_id", "UserId", "MessageId", "SessionId", "CreateDate", "ReceiveDate",
            "Sender", "Receiver", "Text", "UserData", "FileUrl", "FilePath", "FileIsDownload", "BoxType", "SendStatus",
            "MessageType", "Duration", "FileExt", "IsRead"};

    /**
     * Column order here matches the index reads in querySessions (0 to 10).
     */
    private static final String[] SESSION_COLUMNS = {"Id", "UserId", "ThreadId", "ContactId", "UnreadCount", "Snippet",
            "Date", "BoxType", "Name", "Remark", "Description"};

    /**
     * _id is left out so that SQLite assigns it. UserId comes from the argument, so the batch path
     * can keep each message's own owner.
     */
    private ContentValues msgValues(ChatMessageDomain msg, String userId) {
        ContentValues values = new ContentValues();
        values.put("UserId", userId);
        values.put("MessageId", msg.MessageId);
        values.put("SessionId", msg.SessionId);
        values.put("CreateDate", msg.CreateDate);
        values.put("ReceiveDate", msg.ReceiveDate);
        values.put("Sender", msg.Sender);
        values.put("Receiver", msg.Receiver);
        values.put("Text", msg.Text);
        values.put("UserData", msg.UserData);
        values.put("FileUrl", msg.FileUrl);
        values.put("FilePath", msg.FilePath);
        values.put("FileIsDownload", msg.FileIsDownload);
        values.put("BoxType", msg.BoxType);
        values.put("SendStatus", msg.SendStatus);
        values.put("MessageType", msg.MessageType);
        values.put("Duration", msg.Duration);
        values.put("FileExt", msg.FileExt);
        values.put("IsRead", msg.IsRead);
        return values;
    }

    /**
     * Reads columns by index in MSG_COLUMNS order, 0 to 18, so any change to that array must be
     * mirrored here.
     */
    private ChatMessageDomain readMsg(Cursor c) {
        ChatMessageDomain msg = new ChatMessageDomain();
        msg._id = c.getInt(0);
        msg.UserId = c.getString(1);
        msg.MessageId = c.getString(2);
        msg.SessionId = c.getString(3);
        msg.CreateDate = c.getLong(4);
        msg.ReceiveDate = c.getLong(5);
        msg.Sender = c.getString(6);
        msg.Receiver = c.getString(7);
        msg.Text = c.getString(8);
        msg.UserData = c.getString(9);
        msg.FileUrl = c.getString(10);
        msg.FilePath = c.getString(11);
        msg.FileIsDownload = c.getInt(12);
        msg.BoxType = c.getInt(13);
        msg.SendStatus = c.getInt(14);
        msg.MessageType = c.getInt(15);
        msg.Duration = c.getInt(16);
        msg.FileExt = c.getString(17);
        msg.IsRead = c.getInt(18);
        return msg;
    }

    /**
     * limit is passed as a string to SQLiteDatabase.query, and null means no limit. A new cursor
     * starts before the first row, so moveToNext visits every row.
     */
    private ArrayList<ChatMessageDomain> queryMsgs(String selection, String[] args, String orderBy, String limit) {
        ArrayList<ChatMessageDomain> list = new ArrayList<>();
        Cursor c = dbInstance.query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, MSG_COLUMNS, selection, args,
                null, null, orderBy, limit);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(readMsg(c));
            }
            c.close();
        }
        return list;
    }

    /**
     * Id and UserId are not included; each caller adds UserId itself.
     */
    private ContentValues sessionValues(ChatSessionDomain session) {
        ContentValues values = new ContentValues();
        values.put("ThreadId", session.ThreadId);
        values.put("ContactId", session.ContactId);
        values.put("UnreadCount", session.UnreadCount);
        values.put("Snippet", session.Snippet);
        values.put("Date", session.Date);
        values.put("BoxType", session.BoxType);
        values.put("Name", session.Name);
        values.put("Remark", session.Remark);
        values.put("Description", session.Description);
        return values;
    }

    /**
     * Results are ordered by Date descending. UserId is read with getInt, so a non-numeric stored
     * id comes back as 0.
     */
    private ArrayList<ChatSessionDomain> querySessions(String selection, String[] args) {
        ArrayList<ChatSessionDomain> list = new ArrayList<>();
        Cursor c = dbInstance.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, SESSION_COLUMNS, selection, args,
                null, null, "Date desc");
        if (c != null) {
            while (c.moveToNext()) {
                ChatSessionDomain session = new ChatSessionDomain();
                session.Id = c.getString(0);
                session.UserId = c.getInt(1);
                session.ThreadId = c.getString(2);
                session.ContactId = c.getString(3);
                session.UnreadCount = c.getInt(4);
                session.Snippet = c.getString(5);
                session.Date = c.getLong(6);
                session.BoxType = c.getInt(7);
                session.Name = c.getString(8);
                session.Remark = c.getString(9);
                session.Description = c.getString(10);
                list.add(session);
            }
            c.close();
        }
        return list;
    }

    /**
     * Stores one message of the logged-in user; a message id already stored is not stored again (-1).
     */
    public long insertChatMsgDomain(ChatMessageDomain msg) {
        // The row is owned by currentUserId(), whatever msg.UserId holds.
        return dbInstance.insert(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, null, msgValues(msg, currentUserId()));
    }

    /**
     * Stores the messages of the old message database, each under the user it was kept for.
     */
    public void insterChatMsgList(List<ChatMessageDomain> msgs) {
        // One transaction covers the whole batch. insert reports a failed row as -1 instead of
        // throwing, so that row is skipped and the rest still commit.
        dbInstance.beginTransaction();
        try {
            for (ChatMessageDomain msg : msgs) {
                dbInstance.insert(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, null, msgValues(msg, msg.UserId));
            }
            dbInstance.setTransactionSuccessful();
        } finally {
            dbInstance.endTransaction();
        }
    }

    /**
     * One page of a session's messages, oldest first: the newest {@code limit} ones, or with {@code beforeId} > 0
     * the newest {@code limit} stored before that row.
     */
    public List<ChatMessageDomain> getMsgs(String sessionId, int limit, int beforeId) {
        ArrayList<ChatMessageDomain> list;
        // Example: limit 20 and beforeId 100 select rows with _id below 100, newest first, say 99
        // down to 80. The reverse below turns them into 80 to 99. A beforeId of 0 or less starts
        // from the newest message.
        if (beforeId > 0) {
            list = queryMsgs("UserId = ? and SessionId = ? and _id < ?", new String[]{currentUserId(), sessionId, "" + beforeId},
                    "_id desc", "" + limit);
        } else {
            list = queryMsgs("UserId = ? and SessionId = ?", new String[]{currentUserId(), sessionId}, "_id desc", "" + limit);
        }
        Collections.reverse(list);
        return list;
    }

    public ChatMessageDomain getMsgById(String msgId) {
        // Matches MessageId in any user's rows and returns the first match, or null when there is
        // none.
        ArrayList<ChatMessageDomain> list = queryMsgs("MessageId = ?", new String[]{msgId}, null, "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Counts the logged-in user's messages in the session without loading them.
     */
    public int getMsgCount(String sessionId) {
        return (int) DatabaseUtils.queryNumEntries(dbInstance, DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                "UserId = ? and SessionId = ?", new String[]{currentUserId(), sessionId});
    }

    /**
     * Counts messages with IsRead 0; the session's UnreadCount column is separate and is not
     * consulted.
     */
    public int getMsgUnRead(String sessionId) {
        return (int) DatabaseUtils.queryNumEntries(dbInstance, DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                "UserId = ? and SessionId = ? and IsRead = 0", new String[]{currentUserId(), sessionId});
    }

    /**
     * Voice messages whose file has not been downloaded yet, oldest first.
     */
    public List<ChatMessageDomain> getMsgUnLoadVoice() {
        // MessageType is compared to the enum's ordinal, so stored types must be ordinals of
        // ECMessage.Type. The result spans every session of the user.
        return queryMsgs("UserId = ? and MessageType = ? and FileIsDownload = 0",
                new String[]{currentUserId(), "" + ECMessage.Type.VOICE.ordinal()}, "_id", null);
    }

    /**
     * The session's images in message order; each photo is the downloaded file, else the file's URL.
     */
    public ArrayList<PhotoInfo> getImagesByGroup(String sessionId) {
        ArrayList<PhotoInfo> photos = new ArrayList<>();
        // Results are ordered by _id ascending, so the photos follow the order in which the
        // messages were inserted.
        for (ChatMessageDomain msg : queryMsgs("UserId = ? and SessionId = ? and MessageType = ?",
                new String[]{currentUserId(), sessionId, "" + ECMessage.Type.IMAGE.ordinal()}, "_id", null)) {
            PhotoInfo photo = new PhotoInfo(TextUtils.isEmpty(msg.FilePath) ? msg.FileUrl : msg.FilePath);
            photo.MessageId = msg.MessageId;
            photos.add(photo);
        }
        return photos;
    }

    /**
     * Matches MessageId across all users, and SendStatus is stored from the string given. Returns
     * the number of rows changed.
     */
    public long updateMsgStatus(String msgId, String sendStatus) {
        ContentValues values = new ContentValues();
        values.put("SendStatus", sendStatus);
        return dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "MessageId = ?", new String[]{msgId});
    }

    /**
     * A message of the session still sending (the screen was left before it went out) has failed.
     */
    public long updateMsgsStatusFailed(String sessionId) {
        ContentValues values = new ContentValues();
        // Statuses are both compared and stored as enum ordinals. Only rows still at SENDING
        // change, and the return value is how many were marked FAILED.
        values.put("SendStatus", ECMessage.MessageStatus.FAILED.ordinal());
        return dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "UserId = ? and SessionId = ? and SendStatus = ?",
                new String[]{currentUserId(), sessionId, "" + ECMessage.MessageStatus.SENDING.ordinal()});
    }

    /**
     * Writes only the file fields after a voice download, so the other columns keep their values.
     * Matches MessageId across all users.
     */
    public long updateVoiceMsgStatus(ChatMessageDomain msg) {
        ContentValues values = new ContentValues();
        values.put("FilePath", msg.FilePath);
        values.put("FileIsDownload", msg.FileIsDownload);
        values.put("Duration", msg.Duration);
        values.put("FileExt", msg.FileExt);
        return dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "MessageId = ?", new String[]{msg.MessageId});
    }

    /**
     * Deletes by MessageId, whichever user owns the row.
     */
    public long delMsgById(String msgId) {
        return dbInstance.delete(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, "MessageId = ?", new String[]{msgId});
    }

    /**
     * Deletes the session's messages for the logged-in user only; the session row itself stays.
     */
    public long delMsgByGroupId(String sessionId) {
        return dbInstance.delete(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, "UserId = ? and SessionId = ?",
                new String[]{currentUserId(), sessionId});
    }

    /**
     * Marks all of the user's messages read. The sessions' UnreadCount values are not touched;
     * setSessionAllRead resets those.
     */
    public long setMsgAllRead() {
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);
        return dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "UserId = ?", new String[]{currentUserId()});
    }

    /**
     * The logged-in user's sessions, newest first.
     */
    public List<ChatSessionDomain> getSessions() {
        return querySessions("UserId = ?", new String[]{currentUserId()});
    }

    /**
     * Every stored session, whichever user it belongs to.
     */
    public List<ChatSessionDomain> getSessionsWithoutUserId() {
        return querySessions(null, null);
    }

    /**
     * Returns the first of the user's sessions with this ThreadId (newest Date first), or null.
     */
    public ChatSessionDomain getSessionById(String threadId) {
        ArrayList<ChatSessionDomain> list = querySessions("UserId = ? and ThreadId = ?", new String[]{currentUserId(), threadId});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * UserId is always the logged-in user's; the other fields come from the domain.
     */
    public long insertSessionDomain(ChatSessionDomain session) {
        ContentValues values = sessionValues(session);
        values.put("UserId", currentUserId());
        return dbInstance.insert(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, null, values);
    }

    /**
     * Keeps each session's own UserId, written in its string form. A failed insert returns -1 and
     * does not stop the batch.
     */
    public void insterSessionList(List<ChatSessionDomain> sessions) {
        dbInstance.beginTransaction();
        try {
            for (ChatSessionDomain session : sessions) {
                ContentValues values = sessionValues(session);
                values.put("UserId", "" + session.UserId);
                dbInstance.insert(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, null, values);
            }
            dbInstance.setTransactionSuccessful();
        } finally {
            dbInstance.endTransaction();
        }
    }

    /**
     * A new message in the session: its time, snippet, direction and unread count.
     */
    public long updateSessionDomain(ChatSessionDomain session) {
        // Only these four columns change; Name, Remark and the rest keep their values. Returns 0
        // when the user has no session with this ThreadId.
        ContentValues values = new ContentValues();
        values.put("Date", session.Date);
        values.put("Snippet", session.Snippet);
        values.put("BoxType", session.BoxType);
        values.put("UnreadCount", session.UnreadCount);
        return dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = ? and ThreadId = ?",
                new String[]{currentUserId(), session.ThreadId});
    }

    /**
     * @return the number of sessions updated (0: the session is not stored yet)
     */
    public int updateSessionTxt(String threadId, String snippet, String date) {
        // date arrives as a string and is written as given.
        ContentValues values = new ContentValues();
        values.put("Snippet", snippet);
        values.put("Date", date);
        return dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = ? and ThreadId = ?",
                new String[]{currentUserId(), threadId});
    }

    /**
     * The session is read: no unread count, and its messages are read (so the next message counts alone).
     */
    public long updateSessionRead(String threadId) {
        // The message update runs first and its count is discarded; the value returned is the
        // number of session rows reset.
        ContentValues values = new ContentValues();
        values.put("UnreadCount", 0);
        ContentValues read = new ContentValues();
        read.put("IsRead", 1);
        dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, read, "UserId = ? and SessionId = ?",
                new String[]{currentUserId(), threadId});
        return dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = ? and ThreadId = ?",
                new String[]{currentUserId(), threadId});
    }

    /**
     * Resets every session counter for the user without changing the messages' IsRead flags, so
     * getMsgUnRead can still count unread messages afterwards.
     */
    public long setSessionAllRead() {
        ContentValues values = new ContentValues();
        values.put("UnreadCount", 0);
        return dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = ?", new String[]{currentUserId()});
    }

    /**
     * Removes only the session row; its messages remain until delMsgByGroupId is called.
     */
    public long delSessionByGroup(String threadId) {
        return dbInstance.delete(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, "UserId = ? and ThreadId = ?",
                new String[]{currentUserId(), threadId});
    }

    /**
     * Renames sessions by the server's map of old to new session ids.
     */
    public void updateSessionIds(Map<String, String> ids) {
        // Runs one update per entry across all users' sessions, with no transaction. If one
        // entry's new id is another entry's old id, the result depends on the map's iteration
        // order. An empty map changes nothing.
        for (Map.Entry<String, String> id : ids.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("ThreadId", id.getValue());
            dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "ThreadId = ?", new String[]{id.getKey()});
        }
    }

    /**
     * Moves the messages of renamed sessions to their new session ids.
     */
    public void updateSessionIdsForMsg(Map<String, String> ids) {
        // Applies the same renaming to the messages' SessionId. Passing the same map as to
        // updateSessionIds keeps sessions and their messages paired.
        for (Map.Entry<String, String> id : ids.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("SessionId", id.getValue());
            dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "SessionId = ?", new String[]{id.getKey()});
        }
    }

    //======= 腾讯云：会话（TXSessionStorage）与消息（TXMessageStorage_v2） =======//

    private static final String[] TX_MSG_COLUMNS = {"_id", "UserId", "MessageId", "uniqueMsgId", "Peer", "Date", "Sender",
            "IsSelf", "Text", "UserData", "FileUrl", "FilePath", "ImageList", "SendStatus", "MessageType", "Duration",
            "VoiceSize", "MessageStatus", "IsRead"};

    /**
     * An empty msg.userId falls back to the logged-in user. imageList is stored as Gson JSON (null
     * when absent) and read back by queryTXMsgs; FileIsDownload is not written.
     */
    private ContentValues txMsgValues(TXChatMessageDomain msg) {
        ContentValues values = new ContentValues();
        values.put("UserId", TextUtils.isEmpty(msg.userId) ? currentUserId() : msg.userId);
        values.put("MessageId", msg.messageId);
        values.put("uniqueMsgId", msg.uniqueMessageId);
        values.put("Peer", msg.conversationPeer);
        values.put("Date", msg.date);
        values.put("Sender", msg.sender);
        values.put("IsSelf", msg.isSelf);
        values.put("Text", msg.text);
        values.put("UserData", msg.userData);
        values.put("FileUrl", msg.fileUrl);
        values.put("FilePath", msg.filePath);
        values.put("ImageList", msg.imageList == null ? null : GsonUtil.toJson(msg.imageList));
        values.put("SendStatus", msg.sendStatus);
        values.put("MessageType", msg.messageType);
        values.put("Duration", msg.duration);
        values.put("VoiceSize", msg.voiceSize);
        values.put("MessageStatus", msg.messageStatus);
        values.put("IsRead", msg.isRead);
        return values;
    }

    /**
     * Reads columns by index in TX_MSG_COLUMNS order, 0 to 18. ImageList is parsed back with a
     * TypeToken so the list keeps its TXImageDomain element type.
     */
    private ArrayList<TXChatMessageDomain> queryTXMsgs(String selection, String[] args, String orderBy, String limit) {
        ArrayList<TXChatMessageDomain> list = new ArrayList<>();
        Cursor c = dbInstance.query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, TX_MSG_COLUMNS, selection, args,
                null, null, orderBy, limit);
        if (c != null) {
            while (c.moveToNext()) {
                TXChatMessageDomain msg = new TXChatMessageDomain();
                msg._id = c.getInt(0);
                msg.userId = c.getString(1);
                msg.messageId = c.getString(2);
                msg.uniqueMessageId = c.getString(3);
                msg.conversationPeer = c.getString(4);
                msg.date = c.getLong(5);
                msg.sender = c.getString(6);
                msg.isSelf = c.getInt(7);
                msg.text = c.getString(8);
                msg.userData = c.getString(9);
                msg.fileUrl = c.getString(10);
                msg.filePath = c.getString(11);
                String images = c.getString(12);
                if (!TextUtils.isEmpty(images)) {
                    msg.imageList = GsonUtil.toList(images, new TypeToken<List<TXImageDomain>>() {
                    }.getType());
                }
                msg.sendStatus = c.getInt(13);
                msg.messageType = c.getInt(14);
                msg.duration = c.getLong(15);
                msg.voiceSize = c.getLong(16);
                msg.messageStatus = c.getInt(17);
                msg.isRead = c.getInt(18);
                list.add(msg);
            }
            c.close();
        }
        return list;
    }

    /**
     * True when the logged-in user already has a row with this MessageId.
     */
    public boolean isExistMsg(String msgId) {
        return DatabaseUtils.queryNumEntries(dbInstance, DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                "UserId = ? and MessageId = ?", new String[]{currentUserId(), msgId}) > 0;
    }

    /**
     * Stores the message as a new row without checking for an existing MessageId;
     * updateOrInsertTXMessage does that check.
     */
    public long insertTXMessage(TXChatMessageDomain msg) {
        return dbInstance.insert(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, null, txMsgValues(msg));
    }

    /**
     * Batch insert in one transaction. A failed row returns -1 and the rest still commit.
     */
    public void insertTXMessageList(List<TXChatMessageDomain> msgs) {
        dbInstance.beginTransaction();
        try {
            for (TXChatMessageDomain msg : msgs) {
                dbInstance.insert(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, null, txMsgValues(msg));
            }
            dbInstance.setTransactionSuccessful();
        } finally {
            dbInstance.endTransaction();
        }
    }

    /**
     * Overwrites every column written by txMsgValues, including UserId, on the user's row with
     * this MessageId, and returns the number of rows changed.
     */
    public long updateTXMsg(TXChatMessageDomain msg) {
        return dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, txMsgValues(msg), "UserId = ? and MessageId = ?",
                new String[]{currentUserId(), msg.messageId});
    }

    /**
     * Checks the logged-in user's rows first: an existing MessageId is updated in full, and a new
     * one is inserted.
     */
    public long updateOrInsertTXMessage(TXChatMessageDomain msg) {
        return isExistMsg(msg.messageId) ? updateTXMsg(msg) : insertTXMessage(msg);
    }

    public TXChatMessageDomain getTXMsgById(String msgId) {
        ArrayList<TXChatMessageDomain> list = queryTXMsgs("UserId = ? and MessageId = ?", new String[]{currentUserId(), msgId}, null, "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    public long deleteTXMsgById(String msgId) {
        return dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "UserId = ? and MessageId = ?",
                new String[]{currentUserId(), msgId});
    }

    /**
     * One page of a conversation's messages, oldest first, as {@link #getMsgs}.
     */
    public List<TXChatMessageDomain> getTXMsgs(String peer, int limit, int beforeId) {
        ArrayList<TXChatMessageDomain> list;
        // Paging runs on _id. Passing the smallest _id of the page on screen as beforeId returns
        // the next older page.
        if (beforeId > 0) {
            list = queryTXMsgs("UserId = ? and Peer = ? and _id < ?", new String[]{currentUserId(), peer, "" + beforeId},
                    "_id desc", "" + limit);
        } else {
            list = queryTXMsgs("UserId = ? and Peer = ?", new String[]{currentUserId(), peer}, "_id desc", "" + limit);
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * Last means the highest _id, i.e. the latest inserted row, not the latest Date. Returns null
     * when the conversation has no stored message.
     */
    public TXChatMessageDomain getLastTXMsg(String peer) {
        ArrayList<TXChatMessageDomain> list = queryTXMsgs("UserId = ? and Peer = ?", new String[]{currentUserId(), peer}, "_id desc", "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Takes the two newest rows by _id and returns the second, or null when fewer than two exist.
     */
    public TXChatMessageDomain getLastSecondTXMsg(String peer) {
        ArrayList<TXChatMessageDomain> list = queryTXMsgs("UserId = ? and Peer = ?", new String[]{currentUserId(), peer}, "_id desc", "2");
        return list.size() > 1 ? list.get(1) : null;
    }

    /**
     * Returns 1 when the user's message was marked read, and 0 when there is no such row.
     */
    public long setOneTXMessageRead(String msgId) {
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);
        return dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values, "UserId = ? and MessageId = ?",
                new String[]{currentUserId(), msgId});
    }

    /**
     * Only FilePath changes, such as after a file download; FileUrl stays as it was.
     */
    public long updateTXMsgFilePath(String msgId, String filePath) {
        ContentValues values = new ContentValues();
        values.put("FilePath", filePath);
        return dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values, "UserId = ? and MessageId = ?",
                new String[]{currentUserId(), msgId});
    }

    /**
     * A question card's text is its JSON; the card is stored again as it now is (e.g. read).
     */
    public long updateTXMessageQuestionJsonDomain(String msgId, QuestionJsonDomain question) {
        ContentValues values = new ContentValues();
        values.put("Text", GsonUtil.toJson(question));
        return dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values, "UserId = ? and MessageId = ?",
                new String[]{currentUserId(), msgId});
    }

    /**
     * Column order matches the index reads in queryConversations (0 to 7).
     */
    private static final String[] TX_SESSION_COLUMNS = {"Peer", "Snippet", "UnreadCount", "Date", "ConversationType", "Name",
            "ConversationData", "OrderDate"};

    /**
     * ConversationData JSON, when present, seeds the object, and the columns then override its
     * fields. Name overrides only when it is not null, so a name kept in the JSON survives. No
     * ORDER BY is given, so the order is whatever SQLite returns.
     */
    private ArrayList<ConversationDomain> queryConversations(String selection, String[] args) {
        ArrayList<ConversationDomain> list = new ArrayList<>();
        Cursor c = dbInstance.query(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, TX_SESSION_COLUMNS, selection, args,
                null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String data = c.getString(6);
                ConversationDomain conversation = TextUtils.isEmpty(data) ? null : GsonUtil.toDomain(data, ConversationDomain.class);
                if (conversation == null) {
                    conversation = new ConversationDomain();
                }
                conversation.groupId = c.getString(0);
                conversation.lastMessage = c.getString(1);
                conversation.unreadCount = c.getInt(2);
                conversation.date = c.getLong(3);
                conversation.groupType = c.getInt(4);
                if (!c.isNull(5)) {
                    conversation.groupName = c.getString(5);
                }
                conversation.order = c.getLong(7);
                list.add(conversation);
            }
            c.close();
        }
        return list;
    }

    /**
     * Returns the first row for this user and peer, or null.
     */
    public ConversationDomain getConversationByPeer(String peer) {
        ArrayList<ConversationDomain> list = queryConversations("UserId = ? and Peer = ?", new String[]{currentUserId(), peer});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * The logged-in user's conversations of one group type.
     */
    public List<ConversationDomain> getConversationsByGroupType(int groupType) {
        // Filters on the ConversationType column, which is a different column from the
        // TXConversationType that insertConversation writes; rows created there leave
        // ConversationType unset.
        return queryConversations("UserId = ? and ConversationType = ?", new String[]{currentUserId(), "" + groupType});
    }

    /**
     * What a conversation row shows of its last message.
     */
    private String txSnippet(TIMMessage msg) {
        // Only the first element decides the snippet, and a message with no elements gives "".
        // Text shows its own text, images and sound show fixed labels, and faces and other types
        // show nothing.
        if (msg.getElementCount() == 0) {
            return "";
        }
        TIMElem elem = msg.getElement(0);
        switch (elem.getType()) {
            case Text:
                return ((TIMTextElem) elem).getText();
            case Face:
                return "";
            case Image:
                return "[图片]";
            case Sound:
                return "[语音]";
            default:
                return "";
        }
    }

    /**
     * A first message from a peer opens its conversation row; a message not yet read by me counts unread.
     */
    public long insertConversation(TIMMessage msg) {
        // Example: a received unread message gives UnreadCount 1 and BoxType 1, and a message sent
        // by this user gives 0 and 0. Peer, sender and timestamp come from the message.
        ContentValues values = new ContentValues();
        values.put("UserId", currentUserId());
        values.put("Peer", msg.getConversation().getPeer());
        values.put("Identifer", msg.getSender());
        values.put("Snippet", txSnippet(msg));
        values.put("UnreadCount", msg.isSelf() || msg.isRead() ? 0 : 1);
        values.put("Date", msg.timestamp());
        values.put("BoxType", msg.isSelf() ? 0 : 1);
        values.put("TXConversationType", msg.getConversation().getType().ordinal());
        return dbInstance.insert(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, null, values);
    }

    /**
     * The conversation's last message is now this one; a message from another user, not yet read and not
     * stored before (a repeated event of a stored message is no new message), adds one unread.
     */
    public long updateConversationFromTXMsg(TIMMessage msg) {
        // Must be called before the message is stored with insertTXMessage: once the message is
        // stored, isExistMsg is true and the unread count is not raised.
        String peer = msg.getConversation().getPeer();
        ConversationDomain conversation = getConversationByPeer(peer);
        ContentValues values = new ContentValues();
        values.put("Identifer", msg.getSender());
        values.put("Snippet", txSnippet(msg));
        values.put("Date", msg.timestamp());
        values.put("BoxType", msg.isSelf() ? 0 : 1);
        // Example: a stored unreadCount of 2 plus a new unread message from the peer writes 3.
        // Without a stored conversation, the update matches no row and returns 0.
        if (conversation != null && !msg.isSelf() && !msg.isRead() && !isExistMsg(msg.getMsgId())) {
            values.put("UnreadCount", conversation.unreadCount + 1);
        }
        return dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = ? and Peer = ?",
                new String[]{currentUserId(), peer});
    }

    /**
     * The conversation is read: no unread count, and its messages are read.
     */
    public long updateConversationRead(String peer) {
        // Messages are marked read first and that count is discarded; the value returned is the
        // number of conversation rows reset.
        ContentValues read = new ContentValues();
        read.put("IsRead", 1);
        dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, read, "UserId = ? and Peer = ?",
                new String[]{currentUserId(), peer});
        ContentValues values = new ContentValues();
        values.put("UnreadCount", 0);
        return dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = ? and Peer = ?",
                new String[]{currentUserId(), peer});
    }

    /**
     * Removes the conversation row and its messages.
     */
    public long delConversationByPeer(String peer) {
        // Messages are deleted first, then the conversation row; the return value counts only
        // deleted conversation rows. No transaction wraps the two deletes.
        dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "UserId = ? and Peer = ?",
                new String[]{currentUserId(), peer});
        return dbInstance.delete(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, "UserId = ? and Peer = ?",
                new String[]{currentUserId(), peer});
    }

}
