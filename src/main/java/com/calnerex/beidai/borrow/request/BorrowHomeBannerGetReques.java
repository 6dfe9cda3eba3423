/*
 * Fetches the home banner list, declared as BaseModel<List<LinkItem>>. It sets no request type and
 * no parameters, so the request type is whatever BaseApiRequest uses by default.
 */
package com.calnerex.beidai.borrow.request;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.LinkItem;
import com.valsaro.minebex.net.BaseApiRequest;

import java.util.List;

/**
 * API minebex.finance.beidai.home.banner.get 提现首页广告
 */
public class BorrowHomeBannerGetReques extends BaseApiRequest<BaseModel<List<LinkItem>>> {

    public BorrowHomeBannerGetReques() {
        setApiMethod("minebex.finance.beidai.home.banner.get");
    }
}
