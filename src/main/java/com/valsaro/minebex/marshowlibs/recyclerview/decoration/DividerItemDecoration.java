/*
 * An item decoration whose only constructor is private and deprecated, so it cannot be created
 * from other classes; its draw and offset callbacks leave the canvas and offsets unchanged.
 */
package com.valsaro.minebex.marshowlibs.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于{@link RecyclerView}添加分隔线的{@link RecyclerView.ItemDecoration}
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    @Deprecated
    private DividerItemDecoration() {
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }
}
