package com.valsaro.im.xmppsdk.broadcast;

/**
 * Told how the IM connection goes.
 */
public interface IMEventListener {

    void onLogining();

    void onAuthenticated();

    void onConnect();

    void onDisconnect();

    /** The server refused the token. */
    void tokenIsDisable();

    /** The connection broke without being closed. */
    void onExceptionDisconnect();

    void onReconnecting();
}
