/*
 * Records BLE device connect and disconnect events in the local database. A lazily created
 * singleton holds one AIDL callback stub, and oberverDeviceConntionStatus hands that stub to
 * BLEConnectionHelperV2; until it is called no events arrive. Each event with a device is turned
 * into an HRDeviceConnectionStatusDomain for the current user and written through CommDBDAO.
 */
package com.torsavel.postop.paitent.android.comm.heartrate;

import android.os.RemoteException;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus;
import cn.quateza.patient.resource.utils.LogUtils;

import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.heartrate.HRDeviceConnectionStatusDomain;

/**
 * 全局监听BLE连接状态
 */
public final class AppBLEGolableObserver {
    private static AppBLEGolableObserver instance;
    private AppBLEGolableObserver() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on each later call.
     */
    public static AppBLEGolableObserver getInstance() {
        if(instance == null) {
            instance = new AppBLEGolableObserver();
        }
        return instance;
    }

    /**
     * Built once per instance, so every registration hands the helper the same stub object.
     */
    private final ITrackBLEDeviceConnectionStatus trackBLEDeviceConnectionStatus =
            new ITrackBLEDeviceConnectionStatus.Stub() {

                /**
                 * 监听回调
                 *
                 * @param deviceInfo 当前连接的设备信息{@link cn.quateza.bleservice.DeviceInfo},为空时表示当前没有设备连接
                 * @param timeStamp  事件发生时间戳
                 * @param isConnect  是否是连接动作
                 * @param addition   补充说明
                 * @throws RemoteException
                 */
                @Override
                public void onBLEConnetionChangedCallback(DeviceInfo deviceInfo, String timeStamp, boolean isConnect, String addition) throws RemoteException {
                    // Events with a null deviceInfo, which the callback doc says means no device
                    // is connected, are dropped without logging or storing anything.
                    if(deviceInfo != null) {
                        LogUtils.d("BLEGolableObserver", "*****************************************************");
                        LogUtils.d("BLEGolableObserver", "deviceInfo:" + deviceInfo.toString());
                        LogUtils.d("BLEGolableObserver", "connectStatus:" + isConnect);
                        LogUtils.d("BLEGolableObserver", "timeStamp:" + timeStamp);
                        LogUtils.d("BLEGolableObserver", "additional:" + addition);
                        LogUtils.d("BLEGolableObserver", "*****************************************************");

                        // The user id is turned into a string, and the connect flag into 1 for a
                        // connection or -1 otherwise.
                        HRDeviceConnectionStatusDomain domain = new HRDeviceConnectionStatusDomain(
                                MyViewTool.getUser().id + "",
                                deviceInfo.deviceName,
                                deviceInfo.deviceAddress,
                                timeStamp,
                                isConnect ? 1 : -1,
                                addition
                        );

                        CommDBDAO.getInstance().updataHRConnectionStatus(domain);
                    }
                }
            };

    /**
     * Must be called for events to be recorded; calling it again passes the same stub once more.
     */
    public void oberverDeviceConntionStatus() {
        BLEConnectionHelperV2.setTrackDeviceConnectionCallback(trackBLEDeviceConnectionStatus);
    }

    public void onDestory() {

    }
}
