package com.valsaro.minebex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current time in seconds and calendar-day comparisons.
 */
public class TimeUtil {

    /** Times below this are read as seconds, above it as milliseconds (1e11 s is year 5138). */
    private static final long MILLIS_THRESHOLD = 100000000000L;

    /**
     * The current time in seconds, moved by offsetSeconds.
     */
    public static long getCurrentTime(long offsetSeconds) {
        return System.currentTimeMillis() / 1000 + offsetSeconds;
    }

    /** Below 0 when time (seconds or milliseconds) is still to come, above 0 once it has passed. */
    public static int compareWithNow(long time) {
        return Long.compare(System.currentTimeMillis(), toMillis(time));
    }

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * The start (00:00 local time, in seconds) of the day dayOffset days from today; 0 is today.
     */
    public static long getDayTime(long dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, (int) dayOffset);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Whether two times fall on the same local calendar day. Each may be given in seconds or in
     * milliseconds; 0 (never) is on no day.
     */
    public static boolean isSameDay(long time1, long time2) {
        if (time1 <= 0 || time2 <= 0) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(toMillis(time1));
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(toMillis(time2));
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole seconds from now until endTime (seconds or milliseconds); 0 once it has passed.
     */
    public static long getLeftSeconds(long endTime) {
        return Math.max(0, (toMillis(endTime) - System.currentTimeMillis()) / 1000);
    }

    /**
     * Seconds as hours, minutes and seconds: 3725 gives "01:02:05".
     */
    public static String formatSeconds(long seconds) {
        return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    private static long toMillis(long time) {
        return time < MILLIS_THRESHOLD ? time * 1000 : time;
    }

    /**
     * A time (milliseconds) as local date and time, e.g. 2016-05-03 14:20.
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * How long ago a time (milliseconds) was: 刚刚, N分钟前, N小时前, N天前 within a week, else the
     * date.
     */
    public static String formatTimeAgo(long millis) {
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * How far the server's clock is ahead of the device's, in milliseconds; the API hands no
     * server time to the app, so the device's clock is taken as the server's.
     */
    public static long getTimeOffset() {
        return 0;
    }

    /** The time now by the server's clock, in milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + getTimeOffset();
    }

    /** A time in seconds or milliseconds as the lists show it: 2024-05-01 13:45. */
    public static String formatTime(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(toMillis(time)));
    }
}
