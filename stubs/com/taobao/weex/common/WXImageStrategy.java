// Stand-in for the Weex SDK's image options: a placeholder and who hears of the load's end.
package com.taobao.weex.common;

import android.widget.ImageView;

import java.util.Map;

public class WXImageStrategy {

    public String placeHolder;
    private ImageListener imageListener;

    public ImageListener getImageListener() {
        return imageListener;
    }

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
    }

    public interface ImageListener {
        void onImageFinish(String url, ImageView imageView, boolean result, Map extra);
    }
}
