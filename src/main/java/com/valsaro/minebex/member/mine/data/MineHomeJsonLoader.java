/*
 * Supplies the mine page's home JSON. It tries the disk cache first and falls back to the bundled
 * asset mine_home_resp.json when the cache gives null. Neither source throws; each returns null
 * instead, so getHomeData itself can return null.
 */
package com.valsaro.minebex.member.mine.data;

import android.content.res.AssetManager;

import com.google.gson.JsonObject;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.utils.JsonUtils;

import java.io.InputStream;

public final class MineHomeJsonLoader {

    public static JsonObject getHomeData() {
        JsonObject homeData = loadFromDiskCache();
        if (homeData == null) {
            homeData = loadDefaultHome();
        }
        return homeData;
    }

    /**
     * 从磁盘缓存里读取数据
     */
    public static JsonObject loadFromDiskCache() {
        return MineDiskCache.loadCache();
    }

    /**
     * 从assets里读取默认的mine_home_resp.json
     */
    public static JsonObject loadDefaultHome() {
        return readAssetJson("mine_home_resp.json");
    }

    public static JsonObject readAssetJson(String path) {
        JsonObject result = null;
        try {
            AssetManager assetManager = MinebexApp.getApplication().getAssets();
            InputStream in = assetManager.open(path);
            // available() is taken as the whole size of the asset, and a single read fills the
            // buffer. Any failure is printed and leaves result null.
            int size = in.available();

            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            result = JsonUtils.fromJson(new String(buffer, "UTF-8"), JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
