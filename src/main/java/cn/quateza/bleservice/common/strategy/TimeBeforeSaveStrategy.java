/*
 * Accumulates total exercise time for a session. Each call adds the given amount to an unsaved sum
 * and synchronously posts a TimeChangeEvent with the stored plus unsaved total. Every 15 calls the
 * sum is added to the stored type-3 record and returned for saving. forceSave does the same at
 * session end and marks the stored total for rereading on the next call.
 */
package cn.quateza.bleservice.common.strategy;

import android.text.TextUtils;

import cn.quateza.bleservice.common.event.TimeChangeEvent;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;

public class TimeBeforeSaveStrategy implements BeforeSaveStrategy{


    /**
     * Unsaved time. Each call adds millionsOfTime to it directly, so callers pass an elapsed
     * amount, not a timestamp. The value argument is not used.
     */
    private long tempTime = 0;
    private String userId;
    private int count;





    /**
     * -1 means the stored total must be read before posting; "noValue" from getData counts as 0.
     */
    private long dbTime=-1;

    @Override
    public synchronized BaseDataDomain handleData(String value, long millionsOfTime, String sportId, long startTime, int trackType) {
        BaseDataDomain data = null;

        tempTime += millionsOfTime;



        // Load the stored time once, then post the running total
        if(dbTime==-1){
            String dbTimeStr = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getData(sportId, 3);
            if(!"noValue".equals(dbTimeStr )){
                dbTime = Long.parseLong(dbTimeStr  );
            }else {
                dbTime=0;
            }
        }
        EventBusUtils.post(new TimeChangeEvent(dbTime+tempTime));

        count++;
        // Most calls return null. The 15th call since the last flush returns the updated record.
        if (count == 15) {
            data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 3);
            if (data == null) {
                data = new BaseDataDomain();
            }

            long allTime = 0;
            if (!TextUtils.isEmpty(data.value)) {
                allTime = Long.parseLong(data.value);
            }

            LogHelper.d("TimeDataHandler", "数据库时间:" + allTime);
            allTime += tempTime;

            LogHelper.d("TimeDataHandler", "十五次时间:" + tempTime);
            LogHelper.d("TimeDataHandler", "总时间:" + allTime);


            data.type = 3;
            data.value = String.valueOf(allTime);

            if (TextUtils.isEmpty(userId)) {
                userId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
            }
            data.userId = userId;
            data.sportId = sportId;
            data.beginTime = startTime;
            // Resetting the unsaved sum and caching the saved total keeps the posted total equal
            // to the saved total plus new time.
            tempTime = 0;

            dbTime=allTime;

            count=0;



        }
        return data;
    }

    @Override
    public synchronized BaseDataDomain forceSave(String sportId, int trackType, long currentTime) {

        BaseDataDomain data = null;
        data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 3);
        if (data == null) {
            data = new BaseDataDomain();
        }
        long allTime = 0;
        if (!TextUtils.isEmpty(data.value)) {
            allTime = Long.parseLong(data.value);
        }

        allTime += tempTime;
        data.type = 3;
        data.value = String.valueOf(allTime);



        if (TextUtils.isEmpty(userId)) {
            userId = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getAccountUserId();
        }
        data.userId = userId;
        data.sportId = sportId;
        data.beginTime = currentTime;
        tempTime = 0;
        count=0;
        // Unlike the effective-time strategy, the cached total is discarded, so the next
        // handleData rereads the stored value.
        dbTime=-1;

        return data;
    }
}
