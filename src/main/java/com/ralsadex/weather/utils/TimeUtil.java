/*
 * Formats and derives times for display. One group of formatters turns the current time, a Date or
 * an epoch-millisecond value into fixed text patterns, some of them in a zone built from a "GMT" +
 * offset string. A second group builds local-midnight timestamps from the Calendar that
 * getDayCalenday zeroes. getRefreshFormatTime turns a past timestamp into relative text taken from
 * string resources. Each formatter is created inside its own call, and the weekday and
 * relative-text methods need BaseApplication's context to be ready for resource lookups.
 */
package com.ralsadex.weather.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ralsadex.weather.BaseApplication;
import com.ralsadex.weather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 时间处理的工具类
 */
public final class TimeUtil {
    /**
     * Millisecond units, each built from the one before, so TIME_DAY is 86,400,000.
     */
    public final static long TIME_SEC = 1000;
    public final static long TIME_MIN = TIME_SEC * 60;
    public final static long TIME_HOUR = TIME_MIN * 60;
    public final static long TIME_DAY = TIME_HOUR * 24;
    public final static long TIME_WEEK = TIME_DAY * 7;
    /**
     * A fixed 30-day month, so it only approximates months of 28, 29 or 31 days.
     */
    public final static long TIME_MONTH = TIME_DAY * 30;
    private static final int TIME_UNIT_SIXTY = 60;

    private TimeUtil() {
    }

    /**
     * 获得当前时间,格式为yyyy-MM-dd HH:mm:ss.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowYMDHMSTime() {
        // A new SimpleDateFormat per call means no formatter state is shared between threads,
        // since that class is not thread-safe; the pattern uses the device's default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm" +
                ":ss");
        return dateFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNowMDHMSTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm" +
                ":ss");
        return dateFormat.format(new Date());
    }

    /**
     * 获得当前时间,格式为yyyy-MM-dd.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowYMD() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * 获得当前时间,格式为MM/dd/yy.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getNowMDY() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        return dateFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
    public static String getYMD(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMDHMSTime(long milliDate) {
        // The output is MM/dd/yyyy HH:mm:ss with a four-digit year and a 24-hour clock, in the
        // default zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy " +
                "HH:mm:ss");
        return dateFormat.format(new Date(milliDate));
    }

    /**
     * 将日期转换成 MM/dd/yy 的格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMDY(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        return dateFormat.format(date);
    }

    /**
     * 将时间戳转换成 MM/dd/yy 的格式
     *
     * @param milliDate 时间戳
     * @return 返回MM/dd/yy字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMDY(long milliDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        return dateFormat.format(new Date(milliDate));
    }

    /**
     * 将时间戳转换成 HH:mm的格式
     *
     * @param milliDate 时间戳
     * @return 返回HH:mm字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String getHM(long milliDate, String offset) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // An empty or null offset keeps the device's default zone. Otherwise the text after "GMT"
        // must form an ID such as GMT+08:00, and TimeZone.getTimeZone falls back to GMT for an ID
        // it cannot read.
        if (!TextUtils.isEmpty(offset)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
        }
        return dateFormat.format(new Date(milliDate));
    }

    /**
     * 获取年月日
     */
    public static long getYYMMDD(long milliDate, String offset) {
        // Returns the epoch time of the midnight that starts the day holding milliDate, as seen in
        // the offset zone, or 0 if parsing fails.
        long dayTime = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd");
        if (!TextUtils.isEmpty(offset)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
        }
        String str = dateFormat.format(new Date(milliDate));
        Date d = null;
        try {
            // Parsing with the same formatter and zone drops the hours, minutes and seconds. For
            // example, 23:30 UTC with offset +08:00 formats as the next day, which parses back to
            // that day's 00:00 at GMT+8, that is 16:00 UTC.
            d = dateFormat.parse(str);
            dayTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayTime;
    }

    /**
     * 获取小时
     */
    public static String getH(long milliDate, String offset) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        if (!TextUtils.isEmpty(offset)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
        }
        return dateFormat.format(new Date(milliDate));
    }

    /**
     * 获取日期
     */
    public static String getD(long milliDate, String offset) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        if (!TextUtils.isEmpty(offset)) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + offset));
        }
        return dateFormat.format(new Date(milliDate));
    }

    /**
     * 将时间戳转换成 MM/dd/yy hh:mm的格式
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMDYHM(long milliDate) {
        // hh is the 1–12 clock hour, and the pattern has no AM/PM marker.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm");
        return dateFormat.format(new Date(milliDate));
    }

    public static String getDateString(int year, int month, int day) {
        // Fields are joined as given with no zero padding, so month 3 and day 7 end in "/3/7"; the
        // month value is not shifted.
        String dateStr = year + "/" + month + "/" + day;
        return dateStr;
    }

    /**
     * Returns a Calendar set to today at 00:00:00.000 in the default zone; the callers below
     * change its month or day before reading the time.
     */
    public static Calendar getDayCalenday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * 获取当天的00:00 时间戳
     */
    public static long getDayTimestamp() {
        return getDayCalenday().getTimeInMillis();
    }

    /**
     * 获取今年中任意一天00:00 的时间戳
     *
     * @param month 0-11
     * @param day   1-31
     */
    public static long getDayWithMonthTimestamp(int month, int day) {
        Calendar calendar = getDayCalenday();
        // Calendar is lenient by default, so a day past the month's end rolls forward: month 1
        // (February) with day 31 lands in March.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当月中任意一天00:00 的时间戳
     *
     * @param day 1-31
     */
    public static long getDayTimestamp(int day) {
        Calendar calendar = getDayCalenday();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 通过时间获得星期几
     */
    public static String getWeekOfDate(long time, String offset) {
        String[] weekDays = BaseApplication.getContext().getResources().getStringArray(R.array.week_days);
        Date dt = new Date(time);
        // Unlike the formatters, this method does not check the offset. An empty offset gives the
        // ID "GMT" itself, and a null one gives "GMTnull", which TimeZone resolves to GMT.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT" + offset));
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so w is 0–6 and R.array.week_days is read with
        // Sunday at index 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * 通过时间获得星期几
     */
    public static String getWeekDay(Calendar cal) {
        String[] weekDays = BaseApplication.getContext().getResources().getStringArray(R.array.week_days);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        return weekDays[w];
    }

    public static String getRefreshFormatTime(long lastRefreshTime) {
        String refreshTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(lastRefreshTime));


        Calendar curCalendar = Calendar.getInstance();
        // This is a difference in calendar days in the default zone, not in elapsed 24-hour spans.
        int diffDay = curCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        // Each year between adds its days, so late December to early January counts across the
        // new year.
        for (int year = calendar.get(Calendar.YEAR); year < curCalendar.get(Calendar.YEAR); year++) {
            // Example: a last refresh on day 365 of a 365-day year, read on day 2 of the next
            // year, gives 2 - 365 + 365 = 2.
            diffDay += new GregorianCalendar(year, Calendar.JANUARY, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // A refresh more than two days back shows as month/day/year, with the 0-based month made
        // 1-based.
        if (diffDay > 2) {
            refreshTime = (calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.DAY_OF_MONTH)) + "/" + calendar.get(Calendar.YEAR);
        } else if (diffDay == 3) {
            refreshTime = (diffDay - 1) + " "  + BaseApplication.getContext().getResources().getString(R.string.days_ago);
        } else if (diffDay == 2) {
            refreshTime = diffDay + " "  + BaseApplication.getContext().getResources().getString(R.string.days_ago);
        } else if (diffDay == 1) {
            // Any refresh on the previous calendar day shows as yesterday, even one made only
            // minutes before midnight.
            refreshTime = BaseApplication.getContext().getResources().getString(R.string.yesterday);
        } else {
            // This branch covers the same day or a refresh stamped on a later day, and the text
            // comes from elapsed time. A future timestamp gives a negative delta and ends as
            // just_now.
            long deltaTime = System.currentTimeMillis() - lastRefreshTime;
            // Integer division truncates, so 119 minutes gives 1 hour; the singular string is used
            // only when the count is exactly 1.
            int hours = (int) (deltaTime / TIME_HOUR);
            if (hours >= 1) {
                String unit;
                if (hours == 1) {
                    unit = BaseApplication.getContext().getResources().getString(R.string.hour_ago);
                } else {
                    unit = BaseApplication.getContext().getResources().getString(R.string.hours_ago);
                }
                refreshTime = hours + " " + unit;
            } else {
                int minutes = (int) (deltaTime / TIME_MIN);
                if (minutes >= 1) {
                    String unit;
                    if (minutes == 1) {
                        unit = BaseApplication.getContext().getResources().getString(R.string.minute_ago);
                    } else {
                        unit = BaseApplication.getContext().getResources().getString(R.string.minutes_ago);
                    }
                    refreshTime = minutes + " " + unit;
                } else {
                    refreshTime = BaseApplication.getContext().getResources().getString(R.string.just_now);
                }
            }
        }
        return refreshTime;
    }
    
    
}
