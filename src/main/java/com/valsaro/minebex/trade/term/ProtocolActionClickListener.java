/*
 * Reacts to taps on one link in the protocol text, with one listener per ActionLink. The action
 * "request" fetches a contract link from the server, using the link's params as URL parameters,
 * and passes the reply to ContractLinkCallback. Any other action, null included, opens
 * actionLink.link directly through UrlChecker.
 */
package com.valsaro.minebex.trade.term;

import android.text.TextUtils;
import android.view.View;

import com.valsaro.minebex.trade.request.GetContractLinkRequest;
import com.valsaro.minebex.utils.url.UrlChecker;

import java.util.Map;
import java.util.Set;

final class ProtocolActionClickListener implements View.OnClickListener {
    private BdPayTermSelectActivity activity;
    private BdPayConfirm.ActionLink actionLink;

    ProtocolActionClickListener(BdPayTermSelectActivity activity, BdPayConfirm.ActionLink actionLink) {
        this.activity = activity;
        this.actionLink = actionLink;
    }

    @Override
    public final void onClick(View view) {
        if (TextUtils.equals("request", actionLink.action)) {
            // ContractLinkCallback.onComplete dismisses this dialog.
            activity.showLoadingDialog();
            GetContractLinkRequest getContractLinkRequest = new GetContractLinkRequest();
            Map map = actionLink.params;
            if (map != null && !map.isEmpty()) {
                // Copies every param into the request's URL parameters through raw Map types, so a
                // key that is already present there is overwritten. Null or empty params send the
                // request without extras.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    ((Map) getContractLinkRequest.mUrlParams).put(entry.getKey(), entry.getValue());
                }
            }
            getContractLinkRequest.setRequestListener(new ContractLinkCallback(activity));
            activity.addRequestToQueue(getContractLinkRequest);
        } else {
            UrlChecker.getInstance().check(actionLink.link, this.activity);
        }
    }
}
