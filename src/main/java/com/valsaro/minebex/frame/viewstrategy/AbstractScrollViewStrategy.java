/*
 * Base for scroll-view pages filled by one request. refresh takes the subclass's request, always
 * marks it as a whole-page load, attaches the shared listener and queues it on the request
 * manager; a null request is skipped. The nested RefreshListener lets a pull-to-refresh scroll
 * view trigger refresh and then onRefresh.
 */
package com.valsaro.minebex.frame.viewstrategy;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.frame.RequestManager;
import com.valsaro.minebex.frame.RequestTask;
import com.valsaro.minebex.net.RequestListener;

/**
 * 可滚动内容的视图策略基类
 *
 * @param <D> 需要的数据
 */
public abstract class AbstractScrollViewStrategy<D> implements ViewStrategy{

    protected RequestListener<D> listener;

    protected RequestManager executor;

    @Override
    public void refresh() {
        RequestTask<D> request = createRequest();
        if (request != null){
            // Unlike the list strategies, type 3 is set even when content is already showing.
            request.setLoadingType(3);
            request.setRequestListener(listener);
            executor.addRequest(request);
        }
    }

    protected void onRefresh() {

    }

    /**
     * 创建请求任务
     */
    protected abstract RequestTask<D> createRequest();

    static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
        final AbstractScrollViewStrategy strategy;

        RefreshListener(AbstractScrollViewStrategy abstractScrollViewStrategy) {
            strategy = abstractScrollViewStrategy;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
            strategy.refresh();
            strategy.onRefresh();
        }
    }
}
