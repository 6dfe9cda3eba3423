package com.calnerex.beidai.setting.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calnerex.beidai.gesturelock.BeidaiGestureLockActivity;
import com.calnerex.beidai.gesturelock.GestureLockHelper;

/**
 * The gesture lock row: says whether the lock is on; a tap sets a pattern when it is off, and
 * asks for the pattern to turn it off when it is on.
 */
public class GestureSettingItemView extends SettingItemView {

    public GestureSettingItemView(Context context) {
        super(context, null);
        titleView.setText("手势密码");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 sets a new pattern; 4 checks the pattern, then turns the lock off
                int type = GestureLockHelper.isGestureLockEnabled(getContext()) ? 4 : 1;
                getContext().startActivity(new Intent(getContext(), BeidaiGestureLockActivity.class).putExtra("type", type));
            }
        });
        refresh();
    }

    public void refresh() {
        descView.setText(GestureLockHelper.isGestureLockEnabled(getContext()) ? "已开启" : "未开启");
    }
}
