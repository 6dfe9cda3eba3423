/*
 * API request that sets its method name at construction and is typed to ContractLinkModel, which
 * holds the url.
 */
package com.valsaro.minebex.trade.request;

import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.trade.model.ContractLinkModel;

public class GetContractLinkRequest extends BaseApiRequest<ContractLinkModel> {

    public GetContractLinkRequest() {
        setApiMethod("minebex.finance.beidai.sale.contract.url.get");
    }

}
