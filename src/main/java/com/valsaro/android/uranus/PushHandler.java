package com.valsaro.android.uranus;

/**
 * Receives what a push provider delivers: messages and the device's push token.
 */
public interface PushHandler {
    void handleMsg(String msg);

    void handleToken(String token);
}
