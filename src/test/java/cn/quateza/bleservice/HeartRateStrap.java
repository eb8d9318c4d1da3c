package cn.quateza.bleservice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * A BLE heart-rate strap played through Robolectric's Bluetooth shadows: it advertises the Heart
 * Rate service 0x180D under its name, offers Heart Rate (0x180D/0x2A37 with CCCD 0x2902) and Battery
 * (0x180F/0x2A19) on GATT, sends Heart Rate Measurement notifications and answers battery reads.
 * Link changes come from the strap's side only, as a radio would report them.
 */
public final class HeartRateStrap {
    public final BluetoothDevice device;
    private final String name;
    private final BluetoothGattCharacteristic hrm;
    private final BluetoothGattService[] services;
    private BluetoothGatt gatt;

    public HeartRateStrap(String address, String name, int batteryPercent) {
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        final BluetoothGattService heartRate = new BluetoothGattService(sig(0x180D), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        hrm = new BluetoothGattCharacteristic(sig(0x2A37), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        hrm.addDescriptor(new BluetoothGattDescriptor(sig(0x2902), BluetoothGattDescriptor.PERMISSION_WRITE));
        heartRate.addCharacteristic(hrm);
        final BluetoothGattService battery = new BluetoothGattService(sig(0x180F), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(sig(0x2A19),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(new byte[]{(byte) batteryPercent});
        battery.addCharacteristic(level);
        services = new BluetoothGattService[]{heartRate, battery};
        shadowOf(device).setGattConnectionInterceptor(g -> gatt = g);
    }

    /** One advert to every running LE scan: flags, the 16-bit service 0x180D, the complete local name. */
    public void advertise(int rssi) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 4 + 2 + n.length];
        System.arraycopy(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x0D, 0x18, (byte) (n.length + 1), 0x09}, 0, record, 0, 9);
        System.arraycopy(n, 0, record, 9, n.length);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, record);
        }
    }

    /** True once the app has opened a GATT connection to the strap. */
    public boolean isAsked() {
        return gatt != null;
    }

    /**
     * The link comes up; the app asks for discovery, which a radio answers later: the shadow
     * answers at once, so the services are offered only after the app's request.
     */
    public void linkUp() {
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        shadowOf(gatt).allowCharacteristicNotification(hrm);
        gatt.discoverServices();
    }

    public void linkLost() {
        callback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** A Heart Rate Measurement notification, 8-bit value format (flags bit 0 clear). */
    public void beat(int bpm) {
        notifyHrm(new byte[]{0x00, (byte) bpm});
    }

    /** A Heart Rate Measurement notification, 16-bit value format (flags bit 0 set), little endian. */
    public void beat16(int bpm) {
        notifyHrm(new byte[]{0x01, (byte) bpm, (byte) (bpm >> 8)});
    }

    private void notifyHrm(byte[] value) {
        hrm.setValue(value);
        callback().onCharacteristicChanged(gatt, hrm);
    }

    private BluetoothGattCallback callback() {
        return shadowOf(gatt).getGattCallback();
    }

    private static UUID sig(int assigned) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", assigned));
    }
}
