package com.valsaro.minebex.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that shows all its rows, for a list inside a scrolling page: it does not scroll itself.
 */
public class UnLimitGridLayoutManager extends GridLayoutManager {

    public UnLimitGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
