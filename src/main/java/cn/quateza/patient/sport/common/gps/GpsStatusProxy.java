package cn.quateza.patient.sport.common.gps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS状态代理: one registration with the LocationManager's satellite status for the whole app,
 * passed on to every GpsStatusListener added. A fix is lost when no satellite is used any more.
 */
public class GpsStatusProxy {
    private static GpsStatusProxy INSTANCE;

    private LocationManager mLocationManager;
    private List<GpsStatusListener> mListeners = new ArrayList<>();
    private boolean isRegistered;
    private boolean isFixed;
    private Object mCallback;

    private GpsStatusProxy(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GpsStatusProxy getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new GpsStatusProxy(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public void addListener(GpsStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(GpsStatusListener listener) {
        mListeners.remove(listener);
    }

    @SuppressLint("MissingPermission")
    public void register() {
        if (isRegistered || mLocationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GnssStatus.Callback callback = gnssCallback();
            mLocationManager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
            mCallback = callback;
        } else {
            GpsStatus.Listener listener = gpsListener();
            mLocationManager.addGpsStatusListener(listener);
            mCallback = listener;
        }
        isRegistered = true;
    }

    public void unRegister() {
        if (!isRegistered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mLocationManager.unregisterGnssStatusCallback((GnssStatus.Callback) mCallback);
        } else {
            mLocationManager.removeGpsStatusListener((GpsStatus.Listener) mCallback);
        }
        mCallback = null;
        isRegistered = false;
        isFixed = false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private GnssStatus.Callback gnssCallback() {
        return new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                onStart();
            }

            @Override
            public void onStopped() {
                onStop();
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                onFixed();
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                int inUse = 0;
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    if (status.usedInFix(i)) {
                        inUse++;
                    }
                }
                onSatellites(inUse, status.getSatelliteCount());
            }
        };
    }

    @SuppressLint("MissingPermission")
    private GpsStatus.Listener gpsListener() {
        return new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                if (event == GpsStatus.GPS_EVENT_STARTED) {
                    onStart();
                } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
                    onStop();
                } else if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
                    onFixed();
                } else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                    GpsStatus status = mLocationManager.getGpsStatus(null);
                    int inUse = 0;
                    int inView = 0;
                    for (GpsSatellite satellite : status.getSatellites()) {
                        inView++;
                        if (satellite.usedInFix()) {
                            inUse++;
                        }
                    }
                    onSatellites(inUse, inView);
                }
            }
        };
    }

    private void onStart() {
        for (GpsStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onStart();
        }
    }

    private void onStop() {
        isFixed = false;
        for (GpsStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onStop();
        }
    }

    private void onFixed() {
        if (isFixed) {
            return;
        }
        isFixed = true;
        for (GpsStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onFixed();
        }
    }

    private void onSatellites(int inUse, int inView) {
        boolean lost = isFixed && inUse == 0;
        boolean regained = !isFixed && inUse > 0;
        if (lost || regained) {
            isFixed = regained;
        }
        for (GpsStatusListener listener : new ArrayList<>(mListeners)) {
            if (lost) {
                listener.onUnFixed();
            }
            if (regained) {
                listener.onFixed();
            }
            listener.onSignalStrength(inUse, inView);
        }
    }
}
