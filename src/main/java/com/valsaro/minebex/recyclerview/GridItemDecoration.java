/*
 * Computes item offsets for a grid so that neighbouring items each get half the spacing and items
 * on the outer sides get the edge spacing instead. Span positions come from GridLayoutManager's
 * SpanSizeLookup through three static helpers, which return -1 for any other layout manager. Each
 * getItemOffsets call first stores headerCount and lastGroupIndex in fields, and only afterwards
 * does isLastGroup read lastGroupIndex, so the fields must be refreshed before that check. Header
 * and footer items of a BaseRecyclerViewAdapter get no offsets at all.
 */
package com.valsaro.minebex.recyclerview;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 二维的，适用于GridLayoutManager或StaggeredGridLayoutManager，并且设置 spacing 和 edgeSpacing 是有效的
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    private int horizontalEdgeSpacing;
    private int verticalEdgeSpacing;

    /**
     * Both are rewritten on every getItemOffsets call: headerCount becomes 1 when the adapter has
     * a header, and lastGroupIndex becomes the span group of the last adapter item, lowered by one
     * when a footer exists.
     */
    private int headerCount;
    private int lastGroupIndex;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Each value is read as dp, converted to pixels with the view's display metrics and
        // truncated; for example, 8 at density 2.0 becomes 16 px.
        int horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.verticalSpacing, view.getResources().getDisplayMetrics());
        int verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.horizontalSpacing, view.getResources().getDisplayMetrics());
        int horizontalEdgeSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.verticalEdgeSpacing, view.getResources().getDisplayMetrics());
        int verticalEdgeSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.horizontalEdgeSpacing, view.getResources().getDisplayMetrics());

        int itemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildLayoutPosition(view);
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }

        int spanGroupIndex, spanIndex;
        // The group of the last adapter item marks the bottom row; this item's own group and span
        // index are fetched next for the row and column checks.
        spanGroupIndex = itemCount - 1;
        spanGroupIndex = getSpanGroupIndex(parent, spanGroupIndex, spanCount);
        int lastGroupIndex = spanGroupIndex;
        spanGroupIndex = position;
        spanGroupIndex = getSpanGroupIndex(parent, spanGroupIndex, spanCount);
        int groupIndex = spanGroupIndex;
        spanIndex = position;
        spanIndex = getSpanIndex(parent, spanIndex, spanCount);
        int spanIndex2 = spanIndex;

        this.headerCount = 0;
        this.lastGroupIndex = lastGroupIndex;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BaseRecyclerViewAdapter) {
            if (((BaseRecyclerViewAdapter) adapter).hasHeader()) {
                this.headerCount++;
            }
            if (((BaseRecyclerViewAdapter) adapter).hasFooter()) {
                this.lastGroupIndex--;
            }
        }

        // With neither grid layout manager the item keeps the offsets passed in, though the fields
        // above have already been refreshed.
        if (spanCount <= 0) {
            return;
        }

        // 默认都设置上下左右间隔，多余部分外边距由edgeSpacing控制
        outRect.bottom = outRect.top = (int) (verticalSpacing / 2.0);
        outRect.right = outRect.left = (int) (horizontalSpacing / 2.0);

        // Header and footer rows lie flush, with no spacing on any side.
        if ((adapter instanceof BaseRecyclerViewAdapter)
                && (((BaseRecyclerViewAdapter) adapter).isHeaderPosition(position)
                ||
                ((BaseRecyclerViewAdapter) adapter).isFooterPosition(position))
                ) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        boolean isLastRow;
        boolean isLastColumn;
        boolean isFirstColumn;

        // 是否为最后一列（下一项换到了新的一组；最后一组还需判断该组是否已占满）
        int currentGroupIndex = getSpanGroupIndex(parent, position, spanCount);
        // getSpanGroupIndex returns -1 for position + 1 past the end, so the final item always
        // counts as ending its group.
        if (currentGroupIndex != getSpanGroupIndex(parent, position + 1, spanCount)) {
            // In the last row an item ends the row only if the row is full. The loop walks back
            // over earlier items of the same group, bounded by the span index, and sums their span
            // sizes. With 3 spans and a last row of two single-span items, the second item has
            // spanIndex 1 and sums 1 + 1 = 2, so it keeps its half right spacing.
            if (isLastGroup(currentGroupIndex)) {
                int spanSize;
                spanSize = getSpanSize(parent, position);
                for (int i = 1; i <= spanIndex && position - i >= 0
                        && getSpanGroupIndex(parent, position - i, spanCount) == currentGroupIndex; i++) {
                    spanSize += getSpanSize(parent, position - i);
                }
                if (spanCount == spanSize) {
                    isLastColumn = true;
                } else {
                    isLastColumn = false;
                }
            } else {
                // In any other row, an item whose successor starts a new group sits at the right
                // edge.
                isLastColumn = true;
            }
        } else {
            isLastColumn = false;
        }

        isLastRow = isLastGroup(groupIndex);

        // 最后一列
        if (isLastColumn) {
            outRect.right = horizontalEdgeSpacing;
        }

        // 最后一行
        if (isLastRow) {
            outRect.bottom = verticalEdgeSpacing;
        }

        // Span index 0 marks the left column.
        isFirstColumn = spanIndex2 == 0;

        // 第一列
        if (isFirstColumn) {
            outRect.left = horizontalEdgeSpacing;
        }

        // 第一行
        if (groupIndex == headerCount) {
            outRect.top = verticalEdgeSpacing;
        }
    }

    /**
     * 是否最后一行(组)
     */
    private boolean isLastGroup(int spanGroupIndex) {
        // Compares against the value stored by the latest getItemOffsets call; nothing is
        // recomputed here.
        return spanGroupIndex == lastGroupIndex;
    }

    /**
     * Returns the item's span width from the lookup, or -1 outside GridLayoutManager.
     */
    private static int getSpanSize(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int spanSizeInput = -1;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
            spanSizeInput = lookup.getSpanSize(position);
        }
        return spanSizeInput;
    }

    private static int getSpanIndex(RecyclerView recyclerView, int position, int spanCount) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int spanIndexInput = -1;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
            spanIndexInput = lookup.getSpanIndex(position, spanCount);
        }
        return spanIndexInput;
    }

    private static int getSpanGroupIndex(RecyclerView recyclerView, int position, int spanCount) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int spanGroupIndexInput = -1;
        // Positions at or past the adapter's item count return -1 before the lookup is consulted.
        if (position >= recyclerView.getAdapter().getItemCount()) {
            return spanGroupIndexInput;
        }
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
            spanGroupIndexInput = lookup.getSpanGroupIndex(position, spanCount);
        }
        return spanGroupIndexInput;
    }
}
