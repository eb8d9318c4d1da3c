/*
 * Returns the gap between two event times, counting any gap of 3000 or more as zero.
 */
package cn.quateza.patient.sport.common;

public class EffectTimeHelper
{
    public static long caculateEffectTime(long currentEventTime, long lastEventTime)
    {
        long duration = currentEventTime - lastEventTime;
        if (duration >= 3000)
            duration = 0;
        return duration;
    }
}
