/*
 * Builds current date and time strings and shifts a "yyyy-MM-dd HH:mm:ss" time by whole minutes.
 * Each call creates its own SimpleDateFormat, so no formatter instance is shared between callers.
 */
package com.example.ecrbtb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前日期时间字符串
 */
public class DateUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
    }

    /**
     * 当前日期，格式 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 时间(yyyy-MM-dd HH:mm:ss)加上若干分钟，负数为之前的时间。无法解析时原样返回
     */
    public static String getPreTime(String date, int minutes) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
        try {
            // The 60L literal makes the product a long, so large minute counts do not overflow
            // int. For example, "2018-10-18 09:30:00" with -30 gives "2018-10-18 09:00:00".
            long time = format.parse(date).getTime() + minutes * 60L * 1000L;
            return format.format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }
}
