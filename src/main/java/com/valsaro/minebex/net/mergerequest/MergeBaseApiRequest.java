/*
 * A request that reports its outcome to the MergeRequest it is attached to. Each error or merge
 * response is stored under this request and counted as done, so the group can notify its listener
 * once all members finish.
 */
package com.valsaro.minebex.net.mergerequest;

import com.valsaro.minebex.net.BaseApiRequest;

public class MergeBaseApiRequest<T> extends BaseApiRequest<T> {

    private MergeRequest mergeRequest;
    private String mergeRequestTag;

    public void setMergeRequestTag(String tag) {
        this.mergeRequestTag = tag;
    }

    public void setMergeRequest(MergeRequest mergeRequest) {
        this.mergeRequest = mergeRequest;
    }

    @Override
    public void deliverError(Exception error) {
        // Normal error delivery happens first, and the merge bookkeeping follows only when a group
        // is attached.
        super.deliverError(error);

        if (mergeRequest != null) {
            mergeRequest.putError(this, error);
            mergeRequest.onRequestDone();
        }
    }

    @Override
    public void deliverMergeResponse(String data) {
        // With no attached MergeRequest, the data is dropped.
        if (mergeRequest != null) {
            mergeRequest.putResult(this, data);
            mergeRequest.onRequestDone();
        }
    }
}
