/*
 * Gives the web page a key-value store whose get, set, remove and clear operations are chosen by
 * the "type" parameter. Entries marked persist go to the "global_local_storage_sp" shared
 * preferences. The rest go to the in-memory HashMap held by LocalStorageManager, which set creates
 * on first use. Null params or an unknown type fail with the generic error.
 */
package com.valsaro.minebex.hybrid;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calnerex.beidai.storage.LocalStorageManager;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.minebex.AppContextHolder;
import com.valsaro.minebex.utils.SharedPrefsUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用于本地存储数据
 */
public class HybridActionStorage implements HybridAction {

    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        if (params == null) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
            return;
        }

        // optString returns an empty string when type is missing, and that falls through to the
        // unknown-type error.
        String type = params.optString("type");
        if (TextUtils.equals(type, "get")) {
            LocalStorageManager localStorageManager = LocalStorageManager.getInstance();
            boolean persist = params.optBoolean("persist");
            String key = params.optString("key");
            String data = "";

            if (!TextUtils.isEmpty(key)) {
                if (persist) {
                    data = SharedPrefsUtils.getString(AppContextHolder.getContext(),
                            "global_local_storage_sp", key, "");

                } else if (localStorageManager.cache != null) {
                    data = localStorageManager.cache.get(key);
                }
            }
            // An empty key, a missing entry or an empty stored value all reply false instead of a
            // string.
            callback.actionDidFinish(null, TextUtils.isEmpty(data) ? Boolean.valueOf(false) : data);
        } else if (TextUtils.equals(type, "set")) {
            LocalStorageManager localStorageManager = LocalStorageManager.getInstance();
            boolean persist = params.optBoolean("persist");
            String key = params.optString("key");
            String data = params.optString("data");
            boolean result = false;
            //检测key的数量和大小
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                if (persist) {
                    SharedPrefsUtils.putString(AppContextHolder.getContext(),
                            "global_local_storage_sp", key, data);
                    result = true;
                } else if (localStorageManager.cache == null) {
                    localStorageManager.cache = new HashMap<>();
                    localStorageManager.cache.put(key, data);
                    result = true;
                } else if (data.length() <= 1500
                        && localStorageManager.cache.size() <= 100) {
                    // In-memory values are limited to 1500 characters and accepted only while the
                    // map holds 100 entries or fewer, so a map of 100 still accepts one more and
                    // reaches 101. Persisted values and the first in-memory entry skip both
                    // limits, and replacing an existing key passes the same size check as a new
                    // one.
                    localStorageManager.cache.put(key, data);
                    result = true;
                }
            }
            callback.actionDidFinish(null, result);
        } else if (TextUtils.equals(type, "remove")) {
            LocalStorageManager localStorageManager = LocalStorageManager.getInstance();
            boolean persist = params.optBoolean("persist");
            String key = params.optString("key");

            if (!TextUtils.isEmpty(key)) {
                if (persist) {
                    SharedPrefsUtils.remove(AppContextHolder.getContext(),
                            "global_local_storage_sp", key);
                } else if (localStorageManager.cache != null) {
                    localStorageManager.cache.remove(key);
                }
            }
            // remove answers true even when the key is empty or absent.
            callback.actionDidFinish(null, true);
        } else if (TextUtils.equals(type, "clear")) {
            boolean persist = params.optBoolean("persist");
            // The persist flag goes straight to LocalStorageManager.clear, and the reply is always
            // true.
            LocalStorageManager.getInstance().clear(persist);
            callback.actionDidFinish(null, true);
        } else {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }
}
