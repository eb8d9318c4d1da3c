/*
 * Records one workout's heart-rate points per user and keeps running totals of effect time and
 * calories in SharedPreferences. The singleton registers with EventBus when built. Each
 * BLEDataChangeEvent point is rebased to the record's start time, checked for effect time,
 * buffered, and written out ten at a time under SP_HEART_RATE plus the user id. The raw value and
 * time of each event also feed a CalorieCacheHelper, whose totals come back through listener to
 * the optional OnViewChangeListener. Use startRecord or continueRecord, optionally
 * startSaveCalorie, and then stop, which saves the rest, cleans up and drops the instance.
 */
package cn.quateza.patient.sport.common;

import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;

import com.quateza.patient.domainlib.sport.HeartRatePointDomain;
import com.quateza.patient.domainlib.sport.HeartRateRecordDomain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartRateCacheHelper
{
    private HeartRateRecordDomain recordDomain;
    private TargetHeartRateDomain targetHeartRate;
    private boolean isStartRecord = false;
    private List<HeartRatePointDomain> temp;
    /**
     * Effect time of the points still in temp. It is added to the record together with those
     * points, so the saved effect time matches the saved points.
     */
    private long tempEffectTime;
    /**
     * Read once at construction; records are stored under this id for the instance's whole life.
     */
    private String userId;
    private CalorieCacheHelper calorieCacheHelper;
    private OnViewChangeListener viewChangeListener;
    /**
     * Bridges calorie updates to the view listener, which may be null or replaced at any time.
     */
    private CalorieCacheHelper.OnCalorieChangeListener listener = new CalorieCacheHelper.OnCalorieChangeListener()
    {
        @Override
        public void onChange(int value)
        {
            if (viewChangeListener != null)
                viewChangeListener.onCalorieChange(value);
        }
    };
    private static volatile HeartRateCacheHelper INSTANCE;

    public static HeartRateCacheHelper getInstance()
    {
        if (INSTANCE == null)
            synchronized (HeartRateCacheHelper.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new HeartRateCacheHelper();
                }
            }
        return INSTANCE;
    }

    private HeartRateCacheHelper()
    {
        EventBusUtils.registEventBus(this);
        recordDomain = new HeartRateRecordDomain();
        temp = new ArrayList<>();
        userId = DataComm.getUserDomain(BaseApplication.getAppContext()).id;
    }

    public void setViewChangeListener(OnViewChangeListener viewChangeListener)
    {
        this.viewChangeListener = viewChangeListener;
        // Pushes the stored total right away so the view shows the current value; passing null
        // fails here with a NullPointerException.
        viewChangeListener.onCalorieChange(getSpCalorieRecord());
    }

    public void destoryViewChangeListener()
    {
        viewChangeListener = null;
    }

    public void startSaveCalorie(UserDomain userDomain)
    {
        // Only the first call per instance creates the helper; later calls keep the first user.
        if (calorieCacheHelper == null)
            calorieCacheHelper = new CalorieCacheHelper(userDomain, listener);
    }

    /**
     * 保存心率值到SP中
     *
     * @param domain 心率数据
     */
    private void saveHeartRateToSP(HeartRatePointDomain domain)
    {
        long tempEndTime = domain.time;
        if (recordDomain == null)
        {
            recordDomain = getSpRecord();
        }
        // Rebasing must come before saveEffectTime, which compares against earlier points that are
        // already relative, e.g. start 100000 and sample 104000 give 4000.
        domain.time = domain.time - recordDomain.startTime;
        saveEffectTime(domain.time);
        temp.add(domain);
        if (temp.size() == 10)
        {
            recordDomain.endTime = tempEndTime;
            recordDomain.heartRates.addAll(temp);
            recordDomain.effectTime += tempEffectTime;
            // The record's userId is re-read on each flush, while the storage key uses the userId
            // field.
            recordDomain.userId = DataComm.getUserDomain(BaseApplication.getAppContext()).id;
            tempEffectTime = 0;
            temp.clear();
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                    SpPathUtils.SP_HEART_RATE + userId,
                    GsonUtil.toJson(recordDomain));
        }
    }

    /**
     * 开始录制
     *
     * @param startTime 开始时间
     */
    public void startRecord(long startTime, String sportId)
    {
        // Clears the stored record and resets the stored calorie total to 0 before starting.
        clearSpRecord();
        recordDomain.startTime = startTime;
        recordDomain.id = sportId;
        isStartRecord = true;
    }

    public void continueRecord()
    {
        // Resumes from the stored record and keeps its start time, points and effect time.
        recordDomain = getSpRecord();
        isStartRecord = true;
    }

    /**
     * 暂停录制
     */
    public void pauseRecord(boolean isCountine)
    {
        // true resumes and false pauses; buffered points and tempEffectTime are kept.
        isStartRecord = isCountine;
    }

    /**
     * 在这里开始存储，存的时候先放到temp里面
     * temp下学校够了10个，再放到里面
     *
     * @param event 蓝牙链接服务收到的蓝牙数据变化的event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public synchronized void onSaveHeartRateEvent(BLEDataChangeEvent event)
    {
        // Synchronized together with stop, so stop cannot run in the middle of a save. The calorie
        // helper gets event.value and event.time, not the rebased point time.
        if (isStartRecord)
        {
            saveHeartRateToSP(event.domain);
            if (calorieCacheHelper != null)
                calorieCacheHelper.recordHeartRate(event.value, event.time);
        }
    }

    /**
     * 保存心率的时候累加运动时间
     *
     * @param time 心率所在的时间点
     */
    private void saveEffectTime(long time)
    {
        // The previous point is the last buffered one or, right after a flush, the last saved one.
        // The first point of a record has no previous point and adds nothing.
        HeartRatePointDomain lastEvent = null;
        if (temp.size() > 0)
        {
            lastEvent = temp.get(temp.size() - 1);
        }
        else if (recordDomain.heartRates.size() > 0)
        {
            lastEvent = recordDomain.heartRates.get(recordDomain.heartRates.size() - 1);
        }
        if (lastEvent != null)
        {
            if (targetHeartRate == null)
                targetHeartRate = SportComm.getTargetHeartRate();
            // Time counts only when the previous point reached the lower bound. E.g. with a
            // previous point at 4000 with value 120 and a lower bound of 100, a new point at 5500
            // adds 1500, while one at 8000 adds 0 because the gap is 4000.
            if (lastEvent.value >= targetHeartRate.lower)
            {
                long effectTime = EffectTimeHelper.caculateEffectTime(time, lastEvent.time);
                tempEffectTime += effectTime;
            }
        }
    }

    public synchronized void stop(long endTime)
    {
        isStartRecord = false;
        EventBusUtils.unregistEventBus(this);
        // Anything still buffered is saved with its effect time and the given end time before the
        // fields are released.
        recordDomain.heartRates.addAll(temp);
        recordDomain.effectTime += tempEffectTime;
        recordDomain.endTime = endTime;
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SpPathUtils.SP_HEART_RATE + userId,
                GsonUtil.toJson(recordDomain));
        recordDomain = null;
        temp.clear();
        temp = null;
        tempEffectTime = 0;
        if (calorieCacheHelper != null)
        {
            // Flushes the last partial calorie minute before the helper is dropped.
            calorieCacheHelper.clean();
            calorieCacheHelper = null;
        }
        destoryViewChangeListener();
        INSTANCE = null;
    }

    public static void clearSpRecord()
    {
        // Does nothing when no user is available.
        UserDomain user = DataComm.getUserDomain(BaseApplication.getAppContext());
        if (user != null)
        {
            String userId = user.id;
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                    SpPathUtils.SP_HEART_RATE + userId, "");
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                    SpPathUtils.SP_CALORIE + userId, 0);
        }
    }

    public static void saveCalorie(int calorie)
    {
        String userId = DataComm.getUserDomain(BaseApplication.getAppContext()).id;
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SpPathUtils.SP_CALORIE + userId, calorie);
    }

    public static HeartRateRecordDomain getSpRecord()
    {
        String userId = DataComm.getUserDomain(BaseApplication.getAppContext()).id;
        String string = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                SpPathUtils.SP_HEART_RATE + userId, "");
        HeartRateRecordDomain domain = GsonUtil.toDomain(string, HeartRateRecordDomain.class);
        if (domain == null)
            domain = new HeartRateRecordDomain();
        return domain;
    }

    public static boolean hasRecord()
    {
        String userId = DataComm.getUserDomain(BaseApplication.getAppContext()).id;
        String string = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                SpPathUtils.SP_HEART_RATE + userId, "");
        HeartRateRecordDomain domain = GsonUtil.toDomain(string, HeartRateRecordDomain.class);
        // True only when a record is stored, parses, and holds at least one point.
        return domain == null || domain.heartRates.size() == 0 ? false : true;
    }

    public static int getSpCalorieRecord()
    {
        String userId = DataComm.getUserDomain(BaseApplication.getAppContext()).id;
        int calorie = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                SpPathUtils.SP_CALORIE + userId, 0);
        return calorie;
    }

    public interface OnViewChangeListener
    {
        public void onCalorieChange(int calorie);
    }
}
