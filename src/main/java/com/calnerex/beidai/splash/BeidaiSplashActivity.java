/*
 * Shows the splash layout for one second, then opens HomeActivity with the launch intent's extras
 * and data and finishes. Meanwhile it starts the hybrid cache service when the config enables it;
 * any failure there is only logged.
 */
package com.calnerex.beidai.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseActivity;
import com.calnerex.beidai.home.HomeActivity;
import com.valsaro.minebex.MinebexApp;
import com.valsaro.minebex.config.ConfigManager;
import com.valsaro.minebex.module.hybird.LoadCacheServcie;

public class BeidaiSplashActivity extends BdBaseActivity {
    private static final String TAG = "LoadCacheService";

    private Handler handler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_splash);
        // Bound to the main looper so goHome runs on the UI thread. onDestroy clears pending
        // callbacks, so a splash closed within the second does not open the home screen.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                goHome();
            }
        }, 1000L);

        try {
            if (ConfigManager.getInstance().isHybridCacheEnable()) {
                startService(new Intent(this, LoadCacheServcie.class));
            }
        } catch (Exception e) {
            Log.d(TAG, "can't start service");
        }

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void goHome() {
        // For a launch with data, utm_source becomes the app-wide session tag; otherwise the tag
        // is left unchanged.
        if (null != getIntent() && null != getIntent().getData()) {
            MinebexApp.sessionTag = getIntent().getData().getQueryParameter("utm_source");
        }
        Intent mMainIntent = new Intent();
        mMainIntent.putExtras(getIntent());
        mMainIntent.setData(getIntent().getData());
        mMainIntent.setClass(this,
                HomeActivity.class);
        startActivity(mMainIntent);
        finish();

    }
}
