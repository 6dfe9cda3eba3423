/*
 * Adds delivery-status updates, which carry the message XML, and raw Smack packets to the IM event
 * callbacks.
 */
package com.valsaro.minebex.message.im.websupport;

import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;

import org.jivesoftware.smack.packet.Message;

public interface IMMessageListener extends IMEventListener {
    void onMessageStatus(ChatMessage chatMessage, String xml);

    void onRawMessage(Message message);
}
