/*
 * Registers one binder callback with BLEConnectionHelperV2 that logs each device connection change
 * it receives: device, status, timestamp and extra text. BLEController.connectDevice calls
 * oberverDeviceConntionStatus before each connect, and the same stub instance is handed over each
 * time.
 */
package cn.quateza.patient.sport.ble;

import android.os.RemoteException;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus;
import cn.quateza.patient.resource.utils.LogUtils;

/**
 * 监听设备连接消息
 */
public final class BLEGolableObserver {

    private static BLEGolableObserver instance;

    private BLEGolableObserver() {

    }

    /**
     * Creates the single instance on the first call, without synchronisation.
     */
    public static BLEGolableObserver getInstance() {

        if (instance == null) {
            instance = new BLEGolableObserver();
        }

        return instance;
    }

    private final ITrackBLEDeviceConnectionStatus trackBLEDeviceConnectionStatus = new ITrackBLEDeviceConnectionStatus.Stub() {
        @Override
        public void onBLEConnetionChangedCallback(DeviceInfo deviceInfo, String timeStamp, boolean connectStatus, String additional) throws RemoteException {
            LogUtils.d("BLEGolableObserver", "*****************************************************");
            // deviceInfo is dereferenced here, so the service must pass a non-null device.
            LogUtils.d("BLEGolableObserver", "deviceInfo:" + deviceInfo.toString());
            LogUtils.d("BLEGolableObserver", "connectStatus:" + connectStatus);
            LogUtils.d("BLEGolableObserver", "timeStamp:" + timeStamp);
            LogUtils.d("BLEGolableObserver", "additional:" + additional);
            LogUtils.d("BLEGolableObserver", "*****************************************************");
        }
    };

    /**
     * 开启监听设备连接
     */
    public void oberverDeviceConntionStatus() {
        BLEConnectionHelperV2.setTrackDeviceConnectionCallback(trackBLEDeviceConnectionStatus);
    }
}
