package com.valsaro.android.update.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where update packages are downloaded, and their MD5.
 */
public class UpdateUtils {

    /**
     * The download folder: the app's external files "download" folder when there is one
     * (external[0] then true), else its internal files folder.
     */
    public static File getDownloadDir(Context context, boolean[] external) {
        File dir = context.getExternalFilesDir("download");
        boolean onExternal = dir != null;
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (external != null && external.length > 0) {
            external[0] = onExternal;
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * The file's MD5 in lower-case hex, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}
