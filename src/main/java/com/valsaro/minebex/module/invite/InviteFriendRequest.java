package com.valsaro.minebex.module.invite;

import com.valsaro.minebex.net.BaseApiRequest;

/**
 * The user's invitation to share, with a page of the friends it brought.
 */
public class InviteFriendRequest extends BaseApiRequest<InviteFriendModel> {

    public InviteFriendRequest() {
        setApiMethod("minebex.user.invite.share.get");
    }

    public void setPage(int page) {
        mUrlParams.put("page", page);
    }

    public void setPageSize(int pageSize) {
        mUrlParams.put("page_size", pageSize);
    }
}
