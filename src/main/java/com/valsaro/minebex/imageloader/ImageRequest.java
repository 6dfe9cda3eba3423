package com.valsaro.minebex.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * One image load being described: the address, then how to show it, then into(view). The
 * placeholder can be given by placeholder(res) or by setting the field placeholder or placeHolder.
 */
public class ImageRequest {

    /** Drawable shown while loading (and when the load fails without an error image). */
    public int placeholder;
    /** Same as placeholder (callers set either). */
    public int placeHolder;
    /** Same as placeholder. */
    public int placeholderResId;
    /** Shown when the load fails; same as error(res). */
    public int errorResId;
    /** How the image is fitted: DISPLAY_CIRCLE crops it to a circle (avatars). */
    public int displayType;
    public static final int DISPLAY_CIRCLE = 2;
    /** For a GIF: how many times it plays; 0 plays it as the file says. */
    public int loopCount;

    private final Context context;
    private final Fragment fragment;
    private String url;
    private int errorRes;
    private boolean circle;
    private boolean centerCrop;
    private boolean fitCenter;
    private boolean fitWidth;
    private boolean crossFade;
    private boolean skipMemoryCache;
    private boolean skipDiskCache;
    private boolean dontAnimate;
    private int width = Target.SIZE_ORIGINAL;
    private int height = Target.SIZE_ORIGINAL;
    public ImageLoadListener loadListener;
    private boolean gif;

    ImageRequest(Context context) {
        this.context = context;
        this.fragment = null;
    }

    ImageRequest(Fragment fragment) {
        this.context = null;
        this.fragment = fragment;
    }

    public ImageRequest load(String url) {
        this.url = url;
        return this;
    }

    public ImageRequest url(String url) {
        return load(url);
    }

    /** Loads one of the app's own images. */
    public ImageRequest loadResource(int resId) {
        Context c = context != null ? context : fragment.getContext();
        this.url = "android.resource://" + c.getPackageName() + "/" + resId;
        return this;
    }

    public ImageRequest listener(ImageLoadListener listener) {
        this.loadListener = listener;
        return this;
    }

    public ImageRequest placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public ImageRequest error(int resId) {
        this.errorRes = resId;
        return this;
    }

    /** Cropped to a circle (avatars). */
    public ImageRequest circle() {
        this.circle = true;
        return this;
    }

    /** Same as circle(). */
    public ImageRequest asCircle() {
        return circle();
    }

    /** Nothing shown while loading. */
    public ImageRequest noPlaceholder() {
        placeholder = 0;
        placeHolder = 0;
        placeholderResId = 0;
        return this;
    }

    /** The size fetchSync loads the image at. */
    public ImageRequest resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Loads the image as a Bitmap on the calling thread (not the main thread); null when there is
     * no address or the load fails.
     */
    public Object fetchSync() {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            Context c = context != null ? context : fragment.getContext();
            return Glide.with(c.getApplicationContext()).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** An avatar: a circle. */
    public ImageRequest asAvatar() {
        return circle();
    }

    /** A thumbnail: cropped to fill its view. */
    public ImageRequest asThumbnail() {
        return centerCrop();
    }

    public ImageRequest centerCrop() {
        this.centerCrop = true;
        return this;
    }

    public ImageRequest fitCenter() {
        this.fitCenter = true;
        return this;
    }

    /** Fills the view's width, the view's height following the image's proportions. */
    /**
     * Fades the image in over what the view showed before.
     */
    public ImageRequest crossFade() {
        this.crossFade = true;
        return this;
    }

    public ImageRequest fitWidth() {
        this.fitWidth = true;
        return this;
    }

    /** Neither read from nor kept in the memory cache (a file that changes under the same path). */
    public ImageRequest skipMemoryCache() {
        this.skipMemoryCache = true;
        return this;
    }

    public ImageRequest skipDiskCache() {
        this.skipDiskCache = true;
        return this;
    }

    /** Icons appear at once, without the fade-in. */
    public ImageRequest applyIconOptions() {
        this.dontAnimate = true;
        return this;
    }

    /** Shows the image at once, without the fade-in. */
    public ImageRequest dontAnimate() {
        return applyIconOptions();
    }

    /** The default options (see applyDefaultOptions). */
    public ImageRequest withDefaultStyle() {
        return applyDefaultOptions();
    }

    /** Asks the image server for the image in this style (see ImageStyles). */
    public ImageRequest style(String style) {
        if (url != null && url.startsWith("http") && !url.contains("!")) {
            url = url + style;
        }
        return this;
    }

    /**
     * Loads the image as a Bitmap without showing it; the listener gets it.
     */
    public void load() {
        fetch();
    }

    public void fetch() {
        RequestManager manager = manager();
        if (manager == null) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadStarted(null);
        }
        manager.asBitmap().load(url).into(this.<Bitmap>toListener());
    }

    /** A target that hands the loaded image, or the failure, to the listener. */
    private <T> SimpleTarget<T> toListener() {
        return new SimpleTarget<T>() {
            @Override
            public void onResourceReady(T resource, @Nullable Transition<? super T> transition) {
                if (loadListener != null) {
                    loadListener.onLoadSuccessed(null, url, resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (loadListener != null) {
                    loadListener.onLoadFailed(null, url, "load failed");
                }
            }
        };
    }

    /** start loads the image as an animated GIF. */
    public ImageRequest asGif() {
        this.gif = true;
        return this;
    }

    /** start loads the image as a Bitmap (as it does by default). */
    public ImageRequest asBitmap() {
        this.gif = false;
        return this;
    }

    /**
     * Loads the image without showing it: the listener gets a Bitmap, or a GifDrawable after asGif.
     */
    public void start() {
        RequestManager manager = gif ? manager() : null;
        if (manager == null) {
            fetch();
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadStarted(null);
        }
        manager.asGif().load(url).into(this.<GifDrawable>toListener());
    }

    /** The app's default placeholder (ImageDefaults) while loading and on failure. */
    public ImageRequest applyDefaultOptions() {
        if (placeholderRes() == 0) {
            this.placeholder = ImageDefaults.placeholderDefault;
        }
        if (errorRes == 0) {
            this.errorRes = ImageDefaults.placeholderDefault;
        }
        return this;
    }

    private int placeholderRes() {
        return placeholder != 0 ? placeholder : placeHolder != 0 ? placeHolder : placeholderResId;
    }

    /**
     * The Glide manager of the host, or null when the host is gone (a destroyed activity, a
     * detached fragment), in which case nothing is loaded.
     */
    private RequestManager manager() {
        if (fragment != null) {
            if (fragment.getActivity() == null || !fragment.isAdded()) {
                return null;
            }
            return Glide.with(fragment);
        }
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                return null;
            }
        }
        return Glide.with(context);
    }

    private RequestOptions options() {
        RequestOptions options = new RequestOptions();
        int placeholderRes = placeholderRes();
        if (placeholderRes != 0) {
            options = options.placeholder(placeholderRes);
        }
        if (errorRes != 0 || errorResId != 0) {
            options = options.error(errorRes != 0 ? errorRes : errorResId);
        }
        if (circle || displayType == DISPLAY_CIRCLE) {
            options = options.circleCrop();
        } else if (centerCrop) {
            options = options.centerCrop();
        } else if (fitCenter || fitWidth) {
            options = options.fitCenter();
        }
        if (skipMemoryCache) {
            options = options.skipMemoryCache(true);
        }
        if (skipDiskCache) {
            options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (dontAnimate) {
            options = options.dontAnimate();
        }
        return options;
    }

    /**
     * Starts the load; the view shows the image when it arrives.
     */
    public void into(ImageView view) {
        if (view == null) {
            return;
        }
        RequestManager manager = manager();
        if (manager == null) {
            return;
        }
        if (fitWidth) {
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (loopCount > 0) {
            final int loops = loopCount;
            manager.asGif().load(url).apply(options()).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                            Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    resource.setLoopCount(loops);
                    return false;
                }
            }).into(view);
        } else if (loadListener != null) {
            final ImageView target = view;
            loadListener.onLoadStarted(view);
            manager.load(url).apply(options()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> t,
                                            boolean isFirstResource) {
                    loadListener.onLoadFailed(target, url, e == null ? "load failed" : e.getMessage());
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t,
                                               DataSource dataSource, boolean isFirstResource) {
                    loadListener.onLoadSuccessed(target, url, resource);
                    return false;
                }
            }).into(view);
        } else if (crossFade) {
            manager.load(url).apply(options()).transition(DrawableTransitionOptions.withCrossFade()).into(view);
        } else {
            manager.load(url).apply(options()).into(view);
        }
    }

    /**
     * Loads the image as a Bitmap into no view; the listener is told the result.
     */
    public void display() {
        RequestManager manager = manager();
        if (manager == null || loadListener == null) {
            return;
        }
        final ImageLoadListener l = loadListener;
        l.onLoadStarted(null);
        manager.asBitmap().load(url).apply(options()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                l.onLoadSuccessed(null, url, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                l.onLoadFailed(null, url, "load failed");
            }
        });
    }
}
