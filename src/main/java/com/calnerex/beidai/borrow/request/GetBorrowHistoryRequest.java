/*
 * Posts a paged loan history query and declares BaseModel<List<BorrowHistoryItem>> as its
 * response. The optional channel comes in through the constructor, while page and page_size come
 * through chaining setters. Neither has a default here, so a paging field is only sent if its
 * setter was called.
 */
package com.calnerex.beidai.borrow.request;

import android.text.TextUtils;

import com.calnerex.beidai.borrow.model.BaseModel;
import com.calnerex.beidai.borrow.model.BorrowHistoryItem;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

import java.util.List;

/**
 * API minebex.module.finance_beidai.loan.list.get 提现历史
 */
public class GetBorrowHistoryRequest extends BaseApiRequest<BaseModel<List<BorrowHistoryItem>>> {

    public GetBorrowHistoryRequest(String channel) {
        setApiMethod("minebex.module.finance_beidai.loan.list.get");
        setRequestType(NetRequest.RequestType.POST);
        if (!TextUtils.isEmpty(channel)) {
            mEntityParams.put("channel", channel);
        }
    }

    /**
     * No range check is made on page or page_size, and both are stored as passed.
     */
    public GetBorrowHistoryRequest setPage(int page) {
        mEntityParams.put("page", page);
        return this;
    }

    public GetBorrowHistoryRequest setPageSize(int page_size) {
        mEntityParams.put("page_size", page_size);
        return this;
    }

}
