package cn.quateza.patient.resource.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * @desp Registered once on the Application: counts started activities to tell whether the app
 * is in the foreground.
 */
public class SimpleActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static SimpleActivityLifecycle instance;
    private int startedCount = 0;

    public static void init(Application application) {
        instance = new SimpleActivityLifecycle();
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * Null before init.
     */
    public static SimpleActivityLifecycle getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
