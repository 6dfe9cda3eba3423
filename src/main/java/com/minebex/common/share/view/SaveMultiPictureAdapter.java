/*
 * Shows each bitmap of the list as one page of a ViewPager: instantiateItem makes a centred
 * ImageView, adds it to the container and returns it as the page's key, destroyItem removes that
 * view again, and isViewFromObject matches the two by identity.
 */
package com.minebex.common.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.minebex.common.share.R;

import java.util.List;

/**
 * The pictures as the pager's pages; each page knows its position (R.id.share_position) and is
 * told to itemClickListener when tapped.
 */
class SaveMultiPictureAdapter extends PagerAdapter {

    private final Context context;
    private final List<Bitmap> pictures;
    /**
     * Read when a page is made, so set it before the pager builds its pages; pages already made
     * keep the listener they got.
     */
    View.OnClickListener itemClickListener;

    SaveMultiPictureAdapter(Context context, List<Bitmap> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.setImageBitmap(pictures.get(position));
        // Lets the click listener tell which picture was tapped.
        page.setTag(R.id.share_position, position);
        page.setOnClickListener(itemClickListener);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
