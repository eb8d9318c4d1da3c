/*
 * Opens the share panel as a side effect of construction; the object keeps no state, and the int
 * constants are share type codes for callers.
 */
package com.torsavel.postop.paitent.android.business.share;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.share.ShareType;

public class ShareDialog {

    public final static int ShareSuKang = 8;

    /**
     * Unlike ShareSuKang these codes are not final, so any code can reassign them at run time.
     */
    public static int DailyCheckInType = 1;
    public static int ShareDoctor = 5;
    public static int ShareGuide = 9;
    public static int shareCompletedCourse = 19;
    public static int shareCourse = 20;
    public static int shareAniversary = 22;
    public static int shareFuli = 23;

    /**
     * Offers the share panel for the domain (as a picture when imagePath names one, else as its web
     * page) and tells the handler how it went: what 1 shared, 0 failed.
     */
    public ShareDialog(ShareDomain shareDomain, Context ct, String imagePath, final Handler handler) {
        // This writes imagePath into the caller's domain object, replacing any earlier value,
        // including with null.
        shareDomain.imagePath = imagePath;
        // ct must be a FragmentActivity, or this cast throws ClassCastException before any panel
        // is shown.
        ShareHelper.showShareDialog((FragmentActivity) ct, shareDomain,
                imagePath == null ? ShareType.SHARE_WEBPAGE : ShareType.SHARE_IMAGE, new OnShareResultListener() {
                    @Override
                    public void onResult(ShareDomain share, boolean isSuccess) {
                        handler.sendEmptyMessage(isSuccess ? 1 : 0);
                    }

                    @Override
                    public void onStart(int platformType) {
                    }
                }, true);
    }
}
