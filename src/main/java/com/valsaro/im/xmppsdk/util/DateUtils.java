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

    public static String toChatTime(long millis) {
        return new SimpleDateFormat(CHAT_TIME, Locale.CHINA).format(new Date(millis));
    }

    public static long chatTimeToTime(String chatTime) {
        if (TextUtils.isEmpty(chatTime)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(CHAT_TIME, Locale.CHINA).parse(chatTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * How a list shows a message time: the hour today, "昨天" yesterday, else the date.
     */
    public static String rebuildChatTime(String chatTime) {
        long time = chatTimeToTime(chatTime);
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
