/*
 * Turns the server's varied time strings into Date through one private parse, then formats them
 * with a new SimpleDateFormat per call. The public dateToString variants differ only in output
 * pattern, and all go through convert, which falls back to the input text, or "" for null, when
 * parsing fails. The class also provides current-time strings, millisecond offsets and distances,
 * and a countdown text built from a millisecond span.
 */
package com.example.ecrbtb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日期时间的解析、格式化与计算。服务器返回的时间可能是 "2018-10-18T09:30:00.123"、
 * "2018-10-18 09:30:00"、"2018/10/18 09:30"、"2018-10-18" 或 "/Date(1539826200000)/"，
 * 无法解析的字符串原样返回
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Patterns are tried from most to least detailed, and parse stops at the first success.
     * "2018-10-18 09:30" fails the first pattern at the missing seconds and matches the second;
     * "2018-10-18" falls through to the third.
     */
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    /**
     * Captures the signed millisecond count inside "/Date(...)/" and skips anything after it
     * before ")", so "/Date(1539826200000+0800)/" yields 1539826200000 with the offset ignored.
     */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)[^)]*\\)/");

    /**
     * 解析服务器时间，无法解析时为null
     */
    private static Date parse(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        String value = time.trim();
        Matcher matcher = JSON_DATE.matcher(value);
        // find() rather than matches(), so the wrapper is recognised even when other text
        // surrounds it.
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        // Rewrites the ISO and slash forms into the dash-and-space layout the patterns expect. For
        // example, "2018/10/18 09:30" becomes "2018-10-18 09:30", and every 'T' becomes a space.
        value = value.replace('T', ' ').replace('/', '-');
        int dot = value.indexOf('.');
        // Drops fractional seconds, so "2018-10-18 09:30:00.123" becomes "2018-10-18 09:30:00".
        // The dot > 0 test leaves a dot at index 0 in place.
        if (dot > 0) {
            value = value.substring(0, dot);
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                // The default lenient formatter accepts single-digit fields, which is how
                // "2018-1-8" comes back from format as "2018-01-08".
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String convert(String time, String pattern) {
        Date date = parse(time);
        if (date == null) {
            // Unparseable text is shown unchanged rather than blank, and only null becomes "".
            return time == null ? "" : time;
        }
        return format(date, pattern);
    }

    /**
     * 优惠券有效期，如 "2018.10.18"
     */
    public static String dateToString2(String time) {
        return convert(time, "yyyy.MM.dd");
    }

    /**
     * 日期，如 "2018-10-18"（日期选择器返回的 "2018-1-8" 补齐为 "2018-01-08"）
     */
    public static String dateToString3(String time) {
        return convert(time, "yyyy-MM-dd");
    }

    /**
     * 完整时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String dateToString4(String time) {
        return convert(time, DATE_TIME);
    }

    /**
     * 开始时间简写，如 "10月18日 09:30"
     */
    public static String dateToString5(String time) {
        return convert(time, "MM月dd日 HH:mm");
    }

    /**
     * 申请/下单时间，如 "2018-10-18 09:30"
     */
    public static String dateToString7(String time) {
        return convert(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 订单时间，如 "2018-10-18 09:30:00"
     */
    public static String dateToString8(String time) {
        return convert(time, DATE_TIME);
    }

    /**
     * 当前日期 "yyyy-MM-dd"
     */
    public static String getCurrentDate() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDateAndTime() {
        return format(new Date(), DATE_TIME);
    }

    /**
     * 时间字符串转为 Date，无法解析时为null
     */
    public static Date stringToDateAndTime(String time) {
        return parse(time);
    }

    /**
     * 开始时间加上若干毫秒后的时间，开始时间无法解析时为null
     */
    public static Date getDateTimeAfterMillis(String startTime, int millis) {
        Date date = parse(startTime);
        // millis is an int, so at most about 24.8 days (Integer.MAX_VALUE ms) can be added in one
        // call.
        return date == null ? null : new Date(date.getTime() + millis);
    }

    /**
     * now 是否已晚于 deadline（即已超过截止时间）。任一为null时为false
     */
    public static boolean compareAfter(Date deadline, Date now) {
        // A now equal to the deadline is not after it, so this returns false.
        return deadline != null && now != null && now.after(deadline);
    }

    /**
     * 从 startTime 到 endTime 的毫秒数，结束早于开始时为负数，任一无法解析时为0
     */
    public static long getDateTimeDistance(String startTime, String endTime) {
        Date start = parse(startTime);
        Date end = parse(endTime);
        if (start == null || end == null) {
            // A failed parse returns 0, which callers cannot tell apart from two equal times.
            return 0;
        }
        return end.getTime() - start.getTime();
    }

    /**
     * 剩余时间的文字，如 "1天02时05分09秒"，不足一天时为 "02时05分09秒"，负数按0计
     */
    public static String getTimeExpend(long millis) {
        // Clamps negative spans to 0 and truncates the sub-second part. For example, 93909000 ms
        // gives 93909 s, which is 1 day, 2 h, 5 min and 9 s, so the text is "1天02时05分09秒".
        long seconds = Math.max(millis, 0) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        // Taking the remainder modulo 3600 is enough for minutes because a day is a whole number
        // of hours.
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time = String.format(Locale.CHINA, "%02d时%02d分%02d秒", hours, minutes, secs);
        return days > 0 ? days + "天" + time : time;
    }

    /**
     * 当前毫秒数
     */
    public static String getTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 请求时间戳 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeStamp() {
        // Returns a formatted date-time string, not epoch milliseconds; getTimeMillis provides the
        // latter.
        return getCurrentDateAndTime();
    }
}
