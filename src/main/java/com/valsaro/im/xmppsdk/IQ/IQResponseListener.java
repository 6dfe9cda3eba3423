package com.valsaro.im.xmppsdk.IQ;

/**
 * Told when the answer to an IQ has been handled.
 */
public interface IQResponseListener {

    void onReceive();
}
