/*
 * Helpers for the IM code: one shared Gson instance, the offset of the server's clock, a file's
 * MD5 and turning a string into a stream. The offset is static state. setTimeOff stores it and
 * getDeviceTime adds it, so until setTimeOff is called the offset is zero.
 */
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
        // With the device clock at 1,000,000 and an offset of 2,500, this returns 1,002,500; a
        // negative offset gives a time behind the device's.
        return System.currentTimeMillis() + timeOff;
    }

    public static Gson getGson() {
        return GSON;
    }

    /** The file's MD5 in lower-case hex. */
    public static String getMd5ByFile(java.io.File file) throws java.io.IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 reads the digest as unsigned, and %032x pads with leading zeros so the
            // result is always 32 hex characters.
            return String.format("%032x", new java.math.BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            // A missing MD5 algorithm comes out as an IOException, so callers handle one exception
            // type.
            throw new java.io.IOException(e);
        }
    }

    public static InputStream StringToInputStream(String text, String charset) {
        // Charset.forName throws for an unknown charset name.
        return new ByteArrayInputStream(text.getBytes(Charset.forName(charset)));
    }
}
