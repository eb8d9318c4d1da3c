package cn.quateza.patient.resource.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * @desp Activity 栈管理: activities add themselves when created and remove themselves when
 * destroyed; the top of the stack is the current one.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * The last added activity, or null when none is open.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * The newest open activity of that class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getActivity(Class<T> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(cls)) {
                return (T) activity;
            }
        }
        return null;
    }

    /**
     * Goes back to the newest open activity of that class: every activity above it is finished.
     * Null (and nothing finished) when none of that class is open.
     */
    public <T> T goToActivity(Class<T> cls) {
        T target = getActivity(cls);
        if (target == null) {
            return null;
        }
        while (!activityStack.isEmpty() && activityStack.lastElement() != target) {
            activityStack.pop().finish();
        }
        return target;
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * Finishes every activity that is not of the given class.
     */
    public void finishAllExcept(Class<?> cls) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.getClass().equals(cls)) {
                activityStack.remove(i);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity; unless isBackground, the process ends too.
     */
    public void AppExit(Context context, Boolean isBackground) {
        finishAllActivity();
        if (!isBackground) {
            System.exit(0);
        }
    }
}
