/*
 * Shows the about screen: the app version, a link to the legal page, an update check and two
 * hidden tap gestures on the logo and the QR image. onCreate wires both gestures, then initViews
 * binds the rest. The logo gesture shows a toast with the analytics channels and the version name
 * and code after four quick taps. The QR gesture starts a QrCodeLauncher after eleven taps, and
 * onActivityResult hands results back to that launcher. The tap counters are fields shared with
 * the listeners, and onPause resets part of them.
 */
package com.calnerex.beidai.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minebex.android.hbrouter.annotations.Router;
import com.calnerex.beidai.MoneyFormatter;
import com.calnerex.beidai.R;
import com.calnerex.beidai.config.ApiUrls;
import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.base.acitvity.BdPlainActivity;
import com.valsaro.minebex.analyse.annotation.PageTrack;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.QrCodeLauncher;
import com.valsaro.minebex.utils.ToastUtils;
import com.tencent.stat.StatConfig;
import com.umeng.analytics.AnalyticsConfig;

@Router(bundleName = "Beidai", value = "bbd/mine/about", isPublic = false)
@PageTrack(value = "关于贝贷")
public class AboutMinebexActivity extends BdPlainActivity {

    private View lawView;
    private View checkUpdateView;
    private TextView versionView;
    private QrCodeLauncher updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        setContentView(R.layout.beidai_activity_about);

        try {
            findViewById(R.id.iv_logo).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A gap of more than 1000 ms since the last counted tap resets the
                            // sequence, and that tap is not counted, so the next tap is tap 1
                            // again. A lastClickTime of 0 means no tap is pending, so the first
                            // tap never takes this branch.
                            if (System.currentTimeMillis() - lastClickTime > 1000
                                    && lastClickTime != 0) {
                                lastClickTime = 0;
                                clickCount = 0;
                            } else if (clickCount > 4) {
                                lastClickTime = 0;
                                clickCount = 0;
                            } else {
                                clickCount += 1;
                                lastClickTime = System.currentTimeMillis();
                                // Four taps, each within 1000 ms of the one before, show the
                                // toast. For example, taps at 0, 400, 900 and 1500 ms reach
                                // clickCount 4. The counters are cleared first, so a fifth tap
                                // starts a new sequence.
                                if (clickCount == 4) {
                                    lastClickTime = 0;
                                    clickCount = 0;
                                    ToastUtils.show(
                                            String.format(
                                                    "umeng:%s, ta:%s, name:%s, code:%d",
                                                    AnalyticsConfig
                                                            .getChannel(AboutMinebexActivity.this
                                                                    .getApplicationContext()),
                                                    StatConfig
                                                            .getInstallChannel(AboutMinebexActivity.this
                                                                    .getApplicationContext()),
                                                    DeviceUtils
                                                            .getVersionName(AboutMinebexActivity.this
                                                                    .getApplicationContext()),
                                                    DeviceUtils
                                                            .getVersionCode(AboutMinebexActivity.this
                                                                    .getApplicationContext())));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
        }

        findViewById(R.id.erweima).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // qrClickCount is used as a tap counter here. The eleventh tap (value above
                // 10) resets it and launches the QrCodeLauncher, which is created once and then
                // reused.
                qrClickCount += 1;
                if (qrClickCount > 10) {
                    qrClickCount = 0;
                    if (updateHelper == null) {
                        updateHelper = new QrCodeLauncher(mContext);
                    }
                    updateHelper.launch();
                }
            }
        });
        initViews();
    }

    /**
     * Logo tap timestamp and count, and the QR tap count.
     */
    private long lastClickTime;
    private int clickCount;
    private int qrClickCount;

    /**
     * Resetting qrClickCount means all eleven QR taps must happen without the screen pausing in
     * between. Clearing lastClickTime lets the next logo tap skip the timeout check.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lastClickTime = 0;
        qrClickCount = 0;
    }

    /**
     * Finds the three rows, opens the legal URL through UrlRouter on tap, sets the version label
     * and attaches the update check to its row.
     */
    private void initViews() {
        lawView = findViewById(R.id.rl_about_law);
        checkUpdateView = findViewById(R.id.rl_about_check_update);
        versionView = (TextView) findViewById(R.id.tv_about_current_version);
        lawView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlRouter.open(AboutMinebexActivity.this, ApiUrls.getLawUrl());
            }
        });
        // 当前应用版本号
        String versionName = DeviceUtils.getVersionName(this);
        // When DeviceUtils reports "unknown" (compared ignoring case), the label keeps the text
        // from the layout. Otherwise a version of 1.2.3 is shown as "v1.2.3".
        if (!versionName.equalsIgnoreCase("unknown")) {
            versionView.setText("v" + versionName);
        }

        if (getIntent() != null) {
            String newVersion = getIntent().getStringExtra("new_version");
            // A non-empty "new_version" extra, such as 2.0.0, replaces the current version with
            // the new-version notice in the accent colour.
            if (!TextUtils.isEmpty(newVersion)) {
                versionView.setText("发现新版本v" + newVersion);
                versionView.setTextColor(getResources().getColor(
                        R.color.colorAccent));
            }
        }

        checkUpdateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update check runs only when a network is available; otherwise only the "not
                // connected" toast appears.
                if (DeviceUtils.isNetworkAvailable()) {
                    ToastUtils.show("正在检查更新...");
                    MoneyFormatter.checkUpdate(AboutMinebexActivity.this, true);
                } else {
                    ToastUtils.show("网络未连接，请检查后再试");
                }
            }
        });

    }

    /**
     * A result reaches the QR launcher only when it is RESULT_OK and only if the QR gesture has
     * already created the launcher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (updateHelper != null) {
                if (updateHelper.handleResult(requestCode, data)) {

                }
            }
        }
    }

}
