/*
 * Builds the developer options page in code: a vertical list with one line naming the server in
 * Logger.targetHost and a "Build信息" row that opens the build information page through HBRouter.
 */
package com.valsaro.minebex.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.android.hbrouter.HBRouter;
import com.valsaro.minebex.utils.Logger;

/**
 * The developer options (bbd/user/development, from the settings' develop row): the server the
 * app talks to, and the build information screen.
 */
public class DevelopmentActivity extends BackPressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("开发者选项");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView host = new TextView(this);
        // TextUtils.isEmpty treats null and empty alike, so an unset host shows "默认" rather than
        // "null".
        host.setText("服务器：" + (TextUtils.isEmpty(Logger.targetHost) ? "默认" : Logger.targetHost));
        root.addView(host);
        TextView buildInfo = new TextView(this);
        buildInfo.setText("Build信息");
        buildInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DevelopmentActivity.this is needed because a plain this here is the click
                // listener, not the activity HBRouter starts from.
                HBRouter.open(DevelopmentActivity.this, "beidai://bbd/base/build_info");
            }
        });
        root.addView(buildInfo);
        setContentView(root);
    }
}
