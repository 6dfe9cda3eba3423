/*
 * Loads a top bar's middle icon as a bitmap and resizes the ImageView so the image keeps its
 * aspect ratio at the view's existing height; load failures are ignored.
 */
package com.valsaro.minebex.weex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minebex.android.hbview.topbar.ImageProvider;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageLoadListener;

public class TopbarImageProvider implements ImageProvider {

    @Override
    public void loadMiddleIcon(Context context, String url, int type, final ImageView imageView) {
        ImageLoader.with(context).load(url).asBitmap().listener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {

            }

            @Override
            public void onLoadFailed(View view, String url, String e) {

            }

            @Override
            public void onLoadSuccessed(View view, String url, Object resultObject) {
                if (resultObject == null || !(resultObject instanceof Bitmap)) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                Bitmap b = (Bitmap) resultObject;
                int originHeight = 0;
                if (layoutParams != null) {
                    originHeight = layoutParams.height;
                    // Width is scaled from the fixed height: a 200x100 bitmap in a view 48 pixels
                    // high gets width 48*200/100 = 96. The multiplication runs first, which keeps
                    // integer precision.
                    layoutParams.width = originHeight * b.getWidth() / b.getHeight();
                }
                // The changed params are set back so that the view is laid out again with the new
                // width.
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(b);

            }
        }).start();
    }

}
