/*
 * Static facade over the bound IBLEService. Each remote operation fetches the proxy from the BLE
 * singleton and returns early (void or null) when no service is bound. Otherwise it runs the
 * binder call inside a Call passed to start, which turns a RemoteException into a printed stack
 * trace and a null result. bindHeartRateService must run first (via BLE.initBLE), and its
 * connection must complete before other operations reach the service. The Bluetooth checks work on
 * the default adapter independently of the service.
 */
package cn.quateza.bleservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.bleservice.domain.DeviceTypeEnum;
import cn.quateza.bleservice.service.BLEServiceV2;

import java.util.ArrayList;
import java.util.List;

public final class BLEConnectionHelperV2 {

    private final static String BLESERVICE_ATION = "com.torsavel.bleservice.service.BLEServiceV2";

    private BLEConnectionHelperV2() {
    }

    /**
     * 检测蓝牙是不是可以使用
     */
    public static boolean checkBlueToothIsAvilable(Context context) {
        // The manager serves only as a presence check for Bluetooth support; the adapter used
        // afterwards comes from BluetoothAdapter.getDefaultAdapter.
        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            return tryOpenBlueTooth();

        } else {

            return false;
        }
    }

    /**
     * 尝试打开蓝牙
     */
    public static boolean tryOpenBlueTooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            } else {
                // enable() reports whether the request to turn the radio on was accepted, so true
                // here does not mean the adapter is already on when this returns.
                return bluetoothAdapter.enable();
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the proxy on every call rather than caching it, so each operation sees the latest
     * value set or cleared by BLE's connection callback.
     */
    private static IBLEService getBLEService() {
        return BLE.getInstance().getBleService();

    }

    public static boolean bindHeartRateService(Context context, final @NonNull ServiceConnection serviceConnection) {
        // Below API 18 the platform has no BLE support, so binding is not attempted and false is
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        } else {
            Intent intent = new Intent(BLESERVICE_ATION);
            //必须添加这一句
            intent.setClass(context, BLEServiceV2.class);
            // BIND_AUTO_CREATE creates the service if it is not running. The proxy only becomes
            // available later, in serviceConnection.onServiceConnected, so true here means the
            // bind was requested.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            return true;
        }
    }

    /**
     * 检测蓝牙是否已开启
     */
    public static boolean checkBlueToothIsOpened() {

        // False when the device has no default Bluetooth adapter or the adapter is switched off.
        return BluetoothAdapter.getDefaultAdapter() != null &&
                BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Only checks that a proxy is held and does not ping the remote process. A dead binder
     * therefore passes here, and its call then throws a RemoteException that start catches.
     */
    private static boolean checkServiceIsAlive(IBLEService bleService) {
        return (bleService != null);
    }


    /**
     * 设定链接的蓝牙标示符，默认统一，必须配合服务来使用
     * 不设定具体的type，应用层统一处理
     *
     * @param pointDevices
     */
    public static void pointSupportHRDevices(final @NonNull List<String> pointDevices) {
        // A null list is treated like an empty one, despite the annotation.
        List<String> tempDevices = pointDevices;
        if (pointDevices == null) {
            tempDevices = new ArrayList<>();
        }

        IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {

            return;
        }
        final List<DeviceType> deviceTypes = new ArrayList<>();
        // An empty list still reaches pointSupportDevices and sends an empty type list to the
        // service. Otherwise one heart-rate DeviceType is built; for example, ["A1", "", null]
        // gives supportDevices ["A1"], because TextUtils.isEmpty rejects both empty and null
        // entries.
        if (tempDevices.size() > 0) {
            //此时开始针对心率组装
            DeviceType deviceType = new DeviceType();
            deviceType.deviceType = DeviceTypeEnum.HEART_RATE.getDeviceTypeName();
            deviceType.supportDevices = new ArrayList<>();
            for (String pointDevice : tempDevices) {
                if (!TextUtils.isEmpty(pointDevice)) {
                    deviceType.supportDevices.add(pointDevice);
                }
            }
            deviceTypes.add(deviceType);
        }

        pointSupportDevices(deviceTypes);

    }


    /**
     * 设置支持的设备
     */
    public static void pointSupportDevices(final List<DeviceType> deviceTypes) {

        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }

        // The Call is raw here, so the true it returns is discarded; only the effect on the
        // service matters.
        start(new Call() {
            @Override
            public Boolean callRemote() throws RemoteException {
                bleService.setSupportDevices(deviceTypes);
                return true;
            }
        });
    }


    /**
     * 连接设备
     */
    public static void connectDevice(final Binder token, final String deviceKey,
                                     final IDeviceInfoCallback iDeviceInfoCallback, final IScanCallback iScanCallback) {
        // Wraps the key as a DeviceInfo carrying only deviceAddress, leaving name, type and device
        // null.
        connectDevice(token, new DeviceInfo(deviceKey), iDeviceInfoCallback, iScanCallback);
    }

    public static void connectDevice(final Binder token, final DeviceInfo deviceInfo,
                                     final IDeviceInfoCallback iDeviceInfoCallback, final IScanCallback iScanCallback) {

        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call() {
            @Override
            public Boolean callRemote() throws RemoteException {
                // The call returns nothing; the two callbacks are handed to the service as given
                // and are its only way to report results.
                bleService.connectDevice(token, deviceInfo, iDeviceInfoCallback, iScanCallback);
                return true;
            }
        });
    }

    /**
     * 当用户自行修改了名字，将会更新操作
     *
     * @param deviceInfo
     */
    public static void changedName(final DeviceInfo deviceInfo) {

        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call() {
            @Override
            public Boolean callRemote() throws RemoteException {
                bleService.changedName(deviceInfo);
                return true;
            }
        });

    }


    /**
     * 根据地址获得当前设备的信息
     *
     * @param address
     * @return
     */
    public static DeviceInfo getDeviceInfoByAddress(final String address) {

        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return null;
        }

        // Returns null when the service is not bound, when the remote call throws, and when the
        // service itself answers null, so a null result does not tell these cases apart.
        return start(new Call<DeviceInfo>() {
            @Override
            public DeviceInfo callRemote() throws RemoteException {
                return bleService.getDeviceInfoById(address);
            }
        });
    }

    /**
     * 设置链接状态的维护类
     *
     * @param iTrackBLEDeviceConnectionStatus
     */
    public static void setTrackDeviceConnectionCallback(final ITrackBLEDeviceConnectionStatus iTrackBLEDeviceConnectionStatus) {

        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }

        start(new Call<Boolean>() {
            @Override
            public Boolean callRemote() throws RemoteException {

                bleService.setTrackBLEDeviceConnectionCallback(iTrackBLEDeviceConnectionStatus);
                return true;
            }
        });
    }


    /**
     * 获得当前连接的设备
     *
     * @return
     */
    public static DeviceInfo getConnectedDevices() {
        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return null;
        }

        // Same null behaviour as getDeviceInfoByAddress; returns the single DeviceInfo that
        // getCurrentDevice reports.
        return start(new Call<DeviceInfo>() {
            @Override
            public DeviceInfo callRemote() throws RemoteException {
                return bleService.getCurrentDevice();
            }
        });
    }

    /**
     * 解绑这个设备
     *
     * @param address
     */
    public static void unRegisterByAddress(final String address, final Binder token) {
        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call() {
            @Override
            public Boolean callRemote() throws RemoteException {
                // The service method takes token before address, the reverse of this method's
                // parameter order.
                bleService.unRegisterByAddress(token, address);
                return true;
            }
        });


    }

    /**
     * 断开这个设备
     *
     * @param address
     */
    public static void disConnectDevice(final String address) {
        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call() {
            @Override
            public Boolean callRemote() throws RemoteException {
                bleService.disconnectDevice(address);
                return true;
            }
        });

    }


    /**
     * 确定设备
     */
    public static void confirmDevice(final boolean connect, final String deviceAddress) {
        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call<Boolean>() {
            @Override
            public Boolean callRemote() throws RemoteException {

                bleService.confirmDevice(connect, deviceAddress);
                return true;
            }
        });
    }

    /**
     * 开始记录数据
     */
    public static void startRecord(final String path, final int tag) {
        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call<Boolean>() {

            @Override
            public Boolean callRemote() throws RemoteException {
                bleService.startRecordHR(path, tag);
                return true;
            }
        });
    }

    public static void stopRecord() {

        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call<Boolean>() {
            @Override
            public Boolean callRemote() throws RemoteException {
                bleService.stopRecordHR();
                return true;
            }
        });
    }

    /**
     * 设置记录的tag
     *
     * @param recordTag
     */
    public static void setRecordTag(final int recordTag) {
        final IBLEService bleService = getBLEService();
        if (!checkServiceIsAlive(bleService)) {
            return;
        }
        start(new Call<Boolean>() {
            @Override
            public Boolean callRemote() throws RemoteException {
                bleService.setRecordTag(recordTag);
                return true;
            }
        });
    }


    /**
     * The single place where binder failures are handled: a RemoteException from callRemote is
     * printed and turned into null, so void-style callers ignore it and value-returning callers
     * return null. Runtime exceptions are not caught and propagate to the caller.
     */
    private static <T> T start(Call<T> call) {
        try {
            return call.callRemote();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps one remote call so start can share its exception handling; T is the value handed back
     * through start.
     */
    private interface Call<T> {
        T callRemote() throws RemoteException;
    }
}
