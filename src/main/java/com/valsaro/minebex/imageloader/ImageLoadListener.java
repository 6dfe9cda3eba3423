package com.valsaro.minebex.imageloader;

import android.view.View;

/**
 * Told how an image load ends: started, failed (with the reason), or succeeded with the loaded
 * resource (a Bitmap for display()).
 */
public interface ImageLoadListener {

    void onLoadStarted(View view);

    void onLoadFailed(View view, String url, String reason);

    void onLoadSuccessed(View view, String url, Object resource);
}
