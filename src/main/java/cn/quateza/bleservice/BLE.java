/*
 * Keeps one process-wide holder for the binder proxy of the BLE service. initBLE starts binding
 * through BLEConnectionHelperV2, and the connection callback stores or clears the proxy. As a
 * result, getBleService returns null until the bind completes and again after the service
 * disconnects.
 */
package cn.quateza.bleservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BLE {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BLE instance;
    private final String TAG = BLE.class.getSimpleName();

    /**
     * 对BLE Service 做一个 监听和修饰
     */
    private IBLEService bleService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = IBLEService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleService = null;
        }
    };

    private BLE() {
    }

    public static BLE getInstance() {
        if (instance == null) {
            synchronized (BLE.class) {
                if (instance == null) {
                    instance = new BLE();
                }
            }
        }
        return instance;
    }

    public IBLEService getBleService() {
        return bleService;
    }

    public void initBLE(Context context) {
        BLEConnectionHelperV2.bindHeartRateService(context.getApplicationContext(), serviceConnection);
    }
}
