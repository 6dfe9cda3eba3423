/*
 * Handles the response to a contract-link request that ProtocolActionClickListener starts. A
 * non-empty url opens through UrlChecker, errors go to the activity's handleException, and
 * completion always dismisses the loading dialog.
 */
package com.valsaro.minebex.trade.term;

import android.text.TextUtils;

import com.valsaro.minebex.net.NetCallback;
import com.valsaro.minebex.trade.model.ContractLinkModel;
import com.valsaro.minebex.utils.url.UrlChecker;

final class ContractLinkCallback implements NetCallback<ContractLinkModel> {
    private BdPayTermSelectActivity activity;

    ContractLinkCallback(BdPayTermSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ContractLinkModel contractLinkModel) {
        // A null model, null data or empty url opens nothing, so the tap appears to do nothing
        // apart from the dialog closing.
        if (contractLinkModel != null && contractLinkModel.data != null && !TextUtils.isEmpty(
                contractLinkModel.data.url)) {
            UrlChecker.getInstance().check(contractLinkModel.data.url, activity);
        }
    }

    @Override
    public final void onComplete() {
        // Closes the dialog that ProtocolActionClickListener showed before it queued the request.
        activity.dismissLoadingDialog();
    }

    @Override
    public final void onError(Exception e) {
        activity.handleException(e);
    }
}
