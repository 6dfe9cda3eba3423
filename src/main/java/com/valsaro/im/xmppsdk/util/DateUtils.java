package com.valsaro.im.xmppsdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * IM times are written yyyyMMddHHmmssSSS.
 */
public class DateUtils {

    private static final String CHAT_TIME = "yyyyMMddHHmmssSSS";

    /** The chat time of a time in milliseconds, given as decimal text. */
    public static String toChatTime(String millis) {
        return new SimpleDateFormat(CHAT_TIME, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /** The milliseconds of a chat time, as decimal text; "0" when it can't be read. */
    public static String chatTimeToTime(String chatTime) {
        return String.valueOf(millisOf(chatTime));
    }

    private static long millisOf(String chatTime) {
        if (TextUtils.isEmpty(chatTime)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(CHAT_TIME, Locale.CHINA).parse(chatTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whether two chat times lie within five minutes of each other (one time label shows both). */
    public static boolean isCloseEnough(String chatTime, String other) {
        return Math.abs(millisOf(chatTime) - millisOf(other)) < 5 * 60 * 1000;
    }

    /**
     * How a list shows a message time: the hour today, "昨天" yesterday, else the date.
     */
    public static String rebuildChatTime(String chatTime) {
        long time = millisOf(chatTime);
        if (time == 0) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
            } else if (days == 1) {
                return "昨天";
            }
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(then.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(then.getTime());
    }
}
