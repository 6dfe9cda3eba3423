/*
 * Builds a request without parameters for the newbie package list API, whose reply is a BaseModel
 * wrapping PackageResult.
 */
package com.calnerex.beidai.coupon.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.coupon.model.PackageResult;
import com.valsaro.minebex.net.BaseApiRequest;

public class NewbiePackageListGetRequest extends BaseApiRequest<BaseModel<PackageResult>> {

    public NewbiePackageListGetRequest() {
        setApiMethod("minebex.finance.beidai.newbie.package.list");
    }
}
