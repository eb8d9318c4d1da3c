package cn.quateza.patient.sport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import cn.quateza.patient.map.service.LocationService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the sport screens need of the host besides the app: the location service bound as BleHost
 * binds the BLE one (Robolectric's bindService creates no service), the location permission the
 * user grants, GPS fixes from the phone's receiver (the LocationManager's GPS provider, which the
 * AMap location client listens to), and sounds and videos that play for a second each (the host
 * decodes no media).
 */
public final class SportHost {
    private SportHost() {
    }

    public static void start(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the Intent LocationHelper binds with
        Intent intent = new Intent("com.quateza.map.LocationService").setClass(app, LocationService.class);
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, LocationService.class), service.onBind(intent));
    }

    /** A GPS fix, then two seconds of the app's time (the location client's interval). */
    public static void gpsFix(Application app, double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
