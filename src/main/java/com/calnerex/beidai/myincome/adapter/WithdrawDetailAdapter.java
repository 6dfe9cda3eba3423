/*
 * Feeds the key/value pairs of a withdraw detail to a RecyclerView through BaseRecyclerAdapter's
 * item hooks. Every item uses one row layout and one view type.
 */
package com.calnerex.beidai.myincome.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.myincome.model.WithdrawDetail;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public class WithdrawDetailAdapter extends BaseRecyclerAdapter<WithdrawDetail.WithdrawDetailItem> {

    public WithdrawDetailAdapter(Fragment fragment, List<WithdrawDetail.WithdrawDetailItem> list) {
        super(fragment, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.beidai_adapter_withdraw_detail, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only DetailViewHolder instances are bound, and any other holder passed in is left as it
        // is. Each row's key and value text come straight from the item at this position.
        if(holder instanceof  DetailViewHolder) {
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            WithdrawDetail.WithdrawDetailItem withdrawDetailItem = getItem(position);
            detailViewHolder.keyText.setText(withdrawDetailItem.key);
            detailViewHolder.valueText.setText(withdrawDetailItem.value);
        }
    }

    /**
     * Every row uses view type 0, which matches the single holder created in
     * onCreateItemViewHolder.
     */
    @Override
    public int getItemViewType2(int position) {
        return 0;
    }

    @Override
    public int getItemCount2() {
        // A null list means no rows.
        return list == null ? 0 : list.size();
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView keyText;
        TextView valueText;

        /**
         * Looks up the key and value TextViews once, when the holder is created.
         */
        public DetailViewHolder(View itemView) {
            super(itemView);
            keyText = (TextView) itemView.findViewById(R.id.tv_key);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }
}
