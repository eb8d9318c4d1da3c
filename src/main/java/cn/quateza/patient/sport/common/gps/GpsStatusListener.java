/*
 * Callbacks for GPS fix gained or lost, start and stop, and signal strength readings.
 */
package cn.quateza.patient.sport.common.gps;

public interface GpsStatusListener {

    void onFixed();

    void onUnFixed();

    void onStart();

    void onStop();

    void onSignalStrength(int signal,int level);
}
