/*
 * Lazily built singleton holding one BitmapUtils for IM message images, configured with the app
 * context, the shared cache directory and a placeholder drawable.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.resource.app.BaseApplication;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

/**
 *
 *IM消息图片共用的BitmapUtils单例
 */
public class FinalBitmapUtil {

    private BitmapUtils finalIMBitmap = BitmapHelp.getBitmapUtils(BaseApplication.getAppContext(), FileComm.getCacheDir(), R.drawable.friends_sends_pictures_no);
    private static FinalBitmapUtil instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FinalBitmapUtil getInstance() {
        if(instance == null) {
            instance = new FinalBitmapUtil();
        }
        return instance;
    }

    public BitmapUtils getFinalIMBitmap() {
        // Rebuilds the loader with the same settings if the field is null.
        if(finalIMBitmap == null) {
            finalIMBitmap = BitmapHelp.getBitmapUtils(BaseApplication.getAppContext(), FileComm.getCacheDir(), R.drawable.friends_sends_pictures_no);
        }
        return finalIMBitmap;
    }

}
