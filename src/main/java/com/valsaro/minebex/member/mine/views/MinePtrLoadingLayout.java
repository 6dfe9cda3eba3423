/*
 * Pull-to-refresh loading header for the mine page. It keeps the base layout, paints an opaque
 * solid background and plays a GIF from the app assets in the view with id custom_view.
 */
package com.valsaro.minebex.member.mine.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.member.R;
import com.valsaro.minebex.views.MineBexPtrLoadingLayout;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MinePtrLoadingLayout extends MineBexPtrLoadingLayout {
    public MinePtrLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);

        // The ARGB literal has full alpha, so the header is opaque.
        setBackgroundColor(0xffff2436);
        GifImageView gifImageView = (GifImageView) findViewById(R.id.custom_view);
        try {
            // GifDrawable decodes natively. A missing asset gives IOException and a native library
            // that fails to link gives UnsatisfiedLinkError; both are only printed, so the header
            // still appears but without the animation.
            gifImageView.setImageDrawable(new GifDrawable(getResources().getAssets().open("loading_home.gif")));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
