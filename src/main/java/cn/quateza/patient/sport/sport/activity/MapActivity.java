/*
 * Shows the running exercise session on an AMap 2D map: the stored track plus cached points are
 * loaded once, thinned and drawn as a polyline with a start marker, and a marker and accuracy
 * circle show the latest position. Event bus handlers keep the heart rate, calories, timers,
 * distance and speed updated. Each live location is appended only after the first load has
 * finished, so it always lands after the stored history in the same point list. Today's goal type
 * from SportComm decides which text views show which value. initData runs only once the map is
 * visible, either at once or after the reveal animation, and the map view, sensor helper and GPS
 * proxy follow the activity lifecycle.
 */
package cn.quateza.patient.sport.sport.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.bleservice.common.event.EffectTimeChangeEvent;
import cn.quateza.bleservice.common.event.TimeChangeEvent;
import cn.quateza.patient.commonlib.base.BaseActivity;
import cn.quateza.patient.commonlib.common.GuiUtils;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.commonlib.common.douglas.Douglas;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.map.cache.LruLocationCache;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.StatusBarUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.resource.utils.UnitUtil;
import cn.quateza.patient.resource.utils.ViewUtil;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.common.SensorEventHelper;
import cn.quateza.patient.sport.common.SportComm;
import cn.quateza.patient.sport.common.gps.GpsStatusListener;
import cn.quateza.patient.sport.common.gps.GpsStatusProxy;
import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;
import cn.quateza.patient.sport.sport.event.BleChangeEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.other.map.EffectIntervalDomain;
import com.quateza.patient.domainlib.other.map.LocationDomain;
import com.quateza.patient.domainlib.sport.SportHomeDomain;
import com.quateza.patient.domainlib.sport.SportTodayTargetDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Opened through ARouter by this path; callers may pass distance, speed and effective time as
 * EXTRA_FLAG1, EXTRA_FLAG2 and EXTRA_FLAG3.
 */
@Route(path = "/sport/map")
public class MapActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Outline and fill colours of the accuracy circle drawn around the current-position marker.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Used as an exception message and compared by value in onError, so it works as a marker for
     * "no track data" and picks the toast; changing it in only one place breaks that match.
     */
    private static final String DATA_BASE_NULL = "暂无定位数据";
    @BindView(R.id.ll_parent)
    View ll_parent;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    private AMap aMap;
    @BindView(R.id.map)
    MapView mapView;
    private SportTodayTargetDomain todaySportTarget;
    private long sportEffectCount;
    /**
     * Every point drawn on the map: the thinned stored track first, then each live point. It must
     * stay an ArrayList, because drawSportLine casts it to one.
     */
    private List<LatLng> mLatLngs = new ArrayList<>();
    /**
     * Written on the io thread while the track loads and read on the main thread in onNext, hence
     * volatile.
     */
    private volatile float mInitAccuracy;
    private Circle mCircle;
    private Marker mLocMarker;
    private SensorEventHelper mSensorHelper;
    /**
     * Set once the first track load ends, whether it succeeded or failed; live locations wait on
     * this flag in checkLoadLocalDataFinish.
     */
    private boolean isGetDataSuccess;
    /**
     * Makes the camera fit the points only once on its own, so later live points don't keep moving
     * the view.
     */
    private boolean isZoomToSpan;
    /**
     * -1 means the intent gave no value; initDistanceAndSpeed then reads both values from the
     * database.
     */
    private float mDistance = -1;
    private float mSpeed = -1;
    private Polyline mPolyline;

    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_gps)
    TextView tvGps;
    @BindView(R.id.tv_heart_rate)
    TextView tvHeartRate;
    @BindView(R.id.tv_main_key)
    TextView tvMainKey;
    @BindView(R.id.tv_main_value)
    TextView tvMainValue;
    @BindView(R.id.tv_value1)
    TextView tvValue1;
    @BindView(R.id.tv_key1)
    TextView tvKey1;
    @BindView(R.id.tv_value2)
    TextView tvValue2;
    @BindView(R.id.tv_key2)
    TextView tvKey2;
    @BindView(R.id.iv_flex)
    ImageView ivFlex;
    @BindView(R.id.cb_change_type)
    CheckBox cbChangeType;

    /**
     * Turns GPS satellite counts into a signal level for tvGps; removed and nulled in onDestroy.
     */
    private GpsStatusListener listener = new GpsStatusListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            detectGpsSignalStrength(-1);
        }

        @Override
        public void onFixed() {

        }

        @Override
        public void onUnFixed() {

        }

        // Counts satellites in use: 0 to 4 gives level 1, 5 to 7 gives level 2, 8 or more gives
        // level 3. For example, 6 in use shows the two-bar icon.
        @Override
        public void onSignalStrength(int inUse, int inView) {
            if (inUse <= 4) {
                detectGpsSignalStrength(1);
            } else if (inUse <= 7) {
                detectGpsSignalStrength(2);
            } else {
                detectGpsSignalStrength(3);
            }
        }
    };

    @Override
    protected boolean initEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sport_activity_map;
    }

    /**
     * On Lollipop and later the map stays hidden and initData waits for the reveal animation to
     * finish; on older versions the map is shown and the data loaded at once.
     */
    @Override
    public void initView() {
        StatusBarUtil.setColor(this, Color.parseColor("#29242B"), 242);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mapView.setVisibility(View.INVISIBLE);
            // Posted so the reveal starts after layout, when iv_right has a width to use as the
            // reveal centre.
            ll_parent.post(new Runnable() {
                @Override
                public void run() {
                    animateRevealShow();
                }
            });
        } else {
            mapView.setVisibility(View.VISIBLE);
            initData();
        }
    }

    /**
     * Runs once the map is visible, so the map has a size when the track is drawn and the camera
     * fitted.
     */
    private void initData() {
        // Keeps a goal that is already set, so SportComm is read only when none is held.
        if (todaySportTarget == null) {
            SportHomeDomain sportHomeDomain = SportComm.getHomeDomain();
            todaySportTarget = sportHomeDomain.todaySportTarget;
        }
        // Defaults of -1 and 0 mark "not passed"; initDistanceAndSpeed and initSportEffectTime
        // then fall back to the database.
        mDistance = getIntent().getFloatExtra("EXTRA_FLAG1", -1);
        mSpeed = getIntent().getFloatExtra("EXTRA_FLAG2", -1);
        sportEffectCount = getIntent().getLongExtra("EXTRA_FLAG3", 0);
        // postType 3 with a null status shows the gray "--" heart state until a real heart-rate
        // event comes in.
        detectHeartRateChange(new BleChangeEvent(3, null, 0, null));
        String sportId = RecordHelper.getSport();
        getLocationInfo(sportId);
        //字体
        setTextFont();
        //地图类型切换
        cbChangeType.setOnCheckedChangeListener(this);
        //iv响应
        initListener();
        // Registers the GPS proxy; onDestroy unregisters it.
        initGpsListener();
        // Must run before the three init calls after it: it sets the labels and zero values for
        // this goal type, and they then overwrite those values with real ones. If the order were
        // reversed, the zeros would hide the real values.
        initTarget(todaySportTarget.goalType);
        initSportEffectTime();
        initCalorieData();
        initDistanceAndSpeed();
    }

    /**
     * Loads the stored track on the io thread, merges it with the cached points, thins it and
     * draws it on the main thread. A null sport id fails with the DATA_BASE_NULL message, and only
     * that message shows a toast in onError.
     */
    private void getLocationInfo(final String sportId) {
        mRxManager.add(Observable.create(new Action1<Emitter<BaseDataDomain>>() {

            @Override
            public void call(Emitter<BaseDataDomain> emitter) {
                if (sportId == null) {
                    emitter.onError(new Exception(DATA_BASE_NULL));
                    return;
                }
                // Reads the stored record with code 5, whose value getLocationInfoFromDb parses as
                // a JSON list of LocationDomain.
                BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 5);
                emitter.onNext(baseDataDomain);
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(Schedulers.io())
                .flatMap(new Func1<BaseDataDomain, Observable<List<LocationDomain>>>() {
                    @Override
                    public Observable<List<LocationDomain>> call(BaseDataDomain baseDataDomain) {
                        return getLocationInfoFromDBAndCache(baseDataDomain);
                    }
                }).map(new Func1<List<LocationDomain>, List<LatLng>>() {
                    @Override
                    public List<LatLng> call(List<LocationDomain> locationDomains) {
                        // The list can't be empty here, because getLocationInfoFromDBAndCache
                        // turns an empty list into an error. The last point's accuracy becomes the
                        // radius of the first circle.
                        int lastNum = locationDomains.size() - 1;
                        mInitAccuracy = locationDomains.get(lastNum).accuracy;
                        return exchangeLocationInfoToLatLng(locationDomains);
                    }
                }).map(new Func1<List<LatLng>, List<LatLng>>() {
                    @Override
                    public List<LatLng> call(List<LatLng> latLngs) {
                        // Thins the track with the Douglas compressor at tolerance 5.0 before
                        // drawing. The cast works because exchangeLocationInfoToLatLng builds an
                        // ArrayList.
                        return new Douglas((ArrayList<LatLng>) latLngs, 5.0).compress();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LatLng>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error sets isGetDataSuccess, so checkLoadLocalDataFinish stops
                        // waiting. Only the no-data error shows a toast.
                        if (DATA_BASE_NULL.equals(e.getMessage())) {
                            ToastUtil.showTost(ct, "暂无位置信息");
                        }
                        isGetDataSuccess = true;
                    }

                    @Override
                    public void onNext(List<LatLng> latLngs) {
                        // An empty result after thinning is handled like the no-data error, which
                        // also sets isGetDataSuccess so live points stop waiting.
                        if (latLngs == null || latLngs.isEmpty()) {
                            onError(new Exception(DATA_BASE_NULL));
                            return;
                        }
                        int size = latLngs.size();
                        // A start marker is placed only when there are at least two points; a
                        // single point gets only the position marker.
                        if (size > 1) {
                            addStartMarker(latLngs.get(0));
                        }

                        mLatLngs.addAll(latLngs);
                        // Set before the marker and zoom calls, so any live point waiting in
                        // checkLoadLocalDataFinish is let through on a later poll.
                        isGetDataSuccess = true;
                        addMarkerAndCircle(latLngs.get(latLngs.size() - 1), mInitAccuracy);
                        zoomToSpan(latLngs);
                        // Stops checkLoadLocalDataFinish from fitting the camera again when the
                        // first live point arrives.
                        isZoomToSpan = true;
                        drawSportLine((ArrayList<LatLng>) latLngs);
                    }
                }));

    }

    /**
     * Puts the database points first and then every point still in the shared LRU cache, in the
     * cache's own snapshot order. Both sources empty gives the DATA_BASE_NULL error instead of an
     * empty list.
     */
    private Observable<List<LocationDomain>> getLocationInfoFromDBAndCache(BaseDataDomain baseDataDomain) {
        LruCache<String, LocationDomain> cache = LruLocationCache.getInstance().getCache();
        List<LocationDomain> domains = new ArrayList<>();
        // A null domain, a null value and an empty string all skip parsing.
        if (baseDataDomain != null && baseDataDomain.value != null && (!"".equals(baseDataDomain.value))) {
            domains.addAll(getLocationInfoFromDb(baseDataDomain.value));
        }
        if (cache != null && cache.size() > 0) {
            domains.addAll(cache.snapshot().values());
        }
        return domains.isEmpty() ? Observable.<List<LocationDomain>>error(new Exception(DATA_BASE_NULL)) :
                Observable.just(domains);

    }

    private List<LocationDomain> getLocationInfoFromDb(String value) {
        List<LocationDomain> domains = new ArrayList<>();
        // A null or empty parse result adds nothing, so a bad value gives an empty list and no
        // exception here.
        List<LocationDomain> list = GsonUtil.toList(value, new TypeToken<List<LocationDomain>>() {
        }.getType());
        if (list != null && (!list.isEmpty())) {
            domains.addAll(list);
        }
        return domains;
    }

    /**
     * Returns an empty ArrayList for null or empty input. Accuracy is dropped here, which is why
     * it is read before this step.
     */
    private List<LatLng> exchangeLocationInfoToLatLng(List<LocationDomain> infos) {
        List<LatLng> latLngs = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            return latLngs;
        }
        for (LocationDomain domain : infos) {
            LatLng latLng = new LatLng(domain.latitude, domain.longitude);
            latLngs.add(latLng);
        }
        return latLngs;
    }

    /**
     * Redraws the whole track each time: the old polyline is removed first so only one track line
     * is ever on the map.
     */
    private void drawSportLine(ArrayList<LatLng> latLngs) {
        removeTrail();
        List<Point> points = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            points.add(aMap.getProjection().toScreenLocation(latLng));
        }
        // Width is 6 dp converted to pixels for this screen.
        mPolyline = aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).
                width(ViewUtil.dip2Px(ct, 6)).color(Color
                .parseColor("#00ff42")));
    }

    private void removeTrail() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
    }

    /**
     * Fits the camera to every point given, inside a box of screen width by screen height minus
     * 170 dp, with 16 dp padding. The height cut keeps the track above the panel area of the
     * layout.
     */
    private void zoomToSpan(List<LatLng> latLngs) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            b.include(latLng);
        }
        LatLngBounds bounds = b.build();
        int top_padding = ViewUtil.dip2Px(ct, 16);
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, ViewUtil.getWidth(this), ViewUtil.getHeight(this) - ViewUtil.dip2Px(ct, 170), top_padding));
    }

    /**
     * Registering the proxy and adding the listener are undone in onDestroy in the reverse order.
     */
    private void initGpsListener() {
        GpsStatusProxy proxy = GpsStatusProxy.getInstance(BaseApplication.getAppContext());
        proxy.register();
        proxy.addListener(listener);
    }

    /**
     * Goal 1 shows effective time as the main value, calories and km below. Goal 2 shows calories
     * as main, effective time and km below. Goal 3 shows km as main, average speed in km/h and
     * exercise time below. Any other value shows exercise time as main, km and average speed
     * below. The event handlers fill these same slots by the same goal type.
     */
    private void initTarget(int targetType) {
        if (targetType == 1) {
            tvKey1.setText("卡路里(大卡)");
            tvKey2.setText("公里");
            tvMainKey.setText("有效时长");
            tvMainValue.setText("00:00:00");
        } else if (targetType == 2) {
            tvKey1.setText("有效时长");
            tvKey2.setText("公里");
            tvMainKey.setText("卡路里(大卡)");
            tvMainValue.setText("0");
        } else if (targetType == 3) {
            tvKey1.setText("平均速度(公里/小时)");
            tvKey2.setText("运动时长");
            tvMainKey.setText("公里");
            tvMainValue.setText("0.0");
        } else {
            tvKey1.setText("公里");
            tvKey2.setText("平均速度(公里/小时)");
            tvMainKey.setText("运动时长");
            tvMainValue.setText("00:00:00");
        }
    }

    /**
     * A count of 0 from the intent leads to a read of database record 2. If that record is
     * missing, the method returns and the zero value from initTarget stays.
     */
    private void initSportEffectTime() {
        if (sportEffectCount == 0) {
            BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).
                    getCompleteData(RecordHelper.getSport(), 2);
            if (baseDataDomain == null) {
                return;
            }
            // The stored value is parsed as a long of milliseconds and sent through the same
            // handler that live events use.
            sportEffectCount = Long.parseLong(baseDataDomain.value);
        }
        onEffectTimeChangeEvent(new EffectTimeChangeEvent(sportEffectCount));
    }

    /**
     * Record 4 holds the calorie total as an integer string; a missing record shows 0 through the
     * same event handler.
     */
    private void initCalorieData() {
        BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).
                getCompleteData(RecordHelper.getSport(), 4);
        if (baseDataDomain == null) {
            onCalorieChangeEvent(new CalorieChangeEvent(0));
        } else {
            int calorieValue = Integer.parseInt(baseDataDomain.value);
            onCalorieChangeEvent(new CalorieChangeEvent(calorieValue));
        }
    }

    /**
     * When either intent value is missing, both are recomputed from record 6 (distance in meters)
     * and record 3 (time in milliseconds). If either record is missing, zeros are shown.
     */
    private void initDistanceAndSpeed() {
        if (mDistance == -1 || mSpeed == -1) {
            BaseDataDomain baseDataDomain = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).
                    getCompleteData(RecordHelper.getSport(), 6);
            BaseDataDomain baseDataDomain1 = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).
                    getCompleteData(RecordHelper.getSport(), 3);
            if (baseDataDomain1 == null || baseDataDomain == null) {
                updateSpeedAndDistance(new EffectIntervalDomain(0, 0, null));
                return;
            }
            int distanceMeter = Integer.parseInt(baseDataDomain.value);
            // Converts milliseconds to whole seconds by integer division, so a value of 999 ms
            // gives 0.
            int timeSec = (int) (Long.parseLong(baseDataDomain1.value) / 1000);
            // With no whole second of time the speed can't be divided out, so speed 0 is shown
            // with the distance converted to km.
            if (timeSec == 0) {
                updateSpeedAndDistance(new EffectIntervalDomain(0, UnitUtil.meterToKMFloat(distanceMeter), null));
                return;
            }
            if (timeSec == 0) {
                return;
            }
            // Meters per second times 3.6 gives km/h. For example, 1500 m over 600000 ms gives 600
            // s, and 3.6 × 1500 / 600 = 9.0 km/h.
            mSpeed = UnitUtil.decimalFormat00(3.6f * distanceMeter / timeSec);
            mDistance = UnitUtil.meterToKMFloat(distanceMeter);
        }
        updateSpeedAndDistance(new EffectIntervalDomain(mSpeed, mDistance, null));
    }


    /**
     * The flex button closes the screen with the hide animation on Lollipop and later, or with a
     * plain back press on older versions. The location button refits the camera to the whole
     * track.
     */
    private void initListener() {
        ivFlex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animateRevealHide();
                } else {
                    MapActivity.super.onBackPressed();
                }
            }
        });
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomToSpan(mLatLngs);
            }
        });
    }

    /**
     * The map is fetched and set up only once; a sensor helper is then created and its sensor
     * listener registered.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        mSensorHelper = new SensorEventHelper(this);
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }

    }

    /**
     * Enables pan and zoom gestures and hides the compass, zoom buttons and my-location button, so
     * iv_location is the only control that recentres the map.
     */
    private void setUpMap() {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setMyLocationButtonEnabled(false);
        mUiSettings.setZoomPosition(18);

    }

    @Override
    public void initPresenter() {

    }


    /**
     * Exercise time shows as the main value for the default goal type 4 and as the second value
     * for goal 3; other goals ignore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChangeEvent(TimeChangeEvent event) {
        LogHelper.d("RunningPresenter", "TimeChangeEvent.value" + event.value);
        int type = getTargetType();
        // Milliseconds become whole seconds before formatting; for example, 65000 becomes 65 and
        // is shown in the time format.
        int currTotalUnitSec = Math.round(event.value / 1000);
        if (type == 4) {
            tvMainValue.setText(TimeUtil.secondToMins2(currTotalUnitSec));
        } else if (type == 3) {
            tvValue2.setText(TimeUtil.secondToMins2(currTotalUnitSec));
        }

    }

    /**
     * Calories go to the first value slot for goal 1 and to the main value for goal 2; goals 3 and
     * 4 don't show calories.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalorieChangeEvent(CalorieChangeEvent event) {
        int type = getTargetType();
        if (type == 1) {
            tvValue1.setText(event.value + "");
        } else if (type == 2) {
            tvMainValue.setText(event.value + "");
        }
    }

    /**
     * Effective time is the main value for goal 1 and the first value for goal 2, matching the
     * labels set by initTarget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEffectTimeChangeEvent(EffectTimeChangeEvent event) {
        int type = getTargetType();
        int currTotalUnitSec = Math.round(event.value / 1000);
        if (type == 1) {
            tvMainValue.setText(TimeUtil.secondToMins2(currTotalUnitSec));
        } else if (type == 2) {
            tvValue1.setText(TimeUtil.secondToMins2(currTotalUnitSec));
        }
    }

    private int getTargetType() {
        return todaySportTarget.goalType;
    }

    /**
     * Receives distance and speed both from initDistanceAndSpeed and from the event bus. A
     * non-null location inside the event is handed on to the map, and the numbers are placed by
     * goal type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSpeedAndDistance(EffectIntervalDomain domain) {
        if (domain.domain != null) {
            checkLoadLocalDataFinish(domain);
        }
        // Goals 1 and 2 have a km label in the second slot, so the last branch shows only
        // distance.
        int type = getTargetType();
        if (type == 3) {
            tvMainValue.setText(domain.distance + "");
            tvValue1.setText(domain.speed + "");
        } else if (type == 4) {
            tvValue2.setText(domain.speed + "");
            tvValue1.setText(domain.distance + "");
        } else {
            tvValue2.setText(domain.distance + "");
        }
    }

    /**
     * Polls every 50 ms, starting at once, until isGetDataSuccess is true, then takes one tick and
     * switches to the main thread. This way a live point is appended only after the stored track
     * is in mLatLngs, and the order of the line is kept. Each call adds its own short subscription
     * to mRxManager.
     */
    private void checkLoadLocalDataFinish(final EffectIntervalDomain domain) {
        mRxManager.add(Observable.interval(0, 50, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.immediate())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return isGetDataSuccess;
                    }
                })
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LatLng latLng = new LatLng(domain.domain.latitude, domain.domain.longitude);
                        mLatLngs.add(latLng);
                        addMarkerAndCircle(latLng, domain.domain.accuracy);
                        // The first live point fits the camera only if the stored track load
                        // didn't do so already, for example when that load failed.
                        if (!isZoomToSpan) {
                            zoomToSpan(mLatLngs);
                            isZoomToSpan = true;
                        }
                        // Redraws the full track, including the new point; the cast works because
                        // mLatLngs is an ArrayList.
                        drawSportLine((ArrayList<LatLng>) mLatLngs);
                    }
                }));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHeartRate(BleChangeEvent domain) {
        detectHeartRateChange(domain);
    }

    /**
     * The map view must get the activity's lifecycle calls. onPause drops the sensor helper, so a
     * new one is built here and given the existing marker to rotate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (mSensorHelper == null) {
            mSensorHelper = new SensorEventHelper(ct);
            mSensorHelper.setCurrentMarker(mLocMarker);
        }
        if (mSensorHelper != null) {
            mSensorHelper.registerSensorListener();
        }
    }

    /**
     * init must run before mapView.onCreate, so aMap exists before the map view's lifecycle
     * starts.
     */
    @Override
    public void savedInstanceState(Bundle savedInstanceState) {
        super.savedInstanceState(savedInstanceState);
        init();
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Removes the GPS listener and unregisters the proxy to balance initGpsListener. The null
     * check keeps a second call from removing twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        GpsStatusProxy proxy = GpsStatusProxy.getInstance(BaseApplication.getAppContext());
        if (listener != null) {
            proxy.removeListener(listener);
            listener = null;
        }
        proxy.unRegister();

    }

    /**
     * Stops sensor updates while the screen is hidden. Clearing the marker and the helper makes
     * onResume build a fresh helper.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.unRegisterSensorListener();
            mSensorHelper.setCurrentMarker(null);
            mSensorHelper = null;
        }
        mapView.onPause();
    }

    /**
     * The first call creates the marker and circle and gives the marker to the sensor helper for
     * rotation if one exists; otherwise onResume gives it. Later calls only move them. The radius is
     * the location accuracy.
     */
    private void addMarkerAndCircle(LatLng location, double radius) {
        if (mLocMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.position(location); //设置当前位置
            options
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.sport_icon_compass));//设置图标样式
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.strokeWidth(1);
            circleOptions.fillColor(FILL_COLOR);
            circleOptions.strokeColor(STROKE_COLOR);
            circleOptions.center(location);
            circleOptions.radius(radius);
            mCircle = aMap.addCircle(circleOptions);
            mCircle.setCenter(location);
            mCircle.setRadius(radius);
            mLocMarker = aMap.addMarker(options);
            if (mSensorHelper != null) {
                mSensorHelper.setCurrentMarker(mLocMarker);//定位图标旋转
            }

        } else {
            mCircle.setCenter(location);
            mCircle.setRadius(radius);
            mLocMarker.setPosition(location);
        }
    }


    /**
     * The start marker is not kept in a field, so nothing removes it later; removeTrail clears
     * only the polyline.
     */
    private void addStartMarker(LatLng location) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5f, 0.5f);
        options.position(location); //设置当前位置
        options
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.sport_icon_trail_start));//设置图标样式
        Marker mMoveMarker = aMap.addMarker(options);
        mMoveMarker.setPosition(location);
    }

    /**
     * postType 3 is checked first, so the status is never read in the gray "no device" case, where
     * it may be null. Only that state makes the text clickable, opening the device page with
     * EXTRA_FLAG 3; the coloured states clear the click listener.
     */
    private void detectHeartRateChange(BleChangeEvent event) {
        int resDrawable = 0;
        AbsHeartRateStatus status = event.status;
        String value = "";
        // Gray state: shows "--" and links to the device screen, using a click listener that
        // ignores quick double clicks.
        if (event.postType == 3) {
            resDrawable = R.drawable.sport_icon_heart_gray;
            tvHeartRate.setTextColor(getResources().getColor(R.color.sport_heart_gray));
            value = "--";
            tvHeartRate.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ARouter.getInstance().build("/sport/mydeviceactivity").withInt("EXTRA_FLAG", 3).navigation(ct);
                }
            });
        } else if (status.getStatus() == Status.NORMAL) {
            resDrawable = R.drawable.sport_icon_heart_white;
            tvHeartRate.setTextColor(getResources().getColor(R.color.sport_heart_white));
            value = status.getHrValue() + "";
            tvHeartRate.setOnClickListener(null);
        } else if (status.getStatus() == Status.INTHERE) {
            resDrawable = R.drawable.sport_icon_heart_green;
            tvHeartRate.setTextColor(getResources().getColor(R.color.sport_heart_green));
            value = status.getHrValue() + "";
            tvHeartRate.setOnClickListener(null);
        } else if (status.getStatus() == Status.WARNING) {
            resDrawable = R.drawable.sport_icon_heart_orange;
            tvHeartRate.setTextColor(getResources().getColor(R.color.sport_heart_orange));
            value = status.getHrValue() + "";
            tvHeartRate.setOnClickListener(null);
        } else if (status.getStatus() == Status.DANGEROURS) {
            resDrawable = R.drawable.sport_icon_heart_red;
            tvHeartRate.setTextColor(getResources().getColor(R.color.sport_heart_red));
            value = status.getHrValue() + "";
            tvHeartRate.setOnClickListener(null);
        }
        Drawable drawable1 = getResources().getDrawable(resDrawable);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        tvHeartRate.setGravity(Gravity.CENTER_VERTICAL);
        tvHeartRate.setCompoundDrawables(drawable1, null, null, null);
        tvHeartRate.setText(value);
    }

    /**
     * Levels 1 to 3 show a matching icon to the right of "GPS" with 5 dp padding. Any other level,
     * such as the -1 sent by onStop, removes the icon and shows the weak-signal text.
     */
    private void detectGpsSignalStrength(int signalStrength) {
        int resDrawable;
        if (signalStrength == 3) {
            resDrawable = R.drawable.sport_icon_gps_three;
        } else if (signalStrength == 2) {
            resDrawable = R.drawable.sport_icon_gps_two;
        } else if (signalStrength == 1) {
            resDrawable = R.drawable.sport_icon_gps_one;
        } else {
            resDrawable = -1;
        }
        if (resDrawable == -1) {
            tvGps.setText("GPS 信号弱");
            tvGps.setCompoundDrawablePadding(0);
            tvGps.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable1 = getResources().getDrawable(resDrawable);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tvGps.setGravity(Gravity.CENTER_VERTICAL);
            tvGps.setCompoundDrawablePadding(ViewUtil.dip2Px(ct, 5));
            tvGps.setCompoundDrawables(null, null, drawable1, null);
            tvGps.setText("GPS");
        }

    }

    /**
     * Checked shows satellite imagery; unchecked goes back to the normal map.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Loads the bundled bold font from assets and applies it to the heart rate and the three value
     * views; the labels keep their default font.
     */
    private void setTextFont() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/PFDINTEXTCONDPRO-BOLD.TTF");
        tvHeartRate.setTypeface(typeface);
        tvValue1.setTypeface(typeface);
        tvMainValue.setTypeface(typeface);
        tvValue2.setTypeface(typeface);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateRevealShow() {
        // The reveal starts from the middle of iv_right's width. The map is shown and the data
        // loaded only when the show animation ends.
        GuiUtils.animateRevealShow(this, ll_parent, iv_right, iv_right.getWidth() / 2, R.color.sport_black_f229242b,
                new GuiUtils.OnRevealAnimationListener() {
                    @Override
                    public void onRevealHide() {
                    }

                    @Override
                    public void onRevealShow() {
                        mapView.setVisibility(View.VISIBLE);
                        initData();
                    }
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void animateRevealHide() {
        // The map is hidden before the reverse animation, and the real back press happens only
        // when the hide animation reports that it has ended.
        mapView.setVisibility(View.INVISIBLE);
        GuiUtils.animateRevealHide(this, ll_parent, iv_right, iv_right.getWidth() / 2,
                R.color.sport_black_f229242b,
                new GuiUtils.OnRevealAnimationListener() {
                    @Override
                    public void onRevealHide() {
                        MapActivity.super.onBackPressed();
                    }

                    @Override
                    public void onRevealShow() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 reacts only to the first press, so holding back doesn't start the
        // hide animation again. On API 21 and later the key is used up here and the activity is
        // closed in animateRevealHide's callback.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            boolean result;
            if (Build.VERSION.SDK_INT >= 21) {
                animateRevealHide();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
            return result;
        }

        return super.onKeyDown(keyCode, event);
    }
}
