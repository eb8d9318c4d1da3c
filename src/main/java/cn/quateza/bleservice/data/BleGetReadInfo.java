/*
 * Polls a connected GATT peripheral's battery level: getInfo replaces any running timer with a new
 * one that requests a battery read shortly after start and then every five minutes. Reads are
 * asynchronous, so values come back through the gatt's own callback. destory disconnects and
 * closes the gatt and stops polling; it and getBattery share this instance's lock.
 */
package cn.quateza.bleservice.data;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import cn.quateza.bleservice.constant.BleDefinedUUIDs;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleGetReadInfo {
	private Timer uiTimer;
	private TimerTask uiTimerTask;
	private BluetoothGatt gatt;
	
	public BleGetReadInfo(BluetoothGatt gatt) {
		this.gatt = gatt;
	}
	
	public void getInfo() {
		closeReadInfo();
		
		getReadInfoSchedule();
	}
	
	private void getReadInfoSchedule() {
		if (uiTimer != null) {
			if (uiTimerTask != null) {
				uiTimerTask.cancel();
			}
			uiTimer.cancel();
			uiTimer = null;
		}
		uiTimer = new Timer();
		uiTimerTask = new TimerTask() {
			@Override
			public void run() {
				getBattery();
			}
		};
		// The first read comes after 200 ms, then every 5 * 60 * 1000 = 300000 ms, which is five
		// minutes.
		uiTimer.schedule(uiTimerTask, 200, 5 * 60 * 1000);
	}
	
	/**获取电池电量*/
	private synchronized void getBattery() {
		// Sharing the lock with destory keeps gatt from being closed and nulled between the null
		// check and readCharacteristic.
		if (gatt != null) {
			BluetoothGattService batteryService = gatt.getService(BleDefinedUUIDs.Service.BATTERY);
			if (batteryService != null) {
				BluetoothGattCharacteristic mBatteryLevelCharacteristic = 
						batteryService.getCharacteristic(BleDefinedUUIDs.Characteristic.BATTERY_LEVEL);
				if (gatt != null && mBatteryLevelCharacteristic != null) {
					gatt.readCharacteristic(mBatteryLevelCharacteristic);
				}
			}
		}
	}
	
	/**获取设备型号*/
	private void getDevice(int delay) {
		// Reads each manufacturer characteristic on its own delay, 200 ms apart: a delay of 0 with
		// three characteristics gives reads at 0, 200 and 400 ms.
		if (gatt != null) {
			BluetoothGattService manifacture = gatt.getService(BleDefinedUUIDs.Service.MANUFACTURER);
			List<BluetoothGattCharacteristic> characteristicList = manifacture.getCharacteristics();
			for(final BluetoothGattCharacteristic characteristic : characteristicList) {
				uiTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						gatt.readCharacteristic(characteristic);
					}
				}, delay);
				delay += 200;
			}
		}
	}
	
	public void closeReadInfo() {
		if (uiTimer != null) {
			if (uiTimerTask != null) {
				uiTimerTask.cancel();
			}
			uiTimer.cancel();
			uiTimer = null;
		}
	}

	public synchronized void destory() {
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		closeReadInfo();
	}
}
