package com.torsavel.postop.paitent.android.android.app;

import android.app.Notification;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.quateza.bleservice.BLE;
import cn.quateza.bleservice.data.dao.BLEDatabaseHelper;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.exception.CrashHandler;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.daomodule.data.AppDatabaseHelper;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.DeviceInfoUtils;
import cn.quateza.patient.resource.utils.FileUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.BuildConfig;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.ui.widgets.scaleruler.utils.DrawUtil;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qalsdk.sdk.MsfSdkUtils;
import com.tendcloud.tenddata.TCAgent;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import nbb.knight4.com.nohttplib.utils.HttpLogHelper;

public class PatientApplication extends BaseApplication {

    @Override
    protected void initApplication() {
        String processName = getProcessName(this);
        // Only the main process runs initialization. A null process name is treated as the main
        // process, and other processes of the app skip all of it.
        if (processName == null || processName.equals("com.torsavel.postop.paitent.android")) {//判断是否是主进程 ，然后进行初始化
            // Databases and the HttpPath server type are set first. Routing, HTTP, directories,
            // logging and analytics follow on the calling thread.
            initDB();
            initService();
            initARouter();
            initNoHttp();
            initFile();
            initLog();
            initUMAnalytics();

            // These steps finish at some point after initApplication returns. Code that runs right
            // after startup cannot assume that push, customer service or the crash handler are
            // ready.
            new Thread(){//第三方sdk的初始化放在子线程
                public void run() {
                    initJpush();
                    initQiyuFefu();
                    initException();
                    DrawUtil.resetDensity(getAppContext());
                    // This overrides the level initLog set from BuildConfig.isDebug, so changing
                    // isDebug alone does not turn LogUtils logging back on.
                    LogUtils.setLogLevel(false);
                    HttpLogHelper.setLogLevel(false);
                    LogBusiness.setLogLevel(false);
                };
            }.start();
            // Runs on the calling thread without waiting for the background thread above.
            initBLE();
        }
    }
    private void initLog() {
        // LogHelper debug output stays off whatever BuildConfig.isDebug says.
        LogHelper.setIsDebug(false);
        LogUtils.setLogLevel(BuildConfig.isDebug);
    }

    private void initService() {
        // serviceType comes from BuildConfig, which is 1 in this build.
        HttpPath.setHttpType(BuildConfig.serviceType);
    }

    private void initFile() {
        FileTool.mkdirFile(PathUtil.PHOTOCACHEPIC);
        FileTool.mkdirFile(PathUtil.CACHEAPK);
        FileTool.mkdirFile(PathUtil.CACHEVOICE);
        FileTool.mkdirFile(PathUtil.CACHEVIDEO);
        FileTool.mkdirFile(PathUtil.CACHECOURSE);

        // This second set of cache directories goes through FileUtil, with a trailing "/" appended
        // to each path.
        FileUtil.mkdirFile(FileComm.cacheMainPath+"/");
        FileUtil.mkdirFile(FileComm.PHOTOCACHEPIC+"/");
        FileUtil.mkdirFile(FileComm.DOWNLOADAPK+"/");
        FileUtil.mkdirFile(FileComm.CACHECOURSE+"/");
        FileUtil.mkdirFile(FileComm.CACHEVOICE+"/");
    }

    private void initDB() {
        AppDatabaseHelper.init(getApplicationContext());
        BLEDatabaseHelper.init(getApplicationContext());
    }

    private void initBLE() {
        BLE.getInstance().initBLE(this);
    }

    private void initUMAnalytics() {
        String channel = DeviceInfoUtils.getChannelName(this);
        // TalkingData console logging follows BuildConfig.isDebug.
        TCAgent.LOG_ON = BuildConfig.isDebug;
        // App ID: 在TalkingData创建应用后，进入数据报表页中，在“系统设置”-“编辑应用”页面里查看App ID。
        // 渠道 ID: 是渠道标识符，可通过不同渠道单独追踪数据。
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", channel);
        // 设置发生错误时是否接收错误信息，默认接收。
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initNoHttp() {
        NoHttp.initialize(this);
        Logger.setTag("NoHttp");
        Logger.setDebug(BuildConfig.isDebug);
    }

    private void initARouter() {
        ARouter.init(this);
    }

    private void initJpush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);     		// 初始化
        // The builder is registered under id 1. Its notifications clear when tapped and play the
        // default sound.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                getAppContext());
        //设置通知顶部显示的icon
        builder.statusBarDrawable = R.mipmap.res_icon_notice;
        //设置通知的标志位
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        //设置通知的默认效果
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        //设置构造好的builder对象为默认构造器
        JPushInterface.setPushNotificationBuilder( 1,builder);

    }

    private void initQiyuFefu() {
        QiyuSupprotHelper.initQiYuKefu(getAppContext(), AppConfig.getQiyuKey());
    }

    private void initIMOfflineMsg(){
        // Registers the listener only in the main process. Offline messages notify only when the
        // group option is ReceiveAndNotify.
        if(MsfSdkUtils.isMainProcess(this)){
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification offlinePushNotification) {
                    if (offlinePushNotification.getGroupReceiveMsgOpt() == TIMGroupReceiveMessageOpt.ReceiveAndNotify){
                        //消息被设置为需要提醒
                        offlinePushNotification.doNotify(getApplicationContext(), R.mipmap.res_icon_notice);
                    }
                }
            });
        }
    }
    private void initException(){
        // Installed from the background thread, so it takes effect only once that thread reaches
        // this call.
        CrashHandler.getInstance().init(this);
    }
}
