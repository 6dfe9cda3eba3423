/*
 * Reads a saved JSON object from the file mine_cache_750 in a mineCache folder under the app's
 * external cache directory. loadCache reads the whole file as UTF-8 and parses it with JsonUtils.
 * Any exception is printed and gives null, which MineHomeJsonLoader takes to mean there is no
 * cache.
 */
package com.valsaro.minebex.member.mine.data;

import com.google.gson.JsonObject;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.utils.JsonUtils;
import com.squareup.okhttp.internal.io.FileSystem;

import java.io.File;

import okio.BufferedSource;
import okio.Okio;

public class MineDiskCache {

    public static JsonObject loadCache() {
        File file;
        try {
            file = new File(getCacheDirectory() + File.separator + "mine_cache_750");
            BufferedSource source = Okio.buffer(FileSystem.SYSTEM.source(file));
            try {
                String content = source.readUtf8();
                return JsonUtils.fromJson(content, JsonObject.class);
            } finally {
                source.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the mineCache folder if needed and returns its absolute path, or null when there is
     * no external cache directory or it does not exist.
     */
    private static String getCacheDirectory() {
        String mCacheDir = null;
        File cacheDir = MinebexApp.getApplication().getExternalCacheDir();
        if (null != cacheDir && cacheDir.exists()) {
            File directory = new File(cacheDir, "mineCache"); //$NON-NLS-1$
            directory.mkdirs();
            mCacheDir = directory.getAbsolutePath();
        }
        return mCacheDir;
    }
}
