/*
 * Lazily provides one shared xUtils BitmapUtils for chat images, built by BitmapHelp with
 * FileUtil's cache directory and a placeholder drawable.
 */
package com.torsavel.postop.paitent.android.txim.utils;

import cn.quateza.patient.resource.app.BaseApplication;

import com.lidroid.xutils.BitmapUtils;
import com.quateza.patient.imchat.utils.FileUtil;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

public class FinalBitmapUtil {
    private BitmapUtils finalIMBitmap;

    public FinalBitmapUtil(){
        finalIMBitmap = BitmapHelp.getBitmapUtils(BaseApplication.getAppContext(), FileUtil.getCacheDir(), R.drawable.friends_sends_pictures_no);
    }

    private static FinalBitmapUtil instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized FinalBitmapUtil getInstance(){
        if(instance == null){
            instance = new FinalBitmapUtil();
        }
        return instance;
    }

    public BitmapUtils getFinalIMBitmap() {
        // If the field is null, it is rebuilt with the same arguments the constructor uses.
        if (finalIMBitmap == null) {
            finalIMBitmap = BitmapHelp.getBitmapUtils(BaseApplication.getAppContext(), FileUtil.getCacheDir(), R.drawable.friends_sends_pictures_no);
        }
        return finalIMBitmap;
    }
}
