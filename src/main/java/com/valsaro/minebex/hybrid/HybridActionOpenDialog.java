/*
 * Opens a URL for the web page and holds back the reply until the hosting screen resumes. doAction
 * validates "url" with UrlChecker, stores the callback, registers itself as a resume listener on
 * the HybridEventSource context and then routes the URL. onResume later finishes the stored
 * callback and unregisters. A context that is not a HybridEventSource, or a missing url, fails at
 * once.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.calnerex.beidai.util.UrlRouter;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridEventListener;
import com.valsaro.android.hbhybrid.HybridEventSource;
import com.valsaro.minebex.utils.url.UrlChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开链接，页面恢复时回调
 */

public class HybridActionOpenDialog implements HybridAction, HybridEventListener.ResumeListener {
    /**
     * Set only after validation passes; onResume answers only when it is non-null.
     */
    private HybridCallback callback;

    @Override
    public void doAction(JSONObject params, WebView webview, Context context, HybridCallback callback) {
        try {
            if (context instanceof HybridEventSource) {
                String content = params.getString("url");
                if (!UrlChecker.getInstance().isValid(content, context)) {
                    callback.actionDidFinish(HybridActionError.getInvalidParamError("url"), null);
                    return;
                }
                // The callback and the listener are in place before UrlRouter.open, so the resume
                // that follows the navigation finds them.
                this.callback = callback;
                ((HybridEventSource) context).addListener(this);
                UrlRouter.open(context, content);
            } else {
                callback.actionDidFinish(HybridActionError.getFailedError(), null);
            }
        } catch (JSONException e) {
            callback.actionDidFinish(HybridActionError.getFailedError(), null);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Removing the listener after answering keeps later resumes of the same activity from
        // reaching this action.
        if (callback != null) {
            callback.actionDidFinish(null, null);
            if (activity instanceof HybridEventSource) {
                ((HybridEventSource) activity).removeListener(this);
            }
        }
    }
}
