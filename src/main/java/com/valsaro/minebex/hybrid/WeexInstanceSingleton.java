/*
 * Lazily builds the Weex SDK instance used by HybridActionGenerateWeexSnapshot and wires it back
 * to that action, so render results and errors reach it.
 */
package com.valsaro.minebex.hybrid;

import com.valsaro.minebex.util.ErrorReport;
import com.valsaro.minebex.util.SingletonHolder;
import com.valsaro.minebex.weex.component.PosterView;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;

final class WeexInstanceSingleton extends SingletonHolder<WXSDKInstance> {
    /**
     * The action whose context is read and whose semaphore and error report are assigned during
     * create.
     */
    final HybridActionGenerateWeexSnapshot owner;

    WeexInstanceSingleton(HybridActionGenerateWeexSnapshot owner) {
        this.owner = owner;
    }

    @Override
    public WXSDKInstance create() {
        // Reads owner.mContext, so doAction must have set it before the holder is first asked for
        // an instance.
        final WXSDKInstance weexInstance = new WXSDKInstance(owner.mContext);
        weexInstance.registerRenderListener(owner);
        RenderContainer renderContainer = new RenderContainer(owner.mContext);
        // The semaphore starts at 0 with the onRenderSuccess key enqueued; each release is first
        // logged through Weex user tracking and then passed to the base class.
        owner.mSemaphore = new PosterView.Semaphore(0) {
            @Override
            public void release(String key) {
                weexInstance.dispatchUserTrackByDx(String.format("WXPosterRenderTrack, key: %s, semaphore: %s", key, WeexInstanceSingleton.this));
                super.release(key);
            }
        };
        owner.mSemaphore.enqueue("onRenderSuccess");
        weexInstance.setRenderContainer(renderContainer);
        weexInstance.addUserTrackParameter("semaphore", owner.mSemaphore);
        // Reports from the Weex side end the snapshot request through owner.onRequestError.
        owner.mErrorReport = new ErrorReport() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                owner.onRequestError(errorCode, errorMessage);
            }
        };
        weexInstance.addUserTrackParameter("error", owner.mErrorReport);
        return weexInstance;
    }
}
