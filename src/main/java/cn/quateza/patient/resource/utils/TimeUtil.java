/*
 * Keeps a server-aligned clock and formats durations and dates. saveServiceTime stores the gap
 * between a server timestamp and SystemClock.elapsedRealtime() in shared preferences.
 * getCurrentTime adds that gap back to the current elapsedRealtime(), and cleanServiceTime resets
 * it to 0 so reads fall back to the device clock. The other static methods keep no state:
 * second-count formatters built from integer division and modulo with two-digit padding, and
 * SimpleDateFormat wrappers that format or parse a time in milliseconds.
 */
package cn.quateza.patient.resource.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * Preference key for the stored offset, in milliseconds, between server time and
     * elapsedRealtime(); 0 means no server time is known.
     */
    public static final String SP_SERVICE_TIME = "sp_service_time";

    /**
     * @param ct
     * @return 获取当前服务器时间的毫秒数
     */
    public static long getCurrentTime(Context ct) {
        long differenceTime = SharedPreferencesUtil
                .getSharedPreferences(ct, SP_SERVICE_TIME, 0L);
        long timeNow = 0;
        // A non-positive offset selects the device wall clock; this covers the 0 written by
        // cleanServiceTime and an unset key. Example: saving 1,700,000,000,000 when
        // elapsedRealtime() is 50,000 stores 1,699,999,950,000, and ten seconds later this returns
        // 1,700,000,010,000.
        if (differenceTime <= 0) {
            LogUtils.e("时间为空");
            timeNow = Calendar.getInstance().getTimeInMillis();
        } else {
            timeNow = differenceTime + SystemClock.elapsedRealtime();
        }
        return timeNow;
    }

    /**
     * 保存当前服务器时间
     *
     * @param ct
     * @param serviceTime 毫秒为单位
     */
    public static void saveServiceTime(Context ct, long serviceTime) {
        SharedPreferencesUtil.setEditor(ct, SP_SERVICE_TIME, serviceTime - SystemClock.elapsedRealtime());
    }

    /**
     * 清空服务器时间
     *
     * @param ct
     */
    public static void cleanServiceTime(Context ct) {
        SharedPreferencesUtil.setEditor(ct, SP_SERVICE_TIME, 0L);
    }

    /**
     * @param second 输入的秒
     * @return 秒转换成02:01(分:秒)的格式并返回
     */
    public static String secondToMins(long second) {
        int mins = (int) (second / 60); // 分钟
        // Minutes are not capped at 59: 3725 seconds gives 62 minutes and 5 seconds, so the result
        // is "62:05", and 100 minutes or more print with three digits.
        int seconds = (int) (second % 60);
        String minsString, secondssString;
        if (mins < 10) {
            minsString = "0" + mins;
        } else {
            minsString = mins + "";
        }
        if (seconds < 10) {
            secondssString = "0" + seconds;
        } else {
            secondssString = seconds + "";
        }
        return minsString + ":" + secondssString;
    }

    /**
     * @param second 输入的秒
     * @return 秒转换成02:45:01(时:分:秒)的格式并返回
     */
    public static String secondToMins2(long second) {
        int mins = (int) (second / 60); // 分钟
        // Hours come from the total minutes before the minutes are reduced modulo 60: 3725 seconds
        // gives 62 minutes, then 1 hour and 2 minutes, and "01:02:05".
        int hours = mins / 60;
        mins %= 60;
        int seconds = (int) (second % 60);
        String minsString, secondssString, hoursString;
        if (mins < 10) {
            minsString = "0" + mins;
        } else {
            minsString = mins + "";
        }
        if (seconds < 10) {
            secondssString = "0" + seconds;
        } else {
            secondssString = seconds + "";
        }
        if (hours < 10) {
            hoursString = "0" + hours;
        } else {
            hoursString = hours + "";
        }
        return hoursString + ":" + minsString + ":" + secondssString;
    }

    /**
     * @param second 输入的秒
     * @return 秒转换成02'10"的格式并返回
     */
    public static String secondTransform(long second) {
        int mins = (int) (second / 60); // 分钟
        int seconds = (int) (second % 60);
        String minsString, secondssString;
        if (mins < 10) {
            minsString = "0" + mins;
        } else {
            minsString = mins + "";
        }
        if (seconds < 10) {
            secondssString = "0" + seconds;
        } else {
            secondssString = seconds + "";
        }
        return minsString + "'" + secondssString + "\"";
    }

    /**
     * @param second 秒
     * @return 把秒转换成1小时20分钟这种格式
     */
    public static String secondToHours(long second) {

        // Leftover seconds are dropped and minutes are not zero-padded: 4800 seconds gives 80
        // minutes, so 1 hour 20 minutes and 1小时20分钟, while 59 seconds gives 0分钟.
        int mins = (int) (second / 60); // 分钟
        int hours = mins / 60;
        mins %= 60;
        String minsString = mins + "";
        String hoursString;
        if (hours == 0) {
            return minsString + "分钟";
        } else {
            hoursString = hours + "";
            return hoursString + "小时" + minsString + "分钟";
        }
    }

    /**
     * @param time
     * @param format
     * @return 根据指定时间格式格式化时间并返回
     * @throws NullPointerException : format is null
     */
    public static String formatTime(long time, String format) {
        // Only a null format reaches the throw, because an empty string makes the first operand
        // false.
        if (format == null && TextUtils.isEmpty(format)) {
            throw new NullPointerException("format must be not null");
        }
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sf.format(date);
    }

    /**
     * 格式化时间
     *
     * @param date
     * @param format
     * @return
     */
    public static String formatTime(Date date, String format) {
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(date);
    }

    /***将输入的时间转换成毫秒*/
    public static long getMillSeconds(String format, String timeString) {
        long result = 0;
        // The pattern is compiled outside the try, so an invalid format throws to the caller. A
        // parse failure of timeString is caught and leaves the result at 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            Date d = dateFormat.parse(timeString);
            result = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
