/*
 * Shows travel package details as rows with a rounded icon, a title and an optional description.
 * It builds on BaseRecyclerViewAdapter and reads that class's context and items fields. Every row
 * uses the single view type 0 and the item_pay_travel layout.
 */
package com.valsaro.minebex.trade.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.imageloader.ImageRequest;
import com.valsaro.minebex.model.TravelPackageDetail;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;
import com.makeramen.RoundedImageView;

public class TravelPayAdapter extends BaseRecyclerViewAdapter<TravelPackageDetail> {

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new TravelPayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pay_travel, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder vh, int position) {
        TravelPayViewHolder holder = (TravelPayViewHolder) vh;
        TravelPackageDetail item = items.get(position);
        // The request gets its default drawable before into() binds it to the icon view.
        ImageRequest request = ImageLoader.with(context).load(item.mIcon);
        request.defaultResId = R.drawable.default_80_80;
        request.into(holder.icon);
        holder.title.setText(item.mTitle);
        // Both branches set visibility because a recycled holder may arrive with the description
        // either hidden or shown. GONE also frees the space an empty description would take up.
        if (!TextUtils.isEmpty(item.mDesc)) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.mDesc);
        } else {
            holder.desc.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getDataCount() {
        // Either branch yields the list size. The items list must not be null, since isEmpty is
        // called on it.
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public final int getDataViewType(int position) {
        return 0;
    }

    static final class TravelPayViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView icon;
        TextView title;
        TextView desc;

        public TravelPayViewHolder(View itemView) {
            super(itemView);

            icon = (RoundedImageView) itemView.findViewById(R.id.item_order_travel_icon);
            title = (TextView) itemView.findViewById(R.id.item_order_travel_title);
            desc = (TextView) itemView.findViewById(R.id.item_order_travel_desc);
        }
    }

    /**
     * Being protected, it can be called only by subclasses or by classes in this package. The base
     * class receives a null context and null items.
     */
    protected TravelPayAdapter() {
        super((Context) null, null);
    }
}
