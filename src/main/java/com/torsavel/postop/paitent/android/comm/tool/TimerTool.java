/*
 * Time helpers for the patient app: a shared throttle stamp, splitting second counts into
 * zero-padded countdown parts, age text built from birthday timestamps and back again, and
 * formatting or parsing dates through the shared SimpleDateFormat instances kept in CommUtil. The
 * age methods format both timestamps as yyyy-MM-dd in the default zone and compare the year and
 * month parts as integers, ignoring the day. getSelectPosition reads strings in the shape
 * getAgeFromBirthday produces. computePassTime keeps its state in the static timeStamp, so all
 * callers share one throttle window.
 */
package com.torsavel.postop.paitent.android.comm.tool;

import android.text.TextUtils;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.TimeUtil;

import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerTool {

	/** 上次计时的时间戳 **/
	public static long timeStamp = 0;

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static long getCurrentTime() {
		// Delegates to the resource library with the application context; computePassTime,
		// getBirthdayFromAge and getYear all read the current time through here.
		return TimeUtil.getCurrentTime(BaseApplication.getAppContext());
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static long getCurrentTime(long deviceTime) {
		// Reads the stored difference under SP_DIFFERENCE_TIME, defaulting to 0 when nothing is
		// saved.
		long differenceTime = SharedPreferencesTool.getSharedPreferences(
				BaseApplication.getAppContext(), PathUtil.SP_DIFFERENCE_TIME,
				0L);
		// A zero difference yields 0 rather than deviceTime, so callers get 0 until a difference
		// has been stored; otherwise, e.g., difference 5000 and deviceTime 1000 give 6000.
		if (0 != differenceTime) {
			differenceTime = differenceTime + deviceTime;
		} else {
			differenceTime = 0;
		}

		return differenceTime;
	}

	/**
	 * 计算秒表的时间
	 */
	public static boolean computePassTime() {
		// 计算出两次用的时间
		long timeStampNew = TimerTool.getCurrentTime();
		// Accepts a call only if more than 200 units of getCurrentTime have passed since the last
		// accepted one; rejected calls leave timeStamp unchanged, so calls arriving every 150 pass
		// on every second call.
		if (timeStampNew - timeStamp > 200) {
			timeStamp = timeStampNew;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 处理时间 将时间分割成天，小时，分钟，秒钟
	 * 
	 * @param time
	 *            (秒)
	 * @return
	 */
	public static CountDownTime dealTime(long time) {
		long days = 0;
		// Days are only counted from one full day. Hours are always taken modulo 24.
		if (time >= 86400) {
			days = time / 60 / 60 / 24;
		}

		// Worked example: 90061 seconds gives days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1,
		// seconds 1, returned as "1", "01", "01", "01".
		long hours = (time / 60 / 60) % 24;
		long minutes = (time / 60) % 60;
		long second = time % 60;

		// Days are not padded, unlike the other three parts.
		String dayStr = String.valueOf(days);
		String hoursStr = timeStrFormat(String.valueOf(hours));
		String minutesStr = timeStrFormat(String.valueOf(minutes));
		String secondStr = timeStrFormat(String.valueOf(second));
		CountDownTime countDownTime = new CountDownTime();
		countDownTime.days = dayStr;
		countDownTime.hours = hoursStr;
		countDownTime.minutes = minutesStr;
		countDownTime.second = secondStr;
		return countDownTime;
	}

	public static String dealTime2(long time) {
		StringBuffer returnString = new StringBuffer();
		// Hours are dropped by the modulo, so 3725 seconds gives minutes 62 % 60 = 2 and reads
		// "02:05".
		long minutes = (time / 60) % 60;
		long seconds = time % 60;
		String minutesStr = timeStrFormat(String.valueOf(minutes));
		String secondStr = timeStrFormat(String.valueOf(seconds));
		returnString.append(minutesStr).append(":").append(secondStr);
		return returnString.toString();
	}

	/**
	 * Pads a one-character value to two digits and cuts a three-character value to its last two;
	 * other lengths pass through, e.g. "7" becomes "07", "123" becomes "23", "1234" stays.
	 */
	private static String timeStrFormat(String timeStr) {
		switch (timeStr.length()) {
		case 1:
			timeStr = "0" + timeStr;
			break;
		case 3:
			timeStr = timeStr.substring(1, timeStr.length());
			break;
		}
		return timeStr;
	}

	private static long getYearLong(int year, int month) {
		// The L suffixes keep the product in long arithmetic; a year is taken as 365 days, so 1
		// gives 31,536,000,000 ms, and the month argument does not enter the result.
		long year_long = year * 365L * 24L * 60L * 60L * 1000L;
		return year_long;
	}

	private static long getMonthLong(int month) {
		// Every month counts as 30 days, so 1 gives 2,592,000,000 ms.
		long month_long = month * 30L * 24L * 60L * 60L * 1000L;
		return month_long;
	}

	/**
	 * 通过生日计算年龄
	 * 
	 * @param birthdayTime
	 * @param currentTime
	 * @return 少于6岁，显示为"X岁Y个月"（不足1个月显示为"X岁小于1月"）；从6岁开始，只显示"X岁"
	 */
	public static String getAgeFromBirthday(Long birthdayTime, long currentTime) {
		// An empty string is returned for a null birthday.
		String age = "";

		if (birthdayTime == null) {
			return age;
		}

		// A new formatter per call; both timestamps are rendered in the default time zone before
		// being split into year, month and day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String birthday_str = format.format(birthdayTime);
		String[] birthdayTimeSplit = birthday_str.split("-");

		String currentTime_str = format.format(currentTime);
		String[] currentTimeSplit = currentTime_str.split("-");

		int[] birthdayTimeToInt = new int[3];
		int[] currentTimeToInt = new int[3];

		// Fills index 0 with the year, 1 with the month and 2 with the day; the day parts are
		// parsed but never used in the result.
		for (int i = 0; i < birthdayTimeSplit.length; i++) {
			int birthday = Integer.parseInt(birthdayTimeSplit[i]);
			int current = Integer.parseInt(currentTimeSplit[i]);
			birthdayTimeToInt[i] = birthday;
			currentTimeToInt[i] = current;
		}
		int month_int = currentTimeToInt[1] - birthdayTimeToInt[1];
		int year_int = currentTimeToInt[0] - birthdayTimeToInt[0];

		// Borrows a year when the current month is earlier than the birth month, e.g. birth
		// 2020-09 and now 2023-03 give month -6 and year 3, adjusted to 2 years 6 months, "2岁6个月";
		// the year is only decremented while positive.
		if (month_int < 0) {
			if (year_int > 0) {
				year_int--;
			}
			month_int = 12 + month_int;
		}

		String year = year_int + "";
		String month = month_int + "";

		// Under six years the months are shown, with month 0 written as less than one month; from
		// six on only the years appear.
		if (year_int < 6) {
			if (month_int == 0) {
				age = year + "岁小于1月";
			} else {
				age = year + "岁" + month + "个月";
			}

		} else {
			age = year + "岁";
		}

		return age;
	}

	/**
	 * Same year and month comparison as getAgeFromBirthday but returns whole years only, 0 for a
	 * null birthday; birth 2000-08 and now 2024-03 give 24 - 1 = 23.
	 */
	public static int getAgeFromBirthdayInt(Long birthdayTime,
			long currentTime) {
		int year_int = 0;

		if (birthdayTime == null) {
			return year_int;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String birthday_str = format.format(birthdayTime);
		String[] birthdayTimeSplit = birthday_str.split("-");

		String currentTime_str = format.format(currentTime);
		String[] currentTimeSplit = currentTime_str.split("-");

		int[] birthdayTimeToInt = new int[3];
		int[] currentTimeToInt = new int[3];

		for (int i = 0; i < birthdayTimeSplit.length; i++) {
			int birthday = Integer.parseInt(birthdayTimeSplit[i]);
			int current = Integer.parseInt(currentTimeSplit[i]);
			birthdayTimeToInt[i] = birthday;
			currentTimeToInt[i] = current;
		}
		int month_int = currentTimeToInt[1] - birthdayTimeToInt[1];
		year_int = currentTimeToInt[0] - birthdayTimeToInt[0];

		if (month_int < 0) {
			if (year_int > 0) {
				year_int--;
			}
		}
		return year_int;
	}

	/** 根据上次选择的年龄还原滚轮的位置，默认位置为40岁0个月 **/
	public static int[] getSelectPosition(String age_str) {
		// The default wheel position of 40 years, 0 months is kept for any part that is missing or
		// fails to parse.
		int[] result = { 40, 0 };
		if (!TextUtils.isEmpty(age_str) && age_str.contains("岁")) {
			// Splitting on 岁 turns "2岁6个月" into "2" and "6个月", "7岁" into just "7", and a bare "岁"
			// into an empty array, which the length checks cover.
			String[] split = age_str.split("岁");
			if (split.length > 0) {
				try {
					int temp = Integer.parseInt(split[0]);
					result[0] = temp;
				} catch (NumberFormatException e) {

					e.printStackTrace();
				}
			}

			if (split.length > 1) {
				String strMonth = split[1];
				// The "小于1月" form produced for month 0 maps back to month 0.
				if (strMonth.contains("小于")) {
					result[1] = 0;
				} else {
					// 只保留数字
					String s = strMonth.replaceAll("[^0-9]", "");
					try {
						int tempMonth = Integer.parseInt(s);
						result[1] = tempMonth;
					} catch (NumberFormatException e) {

						e.printStackTrace();
					}

				}

			}

		}

		return result;
	}

	/**
	 * 通过生日计算年龄(只显示年龄)
	 * 
	 * @param birthdayTime
	 * @param currentTime
	 * @return 当前年份与出生年份之差
	 */
	public static String getAgeYearFromBirthday(Long birthdayTime,
			long currentTime) {
		// Only the year parts are subtracted, with no month borrow, so birth 2000-12-31 and now
		// 2001-01-01 give "1".
		String age = "";

		if (birthdayTime == null) {
			return age;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String birthday_str = format.format(birthdayTime);
		String[] birthdayTimeSplit = birthday_str.split("-");

		String currentTime_str = format.format(currentTime);
		String[] currentTimeSplit = currentTime_str.split("-");

		int[] birthdayTimeToInt = new int[3];
		int[] currentTimeToInt = new int[3];

		for (int i = 0; i < birthdayTimeSplit.length; i++) {
			int birthday = Integer.parseInt(birthdayTimeSplit[i]);
			int current = Integer.parseInt(currentTimeSplit[i]);
			birthdayTimeToInt[i] = birthday;
			currentTimeToInt[i] = current;
		}
		int year_int = currentTimeToInt[0] - birthdayTimeToInt[0];

		String year = year_int + "";

		age = year;

		return age;
	}
	
	// 通过年龄和月龄生成生日的时间戳
	public static long getBirthdayFromAge(int year, int month) {
		// 日期转换，获取当前年和月
		SimpleDateFormat format_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
		// Builds the birthday from the current date minus the given years and months while keeping
		// today's day, e.g. now 2024-05-15 with year 3 and month 2 gives "2021-3-15".
		String currentTime_str = format_yyyy_MM_dd.format(getCurrentTime());
		String[] currentDateSplit = currentTime_str.split("-");
				
		int nowYear_int = Integer.parseInt(currentDateSplit[0]);
		int nowMonth_int = Integer.parseInt(currentDateSplit[1]);

		String birthday = (nowYear_int - year) + "-"
				+ (nowMonth_int - month) + "-" + currentDateSplit[2];
		Date date = null;
		try {
			// Parsed with the same yyyy-MM-dd formatter, so the result is midnight of that day in
			// the default zone.
			date = format_yyyy_MM_dd.parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 输出时间格式yyyy-MM-dd
	 * @param time
	 * @return
	 */
	public static String getStandardYMD(Long time) {

		// Null and 0 both mean no date and give an empty string; other values use the shared
		// CommUtil.sdf_ymd instance.
		if (time == null || time == 0) { // 为空的情况
			return "";
		} else {
			SimpleDateFormat sdf_tmp;
			sdf_tmp = CommUtil.sdf_ymd;
			return sdf_tmp.format(time);
		}
	}
	
	/**
	 * Like getStandardYMD, but uses the Chinese year-month-day pattern from CommUtil.sdf_yyyymmdd.
	 */
	public static String getYMD(Long time) {

		if (time == null||time==0) { // 为空的情况
			return "";
		} else {
			SimpleDateFormat sdf_tmp;
			sdf_tmp = CommUtil.sdf_yyyymmdd;
			return sdf_tmp.format(time);
		}
	}

	/**
	 * 输出时间格式yyyy-MM-dd HH:mm，示例：2015-01-01 19:19
	 * 
	 * @param time
	 * @return
	 */
	public static String getStandardYMDHM(long time) {

		// Takes a primitive, so only 0 is treated as no date.
		if (time == 0) { // 为空的情况
			return "";
		} else {
			SimpleDateFormat sdf_tmp;
			sdf_tmp = CommUtil.sdf_ymdhm;
			return sdf_tmp.format(time);
		}
	}

	
	/**
	 * 输出时间格式yyyy-MM，示例：2015-09
	 * 
	 * @param time
	 * @return
	 */
	public static String getStandardYM(long time) {
		if (time == 0) { // 为空的情况
			return "";
		} else {
			SimpleDateFormat sdf_tmp;
			sdf_tmp = CommUtil.sdf_ym;
			return sdf_tmp.format(time);
		}
	}
	
	/**
	 * 输出时间格式yyyy，示例：2015
	 * 
	 * @param time
	 * @return
	 */
	public static String getStandardY(long time) {
		// There is no zero check here, so 0 is formatted like any other instant.
		SimpleDateFormat sdf_tmp;
		sdf_tmp = CommUtil.sdf_y;
		return sdf_tmp.format(time);
	}
	
	/**
	 * yyyy-MM-dd格式的日期转长整型
	 * 
	 * @param time 日期，示例：2015-11-11
	 * @return 长整型，解析失败时为null
	 */
	public static Long getLongFromYMD(String time) {
		SimpleDateFormat sdf_tmp;
		sdf_tmp = CommUtil.sdf_ymd;
		long birthdayLong = 0;
		try {
			// A ParseException makes the method return null instead of throwing; a successful
			// result is boxed from the primitive.
			birthdayLong = sdf_tmp.parse(time).getTime();
		} catch (ParseException e) {

			e.printStackTrace();
			return null;
		}
		return birthdayLong;
	}
	
	

	
	
	/**
	 * Gets the current year as an int by formatting getCurrentTime with the yyyy pattern and
	 * parsing it back.
	 */
	public static int getYear() {
		return Integer.parseInt(getStandardY(getCurrentTime()));
	}
}
