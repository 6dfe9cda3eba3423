/*
 * Lists the RepayItem entries of a borrow history detail as label/value rows under a single text
 * header in a RecyclerView. init declares one header and no footer, so adapter position 0 is the
 * header and position p shows items[p - 1]. Tapping a row opens its target through UrlRouter. The
 * last row's value is drawn in red while the others stay grey.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.BaseListAdapter;
import com.calnerex.beidai.borrow.model.BorrowHistoryDetail;
import com.calnerex.beidai.util.UrlRouter;

/**
 * 描述：借款详情列表适配器
 */

public class BorrowDetailAdapter extends BaseListAdapter<BorrowHistoryDetail.RepayItem> {

    /**
     * Starts empty, so the header shows no text until setHeaderText is called.
     */
    private String headerText = "";

    public BorrowDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Only stores the text, which appears when the header is next bound; callers must refresh the
     * adapter for a change to show.
     */
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public void init() {
        this.headerCount = 1;
        this.footerCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 inflates the header layout, and a view type equal to headerCount (1)
        // inflates the item row.
        if (viewType == 0) {
            holder = new HeaderHolder(inflater.inflate(R.layout.beidai_borrow_detail_bottom_header, parent, false));
        } else if (viewType == headerCount) {
            holder = new ItemHolder(inflater.inflate(R.layout.beidai_borrow_detail_bottom_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderHolder) {
            ((HeaderHolder) viewHolder).headerText.setText(headerText);
        } else if (viewHolder instanceof ItemHolder) {
            // Offsetting by headerCount skips the header row when indexing items.
            final BorrowHistoryDetail.RepayItem item = items.get(position - headerCount);
            if (item != null) {
                ItemHolder holder = (ItemHolder) viewHolder;
                holder.label.setText(item.label);
                holder.value.setText(item.value);
                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row with an empty target does nothing.
                        if (!TextUtils.isEmpty(item.target)) {
                            UrlRouter.open(context, item.target);
                        }
                    }
                });
                // Marks the final item. With 3 items, positions 1 to 3 hold data: position 3 (1 +
                // 3 - 1) gets #D8190C, while positions 1 and 2 get #8F8F8F. Both branches set a
                // color, so a recycled holder never keeps the wrong one.
                if (position == headerCount + getDataCount() - 1) {//最后一个
                    holder.value.setTextColor(Color.parseColor("#D8190C"));
                } else {
                    holder.value.setTextColor(Color.parseColor("#8F8F8F"));
                }
            }
        } else if (viewHolder instanceof EmptyHolder) {
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        HeaderHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.tv_header);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        View rowLayout;
        TextView label;
        TextView value;

        ItemHolder(View view) {
            super(view);
            rowLayout = view.findViewById(R.id.rl);
            label = (TextView) view.findViewById(R.id.tv_label);
            value = (TextView) view.findViewById(R.id.tv_value);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        protected EmptyHolder(View itemView) {
            super(itemView);
        }

    }
}
