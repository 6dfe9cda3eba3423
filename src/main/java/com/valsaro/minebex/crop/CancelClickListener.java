package com.valsaro.minebex.crop;

import android.app.Activity;
import android.view.View;

/**
 * The crop screen's cancel button: closes the screen without a result.
 */
class CancelClickListener implements View.OnClickListener {

    private final Activity activity;

    CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
