package cn.quateza.bleservice.data;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.quateza.bleservice.constant.BleDefinedUUIDs;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The values J13 rests on, as the strap sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class BleGetValueTest {

    /**
     * J13: a Heart Rate Measurement is read at offset 1, as UINT8 when flags bit 0 is clear and
     * as UINT16 (little endian) when it is set; fields after the value are ignored.
     */
    @Test
    public void heartRate_valueAtOffsetOneInBothFormats() {
        assertEquals("HeartRate 72", read(BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT, 0x10, 72, 0x00, 0x04));
        assertEquals("HeartRate 300", read(BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT, 0x01, 0x2C, 0x01));
    }

    /**
     * J12: the Battery Level is the first byte, in percent; other characteristics give no value.
     */
    @Test
    public void batteryLevel_firstByte_othersNoValue() {
        assertEquals("BatteryLevel 87", read(BleDefinedUUIDs.Characteristic.BATTERY_LEVEL, 87));
        assertEquals("null -1", read(BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG, 1));
    }

    private static String read(UUID uuid, int... bytes) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, 0, 0);
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        characteristic.setValue(value);
        final String[] result = new String[1];
        BleGetValue.getValue(characteristic, (name, v, success) -> result[0] = name + " " + v);
        return result[0];
    }
}
