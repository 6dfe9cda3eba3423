/*
 * Shows a repayment schedule as a list. Each RepayDetailData.Repay item becomes one row, inflated
 * from the repay-detail item layout, and its date description, monthly payment and payment note go
 * into three text views. The paging base adapter owns the item list; this class only creates and
 * fills the row holders.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.RepayDetailData;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;

import java.util.List;

public class RepayDetailAdapter extends PageRecyclerViewAdapter<RepayDetailData.Repay> {

    public RepayDetailAdapter(Context context, List<RepayDetailData.Repay> list) {
        super(context, list);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        return new RepayDetailViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.beidai_item_repay_detail, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes straight into the base adapter's items, so it must be a data
        // position. The cast holds because createDataViewHolder only ever makes a
        // RepayDetailViewHolder.
        RepayDetailData.Repay repay = getItems().get(position);
        RepayDetailViewHolder repayDetailViewHolder = (RepayDetailViewHolder) holder;
        repayDetailViewHolder.dateText.setText(repay.dateDesc);
        repayDetailViewHolder.payText.setText(repay.monthPay);
        repayDetailViewHolder.payDescText.setText(repay.monthPayDesc);
    }

    final class RepayDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView payText;
        private TextView payDescText;

        public RepayDetailViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            payText = itemView.findViewById(R.id.tv_pay);
            payDescText = itemView.findViewById(R.id.tv_pay_desc);
        }
    }
}
