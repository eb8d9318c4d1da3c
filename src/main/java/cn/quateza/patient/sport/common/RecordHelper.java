/*
 * Starts and stops a whole sport recording and keeps the current course and sport ids in
 * SharedPreferences. startRecord turns on keep-alive, BLE recording, heart-rate and calorie
 * caching, and location recording for one uuid and tag. stopRecord shuts these down, and the
 * heart-rate helper saves its record and ends its instance. The id getters return an empty string
 * when nothing is saved, and the clean methods write an empty string back.
 */
package cn.quateza.patient.sport.common;

import android.content.ComponentName;
import android.os.IBinder;

import cn.quateza.bleservice.BLEConnectionHelperV2;
import cn.quateza.patient.commonlib.common.KeepLiveHelper;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.map.LocationHelper;
import cn.quateza.patient.map.MyLocation;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.interf.OnServiceConnectListener;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;

import com.quateza.patient.domainlib.app.GpsConfiguration;

public class RecordHelper
{
    private static final String SPORTID = "sportid";
    private static final String COURSEID = "courseid";

    public static void saveCourse(String uuid)
    {
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                COURSEID, uuid);
    }

    public static String getCourse()
    {
        String sportString = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                COURSEID, "");
        return sportString;
    }

    public static void cleanCourse()
    {
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                COURSEID, "");
    }

    public static void saveSport(String uuid)
    {
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SPORTID, uuid);
    }

    public static String getSport()
    {
        String sportString = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                SPORTID, "");
        return sportString;
    }

    public static void cleanSport()
    {
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SPORTID, "");
        // Besides the sport id, this also clears stored sensor data through SensorDataDBDAO.
        SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).deleteSensorData();
    }

    public static void startRecord(final String uuid, final int tag)
    {
        KeepLiveHelper.startKeepLive(BaseApplication.getAppContext());
        BLEConnectionHelperV2.startRecord(uuid, tag);
        // startRecord runs first because it resets the stored calorie total to 0; the calorie
        // helper created next then adds onto that total.
        HeartRateCacheHelper.getInstance().startRecord(TimeUtil.getCurrentTime(BaseApplication.getAppContext()), uuid);
        HeartRateCacheHelper.getInstance().startSaveCalorie(DataComm.getUserDomain(BaseApplication.getAppContext()));
        // Location recording needs the bound service. When it is not bound yet, recording and GPS
        // settings are applied in onServiceConnected; otherwise they are applied right away.
        if (MyLocation.getInstance().getLocationService() == null)
        {
            MyLocation.getInstance().initLocation(BaseApplication.getAppContext(), uuid, new OnServiceConnectListener()
            {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    LocationHelper.startRecord(uuid, tag);
                    GpsConfiguration configuration = DataComm.getHomeDomain().gpsConfiguration;
                    // GPS limits are set only when the home data carries a configuration.
                    if (configuration != null)
                    {
                        LocationHelper.setGpsConfiguration(configuration.maxAccuracyDistance, configuration.minDistanceBetweenPoints, configuration.maxDistanceBetweenPoints);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name)
                {

                }
            });
        }
        else
        {
            LocationHelper.startRecord(uuid, tag);
            GpsConfiguration configuration = DataComm.getHomeDomain().gpsConfiguration;
            if (configuration != null)
            {
                LocationHelper.setGpsConfiguration(configuration.maxAccuracyDistance, configuration.minDistanceBetweenPoints, configuration.maxDistanceBetweenPoints);
            }
        }
    }

    public static void stopRecord()
    {
        KeepLiveHelper.stopKeepLive(BaseApplication.getAppContext());
        BLEConnectionHelperV2.stopRecord();
        // Ends the heart-rate recording at the current time; the helper saves its last points, and
        // the next getInstance gives a new one.
        HeartRateCacheHelper.getInstance().stop(TimeUtil.getCurrentTime(BaseApplication.getAppContext()));
        LocationHelper.stopRecord();
        // Location recording is stopped before the service is unbound.
        MyLocation.getInstance().unBindService();
    }

    public void setRecordTag(int tag)
    {
        // Sends the same tag to both BLE and location recording.
        BLEConnectionHelperV2.setRecordTag(tag);
        LocationHelper.setRecordTag(tag);
    }
}
