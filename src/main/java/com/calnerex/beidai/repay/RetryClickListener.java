/*
 * Retry button handler for the bill error state; it sends the bill request again through the
 * activity that the given callback holds.
 */
package com.calnerex.beidai.repay;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private RepayBillCallback callback;

    RetryClickListener(RepayBillCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        callback.activity.loadBill();
    }
}
