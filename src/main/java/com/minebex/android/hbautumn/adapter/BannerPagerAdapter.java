/*
 * Supplies ViewPager pages from a JSON array: each position becomes a full-size, center-cropped
 * ImageView whose address is the item's imageSlot member. The page view itself serves as the key
 * object, so instantiateItem adds and returns it and destroyItem removes it again.
 */
package com.minebex.android.hbautumn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.minebex.android.hbautumn.AutumnEngine;
import com.minebex.android.hbautumn.util.ImageLoaderProxy;

/**
 * The pages of a template's banner: one image for each item of its data (the item's imageSlot
 * field); a tap on a page hands its item to the listener.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final JsonArray data;
    private final JsonObject config;
    private final AutumnEngine.EventListener listener;
    private final String imageSlot;

    public BannerPagerAdapter(Context context, JsonArray data, JsonObject config, AutumnEngine.EventListener listener,
                              String imageSlot) {
        this.context = context;
        this.data = data;
        this.config = config;
        this.listener = listener;
        this.imageSlot = imageSlot;
    }

    @Override
    public int getCount() {
        // One page per array entry, including entries that are not objects.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check, since instantiateItem returns the page view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final JsonElement item = data.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Items that are not objects, or that lack the imageSlot member, get an empty image view.
        if (item.isJsonObject() && item.getAsJsonObject().has(imageSlot)) {
            ImageLoaderProxy.display(image, item.getAsJsonObject().get(imageSlot).getAsString());
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on items that are not objects are ignored.
                if (listener != null && item.isJsonObject()) {
                    listener.onEvent(v, item.getAsJsonObject());
                }
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page the pager no longer keeps.
        container.removeView((View) object);
    }
}
