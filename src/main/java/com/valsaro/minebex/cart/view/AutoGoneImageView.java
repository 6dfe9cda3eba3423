/*
 * Image view that hides itself (GONE) when given a null or empty URL, and otherwise becomes
 * visible and loads the URL through the app's image loader.
 */
package com.valsaro.minebex.cart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

/**
 * 当url为null或为空时，setVisibility(gone)，图片高度为0，其余情况下显示
 */
@Deprecated
public class AutoGoneImageView extends AppCompatImageView {

    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setVisibility(GONE);
        } else {
            // Visibility is set before the load starts, so a view hidden by an earlier empty URL
            // shows again when it gets a real one.
            setVisibility(VISIBLE);
            ImageRequest request = ImageLoader.with(getContext());
            request.scaleMode = 2;
            request.build().load(url).into(this);
        }
    }

    public AutoGoneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
