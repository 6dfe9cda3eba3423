/*
 * Binds completed withdraw entries to list rows showing amount, time and status, using the same
 * inflate-once, tag-held holder pattern as WaitWithdrawAdapter.
 */
package com.calnerex.beidai.myincome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.myincome.model.WithdrawList;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.List;

public class WithdrawAdapter extends DataAdapter<WithdrawList.Withdraw> {

    public WithdrawAdapter(Activity activity, List<WithdrawList.Withdraw> list) {
        super(activity, list);
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WithdrawHolder withdrawHolder;
        // Recycled rows are assumed to come from this adapter, so their tag is cast straight to
        // WithdrawHolder.
        if (view == null) {
            withdrawHolder = new WithdrawHolder();
            view = LayoutInflater.from(context).inflate(R.layout.beidai_income_withdraw_item,viewGroup,false);
            withdrawHolder.amountText = (TextView) view.findViewById(R.id.tv_price);
            withdrawHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            withdrawHolder.statusText = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(withdrawHolder);
        } else {
            withdrawHolder = (WithdrawHolder) view.getTag();
        }
        // The formatted amount is followed by the character for yuan, so the row shows the price
        // with that unit after it.
        withdrawHolder.amountText.setText(DensityUtils.formatPrice(list.get(i).amt) + "元");
        withdrawHolder.timeText.setText(list.get(i).time);
        withdrawHolder.statusText.setText(list.get(i).status);
        return view;
    }

    /**
     * Holds the row's three TextViews so that rebinding skips the view lookups.
     */
    public static class WithdrawHolder {
        TextView amountText;
        TextView timeText;
        TextView statusText;
    }
}
