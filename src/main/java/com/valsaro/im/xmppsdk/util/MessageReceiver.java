package com.valsaro.im.xmppsdk.util;

import org.jivesoftware.smack.packet.Message;

/**
 * Gets each message the connection receives.
 */
public interface MessageReceiver {

    void messageArrive(Message message);
}
