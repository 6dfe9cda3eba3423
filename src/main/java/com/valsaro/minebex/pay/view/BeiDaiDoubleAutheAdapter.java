/*
 * Renders a list of authentication steps from BeidaiPayAuthePop in a paged RecyclerView, one row
 * per AutheItem with its description, a state icon and a divider. Rows are built from one layout,
 * and each row's text color and icon follow the item's status flag.
 */
package com.valsaro.minebex.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.model.net.request.BeidaiPayAuthePop;

import java.util.List;

public class BeiDaiDoubleAutheAdapter extends PageRecyclerViewAdapter<BeidaiPayAuthePop.AutheItem> {

    public BeiDaiDoubleAutheAdapter(Context context, List<BeidaiPayAuthePop.AutheItem> items) {
        super(context, items);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so layout params resolve.
        View itemView = inflater.inflate(R.layout.beidai_pay_ui_item_double_authe, parent, false);
        return new AutheViewHolder(itemView);
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        AutheViewHolder viewHolder = (AutheViewHolder) holder;
        BeidaiPayAuthePop.AutheItem item = getItems().get(position);
        viewHolder.descView.setText(item.desc);
        // A status of true gives dark text and the waiting icon; false gives grey text and the
        // done icon.
        viewHolder.descView.setTextColor(item.status ? Color.parseColor("#3D3D3D") : Color.parseColor("#999999"));
        viewHolder.iconView.setImageResource(item.status ? R.drawable.beidai_ic_model_waiting : R.drawable.beidai_ic_model_done);

        if (position == getItems().size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
            return;
        }
        // Set explicitly because holders are recycled: a holder last bound to the final row would
        // keep its divider GONE unless it is turned back on here.
        viewHolder.divider.setVisibility(View.VISIBLE);
    }

    final class AutheViewHolder extends RecyclerView.ViewHolder {

        public TextView descView;
        public ImageView iconView;
        public View divider;

        public AutheViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_header);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            divider = itemView.findViewById(R.id.indicator);
        }
    }

}
