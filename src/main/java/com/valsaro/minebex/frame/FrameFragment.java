/*
 * Fragment counterpart of FrameActivity. onCreate builds a RequestManagerImpl bound to this
 * fragment and a ViewStrategy from createViewStrategy, and onCreateView asks the strategy for the
 * fragment's whole view. Requests enter and leave through addRequestToQueue and finishRequest.
 * Refresh view, page listeners and page components are read from the strategy. Request lifetime
 * follows the view, since onDestroyView clears the manager.
 */
package com.valsaro.minebex.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.valsaro.minebex.analyse.AutoLoadMorePageListener;
import com.valsaro.minebex.analyse.PageComponent;
import com.valsaro.minebex.analyse.PageExposureListener;
import com.valsaro.minebex.analyse.RecyclerViewPageListener;
import com.valsaro.minebex.fragment.BaseFragment;
import com.valsaro.minebex.frame.adapter.PageComponentProvider;
import com.valsaro.minebex.frame.viewstrategy.NullViewStrategy;
import com.valsaro.minebex.frame.viewstrategy.ViewStrategy;
import com.valsaro.minebex.net.BaseApiRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameFragment extends BaseFragment implements FrameView {

    private RequestManager requestManager;
    private ViewStrategy viewStrategy;

    /**
     * Selects between a 200 ms and a 0 ms start delay in onCreateView.
     */
    private boolean needDelay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = new RequestManager.RequestManagerImpl(this);
        viewStrategy = createViewStrategy();
        viewStrategy.setExecutor(requestManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager uses the delay only for the next addRequest call and resets it to 0 after
        // posting. It therefore affects only the first request added after this point.
        if (needDelay) {
            requestManager.setDelay(200);
        } else {
            requestManager.setDelay(0);
        }
        // The strategy builds the entire view, which is kept in the inherited mFragmentView as
        // well as returned.
        mFragmentView = viewStrategy.createView(inflater, container);
        return mFragmentView;
    }

    @Override
    public void addRequestToQueue(BaseApiRequest request) {
        requestManager.addRequest(request);
    }

    @Override
    public void finishRequest(BaseApiRequest request) {
        requestManager.cancelRequest(request);
    }


    /**
     * Called once from onCreate, before any view exists. The default NullViewStrategy applies when
     * a subclass does not override it.
     */
    protected ViewStrategy createViewStrategy(){
        return new NullViewStrategy();
    }

    /**
     * 获取PullToRefreshBase
     */
    @Override
    public PullToRefreshBase getRefreshView() {
        return viewStrategy.getRefreshView();
    }

    @Override
    public List<PageExposureListener> getPageListener() {
        List<PageExposureListener> pageExposureListeners = null;
        // An AutoLoadMoreListView or PullToRefreshRecyclerView gets its matching listener. Any
        // other refresh view, or none, yields null rather than an empty list.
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
        // Returns a one-element list only when the strategy provides a non-null page component,
        // otherwise null.
        if (viewStrategy instanceof PageComponentProvider &&
                ((PageComponentProvider) viewStrategy).getPageComponent() != null) {
            pageComponents = new ArrayList<>();
            pageComponents.add(((PageComponentProvider) viewStrategy).getPageComponent());
        }
        return pageComponents;
    }

    @Override
    public void onDestroyView() {
        // Tracked tasks are finished and the pending delayed starts are removed before the strategy
        // is torn down.
        requestManager.clearRequests();
        viewStrategy.destroy();
        super.onDestroyView();
    }
}
