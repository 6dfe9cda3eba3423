/*
 * Registers the messaging screens with HBRouter. map() builds one HBExtraTypes per group of
 * screens, calls setTransfer(null) on each, and passes it to HBRouter.map together with a route
 * string and an activity class. HBRouter.sort() runs after the last route is added, and
 * mapAction() registers nothing.
 */
package com.minebex.android.hbrouter;

import com.minebex.android.hbrouter.annotations.Mapping;
import com.valsaro.minebex.message.im.activity.ChatActivity;
import com.valsaro.minebex.message.im.activity.ChatOrderActivity;
import com.valsaro.minebex.message.messagecenter.C2CMessageCenterActivity;
import com.valsaro.minebex.message.messagecenter.C2CMyMessageActivity;

@Mapping(name = "default")
public final class HBRouterMappingMessage {


    public static final void map() {
        HBExtraTypes chatTypes = new HBExtraTypes();
        chatTypes.setTransfer(null);
        // Both chat and newchat open ChatActivity with the same chatTypes instance and the same
        // argument values, so nothing in this mapping tells them apart beyond the route string.
        HBRouter.map("bb/im/chat", ChatActivity.class, chatTypes, true, "4.2.0", true, "", "");
        HBRouter.map("bb/im/newchat", ChatActivity.class, chatTypes, true, "4.2.0", true, "", "");
        HBExtraTypes orderListTypes = new HBExtraTypes();
        orderListTypes.setTransfer(null);
        HBRouter.map("bb/c2c/IM_orderList", ChatOrderActivity.class, orderListTypes, false, "4.2.0", false, "", "");

        HBExtraTypes messageCenterTypes = new HBExtraTypes();
        messageCenterTypes.setTransfer(null);
        HBRouter.map("bb/c2c/message", C2CMessageCenterActivity.class, messageCenterTypes, true, "4.2.0", true, "", "");
        HBExtraTypes myMessageTypes = new HBExtraTypes();
        myMessageTypes.setTransfer(null);
        // The four messages_ routes below differ only in their string, and all of them open
        // C2CMyMessageActivity with one shared myMessageTypes instance.
        HBRouter.map("bb/c2c/messages_follow", C2CMyMessageActivity.class, myMessageTypes, false, "4.2.0", false, "", "");
        HBRouter.map("bb/c2c/messages_like", C2CMyMessageActivity.class, myMessageTypes, false, "4.2.0", false, "", "");
        HBRouter.map("bb/c2c/messages_comment", C2CMyMessageActivity.class, myMessageTypes, false, "4.2.0", false, "", "");
        HBRouter.map("bb/c2c/messages_super", C2CMyMessageActivity.class, myMessageTypes, false, "4.2.0", false, "", "");
        // Runs once, after all eight routes of this method are registered.
        HBRouter.sort();
    }

    public static final void mapAction() {
    }
}
