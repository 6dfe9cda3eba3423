package com.valsaro.minebex.views;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The app's pull-to-refresh header (the logo that grows while pulling), under the name the weex
 * refresh and the mine page use.
 */
public class MineBexPtrLoadingLayout extends BeiBaiPtrLoadingLayout {

    public MineBexPtrLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, AttributeSet attrs) {
        super(context, mode, scrollDirection, attrs);
    }
}
