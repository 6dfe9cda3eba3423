/*
 * Turns each BankCard into a list row that shows its bankName and cardNumDesc, reusing recycled
 * rows through a ViewHolder kept in the view's tag.
 */
package com.calnerex.beidai.setting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.BankCard;
import com.valsaro.minebex.adapter.DataAdapter;

import java.util.List;

/**
 * 银行卡清单适配器
 */
public class BankCardAdapter extends DataAdapter<BankCard> {

    public BankCardAdapter(Activity activity, List<BankCard> datas) {
        super(activity, datas);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Recycled rows take their
        // TextViews from the tag and skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.beidai_mine_cardlist_item, parent, false);
            holder = new ViewHolder();
            holder.bankNameView = (TextView) view.findViewById(R.id.tv_bank);
            holder.cardNumView = (TextView) view
                    .findViewById(R.id.tv_end_number);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.bankNameView.setText(getItem(position).bankName);
        holder.cardNumView.setText(getItem(position).cardNumDesc);
        return view;
    }

    /**
     * Holds a row's two TextViews and is stored as that row view's tag.
     */
    public static class ViewHolder {
        TextView bankNameView;
        TextView cardNumView;
    }
}
