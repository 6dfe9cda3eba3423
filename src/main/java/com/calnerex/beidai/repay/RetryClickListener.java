package com.calnerex.beidai.repay;

import android.view.View;

/**
 * Retry button on the error view; it sends the bill request again.
 */
final class RetryClickListener implements View.OnClickListener {
    private RepayBillCallback outer;

    RetryClickListener(RepayBillCallback model) {
        this.outer = model;
    }

    @Override
    public final void onClick(View view) {
        outer.activity.loadBill();
    }
}
