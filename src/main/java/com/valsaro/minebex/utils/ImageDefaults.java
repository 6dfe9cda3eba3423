package com.valsaro.minebex.utils;

import com.valsaro.minebex.base.R;

/**
 * The placeholder images of avatars and other pictures while they load.
 */
public class ImageDefaults {

    public static final int AVATAR = R.drawable.default_base;
    public static final int PLACEHOLDER = R.drawable.default_80_80;
}
