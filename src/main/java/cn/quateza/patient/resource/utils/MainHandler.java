package cn.quateza.patient.resource.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * @desp One Handler on the main looper, to run code on the UI thread from anywhere.
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
