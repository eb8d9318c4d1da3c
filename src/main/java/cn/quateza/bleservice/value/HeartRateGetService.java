/*
 * Turns on heart-rate measurement notifications on a connected GATT and forwards the decoded
 * values. getService starts heartRateSchedule, which calls heartRate() and, if that fails, retries
 * on a Timer with a delay that grows by 200 ms from 0; once the delay passes 600 it reports
 * failure through getServiceCallback. Incoming characteristics are handed to readCharacteristic,
 * which routes battery and heart-rate values to the callback. The destroyed flag and the
 * synchronized methods keep destory from interleaving with a retry.
 */
package cn.quateza.bleservice.value;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import cn.quateza.bleservice.constant.BleDefinedUUIDs;
import cn.quateza.bleservice.data.BleGetValue;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HeartRateGetService extends BaseGetService {

    public static final String TAG = "HeartRateGetService";

    /**
     * Replaced on every retry, so at most one pending retry task exists at a time.
     */
    private Timer uiTimer = new Timer();//UI用资源

    /**
     * Checked at the start of each attempt, so a retry that fires after destory does nothing.
     */
    private boolean destroyed = false;


    public HeartRateGetService(BluetoothGatt gatt, GetValueCallback callback) {
        super(gatt, callback);
    }


    @Override
    public void getService() {
        heartRateSchedule(0);
    }

    /**
     * Synchronized with destory, so an attempt and teardown never run at the same time.
     */
    private synchronized void heartRateSchedule(final int schedule) {
        if (destroyed) {
            return;
        }
        boolean getHeartRateStatus = heartRate();
        // Worked trace when every attempt fails: schedule 0, 200, 400 and 600 each queue a retry
        // after 0, 200, 400 and 600 ms, then the attempt at 800 reports failure, for five attempts
        // over about 1.2 s. On success heartRate() has already reported the result and no retry is
        // queued.
        if (!getHeartRateStatus && schedule <= 600) {
            if (uiTimer != null) {
                // Cancelling the old timer before creating a new one stops its thread from
                // lingering; this also runs from inside that timer's own task.
                uiTimer.cancel();
                uiTimer = null;
            }
            uiTimer = new Timer();
            uiTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    heartRateSchedule(schedule + 200);

                }
            }, schedule);
        } else if (!getHeartRateStatus && schedule > 600) {


            // Reached only after the fifth failed attempt; the message is passed unchanged to
            // getServiceCallback.
            onReadCharacteristicResult(false, "获取心率失败");
            if (uiTimer != null) {
                uiTimer.cancel();
                uiTimer = null;
            }
        }
    }

    @Override
    protected void onReadCharacteristicResult(final boolean enable, final String info) {
        // callback is null after destory, so late results are dropped.
        if (callback != null) {
            callback.getServiceCallback(enable, info);
        }
    }

    @Override
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // BleGetValue decodes the raw characteristic; only the "BatteryLevel" and "HeartRate" keys
        // are forwarded, and failed decodes or other keys are ignored.
        BleGetValue.getValue(characteristic, new BleGetValue.GetValueCallbak() {
            @Override
            public void callback(String key, int value, boolean ifSuccess) {
                if (ifSuccess) {

                    switch (key) {
                        case "BatteryLevel":
                            if (callback != null) {
                                callback.getBatteryCallbak(value);
                            }
                            break;
                        case "HeartRate":
                            if(callback!=null){
                                // The timestamp is taken when the value arrives, not read from the
                                // device.
                                callback.getDataCallback(value, TimeUtil.getCurrentTime(BaseApplication.getAppContext()));
                            }

                            break;
                    }
                }
            }
        });
    }


    @Override
    public synchronized void destory() {
        // Set first, so a retry waiting on this monitor exits as soon as it gets in.
        destroyed = true;
        if (mGatt != null) {

            mGatt.disconnect();
            mGatt.close();

            // With mGatt nulled here, super.destory skips its own disconnect and close.
            mGatt = null;
        }
        if (uiTimer != null) {

            uiTimer.cancel();
            uiTimer = null;
        }

        // The base method then clears the callback.
        super.destory();
    }


    /**************************获取心率*****************************/


    public boolean heartRate() {
        LogHelper.e(TAG, "获取心率");
        boolean heartRate = false;
        // Requires mGatt to be non-null; heartRateSchedule only calls this before destory.
        BluetoothGattService mHeartRateService = mGatt.getService(BleDefinedUUIDs.Service.HEART_RATE);
        if (mHeartRateService != null) {
            BluetoothGattCharacteristic mHeartRateCharacteristic = mHeartRateService.getCharacteristic(
                    BleDefinedUUIDs.Characteristic.HEART_RATE_MEASUREMENT);
            if (mHeartRateCharacteristic != null) {
                // Enabling the notification locally only lets Android deliver it; writing the
                // client configuration descriptor below asks the peripheral to send it. A failure
                // here is logged and does not stop the attempt.
                boolean status = mGatt.setCharacteristicNotification(mHeartRateCharacteristic, true);
                if (!status) {
                    LogHelper.e(TAG, "设置心率通知失败");
                }
                BluetoothGattDescriptor descriptor = mHeartRateCharacteristic.getDescriptor(
                        BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mGatt.writeDescriptor(descriptor);
                    // True means the descriptor write was issued; its outcome arrives later
                    // through the GATT callback.
                    heartRate = true;
                    LogHelper.e(TAG, "获取心率成功");
                    onReadCharacteristicResult(true, "获取心率成功");
                } else {
                    LogHelper.e(TAG, "Could not get descriptor for characteristic! ");

                }

            } else {
                LogHelper.e(TAG, "找不到心率属性");

            }
        } else {
            LogHelper.e(TAG, "找不到心率特征");

        }
        return heartRate;
    }


}
