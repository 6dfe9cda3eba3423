/*
 * Shows the loan part of a borrow record: one header row with a title, then label/value rows that
 * can each open a target link. init declares one header and no footer, so every data read
 * subtracts headerCount from the adapter position. The value on the last data row gets a different
 * color from the others.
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

public class BorrowDetailBottomAdapter
        extends BdBaseRecyclerViewAdapter<BorrowHistoryDetail.LoanItem> {


    /**
     * Header title, read at bind time, so a new value appears once the header row is bound again.
     */
    public String header = "";

    public BorrowDetailBottomAdapter(Context context) {
        super(context);
    }

    @Override
    public final void init() {
        // One header row, so data item i sits at adapter position i + 1.
        headerCount = 1;
        footerCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds the header and the type equal to headerCount builds a data row; any other
        // type gets null. getItemViewType is not overridden here, so the types come from
        // BdBaseRecyclerViewAdapter.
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
            // Subtracts the header, so position 1 reads items.get(0). A null entry returns early
            // and leaves the row as it was last bound.
            BorrowHistoryDetail.LoanItem item = items.get(position - headerCount);
            if (item == null) {
                return;
            }
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            holder.label.setText(item.label);
            holder.value.setText(item.value);
            // Taps are ignored when target is empty. A new listener is attached on every bind and
            // replaces the one from the row's previous item.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.target)) {
                        UrlRouter.open(context, item.target, null, true);
                    }
                }
            });

            // With 3 items, positions 1 to 3 are data rows and only position 3 (1 + 3 - 1) gets
            // the first color. Both branches set a color so a recycled row does not keep the old
            // one.
            if (position == headerCount + getDataCount() - 1) {
                holder.value.setTextColor(Color.parseColor("#D8190C"));
            } else {
                holder.value.setTextColor(Color.parseColor("#8F8F8F"));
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
