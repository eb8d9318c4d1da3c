/*
 * Provides an abstract application base that, when created, makes itself reachable through static
 * getters, installs LeakCanary and keeps its RefWatcher, initializes SimpleActivityLifecycle on
 * API 14 and later, and registers a receiver for screen-on, screen-off and user-present
 * broadcasts. Only after all of that does it call the subclass's initApplication. The static onePx
 * flag, set through setOnePx, decides whether screen changes do more than log. Screen off then
 * starts OnePxActivity in a new task, and screen on sends a broadcast whose action is "finish".
 * getProcessName finds this process's name by matching its pid in the running-process list.
 */
package cn.quateza.patient.resource.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDexApplication;

import cn.quateza.patient.resource.broadcast.ScreenBroadcastReceiver;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.LogUtils;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.List;

public abstract class BaseApplication extends MultiDexApplication {

    /**
     * Set in onCreate. Before that, getAppContext and getApplication return null and
     * getAppResources throws NullPointerException.
     */
    private static BaseApplication baseApplication;
    private RefWatcher refWatcher;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * Static flag shared with the screen listener; while it is false, screen-on and screen-off
     * events are only logged.
     */
    private static boolean onePx;
    private static Activity onePxActivity;
    /**
     * Starts as the screen-on action string and is then overwritten with each action the screen
     * receiver delivers.
     */
    private String screenAction="android.intent.action.SCREEN_ON";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that initApplication, which runs last, can already use the static
        // getters.
        baseApplication = this;
        // The RefWatcher returned here is the one getRefWatcher hands out later.
        refWatcher = LeakCanary.install(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 在一个application端统一注册ActivityLifecycle监听
            SimpleActivityLifecycle.init(this);
        }

        registScreenBroadcast();

        initApplication();
    }

    public static boolean isOnePx() {
        return onePx;
    }

    public static void setOnePx(boolean onePx) {
        BaseApplication.onePx = onePx;
    }

    public static void setOnePxActivity(Activity onePxActivity) {
        BaseApplication.onePxActivity= onePxActivity;
    }

    public static Context getAppContext() {
        return baseApplication;
    }

    public static BaseApplication getApplication() {
        return baseApplication;
    }

    public static Resources getAppResources() {
        return baseApplication.getResources();
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Precondition: the application object must be a BaseApplication subclass, otherwise this
        // cast throws ClassCastException.
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    public static SimpleActivityLifecycle getLifecycle() {
        return SimpleActivityLifecycle.getInstance();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getScreenAction(){
        return screenAction;
    }

    @Override
    public void onLowMemory() {
        LogUtils.d("Application", "内存过低");
        super.onLowMemory();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * 得到当前进程的名字
     *
     * @param context 上下文对象
     * @return 进程名
     */

    protected String getProcessName(Context context) {
        // Stays null if no entry has this pid, or if the only matching entries have a null name.
        String processName = null;
        /**
         * 获取进程的管理者，activity管家
         */
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        /**
         * 获取正在运行的进程集合.
         * 跟清单文件的androidManifest对应
         */
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();

        // A null process list yields a null name instead of a failed loop.
        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            /**
             * pid 进程号
             */
            if (proInfo.pid == android.os.Process.myPid()) {
                /**
                 * 返回进程名
                 */
                if (proInfo.processName != null) {
                    processName = proInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }


    /**
     * One filter covers all three actions, so a single listener sees every change.
     */
    private void registScreenBroadcast(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver =new ScreenBroadcastReceiver(new ScreenBroadcastReceiver.ScreenStateListener() {
            @Override
            public void onScreenStateChange(String action) {
                // Recorded before branching, so screenAction also picks up user-present events.
                screenAction = action;
                if(Intent.ACTION_SCREEN_ON.equals(action)){
                    LogHelper.d("ScreenBroadcastReceiver","开屏");
                    if (onePx){
                        // Only receivers registered for the action string "finish" get this
                        // broadcast.
                        sendBroadcast(new Intent("finish"));
                    }
                }else if (Intent.ACTION_SCREEN_OFF.equals(action)){
                    LogHelper.d("ScreenBroadcastReceiver","锁屏");
                    if (onePx){
                        Intent it= new Intent(BaseApplication.this.getApplicationContext(),OnePxActivity.class);
                        // This flag is needed because the activity is started from the application
                        // context rather than from an activity.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    }
                }else if (Intent.ACTION_USER_PRESENT.equals(action)){
                    LogHelper.d("ScreenBroadcastReceiver","解锁");
                }
            }
        });
        registerReceiver(mScreenReceiver,filter);
    }

    private void unRegistScreenBroadcast() {
        unregisterReceiver(mScreenReceiver);
    }

    /**
     * Subclass hook, called once at the end of onCreate, after the screen receiver is registered.
     */
    protected abstract void initApplication();
}
