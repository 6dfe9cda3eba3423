package com.calnerex.beidai.repay;

import com.calnerex.beidai.util.UrlRouter;
import com.calnerex.beidai.repay.model.RepayBillData;
import com.valsaro.minebex.recyclerview.BaseRecyclerViewAdapter;

/**
 * Opens the tapped method's target. position is the adapter position, and the item there is cast to
 * RepayMethod.
 */
final class MethodItemClickListener implements BaseRecyclerViewAdapter.OnItemClickListener {
    private RepayBillActivity activity;

    MethodItemClickListener(RepayBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int position) {
        String target = ((RepayBillData.RepayMethod) activity.methodAdapter.getItem(position)).target;
        UrlRouter.open(activity, target, null, true);
    }
}
