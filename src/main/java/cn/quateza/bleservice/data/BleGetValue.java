/*
 * Decodes a characteristic's raw bytes according to its UUID and reports the result through a
 * callback. Heart-rate measurement and battery level are parsed, and any other UUID produces a
 * failure callback. A null callback means values are decoded and discarded.
 */
package cn.quateza.bleservice.data;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;

import cn.quateza.bleservice.constant.BleDefinedUUIDs;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleGetValue {
	public interface GetValueCallbak {
		/**
		 * 
		 * @param name 标识具体的info
		 */
		void callback(String name, int value, boolean success);
	}
	
	/**
	 * Names handed to the callback; getValue produces only HeartRate and BatteryLevel.
	 */
	public static final String HeartRate = "HeartRate";
	public static final String EnergyExpend = "EnergyExpend";
	public static final String RRInterval = "RRInterval";
	public static final String BatteryLevel = "BatteryLevel";
	
	public static void getValue(BluetoothGattCharacteristic characteristic, GetValueCallbak callbak) {
		UUID uuid = characteristic.getUuid();
		if (uuid.equals(BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT)) {
			getHeartRate(characteristic, callbak);
		} else if (uuid.equals(BleDefinedUUIDs.Characteristic.BATTERY_LEVEL)) {
			getBattery(characteristic, callbak);
		} else if (null != callbak) {
			// Failure is signalled with a null name and -1.
			callbak.callback(null, -1, false);
		}
		
	}
	
	private static void getHeartRate(BluetoothGattCharacteristic characteristic, GetValueCallbak callbak) {
		int format;

		// 标志位第0位决定心率是8位还是16位
		int value = characteristic.getValue()[0];
		// Only bit 0 of the flags byte counts: bytes 01 2C 01 give flags 0x01, so UINT16
		// little-endian 0x012C = 300, while bytes 00 48 give UINT8 72.
		if ((value & 0x01) == 1){
			format = BluetoothGattCharacteristic.FORMAT_UINT16;
		}
		else {
			format = BluetoothGattCharacteristic.FORMAT_UINT8;
		}

		// Bit 0 set reads UINT16, clear reads UINT8; either way the value starts at offset 1,
		// right after the flags byte.
		int heartRate = characteristic.getIntValue(format, 1);
		if (null != callbak) {
			callbak.callback(HeartRate, heartRate, true);
		}
	}
	
	private static void getBattery(BluetoothGattCharacteristic characteristic, GetValueCallbak callbak) {
		// Battery level is a single unsigned byte at offset 0, so a byte of 0x64 reports 100.
		int format = BluetoothGattCharacteristic.FORMAT_UINT8;
		int offset = 0;
		int percent = characteristic.getIntValue(format, offset);
		if (null != callbak) {
			callbak.callback(BatteryLevel, percent, true);
		}
	}
}
