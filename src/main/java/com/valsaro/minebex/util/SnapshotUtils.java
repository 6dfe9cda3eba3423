/*
 * Names, saves, measures and deletes the snapshot images under the cache's weex_snapshot folder,
 * and encodes a snapshot as base64 for a page. getCacheFilePath derives each image's name from the
 * bundle, its code, its data and the width. As a result, one request always maps to the same file,
 * and a change in any of these gives a new file.
 */
package com.valsaro.minebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * The weex snapshots' files: one image for each bundle and data, kept in the cache folder.
 */
public class SnapshotUtils {

    public static String getSnapshotDir(Context context) {
        return new File(context.getCacheDir(), "weex_snapshot").getAbsolutePath();
    }

    /**
     * Recurses through folders. A path that doesn't exist is neither a file nor a listable folder,
     * so it counts as 0.
     */
    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Children are deleted first, because a folder can only be removed once it is empty.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** The file of the snapshot of this bundle code, data and width. */
    public static String getCacheFilePath(Context context, WXSnapshotModel model, Bitmap.CompressFormat format) {
        // The newlines keep the parts apart. Without them, for example, url "ab" with code "c"
        // would give the same key as url "a" with code "bc".
        String key = model.url + "\n" + model.jsCode + "\n" + model.getInitData() + "\n" + model.imageWidth;
        StringBuilder name = new StringBuilder();
        try {
            // The MD5 digest becomes 32 lowercase hex characters, two for each byte.
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the hex of the key's hashCode is used as the file
            // name.
            name.append(Integer.toHexString(key.hashCode()));
        }
        // Any format other than PNG or JPEG is given ".webp".
        name.append(format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp");
        return new File(getSnapshotDir(context), name.toString()).getAbsolutePath();
    }

    /** Writes the bitmap to its cache file; the file's path, or null when it cannot be written. */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, WXSnapshotModel model) {
        File file = new File(getCacheFilePath(context, model, format));
        // The folder is made before the stream opens, since FileOutputStream cannot create missing
        // parent folders.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap scaled to the model's image width, as base64 JPEG. */
    public static String encodeBase64(Bitmap bitmap, WXSnapshotModel model) {
        Bitmap scaled = bitmap;
        // An image width of 0 or less, or one equal to the bitmap's, keeps the bitmap as it is.
        if (model.imageWidth > 0 && model.imageWidth != bitmap.getWidth()) {
            // The height keeps the aspect ratio, so 1080x1920 at width 540 gives 960. Multiplying
            // before dividing keeps the integer result exact, and Math.max keeps the height at
            // least 1.
            scaled = Bitmap.createScaledBitmap(bitmap, model.imageWidth,
                    Math.max(1, bitmap.getHeight() * model.imageWidth / bitmap.getWidth()), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out line breaks, so the page gets one unbroken string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
