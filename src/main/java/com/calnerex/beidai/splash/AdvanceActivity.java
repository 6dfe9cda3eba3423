/*
 * Shows the splash ad held in SplashAdHolder for its duration, then opens the next screen. That
 * screen is the gesture-lock screen when a lock is enabled and a user is logged in, and the home
 * screen otherwise. With no ad or no ad image, it moves on at once. Tapping the image skips ahead
 * and, when no lock is pending, also opens the ad's target; tapping the counter only skips. Every
 * exit goes through jumpToNext, and onDestroy clears the held ad.
 */
package com.calnerex.beidai.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.acitvity.BdBaseActivity;
import com.calnerex.beidai.gesturelock.BeidaiGestureLockActivity;
import com.calnerex.beidai.gesturelock.GestureLockHelper;
import com.calnerex.beidai.home.HomeActivity;
import com.calnerex.beidai.splash.ad.SplashAdHolder;
import com.calnerex.beidai.splash.model.SplashAd;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.utils.ads.AdsNavigator;
import com.valsaro.minebex.utils.StatusBarUtils;

/**
 * 软启动页
 */
public class AdvanceActivity extends BdBaseActivity implements View.OnClickListener {
    /**
     * Computed once in onCreate; it picks the destination in jumpToNext and decides whether an ad
     * tap may open the ad target.
     */
    private boolean needsGestureLock;
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_advance);
        StatusBarUtils.setStatusBar(this, 0, false);
        needsGestureLock = GestureLockHelper.isGestureLockEnabled(this) && AccountManager.isLogin();
        // Finishing here stops a bare splash from staying on the back stack.
        if (SplashAdHolder.splashAd == null || SplashAdHolder.splashAd.drawable == null) {
            jumpToNext();
            finish();
            return;
        }
        final SplashAd splashAd = SplashAdHolder.splashAd;
        final ImageView imageView = (ImageView) findViewById(R.id.iv_content);
        final TextView countText = (TextView) findViewById(R.id.tv_count);
        imageView.setImageDrawable(splashAd.drawable);
        imageView.setOnClickListener(this);
        findViewById(R.id.fl_count).setOnClickListener(this);
        // Posted so the code runs after layout, when getWidth is no longer 0. The height is width
        // / 0.67, so 1080 px wide gives 1611 px.
        imageView.post(new Runnable() {
            @Override
            public final void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.height = (int) (imageView.getWidth() / 0.67f);
                imageView.setLayoutParams(params);
            }
        });
        // Ticks every 1000 ms across splashAd.duration milliseconds. onTick shows whole seconds
        // left, so 2500 ms remaining displays "2 跳过".
        countDownTimer = new CountDownTimer(splashAd.duration, 1000) {

            @Override
            public final void onTick(long millisUntilFinished) {
                countText.setText(String.valueOf(millisUntilFinished / 1000) + " 跳过");
            }

            @Override
            public final void onFinish() {
                // onFinish sets 0 itself because the last tick may have shown 1.
                countText.setText("0 跳过");
                jumpToNext();
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_content:
                // Cancelling first keeps onFinish from starting the next screen a second time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                jumpToNext();
                // The target is skipped when a lock is pending. The ad page is opened after
                // jumpToNext has started the home screen.
                if (!needsGestureLock && SplashAdHolder.splashAd != null && !TextUtils.isEmpty(SplashAdHolder.splashAd.target)) {
                    Ads ads = new Ads();
                    ads.target = SplashAdHolder.splashAd.target;
                    AdsNavigator.navigate(ads, AdvanceActivity.this);
                }
                finish();
                break;
            case R.id.fl_count:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                jumpToNext();
                finish();
                break;

        }
    }

    /**
     * Copies the launching intent's extras and data URI onto the new intent, so incoming links
     * reach the next screen. The gesture-lock screen also gets type 2.
     */
    final void jumpToNext() {
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        if (getIntent() != null) {
            intent.setData(getIntent().getData());
        }
        if (needsGestureLock) {
            intent.putExtra("type", 2);
            intent.setClass(this, BeidaiGestureLockActivity.class);
        } else {
            intent.setClass(this, HomeActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static holder so a later launch cannot show this ad again. The cancel keeps
        // onFinish from firing after destruction.
        SplashAdHolder.splashAd = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
