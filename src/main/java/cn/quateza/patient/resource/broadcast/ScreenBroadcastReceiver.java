package cn.quateza.patient.resource.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @desp 屏幕开、关、解锁广播: hands each action to the listener.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public interface ScreenStateListener {
        void onScreenStateChange(String action);
    }

    private final ScreenStateListener listener;

    public ScreenBroadcastReceiver(ScreenStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null) {
            listener.onScreenStateChange(intent.getAction());
        }
    }
}
