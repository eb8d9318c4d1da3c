// Stand-in for TalkingData's TCAgent (analytics service), written from this app's calls. There is no
// analytics server: events are only written to the log when LOG_ON is set.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = true;

    private static final String TAG = "TCAgent";

    public static void init(Context context, String appId, String channel) {
        if (LOG_ON) {
            Log.d(TAG, "init " + appId + " channel " + channel);
        }
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onEvent(Context context, String eventId) {
        if (LOG_ON) {
            Log.d(TAG, "event " + eventId);
        }
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (LOG_ON) {
            Log.d(TAG, "event " + eventId + " " + label);
        }
    }

    public static void onResume(Activity activity) {
        if (LOG_ON) {
            Log.d(TAG, "resume " + activity.getClass().getSimpleName());
        }
    }

    public static void onPause(Activity activity) {
        if (LOG_ON) {
            Log.d(TAG, "pause " + activity.getClass().getSimpleName());
        }
    }

    public static void onPageStart(Context context, String pageName) {
        if (LOG_ON) {
            Log.d(TAG, "page start " + pageName);
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        if (LOG_ON) {
            Log.d(TAG, "page end " + pageName);
        }
    }
}
