package com.torsavel.postop.sdk.android.tool;

import android.content.Context;

import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

/**
 * The app's settings (server choice, guide flags, cached domains, ...), kept in the same file as
 * SharedPreferencesUtil; the stored type follows the default / value passed in.
 */
public class SharedPreferencesTool {

    public static <T> T getSharedPreferences(Context context, String key, T defaultObject) {
        return SharedPreferencesUtil.getSharedPreferences(context, key, defaultObject);
    }

    public static void setEditor(Context context, String key, Object object) {
        SharedPreferencesUtil.setEditor(context, key, object);
    }

    /**
     * Removes every setting.
     */
    public static void clearEditor(Context context) {
        context.getSharedPreferences(SharedPreferencesUtil.FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
