package com.torsavel.postop.paitent.android.android.app;

import android.content.Context;

import cn.quateza.patient.resource.app.BaseApplication;

/**
 * 旧名字的Application：即BaseApplication
 */
public class GoGoApp {

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    public static BaseApplication getInstance() {
        return BaseApplication.getApplication();
    }
}
