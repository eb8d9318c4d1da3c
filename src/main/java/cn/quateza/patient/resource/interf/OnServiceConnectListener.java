/*
 * Callbacks for a bound Android Service: connected with its binder, and disconnected.
 */
package cn.quateza.patient.resource.interf;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Sercive连接回调接口
 */
public interface OnServiceConnectListener {
    void onServiceConnected(ComponentName name, IBinder binder);
    void onServiceDisconnected(ComponentName name);
}
