/*
 * Holds the user's OCR info in a static field and mirrors it as JSON in preferences. Server
 * fetches overwrite both copies. getOcrUserInfo reads memory first, then preferences, and falls
 * back to an empty object. Each public load entry point starts a fetch that may retry once.
 */
package com.calnerex.beidai.ocruserinfo;

import android.text.TextUtils;

import com.calnerex.beidai.ocruserinfo.model.OcrUserInfo;
import com.calnerex.beidai.ocruserinfo.request.GetOcrUserInfoRequest;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.net.RequestBlocker;
import com.valsaro.minebex.net.RequestListener;
import com.valsaro.minebex.utils.JsonUtils;
import com.valsaro.minebex.utils.PrefUtils;

public class OcrUserInfoManager {
    /**
     * Shared by all callers; it stays null until a save or read fills it, and clear() sets it back
     * to null.
     */
    private static OcrUserInfo cachedUserInfo;

    /**
     * Memory and preferences are written together, so a later process can restore the same data
     * from preferences.
     */
    private static void saveToCache(OcrUserInfo info) {
        cachedUserInfo = info;
        PrefUtils.setString(MinebexApp.getApplication(), "pref_key_ocr_user_info", JsonUtils.toJson(info));
    }

    public static OcrUserInfo getOcrUserInfo() {
        // A cached object with an empty name counts as missing, so preferences are read again on
        // every such call.
        if (cachedUserInfo != null && !TextUtils.isEmpty(cachedUserInfo.name)) {
            return cachedUserInfo;
        }
        try {
            String localJson = PrefUtils.getString(MinebexApp.getApplication(), "pref_key_ocr_user_info");
            // If reading or parsing throws, the exception is caught and cachedUserInfo keeps its
            // previous value.
            cachedUserInfo = JsonUtils.fromJson(localJson, OcrUserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The method never returns null: with nothing stored, callers get an empty OcrUserInfo
        // whose checks return false and whose getEndTel returns "".
        if (cachedUserInfo == null) {
            cachedUserInfo = new OcrUserInfo();
        }
        return cachedUserInfo;
    }


    /**
     * 清除缓存
     */
    public static void clear() {
        PrefUtils.remove(MinebexApp.getApplication(), "pref_key_ocr_user_info");
        // Removing both copies makes the next getOcrUserInfo fall through to a new empty object.
        cachedUserInfo = null;
    }

    /**
     * 刷新数据
     */
    public static void refresh() {
        // Fetches with no channel and no callback; the result only updates the cache.
        fetchFromServer(true, null, null);
    }

    /**
     * 加载获取ocr信息
     */
    public static void load(String channel) {
        fetchFromServer(true, channel, null);

    }

    public static void loadWithCallback(String channel, OcrUserInfoCallback callback) {
        fetchFromServer(true, channel, callback);

    }

    /**
     * 加载网络获取Ocr User Info信息
     *
     * @param retry 是否重试
     */
    private static void fetchFromServer(final boolean retry, final String channel, final OcrUserInfoCallback callback) {
        // A fetch may run twice. The first call has retry true, and its failure starts a second
        // fetch with retry false.
        GetOcrUserInfoRequest request = new GetOcrUserInfoRequest(channel);
        request.setRequestListener(new RequestListener<OcrUserInfo>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(OcrUserInfo ocrUserInfo) {
                // Caching happens before the callback, so the callback can read the new data
                // through getOcrUserInfo.
                saveToCache(ocrUserInfo);
                if (callback != null) {
                    callback.onSuccess(ocrUserInfo);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // 容错，最多重试一次
                if (retry) {
                    // Example: the first failure reaches here and refetches with retry false and
                    // no callback call. If that second fetch fails, the check below calls
                    // onFailure once. If it succeeds, onSuccess is called.
                    fetchFromServer(false, channel, callback);
                }
                if (!retry && callback != null) {
                    callback.onFailure();
                }
            }
        });
        RequestBlocker.sendRequest(request);
    }


    /**
     * Receives the result of loadWithCallback after caching; onFailure fires only when the retry
     * has also failed.
     */
    public interface OcrUserInfoCallback {
        void onSuccess(OcrUserInfo ocrUserInfo);

        void onFailure();
    }

}
