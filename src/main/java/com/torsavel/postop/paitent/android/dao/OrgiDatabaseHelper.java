/*
 * Migrates chat data from an older SQLite file, PostOp.db in the app's files directory, into the
 * current store. restoreDB opens that file only if it exists and copies it to PostOp1.db.
 * resetMessage and resetSession then read every row through the shared db field, convert times and
 * codes, and pass the lists to CommDBDAO. After that the file is closed and deleted. The class is
 * a lazy singleton, and both reset methods need db to be opened first.
 */
package com.torsavel.postop.paitent.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.torsavel.postop.paitent.android.android.app.GoGoApp;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.yuntongxun.ecsdk.ECMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:原始数据库拷贝管理者
 */
public class OrgiDatabaseHelper {
    /** 包名*/
    public static final String PACKAGE_NAME = GoGoApp.getContext().getPackageName();
    /**初始数据库文件路径*/
    public String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME + "/files";
    public  static final String MSG_DATABASE_NAME = "PostOp.db";
    public  static final String MSG_DATABASE_NAME_BAK = "PostOp1.db";
    /**
     * Shared handle set by restoreDB and read by resetMessage and resetSession; it stays null
     * until restoreDB finds and opens the old file.
     */
    SQLiteDatabase db;

    CommDBDAO commDBDAO = CommDBDAO.getInstance();

    /**单例**/
    private static OrgiDatabaseHelper singleton = null;
    /**
     * Replaces the field-initialised DB_PATH with the context's files directory, so every path
     * built later points there.
     */
    private OrgiDatabaseHelper(Context context){
        File dbFile = context.getFilesDir();
        this.DB_PATH = dbFile.getAbsolutePath();
    }
    /**
     * Lazy singleton; synchronized so concurrent first calls build one instance, using the
     * application object from GoGoApp as the context.
     */
    public synchronized static OrgiDatabaseHelper getInstance(){
        if(singleton==null){
            singleton=new OrgiDatabaseHelper(GoGoApp.getInstance());
        }
        return singleton;
    }

    /**
     * 备份旧数据库文件，将其中的消息和会话转存到本地数据库后删除旧数据库
     */
    public void restoreDB() {

        db = openDatabase(DB_PATH + "/" + MSG_DATABASE_NAME);

        // A null handle means the old file is absent or failed to open, so nothing is copied,
        // migrated or deleted.
        if (db != null) {

            // The backup copy is made before any reading. The handle is closed before the original
            // file is deleted.
            copyFile(DB_PATH + "/" + MSG_DATABASE_NAME, DB_PATH + "/" + MSG_DATABASE_NAME_BAK);
            resetMessage();
            resetSession();
            db.close();
            delOldDB(DB_PATH + "/" + MSG_DATABASE_NAME);
            LogHelper.sys("-success OrgiDatabaseHelper-");
        }
    }


    /**
     * Copies in 1444-byte chunks and logs the running byte total after each read; nested finally
     * blocks close the output stream before the input. A missing source copies nothing, and any
     * exception is caught and logged, so the caller carries on either way.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];

                        while ( (byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小

                            LogHelper.sys(bytesum+"");
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
            LogHelper.sys("数据库备份成功");
        }
        catch (Exception e) {
            LogHelper.sys("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /*
         移除旧数据库
     */
    private void delOldDB(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            FileTool.deleteFile(file);
        }
    }

    /**
     * Converts a stored timestamp. Non-positive input gives 0; otherwise numTick is subtracted and
     * the rest divided by 10000 with truncation, clamped at 0. Example: numTick + 25000 gives 2,
     * and any value up to numTick + 9999 gives 0.
     */
    private long oldTime2NewTime(long oldTime) {
        if (oldTime <= 0)
            return 0;
        else {
            long numTick = 621355968000000000l;
            long newTime = (oldTime - numTick) / 10000;
            if (newTime <= 0)
                newTime = 0;
            return newTime;
        }
    }

    public void resetMessage(){
        List<ChatMessageDomain> msgList = new ArrayList<>();
        ChatMessageDomain chatMessage = null;
        // Reads every row of the old message table; the getters below use column positions, so
        // this projection's order must stay in step with them.
        Cursor cursor = db.query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                new String[]{"UserId", "MessageId", "SessionId", "CreateDate", "ReceiveDate","Sender", "Receiver", "Text", "UserData", "FileUrl", "FilePath", "FileIsDownload", "BoxType", "SendStatus", "MessageType", "Duration", "FileExt", "IsRead"},
                null, null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                chatMessage = new ChatMessageDomain();
                chatMessage.UserId = cursor.getString(0);
                chatMessage.MessageId = cursor.getString(1);
                chatMessage.SessionId = cursor.getString(2);
                // Both timestamps go through oldTime2NewTime, so zero or small values are stored
                // as 0.
                chatMessage.CreateDate = oldTime2NewTime(cursor.getLong(3));
                chatMessage.ReceiveDate = oldTime2NewTime(cursor.getLong(4));
                chatMessage.Sender = cursor.getString(5);
                chatMessage.Receiver = cursor.getString(6);
                chatMessage.Text = cursor.getString(7);
                chatMessage.UserData = cursor.getString(8);
                chatMessage.FileUrl = cursor.getString(9);
                chatMessage.FilePath = cursor.getString(10);
                // A stored 0 becomes 1; any other value is kept as it is.
                chatMessage.FileIsDownload = cursor.getInt(11)==0?1:cursor.getInt(11);
                chatMessage.BoxType = cursor.getInt(12);

                chatMessage.SendStatus = cursor.getInt(13);
                chatMessage.MessageType = cursor.getInt(14);
                chatMessage.Duration = cursor.getInt(15);
                chatMessage.FileExt = cursor.getString(16);
                chatMessage.IsRead = cursor.getInt(17);


                //消息体包含[礼物]
                if(!TextUtils.isEmpty(chatMessage.Text)&&chatMessage.Text.contains("[礼物]")&&!TextUtils.isEmpty(chatMessage.UserData)){
                    GiftJsonDomain giftDomain = GsonUtil.toDomain(chatMessage.UserData,GiftJsonDomain.class);
                    chatMessage.Text = chatMessage.UserData;
                    chatMessage.UserData = "n|$|[礼物]" + giftDomain.Title;
                }

                //消息方向转换
                if(chatMessage.BoxType==2) chatMessage.BoxType = ECMessage.Direction.SEND.ordinal();

                //消息发送状态转换
                if(chatMessage.SendStatus==3) chatMessage.SendStatus = 1;
                else chatMessage.SendStatus = 2;

                //状态(ECMessage.Type)
                if(chatMessage.MessageType==7) chatMessage.MessageType = ECMessage.Type.NONE.ordinal();
                else if(chatMessage.MessageType==8) chatMessage.MessageType = ECMessage.Type.TXT.ordinal();
                else if(chatMessage.MessageType==6) chatMessage.MessageType = ECMessage.Type.VOICE.ordinal();
                else if(chatMessage.MessageType==4) chatMessage.MessageType = ECMessage.Type.TXT.ordinal();
                else if(chatMessage.MessageType==1) chatMessage.MessageType = ECMessage.Type.IMAGE.ordinal();

                //阅读状态
                if(chatMessage.IsRead==1) chatMessage.IsRead = 0;
                else chatMessage.IsRead = 1;

                msgList.add(chatMessage);
            }
            cursor.close();
        }

        // Skips the DAO call when the old table had no rows or the query returned no cursor.
        if(msgList.size()>0) commDBDAO.insterChatMsgList(msgList);
    }

    public void resetSession(){
        List<ChatSessionDomain> sessionList = new ArrayList<>();
        ChatSessionDomain chatSession = null;
        // Columns are again read by position in this order; only Date is converted, and the other
        // values copy straight across.
        Cursor cursor = db.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{"UserId", "ThreadId", "ContactId", "UnreadCount", "Snippet", "Date", "BoxType","Name","Remark","Description"},
                null, null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                chatSession = new ChatSessionDomain();
                // UserId is read as an int here, unlike the string read for messages.
                chatSession.UserId = cursor.getInt(0);
                chatSession.ThreadId = cursor.getString(1);
                chatSession.ContactId = cursor.getString(2);
                chatSession.UnreadCount = cursor.getInt(3);
                chatSession.Snippet = cursor.getString(4);
                chatSession.Date = oldTime2NewTime(cursor.getLong(5));
                chatSession.BoxType = cursor.getInt(6);
                chatSession.Name = cursor.getString(7);
                chatSession.Remark = cursor.getString(8);
                chatSession.Description = cursor.getString(9);

                sessionList.add(chatSession);
            }
            cursor.close();
        }

        if(sessionList.size()>0) commDBDAO.insterSessionList(sessionList);
    }


    /**
     * Checks that the file exists first, so openOrCreateDatabase never creates a fresh empty file
     * here; returns null when the file is missing or opening throws.
     */
    private SQLiteDatabase openDatabase(String databaseFilename) {
        SQLiteDatabase database = null;
        try {
            boolean isExist = FileTool.isExist(databaseFilename);
            if (isExist) {
                database = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
                        null);
            }
        } catch (Exception e) {
            LogHelper.i("Database", "File not found");
        }

        return database;
    }
}
