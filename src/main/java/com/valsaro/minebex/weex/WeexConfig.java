package com.valsaro.minebex.weex;

import com.google.gson.annotations.SerializedName;

/**
 * The weex settings of the app's config: whether snapshots are cleared and cached, and how long
 * a snapshot waits after the page rendered.
 */
public class WeexConfig {

    @SerializedName("weex_clean_snapshot")
    public int mCleanSnapshot;

    @SerializedName("weex_disable_cache")
    public int mDisableCache;

    @SerializedName("weex_post_delay")
    public int mPostDelay;
}
