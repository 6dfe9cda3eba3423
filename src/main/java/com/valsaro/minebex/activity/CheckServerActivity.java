/*
 * Shows the server check screen by hosting CheckServerFragment in this activity's layout, and
 * takes over the back key.
 */
package com.valsaro.minebex.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valsaro.minebex.base.R;
import com.valsaro.minebex.fragment.CheckServerFragment;
import com.valsaro.minebex.utils.ActivityStackUtils;
import com.valsaro.minebex.utils.FragmentSwitcher;

/**
 * 服务器检测界面。
 */
public class CheckServerActivity extends BackPressActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place when the base onCreate
        // runs.
        useToolBarHelper(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_server);
        new FragmentSwitcher(this).show(CheckServerFragment.class.getName(), null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: it calls ActivityStackUtils.popActivity, and returning
        // true keeps the event from reaching super, while other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStackUtils.popActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
