/*
 * Shows the repayment part of a borrow record: one header row with a title, then label/value rows
 * that can each open a target link. init declares one header and no footer, so data reads subtract
 * headerCount from the position. The value on the final data row gets a different color from the
 * rest.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.base.BdBaseRecyclerViewAdapter;
import com.calnerex.beidai.borrow.model.BorrowHistoryDetail;
import com.calnerex.beidai.util.UrlRouter;

public class RePayDetailBottomAdapter
        extends BdBaseRecyclerViewAdapter<BorrowHistoryDetail.RepayItem> {

    /**
     * Header title text, applied whenever the header row is bound.
     */
    public String header = "";

    public RePayDetailBottomAdapter(Context context) {
        super(context);
    }

    @Override
    public final void init() {
        // With one header, adapter position p maps to items index p - 1.
        headerCount = 1;
        footerCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds the header, the type equal to headerCount builds a data row, and any other
        // type gets null. The types come from BdBaseRecyclerViewAdapter because getItemViewType is
        // not overridden here.
        if (viewType == 0) {
            return new HeaderViewHolder(
                    inflater.inflate(R.layout.beidai_borrow_detail_bottom_header, parent, false));
        } else if (viewType == headerCount) {
            return new ContentViewHolder(
                    inflater.inflate(R.layout.beidai_borrow_detail_bottom_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.titleView.setText(header);

        } else if (viewHolder instanceof ContentViewHolder) {
            // Position 2 reads items.get(1). A null entry stops binding and leaves the row's
            // earlier content.
            BorrowHistoryDetail.RepayItem item = items.get(position - headerCount);
            if (item == null) {
                return;
            }
            ContentViewHolder h = (ContentViewHolder) viewHolder;
            h.label.setText(item.label);
            h.value.setText(item.value);
            // Empty targets make the row ignore taps. The listener is replaced on every bind, so
            // it always refers to the current item.
            h.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.target)) {
                        UrlRouter.open(context, item.target, null, true);
                    }
                }
            });
            // 最后一个
            if (position == headerCount + getDataCount() - 1) {
                h.value.setTextColor(Color.parseColor("#D8190C"));
            } else {
                h.value.setTextColor(Color.parseColor("#8F8F8F"));
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_header);

        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        TextView value;
        View row;

        ContentViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.rl);
            label = itemView.findViewById(R.id.tv_label);
            value = itemView.findViewById(R.id.tv_value);
        }
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        protected BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
