/*
 * Shows a list of repayment methods, one row per method from one layout, each row with the
 * method's name, icon and a checkbox that mirrors the method's own selected flag. selectMethod
 * writes that flag on every item and redraws the list, and bindDataViewHolder reads it back, so
 * the selection state lives on the TradeMethod objects and not in the adapter. A method whose type
 * is "addcard" is shown without a checkbox.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.TradeData;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

public class RepayAdapter extends BaseRecyclerViewAdapter<TradeData.TradeMethod> {
    /**
     * Holds the last value passed to selectMethod and stays null until it is first called.
     */
    public TradeData.TradeMethod selectedMethod;

    public RepayAdapter(Context context, List<TradeData.TradeMethod> list) {
        super(context, list);
    }

    @Override
    public final int getDataViewType(int i) {
        // Every row uses the same view type, so any recycled holder can bind any method.
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder createDataViewHolder(ViewGroup viewGroup, int i) {
        return new BankMethodViewHolder(inflater.inflate(R.layout.beidai_layout_repay_method_item, viewGroup, false));
    }

    @Override
    public final void bindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BankMethodViewHolder holder = (BankMethodViewHolder) viewHolder;
        TradeData.TradeMethod method = items.get(i);
        holder.nameView.setText(method.name);
        // the "add card" entry has no checkbox
        if (TextUtils.equals("addcard", method.type)) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so visibility has to be restored here; otherwise a holder last
            // used for the add-card row would keep its checkbox hidden.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(method.selected);
        }

        ImageLoader.with(context).load(method.iconUrl).into(holder.logoView);
    }

    @Override
    public final int getDataCount() {
        return items.size();
    }

    final class BankMethodViewHolder extends RecyclerView.ViewHolder{
        ImageView logoView;
        TextView nameView;
        CheckBox checkBox;

        public BankMethodViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_repay_bank_icon);
            nameView = itemView.findViewById(R.id.repay_bank_name);
            checkBox = itemView.findViewById(R.id.cb_repay_bank);
        }
    }

    /**
     * Compares by reference, not equals, so the argument must be the same object held in items. A
     * null argument, or an object not in the list, clears every flag but is still stored in
     * selectedMethod.
     */
    public final void selectMethod(TradeData.TradeMethod selectedMethod) {
        for (TradeData.TradeMethod method : items) {
            if (method == selectedMethod) {
                method.selected = true;
            } else {
                method.selected = false;
            }
        }

        this.selectedMethod = selectedMethod;
        notifyDataSetChanged();
    }
}
