package com.valsaro.minebex.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.valsaro.minebex.MinebexApp;

/**
 * Loads images from the network into views, on Glide:
 * ImageLoader.with(context).load(url).placeholder(res).circle().into(imageView).
 */
public class ImageLoader {

    /**
     * Sets Glide up for the app; a debug build gets Glide's detailed log.
     */
    public static void init(boolean debug) {
        Context app = MinebexApp.getApplication();
        if (app == null) {
            return;
        }
        Glide.init(app, new GlideBuilder().setLogLevel(debug ? Log.DEBUG : Log.ERROR));
    }

    /**
     * A request whose loads last as long as the context (an activity's loads stop with it).
     */
    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    /**
     * A request whose loads follow the fragment's life.
     */
    public static ImageRequest with(Fragment fragment) {
        return new ImageRequest(fragment);
    }

    /**
     * Drops the images held in memory (main thread).
     */
    public static void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Deletes the images cached on disk; Glide does this on a background thread.
     */
    public static void clearDiskCache(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
