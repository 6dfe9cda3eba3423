/*
 * Handles taps on a term row. Disabled options are ignored; otherwise the row is selected at once
 * and its term recorded. A new confirm request is then sent with no coupon and from 2, and its
 * callback reselects according to the server.
 */
package com.valsaro.minebex.trade.term;

import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

final class TermItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener {
    private BdPayTermSelectActivity activity;

    TermItemClickListener(BdPayTermSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        if (!activity.adapter.getItem(position).enabled) {
            return;
        }
        activity.adapter.setSelectedIndex(position);
        TermOption item = activity.adapter.getItem(position);
        activity.termNum = item.term;
        // Coupon 0 means a term change does not carry the previous coupon choice into the request.
        activity.requestConfirm(item.term, 0, 2);
        activity.showLoadingDialog();
    }
}
