/*
 * Extends the settings row and shows its switch, checked unless the stored preference says push is
 * closed. Flipping the switch saves the preference, then turns push on or off.
 */
package com.calnerex.beidai.setting.views;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.calnerex.beidai.R;
import com.calnerex.beidai.setting.model.SettingModel;
import com.valsaro.android.uranus.getui.GetuiPushProvider;
import com.valsaro.minebex.push.PushController;
import com.valsaro.minebex.utils.PrefUtils;

/**
 * The push row: its switch turns push notifications on and off, as the settings page's does.
 */
public class PushSettingItemView extends SettingItemView {

    public PushSettingItemView(Context context, SettingModel.SettingItem item) {
        super(context, item);
        Switch pushSwitch = (Switch) findViewById(R.id.sw_item);
        pushSwitch.setVisibility(VISIBLE);
        pushSwitch.setChecked(!PrefUtils.isPushClosed(context));
        // The listener is added after setChecked, so setting the starting state writes no
        // preference and calls no push service.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                PrefUtils.setPushClosed(getContext(), !on);
                if (on) {
                    // Turning on also enables push through PushController before the provider;
                    // turning off only tells the provider.
                    PushController.enablePush(getContext());
                    GetuiPushProvider.pushProvider.turnOn(getContext());
                } else {
                    GetuiPushProvider.pushProvider.turnOff(getContext());
                }
            }
        });
    }
}
