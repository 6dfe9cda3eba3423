package com.valsaro.minebex.imageloader;

import android.view.View;

/**
 * Told how an image load goes: started, failed (with why), or done with the image (a Bitmap for
 * fetch, the drawable shown for into).
 */
public interface ImageLoadListener {

    void onLoadStarted(View view);

    void onLoadFailed(View view, String imageUri, String failInfo);

    void onLoadSuccessed(View view, String imageUri, Object data);
}
