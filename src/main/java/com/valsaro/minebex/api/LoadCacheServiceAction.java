/*
 * Starts the hybrid load-cache service from the current foreground activity, but only when the
 * hybrid cache is enabled in ConfigManager.
 */
package com.valsaro.minebex.api;

import android.app.Activity;
import android.content.Intent;

import com.valsaro.minebex.core.ActivityTracker;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.module.hybird.LoadCacheServcie;
import com.valsaro.minebex.utils.ServiceStarter;

/**
 * @description 开启loadcache服务
 */
public class LoadCacheServiceAction extends AbstractAction<Void> {
    @Override
    public Object action() {
        Activity activity = ActivityTracker.getCurrentActivity();
        // With no tracked activity, nothing starts and nothing is retried.
        if (activity != null) {
            if (ConfigManager.getInstance().isHybridCacheEnable())
                ServiceStarter.startService(activity, new Intent(activity, LoadCacheServcie.class));
        }
        return null;
    }

}
