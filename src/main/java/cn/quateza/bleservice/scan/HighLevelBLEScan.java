/*
 * Implements the scanner with classic Bluetooth discovery: startDiscovery triggers ACTION_FOUND
 * broadcasts, which a receiver registered at construction turns into onDeviceFind calls. The uuids
 * argument is not used, and onDestory must be given the same context so it can unregister the
 * receiver.
 */
package cn.quateza.bleservice.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import java.util.UUID;

@TargetApi(18)
public class HighLevelBLEScan extends BaseBLEScan {
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices keep this sentinel rssi and a null broadcast name; onDeviceFind
                // still takes the name from the device itself.
                int rssi = -10000;
                String deviceName = null;

                ParcelUuid pUuid = intent.getParcelableExtra(BluetoothDevice.EXTRA_UUID); // Extract the UUID

                //获取RSSI信息,a little time for new device has data.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // The framework sends RSSI as a short extra, which is widened here to int.
                    rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                    deviceName = device.getName();
                }

                //call the back
                onDeviceFind(device, rssi, deviceName, pUuid != null ? pUuid.getUuid() : null);
            }
        }
    };

    @Override
    protected void startScanDevice(UUID[] uuids) {
        // Failures are printed and swallowed, so a failed start still leaves the base class timer
        // running.
        try {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.startDiscovery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void stopScanDevice() {
        try {
            if (bluetoothAdapter != null)
            bluetoothAdapter.cancelDiscovery();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestory(Context context) {
         context.unregisterReceiver(mReceiver);
    }

    /**
     * The receiver field is initialised before this constructor body runs, so registering it here
     * is valid.
     */
    protected HighLevelBLEScan(Context context) {
        super(context);
        registerReceiver(context);
    }

    private void registerReceiver(Context context) {
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(mReceiver, filter);

    }
}
