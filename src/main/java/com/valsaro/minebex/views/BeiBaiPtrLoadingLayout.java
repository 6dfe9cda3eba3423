/*
 * Pull-to-refresh header for the handmark library that shows a logo scaled with the pull distance
 * and swaps in an animated GIF while refreshing. The constructor inflates the header layout, finds
 * the inner frame and image view, and calls reset so the logo starts at 10% scale. onPull clamps
 * the reported pull fraction into the 0.1–1 range for the scale. refreshing restores full scale
 * and loads the GIF from assets, and reset puts the static logo back. The remaining callbacks do
 * nothing.
 */
package com.valsaro.minebex.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.valsaro.minebex.compat.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BeiBaiPtrLoadingLayout extends BaseLoadingLayout {
    private FrameLayout mInnerLayout;
    private GifImageView mView;

    public BeiBaiPtrLoadingLayout(Context context, final PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
        // Every scroll direction inflates the same vertical header layout.
        switch (scrollDirection) {
        case VERTICAL:
        default:
            LayoutInflater.from(context).inflate(R.layout.ptr_beidai_vertical_header,
                    this);
            break;
        }

        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        mView = (GifImageView) mInnerLayout.findViewById(R.id.custom_view);

        mView.setImageDrawable(getResources().getDrawable(R.drawable.beidai_img_logo2));
        setBackgroundColor(Color.parseColor("#f2f4f6"));
        reset();
    }

    private void setViewScaleXY(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public int getContentSize() {
        // Both orientations report the inner frame's height as the content size.
        switch (mScrollDirection) {
        case HORIZONTAL:
        case VERTICAL:
        default:
            return mInnerLayout.getHeight();
        }
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void refreshing() {
        setViewScaleXY(mView, 1);
        try {
            // Each call to refreshing decodes a new GifDrawable from the asset. A failure to open
            // the asset, or a missing native GIF library (UnsatisfiedLinkError), is only printed,
            // and the image keeps whatever drawable it already had.
            GifDrawable gifDrawable = new GifDrawable(getResources().getAssets().open("beidai_refresh_loading.gif"));
            mView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseToRefresh() {

    }

    @Override
    public void reset() {
        mView.setImageDrawable(getResources().getDrawable(R.drawable.beidai_img_logo2));
        setViewScaleXY(mView, 0.1f);
    }

    @Override
    public void onPull(float scaleOfLayout) {
        float min = 0.1f;
        float max = 1;
        // Clamps the scale to [0.1, 1]; for example, 0.05 gives 0.1, 0.6 stays 0.6, and 1.4 gives
        // 1.
        if (scaleOfLayout >= min) {
            if (scaleOfLayout <= max) {
                setViewScaleXY(mView, scaleOfLayout);
            } else {
                setViewScaleXY(mView, max);
            }
        } else {
            setViewScaleXY(mView, min);
        }
    }

    @Override
    public void headerScroll(PullToRefreshBase.Orientation orientation, int scroll) {
    }

}
