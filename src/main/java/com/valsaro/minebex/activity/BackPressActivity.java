package com.valsaro.minebex.activity;

import com.valsaro.minebex.utils.PageNavigator;

/**
 * A screen that goes back to the page that opened it (PageNavigator's record), or simply closes,
 * when back is pressed with no fragment left to pop and onPreFinish does not keep it.
 */
public class BackPressActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!onPreFinish()) {
            PageNavigator.backToPreviousActivity(this);
        }
    }
}
