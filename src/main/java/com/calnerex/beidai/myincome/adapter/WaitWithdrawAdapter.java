/*
 * Binds pending withdraw entries to list rows that show a formatted amount, a type and a status,
 * reusing row views through a holder kept in the view tag.
 */
package com.calnerex.beidai.myincome.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.myincome.model.WaitWithdrawList;
import com.valsaro.minebex.adapter.DataAdapter;
import com.valsaro.minebex.utils.DensityUtils;

import java.util.List;

public class WaitWithdrawAdapter extends DataAdapter<WaitWithdrawList.WaitWithdraw> {
    public WaitWithdrawAdapter(Activity activity, List<WaitWithdrawList.WaitWithdraw> list) {
        super(activity, list);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WaitWithdrawHolder waitWithdrawHolder;
        // Only a freshly inflated row gets a holder. A recycled row must carry the
        // WaitWithdrawHolder set here as its tag, because the cast in the else branch relies on
        // it.
        if (view == null) {
            waitWithdrawHolder = new WaitWithdrawHolder();
            view = LayoutInflater.from(context).inflate(R.layout.beidai_income_wait_withdraw_item,viewGroup,false);
            waitWithdrawHolder.amountText = (TextView) view.findViewById(R.id.tv_price);
            waitWithdrawHolder.typeText = (TextView) view.findViewById(R.id.tv_type);
            waitWithdrawHolder.statusText = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(waitWithdrawHolder);
        } else {
            waitWithdrawHolder = (WaitWithdrawHolder) view.getTag();
        }

        // The amount goes through DensityUtils.formatPrice with no unit suffix, unlike
        // WithdrawAdapter, which appends yuan.
        waitWithdrawHolder.amountText.setText(DensityUtils.formatPrice(list.get(i).amt));
        waitWithdrawHolder.typeText.setText(list.get(i).type);
        waitWithdrawHolder.statusText.setText(list.get(i).status);
        return view;
    }

    /**
     * Caches the three TextViews so that findViewById runs only once per inflated row.
     */
    public static class WaitWithdrawHolder {
        TextView amountText;
        TextView typeText;
        TextView statusText;
    }
}
