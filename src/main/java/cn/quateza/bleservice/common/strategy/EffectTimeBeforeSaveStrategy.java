/*
 * Accumulates "effective" exercise time, meaning time spent at or above the target heart rate's
 * lower bound. Each sample credits the gap since the previous sample when that previous sample met
 * the bound. The running total, the stored value plus the unsaved part, is posted as an
 * EffectTimeChangeEvent. Every 15 samples the unsaved part is added to the stored type-2 record
 * and returned for saving. forceSave does the same at session end and clears the per-session
 * sample state.
 */
package cn.quateza.bleservice.common.strategy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.quateza.bleservice.common.event.EffectTimeChangeEvent;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.WeakHandler;

public class EffectTimeBeforeSaveStrategy implements BeforeSaveStrategy {

    /**
     * These hold the previous sample. They start at 0, so the first sample credits no time unless
     * the bound is 0 or lower.
     */
    private int lastHRValue = 0;
    private long lastHRTime = 0;
    /**
     * Milliseconds of effective time not yet merged into a returned record.
     */
    private long tempEffectTime;
    private TargetHeartRateDomain targetHeartRate;
    private String userId;
    private int count;
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                EventBusUtils.post((EffectTimeChangeEvent) msg.obj);
            }
            return true;
        }
    });


    /**
     * -1 means the stored effective time has not been read yet. After each flush it holds the
     * total just saved, so the posted total stays correct without rereading.
     */
    private long dbEffectTime=-1;

    @Override
    public synchronized BaseDataDomain handleData(String value, long millionsOfTime, String sportId, long startTime, int trackType) {

        // While no target heart rate is found, the lookup repeats, null is returned, and the
        // previous sample is not updated.
        if (targetHeartRate == null) {
            targetHeartRate = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getTargetHeartRate();
        }
        BaseDataDomain data = null;
        if (targetHeartRate == null) {
            data = null;
        } else {
            // The previous sample decides whether this gap counts. For example, a lower bound of
            // 110, a previous sample of 120 at 10 000 ms and this one at 11 500 ms add 1 500 ms.
            if (lastHRValue >= targetHeartRate.lower) {
                long effectTime = caculateEffectTime(millionsOfTime, lastHRTime);
                tempEffectTime += effectTime;


                // Load the stored effect time once, then post the running total
                if(dbEffectTime==-1){
                    String dbEffectTimeStr =SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(sportId, 2);
                    // getData returns the text "noValue" when nothing is stored; that case counts
                    // as 0.
                    if(!"noValue".equals(dbEffectTimeStr )){
                        dbEffectTime = Long.parseLong( dbEffectTimeStr );
                    }else {
                        dbEffectTime = 0;
                    }
                }

                Message message = Message.obtain();
                message.obj = new EffectTimeChangeEvent(dbEffectTime + tempEffectTime);
                message.what = 1;
                handler.sendMessage(message);

            }
            lastHRValue = Integer.parseInt(value);
            lastHRTime = millionsOfTime;

            // The counter advances on every sample once a target exists, whether or not the sample
            // met the bound.
            count++;
            if (count == 15) {

                data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 2);
                if (data == null) {
                    data = new BaseDataDomain();
                }
                long allEffectTime = 0;
                if (!TextUtils.isEmpty(data.value)) {
                    allEffectTime = Long.parseLong(data.value);
                }

                allEffectTime += tempEffectTime;
                data.type = 2;
                data.value = String.valueOf(allEffectTime);
                LogHelper.d("EffectTimeBeforeSaveStrategy","tempEffectTime=="+tempEffectTime);
                LogHelper.d("EffectTimeBeforeSaveStrategy","allEffectTime=="+allEffectTime);

                if (TextUtils.isEmpty(userId)) {
                    userId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
                }

                data.userId = userId;
                data.sportId = sportId;
                data.beginTime = startTime;
                // Resetting the unsaved time and the counter keeps the next flush from adding the
                // same time twice.
                tempEffectTime = 0;

                dbEffectTime = allEffectTime;
                count=0;

            }
        }
        return data;
    }



    /**
     * Always returns a record, even when no unsaved time exists. Clearing the previous sample
     * means a later session's first sample cannot be credited with a gap from this one.
     */
    @Override
    public synchronized BaseDataDomain forceSave(String sportId, int trackType, long currentTime) {

        BaseDataDomain data = null;
        data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 2);
        if (data == null) {
            data = new BaseDataDomain();
        }
        long allEffectTime = 0;
        if (!TextUtils.isEmpty(data.value)) {
            allEffectTime = Long.parseLong(data.value);
        }

        allEffectTime += tempEffectTime;
        data.type = 2;
        data.value = String.valueOf(allEffectTime);
        if (TextUtils.isEmpty(userId)) {
            userId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
        }

        data.userId = userId;
        data.sportId = sportId;
        data.beginTime = currentTime;
        tempEffectTime = 0;
        dbEffectTime = allEffectTime;
        count = 0;
        lastHRValue = 0;
        lastHRTime = 0;

        return data;
    }

    // Gaps of 3 seconds or more between samples are not counted as effective time
    private long caculateEffectTime(long millionsOfTime, long lastHRTime) {
        long effectTime = millionsOfTime - lastHRTime;
        // For example, samples 2 999 ms apart count in full, while 3 000 ms or more count as 0.
        if (effectTime >= 3 * 1000) {
            effectTime = 0;
        }
        return effectTime;
    }
}
