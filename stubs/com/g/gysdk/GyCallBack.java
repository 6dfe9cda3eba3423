/*
 * Stand-in for the GeYan one-click login SDK (com.g.gysdk), which no registry serves: the
 * callback of a GYManager request.
 */
package com.g.gysdk;

public interface GyCallBack {

    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
