/*
 * Estimates calories from heart-rate samples, one minute at a time. Samples are buffered until one
 * arrives in a different minute. The buffered samples are then averaged and turned into calories
 * with a formula based on the user's sex, weight and age. That amount is added to the stored
 * type-4 record and the record is returned for saving. Each new total is posted as a
 * CalorieChangeEvent through a WeakHandler. forceSave flushes the partial minute at the end of a
 * session.
 */
package cn.quateza.bleservice.common.strategy;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalorieBeforeSaveStrategy implements BeforeSaveStrategy {

    /**
     * Holds only the samples of the current minute. It is cleared each time calories are computed
     * from it.
     */
    private List<CalorieHeartRate> everyMinsValue = new ArrayList<>();
    private UserDomain user;
    /**
     * The callback reacts only to what == 3, the code both save methods use, and forwards the
     * event to EventBusUtils.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 3) {
                EventBusUtils.post((CalorieChangeEvent) message.obj);
            }
            return true;
        }
    });

    /**
     * The user is loaded once and cached. Returns null whenever no new calories were computed,
     * which covers most samples within a minute.
     */
    @Override
    public synchronized BaseDataDomain handleData(String value, long millionsOfTime, String sportId, long startTime, int trackType) {
        if (user == null) {
            user = AppUserDBDAO.getInstance(BaseApplication.getAppContext()).getCurrentUser();
        }

        BaseDataDomain data = null;
        CalorieHeartRate hr = new CalorieHeartRate(Integer.parseInt(value), millionsOfTime);
        // The calorie check runs before the new sample is added. The new sample therefore starts
        // the next minute's buffer instead of joining the average of the minute it closes.
        int tempCaloie = caculateCalorie(hr, user);
        everyMinsValue.add(hr);
        if (tempCaloie != 0) {
            // The stored record is reread each time, and the new amount is added to its value.
            // This keeps the total cumulative across flushes.
            data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 4);
            if (data == null) {
                data = new BaseDataDomain();
            }


            int calorie = 0;
            if (!TextUtils.isEmpty(data.value)) {
                calorie = Integer.parseInt(data.value);
            }
            calorie += tempCaloie;

            data.type = 4;
            data.value = String.valueOf(calorie);
            data.userId = user.id;
            data.beginTime = startTime;
            data.sportId = sportId;
            Message message = Message.obtain();
            message.obj = new CalorieChangeEvent(calorie);
            message.what = 3;
            handler.sendMessage(message);
        }
        return data;
    }


    @Override
    public synchronized BaseDataDomain forceSave(String sportId, int trackType, long currentTime) {
        BaseDataDomain data = null;

        // Uses whatever samples are buffered, with no minute-boundary check. An empty buffer, a
        // null user or a result clamped to 0 gives null.
        int tempCaloie = caculateCalorie(user);

        if (tempCaloie != 0) {
            data = SensorDataDBDAO.getInstance(BaseApplication.getAppContext()).getCompleteData(sportId, 4);
            if (data == null) {
                data = new BaseDataDomain();
            }
            int calorie = 0;
            if (!TextUtils.isEmpty(data.value)) {
                calorie = Integer.parseInt(data.value);
            }
            calorie += tempCaloie;

            data.type = 4;
            data.value = String.valueOf(calorie);
            data.userId = user.id;
            data.sportId = sportId;
            // Unlike handleData, beginTime here is the stop time passed in, not the session start.
            data.beginTime = currentTime;


            Message message = Message.obtain();
            message.obj = new CalorieChangeEvent(calorie);
            message.what = 3;
            handler.sendMessage(message);



        }
        return data;
    }

    // Calories are only computed once the heart rate samples cross into a new minute
    private int caculateCalorie(CalorieHeartRate hr, UserDomain user) {
        int tempCalorie = 0;
        if (everyMinsValue.size() != 0) {
            // Only the minute-of-hour field is compared. For example, the last buffered sample at
            // 10:05:59 gives "05" and a new one at 10:06:01 gives "06", which triggers a
            // computation.
            SimpleDateFormat sdf = new SimpleDateFormat("mm");
            String newMins = sdf.format(new Date(hr.time));
            CalorieHeartRate oldHr = everyMinsValue.get(everyMinsValue.size() - 1);
            String oldMins = sdf.format(new Date(oldHr.time));

            if (!newMins.equals(oldMins)) {
                tempCalorie = caculateCalorie(user);
            }
        }
        return tempCalorie;
    }

    private int caculateCalorie(UserDomain user) {
        int tempCalorie = 0;
        if (everyMinsValue.isEmpty()) {
            return tempCalorie;
        }
        int sum = 0;
        for (CalorieHeartRate hr : everyMinsValue) {
            sum += hr.value;
        }
        // Integer division floors the average. For example, samples 100, 110 and 121 sum to 331,
        // giving an average of 110.
        int arvg = sum / everyMinsValue.size();
        everyMinsValue.clear();

        LogUtils.d("Calorie", "user:" + user);
        if (user != null) {
            LogUtils.d("Calorie", "0.4472f*arvg:" + 0.4472f * arvg);
            LogUtils.d("Calorie", "0.1263f*user.weight:" + 0.1263f * user.weight);
            LogUtils.d("Calorie", "0.074f*user.age:" + 0.074f * user.age);
            LogUtils.d("Calorie", "----------:" + (0.4472f * arvg + (-20.4022f) + user.weight * 0.1263f + user.age * 0.074f)*0.238f);

            // Example for the else branch, with an average of 110, weight 60 and age 30: (-55.0969
            // + 69.399 + 11.928 + 6.051) × 0.238 ≈ 7.68, which rounds to 8.
            if (user.sex == 1) {
                tempCalorie = Math.round((0.4472f * arvg - 20.4022f - user.weight * 0.1263f + user.age * 0.074f) * 0.238f);
            } else {
                tempCalorie = Math.round((-55.0969f + 0.6309f * arvg + 0.1988f * user.weight + 0.2017f * user.age) * 0.238f);
            }
            LogUtils.d("Calorie", "tempCalorie:" + tempCalorie);
            // Negative estimates, for example from a low average heart rate, are clamped to 0. A 0
            // result makes the callers return null.
            if (tempCalorie < 0) tempCalorie = 0;
        }
        return tempCalorie;
    }

    public static class CalorieHeartRate {
        public int value;
        public long time;

        public CalorieHeartRate(int value, long time) {
            this.value = value;
            this.time = time;
        }
    }
}
