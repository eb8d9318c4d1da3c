/*
 * Runs a single BLE device session for remote clients. It scans through the shared BaseBLEScanV2
 * and chooses either the fixed target address or the strongest scanned device that is not in
 * refusedList. It then opens a GATT connection, picks the service for the device type, and
 * forwards data, battery and connection events to registered listeners. Progress is held in
 * mConnectStatus together with the isConnecting and isScaning flags, which the event handlers
 * rewrite. Control runs from doScanOrConnect through startScan, scanCallback, connect, the GATT
 * callback, onServiceDiscoverd and getValueCallbak to onReadCharacteristicResult and affirmDevice.
 * Characteristic events and both 15-second timeouts run on mHandler.
 */
package cn.quateza.bleservice.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.IDeviceInfoCallback;
import cn.quateza.bleservice.IScanCallback;
import cn.quateza.bleservice.broadcast.BLEBroadcast;
import cn.quateza.bleservice.broadcast.TrackDeviceConnectStatus;
import cn.quateza.bleservice.common.HRDataHandler;
import cn.quateza.bleservice.constant.BLEDeviceConstant;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.bleservice.data.BleGetReadInfo;
import cn.quateza.bleservice.data.dao.BLEDBDAO;
import cn.quateza.bleservice.domain.Client;
import cn.quateza.bleservice.domain.DeviceTypeEnum;
import cn.quateza.bleservice.scan.BaseBLEScanV2;
import cn.quateza.bleservice.value.BaseGetService;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙设备代理基类
 */
public class BLEDeviceV2 {

    /**
     * These are the three values of mConnectStatus. CONNECTING covers both a running scan and a
     * pending GATT connection, and isConnecting and isScaning tell the two apart.
     */
    public static final int DISCONNECT = 0;//未连接
    public static final int CONNECTING = 1;//连接中
    public static final int CONNECTED = 2;//已连接
    private static final String TAG = "BLEDeviceV2";
    /**
     * Created lazily from mBluetoothGatt on the first successful service read, and discarded
     * together with the GATT in destoryBleGatt.
     */
    protected BleGetReadInfo bleGetReadInfo;
    /**
     * Service reader for the current connection, chosen in onServiceDiscoverd by the type's first
     * UUID. mHandler passes every read or changed characteristic to it.
     */
    protected BaseGetService hateService;
    protected int mConnectStatus = DISCONNECT;//当前设备状态
    /**
     * Both flags are written only through setConnecting and setNotConnecting, so at most one of
     * them is true at any time.
     */
    protected boolean isConnecting = false;//是否连接中标识
    protected boolean isScaning = false;//是否在扫描中标识
    /**
     * Scan listeners, added by addScanCallback and removed per Client in unRegisterCallback or
     * destory.
     */
    protected RemoteCallbackList<IScanCallback> scanCallbacks = new RemoteCallbackList<>();//扫描事件回调管理
    protected RemoteCallbackList<IDeviceInfoCallback> deviceInfoCallbacks = new RemoteCallbackList<>();//设备事件回调管理
    /**
     * Holds one Client per IBinder token, found by reference in findClient. Each Client remembers
     * that token's callbacks so they can be unregistered together.
     */
    public List<Client> clients = new ArrayList<>();//注册的客户端
    /**
     * Receives every connection change except CONNECT_BEGIN, along with a connected or
     * not-connected flag.
     */
    protected TrackDeviceConnectStatus connectionStatus;//外部设备连接事件处理接口
    /**
     * Addresses rejected through onDeviceAffirmed. returnSupportAndMaxRssiDevice skips them, and a
     * successful service read clears the list.
     */
    protected List<String> refusedList;//拒绝过地址
    /**
     * Shared scanner from BaseBLEScanV2.getInstance, fetched again in startScan if it is null.
     */
    protected BaseBLEScanV2 BLESCANER;
    /**
     * Length of the current run of consecutive zero data values. Any non-zero value resets it, and
     * so does the fifteenth zero.
     */
    private int zeroCount = 0;
    /**
     * Unlike currentConnectedDevice, this survives disConnectDevice, so failure reports sent after
     * a teardown pass it. startScan clears it.
     */
    private DeviceInfo lastConnectedDevice;//上一次连接的设备，用于错误回调
    private DeviceInfo currentConnectedDevice;//当前连接设备
    /**
     * When non-empty, scans connect only to this address. When null or empty, the strongest
     * unrefused device is taken and the listeners are asked to confirm it.
     */
    private String targetDeviceAdress;
    private HRDataHandler hrDataHandler;//用于处理服务数据的辅助类
    /**
     * Passed unchanged to every startBLEScaner call.
     */
    private List<DeviceTypeEnum> typeEnumList;//需要额外支持的设备类型
    /**
     * Supplies the scan filter UUIDs, the service UUID in getUUID and the manufacturer list in
     * checkDeviceIsSupported. When null, scans are unfiltered and no service UUID is available.
     */
    private DeviceTypeEnum type;//设备类型
    private final Context mContext;

    /**
     * deviceAddress may be null or empty to let the scan choose a device. Nothing is scanned or
     * connected until doScanOrConnect is called.
     */
    public BLEDeviceV2(@NonNull Context context,
                       String deviceAddress,
                       DeviceTypeEnum type,
                       List<DeviceTypeEnum> typeEnumList) {
        this.mContext = context;
        this.targetDeviceAdress = deviceAddress;
        this.type = type;
        this.typeEnumList = typeEnumList;
        this.BLESCANER = BaseBLEScanV2.getInstance();
    }

    /**
     * true marks a GATT connection in progress and false marks a running scan, and the other flag
     * is always set to the opposite value. Example: setConnecting(false) leaves isConnecting false
     * and isScaning true.
     */
    private void setConnecting(boolean isConnecting) {
        this.isConnecting = isConnecting;
        this.isScaning = !isConnecting;
    }

    /**
     * Used when the session ends or connects, so neither a scan nor a connection is marked as
     * running.
     */
    private void setNotConnecting() {
        this.isConnecting = false;
        this.isScaning = false;
    }

    //得到列表中符合支持设备信息的并且信号强度最大的设备信息
    private DeviceInfo returnSupportAndMaxRssiDevice(List<DeviceInfo> deviceInfos) {
        DeviceInfo resultDeviceInfo = null;
        if (deviceInfos != null && deviceInfos.size() > 0) {
            // sortByRssi reorders the caller's list in place and returns that same list, so the
            // first acceptable entry is the one with the strongest signal.
            List<DeviceInfo> temporaryList = sortByRssi(deviceInfos);
            for (DeviceInfo temp : temporaryList) {
                // The first address not in refusedList ends the loop, whether or not it is known
                // locally. Example: with rssi -50, -60 and -70 and the -50 address refused, the
                // -60 device is returned.
                if (refusedList == null || refusedList.size() <= 0 || !refusedList.contains(temp.deviceAddress)) {
                    BLEDeviceDomain bleDeviceDomain = BLEDBDAO.getInstance(mContext).getDeviceByAddress(temp);
                    if (bleDeviceDomain != null && bleDeviceDomain.device != null) {
                        // The stored record replaces the scanned entry but takes over its
                        // BluetoothDevice and rssi, because connect needs device to open the GATT
                        // connection.
                        bleDeviceDomain.device.device = temp.device;
                        bleDeviceDomain.device.rssi = temp.rssi;
                        temp = bleDeviceDomain.device;
                    }
                    resultDeviceInfo = temp;
                    break;
                }
            }
        }
        // Returns null when the list is null or empty, or when every address in it is refused.
        return resultDeviceInfo;
    }


    //根据信号强度对扫描结果进行降序排列
    private List<DeviceInfo> sortByRssi(List<DeviceInfo> deviceInfos) {
        // Sorts by rssi in descending order, so a stronger, less negative signal comes first (-45
        // before -80). A non-null entry sorts ahead of a null one.
        Collections.sort(deviceInfos, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo o1, DeviceInfo o2) {
                int result = 1;
                if (o1 != null && o2 != null) {
                    if (o1.rssi < o2.rssi) {
                        result = 1;
                    } else if (o1.rssi > o2.rssi) {
                        result = -1;
                    } else {
                        result = 0;
                    }
                } else if (o1 != null) {
                    result = -1;
                }
                return result;
            }
        });
        return deviceInfos;
    }

    /**
     * 直接回调扫描过程中出现的错误
     *
     * @param result 错误编号
     * @param info   错误信息
     */
    protected final void onBLEScanError(final int result, final String info) {
        // Any scan error ends the session. The state goes back to DISCONNECT with both flags
        // cleared before listeners are told, so the next doScanOrConnect starts a fresh scan.
        mConnectStatus = DISCONNECT;
        setNotConnecting();
        LogHelper.i(TAG, "onBLEScanError: **code:" + result + "  **info:" + info + "**  **mConnectStatus**:" + mConnectStatus);
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IScanCallback>() {
            @Override
            public void call(IScanCallback callback) throws RemoteException {
                callback.onBLEScanError(result, info);
            }
        }, scanCallbacks);
    }

    /**
     * 直接回调扫描过程中设备连接的状态改变
     *
     * @param status 状态码
     * @param info   附带信息
     */
    protected final void onBLEScanStatusChanged(final int status, final String info) {
        LogHelper.i(TAG, "onBLEScanStatusChanged: **code:" + status + "  info:" + info + "**  **mConnectStatus**:" + mConnectStatus);
        // Only SCAN_STATUS_BEGIN changes the state, to CONNECTING with isScaning set. A stop
        // notice leaves the state as it is; in onScanEnd, connect runs first, so the stop arrives
        // after the state is already CONNECTING.
        if (BLEDeviceConstant.SCAN_STATUS_BEGIN == status) {
            mConnectStatus = CONNECTING;
            setConnecting(false);
        }
        LogHelper.i(TAG, "onBLEScanStatusChanged:**mConnectStatus**:" + mConnectStatus);
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IScanCallback>() {
            @Override
            public void call(IScanCallback callback) throws RemoteException {
                callback.onBLEScanStatusChanged(status, info);
            }
        }, scanCallbacks);
    }

    /**
     * 直接回调当扫描到可连接的设备时
     *
     * @param deviceInfo 扫描到设备信息
     */
    protected final void onDeviceFounded(final DeviceInfo deviceInfo) {
        // deviceInfo.toString() is called here, so deviceInfo must not be null.
        LogHelper.i(TAG, "onDeviceScaned扫描到设备: **currentConnectedDevice:" + deviceInfo.toString()+"  **mConnectStatus**:" + mConnectStatus);
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IScanCallback>() {
            @Override
            public void call(IScanCallback callback) throws RemoteException {
                callback.returnDevice(deviceInfo);
            }
        }, scanCallbacks);
    }

    /**
     * 扫描事件回调
     */
    private BaseBLEScanV2.ScanCallback scanCallback = new BaseBLEScanV2.ScanCallback() {
        // Counts automatic rescans in onScanEnd. The check passes for 0, 1 and 2, so up to three
        // rescans follow the first scan before an error or stop is reported. The counter goes back
        // to 0 only on that final reporting branch.
        private int reScanTimes;

        @Override
        public void onBlueToothNotOpened() {
            // Reported as a scan error, which also resets the state to DISCONNECT.
            LogHelper.i(TAG, "未开启蓝牙4004");
            onBLEScanError(BLEDeviceConstant.SCAN_RESULT_BLE_NOTOPENED, "未开启蓝牙" + "  **mConnectStatus**:" + mConnectStatus);
        }

        @Override
        public void onScanStart() {
            LogHelper.i(TAG, "扫描开始3001");
            /**
             * 启动扫描
             */
            onBLEScanStatusChanged(BLEDeviceConstant.SCAN_STATUS_BEGIN, "扫描开始" + "  **mConnectStatus**:" + mConnectStatus);
        }

        @Override
        public void onScanStop() {
            LogHelper.i(TAG, "扫描手动结束3002  **mConnectStatus**:" + mConnectStatus);
            // A manual stop leaves mConnectStatus unchanged; only the scan listeners are told.
            onBLEScanStatusChanged(BLEDeviceConstant.SCAN_STATUS_STOP, "扫描手动结束");
        }

        @Override
        public void onScanEnd(List<DeviceInfo> deviceInfos) {
            // A fixed target found in the results is connected directly. The strongest-device
            // fallback below is used only when no target address is set.
            DeviceInfo pointedDevice = checkIsPointedDevice(deviceInfos);
            if (pointedDevice != null) {
                connect(pointedDevice);
                onBLEScanStatusChanged(BLEDeviceConstant.SCAN_STATUS_STOP, "扫描自动结束");
            } else {
                DeviceInfo supportRssiMaxDevice = returnSupportAndMaxRssiDevice(deviceInfos);
                // Requires an empty target. With a target set, a different device is never
                // connected here, and the scan is retried instead.
                if (supportRssiMaxDevice != null && TextUtils.isEmpty(targetDeviceAdress)) {
                    connect(supportRssiMaxDevice);
                    onBLEScanStatusChanged(BLEDeviceConstant.SCAN_STATUS_STOP, "扫描自动结束");
                } else {
                    // Post-increment means the check sees 0, 1, 2 and then 3. So the fourth scan
                    // that ends without a connection falls through to reporting.
                    if (reScanTimes++ < 3){
                        startScan();
                    } else {
                        reScanTimes = 0;
                        // Picks which report to send: a target that never appeared, no supported
                        // device, or nothing scanned at all.
                        if (deviceInfos != null && deviceInfos.size() != 0) {
                            if (!TextUtils.isEmpty(targetDeviceAdress)) {
                                LogHelper.i(TAG, "未扫描到指定设备4003  **mConnectStatus**:" + mConnectStatus);
                                onBLEScanError(BLEDeviceConstant.SCAN_RESULT_CANNOT_FIND_BINDED_BLE_DEVICE, "未扫描到指定设备");
                            } else {
                                if (supportRssiMaxDevice == null) {
                                    onBLEScanError(BLEDeviceConstant.SCAN_RESULT_CANNOT_FIND_SUPPORTED_BLE_DEVICE, "未扫描到指定品牌的设备");
                                } else {
                                    mConnectStatus = DISCONNECT;
                                    setNotConnecting();
                                    LogHelper.i(TAG, "扫描自动结束3002  **mConnectStatus**:" + mConnectStatus);
                                    onBLEScanStatusChanged(BLEDeviceConstant.SCAN_STATUS_STOP, "扫描自动结束");
                                }
                            }
                        } else {
                            LogHelper.i(TAG, "没有扫描到BLE设备4001  **mConnectStatus**:" + mConnectStatus);
                            onBLEScanError(BLEDeviceConstant.SCAN_RESULT_CANNOT_FIND_BLE_DEVICE, "没有扫描到BLE设备");
                        }
                    }
                }
            }
        }

        @Override
        public void onDeviceFounded(DeviceInfo deviceInfo) {
            Log.i(TAG, "扫描到设备-------****设备名称**:" + deviceInfo.deviceName + "  **设备MAC地址**: " + deviceInfo.deviceAddress + " **信号强度rssi**:" + deviceInfo.rssi + " **UUID**:" + deviceInfo.uuid + "  **mConnectStatus**:" + mConnectStatus);
            // A live match for the target address stops the scan at once and connects without
            // waiting for onScanEnd.
            if (checkIsPointedDevice(deviceInfo)) {
                BLESCANER.stopBLEScaner();
                connect(deviceInfo);
                onBLEScanStatusChanged(BLEDeviceConstant.SCAN_STATUS_STOP, "扫描结束");
            }
            // Every scanned device, matching or not, is still passed on to the scan listeners.
            BLEDeviceV2.this.onDeviceFounded(deviceInfo);
        }
    };

    /**
     * 开启扫描
     */
    protected void startScan() {
        // Cleared so that failure reports during this scan cycle carry no device from an earlier
        // connection.
        lastConnectedDevice = null;
        if (BLESCANER == null) {
            BLESCANER = BaseBLEScanV2.getInstance();
        }
        // With a device type, the scan asks only for its UUIDs; without one, the scan is
        // unfiltered.
        if (type != null) {
            UUID[] bleUUIDs = type.getUUID();
            BLESCANER.startBLEScaner(bleUUIDs, scanCallback, typeEnumList);
        } else {
            BLESCANER.startBLEScaner(null, scanCallback, typeEnumList);
        }
    }

    /**
     * 服务数据回调
     *
     * @param value       数据
     * @param currentTime 发生时间
     */
    protected void onDataChanged(final int value, final long currentTime) {
        LogHelper.i(TAG, "onDataChanged: **value: " + value + "  **  **currentTime: " + currentTime + "**  **mConnectStatus**:" + mConnectStatus);
        // Fifteen zeros in a row end the connection. Example: a non-zero value followed by
        // fourteen zeros leaves zeroCount at 14. The next zero makes it 15, resets it, disconnects
        // and reports CONNECT_STOPED, and that last zero is not forwarded.
        if(value == 0){
            zeroCount++;
            if (zeroCount == 15){
                zeroCount = 0;
                disConnectDevice();
                // Reported with lastConnectedDevice, because disConnectDevice has just cleared
                // currentConnectedDevice.
                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, lastConnectedDevice, "无可用数据");
                return;
            }
        } else {
            zeroCount = 0;
        }

        // Reads the SPORT_UUID preference, then the SPORT_TAG_ preference keyed by that value. An
        // empty uuid or a tag of -1 means values are not passed to the data handler.
        String uuid = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), "SPORT_UUID", "");
        int tag = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), "SPORT_TAG_" + uuid, -1);
        if (!TextUtils.isEmpty(uuid) && tag != -1) {//表示正在运动
            // Created on first use and kept for later values, so the same handler sees the whole
            // sequence and stopRecord can reach it.
            if (hrDataHandler == null) {
                hrDataHandler = new HRDataHandler();
            }
            hrDataHandler.handlerHRData(value, currentTime, uuid, tag);
        }
        // Listeners get every value that reaches this point, whether or not it was recorded,
        // including zeros below the fifteenth.
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IDeviceInfoCallback>() {
            @Override
            public void call(IDeviceInfoCallback callback) throws RemoteException {
                callback.onDataChanged(value, currentTime);
            }
        }, deviceInfoCallbacks);
    }

    /**
     * 直接回调电量改变
     *
     * @param batteryLevel 电量
     */
    protected final void onBatteryChanged(final int batteryLevel) {
        LogHelper.i(TAG, "onBatteryChanged: **" + batteryLevel + "**  **mConnectStatus**:" + mConnectStatus);
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IDeviceInfoCallback>() {
            @Override
            public void call(IDeviceInfoCallback callback) throws RemoteException {
                callback.onBatteryChanged(batteryLevel);
            }
        }, deviceInfoCallbacks);
    }

    /**
     * 获取特征值结果的回调
     *
     * @param status 连接状态
     * @param info   附加信息
     */
    protected void onReadCharacteristicResult(boolean status, String info) {
        // Success means the service reader finished its setup. Both timeouts are cancelled, device
        // details are requested, the state becomes CONNECTED and the device is passed to
        // affirmDevice.
        if (status) {
            mHandler.removeCallbacks(killConnect);
            mHandler.removeCallbacks(killSearchService);
            if (bleGetReadInfo == null) {
                // Built from this connection's GATT. destoryBleGatt sets it to null, so the next
                // connection builds a new one.
                bleGetReadInfo = new BleGetReadInfo(mBluetoothGatt);
            }
            bleGetReadInfo.getInfo();
            LogHelper.i(TAG, "**获取服务数据**");
            onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED, currentConnectedDevice, info);
            // A working connection clears earlier refusals, so rejected addresses can be chosen
            // again on later scans.
            if (refusedList != null) {
                refusedList.clear();
            }
            // Runs after the CONNECTED report, so listeners already see the connection when they
            // are asked to confirm the device.
            affirmDevice(currentConnectedDevice);//连接成功回调确认是哪款的设备
        } else {
            LogHelper.i(TAG, "**********************onReadCharacteristicResult:disConnectDevice(mBluetoothGatt)");
            LogHelper.i(TAG, "disConnectDevice: **onReadCharacteristicResult执行**");
            // This branch tears down the connection but sends no connection-state report itself.
            disConnectDevice();
        }
    }

    /**
     * Takes effect on the next startScan.
     */
    public void setTypeEnumList(List<DeviceTypeEnum> typeEnumList) {
        this.typeEnumList = typeEnumList;
    }

    /**
     * Takes effect on the next scan or scan result; an open connection is left alone.
     */
    public void setTargetDevice(String deviceAddress) {
        this.targetDeviceAdress = deviceAddress;
    }

    /**
     * 提供给外部处理事件总控入口
     *
     * @param deviceInfo 当前设备信息
     */
    public void doScanOrConnect(DeviceInfo deviceInfo) {
        // Dispatches by state. DISCONNECT starts a scan, and CONNECTED runs affirmDevice again for
        // the current device. CONNECTING either repeats connect, which with isConnecting set only
        // reports CONNECT_BEGIN again, or restarts the scan. deviceInfo is used only in the
        // connecting branch.
        if (mConnectStatus == DISCONNECT) {//未开启事件
            startScan();
        } else if (mConnectStatus == CONNECTED) {//已连接
            affirmDevice(this.currentConnectedDevice);
        } else if (mConnectStatus == CONNECTING) {//正在执行
            if (isConnecting && !isScaning) {//当前正在连接
                connect(deviceInfo);
            } else if (!isConnecting && isScaning) {//当前正在扫描
                startScan();
            }
        }
        LogHelper.i(TAG, "mConnectStatus:" + mConnectStatus);
    }

    /**
     * 获取服务接口
     */
    protected void onServiceDiscoverd(BluetoothGatt gatt, int status) {
        // The previous service reader is destroyed before a new one is chosen, so only one reader
        // handles characteristics.
        if (hateService != null) {
            hateService.destory();
        }
        // getUUID gives the type's first UUID, or null when there is no type. getValueCallbak
        // routes the reader's results back into this class.
        hateService = BaseGetService.getGetServiceByUUID(getUUID(), gatt, getValueCallbak);
        if (hateService != null) {
            LogHelper.i(TAG, "找到需要的服务" + "  **mConnectStatus**:" + mConnectStatus);
            hateService.getService();
        } else {
            LogHelper.i(TAG, "未找到需要的服务" + "  **mConnectStatus**:" + mConnectStatus);
            // Without a usable service, the connection is dropped and reported as stopped with
            // lastConnectedDevice.
            disConnectDevice();
            onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, lastConnectedDevice, "未找到需要的服务");
            LogHelper.i(TAG, "disConnectDevice: **onServiceDiscoverd执行**");
        }
    }

    protected UUID getUUID() {
        // Only the first UUID of the type is used to pick the service. The result is null when
        // type is null or has no UUIDs.
        UUID uuid = null;
        if (type != null) {
            UUID[] bleUUIDs = type.getUUID();
            if (bleUUIDs != null && bleUUIDs.length > 0) {
                uuid = bleUUIDs[0];
            }
        }
        return uuid;
    }

    //与设备连接
    protected boolean connect(final DeviceInfo deviceInfo) {
        // Returns true when an attempt starts or is already running. Returns false for missing
        // device data, a missing adapter or a failed connectGatt.
        boolean success = true;
        // An attempt already in progress is not replaced. deviceInfo is ignored, and CONNECT_BEGIN
        // is reported again for the device already being connected.
        if (isConnecting) {
            LogHelper.i(TAG, "正在连接2001  **mConnectStatus**:" + mConnectStatus);
            onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_BEGIN, currentConnectedDevice, "正在连接");
        } else {
            if (deviceInfo == null || deviceInfo.device == null) {
                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, deviceInfo, "连接失败");
                return false;
            }
            if (BLESCANER.getBluetoothAdapter() == null) {
                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, deviceInfo, "连接失败");
                return false;
            }
            // Serves only as a check; the GATT connection below is opened on deviceInfo.device.
            BluetoothDevice device = BLESCANER.getBluetoothAdapter().getRemoteDevice(deviceInfo.deviceAddress);
            if (device == null) {
                LogHelper.i(TAG, "BluetoothDevice not found.  Unable to connect." + "  **mConnectStatus**:" + mConnectStatus);
                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, deviceInfo, "连接失败");
                return false;
            }
            // Closes any earlier GATT, info reader and service reader first, so only one
            // connection is held.
            destoryBleGatt();
            // autoConnect false requests a direct connection attempt. The callback keeps no state
            // of its own and works only through this instance's fields and handler.
            mBluetoothGatt = deviceInfo.device.connectGatt(BaseApplication.getAppContext(), false, new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    LogHelper.i(TAG, "onConnectionStateChange:设备连接状态改变  **mConnectStatus**:" + mConnectStatus);
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {//断开连接
                        LogHelper.i(TAG, "onConnectionStateChange:断开连接  **mConnectStatus**:" + mConnectStatus);
                        // Handled on the handler's thread, like the read results and timeouts.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                disConnectDevice();
                                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, lastConnectedDevice, "断开连接");
                            }
                        }, 0);
                    } else if (BluetoothProfile.STATE_CONNECTED == newState) {//连接成功
                        LogHelper.i(TAG, "onConnectionStateChange:连接成功" + "  **mConnectStatus**:" + mConnectStatus);
                        // Service discovery swaps the connect timeout for a search timeout. From
                        // this point the attempt has 15000 ms for a service read to succeed.
                        gatt.discoverServices();
                        mHandler.removeCallbacks(killSearchService);
                        mHandler.postDelayed(killSearchService, 15000);
                        mHandler.removeCallbacks(killConnect);
                    }
                }

                @Override
                public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);
                    LogHelper.i(TAG, "onServicesDiscovered:是否找到服务**status" + status + "  **mConnectStatus**:" + mConnectStatus);
                    // A failed discovery tears nothing down here; the pending killSearchService
                    // ends the attempt when it fires.
                    if (status == BluetoothGatt.GATT_SUCCESS) {//找到服务
                        LogHelper.i(TAG, "onServicesDiscovered:找到服务" + "  **mConnectStatus**:" + mConnectStatus);
                        onServiceDiscoverd(gatt, status);//服务找到回调
                    } else {//未找到
                        LogHelper.i(TAG, "onServicesDiscovered:未找到服务  **mConnectStatus**:" + mConnectStatus);
                    }
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicRead(gatt, characteristic, status);
                    // Read results go to mHandler as message 1, so hateService handles them on the
                    // handler rather than in this callback. The read status is not inspected.
                    Message Msg = Message.obtain();
                    Msg.obj = characteristic;
                    Msg.what = 1;
                    mHandler.sendMessage(Msg);
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);
                    // Notifications go to mHandler as message 2, which handleMessage treats the
                    // same way as a read.
                    Message Msg = Message.obtain();
                    Msg.obj = characteristic;
                    Msg.what = 2;
                    mHandler.sendMessage(Msg);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);
                }
            });
            // A non-null GATT only means the attempt has started. The device becomes both current
            // and last, and CONNECT_BEGIN sets CONNECTING with isConnecting. killConnect then
            // allows 15000 ms to reach STATE_CONNECTED.
            if (mBluetoothGatt != null) {//连接已发起
                currentConnectedDevice = deviceInfo;
                lastConnectedDevice = deviceInfo;
                LogHelper.i(TAG, "连接开始2001  **mConnectStatus**:" + mConnectStatus);
                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_BEGIN, currentConnectedDevice, "连接开始");
                mHandler.removeCallbacks(killConnect);
                mHandler.postDelayed(killConnect, 15000);
                mHandler.removeCallbacks(killSearchService);
            } else {//连接失败
                LogHelper.i(TAG, "连接失败:" + deviceInfo.deviceAddress + "  **mConnectStatus**:" + mConnectStatus);
                onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, deviceInfo, "连接失败");
                success = false;
            }
        }
        return success;
    }

    /**
     * 直接回调当连接状态更改时
     *
     * @param status 状态码
     * @param info   附加信息
     */
    protected final void onDeviceConnectStateChanged(final int status, final DeviceInfo deviceInfo, final String info) {
        // Maps the reported status onto mConnectStatus and the flags. Any other status code is
        // forwarded without changing state.
        if (BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED == status) {
            mConnectStatus = CONNECTED;
            setNotConnecting();
        } else if (BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED == status) {
            mConnectStatus = DISCONNECT;
            setNotConnecting();
        } else if (BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_BEGIN == status) {
            mConnectStatus = CONNECTING;
            setConnecting(true);
        }
        LogHelper.i(TAG, "onDeviceConnectStateChanged:**mConnectStatus**:" + mConnectStatus);
        // The tracker hears every status except CONNECT_BEGIN. It gets the current uptime in
        // milliseconds as a string, and a flag that is true only for
        // CONNECT_DEVICE_STATUS_CONNECTED.
        if (connectionStatus != null && BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_BEGIN != status) {
            connectionStatus.onBLEConnetionChangedCallback(deviceInfo, SystemClock.uptimeMillis() + "", (BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECTED == status ? true : false), info);
            LogHelper.i(TAG, "onBLEConnetionChangedCallback: **status:" + status + "**");
        }
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IDeviceInfoCallback>() {
            @Override
            public void call(IDeviceInfoCallback callback) throws RemoteException {
                callback.onDeviceConnectStateChanged(status, deviceInfo);
            }
        }, deviceInfoCallbacks);
    }

    /**
     * 连接成功后回调设备信息
     *
     * @param deviceInfo 设备信息
     */
    protected void affirmDevice(final DeviceInfo deviceInfo) {
        // With no fixed target, the listeners are asked to confirm the device and answer through
        // onDeviceAffirmed. With a target, the device counts as confirmed: it is stored, checked
        // for a custom name and returned at once.
        if (TextUtils.isEmpty(targetDeviceAdress)) {
            LogHelper.i(TAG, "设备信息回调affirmDevice: **info:" + deviceInfo.toString() + "**");
            BLEBroadcast.base(new BLEBroadcast.BroadCallback<IDeviceInfoCallback>() {
                @Override
                public void call(IDeviceInfoCallback callback) throws RemoteException {
                    callback.affirmDevice(deviceInfo);
                }
            }, deviceInfoCallbacks);
        } else {
            LogHelper.i(TAG, "设备信息回调affirmDevice: **info--targetDeviceAdress != null:" + deviceInfo.toString() + "**");
            BLEDBDAO.getInstance(mContext).updataConnectedDevice(deviceInfo);
            needChangeName(deviceInfo);
            returnConnectedDeviceInfo(deviceInfo);
        }
    }

    /**
     * 需要修改名字
     *
     * @param deviceInfo 目标设备信息
     */
    protected void needChangeName(final DeviceInfo deviceInfo) {
        // Listeners are asked for a name only when the stored record has an empty customName. Both
        // callers store the device with updataConnectedDevice just before this lookup.
        BLEDeviceDomain tempDevice = BLEDBDAO.getInstance(mContext).getDeviceByAddress(deviceInfo);
        if (TextUtils.isEmpty(tempDevice.device.customName)) {
            LogHelper.i(TAG, "needChangeName: **info:" + deviceInfo.toString() + "**");
            BLEBroadcast.base(new BLEBroadcast.BroadCallback<IDeviceInfoCallback>() {
                @Override
                public void call(IDeviceInfoCallback callback) throws RemoteException {
                    callback.needChangeName(deviceInfo);
                }
            }, deviceInfoCallbacks);
        }
    }

    /**
     * 连接成功后回调当前连接设备信息
     *
     * @param deviceInfo 设备信息
     */
    protected void returnConnectedDeviceInfo(DeviceInfo deviceInfo) {
        // When a stored record exists, it is sent in place of the scanned DeviceInfo, so listeners
        // receive the saved fields such as customName.
        BLEDeviceDomain tempDevice = BLEDBDAO.getInstance(mContext).getDeviceByAddress(deviceInfo);
        if (tempDevice != null) {
            deviceInfo = tempDevice.device;
        }
        LogHelper.i(TAG, "returnConnectedDeviceInfo: **info:" + deviceInfo.toString() + "**");
        final DeviceInfo finalDeviceInfo = deviceInfo;
        BLEBroadcast.base(new BLEBroadcast.BroadCallback<IDeviceInfoCallback>() {
            @Override
            public void call(IDeviceInfoCallback callback) throws RemoteException {
                callback.returnConnectedDeviceInfo(finalDeviceInfo);
            }
        }, deviceInfoCallbacks);
    }

    /**
     * 查看是否是制定连接设备，用于精准连接
     *
     * @param deviceInfo 设备信息
     * @return 是否是连接设备
     */
    protected final boolean checkIsPointedDevice(DeviceInfo deviceInfo) {
        // True only when a target is set, the entry has a BluetoothDevice and its address equals
        // the target exactly, using case-sensitive String.equals.
        boolean isPointedDevice = false;
        if (deviceInfo != null && !TextUtils.isEmpty(targetDeviceAdress) && deviceInfo.device != null) {
            isPointedDevice = targetDeviceAdress.equals(deviceInfo.deviceAddress);
        }
        return isPointedDevice;
    }

    /**
     * 查找列表中的目标设备
     */
    protected final DeviceInfo checkIsPointedDevice(List<DeviceInfo> deviceInfos) {
        // Returns the first entry with a BluetoothDevice whose address equals the target. Returns
        // null when no target is set, the list is null or nothing matches.
        DeviceInfo resultDevice = null;
        if (TextUtils.isEmpty(targetDeviceAdress)) {
            return resultDevice;
        }
        if (deviceInfos != null) {
            for (DeviceInfo item : deviceInfos) {
                if (item != null && item.device != null) {
                    if (targetDeviceAdress.equals(item.deviceAddress)) {
                        resultDevice = item;
                        break;
                    }
                }
            }
        }
        return resultDevice;
    }

    private boolean checkDeviceIsSupported(@NonNull DeviceInfo device) {
        // A device counts as supported unless a type with a non-empty manufacturer list is set and
        // the device name contains none of its entries. Example: the list [AB] accepts the name
        // AB-01 and rejects CD-01; a device without a name is accepted.
        boolean supported = true;
        if (type != null && !TextUtils.isEmpty(device.deviceName)) {
            List<String> manufacters = type.getSupportManufacturer();
            if (manufacters != null && manufacters.size() > 0) {
                boolean isMatched = false;
                if (!TextUtils.isEmpty(device.deviceName)) {
                    for (String manufactul : manufacters) {
                        if (device.deviceName.contains(manufactul)) {
                            isMatched = true;
                            break;
                        }
                    }
                }
                if (!isMatched) {
                    supported = false;
                }
            }
        }
        return supported;
    }

    /**
     * 寻找客户端
     */
    protected final Client findClient(IBinder token) {
        // Tokens are compared by reference, so the same IBinder object must be passed when
        // registering and when removing.
        Client result = null;
        for (Client client : clients) {
            if (client.getToken() == token) {
                result = client;
                break;
            }
        }
        return result;
    }

    /**
     * 注销客户端的注册的回调
     */
    public void unRegisterCallback(IBinder token) {
        // Both callbacks of the token are unregistered before the client is dropped and sent
        // binderDied. An unknown token does nothing.
        Client client = findClient(token);
        if (client != null) {
            removeInfoCallback(client);
            removeScancallback(client);
            clients.remove(client);
            client.binderDied();
        }
    }

    protected void removeInfoCallback(@NonNull Client client) {
        if (client.deviceInfoCallback != null)
            deviceInfoCallbacks.unregister(client.deviceInfoCallback);
    }

    protected void removeScancallback(@NonNull Client client) {
        if (client.scanCallback != null) {
            scanCallbacks.unregister(client.scanCallback);
        }
    }

    /**
     * 添加对应IBinder的设备扫描回调
     *
     * @param token        IBinder标识
     * @param scanCallback 扫描回调
     */
    public final void addScanCallback(IBinder token, IScanCallback scanCallback) {
        // Reuses the token's Client or creates one, so each token has a single Client entry
        // holding its latest scan callback.
        Client client = findClient(token);
        if (client == null) {
            client = new Client(token);
            clients.add(client);
        }
        client.scanCallback = scanCallback;
        if (scanCallbacks == null) {
            scanCallbacks = new RemoteCallbackList<>();
        }
        // RemoteCallbackList.register returns false and adds nothing when this callback's binder
        // is already registered.
        scanCallbacks.register(scanCallback);
    }

    /**
     * 安全的添加设备信息回调，防止重复链接,保证唯一
     *
     * @param token        IBinder标识
     * @param infoCallback 设备信息回调
     */
    public final void addDeviceInfoCallback(IBinder token, IDeviceInfoCallback infoCallback) {
        Client client = findClient(token);
        if (client == null) {
            client = new Client(token);
            clients.add(client);
        }
        client.deviceInfoCallback = infoCallback;
        if (deviceInfoCallbacks == null) {
            deviceInfoCallbacks = new RemoteCallbackList<>();
        }
        // Follows the same pattern as addScanCallback, for the device-information listeners.
        deviceInfoCallbacks.register(infoCallback);
    }

    /**
     * 获取当前已连接的设备
     */
    public DeviceInfo getConnectDevice() {
        // Returns null during a scan or a pending connection, even though connect sets
        // currentConnectedDevice as soon as an attempt starts.
        if (mConnectStatus == CONNECTED) {
            return currentConnectedDevice;
        }
        return null;
    }

    /**
     * 某些功能需要直接通知数据处理类停止心率获取
     */
    public void stopRecord(String uuid, int tag, long startTime) {
        // Does nothing before any value has been recorded, since hrDataHandler is created only in
        // onDataChanged.
        if (hrDataHandler != null) {
            hrDataHandler.stop(uuid, tag, startTime);
        }
    }

    /**
     * 在连接成功后回调确认信息
     *
     * @param result 是正确的设备/如果是错误的则断开连接
     */
    public void onDeviceAffirmed(boolean result) {
        // Accepting pins targetDeviceAdress to the current device, so later scans connect only to
        // it. The device is then stored and returned, as affirmDevice does when a target is set.
        if (result) {
            targetDeviceAdress = currentConnectedDevice.deviceAddress;
            BLEDBDAO.getInstance(mContext).updataConnectedDevice(currentConnectedDevice);
            needChangeName(currentConnectedDevice);
            returnConnectedDeviceInfo(currentConnectedDevice);
        } else {
            // Rejecting refuses the address, clears the target and disconnects. disConnectDevice
            // sets DISCONNECT, so doScanOrConnect then starts a fresh scan that skips the refused
            // address.
            if (refusedList == null) {
                refusedList = new ArrayList<>();
            }
            refusedList.add(currentConnectedDevice.deviceAddress);
            targetDeviceAdress = null;
            LogHelper.i(TAG, "onServiceDiscoverd: **onDeviceAffirmed执行**");
            disConnectDevice();
            doScanOrConnect(null);
        }
    }

    /**
     * 清空所有回调
     */
    public void destory() {
        // Unregisters each client's callbacks and sends it binderDied before the lists are killed.
        for (Client client : clients) {
            if (client != null) {
                if (client.deviceInfoCallback != null) {
                    deviceInfoCallbacks.unregister(client.deviceInfoCallback);
                }
                if (client.scanCallback != null) {
                    scanCallbacks.unregister(client.scanCallback);
                }
                client.binderDied();
            }
        }
        // RemoteCallbackList.kill disables the list so later register calls fail. The null checks
        // in the add methods do not replace a killed list, so this instance accepts no new
        // listeners after this call.
        deviceInfoCallbacks.kill();
        scanCallbacks.kill();
        clients.clear();
    }

    /**
     * 断开指定设备并重新扫描
     *
     * @param deviceAddress  设备地址
     */
    public void disConnectDevice(String deviceAddress, boolean forceDisconnect) {
        // Acts only when the address equals the current target. The target is cleared, the device
        // is dropped, and an open scan begins that may pick any unrefused device; other addresses
        // are ignored.
        if (!TextUtils.isEmpty(targetDeviceAdress) && targetDeviceAdress.equals(deviceAddress)) {
            targetDeviceAdress = null;
            LogHelper.i(TAG, "disConnectDevice: **disConnectDevice执行**");
            disConnectDevice();
            doScanOrConnect(null);
        }
    }

    protected void disConnectDevice() {
        // Tears down without any broadcast. Callers that need a report call
        // onDeviceConnectStateChanged afterwards with lastConnectedDevice, since
        // currentConnectedDevice is cleared here.
        try {
            destoryBleGatt();
            mConnectStatus = DISCONNECT;
            setNotConnecting();
            currentConnectedDevice = null;
            LogHelper.i(TAG, "disConnectDevice: **currentConnectedDevice == null**");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destoryBleGatt() {
        // disconnect runs before close, and the field is set to null so a later connect or
        // teardown finds nothing to close.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (bleGetReadInfo != null) {
            bleGetReadInfo.destory();
            bleGetReadInfo = null;
        }
        // The reader is destroyed but hateService keeps its reference; onServiceDiscoverd destroys
        // and replaces it on the next connection.
        if (hateService != null) {
            hateService.destory();
        }
    }

    /**
     * Bridges the service reader back into this class: setup results go to
     * onReadCharacteristicResult, battery levels to onBatteryChanged and data values to
     * onDataChanged.
     */
    protected BaseGetService.GetValueCallback getValueCallbak = new BaseGetService.GetValueCallback() {
        @Override
        public void getServiceCallback(boolean result, String info) {
            onReadCharacteristicResult(result, info);
        }

        @Override
        public void getBatteryCallbak(int batteryLevel) {
            onBatteryChanged(batteryLevel);
        }

        @Override
        public void getDataCallback(int data, long time) {
            onDataChanged(data, time);
        }
    };

    /**
     * Messages 1 (read) and 2 (changed) come from the GATT callback, and both hand the
     * characteristic to hateService; they are dropped when there is none. The same handler also
     * runs the timeouts and the disconnect handling.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BluetoothGattCharacteristic characteristicRead = (BluetoothGattCharacteristic) msg.obj;
                    if (hateService != null) {
                        hateService.readCharacteristic(characteristicRead);
                    }
                    break;
                case 2:
                    BluetoothGattCharacteristic characteristicReciver = (BluetoothGattCharacteristic) msg.obj;
                    if (hateService != null) {
                        hateService.readCharacteristic(characteristicReciver);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * At most one GATT connection is held, and connect replaces it only after destoryBleGatt.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Armed for 15000 ms when connect starts an attempt, and cancelled on STATE_CONNECTED or a
     * successful service read. If it fires, it drops the attempt and reports it as stopped.
     */
    private Runnable killConnect = new Runnable() {
        @Override
        public void run() {
            LogHelper.i(TAG, "连接超时  **mConnectStatus**:" + mConnectStatus);
            LogHelper.i(TAG, "disConnectDevice: **killConnect执行**");
            disConnectDevice();
            onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, lastConnectedDevice, "断点重连失败");
        }
    };

    /**
     * Armed for 15000 ms on STATE_CONNECTED, and cancelled by a new connect attempt or a
     * successful service read. It also ends attempts whose service discovery failed, which
     * onServicesDiscovered only logs.
     */
    private Runnable killSearchService = new Runnable() {
        @Override
        public void run() {
            LogHelper.i(TAG, "搜索服务失败" + "  **mConnectStatus**:" + mConnectStatus);
            LogHelper.i(TAG, "disConnectDevice: **killSearchService执行**");
            disConnectDevice();
            onDeviceConnectStateChanged(BLEDeviceConstant.CONNECT_DEVICE_STATUS_CONNECT_STOPED, lastConnectedDevice, "搜索服务失败");
        }
    };


    /**
     * Optional; while it is null, only the remote listeners hear about connection changes.
     */
    public void setTrackBLEDeviceConnectionStatus(TrackDeviceConnectStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

}
