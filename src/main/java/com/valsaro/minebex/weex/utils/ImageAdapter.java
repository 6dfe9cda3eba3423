/*
 * Loads Weex image URLs into ImageViews through the app's ImageLoader, with Glide used only for
 * the placeholder. A request is made only when the view has a positive layout width and height,
 * and empty URLs clear the view. The placeholder is drawn only if no drawable is set yet. The
 * strategy's image listener hears whether the main load succeeded or failed.
 */
package com.valsaro.minebex.weex.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {

    private final static String TAG = "WXImageAdapter";

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, final WXImageStrategy strategy) {
        // Everything below runs inside a runnable posted with no delay, so nothing is read or
        // loaded before it runs.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view without layout params is skipped entirely, because the size check below
                // reads them.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }

                // An empty or null URL clears any earlier image instead of loading.
                if (TextUtils.isEmpty(url)) {
                    view.setImageDrawable(null);
                    return;
                }
                String newUrl = url;

                // A URL starting with "//" is prefixed with "http:" so that it carries a scheme.
                if (url.startsWith("//")) {
                    newUrl = "http:" + url;
                }

                ImageRequest imageRequest;
                // Views sized wrap-content, match-parent or zero get no request at all, because
                // those values are not positive, and they keep their current drawable.
                if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
                    if (view.getContext() != null) {
                        imageRequest = ImageLoader.with(view.getContext()).load(newUrl);
                    } else {
                        // Falls back to the application context when the view has none.
                        imageRequest = ImageLoader.with(WXEnvironment.getApplication()).load(newUrl);
                    }
                    if (!TextUtils.isEmpty(strategy.placeHolder)) {
                        RequestOptions requestOptions = new RequestOptions().priority(Priority.IMMEDIATE).dontAnimate();
                        SimpleTarget drawableTarget = new SimpleTarget<BitmapDrawable>() {
                            @Override
                            public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                                // The placeholder fills only an empty view, so it cannot overwrite
                                // a main image that finished first; the main image may still
                                // replace it later.
                                if (view.getDrawable() == null) {
                                    Bitmap bitmap = resource.getBitmap();
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        };
                        Glide.with(WXEnvironment.getApplication())
                                .load(strategy.placeHolder)
                                .apply(requestOptions)
                                .into(drawableTarget);
                    }
                    // Only a URL ending exactly in ".gif" is loaded as an animated image; a query
                    // string after the extension does not match.
                    if (newUrl.endsWith(".gif")) {
                        imageRequest = imageRequest.asGif();
                    }

                    imageRequest.listener(new ImageLoadListener() {
                        @Override
                        public void onLoadStarted(View v) {
                        }

                        @Override
                        public void onLoadFailed(View v, String url, String e) {
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, false, null);
                            }
                        }

                        @Override
                        public void onLoadSuccessed(View v, String url, Object resultObject) {
                            if (strategy.getImageListener() != null) {
                                strategy.getImageListener().onImageFinish(url, view, true, null);
                            }

                            if (resultObject == null || !(resultObject instanceof Bitmap)) {
                                return;
                            }
                            BitmapDrawable drawable = new BitmapDrawable(null, (Bitmap) resultObject);
                            view.setImageDrawable(drawable);
                        }
                    })
                            .start();
                }

            }
        }, 0);
    }

}
