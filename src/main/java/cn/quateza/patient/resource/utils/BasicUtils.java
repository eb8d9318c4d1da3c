package cn.quateza.patient.resource.utils;

import android.os.Looper;

/**
 * @desp 参数检查
 */
public class BasicUtils {

    /**
     * Returns the reference, or throws NullPointerException with the message when it is null.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * A request parameter that must not be null: null becomes "".
     */
    public static String ensureParamsNotNull(String param) {
        return param == null ? "" : param;
    }

    public static boolean checkMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
