/*
 * Turns a live stream of heart-rate samples into a running calorie total, one minute at a time.
 * Samples collect in a list until one arrives in a new minute. The list is then averaged and fed,
 * with the user's weight, age and sex, into a formula. The result is added to the total stored
 * through HeartRateCacheHelper in a task posted to MainHandler, which then notifies the listener
 * if one is set. clean flushes the unfinished minute and disables the helper, after which
 * recordHeartRate ignores calls.
 */
package cn.quateza.patient.sport.common;

import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.MainHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalorieCacheHelper
{
    private List<CalorieHeartRate> everyMinsValue = new ArrayList<CalorieHeartRate>();
    private UserDomain user;
    private OnCalorieChangeListener listener;

    public CalorieCacheHelper(UserDomain user, OnCalorieChangeListener listener)
    {
        this.user = user;
        this.listener = listener;
    }

    /**
     * Zero readings are dropped. The minute check runs before the add, so a sample from a new
     * minute first closes the old bucket and then starts the next one.
     */
    public synchronized void recordHeartRate(int value, long time)
    {
        if (value != 0 && everyMinsValue != null)
        {
            CalorieHeartRate hr = new CalorieHeartRate(value,time);
            caculateCalorie(hr);
            everyMinsValue.add(hr);
        }
    }

    private void caculateCalorie(CalorieHeartRate hr)
    {
        if (everyMinsValue.size() == 0)
            return;
        // Only the minute-of-hour is compared, e.g. 10:05:59 and 10:06:00 give "05" and "06",
        // which closes the bucket.
        SimpleDateFormat format = new SimpleDateFormat("mm");
        String newMins = format.format(new Date(hr.time));
        CalorieHeartRate oldHr = everyMinsValue.get(everyMinsValue.size() - 1);
        String oldMins = format.format(new Date(oldHr.time));
        if (!newMins.equals(oldMins))
        {
            caculateCalorie();
        }
    }

    private void caculateCalorie()
    {
        // nothing recorded in this minute, avoid dividing by zero
        if (everyMinsValue.size() == 0)
            return;
        int total = 0;
        for (CalorieHeartRate heartRate : everyMinsValue)
        {
            total += heartRate.value;
        }
        // Integer mean, e.g. 80, 90 and 100 give 90, while 80 and 81 give 80.
        int arvg = total / everyMinsValue.size();
        LogUtils.d("Calorie", "user:" + user);
        if (user != null)
        {
            LogUtils.d("Calorie", "0.4472f*arvg:" + 0.4472f * arvg);
            LogUtils.d("Calorie", "0.1263f*user.weight:" + 0.1263f * user.weight);
            LogUtils.d("Calorie", "0.074f*user.age:" + 0.074f * user.age);
            LogUtils.d("Calorie", "----------:" + (0.4472f * arvg - 20.4022f + 0.1263f * user.weight + 0.074f * user.age) * 0.238f);
            int calorie;
            // With sex not 1, average 90, weight 70 and age 30: (-55.0969 + 56.781 + 13.916 +
            // 6.051) * 0.238 ≈ 5.15, which rounds to 5.
            if (user.sex == 1)
                calorie = Math.round((0.4472f * arvg - 20.4022f - 0.1263f * user.weight + 0.074f * user.age) * 0.238f);
            else
                calorie = Math.round((-55.0969f + 0.6309f * arvg + 0.1988f * user.weight + 0.2017f * user.age) * 0.238f);
            LogUtils.d("Calorie","tempCalorie:"+calorie);
            // Negative results are stored as 0, so the total never goes down.
            if (calorie < 0)
                calorie = 0;
            final int finalCalorie = calorie;
            MainHandler.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The stored total is read, increased and saved inside the posted task, and
                    // listener is read only when that task runs. So the flush from clean may only
                    // save the total.
                    int calorie = HeartRateCacheHelper.getSpCalorieRecord();
                    calorie += finalCalorie;
                    HeartRateCacheHelper.saveCalorie(calorie);
                    if (listener != null)
                    {
                        listener.onChange(calorie);
                    }
                }
            });
        }
        // Cleared even when there is no user, so those samples are discarded.
        everyMinsValue.clear();
    }

    public synchronized void clean()
    {
        caculateCalorie();
        user = null;
        listener = null;
        everyMinsValue.clear();
        everyMinsValue = null;
    }

    public static class CalorieHeartRate
    {
        public int value;
        public long time;

        public CalorieHeartRate(int value, long time)
        {
            this.value = value;
            this.time = time;
        }
    }

    public interface OnCalorieChangeListener
    {
        void onChange(int calorie);
    }
}
