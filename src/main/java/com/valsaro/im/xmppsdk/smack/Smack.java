/*
 * Declares the operations the IM code runs on an XMPP connection: signed login to a server,
 * logout, an authentication check, sending chat messages and IQ packets, registering receive
 * listeners, and disconnecting.
 */
package com.valsaro.im.xmppsdk.smack;

import com.valsaro.im.xmppsdk.bean.ChatMessage;

import org.jivesoftware.smack.packet.IQ;

/**
 * What the IM service asks of its XMPP connection.
 */
public interface Smack {

    boolean login(String uid, String nickname, String signKey, String randomKey, String serverAddress);

    boolean logout();

    boolean isAuthenticated();

    void sendMessage(ChatMessage msg);

    void sendIQParket(IQ iq);

    void setReceiveMessageListener();

    void setReceiveIQMessageLisener();

    void disconnect();
}
