package com.valsaro.im.xmppsdk.util;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IMUtils {

    private static final Gson GSON = new Gson();
    /** How far the server's clock is ahead of the device's, in milliseconds. */
    private static long timeOff;

    public static void setTimeOff(long off) {
        timeOff = off;
    }

    /** The time now by the server's clock, in milliseconds. */
    public static long getDeviceTime() {
        return System.currentTimeMillis() + timeOff;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static InputStream StringToInputStream(String text, String charset) {
        return new ByteArrayInputStream(text.getBytes(Charset.forName(charset)));
    }
}
