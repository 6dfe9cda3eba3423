/*
 * Adds an 8 dp gap under the last row of a section when the next row belongs to another section
 * and some cell of that section asked for a divider. sectionHasDivider records, per section id,
 * whether such a cell has been measured. It is cleared whenever position 0 is measured, so each
 * layout pass starts fresh.
 */
package com.valsaro.minebex.member.mine.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valsaro.minebex.member.mine.model.MineHomeCellBase;
import com.valsaro.minebex.utils.DensityUtils;

/**
 * 个人中心页分割线Decoration
 * 规则：下一个section和自己不一样时显示分割线，一个section中的不同class只显示为同一个
 */
public class SectionDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds only true values, since entries are written only for cells whose mNeedDivider is set;
     * a missing key means the section gets no divider.
     */
    private SparseArrayCompat<Boolean> sectionHasDivider = new SparseArrayCompat<>();

    private int dividerHeight;

    public SectionDividerDecoration(Context context) {
        this.dividerHeight = DensityUtils.dip2px(context, 8.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            sectionHasDivider.clear(); //重置
        }
        int itemCount = parent.getAdapter().getItemCount();
        if (parent.getAdapter() instanceof MineHomeAdapter) {
            MineHomeAdapter adapter = (MineHomeAdapter) parent.getAdapter();
            Object model = adapter.getInfos(position);
            if (model instanceof MineHomeCellBase) {
                MineHomeCellBase cell = (MineHomeCellBase) adapter.getInfos(position);
                int section = cell.mSectionId;
                boolean needDivider = cell.mNeedDivider;

                if (cell.mNeedDivider) {
                    sectionHasDivider.put(section, needDivider);
                }

                // The last row never gets a gap, and the next row is cast to MineHomeCellBase.
                // Example: sections 1,1,2 with only row 1 flagged: at row 1 section 1 is marked
                // and the next section is 2, so row 1 gets the bottom offset.
                if (position < itemCount - 1) {
                    int nextSection = ((MineHomeCellBase) adapter.getInfos(position + 1)).mSectionId;
                    if (section != nextSection
                            && sectionHasDivider.get(section) != null
                            && sectionHasDivider.get(section)) { //与下一个section不等的情况下，设置分割线，并且要保证有model使用需要分割线
                        outRect.set(0, 0, 0, dividerHeight);
                        return;
                    }
                }
            }
        }
        outRect.set(0, 0, 0, 0);
    }
}
