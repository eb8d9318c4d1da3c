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

import com.amap.api.maps2d.MapsInitializer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the sport screens need of the host besides the app: the location service bound as BleHost
 * binds the BLE one (Robolectric's bindService creates no service), the location permission the
 * user grants, GPS fixes from the phone's receiver (the LocationManager's GPS provider, which the
 * AMap location client listens to), sounds and videos that play for a second each (the host
 * decodes no media), and the 2D map kept off the network.
 */
public final class SportHost {
    /** Every sound or video the app handed to a player, in order. */
    private static final List<DataSource> PLAYED = new ArrayList<>();
    private static long fixTime;

    private SportHost() {
    }

    /** True once the app handed this file to a player. */
    public static boolean played(File file) {
        return PLAYED.contains(DataSource.toDataSource(file.getAbsolutePath()));
    }

    public static void start(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // frames only as the clock moves: some screens draw or lay out again on every frame
        ShadowChoreographer.setPaused(true);
        // the 2D map fetches its tiles and checks its key on the map maker's servers: not from here
        MapsInitializer.setNetworkEnable(false);
        PLAYED.clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            PLAYED.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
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
        // a receiver reports a fix a second at most; the fixes' own times say so
        fixTime = Math.max(fixTime + 2000, System.currentTimeMillis());
        fix.setTime(fixTime);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
