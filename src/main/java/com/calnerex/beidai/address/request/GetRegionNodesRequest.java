/*
 * POST request that fetches the region nodes under one parent, parsed into RegionNodeList;
 * setParentId puts the id into the body and returns this for chaining.
 */
package com.calnerex.beidai.address.request;

import com.calnerex.beidai.address.model.RegionNodeList;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetRequest;

public class GetRegionNodesRequest extends BaseApiRequest<RegionNodeList> {

    public GetRegionNodesRequest() {
        setApiMethod("minebex.region.nodes.get");
        setRequestType(NetRequest.RequestType.POST);
    }

    /**
     * The id is sent as an int, while nodes carry their ids as strings.
     */
    public final GetRegionNodesRequest setParentId(int parentId) {
        mEntityParams.put("parent_id", parentId);
        return this;
    }

}
