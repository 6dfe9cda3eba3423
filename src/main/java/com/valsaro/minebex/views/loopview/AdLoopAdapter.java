/*
 * Supplies looping ad banners as full-size ImageViews stretched with FIT_XY, loaded from each URL
 * through the image loader with the inherited placeholder.
 */
package com.valsaro.minebex.views.loopview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;

import java.util.List;

public class AdLoopAdapter extends BaseLoopAdapter {
    public AdLoopAdapter(Context context, List<Ads> datas, ViewPager viewPager) {
        super(context, datas, viewPager);
    }

    @Override
    public final View createItemView(String imgUrl) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A null or empty URL gives an ImageView with no image request.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageRequest request = ImageLoader.with(context).load(imgUrl);
            request.placeholder = placeholder;
            request.into(imageView);
        }
        return imageView;
    }
}
