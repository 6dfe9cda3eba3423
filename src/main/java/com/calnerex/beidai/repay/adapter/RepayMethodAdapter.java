/*
 * RecyclerView adapter for the payment methods on the repay page. Each row shows an icon, a name
 * and a checkbox. An "addcard" entry shows no checkbox. selectMethod keeps at most one method
 * checked and remembers it, so getSelectedMethod returns the choice later. The list itself comes
 * from the BaseRecyclerAdapter base class, which builds the rows through the two bind hooks.
 */
package com.calnerex.beidai.repay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.repay.model.TradeData;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.recyclerview.BaseRecyclerAdapter;

import java.util.List;

public class RepayMethodAdapter extends BaseRecyclerAdapter<TradeData.TradeMethod> {
    /**
     * Set only by selectMethod. It stays null until that is first called.
     */
    private TradeData.TradeMethod selectedMethod;

    public void selectMethod(TradeData.TradeMethod method) {
        // The match is by reference, not equals. If a method not in the list is passed, every row
        // is unchecked but that method is still stored as selected.
        for (TradeData.TradeMethod m : mData) {
            if (m == method) {
                m.checked = true;
            } else {
                m.checked = false;
            }
        }
        selectedMethod = method;
        // Refreshes all rows so the checkboxes match the new checked flags.
        notifyDataSetChanged();
    }

    public TradeData.TradeMethod getSelectedMethod() {
        return selectedMethod;
    }

    public RepayMethodAdapter(Context context, List<TradeData.TradeMethod> objects) {
        super(context, objects);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.beidai_layout_repay_method_item, viewGroup, false);
        return new MethodViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MethodViewHolder holder = (MethodViewHolder) viewHolder;
        TradeData.TradeMethod method = mData.get(i);
        holder.nameView.setText(method.name);
        // An "addcard" entry has its checkbox hidden. Every other type shows it, set from checked.
        if (TextUtils.equals("addcard", method.type)) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(method.checked);
        }
        // The icon is loaded again on every bind, so recycled rows get the icon for their current
        // method.
        ImageLoader.with(mContext)
                .load(method.icon).into(holder.iconView);
    }

    @Override
    public int getItemViewType2(int i) {
        // All rows share view type 0, the single layout built in onCreateItemViewHolder.
        return 0;
    }

    @Override
    public int getItemCount2() {
        // The count is the size of the base class's list.
        return mData.size();
    }

    class MethodViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;

        public MethodViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.iv_repay_bank_icon);
            nameView = (TextView) v.findViewById(R.id.repay_bank_name);
            checkBox = (CheckBox) v.findViewById(R.id.cb_repay_bank);
        }
    }
}
