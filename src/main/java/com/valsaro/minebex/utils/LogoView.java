package com.valsaro.minebex.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The logo shown in the middle of a top bar instead of its title.
 */
public class LogoView extends ImageView {

    public LogoView(Context context) {
        super(context);
    }
}
