package com.torsavel.postop.paitent.android.comm.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface.IRequestedOrientation;

/**
 * 横竖屏切换：start后按重力感应判断手机是竖着还是横着拿，朝向变了就通知页面；toggleScreen手动切换
 */
public class ScreenSwitchUtils implements SensorEventListener {

    private final SensorManager sensorManager;
    private Activity activity;
    private IRequestedOrientation orientationListener;
    private boolean isPortrait = true;

    public ScreenSwitchUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public ScreenSwitchUtils initOrientationChanged(IRequestedOrientation listener) {
        this.orientationListener = listener;
        return this;
    }

    public void start(Activity activity) {
        this.activity = activity;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    /** 在竖屏和横屏之间切换 */
    public void toggleScreen() {
        if (activity == null) {
            return;
        }
        isPortrait = !isPortrait;
        activity.setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        boolean portrait;
        if (Math.abs(y) > Math.abs(x) * 1.5f) {
            portrait = true;
        } else if (Math.abs(x) > Math.abs(y) * 1.5f) {
            portrait = false;
        } else {
            return;
        }
        if (portrait != isPortrait) {
            isPortrait = portrait;
            if (orientationListener != null) {
                orientationListener.setRequestedOrientation();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
