/*
 * Turns Unix timestamps in seconds into display strings for conversation lists and chat bubbles,
 * and sorts conversations. getTimeStr and getChatTimeStr test the same boundaries in the device's
 * default time zone: later than now, start of today, start of yesterday, and January 1 of this
 * year. Each returns at the first boundary the input falls after, and the chat variant adds HH:mm
 * to the coarser cases. Date patterns are built from localized year, month and day strings read
 * through BaseApplication's context, so that context must exist before either method is called.
 */
package com.quateza.patient.imchat.utils;

import android.content.Context;

import cn.quateza.patient.resource.app.BaseApplication;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TimeUtil {
    private TimeUtil(){
    }

    /**
     * Gives a coarse label for conversation lists: time only for today, the bare time_yesterday
     * string, month and day within this year, and the full date otherwise. A timestamp of 0
     * returns an empty string and reads nothing else.
     */
    public static String getTimeStr(long timeStamp){
        String timeStr = "";
        if (timeStamp == 0){
            return timeStr;
        }
        Calendar inputTime = Calendar.getInstance();
        // The input is in seconds and Calendar needs milliseconds, so 90 becomes 90000.
        inputTime.setTimeInMillis(timeStamp*1000);
        Date inputDate = inputTime.getTime();
        Calendar currentTime = Calendar.getInstance();
        // A timestamp later than now, even by one second, gets the full year-month-day form
        // instead of HH:mm.
        if (currentTime.before(inputTime)){//未来时间，只显示具体日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+BaseApplication.getAppContext().getResources().getString(R.string.time_year)+"MM"+BaseApplication.getAppContext().getResources().getString(R.string.time_month)+"dd"+BaseApplication.getAppContext().getResources().getString(R.string.time_day));
            return sdf.format(inputDate);
        }
        //当前时间是起始时间，也就是判断当天的时间
        currentTime.set(Calendar.HOUR_OF_DAY,0);
        currentTime.set(Calendar.MINUTE,0);
        currentTime.set(Calendar.SECOND,0);
        currentTime.set(Calendar.MILLISECOND,0);
        // currentTime is now today's midnight. before() is strict, so a message stamped exactly at
        // midnight is not "today" and drops to the yesterday test.
        if (currentTime.before(inputTime)){
            //判断时间 时分
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(inputDate);
        }
        //当前时间减一天判断是否存在
        currentTime.add(Calendar.DATE,-1);
        // The window is now after yesterday 00:00 and up to today 00:00 inclusive.
        if (currentTime.before(inputTime)){
            return BaseApplication.getAppContext().getResources().getString(R.string.time_yesterday);
        }
        // 判断今年元旦
        currentTime.set(Calendar.DAY_OF_MONTH,1);
        currentTime.set(Calendar.MONTH,0);
        // On January 1, subtracting a day moved the calendar to December 31 of last year, so day 1
        // and month 0 alone would give last year's January 1. Setting YEAR from a fresh Calendar
        // makes the boundary this year's January 1 in every case.
        currentTime.set(Calendar.YEAR,Calendar.getInstance().get(Calendar.YEAR));
        if (currentTime.before(inputTime)){
            // 判断时间
            SimpleDateFormat sdf = new SimpleDateFormat("M"+BaseApplication.getAppContext().getResources().getString(R.string.time_month)+"d"+BaseApplication.getAppContext().getResources().getString(R.string.time_day));
            return sdf.format(inputDate);
        }

        // Anything on or before this year's January 1 midnight gets the zero-padded year, month
        // and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+BaseApplication.getAppContext().getResources().getString(R.string.time_year)+"MM"+BaseApplication.getAppContext().getResources().getString(R.string.time_month)+"dd"+BaseApplication.getAppContext().getResources().getString(R.string.time_day));
        return sdf.format(inputDate);
    }

    /**
     * Uses the same boundaries as getTimeStr but for message bubbles, so every case except a
     * future timestamp also carries HH:mm. For example, yesterday at 22:10 gives the
     * time_yesterday string, a space, then 22:10.
     */
    public static String getChatTimeStr(long timeStamp){
        String timeStr = "";
        if (timeStamp == 0){
            return timeStr;
        }
        Calendar inputTime = Calendar.getInstance();
        inputTime.setTimeInMillis(timeStamp*1000);
        Date inputDate = inputTime.getTime();
        Calendar currentTime = Calendar.getInstance();
        if (currentTime.before(inputTime)){//未来时间，只显示具体日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+BaseApplication.getAppContext().getResources().getString(R.string.time_year)+"MM"+BaseApplication.getAppContext().getResources().getString(R.string.time_month)+"dd"+BaseApplication.getAppContext().getResources().getString(R.string.time_day));
            return sdf.format(inputDate);
        }
        //当前时间是起始时间，也就是判断当天的时间
        currentTime.set(Calendar.HOUR_OF_DAY,0);
        currentTime.set(Calendar.MINUTE,0);
        currentTime.set(Calendar.SECOND,0);
        currentTime.set(Calendar.MILLISECOND,0);
        if (currentTime.before(inputTime)){
            //判断时间 时分
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(inputDate);
        }
        //当前时间减一天判断是否存在
        currentTime.add(Calendar.DATE,-1);
        if (currentTime.before(inputTime)){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return BaseApplication.getAppContext().getResources().getString(R.string.time_yesterday)+" "+sdf.format(inputDate);
        }
        // 判断今年元旦
        currentTime.set(Calendar.DAY_OF_MONTH,1);
        currentTime.set(Calendar.MONTH,0);
        currentTime.set(Calendar.YEAR,Calendar.getInstance().get(Calendar.YEAR));
        if (currentTime.before(inputTime)){
            // 判断时间
            SimpleDateFormat sdf = new SimpleDateFormat("M"+BaseApplication.getAppContext().getResources().getString(R.string.time_month)+"d"+BaseApplication.getAppContext().getResources().getString(R.string.time_day)+" HH:mm");
            // Unlike getTimeStr, month and day here are not zero-padded ("M" and "d"), and the
            // clock time follows after a space.
            return sdf.format(inputDate);
        }

        // Older messages get the padded full date plus the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy"+BaseApplication.getAppContext().getResources().getString(R.string.time_year)+"MM"+BaseApplication.getAppContext().getResources().getString(R.string.time_month)+"dd"+BaseApplication.getAppContext().getResources().getString(R.string.time_day)+" HH:mm");
        return sdf.format(inputDate);
    }

    /**
     * A new list of the conversations in the order the message list shows them (see
     * Conversation.compareTo); the given list stays as it is.
     */
    public static List<Conversation> getConversationOrder(Context context, List<Conversation> conversations) {
        // Collections.sort is a stable sort, so conversations that compare equal keep their input
        // order in the copy.
        List<Conversation> ordered = new LinkedList<>(conversations);
        Collections.sort(ordered);
        return ordered;
    }
}
