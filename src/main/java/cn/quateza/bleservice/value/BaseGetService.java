/*
 * Abstract base for reading the data a BLE device pushes over a BluetoothGatt connection. The
 * static factory picks a concrete reader by checking which services the connected GATT exposes.
 * Subclasses start reading in getService, decode incoming characteristics in readCharacteristic,
 * and report values and outcomes through GetValueCallback. destory disconnects and closes the GATT
 * and drops the callback.
 */
package cn.quateza.bleservice.value;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.support.annotation.NonNull;

import cn.quateza.bleservice.constant.BleDefinedUUIDs;

import java.util.UUID;

/***********************************************************************************
 * <p>
 * 获取硬件传来的数据
 * 在外部判断设备型号，调用该方法获取硬件返回的数据
 */

public abstract class BaseGetService {

    protected BluetoothGatt mGatt;

    protected GetValueCallback callback;

    public BaseGetService(BluetoothGatt mGatt, GetValueCallback callback) {
        this.callback = callback;
        this.mGatt = mGatt;
    }

    /**
     * 根据BluetoothGatt匹配出对应设备
     */
    public static BaseGetService getGetServiceByUUID(UUID deviceType, @NonNull BluetoothGatt mGatt, @NonNull GetValueCallback callback) {
        // When the GATT has no heart-rate service this returns null, so callers must null-check
        // the result.
        if (mGatt.getService(BleDefinedUUIDs.Service.HEART_RATE) != null) {
            return new HeartRateGetService(mGatt, callback);
        }
        return null;
    }

    /**
     * 获取硬件传来的数据
     */
    public abstract void getService();

    /**
     * 读取特征的结果
     *
     * @param enable
     * @param info
     */
    protected abstract void onReadCharacteristicResult(boolean enable, String info);

    /**
     * 读取某个特征的值
     */
    public abstract void readCharacteristic(BluetoothGattCharacteristic characteristic);


    /**
     * 毁灭方法
     * 释放内存
     */
    public void destory() {

        if (mGatt != null) {

            // The link is disconnected before close releases the client, which cannot be reused
            // afterwards.
            mGatt.disconnect();
            mGatt.close();

        }

        if (callback != null) {

            // Once cleared, the subclasses' null checks on callback stop every later result from
            // being delivered.
            callback = null;
        }

    }

    /**
     * 硬件返回值回调
     */
    public interface GetValueCallback {

        void getDataCallback(int value, long time);

        /* 获取设备当前电池电量 (进度) */
        void getBatteryCallbak(int battery);

        /* 返回获取数据结果 */
        void getServiceCallback(boolean enable, String info);

    }
}
