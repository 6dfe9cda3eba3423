/*
 * Lists the linked bank cards with icon and name, and ticks the card whose cardId equals
 * selectedCardId. The confirm screen sets that field and calls notifyDataSetChanged itself, so the
 * tick moves only after such a refresh.
 */
package com.valsaro.minebex.trade.term;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsaro.minebex.corebusiness.R;
import com.valsaro.minebex.frame.adapter.PageRecyclerViewAdapter;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.List;

/**
 * 付款方式选择
 */

public class BzbSelectPayTypeAdapter extends PageRecyclerViewAdapter<BzbPayConfirm.BankCard> {
    /**
     * Set to an empty string while bzb is chosen, so no row matches unless a card id is itself
     * empty. TextUtils.equals also counts two nulls as equal, so before the first set a card with
     * a null id would be ticked.
     */
    String selectedCardId;

    public BzbSelectPayTypeAdapter(Context context, List<BzbPayConfirm.BankCard> list) {
        super(context, list);
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.beidai_item_bzb_select, parent, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeHolder typeHolder = (TypeHolder) holder;
        BzbPayConfirm.BankCard card = getItems().get(position);
        // The icon is loaded again from card.bankIcon each time a row is bound.
        ImageLoader.with(context).load(card.bankIcon).into(typeHolder.iconView);
        typeHolder.nameView.setText(card.bankName);
        // Visibility is set in both cases, so a reused holder never keeps the tick from an earlier
        // row.
        typeHolder.selectIconView.setVisibility(TextUtils.equals(selectedCardId, card.cardId) ? View.VISIBLE : View.GONE);
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectIconView;

        public TypeHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            selectIconView = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
