/*
 * Runs the heart-rate BLE device connection through BLEConnectionHelperV2 and reposts its binder
 * callbacks as EventBus events. A connect call loads the saved device from shared preferences and
 * checks that Bluetooth is available, posting BLEOpenBlueToothEvent if not. It then registers the
 * supported device names and the connection observer, and connects with the two callback stubs.
 * The stubs update currentDeviceInfo and post data, battery, state, naming and confirmation
 * events. confirmDevice saves a confirmed device as JSON, and disConnectCurrentDevice disconnects
 * and blanks the stored JSON, with heartRateDeviceDoamin and currentDeviceInfo shared between
 * these calls and the callbacks.
 */
package cn.quateza.patient.sport.ble;

import android.os.Binder;
import android.os.RemoteException;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.IDeviceInfoCallback;
import cn.quateza.bleservice.IScanCallback;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.sport.ble.event.BLEAffirmDeviceEvent;
import cn.quateza.patient.sport.ble.event.BLEBatteryChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLENeedChangeNameEvent;
import cn.quateza.patient.sport.ble.event.BLEOpenBlueToothEvent;
import cn.quateza.patient.sport.ble.event.BLEScanErrorEvent;
import cn.quateza.patient.sport.ble.event.BLEScanStateEvent;

/**
 * BLE连接处理类
 */
public final class BLEController {

    private final String TAG = BLEController.class.getSimpleName();
    private static BLEController instance;
    /**
     * Last device record parsed from preferences by getDeviceInfo; confirmDevice reuses and
     * updates it before saving.
     */
    private BLEDeviceDomain heartRateDeviceDoamin;
    /**
     * Device used for connecting and disconnecting and attached to scan events; set by the connect
     * methods and by returnConnectedDeviceInfo.
     */
    private DeviceInfo currentDeviceInfo;
    /**
     * Token passed with each connect request to the helper.
     */
    private Binder mbinder = new Binder();

    /**
     * Lazily creates the single instance, checking a second time inside the lock so only one
     * thread builds it.
     */
    public static BLEController getInstance() {
        if (instance == null) {
            synchronized (BLEController.class) {
                if (instance == null) {
                    instance = new BLEController();
                }
            }
        }

        return instance;
    }

    private BLEController() {

    }

    private IDeviceInfoCallback deviceInfoCallback = new IDeviceInfoCallback.Stub() {

        @Override
        public void onDataChanged(int value, long currentTime) throws RemoteException {

            // The timestamp sent with the reading is not used; the event takes the server-aligned
            // time from TimeUtil.getCurrentTime instead.
            EventBusUtils.post(new BLEDataChangeEvent(value, TimeUtil.getCurrentTime(BaseApplication.getAppContext())));
        }

        @Override
        public void onBatteryChanged(int batteryLevel) throws RemoteException {
            // Levels of 0 or below post no event.
            if (batteryLevel > 0) {
                EventBusUtils.post(new BLEBatteryChangeEvent(batteryLevel));
            }
        }

        @Override
        public void onDeviceConnectStateChanged(int status, DeviceInfo deviceInfo) throws RemoteException {
            EventBusUtils.post(new BLEConnectStateEvent(deviceInfo, status));
        }

        @Override
        public void returnConnectedDeviceInfo(DeviceInfo deviceInfo) throws RemoteException {

            // Records the connected device so later scan events and disConnectCurrentDevice use
            // it.
            currentDeviceInfo = deviceInfo;
            EventBusUtils.post(new BLEConnectedEvent(deviceInfo));
        }

        @Override
        public void needChangeName(DeviceInfo deviceInfo) throws RemoteException {
            EventBusUtils.post(new BLENeedChangeNameEvent(deviceInfo));
        }

        @Override
        public boolean affirmDevice(DeviceInfo deviceInfo) throws RemoteException {
            EventBusUtils.post(new BLEAffirmDeviceEvent(deviceInfo));
            // Posts the device for confirmation by listeners and always answers true to the
            // service; the outcome is sent separately through confirmDevice.
            return true;
        }
    };

    private IScanCallback scanCallback = new IScanCallback.Stub() {
        @Override
        public void onBLEScanStatusChanged(int status, String info) throws RemoteException {

            LogUtils.d(TAG, info);
            // Scan events carry currentDeviceInfo, which can be null when no device was stored or
            // reported connected.
            EventBusUtils.post(new BLEScanStateEvent(currentDeviceInfo, status));
            switch (status) {
                default:
                    break;
            }

        }

        @Override
        public void onBLEScanError(int result, String info) throws RemoteException {

            EventBusUtils.post(new BLEScanErrorEvent(currentDeviceInfo, result));
            LogUtils.d(TAG, info);
            switch (result) {
                default:
                    break;
            }


        }

        @Override
        public void returnDevice(DeviceInfo deviceInfo) throws RemoteException {

        }
    };

    //--------------------------------------------------------------------

    /**
     * 提取对象
     *
     * @return
     */
    private DeviceInfo getDeviceInfo() {

        String value = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HEART_RATE_DEVICE_INFO_DATA, "");
        // The parsed record is also cached in heartRateDeviceDoamin, so confirmDevice updates it
        // instead of building a new one.
        heartRateDeviceDoamin = GsonUtil.toDomain(value, BLEDeviceDomain.class);
        if (heartRateDeviceDoamin != null) {
            LogUtils.d(TAG, heartRateDeviceDoamin.toString());
            return heartRateDeviceDoamin.device;
        } else {
            return null;
        }
    }

    private void connectDevice(DeviceInfo deviceInfo) {
        // The supported names and the connection observer are registered before the connect
        // request is sent.
        BLEConnectionHelperV2.pointSupportHRDevices(DataComm.getBLEDeviceNames());
        BLEGolableObserver.getInstance().oberverDeviceConntionStatus();
        BLEConnectionHelperV2.connectDevice(mbinder, deviceInfo, deviceInfoCallback, scanCallback);
    }

    /**
     * 开始连接设备
     */
    public void startConnectDevice() {

        currentDeviceInfo = getDeviceInfo();
        // Connects with whatever getDeviceInfo returned, which is null when no device is stored;
        // without Bluetooth only BLEOpenBlueToothEvent is posted.
        if (BLEConnectionHelperV2.checkBlueToothIsAvilable(BaseApplication.getAppContext())) {
            connectDevice(currentDeviceInfo);
        } else {
            EventBusUtils.post(new BLEOpenBlueToothEvent());
        }
    }


    /**
     * 只连接上一次的设备，没有保存的设备时返回false
     *
     * @return
     */
    public boolean startConnectLastDevice() {

        currentDeviceInfo = getDeviceInfo();

        if (BLEConnectionHelperV2.checkBlueToothIsAvilable(BaseApplication.getAppContext())) {

            // Returns false only when Bluetooth is available and no device is stored; when
            // Bluetooth is off it posts BLEOpenBlueToothEvent and still returns true.
            if (currentDeviceInfo == null) {
                return false;
            }
            connectDevice(currentDeviceInfo);
        } else {
            EventBusUtils.post(new BLEOpenBlueToothEvent());
        }

        return true;
    }

    /**
     * 保存连接上的设备
     */
    public void saveConnectedDeviceInfo(BLEDeviceDomain info) {

        String deviceInfo = GsonUtil.toJson(info);
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SpPathUtils.SP_HEART_RATE_DEVICE_INFO_DATA, deviceInfo);
    }

    /**
     * 确定设备
     */
    public void confirmDevice(boolean result, DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            // The result goes to the helper for any non-null device, accepted or rejected; only an
            // accepted device is saved below.
            BLEConnectionHelperV2.confirmDevice(result, deviceInfo.deviceAddress);
        }
        //这里简化处理，只处理最新的设备。不做设备列表并更换设备的处理
        //发现了新设备，保存新设备
        if (result && deviceInfo != null) {
            if (heartRateDeviceDoamin == null) {
                heartRateDeviceDoamin = new BLEDeviceDomain(deviceInfo, "", "");
            } else {
                // Clears the stored battery level and replaces the device, so the saved JSON
                // describes the newly confirmed device.
                heartRateDeviceDoamin.batteryLevel = "";
                heartRateDeviceDoamin.device = deviceInfo;
            }
            saveConnectedDeviceInfo(heartRateDeviceDoamin);
        }
    }

    /**
     * 断掉已连接的BLE设备并清除保存的设备信息
     */
    public void disConnectCurrentDevice() {
        // With no current device an empty address goes to the helper. The saved record is blanked
        // in both cases, so the next load reads an empty string.
        String address = "";
        if (currentDeviceInfo != null) {
            address = currentDeviceInfo.deviceAddress;
        }
        currentDeviceInfo = null;
        BLEConnectionHelperV2.disConnectDevice(address);
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SpPathUtils.SP_HEART_RATE_DEVICE_INFO_DATA, "");
    }

    /**
     * 当名字被修改
     */
    public void onDeviceNameEdited(DeviceInfo deviceInfo) {
        BLEConnectionHelperV2.changedName(deviceInfo);
    }

    /**
     * 获取上一次的设备信息
     *
     * @return
     */
    public static DeviceInfo getLastDeviceInfo() {

        // Reads preferences directly and leaves heartRateDeviceDoamin and currentDeviceInfo
        // untouched.
        BLEDeviceDomain device = GsonUtil.toDomain(SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SpPathUtils.SP_HEART_RATE_DEVICE_INFO_DATA, ""), BLEDeviceDomain.class);
        return device != null ? device.device : null;
    }
}
