package com.calnerex.beidai.repay;

import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.repay.model.RepayBillData;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

/**
 * Opens the tapped method's target. cursor is the adapter position, and the item there is cast to
 * RepayMethod.
 */
final class MethodItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener {
    private RepayBillActivity activity;

    MethodItemClickListener(RepayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int cursor) {
        String target = ((RepayBillData.RepayMethod) activity.methodAdapter.getItem(cursor)).target;
        UrlRouter.open(activity, target, null, true);
    }
}
