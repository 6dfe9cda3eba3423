package com.valsaro.minebex.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after each child of a LinearLayoutManager list and skips the header and footer
 * of a BaseRecyclerViewAdapter. Other layout managers get neither drawing nor offsets.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int orientation = ((LinearLayoutManager) layoutManager).getOrientation();

        if (orientation == LinearLayoutManager.VERTICAL) {//垂直线性布局
            RecyclerView.Adapter adapter = parent.getAdapter();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // i counts the children currently laid out, starting at 0. The header and footer
                // are recognised by comparing that index with their positions.
                if (adapter instanceof BaseRecyclerViewAdapter) {//header footer
                    BaseRecyclerViewAdapter superAdapter = (BaseRecyclerViewAdapter) adapter;
                    if (superAdapter.isHeaderPosition(i)) {
                        continue;
                    } else if (superAdapter.hasFooter() && i == adapter.getItemCount() - 1) {
                        continue;
                    }
                }
                View child = parent.getChildAt(i);
                new RecyclerView(parent.getContext());

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just past the child's bottom margin and is as tall as the
                // drawable's intrinsic height, matching the space reserved in getItemOffsets.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {//水平线性布局
            RecyclerView.Adapter adapter = parent.getAdapter();
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (adapter instanceof BaseRecyclerViewAdapter) {//header footer
                    BaseRecyclerViewAdapter superAdapter = (BaseRecyclerViewAdapter) adapter;
                    if (superAdapter.isHeaderPosition(i)) {
                        continue;
                    } else if (superAdapter.hasFooter() && i == adapter.getItemCount() - 1) {
                        continue;
                    }
                }
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The horizontal case mirrors the vertical one: the divider starts past the right
                // margin and is as wide as the drawable's intrinsic width.
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    /**
     * Reserves divider space below each item in vertical lists, or to the right in horizontal
     * ones. With 3 data rows and no header or footer, positions 0 and 1 get the divider size and
     * position 2 gets none.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        if (layoutManager instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof BaseRecyclerViewAdapter) {
                BaseRecyclerViewAdapter superAdapter = (BaseRecyclerViewAdapter) adapter;
                if (superAdapter.isHeaderPosition(position)) {
                    outRect.set(0, 0, 0, 0);
                    return;
                } else if (superAdapter.hasFooter() && position == adapter.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
            }
            // Also catches the last item when there is no footer, so nothing trails the final row.
            if (position == adapter.getItemCount() - 1) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

}
