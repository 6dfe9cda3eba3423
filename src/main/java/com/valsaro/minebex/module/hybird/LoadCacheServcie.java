/*
 * Warms the network client's disk cache in the background: it gathers web addresses from the
 * config list and the built-in list, fetches each with a blocking GET through NetExecutor and
 * reads the whole body. Each address is tried on its own, so a failure is logged and the loop
 * moves on to the next one.
 */
package com.valsaro.minebex.module.hybird;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;
import com.valsaro.minebex.MinebexConstants;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.netlibrary.NetExecutor;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.Logger;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches the web pages' files in the background so that the network client's cache holds them
 * when a page opens. The addresses are the config's "hybrid_cache_urls" list and
 * MinebexConstants.cachedList.
 */
public class LoadCacheServcie extends IntentService {

    private static final String TAG = "LoadCacheService";
    static final String KEY_CACHE_URLS = "hybrid_cache_urls";

    public LoadCacheServcie() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the service's worker thread, so these blocking calls stay off the
        // main thread.
        for (String url : urlsToCache()) {
            try {
                Response response = NetExecutor.executeSync(new NetRequest().url(url).type(NetRequest.RequestType.GET));
                // Reading the body to its end is what stores it in the cache.
                response.body().bytes();
                Logger.log(TAG, "cached " + url + " (" + response.code() + ")");
            } catch (Exception e) {
                Logger.log(TAG, "cannot cache " + url + ": " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<String> urlsToCache() {
        // Drops duplicates and keeps insertion order: config addresses come first, then the
        // built-in ones, so a URL in both lists is fetched once.
        Set<String> urls = new LinkedHashSet<>();
        Object configured = ConfigManager.getInstance().getValueForKey(KEY_CACHE_URLS,
                new TypeToken<List<String>>() {
                }.getType());
        if (configured != null) {
            addWebUrls(urls, (List<String>) configured);
        }
        addWebUrls(urls, MinebexConstants.cachedList);
        return urls;
    }

    private static void addWebUrls(Set<String> urls, List<String> list) {
        if (list == null) {
            return;
        }
        for (String url : list) {
            // Null and non-web entries are skipped; the stored value is trimmed, so duplicates are
            // compared after trimming.
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                urls.add(url.trim());
            }
        }
    }
}
