/*
 * Receives the bill response for RepayBillActivity and copies it into the activity's views and
 * shared fields, including billData, which the repay button and RepayRequestCallback rely on. A
 * response counts as usable only when it reports success and carries data; otherwise, and on a
 * network error, the empty view switches to an error state whose retry button sends the request
 * again through RetryClickListener.
 */
package com.calnerex.beidai.repay;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.adapter.BillMethodAdapter;
import com.calnerex.beidai.repay.model.RepayBillData;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ExceptionHandler;

import java.util.List;

final class RepayBillCallback implements NetCallback {
    final RepayBillActivity activity;

    RepayBillCallback(RepayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        BaseModel model = (BaseModel) data;
        // Both conditions are needed: a successful response with null data also goes to the error
        // branch below.
        if (model.success && model.data != null) {
            if (model != null) {
                activity.message = model.message;
            }
            RepayBillData billData = (RepayBillData) model.data;
            activity.topBar.setTitle(billData.title);
            activity.billData = billData;
            activity.headerText.setText(billData.label);
            activity.bottomText.setText(billData.statusDesc);
            activity.leftAmountText.setText(billData.leftAmount);
            activity.totalAmountText.setText(billData.totalAmount);
            // Status 2 hides the amount block and shows the repaid icon; amountText is only
            // updated for other statuses, so it keeps any earlier value.
            if (billData.status == 2) {
                activity.repayLayout.setVisibility(View.GONE);
                activity.repaidIcon.setVisibility(View.VISIBLE);
            } else {
                activity.amountText.setText(billData.money);
                activity.repayLayout.setVisibility(View.VISIBLE);
                activity.repaidIcon.setVisibility(View.GONE);
            }

            // Status -1, 0 and 1 each set their own button label, and any other status, such as 2,
            // gets the fully paid label; only status 1 turns the bottom text red.
            if (billData.status == -1) {
                activity.repayButton.setText("无需还款");
                activity.bottomText.setTextColor(Color.parseColor("#999999"));
            } else if (billData.status == 0) {
                activity.repayButton.setText("立即还款");
                activity.bottomText.setTextColor(Color.parseColor("#999999"));
            } else if (billData.status == 1) {
                activity.repayButton.setText("立即还款");
                activity.bottomText.setTextColor(Color.parseColor("#F21818"));
            } else {
                activity.repayButton.setText("本期已还清");
                activity.bottomText.setTextColor(Color.parseColor("#999999"));
            }

            List<RepayBillData.RepayMethod> methods = billData.methods;
            BillMethodAdapter adapter = activity.methodAdapter;
            // A null methods list leaves the adapter's previous items in place, while the list
            // view below is still hidden.
            if (methods != null) {
                adapter.items.clear();
                adapter.items.addAll(methods);
                adapter.notifyDataSetChanged();
            }

            activity.methodList.setVisibility(methods != null && methods.size() != 0 ? View.VISIBLE : View.GONE);

            // The button is disabled when repayment is not allowed, matching the check onClick
            // makes on the same flag.
            activity.repayButton.setEnabled(billData.canRepay);
            // Each optional section is hidden when its object is null; its target is only updated
            // when present.
            if (billData.coupon == null) {
                activity.couponLayout.setVisibility(View.GONE);
            } else {
                activity.couponLayout.setVisibility(View.VISIBLE);
                activity.couponDescText.setText(billData.coupon.desc);
                activity.couponTarget = billData.coupon.target;
            }

            if (billData.loanRecord == null) {
                activity.recordLayout.setVisibility(View.GONE);
            } else {
                activity.recordLayout.setVisibility(View.VISIBLE);
                activity.recordDescText.setText(billData.loanRecord.desc);
                activity.recordTarget = billData.loanRecord.target;
            }

            // The tip is hidden when empty or null but its text is still set.
            activity.xfdTipText.setVisibility(TextUtils.isEmpty(billData.xfdTip) ? View.GONE : View.VISIBLE);
            activity.xfdTipText.setText(billData.xfdTip);
            // Hiding the empty view uncovers the filled bill views.
            activity.emptyView.setVisibility(View.GONE);
        } else {
            ToastUtils.show(model.message);
            activity.emptyView.showError(new RetryClickListener(this));
        }
    }

    @Override
    public final void onError(Exception exception) {
        ExceptionHandler.handle(exception);
        // Network failures go to the shared exception handler and leave the same retry state as an
        // unsuccessful response.
        activity.emptyView.showError(new RetryClickListener(this));
    }

    @Override
    public final void onComplete() {
    }

}
