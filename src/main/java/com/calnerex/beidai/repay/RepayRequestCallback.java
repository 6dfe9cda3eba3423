/*
 * Handles the result of the repayment request sent from RepayBillActivity's repay button. On
 * success it packs an order model built from the activity's stored bill and channel extra,
 * together with the response data, into a bundle and routes to the repay screen; otherwise it
 * shows the response message. The loading dialog the button opened is dismissed in onComplete.
 */
package com.calnerex.beidai.repay;

import android.os.Bundle;
import android.os.Parcelable;

import com.minebex.android.hbrouter.HBRouter;
import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.repay.model.RepayOrderModel;
import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

final class RepayRequestCallback implements NetCallback {
    private RepayBillActivity activity;

    RepayRequestCallback(RepayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        BaseModel model = (BaseModel) data;
        // Counts as an error whenever success is false, even if the response carries data.
        boolean errorHappened = !model.success;
        if (errorHappened) {
            ToastUtils.show(model.message);
        } else {
            Bundle bundle = new Bundle();
            RepayOrderModel order = new RepayOrderModel();
            // Reads activity.billData, which onClick checked for null before sending the request.
            order.orderId = activity.billData.repay_type;
            order.orderTitle = activity.getIntent().getStringExtra("channel");
            List<String> tags = new ArrayList<>();
            tags.add(activity.billData.repay_item_id);
            order.tags = tags;
            order.amount = activity.billData.oid;
            order.date = activity.billData.year;
            order.status = activity.billData.month;
            bundle.putParcelable("order_model", order);
            bundle.putString("channel", activity.getIntent().getStringExtra("channel"));
            // The response data must be Parcelable, or this cast throws.
            bundle.putParcelable("trade_data", (Parcelable) model.data);
            HBRouter.open(activity, "beidai://bbd/repay/repay", bundle);
        }
    }

    @Override
    public final void onError(Exception exception) {
        ExceptionHandler.handle(exception);
    }

    @Override
    public final void onComplete() {
        activity.dismissLoadingDialog();
    }

}
