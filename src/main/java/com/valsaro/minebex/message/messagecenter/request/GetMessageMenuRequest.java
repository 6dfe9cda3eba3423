/*
 * Request for minebex.module.member.message.menus.get, parsed into CustomConversations; it sets
 * only the API method and no request type.
 */
package com.valsaro.minebex.message.messagecenter.request;

import com.valsaro.minebex.message.messagecenter.model.CustomConversations;
import com.valsaro.minebex.net.BaseApiRequest;

/**
 * 获取消息菜单
 */
public class GetMessageMenuRequest extends BaseApiRequest<CustomConversations> {

    public GetMessageMenuRequest() {
        setApiMethod("minebex.module.member.message.menus.get");
    }

}
