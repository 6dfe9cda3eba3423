package com.minebex.common.share.callback;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives what WeChat answers to a request the app sent it; the app's WeChat callback activity
 * hands each answer to the handler in ShareHolder.current.
 */
public interface ShareResultHandler {

    void onShareResult(Activity activity, BaseResp resp);
}
