/*
 * Date helpers that format and parse in the device's default time zone with a Chinese locale.
 */
package com.obbetro.fangyicai.view.selecttime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /** 当前年月，如 2018-05 */
    public static String currentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    /** 把提醒时间 "yyyy-MM-dd HH:mm" 转成毫秒，无法解析时返回 0 */
    public static long getSecond(String time) {
        try {
            // Returns epoch milliseconds, so "2018-05-03 09:30" parses. Text that doesn't match
            // the pattern prints a stack trace and yields 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 今天返回"今天"，昨天返回"昨天"，其他返回 "MM月dd日" */
    public static String getTodayOrYesterday(long time) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        if (isSameDay(today, day)) {
            return "今天";
        }
        // Stepping back one day also moves the year, so on January 1 a time on December 31 of the
        // year before still gives "昨天".
        today.add(Calendar.DATE, -1);
        if (isSameDay(today, day)) {
            return "昨天";
        }
        // Any other day, future days included, shows only month and day, with no year.
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
