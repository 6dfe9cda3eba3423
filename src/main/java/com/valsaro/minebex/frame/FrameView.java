/*
 * Host callbacks the request machinery reads: the refresh view to end after completion, an error
 * handler, and the retry listener, empty view, parameters and loading dialog.
 */
package com.valsaro.minebex.frame;

import android.app.Dialog;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.views.EmptyView;

import java.util.Map;

public interface FrameView {
    /**
     * 获取RefreshBase
     */
    PullToRefreshBase getRefreshView();

    View.OnClickListener getRetryListener();

    EmptyView getEmptyView();

    Map<String, Object> getRequestParams();

    Dialog createLoadingDialog(RequestTask requestTask);

    void handleError(Exception e);
}
