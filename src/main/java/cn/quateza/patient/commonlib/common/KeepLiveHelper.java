/*
 * Starts or stops the daemon service and sets BaseApplication's one-pixel flag to match, so the
 * two stay in step.
 */
package cn.quateza.patient.commonlib.common;

import android.content.Context;

import cn.quateza.patient.resource.app.BaseApplication;

public class KeepLiveHelper {
    public static void startKeepLive(Context context) {
        WhiteDaemonService.startDaemonService(context, 1);
        BaseApplication.setOnePx(true);
    }

    public static void stopKeepLive(Context context) {
        WhiteDaemonService.stopDaemonService(context);
        BaseApplication.setOnePx(false);
    }
}
