/*
 * Parses and formats date-time strings and turns timestamps into relative Chinese labels. Parsing
 * goes through per-thread SimpleDateFormat instances, which covers two patterns: the dashed form
 * and the Chinese year-month-day form. A regex handles the dashed form when individual calendar
 * fields are wanted. Parse failures come back as null, 0 or -1 instead of exceptions, so callers
 * check those sentinels.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date format
 */
public class DateUtils {

    /**
     * SimpleDateFormat keeps mutable state, so every thread gets its own instance from
     * ThreadLocal.get(), created lazily by initialValue.
     */
    public static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }
    };

    public static final ThreadLocal<SimpleDateFormat> chineseDateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
        }
    };

    static {
        new ThreadLocal<SimpleDateFormat>() {
            @Override
            public SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
        };
    }

    public static final ThreadLocal<SimpleDateFormat> shortDateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        }
    };

    static {
        new ThreadLocal<SimpleDateFormat>() {
            @Override
            public SimpleDateFormat initialValue() {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            }
        };
    }

    /**
     * Captures year, month, day, hour, minute and second. One or more whitespace characters may
     * separate the date from the time. Because parseCalendar uses find(), the match may sit
     * anywhere inside a longer string.
     */
    public static final Pattern dateTimePattern = Pattern.compile("([0-9]{4})-([0-9]{2})-([0-9]{2})[\\s]+([0-9]{2}):([0-9]{2}):([0-9]{2})");

    /**
     * Null and non-numeric text both give 0. For example, "12a" fails Integer.parseInt and falls
     * back to 0.
     */
    public static int toInt(Object obj) {
        if (obj == null)
            return 0;
        return parseIntOrDefault(obj.toString(), 0);
    }

    public static int parseIntOrDefault(String string, int defaultValue) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            Log.d("oschina", e.getMessage());
        }
        return defaultValue;
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * Zero-pads single digits: 5 gives "05", while 12 is left as "12".
     */
    public static String pad2(int c) {
        return (c < 10 ? "0" : "") + c;
    }

    /**
     * Reads the Chinese year-month-day pattern and rewrites it as month-day hour:minute, dropping
     * the year and seconds. Empty or unparsable input gives "".
     */
    public static String formatMonthDayTime(String strDate) {
        if (TextUtils.isEmpty(strDate))
            return "";
        Date date = parseChineseDate(strDate);
        if (date != null)
            return shortDateTimeFormat.get().format(date);
        else
            return "";
    }

    /**
     * 根据给定的时间戳返回该时间戳和当前时间之间的时间差
     *
     * @param publishTime 时间戳
     * @return 时间描述
     */
    public static String formatRelativeTime(long publishTime) {
        // Labels are chosen from finest to coarsest. A difference under a minute, including a
        // future timestamp with a negative difference, is "just now". Under an hour, it is whole
        // minutes: 150000 ms gives 2.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(publishTime);
        Calendar now = Calendar.getInstance();
        long nowL = now.getTimeInMillis();
        long cL = cal.getTimeInMillis();
        long timeDiff = nowL - cL;
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        if (timeDiff < 60 * 1000)
            return "刚刚";
        else if (60 * 1000 <= timeDiff && timeDiff < 60 * 60 * 1000)
            return String.format("%s分钟前", timeDiff / 60 / 1000);
        else {
            // Today's midnight is the boundary for the hours label. Anything published since then
            // is reported as whole hours, so 3.5 hours gives 3.
            now.set(nowYear, nowMonth, nowDay, 0, 0, 0);
            if (cL >= now.getTimeInMillis())
                return String.format("%s小时前", timeDiff / 60 / 60 / 1000);
            // Calendar is lenient, so day 0 or day -1 of a month rolls back into the previous
            // month. That makes the yesterday and day-before boundaries work at the start of a
            // month.
            now.set(nowYear, nowMonth, nowDay - 1, 0, 0, 0);
            if (cL >= now.getTimeInMillis())
                return "昨天";
            now.set(nowYear, nowMonth, nowDay - 2, 0, 0, 0);
            // Anything older than the day before yesterday is shown as whole days. The trailing
            // long literal makes the 30-day limit of 2,592,000,000 ms a long value. Any age beyond
            // the limit is capped at 30 days.
            if (cL >= now.getTimeInMillis())
                return "前天";
            else if (timeDiff < 30 * 60 * 60 * 24 * 1000l)
                return String.format("%s天前", timeDiff / 60 / 60 / 24 / 1000);
            else
                return String
                        .format("%s天前",
                                30);
        }
    }

    public static String formatNow() {
        return chineseDateTimeFormat.get().format(new Date());
    }

    /**
     * Returns -1 when the string does not contain the dashed date-time pattern.
     */
    public static int getDayOfMonth(String _strDate){
        Calendar cal = parseCalendar(_strDate);
        if (cal == null)
            return -1;
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth(String _strDate){
        Calendar cal = parseCalendar(_strDate);
        if (cal == null)
            return -1;
        // Calendar months run from 0 to 11, so 1 is added to return 1 to 12.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    public static int getYear(String _strDate){
        Calendar cal = parseCalendar(_strDate);
        if (cal == null)
            return -1;
        return cal.get(Calendar.YEAR);
    }

    public static Calendar parseCalendar(String _strDate) {
        Matcher mc = dateTimePattern.matcher(_strDate);
        Calendar cal = Calendar.getInstance();
        if (mc.find()) {
            // All six groups are mandatory in the pattern, so on a match none of them is null. The
            // month is reduced by 1 to fit Calendar's zero-based months.
            cal.set(mc.group(1) == null ? 0 : toInt(mc.group(1)),
                    mc.group(2) == null ? 0 : toInt(mc.group(2)) - 1,
                    mc.group(3) == null ? 0 : toInt(mc.group(3)),
                    mc.group(4) == null ? 0 : toInt(mc.group(4)),
                    mc.group(5) == null ? 0 : toInt(mc.group(5)),
                    mc.group(6) == null ? 0 : toInt(mc.group(6)));
        } else {
            return null;
        }
        return cal;
    }

    /**
     * Returns 0 when the string does not parse as the dashed date-time format.
     */
    public static long parseMillis(String strDate) {
        Date date = parseDate(strDate);
        if (date == null)
            return 0;
        return toMillis(date);
    }

    public static long parseChineseMillis(String strDate) {
        Date date = parseChineseDate(strDate);
        if (date == null)
            return 0;
        return toMillis(date);
    }

    public static Date parseDate(String strDate) {
        return parseDateWith(strDate, dateTimeFormat.get());
    }

    /**
     * Any exception turns into null. That covers a ParseException and the NullPointerException
     * that a null string raises.
     */
    public static Date parseDateWith(String strDate, SimpleDateFormat format) {
        try {
            return format.parse(strDate);
        } catch (Exception e) {
            return null;
        }
    }

    public static Date parseChineseDate(String strDate) {
        return parseDateWith(strDate, chineseDateTimeFormat.get());
    }
}
