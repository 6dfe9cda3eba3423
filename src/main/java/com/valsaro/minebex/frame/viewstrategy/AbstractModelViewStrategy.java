/*
 * Base for pages whose single request returns a PageModel. refresh takes the subclass's request,
 * marks it as a whole-page load when nothing is shown yet, attaches the shared listener and queues
 * it on the request manager. RefreshListener lets a pull-to-refresh ListView trigger refresh
 * followed by the onRefresh hook.
 */
package com.valsaro.minebex.frame.viewstrategy;

import android.widget.ListView;

import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.frame.RequestManager;
import com.valsaro.minebex.frame.RequestTask;
import com.valsaro.minebex.frame.model.PageModel;
import com.valsaro.minebex.net.RequestListener;

/**
 * 视图策略的默认实现（单次请求直接返回需要的model，即M extends PageModel<D>）
 * <p/>
 *
 * @param <D> 数据模型
 * @param <M> 请求返回的Model
 */
public abstract class AbstractModelViewStrategy<D,M extends PageModel<D>> implements ViewStrategy{
    protected List<D> data;
    protected RequestListener<M> listener;
    protected RequestManager executor;

    @Override
    public void refresh() {
        RequestTask<M> request = createRequest();
        // A null request from the subclass means nothing to load, so refresh quietly does nothing.
        if (request != null){
            // data must already be set here. When it is empty, type 3 requests whole-page loading;
            // otherwise the request keeps its own loading type.
            if (data.isEmpty()){
                request.setLoadingType(3);
            }
            request.setRequestListener(listener);
            executor.addRequest(request);
        }
    }

    protected void onRefresh() {

    }

    /**
     * 创建Request
     */
    protected abstract RequestTask<M> createRequest();

    static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        final AbstractModelViewStrategy strategy;

        RefreshListener(AbstractModelViewStrategy abstractModelViewStrategy) {
            strategy = abstractModelViewStrategy;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // refresh runs first, so the hook runs after the request has already been queued.
            strategy.refresh();
            strategy.onRefresh();
        }
    }
}
