/*
 * Runs an AMap location client inside a bound service and turns accepted fixes into a recorded
 * track for the current sport. Clients steer it through the binder (start or stop recording, tag,
 * mode) and through RxBus topics for interval, type and mode. Each fix passes a gate in
 * onLocationChanged (no error, a recording UUID in SharedPreferences, a stored start time) and
 * then a filter on accuracy and on distance from the last accepted point. Accepted fixes raise the
 * running distance, are posted on the event bus with derived speed, and are appended to the
 * sport's stored JSON track along with the distance.
 */
package cn.quateza.patient.map.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.map.ILocationInterface;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.quateza.patient.domainlib.other.map.EffectIntervalDomain;
import com.quateza.patient.domainlib.other.map.LocationDomain;
import com.quateza.patient.domainlib.other.map.NumDomain;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LocationService extends Service implements AMapLocationListener {
    private static final String TAG = "SHUKANG---LocationService--->";
    /**
     * Location interval of 2000 passed to setInterval until a location_interval event replaces it.
     */
    private static final long DEFAULT_TIME = 2 * 1000l;
    private static final int LOCATION_HIGH_ACCURACY = 0; // 高精度
    private static final int LOCATION_WIFI = 1; // 省电
    private static final int LOCATION_GPS = 2;// 仅GPS

    /**
     * SharedPreferences key holding the UUID of the sport being recorded; while it is empty,
     * onLocationChanged drops every fix.
     */
    public static final String SPORT_MAP_UUID = "SPORT_map_UUID";
    /**
     * Prefix joined with the sport UUID to form the key of that sport's tag.
     */
    public static final String SPORT_MAP_TAG = "SPORT_map_TAG_";
    private AMapLocationClient mLocationClient;
    private long mLocationTime = DEFAULT_TIME;
    private volatile int mLocationType = LOCATION_WIFI;
    private int mlocationMode = LOCATION_HIGH_ACCURACY;
    private AMapLocationClientOption mLocationOption;
    private String mUserId = "";
    private String mSportId;
    private int mTag;
    /**
     * Last accepted point; distances are measured from it, and while it is null the next valid fix
     * becomes the anchor without adding distance.
     */
    private LatLng mLastLatLng;
    /**
     * Running total of accepted steps in metres, each step truncated to an int; restored from
     * stored data in onBind and reset by stopRecordHR.
     */
    private int mDistance;
    /**
     * Recording start time loaded from SharedPreferences; -1 means not loaded, and fixes are
     * dropped while it stays -1.
     */
    private long startTime = -1;

    /**
     * Count of fixes accepted since the last stop, posted as a NumDomain after each one.
     */
    private int num;

    // 定位精度 半径
    private float mMaxAccuracy = 100.0000f;//用来过滤，半径至少得小于100米

    // 保存定位点，两个定位点之间最小距离的判断(如果定位精度比较高，可以设置的点越近)
    private float mMinDistanceBetweenPoints = 15.0000f;
    private float mMaxDistanceBetweenPoints = 100000.0000f;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Reads the type 6 record that saveDistance writes, so a new binding continues the stored
        // total; any stored value other than noValue must parse as an int.
        mSportId = intent.getStringExtra("SportId");
        if (mSportId != null) {
            String distance = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).
                    getData(mSportId, 6);
            if (!distance.equals("noValue"))
                mDistance = Integer.parseInt(distance);
        }
        // Location starts at bind time, before any recording; onLocationChanged discards fixes
        // until a recording UUID and start time exist.
        initLocation();
        updateLocationTime();
        updateLocationType();
        updateLocationMode();
        return mBinder;
    }

    private void updateLocationType() {
        RxBus.getInstanse().register("location_type").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof Integer) {
                    mLocationType = (int) o;
                }
            }
        });
    }

    private void updateLocationMode() {
        // Any event on this topic restarts the client through initLocation; a non-Integer event
        // reapplies the previous mode.
        RxBus.getInstanse().register("location_mode").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof Integer) {
                    mlocationMode = (int) o;
                }
                initLocation();
            }
        });
    }

    /**
     * Creates the client and option once and reapplies every setting on each call, which makes it
     * the restart path for mode changes. Mode 0 maps to high accuracy, 1 to battery saving, and
     * any other value, such as 2 or 5, to device sensors only.
     */
    private void initLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(LocationService.this);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(mlocationMode == LOCATION_HIGH_ACCURACY ?
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy :
                mlocationMode == LOCATION_WIFI ? AMapLocationClientOption.AMapLocationMode.Battery_Saving
                        : AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        mLocationOption.setInterval(mLocationTime);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(true);
        mLocationOption.setSensorEnable(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private void updateLocationTime() {
        // Only Integer events change the interval; with no client yet, initLocation builds one
        // that picks up the new mLocationTime, otherwise the option is updated and pushed to the
        // running client.
        RxBus.getInstanse().register("location_interval").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof Integer) {
                    mLocationTime = (int) o;
                    if (mLocationClient == null) {
                        initLocation();
                        return;
                    }
                    mLocationOption.setInterval(mLocationTime);
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.startLocation();//启动定位
                }
            }
        });

    }


    private final ILocationInterface.Stub mBinder = new ILocationInterface.Stub() {
        @Override
        public void startRecordHR(String id, int tag) throws RemoteException {
            // The UUID and tag are persisted because onLocationChanged gates on the stored UUID,
            // not on mSportId; startLocation resumes updates after a stop.
            mSportId = id;
            mTag = tag;
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_MAP_UUID, id);
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_MAP_TAG + id, tag);
            if (mLocationClient != null) {
                mLocationClient.startLocation();
            }
        }

        @Override
        public void stopRecordHR() throws RemoteException {
            if (mLocationClient != null) {
                // Clearing the stored UUID makes onLocationChanged ignore later fixes, and the tag
                // entry for that UUID is removed.
                mLocationClient.stopLocation();
            }
            String uuid = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_MAP_UUID, "");
            SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_MAP_TAG + uuid, -1);
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_MAP_UUID, "");
            SharedPreferencesUtil.removeSharedPreferences(BaseApplication.getAppContext(), SPORT_MAP_TAG + uuid);
            // Resets under the same monitor as the synchronized saveLocationInfo, so a fix being
            // processed never sees half-reset values; startTime -1 forces the next recording to
            // reload its start time.
            synchronized (LocationService.this) {
                startTime = -1;
                mDistance = 0;
                mLastLatLng = null;
                num = 0;
            }
        }

        @Override
        public void setRecordTag(int tag) throws RemoteException {

            // Ignored until a sport id is known from the bind intent or startRecordHR; the tag is
            // stored under that sport's key.
            if (!TextUtils.isEmpty(mSportId)) {
                mTag = tag;
                SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(), SPORT_MAP_TAG + mSportId, tag);
            }

        }

        @Override
        public void setGpsConfiguration(float maxAccuracyDistance, float minDistanceBetweenPoints,
                                        float maxDistanceBetweenPoints) throws RemoteException {
        }

        @Override
        public void setLocationMode(int locationMode) throws RemoteException {
            // Applies the new mode by rebuilding the options and restarting the client.
            mlocationMode = locationMode;
            initLocation();
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A non-zero AMap error code marks a failed fix, which is dropped.
        if (aMapLocation.getErrorCode() != 0) {
            return;
        }
        String uuid = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_MAP_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // The start time is read from the key STT_ plus the UUID only while unset (-1 or 0); once
        // loaded it is reused until stopRecordHR resets it.
        if (startTime == -1l || startTime == 0) {
            startTime = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), "STT_" + uuid, -1l);
        }
        if (startTime == -1) {
            return;
        }

        if (TextUtils.isEmpty(mUserId)) {
            mUserId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
        }
        LocationDomain locationDomain = new LocationDomain();
        locationDomain.speed = aMapLocation.getSpeed();
        locationDomain.longitude = aMapLocation.getLongitude();
        locationDomain.altitude = aMapLocation.getAltitude();
        locationDomain.latitude = aMapLocation.getLatitude();
        locationDomain.accuracy = aMapLocation.getAccuracy();
        locationDomain.angel = aMapLocation.getBearing();
        saveLocationInfo(locationDomain);
    }

    /**
     * Validation must come first because it advances mDistance and the anchor, so the stored
     * distance, the posts and the database writes all include this step; time is the elapsed value
     * since startTime.
     */
    private synchronized void saveLocationInfo(LocationDomain locationDomain) {
        if (isValidGpsData(locationDomain)) {
            locationDomain.beginTime = startTime;
            locationDomain.currentTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
            locationDomain.time = (int) (TimeUtil.getCurrentTime(BaseApplication.getAppContext()) - startTime);
            locationDomain.distance = mDistance;
            EventBusUtils.post(locationDomain);
            num += 1;
            EventBusUtils.post(new NumDomain(num));
            sendMessageUpdateActivity(locationDomain);
            saveLocationInfoToDb(locationDomain);
        }
    }

    /**
     * 判断GPS数据是否有效
     *
     * @return boolean
     */
    private boolean isValidGpsData(LocationDomain locationDomain) {
        if (isEffectAccuracy(locationDomain)) {
            return isEffectDistance(locationDomain);
        }
        return false;
    }

    /**
     * 定位误差比较小,说明数据有效
     *
     * @param locationDomain 定位点信息
     * @return boolean
     */
    private boolean isEffectAccuracy(LocationDomain locationDomain) {
        //if -- 超出定位精度就认为不是有效点
        //else -- 说明是有效点
        if (locationDomain.accuracy > mMaxAccuracy) {
            // An accuracy of exactly 100 still passes; only larger values are rejected.
            return false;
        } else {
            return true;
        }
    }

    /**
     * 两点间距离比较小,说明数据有效
     *
     * @return boolean
     */
    private boolean isEffectDistance(LocationDomain locationDomain) {
        //如果传入的位置点是有效的,那么local点就是有效的坐标点
        //否则,当前点无效
        if (mLastLatLng == null) {
            mLastLatLng = new LatLng(locationDomain.latitude, locationDomain.longitude);
        } else {
            LatLng local = new LatLng(locationDomain.latitude, locationDomain.longitude);
            // Measured from the last accepted point, not the last received one, so small jitter
            // does not move the anchor. Steps above 15 and up to 100000 are accepted: with two 10
            // m moves, the first (10) is rejected and the second, 20 from the anchor, adds 20.
            int x = (int) AMapUtils.calculateLineDistance(mLastLatLng, local);
            x = Math.abs(x);
            if (x > mMinDistanceBetweenPoints && x <= mMaxDistanceBetweenPoints) {
                mDistance += x;
                mLastLatLng = local;
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * 保存定位点的数据
     *
     * @param locationDomain 定位点的数据
     */
    private void saveLocationInfoToDb(LocationDomain locationDomain) {
        if (locationDomain == null) {
            return;
        }

        // Wrapped in a list so stringConcat serializes it as a one-element JSON array.
        List<LocationDomain> list = new ArrayList<>();
        list.add(locationDomain);

        /*==================================数据库存储====================================*/
        if (TextUtils.isEmpty(mSportId)) {
            // Falls back to the stored recording UUID; without either id the point is not stored.
            mSportId = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(), SPORT_MAP_UUID, "");
        }
        if (TextUtils.isEmpty(mSportId)) {
            return;
        }
        // Reads the sport's type 5 record, appends the point to its JSON value and writes the
        // whole record back, so each fix rewrites the full track; a missing record starts a new
        // one.
        BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).
                getCompleteData(mSportId, 5);
        if (baseDataDomain == null)
            baseDataDomain = new BaseDataDomain();

        String locationsJson = "";
        if (!TextUtils.isEmpty(baseDataDomain.value)) {
            locationsJson = stringConcat(baseDataDomain.value, list);
        } else
            locationsJson = stringConcat("", list);

        if (TextUtils.isEmpty(locationsJson))
            return;

        baseDataDomain.value = locationsJson;

        if (TextUtils.isEmpty(mUserId)) {
            mUserId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
        }

        baseDataDomain.userId = mUserId;
        baseDataDomain.sportId = mSportId;
        baseDataDomain.type = 5;
        SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).setData(baseDataDomain);
        saveDistance(mUserId, mSportId);
    }

    private void saveDistance(String userId, String mSportId) {
        /*==================================数据库存储====================================*/
        BaseDataDomain baseDataDomain = new BaseDataDomain();
        baseDataDomain.userId = userId;
        baseDataDomain.sportId = mSportId;
        baseDataDomain.type = 6;
        // Stores the running total as text in the type 6 record that onBind reads back on the next
        // binding.
        baseDataDomain.value = mDistance + "";
        SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).setData(baseDataDomain);
    }

    private void sendMessageUpdateActivity(LocationDomain locationDomain) {
        if (locationDomain != null) {
            int distance;
            // Totals under 10 m are reported as zero distance and therefore zero speed.
            if (mDistance < 10) {
                distance = 0;
            } else {
                distance = mDistance;
            }
            long currentTime = TimeUtil.getCurrentTime(this);
            // Average speed over the whole recording: 500 m after an elapsed value of 100000 gives
            // 3.6 * 500 * 1000 / 100000 = 18.0, and distance is reported as 500 / 1000 = 0.5.
            // Formatting with US symbols before parseFloat keeps the decimal separator a dot and
            // rounds both to two decimals.
            float speed = (float) (3.6 * distance * 1000.0 / (currentTime - startTime));
            DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

            EffectIntervalDomain domain = new EffectIntervalDomain(Float.parseFloat(df.format(speed)), Float.parseFloat(df.format(distance / 1000f)), locationDomain);
            EventBusUtils.post(domain);
        }
    }

    /**
     * 将自己的集合跟已经存在的集合组合
     *
     * @param sourceStr 最终保存的字符串
     * @param destList  要拼接的字符串
     * @return String
     */
    private String stringConcat(String sourceStr, Collection<LocationDomain> destList) {
        String destJson = "";
        if (destList == null || destList.size() == 0)
            destJson = "";
        else {
            destJson = GsonUtil.toJson(destList);
            if (!TextUtils.isEmpty(sourceStr) && !TextUtils.isEmpty(destJson)) {
                StringBuilder sb = new StringBuilder(sourceStr);
                // Splices two JSON arrays: a comma goes before the last character of sourceStr,
                // then destJson without its first and last characters, so [{A}] and [{B}] give
                // [{A},] and then [{A},{B}]. With an empty sourceStr the serialized list is
                // returned as it is.
                sb.insert(sb.length() - 1, ",");
                sb.insert(sb.length() - 1, destJson, 1, destJson.length() - 1);
                return sb.toString();
            }
        }
        return destJson;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the three RxBus topics subscribed in onBind and then releases the location
        // client.
        RxBus.getInstanse().unregister("location_interval");
        RxBus.getInstanse().unregister("location_type");
        RxBus.getInstanse().unregister("location_mode");
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
