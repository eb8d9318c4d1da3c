/*
 * Records heart-rate points for a multi-step test, grouped by step number, and persists them as
 * JSON under SP_HEART_RATE_FOR_TEST. The singleton registers with EventBus when built. Each
 * BLEDataChangeEvent point is rebased to the current step's start, buffered, and moved into that
 * step's list ten at a time, with a save each time. Calls go startRecord, then recordStep before
 * each step, then stop; points are ignored until the first step begins. stop saves the last points
 * and drops the instance, so the next getInstance builds and registers a new one.
 */
package cn.quateza.patient.sport.common;

import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;

import com.quateza.patient.domainlib.sport.HeartRatePointDomain;
import com.quateza.patient.domainlib.sport.VideoHeartRateRecordDomain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartRateCacheForTestHelper
{
    private VideoHeartRateRecordDomain recordDomain;
    private boolean isStartRecord = false;
    private List<HeartRatePointDomain> temp;
    private long actionStartTime;
    /**
     * currentStep rises by one on each recordStep, starting from 1, so these constants match the
     * first four steps.
     */
    public static final int PRE_STEP = 1;
    public static final int REST_STEP = 2;
    public static final int STEP_STEP = 3;
    public static final int RECOVERY_STEP = 4;
    private int currentStep;

    private static volatile HeartRateCacheForTestHelper INSTANCE;

    public static HeartRateCacheForTestHelper getInstance()
    {
        if (INSTANCE == null)
            synchronized (HeartRateCacheForTestHelper.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new HeartRateCacheForTestHelper();
                }
            }
        return INSTANCE;
    }

    private HeartRateCacheForTestHelper()
    {
        EventBusUtils.registEventBus(this);
        recordDomain = new VideoHeartRateRecordDomain();
        temp = new ArrayList<>();
    }

    /**
     * 保存心率值到SP中
     *
     * @param domain 心率数据
     */
    private synchronized void saveHeartRateToSP(HeartRatePointDomain domain)
    {
        // Captured before rebasing, because endTime is kept as an absolute time.
        long tempEndTime = domain.time;
        if (recordDomain == null)
        {
            recordDomain = getSpRecord();
        }
        // The event's point object is changed in place, e.g. a point at 12500 in a step begun at
        // 10000 is stored as 2500.
        domain.time = domain.time - actionStartTime;
        temp.add(domain);
        if (temp.size() == 10)
        {
            recordDomain.endTime = tempEndTime;
            // This is the list that recordStep put in the map for currentStep.
            List<HeartRatePointDomain> list = recordDomain.heartRates.get(currentStep);
            list.addAll(temp);
            recordDomain.heartRates.put(currentStep, list);
            temp.clear();
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                    SpPathUtils.SP_HEART_RATE_FOR_TEST,
                    GsonUtil.toJson(recordDomain));
        }
    }

    /**
     * 开始录制
     *
     * @param startTime 开始时间
     */
    public void startRecord(long startTime)
    {
        // Wipes only the stored record; currentStep and the in-memory step lists are not reset
        // here.
        clearSpRecord();
        recordDomain.startTime = startTime;
        isStartRecord = true;
    }

    /**
     * 切换动作
     */
    public synchronized void recordStep()
    {
        // On the first call there is no previous step. On later calls, the buffered points of the
        // step being left are moved into its list before temp is cleared.
        if (currentStep != 0)
        {
            List<HeartRatePointDomain> list = recordDomain.heartRates.get(currentStep);
            list.addAll(temp);
            recordDomain.heartRates.put(currentStep, list);

        }
        // Later points are timed from here.
        actionStartTime = TimeUtil.getCurrentTime(BaseApplication.getAppContext());
        temp.clear();
        currentStep++;
        recordDomain.heartRates.put(currentStep, new ArrayList<HeartRatePointDomain>());
    }


    /**
     * 暂停录制
     */
    public void pauseRecord(boolean isCountine)
    {
        // true resumes and false pauses; points already buffered stay in temp.
        isStartRecord = isCountine;
    }

    /**
     * 在这里开始存储，存的时候先放到temp里面
     * temp下学校够了10个，再放到里面
     *
     * @param event 蓝牙链接服务收到的蓝牙数据变化的event
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSaveHeartRateEvent(BLEDataChangeEvent event)
    {
        // EventBus delivers this on a background thread; this method is not synchronized, but the
        // save it calls is.
        if (isStartRecord)
        {
            if (currentStep!=0)
                saveHeartRateToSP(event.domain);
        }
    }

    public void stop(long endTime)
    {
        isStartRecord = false;
        EventBusUtils.unregistEventBus(this);
        // Remaining buffered points go into the current step, and the record gets the given end
        // time and is saved before the in-memory record is dropped.
        if (recordDomain.heartRates!=null)
        {
            List<HeartRatePointDomain> list = recordDomain.heartRates.get(currentStep);
            if (list!=null)
            {
                list.addAll(temp);
                recordDomain.heartRates.put(currentStep, list);
            }
            recordDomain.endTime = endTime;
            SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                    SpPathUtils.SP_HEART_RATE_FOR_TEST,
                    GsonUtil.toJson(recordDomain));
            recordDomain.heartRates.clear();
            recordDomain = null;
        }
        temp.clear();
        temp = null;
        INSTANCE = null;
    }

    public static void clearSpRecord()
    {
        SharedPreferencesUtil.setEditor(BaseApplication.getAppContext(),
                SpPathUtils.SP_HEART_RATE_FOR_TEST, "");
    }

    /**
     * Returns an empty record when nothing is stored or parsing yields null.
     */
    public static VideoHeartRateRecordDomain getSpRecord()
    {
        String string = SharedPreferencesUtil.getSharedPreferences(BaseApplication.getAppContext(),
                SpPathUtils.SP_HEART_RATE_FOR_TEST, "");
        VideoHeartRateRecordDomain domain = GsonUtil.toDomain(string, VideoHeartRateRecordDomain.class);
        if (domain == null)
            domain = new VideoHeartRateRecordDomain();
        return domain;
    }
}
