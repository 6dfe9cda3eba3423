/*
 * Submits a score for a seller as a POST request that returns CommonData. seller_id and score go
 * into the entity parameters, not the URL parameters used by the GET-style requests.
 */
package com.valsaro.minebex.message.im.imrequest;

import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

/**
 * Desc 提交IM评分
 */

public class GetIMGradeRequset extends BaseApiRequest<CommonData> {

    public GetIMGradeRequset() {
        setApiMethod("minebex.im.user.statistics.score");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetIMGradeRequset setSellerId(String id) {
        mEntityParams.put("seller_id", id);
        return this;
    }

    public GetIMGradeRequset setScore(int score) {
        // The int score is sent as its decimal string, for example 5 becomes "5".
        mEntityParams.put("score", String.valueOf(score));
        return this;
    }
}
