package com.torsavel.tx.imlib.business;

import android.content.Context;

import cn.quateza.httplib.http.HttpPath;

import com.torsavel.tx.imlib.IMConstant;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * 初始化IM SDK: the app id follows the server in use (HttpPath.HTTP_TYPE).
 */
public class InitBusiness {
    public static final String TAG = "TXIM";

    private InitBusiness() {
    }

    /**
     * @param logLevel a TIMLogLevel ordinal
     */
    public static void start(Context context, int logLevel) {
        int appId;
        if (HttpPath.HTTP_TYPE == HttpPath.TYPE_RELEASE) {
            appId = IMConstant.RELEASE_APPID;
        } else if (HttpPath.HTTP_TYPE == HttpPath.TYPE_TEST) {
            appId = IMConstant.TEST_APPID;
        } else {
            appId = IMConstant.DEV_APPID;
        }
        TIMManager.getInstance().init(context, new TIMSdkConfig(appId).setLogLevel(TIMLogLevel.values()[logLevel]));
    }
}
