/*
 * Frame view that fills itself with an inflated layout and uses Glide to play an animated GIF from
 * the app's own drawables inside it. All three constructors run the same setup after the
 * superclass constructor, so the content is built whether the view is created in code or from XML.
 */
package com.calnerex.beidai.base.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnerex.beidai.base.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class BeidaiEmptyLoading extends FrameLayout {

    private void initView() {
        // Inflated with attachToRoot false, so the child is added by hand below, with its size
        // forced to fill this frame.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.beidai_empty_loading, this, false);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(view);
        try {
            ImageView imageView = (ImageView) view.findViewById(R.id.gif_image_view);
            // Builds an android.resource URI from the package name and numeric resource id so
            // Glide can load the drawable by path.
            String path = "android.resource://" + getContext().getPackageName() + "/" + R.drawable.beidai_base_loading_normal;
            Glide.with(getContext()).asGif().load(path)
                    .listener(new RequestListener() {
                        // Both callbacks return false, so Glide's own handling of the result still
                        // runs.
                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Object resource, Object model, Target target
                                , DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                    }).into(imageView);

        } catch (Exception e) {
            // Any failure while finding the view or starting the load is only logged, and the
            // inflated layout stays in place.
            e.printStackTrace();
        }
    }


    public BeidaiEmptyLoading(@NonNull Context context) {
        super(context);
        initView();
    }

    public BeidaiEmptyLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BeidaiEmptyLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


}
