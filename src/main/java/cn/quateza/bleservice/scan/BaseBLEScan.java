/*
 * Runs a timed Bluetooth scan through one shared scanner and reports results to a ScanCallback.
 * Callers run initBLEScaner before getInstance, then startBLEScaner; subclasses supply
 * startScanDevice and stopScanDevice and feed each sighting into onDeviceFind, which keeps one
 * DeviceInfo per address. A Handler-posted runnable ends the scan after SCAN_DURATION with
 * onScanEnd, unless stopBLEScaner ends it first with onScanStop.
 */
package cn.quateza.bleservice.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.patient.resource.utils.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@TargetApi(18)
public abstract class BaseBLEScan {
    protected static final String TAG = "BLEScaner";
    /**
     * Static, so a value set on one scanner applies to every later scan; the default is 8000 ms.
     */
    private static int SCAN_DURATION = 8 * 1000;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * scanner.
     */
    private Handler mHandler = new Handler();
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            stopScanDevice();
            LogHelper.d(TAG, "Scan End");
            if (scanCallback != null) {
                // Passes a copy, so a later startBLEScaner clearing bluetoothDevices does not
                // change the list the callback received.
                scanCallback.onScanEnd(bluetoothDevices == null ? null : new ArrayList<>(bluetoothDevices));
            }
        }
    };
    protected static BaseBLEScan BLESCANER = null;
    protected final BluetoothAdapter bluetoothAdapter;
    protected final Context context;
    private List<DeviceInfo> bluetoothDevices;
    protected ScanCallback scanCallback;
    private boolean mScanning;

    protected BaseBLEScan(@NonNull Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setScanDuration(int scanDuration) {
        // Values above 12000 ms are capped, e.g. 20000 becomes 12000; lower values pass unchanged.
        if (scanDuration > 12 * 1000) {
            scanDuration = 12 * 1000;
        }
        SCAN_DURATION = scanDuration;
    }

    public static BaseBLEScan initBLEScaner(@NonNull Context context) {
        // Each call replaces the shared instance returned by getInstance.
        BLESCANER = new MinLevelBLEScan(context);
        return BLESCANER;
    }

    public static BaseBLEScan getInstance() {
        if (BLESCANER == null)
            throw new NullPointerException("You should init first");
        return BLESCANER;
    }

    public void onDestory(Context context) {//will be override by child classes
    }

    protected void onDeviceFind(BluetoothDevice device, int rssi, String broadDeviceName, UUID uuid) {   //call when find a device
        LogHelper.i("RawDevice", "-------" + device.getName() + " ****** " + device.getAddress() + " **rssi**:" + rssi + " **UUID**:" + uuid);
        if (bluetoothDevices == null)
            bluetoothDevices = new ArrayList<>();
        // Removing any earlier entry for this address before re-adding keeps one entry per device,
        // holding its newest rssi.
        DeviceInfo foundDevice = getDeviceByAddress(device.getAddress());
        if (null != foundDevice)
            bluetoothDevices.remove(foundDevice);
        foundDevice = new DeviceInfo(device, rssi);

        foundDevice.deviceAddress = device.getAddress();
        foundDevice.deviceName = device.getName();

        if (TextUtils.isEmpty(device.getName())) {
            foundDevice.deviceName = broadDeviceName;
        }

        // A nameless sighting is dropped, and since the old entry was already removed above, a
        // device that loses its name leaves the list.
        if (TextUtils.isEmpty(foundDevice.deviceName)) {
            LogHelper.i(TAG, "[Scaned DeviceName == null " + foundDevice.deviceAddress + "]");
            return;
        }
        LogHelper.i(TAG, "-------" + foundDevice.deviceAddress + " ****** " + foundDevice.deviceAddress + " **rssi**:" + rssi + " **UUID**:" + uuid);
        foundDevice.uuid = uuid;    //设置设备对应的连接UUID

        bluetoothDevices.add(foundDevice);
        if (scanCallback !=null && !TextUtils.isEmpty(foundDevice.deviceName))
            scanCallback.onDeviceScaned(foundDevice);

    }

    private DeviceInfo getDeviceByAddress(String address) {
        // A blank address or an empty list yields null.
        if (this.bluetoothDevices == null || this.bluetoothDevices.size() <= 0 || TextUtils.isEmpty(address.trim()))
            return null;
        for (DeviceInfo device : bluetoothDevices) {
            if (address.trim().equals(device.device.getAddress()))
                return device;
        }
        return null;
    }



    public synchronized void startBLEScaner(UUID[] uuids, ScanCallback callback) {
        // Clears even when a scan is already running, discarding results gathered so far.
        if (bluetoothDevices != null)
            bluetoothDevices.clear();
        scanCallback = callback;
        if (mHandler == null || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            if (callback != null)
                scanCallback.onBlueToothNotOpened();
            return;
        }
        // A repeat call while scanning only reports onScanStart and posts no new timer; e.g. with
        // 8000 ms, a second call at 5000 ms still sees the scan end at 8000 ms.
        if (!mScanning) {
            mScanning = true;
            mHandler.postDelayed(scanRunnable, SCAN_DURATION);
            LogHelper.d(TAG, "Scan Begin");
            if (callback != null)
                scanCallback.onScanStart();
            startScanDevice(uuids);
        } else if (callback != null)
            scanCallback.onScanStart();
    }





    public void stopBLEScaner() {
        if (mScanning) {
            mScanning = false;
            LogHelper.d(TAG, "Scan Stop");
            stopScanDevice();
            if (scanCallback != null)
                scanCallback.onScanStop();
            // Removing the pending runnable keeps onScanEnd from following onScanStop.
            if (null != mHandler)
                mHandler.removeCallbacks(scanRunnable);
        }
    }

    /**
     * Implementations pass each found device to onDeviceFind, the only place results are recorded.
     */
    protected abstract void startScanDevice(UUID[] uuids);

    protected abstract void stopScanDevice();

    public interface ScanCallback {
        void onScanStart();

        void onScanStop();

        void onBlueToothNotOpened();

        void onDeviceScaned(DeviceInfo device);

        void onScanEnd(List<DeviceInfo> devices);
    }
}
