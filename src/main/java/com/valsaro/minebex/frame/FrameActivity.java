/*
 * Base activity that links a RequestManagerImpl and a ViewStrategy and answers the FrameView
 * callbacks the request machinery calls. onCreate builds the manager with this activity as its
 * FrameView, gets a strategy from createViewStrategy and hands it the manager as executor.
 * onDestroy tears both down. Empty view, refresh view and retry all forward to the strategy. Page
 * listeners and components are derived from the strategy.
 */
package com.valsaro.minebex.frame;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.AutoLoadMorePageListener;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.RecyclerViewPageListener;
import com.valsaro.minebex.base.R;
import com.valsaro.minebex.frame.adapter.PageComponentProvider;
import com.valsaro.minebex.frame.viewstrategy.NullViewStrategy;
import com.valsaro.minebex.frame.viewstrategy.ViewStrategy;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.utils.ErrorLogger;
import com.valsaro.minebex.views.EmptyView;
import com.valsaro.minebex.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FrameActivity extends BaseActivity implements FrameView {

    private RequestManager requestManager;
    private ViewStrategy viewStrategy;

    @Override
    public void addRequestToQueue(BaseApiRequest request) {
        requestManager.addRequest(request);
    }

    @Override
    public void finishRequest(BaseApiRequest request) {
        requestManager.cancelRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager has to exist before the strategy receives it as executor. It keeps this
        // activity to reach the refresh view, the loading dialog and the error handler.
        requestManager = new RequestManager.RequestManagerImpl(this);
        viewStrategy = createViewStrategy();
        viewStrategy.setExecutor(requestManager);

        // Only strategies other than the default build a view here. That view is created with a
        // null parent and passed to initToolbar.
        if (!(viewStrategy instanceof NullViewStrategy)) {
            initToolbar(0, viewStrategy.createView(this.getLayoutInflater(), null));
        }
    }

    protected void retryLoad() {
        viewStrategy.refresh();
    }

    @Override
    protected void onDestroy() {
        // Requests are cleared first, so tracked tasks are finished and queued delayed starts
        // removed while the strategy still exists.
        requestManager.clearRequests();
        viewStrategy.destroy();
        super.onDestroy();
    }


    /**
     * Subclass hook called once from onCreate. The default NullViewStrategy makes onCreate skip
     * building a view.
     */
    protected ViewStrategy createViewStrategy() {
        return new NullViewStrategy();
    }

    @Override
    public EmptyView getEmptyView() {
        return viewStrategy.getEmptyView();
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // A new listener is made on each call. A click runs retryLoad, which asks the strategy to
        // refresh.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        };
    }

    /**
     * 获取PullToRefreshBase
     */
    @Override
    public PullToRefreshBase getRefreshView() {
        return viewStrategy.getRefreshView();
    }

    @Override
    public Dialog createLoadingDialog(RequestTask requestTask) {
        LoadingDialog loadingDialog = new LoadingDialog(this, R.style.LoadingDialogTheme);
        loadingDialog.setMessage(requestTask.getLoadingText());
        return loadingDialog;
    }

    @Override
    public void handleError(Exception e) {
        ErrorLogger.log(e);
    }

    @Override
    public List<PageExposureListener> getPageListener() {
        List<PageExposureListener> pageExposureListeners = null;
        // An AutoLoadMoreListView gets an AutoLoadMorePageListener and a PullToRefreshRecyclerView
        // gets a RecyclerViewPageListener. Any other refresh view, or none, yields null rather
        // than an empty list.
        if (getRefreshView() instanceof AutoLoadMoreListView) {
            pageExposureListeners = new ArrayList<>();
            pageExposureListeners.add(new AutoLoadMorePageListener((AutoLoadMoreListView) getRefreshView()));
        } else if (getRefreshView() instanceof PullToRefreshRecyclerView) {
            pageExposureListeners = new ArrayList<>();
            pageExposureListeners.add(new RecyclerViewPageListener((PullToRefreshRecyclerView) getRefreshView()));
        }
        return pageExposureListeners;
    }

    @Override
    public List<PageComponent> getPageComponents() {
        List<PageComponent> pageComponents = null;
        // Yields a one-element list only when the strategy implements PageComponentProvider and
        // returns a non-null component. Otherwise the result is null.
        if (viewStrategy instanceof PageComponentProvider &&
                ((PageComponentProvider) viewStrategy).getPageComponent() != null) {
            pageComponents = new ArrayList<>();
            pageComponents.add(((PageComponentProvider) viewStrategy).getPageComponent());
        }
        return pageComponents;
    }

}
