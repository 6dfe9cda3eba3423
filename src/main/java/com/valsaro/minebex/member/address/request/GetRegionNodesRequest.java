/*
 * POST request for the minebex.region.nodes.get method, parsed into RegionNodeList. setParentId
 * puts the parent id into the body and returns this for chaining, so each request asks for the
 * nodes under one parent.
 */
package com.valsaro.minebex.member.address.request;

import com.valsaro.minebex.member.address.model.RegionNodeList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetRegionNodesRequest extends BaseApiRequest<RegionNodeList> {

    public GetRegionNodesRequest() {
        setApiMethod("minebex.region.nodes.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    public GetRegionNodesRequest setParentId(int parentId) {
        mEntityParams.put("parent_id", parentId);
        return this;
    }

}
