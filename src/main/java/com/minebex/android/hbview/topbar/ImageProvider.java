package com.minebex.android.hbview.topbar;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the icon a top bar shows in its middle.
 */
public interface ImageProvider {

    void loadMiddleIcon(Context context, String url, int type, ImageView imageView);
}
