/*
 * Manages the app's single SQLite database, named "patient", through one lazily created
 * SQLiteOpenHelper that every caller of getInstance shares. Table names and their create and alter
 * statements are built once as static strings when the class loads. onCreate runs the create
 * statements to build a new database at version 13. For a database stored at an older version,
 * onUpgrade runs a chain of version checks that create, drop, alter or clear tables. The framework
 * calls onCreate or onUpgrade when the database is first opened for reading or writing, not when
 * the helper is constructed.
 */
package com.torsavel.postop.paitent.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogUtils;

/**
 * Extends SQLiteOpenHelper, so the framework compares DATABASE_VERSION with the version stored in
 * the file and picks onCreate or onUpgrade; the private constructor leaves getInstance as the only
 * way to obtain an instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Written only inside the synchronized getInstance, so concurrent first calls still produce a
	 * single helper.
	 */
	private static DatabaseHelper singleton = null; // 单例对象

	/**
	 * Raising this makes the framework call onUpgrade for existing files, for example with 11 and
	 * 13. A fresh install skips onUpgrade and relies on onCreate alone, so both must change
	 * together whenever the schema changes.
	 */
	private static final int DATABASE_VERSION = 13; // 数据库版本

	/**
	 * Evaluated during class initialization, so the first use of any static member calls
	 * BaseApplication.getAppContext(), which must already return a non-null context at that point.
	 */
	public static final String PACKAGE_NAME = BaseApplication.getAppContext().getPackageName();

	/**
	 * Built by prefixing the literal "/data" to the platform data directory path, then appending
	 * the package name and "databases".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";

	/**
	 * Passed to the super constructor as the file name; no extension is added to it.
	 */
	public static final String DATABASE_NAME = "patient"; // 数据库名称

	/**
	 * Names a different file; nothing in this helper opens it.
	 */
	public static final String MSG_DATABASE_NAME = "PostOp.db"; // 消息数据库名称

	/**
	 * These name fields are not final. The create and alter strings below copy them once during
	 * class initialization, while the drop statements read them at call time, so reassigning a
	 * name later would affect the drops but not the creates.
	 */
	public static String ACCOUNT_TABLE_NAME = "account_table"; // 用户登录状态的表

	public static String USER_TABLE_NAME = "user_table";

	public static String PUBLIC_ACTION_TABLE_NAME = "public_action_table"; // 公用的链接管理表,所有业务逻辑中用到的链接就放在这个表里面。

	/***** 腾讯云 ======begin===== **/
	public static String MESSAGESTORAGE_ACTION_TABLE_NAME = "MessageStorage";
	public static String SESSIONSTORAGE_ACTION_TABLE_NAME = "SessionStorage";
	// 保存腾讯信息
	public static String TXMESSAGESTORAGE_ACTION_TABLE_NAME = "TXMessageStorage";
	// 第二个版本
	public static String TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 = "TXMessageStorage_v2";

	public static String TXSESSIONSTORAGE_ACTION_TABLE_NAME = "TXSessionStorage";
	/***** 腾讯云 ======end===== ***/

	public static String REHEALTHY_TRAINCOURSE_TABLE_NAME = "RehealthyTraincourseTableNamestorage";
	public static String REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME = "RehealthyTraincourseResourceRelationStorage";
	public static String HEART_RATE_CACHE_TABLE_NAME = "HeartRateCacheStorage";
	public static String CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE_NAME = "ConnectedHeartRateDeviceCacheStorage";
	public static String HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME = "HRDeviceConnectionStatusCacheStorage";


	public static String AREA_STORAGE_TABLE_NAME = "AreaStorage";

	/**
	 * Each account row holds a token and a numeric userId; onCreate inserts the first row right
	 * after creating the table.
	 */
	private static final String CREATE_ACCOUNT_TABLE = "create table " // 登录信息的建表语句
			+ ACCOUNT_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, token text, userId INTEGER)";

	
	
	/**
	 * _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, unlike most keys here, and is
	 * stored separately from the id column.
	 */
	private static final String CREAT_AREA_STORAGE_TABLE = "create table "
			+AREA_STORAGE_TABLE_NAME+" (_id INTEGER PRIMARY KEY,"
			+"id integer ,"
			+"code text ,"
			+"name text ,"
			+"firstLetter text ,"
			+"fullLetter text )";

	/**
	 * The UNIQUE NOT NULL rel column allows only one row per rel value. A second insert with the
	 * same rel fails unless the caller chooses a conflict strategy such as replace. This is the
	 * only create statement declared public.
	 */
	public static final String CREATE_PUBLIC_ACTION_TABLE = "create table " // 公用就管理表
			+ PUBLIC_ACTION_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, rel text NOT NULL UNIQUE," // 连接名称
			+ "href text, " // 操作链接
			+ "page_title text," 
			+ "_text text," 
			+ "method text)";

	/**
	 * _id is text here, and each user's data is kept as a single json_str string next to the
	 * numeric userId.
	 */
	private static final String CREATE_USER_TABLE = "create table " // 用户信息的建表语句
			+ USER_TABLE_NAME
			+ " (_id text PRIMARY KEY, userId INTEGER, json_str text )";
	
	/**
	 * _id holds the course id itself rather than a generated key, so inserting the same course
	 * twice conflicts on the primary key; relatedResourse holds the id of a row in the relation
	 * table.
	 */
	private static final String CREATE_REHEALTH_TRAINING_CLASS_TABLE = "create table " // 用户训练课程信息的建表语句
			+ REHEALTHY_TRAINCOURSE_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY," // 课程id
			+"userId text,"
			+" courseId INTEGER, json_str text, relatedResourse text)"; // courseResourseRelation 的id

	/**
	 * Used only on upgrade from versions below 9; ALTER TABLE ADD appends the column, and rows
	 * already present get NULL in it.
	 */
	private static final String ALTER_REHEALTH_TRAINING_CLASS_TABLE_RELATEDRESOURSE = "alter table " // 用户训练课程信息的字段更新
			+ REHEALTHY_TRAINCOURSE_TABLE_NAME
			+ " add relatedResourse text"; // courseResourseRelation 的id
	
	private static final String ALTER_REHEALTH_TRAINING_CLASS_TABLE_USERID = "alter table " // 用户训练课程信息的字段更新
			+ REHEALTHY_TRAINCOURSE_TABLE_NAME
			+ " add userId text"; // courseUserid 
	
	/**
	 * Keyed by a text _id; each row keeps the resource group name, a domain string and the raw
	 * JSON.
	 */
	private static final String CREATE_TRAINCOURSE_RESOURCE_RELATION_TABLE = "create table " // 课程资源关系的建表语句
			+ REHEALTHY_TRAINCOURSE_RESOURCE_RELATION_TABLE_NAME
			+ " (_id text PRIMARY KEY,"
			+" resourceName text," // 课程资源组名
			+" resourceDomain_str text,"
			+" json_str text )"; // courseResourseRelation 的json串

	/**
	 * Every reading column, including time and value, is text, so comparisons and ORDER BY in SQL
	 * use string order: '9' sorts after '10'.
	 */
	private static final String CREATE_HEART_RATE_CACHE_TABLE = "create table " // 用户心率数据缓存的建表语句
			+ HEART_RATE_CACHE_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," // id
			+" heartRateTime text," // 时间
			+" userId text," // userId
			+" heartRateValue text," // 心率值
			+" courseId text," // courseId
			+" periodId text," // periodId
			+" actionId text," // actionId
			+" periodProgress text )"; // periodProgress

	/**
	 * The key autoincrements and no column is unique, so the same user and deviceAddress can
	 * appear in more than one row.
	 */
	private static final String CREATE_CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE = "create table " // 用户连接心率设备数据缓存的建表语句
			+ CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," // id
			+" userId text," // userId
			+" deviceName text," // deviceName
			+" deviceAddress text )"; // deviceAddress

	/**
	 * 蓝牙设备连接状态记录表
	 */
	private static final String CREATE_HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE = "create table " // 蓝牙连接状态数据缓存的建表语句
			+ HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT," // id
			+" userId text," // userId
			+" bleName text," // bleName
			+" bleAddress text ," // bleAddress
			+" timestamp text," // timestamp
			+ " connectionStatus INTEGER,"
			+ " uuid text ,"
			+ "appVersion text," // app版本
			+ "mobileOs text,"  // 手机系统
			+ "mobleModel text,"// 手机型号
			+ "additional text)";// 附加

	/***** 腾讯云 ======begin===== **/

	// SessionStorage：Session 存储
	private static final String CREATE_SESSIONSTORAGE_TABLE = "create table "
			+ SESSIONSTORAGE_ACTION_TABLE_NAME
			+ " (Id integer PRIMARY KEY AUTOINCREMENT,"
			+ "UserId text, "
			+ "ThreadId varchar(20) NOT NULL ,"
			+ "ContactId varchar(50) ,"
			+ "UnreadCount integer ,"
			+ "Snippet varchar(100) ,"
			+ "Date bigint ,"
			+ "BoxType integer ,"
			+ "Name varchar(100) ," + "Remark varchar(50) ,"
			+ "Description varchar(50) )";

	// Message：消息编码 表
	private static final String CREATE_MESSAGESTORAGE_TABLE = "create table "
			+ MESSAGESTORAGE_ACTION_TABLE_NAME
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, "
			+ "UserId text, "
			+ "MessageId text NOT NULL UNIQUE, "
			+ "SessionId varchar ," // thread id
			+ "CreateDate bigint ,"
			+ "ReceiveDate bigint ,"
			+ "Sender varchar(20) ," // sender
			+ "Receiver varchar(20) ," // receiver
			+ "Text varchar(600) ," // mess
			+ "UserData varchar(600) ,"
			+ "FileUrl varchar(300) ,"
			+ "FilePath varchar(300) ,"
			+ "ThumbnailUrl varchar(300) ,"
			+ "ThumbnailPath varchar(300) ," + "ThumbnailIsDownload integer ,"
			+ "FileIsDownload integer ," + "BoxType integer ,"
			+ "SendStatus integer ," + "MessageType integer ," + "Duration integer ,"
			+ "FileExt varchar(50) ," + "IsRead integer )";

	// SessionStorage：Session 存储
	private static final String CREATE_TXSESSIONSTORAGE_TABLE = "create table "
			+ TXSESSIONSTORAGE_ACTION_TABLE_NAME
			+ " (Id integer PRIMARY KEY AUTOINCREMENT,"
			+ "UserId text, "
			+ "Peer varchar(20) NOT NULL ,"
			+ "Identifer varchar(50) ,"
			+ "Snippet varchar(100) ,"
			+ "UnreadCount integer ,"
			+ "LastMessage varchar(600) ,"
			+ "Date bigint ,"
			+ "BoxType integer ,"
			+ "ConversationType integer ,"// 聊天类型
			+ "Name varchar(50) ,"
			+ "TXConversationType integer ,"// 消息类型
			+ "ConversationData varchar(600) ,"
			+ "Status integer ,"
			+ "OrderDate bigint)";

	// Message：消息编码 表
	private static final String CREATE_TXMESSAGESTORAGE_TABLE = "create table "
			+ TXMESSAGESTORAGE_ACTION_TABLE_NAME
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, "
			+ "UserId text, "
			+ "MessageId text NOT NULL UNIQUE, "
			+ "Peer varchar ," // thread id
			+ "Date bigint ,"
			+ "Sender varchar(20) ," // sender
			+ "IsSelf integer ,"
			+ "Text varchar(600) ," // mess
			+ "UserData text ,"
			+ "FileUrl varchar(300) ,"
			+ "FilePath varchar(300) ,"
			+ "ImageList text ,"
			+ "FileIsDownload integer ,"
			+ "SendStatus integer ,"
			+ "MessageType integer ,"
			+ "Duration bigint ,"
			+ "VoiceSize bigint ,"
			+ "MessageStatus integer ," // 消息状态
			+ "IsRead integer )";

	// Message：消息编码 表
	private static final String CREATE_TXMESSAGESTORAGE_TABLE_V2 = "create table "
			+ TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, "
			+ "UserId text, "
			+ "MessageId text NOT NULL, " // 不设唯一约束
			+ "uniqueMsgId text,"// 消息的唯一标识
			+ "Peer varchar ," // thread id
			+ "Date bigint ," + "Sender varchar(20) ," // sender
			+ "IsSelf integer ," + "Text varchar(600) ," // mess
			+ "UserData text ," + "FileUrl varchar(300) ,"
			+ "FilePath varchar(300) ," + "ImageList text ,"
			+ "FileIsDownload integer ," + "SendStatus integer ,"
			+ "MessageType integer ," + "Duration bigint ,"
			+ "VoiceSize bigint ,"
			+ "MessageStatus integer ," // 消息状态
			+ "IsRead integer )";

	/***** 腾讯云 ======end===== **/

	private DatabaseHelper(Context context) {
		// A null factory gives default cursors; the version passed here is what the framework
		// compares against the stored one on first open.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Lazily builds the helper on the first call and returns that same object afterwards;
	 * synchronizing on the class stops two threads from both seeing null.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (singleton == null)
			singleton = new DatabaseHelper(BaseApplication.getAppContext());
		return singleton;
	}

	/**
	 * Runs once when the file has no schema yet, inside a transaction the framework opens. It
	 * builds every table in its version-13 layout and seeds the account table with one row where
	 * only token is set and userId stays NULL.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.i("databse onCreate");
		// 用户登录表
		db.execSQL(CREATE_ACCOUNT_TABLE);
		// 系统初始化SQL
		db.execSQL("INSERT INTO " + ACCOUNT_TABLE_NAME
				+ " (token)  VALUES ('');");
		// 注册公共action配置表
		db.execSQL(CREATE_PUBLIC_ACTION_TABLE);

		// 用户信息值
		db.execSQL(CREATE_USER_TABLE);

		// 容联云通讯信息
		db.execSQL(CREATE_SESSIONSTORAGE_TABLE);
		// The older session and message tables are still created for new installs.
		db.execSQL(CREATE_MESSAGESTORAGE_TABLE);
		// 腾讯云信息
		db.execSQL(CREATE_TXSESSIONSTORAGE_TABLE);
		db.execSQL(CREATE_REHEALTH_TRAINING_CLASS_TABLE);
		// New installs get only the v2 Tencent message table, which drops the UNIQUE constraint on
		// MessageId. The first Tencent message table is created only when upgrading from a version
		// below 6.
		db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE_V2);

		db.execSQL(CREATE_TRAINCOURSE_RESOURCE_RELATION_TABLE);
		//地址表
		db.execSQL(CREAT_AREA_STORAGE_TABLE);
		//心率数据缓存
		db.execSQL(CREATE_HEART_RATE_CACHE_TABLE);
		// 连接心率数据缓存
		db.execSQL(CREATE_CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE);
		// 蓝牙连接状态数据缓存
		db.execSQL(CREATE_HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE);
	}

	/**
	 * Each check compares oldVersion with a fixed threshold, and every branch whose threshold is
	 * greater than oldVersion runs, from 13 down to 5 and then a final check. For oldVersion 11,
	 * this runs the below-13 and below-12 branches and then the trailing below-12 clear.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.e("oldVersion:" + oldVersion + "   newVersion:"
				+ newVersion);
		LogUtils.i("databse onUpgrade");
		if (oldVersion < 13) {
			// Dropping and recreating these four tables discards all their rows, including cached
			// heart-rate readings and saved devices, and rebuilds them from the current create
			// statements.
			db.execSQL("DROP TABLE IF EXISTS " + REHEALTHY_TRAINCOURSE_TABLE_NAME);
			// 心率数据缓存
			db.execSQL("DROP TABLE IF EXISTS " + HEART_RATE_CACHE_TABLE_NAME);
			// 连接心率设备缓存
			db.execSQL("DROP TABLE IF EXISTS " + CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE_NAME);
			// 蓝牙连接状态缓存
			db.execSQL("DROP TABLE IF EXISTS " + HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE_NAME);
			// 训练课程
			db.execSQL(CREATE_REHEALTH_TRAINING_CLASS_TABLE);
			// 心率数据缓存
			db.execSQL(CREATE_HEART_RATE_CACHE_TABLE);
			// 连接心率设备
			db.execSQL(CREATE_CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE);
			// 蓝牙连接状态缓存
			db.execSQL(CREATE_HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE);
		}
		if (oldVersion < 12) {
			// 增加蓝牙设备连接状态记录表
			db.execSQL(CREATE_HR_DEVICE_CONNECTION_STATUS_CACHE_TABLE);
		}
		if (oldVersion < 11) {
			db.execSQL(CREATE_CONNECTED_HEART_RATE_DEVICE_CACHE_TABLE);
		}
		if (oldVersion < 10) {
			db.execSQL(CREATE_HEART_RATE_CACHE_TABLE);
		}
		if (oldVersion < 9) {
			db.execSQL(CREATE_TRAINCOURSE_RESOURCE_RELATION_TABLE);
			db.execSQL(ALTER_REHEALTH_TRAINING_CLASS_TABLE_USERID);
			db.execSQL(ALTER_REHEALTH_TRAINING_CLASS_TABLE_RELATEDRESOURSE);
			db.execSQL(CREAT_AREA_STORAGE_TABLE);
		}
		if (oldVersion < 8) {
			// Adds the v2 message table next to any existing first-version table; no rows are
			// copied between them.
			db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE_V2);
		}
		if (oldVersion < 7) {
			db.execSQL(CREATE_REHEALTH_TRAINING_CLASS_TABLE);
		}
		if (oldVersion < 6) {
			// 腾讯云信息
			db.execSQL(CREATE_TXSESSIONSTORAGE_TABLE);
			// Creates the first Tencent message table, where MessageId stays unique.
			db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE);
		}
		if (oldVersion < 5) {
			// Dropping before recreating discards every stored link row in databases below version
			// 5.
			db.execSQL("DROP TABLE IF EXISTS " + PUBLIC_ACTION_TABLE_NAME);
			db.execSQL(CREATE_PUBLIC_ACTION_TABLE);
		}
		// A delete with a null whereClause and null args removes every row from the heart-rate
		// cache and keeps the table itself.
		if (oldVersion < 12) {
			// 清空心率数据缓存
			db.delete(HEART_RATE_CACHE_TABLE_NAME, null, null);
		}
	}

	/**
	 * 删除旧表
	 */
	private void deleteAllOldTable(SQLiteDatabase db) {
		// IF EXISTS lets each drop succeed when the table is absent; nothing in this method
		// recreates the tables afterwards.
		db.execSQL("DROP TABLE IF EXISTS " + ACCOUNT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PUBLIC_ACTION_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
	}
}
