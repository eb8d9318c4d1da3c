/*
 * Downloads an APK through the system DownloadManager, reports progress to one registered
 * listener, and opens the package installer when the download completes. A start or bind intent
 * carries the URL, the directory and the file name. downloadApk enqueues the request, then
 * registers a ContentObserver on the downloads table and a completion receiver. Each observer
 * change hands progressRunnable to a single-thread executor; it queries the row for mDownloadId
 * and posts bytes, total and status to downLoadHandler, which turns them into a 0–1 fraction. On
 * completion close() shuts that executor down, which also lets a later downloadApk call enqueue
 * again.
 */
package cn.quateza.httplib.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Every start or bind intent must carry the three BUNDLE_KEY_* extras. mScheduledExecutorService
 * doubles as the in-progress flag: while it exists and is not shut down, new download requests are
 * ignored.
 */
public class DownLoadService extends Service {


    private static final String TAG = DownLoadService.class.getSimpleName();

    /**
     * 用来标记正在下载的Id
     */
    private long mDownloadId;
    /**
     * DownloadManager对象
     */
    private DownloadManager mManager;
    /**
     * 下载状态监听,通过广播
     */
    private BroadcastReceiver mDownloadReceiver;

    /**
     * 下载状态监控
     */
    private DownloadChangeObserver mDownloadObserver;
    /**
     * 服务与Activity通信
     */
    private DownloadBinder mBinder;

    /**
     * Set from the last start or bind intent; downloadApk builds the destination file from this
     * field, not from its own parameter.
     */
    private String apkName;

    /**
     * 下载状态
     */
    public Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 and arg2 carry bytes so far and total bytes, and obj carries the
            // DownloadManager status as an Integer. A failed status or an unset listener drops the
            // update.
            if (HANDLE_DOWNLOAD == msg.what) {          //更新进度
                if (DownloadManager.STATUS_FAILED != (Integer) msg.obj && onProgressListener != null) {
                    int curProgress = msg.arg1;
                    int totalProgress = msg.arg2;
                    // Both values are -1 until the row is found, and the total stays -1 until the
                    // size is known, so a fraction is only sent with a positive total. For
                    // example, 3,145,728 of 12,582,912 bytes reports 0.25.
                    if (curProgress >=0 && totalProgress > 0) {
                        onProgressListener.onProgress(curProgress / (float) totalProgress);
                    }
                }
            }
        }
    };

    /**
     * Single callback set through setOnProgressListener; it receives fractions in 0–1 and, on
     * completion, the UNBIND_SERVICE marker.
     */
    private OnProgressListener onProgressListener;
    public static final int HANDLE_DOWNLOAD = 1;

    /**
     * 线程池
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * 线程中更新进度
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Marker values passed through onProgress that lie outside the 0–1 progress range, so a
     * listener can tell them apart from a fraction.
     */
    public static final float UNBIND_SERVICE = 2f;
    public static final float DOWNLOAD_FAIL = 3f;
    /**
     * Intent extra keys read by both onStartCommand and onBind.
     */
    public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
    public static final String BUNDLE_KEY_SAVEPATH = "save_path";
    public static final String BUNDLE_KEY_APK_NAME = "apk_name";


    @Override
    public void onCreate() {
        super.onCreate();
        // Created once, so every onBind returns the same binder.
        mBinder = new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        apkName = intent.getStringExtra(BUNDLE_KEY_APK_NAME);
        downloadApk(intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL), intent.getStringExtra(BUNDLE_KEY_SAVEPATH), apkName);
        // The system does not recreate this service after killing its process unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

    /**
     * 下载apk
     *
     * @param apkUrl   下载url
     * @param savePath 保存地址
     * @param apkName  保存apk名称
     */
    private void downloadApk(String apkUrl, String savePath, String apkName) {
        // Any empty argument throws before anything is registered or enqueued.
        if (TextUtils.isEmpty(apkUrl)) {
            throw new NullPointerException("apkUrl 不能为空");
        }
        if (TextUtils.isEmpty(savePath)) {
            throw new NullPointerException("savePath 不能为空");
        }
        if (TextUtils.isEmpty(apkName)) {
            throw new NullPointerException("fileName 不能为空");
        }
        // 正在下载时(线程池未关闭)不再重复下载
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            return;
        }
        //获取系统的下载管理器
        mManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        //监控下载进度
        unregisterContentObserver();
        unregisterBroadcast();
        // The observer's constructor also creates a fresh executor, which re-arms the in-progress
        // guard above.
        mDownloadObserver = new DownloadChangeObserver();
        registerContentObserver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        //wifi/mobile网络下进行更新
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //下载中通知栏是否显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //漫游网络是否可以下载
        request.setAllowedOverRoaming(false);
        // Lets the media scanner index the finished file and keeps it listed in the system
        // downloads UI.
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/cn.trinea.download.file");
        //设置文件保存的路径
        File saveFile = new File(savePath, this.apkName);
        request.setDestinationUri(Uri.fromFile(saveFile));
        //将下载请求加入下载队列
        mDownloadId = mManager.enqueue(request);
        //注册广播接收者，监听下载状态
        registerBroadcast();
    }

    /**
     * 更新下载进度
     */
    private void updateProgress() {
        // Runs on the executor thread; the handler moves the result to its own thread before the
        // listener is called. Index 2, the status, is boxed into obj, and handleMessage casts it
        // back to Integer.
        int[] bytesAndStatus = getBytesAndStatus(mDownloadId);
        downLoadHandler.sendMessage(downLoadHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus[0], bytesAndStatus[1],
                bytesAndStatus[2]));
    }

    /**
     * 通过查询下载表，获取下载状态
     *
     * @param downloadId
     * @return
     */
    private int[] getBytesAndStatus(long downloadId) {
        // Defaults of -1 bytes, -1 total and status 0 are returned unchanged when no row matches,
        // and handleMessage drops them through its total > 0 test.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = mManager.query(query);
            // Only the first row is read; filtering by a single id yields at most one.
            if (null != cursor && cursor.moveToFirst()) {
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow
                        (DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow
                        (DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally, so a failing column lookup still releases the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 广播监听下载的各个状态
     */
    private class DownLoadBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // -1 marks a broadcast that carries no id; such broadcasts, and those for other
            // downloads, are ignored.
            long mdownId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // ACTION_NOTIFICATION_CLICKED is also registered, but it falls to default and does
            // nothing.
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    if (mDownloadId == mdownId && -1 != mdownId && mManager != null) {
                        // The URI is read before close(). close() then stops polling and clears
                        // queued progress messages, so no progress fraction reaches the listener
                        // after the UNBIND_SERVICE marker.
                        Uri mdownUri = mManager.getUriForDownloadedFile(mDownloadId);
                        //下载完成后关闭
                        close();
                        // getUriForDownloadedFile returns null when the download did not succeed;
                        // the installer is then skipped, but the listener still gets
                        // UNBIND_SERVICE.
                        if (mdownUri != null) {
                            installAPK(mdownUri);
                        }
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(UNBIND_SERVICE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * onChange runs on downLoadHandler's thread because that handler is passed to super.
     */
    private class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(downLoadHandler);
            // Each observer gets its own single-thread executor; downloadApk checks whether that
            // executor is still running before it accepts a new request.
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // 下载完成后线程池已关闭，不再调度
            if (!mScheduledExecutorService.isShutdown()) {
                // Progress is queried once per change notification rather than on a timer.
                mScheduledExecutorService.execute(progressRunnable);
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        //注册下载广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);//广播监听用户对通知栏下载的点击事件
        mDownloadReceiver = new DownLoadBroadcast();
        // Stays registered until unregisterBroadcast runs, either on the next download or in
        // onDestroy.
        registerReceiver(mDownloadReceiver, intentFilter);
    }

    /**
     * 注册observer，观察下载进度
     */
    private void registerContentObserver() {
        if (mDownloadObserver != null) {
            // With notifyForDescendants false, only changes reported for this exact URI trigger
            // onChange.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false,
                    mDownloadObserver);
        }
    }

    /**
     * 取消注册的事件
     */
    private void unregisterBroadcast() {
        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    /**
     * 取消注册的事件
     */
    private void unregisterContentObserver() {
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
        }
    }

    /**
     * 停止进度查询
     */
    private void close() {
        // 停止线程池
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            // After shutdown, onChange stops queueing queries and downloadApk accepts a new
            // request.
            mScheduledExecutorService.shutdown();
        }
        // 删除回调函数
        if (downLoadHandler != null) {
            // A null token removes every pending progress message and callback on this handler.
            downLoadHandler.removeCallbacksAndMessages(null);
        }

    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Progress fractions are delivered on downLoadHandler's thread; the UNBIND_SERVICE marker
     * comes from the completion receiver.
     */
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    /**
     * 根据uri获取文件路径
     *
     * @param uri
     */
    public String getFilePathFromUri(Context ctx, Uri uri) {
        //先给予相应权限
        String path = uri.getPath();
        // Makes the file readable by all users when the URI path names an existing file, so
        // another app such as the installer can open it.
        setPermission(path);

        String imagePath = null;
        // A content URI is resolved by reading the MediaStore DATA column, a file URI uses its own
        // path, and any other scheme returns null.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = ctx.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            imagePath = cursor.getString(columnIndex);
            cursor.close();
        } else if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            imagePath = file.getAbsolutePath();
        }
        return imagePath;
    }



    protected void installAPK(Uri uri) {
        // filePath is null when the scheme is neither content nor file; the original URI is then
        // used as it is.
        String filePath = getFilePathFromUri(DownLoadService.this, uri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (filePath != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            File apkFile = new File(filePath);
            uri = Uri.fromFile(apkFile);
        }
        // The package-archive MIME type routes the intent to the installer. The read-grant flag
        // set below lets the installer open a content URI.
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        //从Service启动Activity需要新任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }


    /**
     * 修改文件权限
     *
     * @param path
     */
    private void setPermission(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // ownerOnly false makes the file readable for every user, not just the owner.
            file.setReadable(true, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling first, then detaches the receiver and the observer, so no callback reaches
        // the destroyed service.
        close();
        unregisterBroadcast();
        unregisterContentObserver();
    }

    public class DownloadBinder extends Binder {

        /**
         * Gives a bound client direct access to the service, for example to call
         * setOnProgressListener.
         */
        public DownLoadService getService() {
            return DownLoadService.this;
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding also starts a download with the same extras as onStartCommand. If a download is
        // still running, the executor guard in downloadApk returns early.
        String downloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL);
        String savePath = intent.getStringExtra(BUNDLE_KEY_SAVEPATH);
        apkName = intent.getStringExtra(BUNDLE_KEY_APK_NAME);
        downloadApk(downloadUrl, savePath, apkName);
        return mBinder;
    }
}
