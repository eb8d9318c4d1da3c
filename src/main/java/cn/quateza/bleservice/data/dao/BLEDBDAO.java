/*
 * Reads and writes rows of the saved-device table through the shared database handle from
 * BLEDatabaseHelper, keyed by Bluetooth address. getDeviceByAddress rebuilds a DeviceInfo from a
 * stored row, and updataConnectedDevice either inserts a row for a new address or updates the
 * existing one. The application context is kept in a static field and passed on every database
 * call, so the singleton and any object built with the public constructor share it.
 */
package cn.quateza.bleservice.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.patient.resource.utils.LogHelper;

public class BLEDBDAO {

    private final static String TAG = BLEDBDAO.class.getSimpleName();
    /**
     * Static, so each construction replaces it for all instances; only the application context is
     * ever stored.
     */
    private static Context context;
    private static BLEDBDAO instance = null;

    public BLEDBDAO(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Builds the instance on the first call only; later calls return it and ignore ctx.
     */
    public synchronized static BLEDBDAO getInstance(Context ctx) {
        if (instance == null) {
            instance = new BLEDBDAO(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * 查询保存连接过的蓝牙数据
     */
    public BLEDeviceDomain getDeviceByAddress(@NonNull DeviceInfo deviceInfo) {
        BLEDeviceDomain domain = null;
        if (deviceInfo == null) {
            return null;
        }
        // Only the address from deviceInfo is used in the lookup. The columns come back in the
        // order listed, which the getString indexes below rely on, and only the first matching row
        // is read.
        Cursor cursor = BLEDatabaseHelper.getDBInstance(context).query(
                BLEDatabaseHelper.DEVICE_TABLE,
                new String[]{"deviceAddress", "deviceName", "type", "customName"},
                "deviceAddress = ?", new String[]{String.valueOf(deviceInfo.deviceAddress)}, null, null,
                null);
        // With no matching row domain stays null, so the caller gets null for both null input and
        // an unknown address.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                domain = new BLEDeviceDomain();
                String deviceAddress = cursor.getString(0);
                String deviceName = cursor.getString(1);
                String type = cursor.getString(2);
                String customName = cursor.getString(3);
                DeviceInfo device = new DeviceInfo(deviceName, deviceAddress, type);
                device.customName = customName;
                domain.device = device;

            }
            cursor.close();
        }
        return domain;
    }

    /**
     * 保存连接成功设备数据
     */
    public long updataConnectedDevice(@NonNull DeviceInfo deviceInfo) {
        // -1 means the input was rejected; otherwise it holds the row id from insert or the number
        // of rows changed by update.
        long result = -1;
        if (deviceInfo == null) {
            LogHelper.d(TAG, "updataConnectedDevice DeviceInfo is null");
            return result;
        }
        // Address and name are both required, so a device without a name is never stored.
        if (TextUtils.isEmpty(deviceInfo.deviceAddress) || TextUtils.isEmpty(deviceInfo.deviceName)) {
            return result;
        }

        // Stays empty unless a row with this address is found, which chooses insert or update
        // below.
        String tempDeviceAddress = "";
        ContentValues values;
        // 查询该用的手环编号是否在库中
        Cursor cursor = BLEDatabaseHelper.getDBInstance(context).query(
                BLEDatabaseHelper.DEVICE_TABLE, new String[]{"deviceAddress"},
                "deviceAddress = ?", new String[]{deviceInfo.deviceAddress}, null, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                tempDeviceAddress = cursor.getString(0);
            }
            cursor.close();
        }
        values = new ContentValues();
        values.put("deviceName", deviceInfo.deviceName);
        values.put("deviceAddress", deviceInfo.deviceAddress);
        // customName and type are only written when non-empty, so an update keeps any stored
        // values for them instead of clearing them.
        if (!TextUtils.isEmpty(deviceInfo.customName)) {
            values.put("customName", deviceInfo.customName);
        }
        if (!TextUtils.isEmpty(deviceInfo.deviceType)) {
            values.put("type", deviceInfo.deviceType);
        }

        if (TextUtils.isEmpty(tempDeviceAddress)) {
            result = BLEDatabaseHelper.getDBInstance(context).insert(BLEDatabaseHelper.DEVICE_TABLE, null,
                    values);
        } else {
            result = BLEDatabaseHelper.getDBInstance(context).update(BLEDatabaseHelper.DEVICE_TABLE, values,
                    "deviceAddress = ?", new String[]{deviceInfo.deviceAddress});
        }
        return result;
    }
}
